/*
 * Shows a scrolling grid of video cards whose contents come from one of several background
 * requests: home, tag filter, tag pages, search, playlists, a morning update or related items.
 * Each AsyncTask fetches off the main thread and then, on the main thread, calls replaceVideos or
 * appendVideos. Those calls change the shared videos list and tell the adapter which positions
 * moved. The column count, span sizes and spacing depend on the screen class, the orientation and
 * the card type of each entry in listObject. The host activity must implement three callback
 * interfaces; onAttach checks this and registers for local broadcasts that refresh the adapter.
 */
package com.misalin.ui.frags;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.misalin.Config;
import com.misalin.R;
import com.misalin.adapters.MainListRecyclerAdapter;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.VideosByFilterRequest;
import com.misalin.interfaces.MyGestureDetector;
import com.misalin.interfaces.MyGestureDetector.Action;
import com.misalin.objects.MainListObject;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;
import android.widget.Toast;
import com.misalin.MisaLinApplication;
import com.misalin.http.VideosByListNameRequest;
import java.util.Iterator;
import com.misalin.http.VideoByTagNameRequest;
import com.misalin.http.VideoByTagRequest;
import com.misalin.http.SearchRequest;
import com.misalin.util.TvTracker;
import com.misalin.http.MorningUpdateRequest;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.misalin.http.MoreLikeThisRequest;
import com.misalin.http.HomeVideosRequest;
import com.misalin.ui.activities.MainActivity;

public class MainListFragment extends AnimatedFragment {
   /**
    * Created in onCreateView and reused by the scroll listener, which reads visible positions from
    * it, and by replaceVideos, which changes its span count.
    */
   GridLayoutManager layoutManager;
   MainListRecyclerAdapter.OnItemSelectedListener itemSelectedListener;
   View rootView;
   Activity activity;
   MainListFragment.FragBroadcastReceiver receiver;
   GestureDetectorCompat gestureDetector;
   MainListRecyclerAdapter adapter;
   TextView emptyView;
   /**
    * Grouped result behind the visible list. The span lookup, the item decoration, replaceVideos
    * and the playlist tasks all read it, and the home, tag and search tasks replace it.
    */
   MainListObject listObject;
   private static long sequence = 0;
   int requestArg;
   /**
    * Backing list handed to the adapter. It is cleared and refilled in place and never reassigned,
    * so the adapter always holds the same instance. Its title, "Home" at start, is what
    * navigateHome compares against.
    */
   final VideoList videos = new VideoList("Home", 0);
   RecyclerView recyclerView;
   OnMainListScrollListener scrollListener;
   int visibleCount;
   int firstVisible;
   int drawerSlot;
   int slotHome = 0;
   SetDrawerSlotListener drawerListener;
   /**
    * listType and requestArg record the last loadList call, so that loadMoreData can ask for the
    * next page of the same list.
    */
   int listType;
   /**
    * Time of the last page request in milliseconds; loadMoreData uses it to space requests at
    * least three seconds apart.
    */
   long lastLoadTime;
   Handler handler2;
   int frameColor;
   int dividerColor;
   int itemSpacing;
   /**
    * currentPage is reset to 0 by loadList and raised by one before each further page request.
    * loading is true while a page request is pending. allLoaded becomes true once a page comes
    * back with no lists, and it stops further paging.
    */
   int currentPage;
   boolean loading;
   boolean allLoaded = false;
   /**
    * Number of grid columns: 1, 2 or 3, as chosen by computeSpanCount.
    */
   int spanCount = 1;
   int resultOffset = 0;
   /**
    * Top padding of the RecyclerView, read in onViewCreated and reused by the item decoration for
    * the first row.
    */
   int paddingTop = 0;
   GridLayoutManager.SpanSizeLookup spanSizeLookup;


   /**
    * The host activity must implement this; onAttach throws ClassCastException otherwise and
    * stores it in scrollListener.
    */
   public interface OnMainListScrollListener {
      void onNewFallupPosition(int position);
   }

   /**
    * Searches for a single term. Results replace the list, or the empty view is shown when there
    * are none.
    */
   public void search(String term) {
      (new MainListFragment.DoSearchAsyncTask(this)).execute(new String[]{term});
   }

   /**
    * Returns false when the list is already titled "Home" and nothing is reloaded. Otherwise it
    * starts a home reload and returns true.
    */
   public boolean navigateHome() {
      boolean handled = false;
      if(!this.videos.getTitle().equals("Home")) {
         this.loadHomeVideos();
         handled = true;
      }

      return handled;
   }

