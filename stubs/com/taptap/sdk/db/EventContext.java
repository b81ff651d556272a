package com.taptap.sdk.db;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for TapTap DB's event context: a session id and the event counter of that session.
 */
public class EventContext {
    private final String sessionId;
    private final AtomicInteger eventIndex = new AtomicInteger(0);

    public EventContext(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public AtomicInteger getEventIndex() {
        return eventIndex;
    }
}
