package com.misalin.ui.activities;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

class SocialActivity$MyTwitterApiClient extends TwitterApiClient {
    final SocialActivity activity;

    public SocialActivity$MyTwitterApiClient(final SocialActivity activity, final TwitterSession session) {
        super(session);
        this.activity = activity;
    }

    public final SocialActivity$CustomService getCustomService() {
        return getService(SocialActivity$CustomService.class);
    }
}
