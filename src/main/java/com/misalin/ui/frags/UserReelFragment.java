/*
 * Shows the videos stored in the local reel content provider as a grid list. On attach it
 * registers a local broadcast receiver, asks the host to show its footer, and throws
 * ClassCastException unless the host activity implements both the item-selection and drawer-slot
 * listeners. onCreateView sets the list title and grid mode and starts loader 3, which queries the
 * reel URI. onLoadFinished turns each cursor row into a video, rebuilds the adapter and picks the
 * empty-state text. onResume reports the drawer slot and asks for any progress indicator to be
 * dismissed.
 */
package com.misalin.ui.frags;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.adapters.MainListRecyclerAdapter;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import android.content.BroadcastReceiver;
import android.content.Context;

/*
 * User reel fragment
 */

//the fragment for the 'My Reel' slot in the navigation drawer menu.
//it shows the videos stored in the local reel content provider
public class UserReelFragment extends MainListFragment implements LoaderManager.LoaderCallbacks {

    public UserReelFragment() {
    }

    /**
     * Kept in a field so onDetach can unregister the same instance that onAttach registered.
     */
    private UserReelFragment.FragBroadcastReceiver receiver;
    /**
     * Static and assigned in onAttach rather than at declaration, so it is null until the first
     * attach.
     */
    private static String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        TAG = "TV-UserReelFragment";
        receiver = new UserReelFragment.FragBroadcastReceiver(this);
        IntentFilter intFil = new IntentFilter("fragmentupdater");
        // Only broadcasts with the action "fragmentupdater" reach the receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intFil);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent().setAction("showFooter"));

        // The adapter built in onLoadFinished needs this listener, so a host without it fails here
        // at attach time rather than later.
        if (activity instanceof MainListRecyclerAdapter.OnItemSelectedListener) {
            itemSelectedListener = (MainListRecyclerAdapter.OnItemSelectedListener) activity;
            Log.logWarning("Listener is NOT NULL");
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet ScheduleFragment.OnItemSelectedListener");
        }
        if (activity instanceof MainListFragment.SetDrawerSlotListener) {
            drawerListener = (MainListFragment.SetDrawerSlotListener) activity;
        } else {
            throw new ClassCastException("Activity must implement SetDrawerSlotListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // drawerSlot is inherited; it is sent on every resume so the drawer highlights this
        // fragment's entry again after returning to it.
        drawerListener.setDrawerSlot(drawerSlot);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("dismissprogress"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        itemSelectedListener = null;
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {


        Log.logDebug("In onCreateLoader()");
        Uri baseUri = ReelContentProvider.reelUri;
        // Null projection, selection and sort order request every column and row of the reel URI
        // in the provider's default order.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), baseUri, null, null, null, null);
        return cursorLoader;

    }

    //when the cursor finishes loading, add the videos to the list
    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {

        Cursor cursor = (Cursor) data;
        Log.logDebug("In onLoadFinished() cursor count = " + cursor.getCount());
        // Only id 3 is handled, the id passed to initLoader in onCreateView; a load from any other
        // loader id changes nothing.
        switch (loader.getId()) {
            case 3:
                TvVideo video;
                String title = "My " + getString(R.string.favorites);
                VideoList vids = new VideoList(title, 2);
                Boolean hasUsableResults = true;
                // On an empty cursor moveToFirst returns false, the loop is skipped and an empty
                // list is passed on, which leads to the empty view below.
                if (cursor.moveToFirst()) {

                    // Also checks isClosed so iteration stops if the cursor is closed while rows
                    // are being read.
                    while (!cursor.isClosed() && !cursor.isAfterLast()) {

                        video = new TvVideo(cursor); //turns the data in the cursor into a video object
                        vids.add(video);
                        cursor.moveToNext();
                    }
                }
                // The adapter and the empty check below both read the inherited videos field, not
                // vids.
                replaceVideos(vids);
                //create the adapter and set it to the recyclerView
                adapter = new MainListRecyclerAdapter(activity, itemSelectedListener,
                        (ShareFragment.OnShareListener) activity, videos, getChildFragmentManager());
                // A new adapter is created and attached on every finished load rather than
                // updating the existing one.
                recyclerView.setAdapter(adapter);


                // The empty-state message differs by login state: logged-in users are told how to
                // add videos, others are asked to log in.
                if (videos.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (MisaLinApplication.hasUser()) {
                        emptyView.setText("Your reel is currently empty.  Click the book icon on any video to add it to your reel");
                    } else {
                        emptyView.setText("Please login to add videos to your reel");
                    }
                } else emptyView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader localLoader) {
        Log.logDebug("In onLoaderReset()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        videos.setTitle("My " + getString(R.string.favorites));
        videos.setGridMode();
        // initLoader reuses an existing loader with id 3 if there is one, otherwise it calls
        // onCreateLoader; results are delivered to onLoadFinished on this fragment.
        getLoaderManager().initLoader(3, null, this);
        return view;
    }

    // Receiver for "fragmentupdater" broadcasts; it currently ignores them
    public static class FragBroadcastReceiver extends BroadcastReceiver {

        final UserReelFragment fragment;

        // on receive
        public void onReceive(Context context, Intent intent) {
        }

        /**
         * Stores the owning fragment so the receiver can refer back to it.
         */
        public FragBroadcastReceiver(UserReelFragment frag) {
            this.fragment = frag;
        }
    }
}
