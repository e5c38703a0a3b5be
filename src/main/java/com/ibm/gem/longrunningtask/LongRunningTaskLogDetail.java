package com.ibm.gem.longrunningtask;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a long running task log: when it was written, the status and the detail text.
 */
public class LongRunningTaskLogDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String status;

    private final String detail;

    private final Date timeStamp;

    /**
     * A detail written now.
     */
    public LongRunningTaskLogDetail(String status, String detail) {
        // The time is taken when the detail is created.
        this(status, detail, new Date());
    }

    /**
     * A detail read back from a log file, with the time it was written.
     */
    public LongRunningTaskLogDetail(String status, String detail, Date timeStamp) {
        this.status = status;
        this.detail = detail;
        // The Date is stored as given, and getTimeStamp returns the same object.
        this.timeStamp = timeStamp;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
