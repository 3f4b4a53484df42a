// Stand-in for com.facebook.CallbackManager (Facebook SDK, not served): the stand-ins answer directly, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
