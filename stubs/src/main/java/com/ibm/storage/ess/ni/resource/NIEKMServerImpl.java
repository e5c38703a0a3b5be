/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIEKMServer;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;

import java.util.Calendar;

/**
 * Data holder for {@link NIEKMServer}.
 */
public class NIEKMServerImpl implements NIEKMServer {

    private NIEKMServerID id;
    private Integer condition;
    private Integer decoratedPathSummaryStatus;
    private String ip;
    private Calendar lastSuccessfulAccessDate;
    private Integer port;

    public NIEKMServerImpl(NIEKMServerID id) { this.id = id; }

    public NIEKMServerID getID() { return id; }
    public Integer getCondition() { return condition; }
    public void setCondition(Integer condition) { this.condition = condition; }
    public Integer getDecoratedPathSummaryStatus() { return decoratedPathSummaryStatus; }
    public void setDecoratedPathSummaryStatus(Integer decoratedPathSummaryStatus) {
        this.decoratedPathSummaryStatus = decoratedPathSummaryStatus;
    }
    public String getIP() { return ip; }
    public void setIP(String ip) { this.ip = ip; }
    public Calendar getLastSuccessfulAccessDate() { return lastSuccessfulAccessDate; }
    public void setLastSuccessfulAccessDate(Calendar lastSuccessfulAccessDate) {
        this.lastSuccessfulAccessDate = lastSuccessfulAccessDate;
    }
    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
}