   /**
    * Starting a new list resets paging to page 0 and clears allLoaded, so the scroll listener may
    * request pages again.
    */
   public void loadList(int type, int arg) {
      this.listType = type;
      this.requestArg = arg;
      this.currentPage = 0;
      this.allLoaded = false;
      switch(type) {
      case 0:
         this.loadHomeVideos();
         return;
      // Type 3 fetches page 0 of the filter list for tag id arg.
      case 3:
         (new GetVideosByFilterAsyncTask()).execute(new Integer[]{Integer.valueOf(arg), Integer.valueOf(0)});
         return;
      // Types 9 and 11 pass the argument to their tasks as a decimal string. Any type other than
      // 0, 3, 9 or 11 starts no request.
      case 9:
         (new MainListFragment.GetMorningUpdateAsyncTask(this)).execute(new String[]{Integer.toString(arg)});
         return;
      case 11:
         (new MainListFragment.GetMoreLikeThisListAsyncTask(this)).execute(new String[]{Integer.toString(arg)});
      default:
      }
   }

   /**
    * Hides the soft keyboard when leaving the screen, but only if the activity window still has
    * focus.
    */
   public void onStop() {
      super.onStop();
      if(this.activity.hasWindowFocus()) {
         Utils.hideKeyboard(this.activity);
      }

   }

