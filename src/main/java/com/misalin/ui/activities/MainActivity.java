/*
 * Ties together the home list, the drawer, the video page and the players. Fragments call back
 * through the listener interfaces implemented here, or send local broadcasts that onBroadcast
 * turns into view changes. Picking a card runs GetVideoDetailAsyncTask, whose result goes to
 * showVideo; that method creates the comment fragment, the media-controller fragment and the local
 * player on first use and reuses them after. castVideo swaps the player for a cast controller and
 * fills castQueue, which onComplete drains so that the video follows its ad. Screens shown through
 * showFragment or showMainList call closeVideoPage first, so playback stops before they cover the
 * page.
 */
package com.misalin.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.misalin.Config;
import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.adapters.DrawerListAdapter;
import com.misalin.adapters.MainListRecyclerAdapter;
import com.misalin.chromecast.CastPreference;
import com.misalin.custom_views.CustomVideoView;
import com.misalin.custom_views.ShareDialog;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.VideoDetailRequest;
import com.misalin.objects.DrawerItem;
import com.misalin.objects.TvVideo;
import com.misalin.objects.Video;
import com.misalin.objects.VideoList;
import com.misalin.ui.frags.CommentFragment;
import com.misalin.ui.frags.CustomMediaControllerFragment;
import com.misalin.ui.frags.FragmentSplash;
import com.misalin.ui.frags.MainListFragment;
import com.misalin.ui.frags.PrivacyTermsFragment;
import com.misalin.ui.frags.ShareFragment;
import com.misalin.ui.frags.UserReelFragment;
import com.misalin.ui.frags.optionsFrags.LoginFragment;
import com.misalin.ui.frags.optionsFrags.OptionsFragment;
import com.misalin.ui.frags.optionsFrags.SignUpFragment;
import com.misalin.ui.frags.optionsFrags.TvLoginFragment;
import com.misalin.ui.frags.optionsFrags.UpdateUserFragment;
import com.misalin.util.AppRater;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;
import com.misalin.util.Utils;
import com.misalin.video_players.ChromeCastPlayerController;
import com.misalin.video_players.MisaLinVideoPlayer;
import com.misalin.video_players.VideoPlayer;

import java.util.LinkedList;

/**
 * The launcher: the splash, then the home list with the drawer and search; a card opens the video page
 * (player, media controller and comments). As a SocialActivity it also answers the fragments' login and reel calls.
 */
