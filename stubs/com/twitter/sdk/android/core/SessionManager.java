// Stand-in for com.twitter.sdk.android.core.SessionManager (Twitter Kit, not served; a() gets, a(session) sets, b() clears the active session).
package com.twitter.sdk.android.core;

public class SessionManager<T extends Session> {

    private T activeSession;

    public T a() {
        return activeSession;
    }

    public void a(T session) {
        activeSession = session;
    }

    public void b() {
        activeSession = null;
    }
}
