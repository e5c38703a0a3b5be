/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;

import java.util.Calendar;

/**
 * The {@link NIEncryptionGroupCreatedEvent} the library delivers to listeners.
 */
public class NIEncryptionGroupCreatedEventImpl extends NIEventImpl implements NIEncryptionGroupCreatedEvent {

    private final NIEncryptionGroup[] resources;

    public NIEncryptionGroupCreatedEventImpl(long id, Calendar time, NIEncryptionGroup[] resources) {
        super(id, time);
        this.resources = resources;
    }

    public NIEncryptionGroup[] getResources() { return resources; }
}
