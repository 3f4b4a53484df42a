// Stand-in for com.twitter.sdk.android.core.SessionManager (Twitter Kit, not served).
package com.twitter.sdk.android.core;

public class SessionManager<T extends Session> {

    /**
     * Held only in memory, unlike Twitter Kit, which persists sessions.
     */
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
