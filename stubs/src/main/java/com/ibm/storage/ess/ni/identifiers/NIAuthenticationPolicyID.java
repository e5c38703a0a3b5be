/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an authentication policy by its name, which is also its text form.
 */
public class NIAuthenticationPolicyID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final String policyName;

    public NIAuthenticationPolicyID(String policyName) {
        super(null);
        this.policyName = policyName;
    }

    public String getPolicyName() {
        return policyName;
    }

    protected String getKey() {
        return policyName;
    }
}