   @Nullable
   public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
      // The view is inflated without attaching it to the container; the fragment manager attaches
      // the returned root.
      View rootView = inflater.inflate(R.layout.fragment_main, container, false);
      this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mainlist);
      this.handler2 = new Handler();
      // Leaves space above the first row for the top bar. onViewCreated later copies this padding
      // into paddingTop for the decoration.
      this.recyclerView.setPadding(0, this.getResources().getDimensionPixelOffset(R.dimen.default_topbar_padding), 0, 0);
      this.emptyView = (TextView) rootView.findViewById(R.id.empty_view_mainlist);
      this.recyclerView.addItemDecoration(new SpacesItemDecoration());
      this.frameColor = this.getResources().getColor(R.color.highlight_frame);
      this.dividerColor = this.getResources().getColor(R.color.frame_light_gray);
      // Custom animator: a removed item fades out and is taken out of the layout manager when its
      // animation ends; an added item fades in. Moves and changes are not animated.
      this.recyclerView.setItemAnimator(new RecyclerView.ItemAnimator() {
         public boolean animateDisappearance(final RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            MainListFragment.this.recyclerView.getLayoutManager();
            Animation animation2 = AnimationUtils.loadAnimation(viewHolder.itemView.getContext(), R.anim.my_alpha_action_out);
            animation2.setStartOffset(0L);
            viewHolder.itemView.startAnimation(animation2);
            viewHolder.setIsRecyclable(true);
            final View itemView = viewHolder.itemView;
            animation2.setAnimationListener(new Animation.AnimationListener() {
               public void onAnimationStart(Animation animation) {
               }

               // The view is removed only after the fade finishes, so it stays visible while
               // fading. The listener is then detached from the animation.
               public void onAnimationEnd(Animation animation) {
                  MainListFragment.this.recyclerView.getLayoutManager().removeView(itemView);
                  animation.setAnimationListener((Animation.AnimationListener)null);
               }

               public void onAnimationRepeat(Animation animation) {
               }
            });
            return true;
         }
         public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            // Only the first ten items fade in, each one a little later than the previous
            if (viewHolder.getLayoutPosition() <= 9) {
               // Example: position 0 starts after 300 ms, position 3 after 3*100+300 = 600 ms, and
               // position 9 after 1200 ms.
               int delay = viewHolder.getLayoutPosition() * 100 + 300;
               Animation animation = AnimationUtils.loadAnimation(viewHolder.itemView.getContext(), R.anim.my_alpha_action_in);
               animation.setStartOffset(delay);
               viewHolder.itemView.startAnimation(animation);
            }

            return true;
         }

         public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
         }

         public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
         }

         public void runPendingAnimations() {
         }

         public void endAnimation(RecyclerView.ViewHolder item) {
         }

         public void endAnimations() {
         }

         public boolean isRunning() {
            return false;
         }
      });
      // The detector records the direction of its last fling in lastAction, which the touch
      // listener below reads.
      final MyGestureDetector detector = new MyGestureDetector(this.activity);
      this.gestureDetector = new GestureDetectorCompat(this.getActivity(), detector);
      // The adapter is created only when the activity can also handle sharing. The other methods
      // call adapter without a null check, so they rely on this case.
      if(this.activity instanceof ShareFragment.OnShareListener) {
         this.adapter = new MainListRecyclerAdapter(rootView.getContext(), this.itemSelectedListener, (ShareFragment.OnShareListener) this.activity, this.videos, this.getChildFragmentManager());
         this.recyclerView.setAdapter(this.adapter);
      }

      // computeSpanCount also sets itemSpacing, so it must run before any item decoration pass.
      this.spanCount = this.computeSpanCount();
      // Gives every position a column width, from 1 up to spanCount.
      this.spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
         public int getSpanSize(int position) {
            int spanCount1;
            // An empty list yields 0 for any position.
            if(MainListFragment.this.videos != null && !MainListFragment.this.videos.isEmpty()) {
               // Card types 2 and 3 always fill a whole row. Example with 3 columns: a type 2 card
               // takes 3 spans and a default card takes 1.
               switch(((TvVideo) MainListFragment.this.videos.get(position)).cardType) {
                  case 2:
                     spanCount1 = MainListFragment.this.spanCount;
                     break;
                  case 3:
                     spanCount1 = MainListFragment.this.spanCount;
                     break;
                  // Type 4 cards fill the row only when listObject holds one list. With several
                  // lists they take one column each.
                  case 4:
                     if(MainListFragment.this.listObject.getListCount() > 1) {
                        spanCount1 = 1;
                     } else {
                        spanCount1 = MainListFragment.this.spanCount;
                     }
                     break;
                  default:
                     spanCount1 = 1;
               }
            } else {
               spanCount1 = 0;
            }

            return spanCount1;
         }
      };
      // Vertical grid (orientation 1), not reversed, starting with the column count just computed.
      this.layoutManager = new GridLayoutManager(rootView.getContext(), this.spanCount, 1, false);
      this.layoutManager.setSpanSizeLookup(this.spanSizeLookup);
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
         public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every touch seen by the list goes through the gesture detector first. Returning true
            // takes over the gesture from the RecyclerView.
            boolean handled = MainListFragment.this.gestureDetector.onTouchEvent(e);
            if(handled) {
               Log.logInfo("got view fling");
               // The card under the fling point slides in on a right-to-left fling and out on a
               // left-to-right fling. Other gestures the detector reports leave the card
               // unchanged.
               View child = rv.findChildViewUnder(e.getX(), e.getY());
               if(detector.lastAction == Action.RL) {
                  MainListFragment.this.adapter.slideIn(child);
               } else if(detector.lastAction == Action.LR) {
                  MainListFragment.this.adapter.slideOut(child);
               }
            }

            return handled;
         }

         public void onTouchEvent(RecyclerView rv, MotionEvent e) {
         }

         public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
         }
      });
      this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // visibleCount is last minus first visible position, so it is one less than the number
            // of items on screen.
            MainListFragment.this.firstVisible = MainListFragment.this.layoutManager.findFirstVisibleItemPosition();
            MainListFragment.this.visibleCount = MainListFragment.this.layoutManager.findLastVisibleItemPosition() - MainListFragment.this.firstVisible;
            int count = MainListFragment.this.layoutManager.getItemCount();
            // Loads more when the first visible item is within a row of the end. Example: 30
            // items, 5 as visibleCount, 1 column: firstVisible above 24 triggers. loading is set
            // first so that further scroll events do not start duplicate loads.
            if(count > 0 && MainListFragment.this.firstVisible > count - MainListFragment.this.visibleCount - MainListFragment.this.spanCount && !MainListFragment.this.loading & !MainListFragment.this.allLoaded) {
               MainListFragment.this.loading = true;
               MainListFragment.this.loadMoreData();
            }

         }
      });
      this.rootView = rootView;
      return rootView;
   }

   // Requests the next page, at most once every three seconds and only for lists of 25 or more items
   private void loadMoreData() {
      // Example: with 20 items nothing is requested, and with 30 items a page is requested unless
      // the last request was under 3000 ms ago.
      int count = this.layoutManager.getItemCount();
      if(count >= 25 && System.currentTimeMillis() - this.lastLoadTime >= 3000L) {
         this.lastLoadTime = System.currentTimeMillis();
         // The page is advanced before the request, so the first extra page is 1.
         // GetVideosByTagAsyncTask treats any page other than 0 as an append.
         this.currentPage++;
         Log.logWarning("LoadMoreData() page=" + this.currentPage + " count=" + count);
         switch(this.listType) {
         // Only lists of type 3 fetch further pages. In that case loading stays true until the
         // task's onPostExecute clears it.
         case 3:
            (new GetVideosByTagAsyncTask(this)).execute(new Integer[]{Integer.valueOf(this.requestArg), Integer.valueOf(this.currentPage)});
            return;
         default:
         }
      }
      // no page was requested: the next scroll to the end may ask again
      this.loading = false;
   }

   /**
    * Runs after onCreateView, so the RecyclerView padding set there is already in place.
    */
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.paddingTop = this.recyclerView.getPaddingTop();
   }

   public void onStart() {
      super.onStart();
   }

   /**
    * Stores the activity, used later for preferences, resources and toasts, and registers for
    * local "fragmentupdater" broadcasts. onDetach unregisters them.
    */
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.activity = activity;
      this.receiver = new MainListFragment.FragBroadcastReceiver(this);
      LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, new IntentFilter("fragmentupdater"));
      // The activity must implement the item-selected, drawer-slot and scroll interfaces. They are
      // checked in that order, and the first one missing throws ClassCastException.
      if(activity instanceof MainListRecyclerAdapter.OnItemSelectedListener) {
         this.itemSelectedListener = (MainListRecyclerAdapter.OnItemSelectedListener)activity;
         if(activity instanceof MainListFragment.SetDrawerSlotListener) {
            this.drawerListener = (MainListFragment.SetDrawerSlotListener)activity;
            if(activity instanceof MainListFragment.OnMainListScrollListener) {
               this.scrollListener = (MainListFragment.OnMainListScrollListener)activity;
            } else {
               throw new ClassCastException("Activity must implemnt OnMainListScrollListener");
            }
         } else {
            throw new ClassCastException("Activity must implement SetDrawerSlotListener");
         }
      } else {
         throw new ClassCastException("Activity must implement OnItemSelectedListener");
      }
   }

   /**
    * Tablets follow the sensor orientation; other devices are held in portrait.
    */
   public void onResume() {
      super.onResume();
      if (Config.isTablet)
         getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      else getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // Broadcasts "showAction" locally and tells the activity which drawer slot to select each
      // time the fragment returns to the foreground.
      LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent().setAction("showAction"));
      this.drawerListener.setDrawerSlot(this.drawerSlot);
   }

   public void onPause() {
      super.onPause();
   }

   /**
    * Undoes the registration made in onAttach; without it the receiver would outlive the fragment.
    */
   public void onDetach() {
      super.onDetach();
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.receiver);
   }

   /**
    * Spacing between cards. Side spacing is half of itemSpacing per card edge, and only the first
    * and last rows get vertical spacing.
    */
   private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         // Example: with itemSpacing 16 px, each card gets 8 px on the left and right.
         int halfSpace = MainListFragment.this.itemSpacing / 2;
         int lastRowStart = 0;
         if(MainListFragment.this.recyclerView.getAdapter() != null) {
            // First adapter position of the last row, assuming the row is full. Example: 10 items
            // with 3 columns gives 7, so positions 7 to 9 get bottom spacing.
            lastRowStart = ((MainListRecyclerAdapter)MainListFragment.this.recyclerView.getAdapter()).getItemCount() - MainListFragment.this.spanCount;
         }

         int left = halfSpace;
         int right = halfSpace;
         int paddingTop = MainListFragment.this.paddingTop;
         int paddingBottom = MainListFragment.this.itemSpacing;
         int padding;
         // For tablets that are not large screens, only position 0 keeps the fragment's top
         // padding. Card types 2, 3 and others overwrite these values in the switch below.
         if (!Config.isLargeScreen && Config.isTablet) {
            padding = MainListFragment.this.itemSpacing;
            paddingTop = 0;
            if(parent.getChildLayoutPosition(view) == 0) {
               paddingTop = MainListFragment.this.paddingTop;
            }

            if(parent.getChildAdapterPosition(view) >= lastRowStart) {
               paddingBottom = MainListFragment.this.itemSpacing;
            }
         } else {
            padding = MainListFragment.this.itemSpacing;
         }


         // When listObject is null, outRect is never set, so every card keeps the offsets passed
         // in.
         int pos = parent.getChildAdapterPosition(view);
         if(MainListFragment.this.listObject != null) {
            // The cases fall through on purpose. Types 2 and 3 drop side spacing, then take the
            // same row rules as default cards, then reach the final outRect.set. Type 4 goes
            // straight to the set, keeping the spacing computed before the switch.
            switch(MainListFragment.this.listObject.getCardType(pos)) {
            case 2:
            case 3:
               right = 0;
               left = 0;
            default:
               // Cards in the first row take spacing at the top; the rest take none.
               if(parent.getChildAdapterPosition(view) < MainListFragment.this.spanCount) {
                  paddingTop = padding;
               } else {
                  paddingTop = 0;
               }

               if(parent.getChildAdapterPosition(view) >= lastRowStart) {
                  paddingBottom = MainListFragment.this.itemSpacing;
               } else {
                  paddingBottom = 0;
               }
            case 4:
               outRect.set(left, paddingTop, right, paddingBottom);
            }
         }
      }

      private SpacesItemDecoration() {
      }
   }
   /**
    * Fetches one page of videos for a filter tag, using the "dma" preference, and replaces the
    * list with it.
    */
   private class GetVideosByFilterAsyncTask extends AsyncTask<Integer, Void, VideoList> {
      private GetVideosByFilterAsyncTask(){}

      protected void onPreExecute() {
         Utils.broadcastAction("showProgress");
      }

      protected VideoList doInBackground(Integer... args) {
         int tagId = args[0].intValue();
         int page = args[1].intValue();
         // Defaults to "0" when the preference is unset.
         String dma = Utils.getPreference(MainListFragment.this.activity, "dma", "0");

         VideoList videos = null;
         try {
            videos = VideosByFilterRequest.byTagRequest(dma, tagId, page).fetch();
         } catch (CustomHttpException e) {
            Log.logCaller();
         }

         return videos;
      }

      protected void onPostExecute(VideoList results) {
           // On failure the result is null. The title is then kept, and replaceVideos clears the
           // list, because appendVideos ignores null.
           if (results != null) MainListFragment.this.videos.setTitle(results.getTitle());
           MainListFragment.this.replaceVideos(results);
          Utils.broadcastAction("dismissprogress");
      }
   }

   /**
    * Empties the shared list from the end and reports the whole former range as removed in one
    * notification. An empty list reports a range of zero.
    */
   public void clearVideos() {
      int previousCount = this.videos.size();

      while(this.videos.size() > 0) {
         this.videos.removeLast();
      }

      this.adapter.notifyItemRangeRemoved(0, previousCount);
   }

   /**
    * Null or empty results are ignored. Otherwise only the newly added range is reported to the
    * adapter. Example: 25 items plus 25 appended reports insertion at 25, count 25.
    */
   public void appendVideos(VideoList results) {
      if(results != null && !results.isEmpty()) {
         int previousCount = this.videos.size();
         this.videos.appendList(results);
         int newCount = this.videos.size();
         if(newCount > 0) {
            this.adapter.notifyItemRangeInserted(previousCount, newCount - previousCount);
         }
      }

   }

   /**
    * Empties the list and chooses the layout before adding the new items, so the added items are
    * laid out with the new span count.
    */
   public void replaceVideos(VideoList videoList) {
      this.resultOffset = 0;
      this.clearVideos();
      // With one column, or with more columns but a single list, the adapter is disabled. In the
      // multi-column branches listObject must already be set, because it is read here.
      if(this.spanCount == 1) {
         this.layoutManager.setSpanCount(1);
         this.adapter.setEnabled(false);
      } else if(this.listObject.getListCount() == 1) {
         this.adapter.setEnabled(false);
         this.layoutManager.setSpanCount(this.spanCount);
      } else {
         this.adapter.setEnabled(true);
         this.layoutManager.setSpanCount(this.spanCount);
      }

      this.appendVideos(videoList);
   }

   /**
    * Returns the column count and sets itemSpacing as a side effect. Large screens: 3 columns with
    * 8 dp in landscape, 1 column with 24 dp in portrait. Other tablets: 8 dp with 3 columns in
    * landscape and 2 in portrait. Phones: 1 column with 4 dp.
    */
   private int computeSpanCount() {
      int newSpanCount;
      if (Config.isLargeScreen) {
         newSpanCount = 3;
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.itemSpacing = Utils.dpToPx(8, this.activity);
         } else {
            newSpanCount = 1;
            this.itemSpacing = Utils.dpToPx(24, this.activity);
         }
      } else if (Config.isTablet) {
         this.itemSpacing = Utils.dpToPx(8, this.activity);
         newSpanCount = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
      } else {
         newSpanCount = 1;
         this.itemSpacing = Utils.dpToPx(4, this.activity);
      }

      return newSpanCount;
   }

   /**
    * Rebuilds the list only when the column count actually changes and grouped data exists.
    * Otherwise the current items stay as they are.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      int prevSpanCount = this.spanCount;
      this.spanCount = this.computeSpanCount();
      if(prevSpanCount != this.spanCount && this.listObject != null) {
         VideoList videoList = this.listObject.buildMainList();
         this.layoutManager.setSpanCount(this.spanCount);
         this.replaceVideos(videoList);
      }

   }

   /**
    * Runs on the thread pool, so it does not wait behind tasks started with execute(), which share
    * one serial executor.
    */
   private void loadHomeVideos() {
      (new MainListFragment.GetHomeVideosAsyncTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

   }

   // The home page goes on with the playlists: each one joins the home list, shown again once it holds three lists
   final void loadPlaylists() {
      // Starts one task per name in the home playlist array. Each result is added to listObject as
      // it arrives, so the home task must have set listObject first.
      for (String name : this.activity.getResources().getStringArray(R.array.home_playlist_names)) {
         GetVideosByPlaylistNameAsyncTask task = new GetVideosByPlaylistNameAsyncTask();
         // The task reads fragment in onPostExecute, so it must be set before execute.
         task.fragment = this;
         task.execute(new String[]{name});
      }
   }

    // Asynctask for getting videos by playlist name
    public static class GetVideosByPlaylistNameAsyncTask extends AsyncTask<String, Void, VideoList> {
        String playlistName;
        MainListFragment fragment;

        // Do asynctask
        protected VideoList doInBackground(String... params) {
            return loadVideosByPlaylistName(params);
        }

        // Post execute
        protected void onPostExecute(VideoList video_list) {
            // A null or empty playlist shows an error toast and leaves listObject unchanged.
            if (video_list == null || video_list.size() == 0) {
                Utils.showToast(this.fragment.activity, "There was an error retreiving the selected content.  Please try again.", Toast.LENGTH_SHORT);
            } else {
                synchronized (this.fragment.listObject) {
                    this.fragment.listObject.addList(video_list);
                    // Colours alternate by list position. Example: the list at index 2 gets
                    // frameColor, and the one at index 3 gets dividerColor. Every video in the
                    // list is given that colour.
                    int color = (this.fragment.listObject.indexOfList(video_list) % 2 == 0 ? this.fragment.frameColor : this.fragment.dividerColor);
                    Iterator iterator = video_list.iterator();
                    while (iterator.hasNext()) {
                        ((TvVideo) iterator.next()).setColor(color);
                    }
                    // The list is rebuilt and shown only when listObject holds at least three
                    // lists and a slideshow. Later playlists rebuild it again.
                    if (fragment.listObject.getListCount() >= 3 && fragment.listObject.hasSlideshow()) {
                        Utils.broadcastAction("dismissprogress");
                        fragment.replaceVideos(fragment.listObject.buildMainList());
                    }

                }
            }
        }

        // Load videos by playlist name
        private VideoList loadVideosByPlaylistName(String... identifier) {
            VideoList video_list;
            playlistName = identifier[0];
            try {
                // Any request or IO failure is logged and turns into null, which onPostExecute
                // reports with a toast.
                VideosByListNameRequest request = VideosByListNameRequest.createRequest(playlistName, MisaLinApplication.getAffiliate().getId());
                video_list = request.fetchList();
            } catch (CustomHttpException customHttpException) {
                video_list = null;
                Log.logCaller();
            } catch (IOException ioException) {
                video_list = null;
                Log.logCaller();
            }
            return video_list;
        }

        protected void onPreExecute() {
        }
    }

    // Asynctask to get vids by tagname
    public static class GetVideosByTagNameAsyncTask extends AsyncTask<String, Void, MainListObject> {
        String tagName;
        final MainListFragment fragment;

        // doinbackground asynctask
        protected MainListObject doInBackground(String... args) {
            return loadVideosByTagName(args);
        }

        // onpostexecute
        protected void onPostExecute(MainListObject obj) {
            // Only the first list of the result is shown, and its title becomes the list title.
            // The progress indicator is dismissed whether or not the fetch succeeded.
            if (obj == null || obj.getListCount() == 0) {
                Utils.showToast(this.fragment.activity, "There was an error retreiving the selected content.  Please try again.", Toast.LENGTH_SHORT);
            } else {
                fragment.videos.setTitle(obj.getFirstList().getTitle());
                fragment.replaceVideos(obj.getFirstList());
            }
            Utils.broadcastAction("dismissprogress");
        }

        // load videos by tagname
        private MainListObject loadVideosByTagName(String... name) {
            MainListObject obj;
            this.tagName = name[0];
            try {
                VideoByTagNameRequest request = VideoByTagNameRequest.create(tagName, MisaLinApplication.getAffiliate().getId());
                obj = request.fetchResult();
            } catch (CustomHttpException customHttpException) {
                obj = null;
                Log.logCaller();
            } catch (IOException ioException) {
                obj = null;
                Log.logCaller();
            }
            return obj;
        }

        public GetVideosByTagNameAsyncTask(MainListFragment frag) {
            super();
            this.fragment = frag;
        }

        protected void onPreExecute() {
        }
    }

    // Asycntask for getting videos by tag
    public static class GetVideosByTagAsyncTask extends AsyncTask<Integer, Void, MainListObject> {
        /**
         * Page number taken from the second argument. Page 0 replaces the list and any later page
         * appends.
         */
        int offset = 0;
        final MainListFragment fragment;

        // Asynctask of doinbackground
        protected MainListObject doInBackground(Integer... args) {
            return loadVideosByTag(args);
        }

        // onpostexecute
        protected void onPostExecute(MainListObject obj) {
            // A null result leaves the list, listObject and allLoaded unchanged. Each non-null
            // result replaces listObject.
            if (obj != null) {
                this.fragment.listObject = obj;
                if (this.offset == 0 && obj.getListCount() > 0) {
                    this.fragment.replaceVideos(obj.buildMainList());
                    Intent colorIntent = new Intent("changeColor").putExtra("color", obj.getFirstList().color);
                } else if (obj.getListCount() > 0) {
                    // Appends the new page after the current items.
                    this.fragment.appendVideos(obj.buildMainList());
                } else {
                    // A page without lists marks the end, which stops the scroll listener from
                    // asking again.
                    this.fragment.allLoaded = true;
                }
            }
            // Cleared in every outcome, failures included, so scrolling can trigger the next
            // request.
            this.fragment.loading = false;
            Utils.broadcastAction("dismissprogress");
        }

        // Call load vids by tag
        private MainListObject loadVideosByTag(Integer... args) {
            MainListObject obj;
            int tagId = args[0];
            // args[1] is the page number that loadMoreData passes.
            this.offset = args[1];
            try {
                VideoByTagRequest request = VideoByTagRequest.create(tagId, this.offset, MisaLinApplication.getAffiliate().getId());
                obj = request.fetchResult();
            } catch (CustomHttpException customHttpException) {
                obj = null;
                Log.logCaller();
            } catch (IOException ioException) {
                obj = null;
                Log.logCaller();
            }
            return obj;
        }

        public GetVideosByTagAsyncTask(MainListFragment frag) {
            super();
            this.fragment = frag;
        }

        protected void onPreExecute() {
            Utils.broadcastAction("showProgress");
        }
    }

    /**
     * Runs a keyword search and shows the first result list, or the empty view when nothing was
     * found.
     */
    static class DoSearchAsyncTask extends AsyncTask<String, Void, MainListObject> {
        /**
         * Set by any exception thrown during the search, and checked first in onPostExecute.
         */
        Exception error;

        DoSearchAsyncTask(MainListFragment fringMainlist) {
            this.fragment = fringMainlist;
        }

        final MainListFragment fragment;

        /**
         * Hides a previous "no results" message while the new search runs.
         */
        protected void onPreExecute() {
            this.fragment.emptyView.setVisibility(View.GONE);
            Utils.broadcastAction("showProgress");
        }

        protected MainListObject doInBackground(String... keywords) {
            String query;
            query = "";

            // Joins the keywords, each followed by a space. Example: {"news"} becomes "news ". The
            // query is recorded with the tracker before the request.
            for (String keyword : keywords) {
                query += keyword + " ";
            }
            TvTracker.trackSearch(query);
            MainListObject searchResults = null;


            try {
                SearchRequest searchRequest = SearchRequest.create(query);
                searchResults = searchRequest.fetch();
            } catch (Exception e) {
               Log.logCaller();
               this.error = e;
            }
            return searchResults;
        }

        protected void onPostExecute(MainListObject searchResults) {
            // On error, a connection toast is shown and the current list stays as it was.
            if (error != null) Utils.showToastResource(this.fragment.getActivity(), R.string.dialog_connection_error, 0);
            else if (searchResults == null || searchResults.getListCount() == 0 || searchResults.getFirstList().isEmpty()) {
                // No results, an empty group or an empty first list clears the grid and shows the
                // empty view.
                this.fragment.clearVideos();
                this.fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                // listObject is set before replaceVideos, because replaceVideos reads its list
                // count.
                this.fragment.listObject = searchResults;
                this.fragment.videos.setTitle("Search Results");
                this.fragment.replaceVideos(searchResults.getFirstList());
            }
            Utils.broadcastAction("dismissprogress");
        }
    }

    /**
     * Fetches the morning update for the argument given to loadList.
     */
    public static class GetMorningUpdateAsyncTask extends AsyncTask<String, Void, VideoList> {

        public GetMorningUpdateAsyncTask(MainListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected VideoList doInBackground(String... args) {

            String pushBody = args[0];
            VideoList list = null;
            try {
                list = MorningUpdateRequest.create(pushBody).fetch();
            } catch (CustomHttpException ex) {
                        Log.logCaller();
            }
            return list;
        }

        @Override
        protected void onPostExecute(VideoList items) {

            // The result is shown only if the activity was opened with the "pushMorningUpdate"
            // action. Otherwise the fetched list is dropped.
            if("pushMorningUpdate".equals(this.fragment.activity.getIntent().getAction())) {
                this.fragment.videos.setTitle("Morning Update");
                this.fragment.replaceVideos(items);
            }
        }

        final MainListFragment fragment;
    }

    /**
     * Any "fragmentupdater" broadcast redraws every card from the current data without changing
     * the list.
     */
    public static class FragBroadcastReceiver extends BroadcastReceiver {
        final MainListFragment fragment;

        public FragBroadcastReceiver(MainListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    //contract for activity to set which drawer slot to be selected
    public interface SetDrawerSlotListener {
        /**
         * Called to set which drawer slot should be selected in its activity.
         *
         * @param slot int drawer position
         */
        public void setDrawerSlot(int slot);
    }

    /**
     * Fetches items related to the given id and replaces the list with them.
     */
    public static class GetMoreLikeThisListAsyncTask extends AsyncTask<String, Void, VideoList> {
        String itemId;
        final MainListFragment fragment;

        public GetMoreLikeThisListAsyncTask(MainListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected VideoList doInBackground(String... args) {
            itemId = args[0];
            VideoList list = null;
            // Defaults to "0" when the preference is unset.
            String dma = Utils.getPreference(this.fragment.activity, "dma", "0");

            try {

                list = MoreLikeThisRequest.fetch(itemId, dma);

            } catch (CustomHttpException ex) {
                        Log.logCaller();

            }
            return list;
        }

        @Override
        protected void onPostExecute(VideoList items) {
            if (items != null) this.fragment.videos.setTitle(items.getTitle());
            // Runs even when items is null, which empties the list while keeping the old title.
            this.fragment.replaceVideos(items);
            Utils.broadcastAction("dismissprogress");
        }
    }

    /**
     * Loads the grouped home result, shows it once the launch delay has passed, and then starts
     * the playlist loads.
     */
    public static class GetHomeVideosAsyncTask extends AsyncTask<Void, Void, MainListObject> {
        final MainListFragment fragment;
        public GetHomeVideosAsyncTask(MainListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
                Utils.broadcastAction("showProgress");
        }

        @Override
        protected MainListObject doInBackground(Void... par1) {
            // The home request defaults the "dma" preference to "1".
            String dma = Utils.getPreference(fragment.activity, "dma", "1");
            Log.logWarning("getHomeVideosAsync do In background()");
            MainListObject homeObject = null;

            try {

                    homeObject = HomeVideosRequest.create(dma).fetch();
                    // listObject is assigned here, before onPostExecute, so that replaceVideos and
                    // loadPlaylists can read it there.
                    fragment.listObject = homeObject;


            } catch (CustomHttpException ex) {
                        Log.logCaller();
            }

            return homeObject;
        }

        @Override
        protected void onPostExecute(final MainListObject result) {
          Log.logWarning("getHomeVideosAsync onPostExecute()");

            if(result!=null && result.getListCount() >0 && result.getFirstList().color!=-1)
                new Intent("changeColor").putExtra("color",result.getFirstList().color);

            // The progress stays up until at least three seconds after launch
            long now = System.currentTimeMillis();
            // If more than 3000 ms have passed since launch, the list is shown at once. Otherwise
            // showing is delayed until the three seconds are up.
            if (now - MainActivity.launchTime > 3000L) {
                Utils.broadcastAction("dismissprogress");
                this.fragment.videos.setTitle("Home");
                if (result != null) {
                    this.fragment.replaceVideos(result.buildMainList());
                    this.fragment.loadPlaylists();
                }
            } else {
                // Example: 1200 ms after launch, showUntil minus now is 1800 ms, so the dismissal
                // and the list run 1800 ms later on handler2.
                long showUntil = MainActivity.launchTime + 3000L;
                this.fragment.handler2.postDelayed(new Runnable() {
                    public void run() {
                        Utils.broadcastAction("dismissprogress");
                        // Playlists are loaded only after a home result exists, because each
                        // playlist is added to listObject.
                        if (result != null) {
                            fragment.replaceVideos(result.buildMainList());
                            fragment.loadPlaylists();
                        }
                    }
                }, showUntil - now);
            }


        }

    }
}
