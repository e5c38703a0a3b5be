package com.ibm.evo.util.security;

import com.ibm.evo.app.IService;
import com.ibm.evo.events.ClientConsumableEvent;
import com.ibm.evo.events.PollingManager;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of active sessions (session id to user name). The RPC layer adds every
 * authenticated session; a session leaves when it is destroyed. Each change is announced to the
 * clients with an ACTIVE_USER event.
 */
public class ActiveUserManager implements IService {

    /**
     * Static, so all instances share one registry. The concurrent map lets any thread add and
     * remove sessions.
     */
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    /** The number of active sessions, sent to the clients. */
    public static class ActiveUserEvent extends ClientConsumableEvent {

        private static final long serialVersionUID = 1L;

        @JSONSerializable
        private int count;

        public ActiveUserEvent(int count) {
            super(Topic.ACTIVE_USER, null);
            this.count = count;
            this.singleton = true;
        }

        public int getCount() {
            return count;
        }
    }

    /** Registers a session; nothing changes when it is already registered for that user. */
    public static void add(String sessionId, String username) {
        // put returns the session's previous user. An event goes out for a new session or one now
        // held by another user. A null username throws.
        if (!username.equals(sessions.put(sessionId, username))) {
            PollingManager.addEvent(getEvent());
        }
    }

    public static void remove(String sessionId) {
        // An unknown id sends no event.
        if (sessions.remove(sessionId) != null) {
            PollingManager.addEvent(getEvent());
        }
    }

    public static int getCount() {
        return sessions.size();
    }

    /** An event telling the clients how many sessions are active. */
    public static ClientConsumableEvent getEvent() {
        // The count is read when the event is made, so under concurrent changes it can include
        // later ones.
        return new ActiveUserEvent(getCount());
    }

    @Override
    public void startup() {
    }

    @Override
    public void shutdown() {
        // Clears without sending an event.
        sessions.clear();
    }
}
