package com.ibm.evo.events;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The answer to a poll: the events, the id the client sends back on its next poll, and the page
 * id it polled with.
 */
public class PollResponse extends JSONAble {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private Collection<ClientConsumableEvent> events;
    @JSONSerializable
    private long lastEventId;
    @JSONSerializable
    private long pid;

    public PollResponse(Collection<? extends ClientConsumableEvent> events, long lastEventId, long pid) {
        // Copied into a new list, so later changes to the caller's collection do not alter the
        // response; a null collection throws.
        this.events = new ArrayList<ClientConsumableEvent>(events);
        this.lastEventId = lastEventId;
        this.pid = pid;
    }
}
