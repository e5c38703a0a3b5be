/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

public interface NIHMCAccess extends NIResource {

    int getHMC();
    void setCommandLineAccessState(int commandLineAccessState);
    void setModemAccessState(int modemAccessState);
    void setWuiAccessState(int wuiAccessState);
}
