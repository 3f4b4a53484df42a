package com.calrefen.android.plugin.player;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrefen.android.plugin.banner.BrowserDialog;
import com.calrefen.android.plugin.sdk.YuMeImageInfo;
import com.calrefen.android.plugin.sdk.YuMePluginException;
import com.calrefen.android.plugin.sdk.YuMeTransitionEffect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The images of the ad being played, over its video: its overlays from the start, its slates and their overlays after
 * the video, each in its corner or place; and the page a click opens, in the browser dialog.
 */
final class OverlayManager implements BrowserDialog.Handler {

    private static final int FLIP_DURATION_MS = 500;

    private Logger logger = Logger.getInstance();
    private FrameLayout container;
    private ArrayList<YuMeImageInfo> images;
    /** the overlays by their position, the image id */
    private HashMap<Integer, OverlayState> overlays = new HashMap<Integer, OverlayState>();

    OverlayManager(FrameLayout container, ArrayList<YuMeImageInfo> images) {
        this.container = container;
        this.images = (images != null) ? images : new ArrayList<YuMeImageInfo>();
        for (YuMeImageInfo info : this.images) {
            OverlayState overlay = new OverlayState();
            overlay.setImageInfo(info, info.bDisplayAlsoAsZoneOverlay ? OverlayType.ZONE_OVERLAY : OverlayType.NONE);
            overlay.setPosition(info.imageID);
            overlay.setLayer(info.zIndex);
            overlay.setEnabled(info.bIsClickable);
            overlay.ready = false;
            overlays.put(info.imageID, overlay);
        }
        if (!overlays.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, "YuMePlayerOverlays").start();
        }
    }

    /** downloads the images, then sets those already displayed */
    private void load() {
        for (OverlayState overlay : overlays.values()) {
            if (overlay.cancelled) {
                return;
            }
            try {
                InputStream in = new URL(overlay.getConfig().url).openStream();
                try {
                    overlay.imageData = in.readAllBytes();
                } finally {
                    in.close();
                }
            } catch (IOException ex) {
                logger.error("Overlay Image not loaded: " + overlay.getConfig().url + ": " + ex);
            }
            overlay.ready = true;
        }
        PlayController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OverlayState overlay : overlays.values()) {
                    setImage(overlay);
                }
            }
        });
    }

    private static void setImage(OverlayState overlay) {
        if (overlay.getImageView() != null && overlay.imageData != null) {
            overlay.getImageView().setImageBitmap(BitmapFactory.decodeByteArray(overlay.imageData, 0, overlay.imageData.length));
        }
    }

    /** the ad's images that show after the video: its slates */
    final boolean hasSlates() {
        for (YuMeImageInfo info : images) {
            if (!info.bIsVisibleAtStart) {
                return true;
            }
        }
        return false;
    }

    final void displayBaseStartOverlays() {
        for (YuMeImageInfo info : images) {
            if (info.bIsVisibleAtStart) {
                displayOverlay(info.imageID);
            }
        }
    }

    /**
     * The slates' time, in seconds after the video: queues the images whose time has come for display and those whose
     * time is over for removal, and runs the queues.
     * @return false when the last slate is over
     */
    final boolean showSlates(PlaybackState state, int seconds) {
        boolean more = false;
        for (YuMeImageInfo info : images) {
            if (!info.bIsVisibleAtStart) {
                boolean due = (seconds >= info.startTime) && (seconds < info.startTime + info.duration);
                if (due != overlays.get(info.imageID).getVisible()) {
                    (due ? state.displayQueue : state.removeQueue).add(info.imageID);
                }
                more |= seconds < info.startTime + info.duration;
            }
        }
        new RemoveOverlaysTask(state).run();
        new DisplayOverlaysTask(state).run();
        return more;
    }

    /** shows the image in its corner (or at its place), over the images below it, with its transition effect */
    final void displayOverlay(int position) {
        OverlayState overlay = overlays.get(position);
        if (overlay == null || overlay.getVisible()) {
            return;
        }
        OverlayConfig config = overlay.getConfig();
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setZ(overlay.getLayer());
        if (overlay.getEnabled()) {
            view.setOnTouchListener(new OverlayTouchListener());
        }
        overlay.setImageView(view);
        overlay.setVisible(true);
        setImage(overlay);
        container.addView(view, getLayoutParams(config));
        logger.info("Overlay displayed: " + position + " (" + config.region + ")");

        for (YuMeImageInfo info : images) {
            if (info.imageID == position && info.transitionEffect == YuMeTransitionEffect.FLIP) {
                flip(view);
            }
        }
    }

    private FrameLayout.LayoutParams getLayoutParams(OverlayConfig config) {
        int width = (config.widthPercent > 0) ? container.getWidth() * config.widthPercent / 100 : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = (config.heightPercent > 0) ? container.getHeight() * config.heightPercent / 100 : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        switch (config.region) {
            case TOP_RIGHT:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case BOTTOM_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case BOTTOM_RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case NONE:
                params.leftMargin = container.getWidth() * config.xPercent / 100;
                params.topMargin = container.getHeight() * config.yPercent / 100;
                break;
            default:
                break;
        }
        return params;
    }

    /** the flip transition: the image turns in, and the plugin hears that it has been shown */
    private void flip(View view) {
        view.setRotationY(90);
        view.animate().rotationY(0).setDuration(FLIP_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                try {
                    YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_TransitionEffectShown();
                } catch (YuMePluginException ex) {
                    logger.error("Exception reporting the Transition Effect: " + ex.getMessage());
                }
            }
        });
    }

    final void removeOverlay(int position) {
        OverlayState overlay = overlays.get(position);
        if (overlay != null && overlay.getImageView() != null) {
            container.removeView(overlay.getImageView());
            overlay.setImageView(null);
            overlay.setVisible(false);
            overlay.hidden = false;
        }
    }

    /** hides or shows again the images displayed now */
    final void setOverlaysVisibility(boolean visible) {
        for (OverlayState overlay : overlays.values()) {
            if (overlay.getImageView() != null) {
                overlay.hidden = !visible;
                overlay.getImageView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** the url a click on the image view opens, null if none */
    final String getClickThroughUrl(View view) {
        for (YuMeImageInfo info : images) {
            if (overlays.get(info.imageID).getImageView() == view) {
                return info.clickThroughUrl;
            }
        }
        return null;
    }

    /** the click-through page, in the browser dialog over the ad */
    final void showUrlOverlay(String url) {
        logger.info("Click-through: " + url);
        new BrowserDialog(PlayController.activity, url, this).show();
    }

    @Override
    public void browserDialogDismissed(BrowserDialog dialog) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_UserActionViewClosed();
        } catch (YuMePluginException ex) {
            logger.error("Exception reporting the closed Browser: " + ex.getMessage());
        }
    }

    /** the playback is over: the images go, and those still loading are no longer loaded */
    final void reset() {
        for (int position : overlays.keySet()) {
            removeOverlay(position);
            overlays.get(position).cancelled = true;
        }
    }
}
