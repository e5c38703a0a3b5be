/*
 * A query result that always reports success with code 0 and carries a resource list, starting as
 * an empty Vector, which callers fill through the list returned by getResourceList().
 */
package com.ibm.gem.essni.services;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;

import java.util.List;
import java.util.Vector;

public class NIConfigQueryResultGui implements NIConfigQueryResult {
    int code;
    private List m_resourceList;

    public NIConfigQueryResultGui() {
        setResourceList(new Vector());
    }

    public int getCode() {
        return 0;
    }

    public List getResourceList() {
        return m_resourceList;
    }

    public boolean isSuccessful() {
        return true;
    }

    private void setResourceList(List resourceList) {
        m_resourceList = resourceList;
    }

    public String toString() {
        // Above 20 resources, the output shows only the count and the first element's class name
        // instead of every element, so 21 entries print as "21 instances of" that class.
        if (m_resourceList != null && m_resourceList.size() > 20) {
            Class c = m_resourceList.get(0).getClass();
            return super.toString() + "; Resource: " + m_resourceList.size() + " instances of " + c.getName();
        } else {
            return super.toString() + "; Resource: " + m_resourceList;
        }
    }

}
