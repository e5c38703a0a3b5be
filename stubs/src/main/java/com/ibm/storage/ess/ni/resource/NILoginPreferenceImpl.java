/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NILoginPreference;

/**
 * Data holder for {@link NILoginPreference}.
 */
public class NILoginPreferenceImpl implements NILoginPreference {

    private String promptMessage;
    private boolean loginPromptEnabled;

    public String getPromptMessage() { return promptMessage; }
    public void setPromptMessage(String promptMessage) { this.promptMessage = promptMessage; }
    public boolean isLoginPromptEnabled() { return loginPromptEnabled; }
    public void setLoginPromptEnabled(boolean loginPromptEnabled) { this.loginPromptEnabled = loginPromptEnabled; }
}
