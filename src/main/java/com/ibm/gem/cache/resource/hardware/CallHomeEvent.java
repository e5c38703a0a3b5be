/*
 * A serviceable event that also carries a call-home state, decoded from an integer code, and an
 * optional timestamp.
 */
package com.ibm.gem.cache.resource.hardware;

import java.util.Calendar;

public class CallHomeEvent extends ServiceableEvent
{
    public enum CallHomeState
    {
        invalid, na, attempting, successful, failed, unknown;
    }

    private CallHomeState state;
    private Calendar timestamp;

    public CallHomeEvent(String problemNumber, String seText, String refCode, int state)
    {
        super(problemNumber, seText, refCode);
        // The code is decoded once here. timestamp stays null until setTimestamp is called.
        this.state = fromNICallHomeState(state);
    }

    /**
     * Codes -1 to 3 map in enum order, from invalid to failed. Any other code, for example 7,
     * becomes unknown without being logged.
     */
    public static CallHomeState fromNICallHomeState(int state)
    {
        switch (state) {
            case -1:
                return CallHomeState.invalid;

            case 0:
                return CallHomeState.na;

            case 1:
                return CallHomeState.attempting;

            case 2:
                return CallHomeState.successful;

            case 3:
                return CallHomeState.failed;

            default:
                return CallHomeState.unknown;
        }
    }

    public CallHomeState getState() {
        return state;
    }

    public void setState(CallHomeState state) {
        this.state = state;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }
}
