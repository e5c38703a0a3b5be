/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHMCAccess;

/**
 * Data holder for {@link NIHMCAccess}.
 */
public class NIHMCAccessImpl implements NIHMCAccess {

    private int hmc;
    private int commandLineAccessState;
    private int modemAccessState;
    private int wuiAccessState;

    public int getHMC() { return hmc; }
    public void setHMC(int hmc) { this.hmc = hmc; }
    public int getCommandLineAccessState() { return commandLineAccessState; }
    public void setCommandLineAccessState(int commandLineAccessState) {
        this.commandLineAccessState = commandLineAccessState;
    }
    public int getModemAccessState() { return modemAccessState; }
    public void setModemAccessState(int modemAccessState) { this.modemAccessState = modemAccessState; }
    public int getWuiAccessState() { return wuiAccessState; }
    public void setWuiAccessState(int wuiAccessState) { this.wuiAccessState = wuiAccessState; }
}
