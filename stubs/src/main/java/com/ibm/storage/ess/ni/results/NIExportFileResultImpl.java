/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIExportFileResult;

/**
 * Data holder for {@link NIExportFileResult}.
 */
public class NIExportFileResultImpl extends NIResultImpl implements NIExportFileResult {

    private String relativeFileName;

    public NIExportFileResultImpl(int code) { super(code); }

    public String getRelativeFileName() { return relativeFileName; }
    public void setRelativeFileName(String relativeFileName) { this.relativeFileName = relativeFileName; }
}
