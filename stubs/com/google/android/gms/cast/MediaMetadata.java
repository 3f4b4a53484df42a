// Stand-in for com.google.android.gms.cast.MediaMetadata (Google Play services cast, not served).
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {

    /**
     * The media type is stored but nothing here returns it, unlike the Cast SDK's MediaMetadata,
     * which has getMediaType.
     */
    private final int mediaType;
    private final Map<String, String> strings = new HashMap<String, String>();
    private final List<WebImage> images = new ArrayList<WebImage>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public String getString(String key) {
        return strings.get(key);
    }

    public List<WebImage> getImages() {
        return images;
    }
}
