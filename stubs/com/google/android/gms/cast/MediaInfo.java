// Stand-in for com.google.android.gms.cast.MediaInfo (Google Play services cast, not served): what is sent to the cast device.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {

    private final String contentId;
    private String contentType;
    private int streamType;
    private MediaMetadata metadata;
    /**
     * The custom data is stored but nothing here returns it, unlike the Cast SDK's MediaInfo,
     * which gives it back from getCustomData.
     */
    private JSONObject customData;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStreamType() {
        return streamType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            mediaInfo.customData = customData;
            return this;
        }

        public Builder setStreamType(int streamType) {
            mediaInfo.streamType = streamType;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
