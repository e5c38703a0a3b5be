/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIAuthenticationPolicyActivatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;

import java.util.Calendar;

/**
 * The {@link NIAuthenticationPolicyActivatedEvent} the library delivers to listeners.
 */
public class NIAuthenticationPolicyActivatedEventImpl extends NIEventImpl implements NIAuthenticationPolicyActivatedEvent {

    private final NIAuthenticationPolicy newPolicy;

    public NIAuthenticationPolicyActivatedEventImpl(long id, Calendar time, NIAuthenticationPolicy newPolicy) {
        super(id, time);
        this.newPolicy = newPolicy;
    }

    public NIAuthenticationPolicy getNewPolicy() { return newPolicy; }
}
