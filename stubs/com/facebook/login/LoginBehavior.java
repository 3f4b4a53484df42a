// Stand-in for com.facebook.login.LoginBehavior (Facebook SDK, not served).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