public class MainActivity extends SocialActivity implements MainListRecyclerAdapter.OnItemSelectedListener,
        MainListFragment.SetDrawerSlotListener, MainListFragment.OnMainListScrollListener, ShareFragment.OnShareListener,
        CommentFragment.OnScrollListener, CustomMediaControllerFragment.CustomMediaControllerListener,
        VideoPlayer.VideoPlayerListener, OptionsFragment.OptionsListener {

    /**
     * Option codes for showOption; any other value shows nothing.
     */
    public static final int OPTION_LOGIN = 7;
    public static final int OPTION_TV_LOGIN = 8;
    public static final int OPTION_SIGN_UP = 9;
    public static final int OPTION_UPDATE_USER = 10;

    /**
     * Set to the most recently created MainActivity in onCreate.
     */
    public static MainActivity instance;
    /**
     * Wall-clock time of the last onCreate, in milliseconds.
     */
    public static long launchTime;

    MainListFragment mainListFragment;
    CommentFragment commentFragment;
    CustomMediaControllerFragment mediaController;
    VideoPlayer player;
    /**
     * Videos waiting to play on the cast device after the current one; filled by castVideo and
     * drained one at a time in onComplete.
     */
    final LinkedList<Video> castQueue = new LinkedList<Video>();
    DrawerListAdapter drawerAdapter;
    ListView drawerList;
    View topBar;
    View videoPage;
    View playerFrame;
    /**
     * The video on the video page, or null when the page is closed; playFromList, castVideo and
     * the resumeVideo broadcast all depend on it.
     */
    TvVideo currentVideo;
    /**
     * The list the current video was picked from, used to step to the previous or next video.
     */
    VideoList currentList;
    BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        launchTime = System.currentTimeMillis();
        instance = this;
        super.onCreate(savedInstanceState);
        TvTracker.trackAppOpen(getIntent().getAction(), Config.deviceId, 0);
        setContentView(R.layout.activity_main);
        // progressBar is inherited, not declared here; GetVideoDetailAsyncTask and the
        // showProgress and dismissprogress broadcasts toggle it.
        progressBar = (ProgressBar) findViewById(R.id.refresh_spinner);
        progressBar.setVisibility(View.GONE);
        topBar = findViewById(R.id.top_bar);
        videoPage = findViewById(R.id.video_page);
        playerFrame = findViewById(R.id.player_frame);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent.getAction());
            }
        };
        // One receiver listens for six actions, all handled by onBroadcast; the registration is
        // undone in onDestroy.
        IntentFilter filter = new IntentFilter("showAction");
        for (String action : new String[]{"hideAction", "showProgress", "dismissprogress", "pausevideo", "resumeVideo"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerAdapter = new DrawerListAdapter(this);
        drawerList.setAdapter(drawerAdapter);
        addDrawerItems();
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemSelected((DrawerItem) drawerAdapter.getItem(position));
            }
        });
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is a plain list toggled between visible and gone.
                drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        ((EditText) findViewById(R.id.search_field)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other editor actions leaves them to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // The home list is brought back first, so results show even if a video page or
                // another fragment was on screen.
                showMainList();
                mainListFragment.search(v.getText().toString());
                return true;
            }
        });
        findViewById(R.id.cast_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castVideo();
            }
        });

        mainListFragment = new MainListFragment();
        // The home list sits in main_container with no back-stack entry, so showMainList can pop
        // everything above it and leave it showing.
        getFragmentManager().beginTransaction().add(R.id.main_container, mainListFragment).commit();
        // A launch from the morning-update push skips the splash; otherwise the splash stays until
        // the first dismissprogress broadcast removes it.
        if (!"pushMorningUpdate".equals(getIntent().getAction())) {
            getFragmentManager().beginTransaction().add(R.id.splash_container, new FragmentSplash(), "splash").commit();
        }
        // A stored token means an earlier login, so SocialActivity is started to log in again with
        // it.
        if (prefs.getString("authToken", null) != null) {
            SocialActivity.startWithAction(this, "autoLogin", false);
        }
        AppRater.showRatingPrompt(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The list type depends on how the app was opened: type 9 with the push's filter, type 11
        // with the push's video id, or type 0 otherwise. mainListFragment was already created in
        // onCreate.
        if ("pushMorningUpdate".equals(getIntent().getAction())) {
            mainListFragment.loadList(9, getIntent().getIntExtra("filter", 0));
        } else if ("pushMoreLikeThis".equals(getIntent().getAction())) {
            mainListFragment.loadList(11, getIntent().getIntExtra("videoId", 0));
        } else {
            mainListFragment.loadList(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        TvTracker.trackAppClose();
        super.onDestroy();
    }

    // The broadcasts the fragments send to their activity
    void onBroadcast(String action) {
        // Unknown actions are ignored, as are pausevideo and resumeVideo when there is no player;
        // resumeVideo also needs a current video, so a closed page is not restarted.
        if (action.equals("showAction")) {
            topBar.setVisibility(View.VISIBLE);
        } else if (action.equals("hideAction")) {
            topBar.setVisibility(View.GONE);
        } else if (action.equals("showProgress")) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (action.equals("dismissprogress")) {
            progressBar.setVisibility(View.GONE);
            // Found by its tag and gone after the first removal, so later dismissals only hide the
            // spinner.
            Fragment splash = getFragmentManager().findFragmentByTag("splash");
            if (splash != null) {
                getFragmentManager().beginTransaction().remove(splash).commit();
            }
        } else if (action.equals("pausevideo") && player != null) {
            player.pause();
        } else if (action.equals("resumeVideo") && player != null && currentVideo != null) {
            player.start();
        }
    }

    /**
     * The first number is the type onDrawerItemSelected switches on.
     */
    private void addDrawerItems() {
        drawerAdapter.addItem(new DrawerItem(1, "Home", (byte) 0));
        drawerAdapter.addItem(new DrawerItem(2, "My Reel", (byte) 0));
        drawerAdapter.addItem(new DrawerItem(11, "Categories", (byte) 0));
        String[] tagNames = getResources().getStringArray(R.array.drawer_tag_names);
        int[] tagIds = getResources().getIntArray(R.array.drawer_tag_ids);
        // Tag items are built from two parallel resource arrays, so the ids array must be at least
        // as long as the names array.
        for (int i = 0; i < tagNames.length; i++) {
            drawerAdapter.addItem(new DrawerItem(tagIds[i], tagNames[i]));
        }
        drawerAdapter.addItem(new DrawerItem(12, "Login", (byte) 0));
        drawerAdapter.addItem(new DrawerItem(14, "My Account", (byte) 0));
        drawerAdapter.addItem(new DrawerItem(13, "Cast Settings", (byte) 0));
        // Display names and page keys in pairs; each pair becomes a type-7 item whose tag picks
        // the page PrivacyTermsFragment shows.
        String[] pages = {"About Us", "aboutUs", "Privacy Policy", "privacy", "Terms of Use", "terms"};
        for (int i = 0; i < pages.length; i += 2) {
            DrawerItem page = new DrawerItem(7, pages[i], (byte) 0);
            page.tag = pages[i + 1];
            drawerAdapter.addItem(page);
        }
    }

    final void onDrawerItemSelected(DrawerItem item) {
        // The drawer closes first, whatever the choice.
        drawerList.setVisibility(View.GONE);
        // Types with no case here, such as 11 (Categories) and the tag items, fall to default.
        switch (item.type) {
            case 1:
                showMainList();
                mainListFragment.loadList(0, 0);
                break;
            case 2:
                showFragment(new UserReelFragment(), true);
                break;
            case 7:
                showFragment(PrivacyTermsFragment.newInstance(item.tag), true);
                break;
            case 12:
                // The same item logs out when a user is signed in and shows the login form
                // otherwise.
                if (MisaLinApplication.hasUser()) {
                    SocialActivity.startWithAction(this, "globalLogout", true);
                } else {
                    showOption(OPTION_LOGIN, true);
                }
                break;
            case 13:
                startActivity(new Intent(this, CastPreference.class));
                break;
            case 14:
                showOption(MisaLinApplication.hasUser() ? OPTION_UPDATE_USER : OPTION_LOGIN, true);
                break;
            default: // a tag
                showMainList();
                // List type 3 is loaded with the item's position as its id.
                mainListFragment.loadList(3, item.position);
        }
    }

    final void showFragment(Fragment fragment, boolean addToBackStack) {
        // The video page is closed first, so playback stops before another screen covers it.
        closeVideoPage();
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.main_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    final void showMainList() {
        closeVideoPage();
        // A null name with the inclusive flag pops the whole back stack, leaving the home list
        // added in onCreate.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showOption(int option, boolean addToBackStack) {
        Fragment fragment = null;
        switch (option) {
            case OPTION_LOGIN:
                fragment = new LoginFragment();
                break;
            case OPTION_TV_LOGIN:
                fragment = new TvLoginFragment();
                break;
            case OPTION_SIGN_UP:
                fragment = new SignUpFragment();
                break;
            case OPTION_UPDATE_USER:
                fragment = new UpdateUserFragment();
                break;
        }
        // An unknown option leaves the screen as it is.
        if (fragment != null) {
            showFragment(fragment, addToBackStack);
        }
    }

    // A login from the account screens returns to the app
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 34389) {
            showMainList();
        }
        // The share overlay, when on screen, gets every result as well, whatever the result code.
        Fragment share = getFragmentManager().findFragmentByTag("shareTag");
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: the drawer, the share overlay, the video page, the back
        // stack, then the home list's own navigation. The activity finishes only when navigateHome
        // declines.
        if (drawerList.getVisibility() == View.VISIBLE) {
            drawerList.setVisibility(View.GONE);
        } else if (getFragmentManager().findFragmentByTag("shareTag") != null) {
            getFragmentManager().popBackStack();
        } else if (videoPage.getVisibility() == View.VISIBLE) {
            onStopRequested();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (!mainListFragment.navigateHome()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setDrawerSlot(int slot) {
        drawerList.setItemChecked(slot, true);
    }

    @Override
    public void onNewFallupPosition(int position) {
    }

    // A card was picked: its details (renditions, captions, related videos, ads) are fetched, then the video page shows it
    @Override
    public void onVideoSelected(TvVideo tvVideo, VideoList list, View viewToTransition, ProgressBar progressBar) {
        // The list is stored before the fetch, so previous and next later work from the list the
        // card came from.
        currentList = list;
        // THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new GetVideoDetailAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tvVideo);
    }

    @Override
    public void onCategorySelected(String name) {
        showMainList();
        // -1 means no drawer item has that title, so the videos are looked up by the tag's name
        // instead.
        int tagId = DrawerListAdapter.findIdByTitle(name);
        if (tagId != -1) {
            mainListFragment.loadList(3, tagId);
        } else {
            new MainListFragment.GetVideosByTagNameAsyncTask(mainListFragment).execute(name);
        }
    }

    final void showVideo(TvVideo video) {
        currentVideo = video;
        videoPage.setVisibility(View.VISIBLE);
        // The comment and controller fragments are created with the first video and reused;
        // executePendingTransactions attaches them before they are used below.
        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance(this, video);
            mediaController = new CustomMediaControllerFragment();
            getFragmentManager().beginTransaction().add(R.id.comment_container, commentFragment)
                    .add(R.id.media_controller_container, mediaController).commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
        // The local player is built once, with the controller and this activity listening to its
        // events.
        if (player == null) {
            player = new MisaLinVideoPlayer((CustomVideoView) findViewById(R.id.video_view), mediaController);
            player.addListener(mediaController);
            player.addListener(this);
        }
        commentFragment.showVideo(video);
        mediaController.setVideo(video);
        // Goes to whichever player is current, which is the cast controller once castVideo has
        // run.
        player.add(video, true);
    }

    final void closeVideoPage() {
        // player is null until the first video has been shown, so there is then nothing to stop.
        if (player != null) {
            player.stopPlayback();
        }
        // Clearing currentVideo keeps resumeVideo broadcasts, playFromList and castVideo from
        // acting on a closed page.
        currentVideo = null;
        videoPage.setVisibility(View.GONE);
    }

    // Sends the video to the cast device, its first ad before it
    final void castVideo() {
        // A non-null currentVideo means showVideo has run, so player and mediaController exist
        // below.
        if (currentVideo == null) {
            return;
        }
        // The old player is stopped and replaced, and the listeners are added again on the new
        // one.
        player.stopPlayback();
        player = new ChromeCastPlayerController(VideoCastManager.getInstance());
        player.addListener(mediaController);
        player.addListener(this);
        castQueue.clear();
        if (currentVideo.ads != null && !currentVideo.ads.isEmpty()) {
            // peek leaves the ad in the video's own queue, and only the first ad is cast: with ads
            // [A, B] the queue becomes [A, video], A plays now, and the video follows in
            // onComplete.
            castQueue.add(currentVideo.ads.peek());
        }
        castQueue.add(currentVideo);
        player.add(castQueue.poll(), true);
    }

    @Override
    public void onScrollChanged(float position) {
        // The player frame moves on Y by the scroll position the comments report.
        playerFrame.setTranslationY(position);
    }

    // ---- the media controller's requests
    @Override
    public void onVideoAction(TvVideo video) {
        if (player.isPlaying()) {
            player.pause();
            // The play icon is set here only when pausing.
            mediaController.showPlayIcon();
        } else {
            player.start();
        }
    }

    // Share: a card's sheet, or on the video page the share overlay over the paused video until a share is done or back
    @Override
    public void onVideoSelected(TvVideo video) {
        // Off the video page, the share goes through a ShareDialog instead of the overlay.
        if (videoPage.getVisibility() != View.VISIBLE) {
            new ShareDialog(this, video);
            return;
        }
        // The pause goes out as a broadcast that comes back to onBroadcast. The overlay is added
        // under "shareTag", the tag onBackPressed and onActivityResult look for.
        Utils.broadcastAction("pausevideo");
        getFragmentManager().beginTransaction().add(R.id.video_page, ShareFragment.newInstance(video, shareBaseUrl), "shareTag")
                .addToBackStack("shareTag").commit();
    }

    @Override
    public void onPreviousRequested() {
        playFromList(-1);
    }

    @Override
    public void onNextRequested() {
        playFromList(1);
    }

    private void playFromList(int step) {
        // indexOf gives -1 when there is no list or the video is not in it, and a step past either
        // end does nothing; for example, index 0 with step -1 gives -1, which is out of range.
        int index = currentList == null ? -1 : currentList.indexOf(currentVideo);
        if (index != -1 && index + step >= 0 && index + step < currentList.size()) {
            // Goes through onVideoSelected, so the neighbour's details are fetched like any picked
            // card.
            onVideoSelected(currentList.get(index + step), currentList, null, null);
        }
    }

    @Override
    public void onAutoplayChanged(boolean isChecked) {
        // Saved as the string "true" or "false".
        Utils.savePreference(this, "autoplay", Boolean.toString(isChecked));
    }

    @Override
    public void onStopRequested() {
        closeVideoPage();
    }

    @Override
    public void onSeekTo(int position) {
        player.seekTo(position);
    }

    // ---- the players' events: on the cast device the queued video follows its ad; autoplay goes on to the next video
    @Override
    public void onPlay() {
    }

    @Override
    public void onComplete() {
        // castQueue empties once the main video has been handed over, so the next completion falls
        // through to the autoplay check.
        if (!castQueue.isEmpty()) {
            player.add(castQueue.poll(), true);
        } else if (mediaController.isOptionChecked()) {
            onNextRequested();
        }
    }

    @Override
    public void onProgress(int position, int secondaryProgress, int duration) {
    }

    @Override
    public void onCuePoint() {
    }

    // ---- the cards' reel and share actions
    @Override
    public void onShareFacebook(TvVideo video) {
        startSocial("shareFacebook", video);
    }

    @Override
    public void onRemoveFromReel(String videoId) {
        // Removing needs only the id, so that is sent instead of the whole video.
        Bundle args = new Bundle();
        args.putString("videoid", videoId);
        SocialActivity.start(this, "removeFromReel", args, true);
    }

    @Override
    public void onShareTwitter(TvVideo video) {
        startSocial("shareTwitter", video);
    }

    @Override
    public void onAddToReel(TvVideo video) {
        startSocial("addToReel", video);
    }

    @Override
    public void onShareEmail(TvVideo video) {
        startSocial("shareEmail", video);
    }

    /**
     * Each share and add-to-reel action hands the whole video to SocialActivity as a parcelable
     * under "video".
     */
    private void startSocial(String action, TvVideo video) {
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        SocialActivity.start(this, action, args, true);
    }

    /**
     * Static, with the activity held in a field; onPostExecute checks that the activity still
     * exists before touching its views.
     */
    static class GetVideoDetailAsyncTask extends AsyncTask<TvVideo, Void, TvVideo> {
        final MainActivity activity;

        GetVideoDetailAsyncTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected TvVideo doInBackground(TvVideo... videos) {
            try {
                // A failed request returns null, which onPostExecute shows as the connection-error
                // toast.
                return VideoDetailRequest.createRequest(videos[0], videos[0].videoId, 1, 0).fetchVideo();
            } catch (CustomHttpException e) {
                Log.logCaller();
                return null;
            }
        }

        @Override
        protected void onPostExecute(TvVideo video) {
            // the user left while the details were fetched: the activity is gone
            if (activity.isDestroyed()) {
                return;
            }
            // The spinner is hidden whatever the result.
            activity.progressBar.setVisibility(View.GONE);
            if (video == null) {
                Utils.showToastResource(activity, R.string.dialog_connection_error, 0);
            } else {
                activity.showVideo(video);
            }
        }
    }
}
