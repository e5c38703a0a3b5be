/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;

import java.util.Calendar;

/**
 * The {@link NIEncryptionGroupChangedEvent} the library delivers to listeners.
 */
public class NIEncryptionGroupChangedEventImpl extends NIEventImpl implements NIEncryptionGroupChangedEvent {

    private final NIEncryptionGroup[] newResources;

    public NIEncryptionGroupChangedEventImpl(long id, Calendar time, NIEncryptionGroup[] newResources) {
        super(id, time);
        this.newResources = newResources;
    }

    public NIEncryptionGroup[] getNewResources() { return newResources; }
}
