/*
 * Drives an overlay of playback controls over a video. Taps on its buttons, seek bar and autoplay
 * switch become calls on every attached CustomMediaControllerListener. The player's callbacks
 * (play, progress, completion) and local broadcasts become changes to its icons, seek bar,
 * captions and overlay. setVideo must come after onCreateView, since it writes to the views found
 * there. The play and pause icons also set a pinned flag that the resume broadcast reads, and the
 * receiver and listener list both live from onAttach to onDetach.
 */
package com.misalin.ui.frags;

import com.misalin.objects.TvVideo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.misalin.content_providers.ReelContentProvider;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.misalin.R;
import com.misalin.custom_views.VttTextView;
import com.misalin.util.Utils;
import com.misalin.video_players.VideoPlayer;

import java.util.ArrayList;

/**
 * The controls over the video player: play/pause, seek, next, autoplay, captions; shown and hidden by a tap.
 * The activity (a CustomMediaControllerListener) hears the user's requests; the player's events come back here.
 */
public class CustomMediaControllerFragment extends AnimatedFragment implements VideoPlayer.VideoPlayerListener {

    /**
     * Holds the attaching activity only when it implements the interface; otherwise it stays empty
     * and button presses reach no one.
     */
    final ArrayList<CustomMediaControllerListener> listeners = new ArrayList<CustomMediaControllerListener>();
    TvVideo video;
    View controlsOverlay;
    ImageView thumbnail;
    ImageView centerIcon;
    ImageView favoriteButton;
    ImageView linkButton;
    CompoundButton autoplaySwitch;
    SeekBar seekBar;
    VttTextView captions;
    Animation showAnimation;
    Animation hideAnimation;
    Animation iconShowAnim;
    Animation iconHideAnim;
    /**
     * Set by setVideo and cleared by showControls, so it marks a new still whose controls have not
     * come up yet.
     */
    boolean pendingShow = false;
    boolean pinned = false; // the controls stay up while the video is paused
    /**
     * Read by the root's touch listener; when false, taps neither toggle the overlay nor get
     * consumed.
     */
    boolean touchEnabled = true;
    FragBroadcastReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CustomMediaControllerListener) {
            listeners.add((CustomMediaControllerListener) activity);
        }
        // The receiver holds a reference to this fragment, so it is registered here and
        // unregistered in onDetach to keep it within the attachment.
        receiver = new FragBroadcastReceiver(this);
        // Three actions are heard: pause, resume, and a refresh of the favorite and link buttons;
        // onReceive handles each.
        IntentFilter filter = new IntentFilter("pausevideo");
        filter.addAction("fragmentupdater");
        filter.addAction("resumeVideo");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        listeners.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_controller, container, false);
        controlsOverlay = view.findViewById(R.id.mc_controls);
        thumbnail = (ImageView) view.findViewById(R.id.mc_thumbnail);
        centerIcon = (ImageView) view.findViewById(R.id.mc_center_icon);
        favoriteButton = (ImageView) view.findViewById(R.id.mc_favorite);
        linkButton = (ImageView) view.findViewById(R.id.mc_link);
        autoplaySwitch = (CompoundButton) view.findViewById(R.id.mc_autoplay);
        seekBar = (SeekBar) view.findViewById(R.id.mc_seekbar);
        captions = (VttTextView) view.findViewById(R.id.mc_captions);

        centerIcon.setOnClickListener(new VideoActionListener(this));
        view.findViewById(R.id.mc_next).setOnClickListener(new NextClickListener(this));
        view.findViewById(R.id.mc_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CustomMediaControllerListener listener : listeners) {
                    listener.onVideoSelected(video);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // The preference is stored as a string, and parseBoolean yields true only for "true" in
        // any case, so a missing value means off. It is applied before the change listener is set
        // so that restoring it fires no callback.
        autoplaySwitch.setChecked(Boolean.parseBoolean(Utils.getPreference(inflater.getContext(), "autoplay", "false")));
        autoplaySwitch.setOnCheckedChangeListener(new AutoplayChangeListener(this));

        // The overlay and the center icon get separate Animation instances from the same
        // resources, so a fade on one does not restart or cut short the other.
        showAnimation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.my_alpha_action_in);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.my_alpha_action_out);
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
        iconShowAnim = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.my_alpha_action_in);
        iconHideAnim = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.my_alpha_action_out);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles the overlay, once per gesture. Returning touchEnabled
                // consumes the whole gesture while enabled and lets it pass to views beneath while
                // disabled.
                if (touchEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
                    swapControlView();
                }
                return touchEnabled;
            }
        });
        return view;
    }

    // Shows a new video's still and captions; the controls come up once the still is loaded.
    public final void setVideo(TvVideo video) {
        this.video = video;
        showPlayIcon();
        thumbnail.setVisibility(View.VISIBLE);
        captions.clear();
        captions.setVttSource(video.closedCaptions);
        captions.setEnabled(video.closedCaptions != null);
        pendingShow = true;
        Utils.loadImage(video.thumbnailUrl, thumbnail, false, new ImageLoadCallback(this));
    }

    /**
     * Lays the video's color at alpha 96 of 255 over the still, and SRC_ATOP paints only where the
     * still has pixels. For example, color 0xFF336699 gives the filter argb(96, 0x33, 0x66, 0x99).
     */
    final void tintThumbnailColor() {
        int color = video.getColor();
        thumbnail.setColorFilter(Color.argb(96, Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_ATOP);
    }

    final void showControls() {
        pendingShow = false;
        controlsOverlay.startAnimation(showAnimation);
    }

    final void hideControls() {
        controlsOverlay.startAnimation(hideAnimation);
    }

    /**
     * Decides by the overlay's visibility at the moment of the tap: visible hides it, and
     * invisible or gone shows it.
     */
    final void swapControlView() {
        if (controlsOverlay.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * The icon fades out, and ShowIconRunnable is posted for the length of that fade so it runs as
     * the fade ends.
     */
    final void animateIconHide() {
        centerIcon.startAnimation(iconHideAnim);
        handler.postDelayed(new ShowIconRunnable(this), iconHideAnim.getDuration());
    }

    /**
     * The play icon means playback is stopped, so it also pins the controls; showPauseIcon unpins
     * them.
     */
    public final void showPlayIcon() {
        centerIcon.setImageResource(R.drawable.ic_play_arrow_white);
        pinned = true;
    }

    public final void showPauseIcon() {
        centerIcon.setImageResource(R.drawable.ic_pause_white);
        pinned = false;
    }

    public final void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    // Whether autoplay of the next video is on
    public final boolean isOptionChecked() {
        return autoplaySwitch.isChecked();
    }

    @Override
    public void onPlay() {
        // Uses GONE rather than INVISIBLE, so the still takes no layout space while the video
        // plays; setVideo brings it back.
        thumbnail.setVisibility(View.GONE);
        showPauseIcon();
    }

    @Override
    public void onComplete() {
        // The end pins the controls with the play icon and shows them, as a pause does.
        showPlayIcon();
        showControls();
    }

    @Override
    public void onProgress(int position, int secondaryProgress, int duration) {
        // Max is set first so the new position is not clamped to an older, shorter duration.
        // secondaryProgress is taken as a percent: duration 2000 and 40 give 2000 / 100 * 40 =
        // 800.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        seekBar.setSecondaryProgress(duration / 100 * secondaryProgress);
        // Captions follow the same position that the seek bar shows.
        captions.setProgress(position);
    }

    @Override
    public void onCuePoint() {
        // ad cue points are the activity's business
    }

    /**
     * Callbacks for the user's requests. Each one goes to every entry of listeners, and the share
     * button reports the current video through onVideoSelected.
     */
    public interface CustomMediaControllerListener {

    	public void onVideoAction(TvVideo video);
    	public void onVideoSelected(TvVideo video);
    	public void onPreviousRequested();
    	public void onNextRequested();
    	public void onAutoplayChanged(boolean isChecked);
    	public void onStopRequested();
    	public void onSeekTo(int position);

    }

    /**
     * Static, with an explicit fragment reference, so it can be built in onAttach and unregistered
     * in onDetach.
     */
    public static class FragBroadcastReceiver extends BroadcastReceiver{
    	final CustomMediaControllerFragment fragment;

    	public FragBroadcastReceiver(CustomMediaControllerFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals("pausevideo")){
    			// A pause from elsewhere flips the icon to play, which also pins the controls.
    			fragment.showPlayIcon();
    		}
    		else if (intent.getAction().equals("fragmentupdater")) {
    			// With no video, or one ReelContentProvider does not have, the favorite button
    			// shows; otherwise the link button replaces it.
    			if (fragment.video != null && ReelContentProvider.hasVideo(fragment.video.videoId)) {
    				fragment.favoriteButton.setVisibility(View.GONE);
    				fragment.linkButton.setVisibility(View.VISIBLE);
    			} else {
    				fragment.favoriteButton.setVisibility(View.VISIBLE);
    				fragment.linkButton.setVisibility(View.GONE);
    			}
    		} else if (intent.getAction().equals("resumeVideo")) {
    			// Resuming shows the pause icon and unpins the controls. When not pinned, a
    			// ReceiverRunnable is posted on the handler 1000 ms later.
    			fragment.showPauseIcon();
    			if (!fragment.pinned) {
    				fragment.handler.postDelayed(new ReceiverRunnable(this), 1000);
    			}
    		}
    	}
    }

    public interface TrendingMoreHomeListener {
    }
}
