/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIServiceableEvent;

/**
 * Data holder for {@link NIServiceableEvent}.
 */
public class NIServiceableEventImpl implements NIServiceableEvent {

    private String problemNum;
    private String refCode;
    private String seText;
    private int status;

    public String getProblemNum() { return problemNum; }
    public void setProblemNum(String problemNum) { this.problemNum = problemNum; }
    public String getRefCode() { return refCode; }
    public void setRefCode(String refCode) { this.refCode = refCode; }
    public String getSeText() { return seText; }
    public void setSeText(String seText) { this.seText = seText; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
