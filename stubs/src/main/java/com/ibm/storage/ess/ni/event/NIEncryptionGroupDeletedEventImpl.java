/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;

import java.util.Calendar;

/**
 * The {@link NIEncryptionGroupDeletedEvent} the library delivers to listeners.
 */
public class NIEncryptionGroupDeletedEventImpl extends NIEventImpl implements NIEncryptionGroupDeletedEvent {

    private final NIEncryptionGroup[] resources;

    public NIEncryptionGroupDeletedEventImpl(long id, Calendar time, NIEncryptionGroup[] resources) {
        super(id, time);
        this.resources = resources;
    }

    public NIEncryptionGroup[] getResources() { return resources; }
}
