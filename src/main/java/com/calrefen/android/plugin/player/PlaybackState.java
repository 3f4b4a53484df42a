package com.calrefen.android.plugin.player;

import java.util.ArrayList;

/**
 * State of the ad being played, shared by the player's tasks.
 */
final class PlaybackState {

    Logger logger = Logger.getInstance();

    /** overlays queued for display and for removal, by position */
    ArrayList<Integer> displayQueue = new ArrayList<Integer>();
    ArrayList<Integer> removeQueue = new ArrayList<Integer>();
    boolean busy = false;

    AdPlaybackState adState = AdPlaybackState.NONE;
    /** timer ticks since the video was handed to the video view, while it is not prepared */
    int waitTicks = 0;
    boolean finished = false;
}
