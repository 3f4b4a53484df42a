// Stand-in for com.facebook.share.model.SharePhoto (Facebook SDK, not served).
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {

    public static final class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
    }
}
