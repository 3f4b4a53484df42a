/*
 * Mutable, package-private holder for one plugin entry's settings: id, title, url, data text,
 * index and position, enabled state, orientation, timer and more-info flags, creative and
 * placement ids, duration and expiration time. Most state goes through plain getters and setters
 * with no checks, so nulls and any int value are stored exactly as given. configured, orientation
 * and displayTimer are package-visible fields that same-package code reads and writes directly.
 * setEnabled is the only setter with a side effect, because it also sets configured.
 */
package com.calrefen.android.plugin.sdk;

final class PluginSettings
{
    private String id;
    private String title;
    private String url;
    private String data;
    private int index = 0;
    /**
     * Starts at -1, unlike index which starts at 0, and keeps that value until setPosition is
     * called.
     */
    private int position = -1;

    private boolean enabled = false;
    /**
     * Only setEnabled or a direct field write sets this to true, so it separates an explicitly
     * assigned enabled value from the default false.
     */
    boolean configured = false;

    YuMeOrientation orientation = YuMeOrientation.PORTRAIT_LANDSCAPE;

    boolean displayTimer = false;
    private boolean displayMoreInfo = false;
    private String creativeId;
    private String placementId;
    private int duration = 0;
    /**
     * Starts at -1, while duration starts at 0.
     */
    private int expirationTime = -1;

    public final void setDisplayMoreInfo(boolean displayMoreInfo)
    {
        this.displayMoreInfo = displayMoreInfo;
    }

    public final boolean isDisplayMoreInfo()
    {
        return displayMoreInfo;
    }

    public final void setCreativeId(String creativeId)
    {
        this.creativeId = creativeId;
    }

    public final String getCreativeId()
    {
        return creativeId;
    }

    public final void setPlacementId(String placementId)
    {
        this.placementId = placementId;
    }

    public final String getPlacementId()
    {
        return placementId;
    }

    public final void setDuration(int duration)
    {
        this.duration = duration;
    }

    public final int getDuration()
    {
        return duration;
    }

    public final void setExpirationTime(int expirationTime)
    {
        this.expirationTime = expirationTime;
    }

    public final int getExpirationTime()
    {
        return expirationTime;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    public final String getId()
    {
        return id;
    }

    public final void setId(String id)
    {
        this.id = id;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // This is recorded even when enabled is false, so isEnabled() false with configured true
        // means explicitly disabled, and configured false means setEnabled was never called.
        this.configured = true;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final String getData()
    {
        return data;
    }

    public final void setData(String data)
    {
        this.data = data;
    }
}
