/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;

/**
 * Data holder for {@link NIUserGroup}.
 */
public class NIUserGroupImpl implements NIUserGroup {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
