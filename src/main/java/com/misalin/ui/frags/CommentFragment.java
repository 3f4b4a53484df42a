/*
 * Shows a video's detail rows and its comments in one vertical RecyclerView, backed by a shared
 * LinkedList of Video rows that CommentRecyclerAdapter renders by each row's layoutType. showVideo
 * rebuilds the list with fixed rows and, when the video has comments, starts
 * GetVideoCommentsAsyncTask, whose onPostExecute inserts the fetched comments on the main thread.
 * Sort changes, local "newComment" broadcasts and a result from AddCommentActivity all fetch again
 * through the same task. Scrolling is turned into a vertical pixel offset and passed to the host
 * activity when it implements OnScrollListener. Share and reel callbacks from the adapter are
 * forwarded to SocialActivity with an action string.
 */
package com.misalin.ui.frags;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.misalin.R;
import com.misalin.adapters.CommentRecyclerAdapter;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.GetCommentsForVideo;
import com.misalin.interfaces.CommentListener;
import com.misalin.objects.Comment;
import com.misalin.objects.CommentList;
import com.misalin.objects.TvVideo;
import com.misalin.objects.Video;
import com.misalin.ui.activities.AddCommentActivity;
import com.misalin.ui.activities.SocialActivity;
import com.misalin.util.Log;
import com.misalin.util.Utils;
import com.misalin.video_players.VideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class CommentFragment extends AnimatedFragment implements CommentRecyclerAdapter.OnSortCommentListener, CommentListener, ShareFragment.OnShareListener, VideoPlayer.OnVideoChangeListener {

	/**
	 * Page size for normal fetches; a response shorter than this marks the end of the comments in
	 * onPostExecute.
	 */
	private final int pageSize = 10;

	/**
	 * Height of the video frame row, set in onCreateView and passed to the adapter.
	 */
	public int frameHeight = 0;
	/**
	 * Holds SORT_DESC (0) or SORT_ASC (1); reused when a "newComment" broadcast triggers a new
	 * fetch.
	 */
	private int sortOrder = SORT_DESC;
	CommentRecyclerAdapter adapter;
	Context context;
	RecyclerView recyclerView;
	/**
	 * Rows shared by reference with the adapter, so each change here must be followed by a
	 * matching adapter notify call.
	 */
	LinkedList<Video> items;
	FragBroadcastReceiver receiver;
    RecyclerView.LayoutManager layoutManager;


    /**
	 * video passed to newInstance; cleared once the view is created
	 */
	private TvVideo video;


	// Loading variables

	public static int SORT_DESC = 0;

	/**
	 * The video shown by the last showVideo call; used by later fetches, sort changes and the
	 * add-comment screen.
	 */
	TvVideo currentVideo;

	/**
	 * Set true when a sort change starts a fetch and cleared when a non-null result arrives.
	 */
	boolean loading = false;
	boolean endReached = false;

	int offset = 0;
	int pendingIndex;

	float scrollFraction = 0;
	/**
	 * Zero or negative while the frame row is at the top; it decreases by dy as the user scrolls
	 * further down.
	 */
	int scrollOffset = 0; // the current number of pixels from the top of the recycler view to the position of the list
	int loadedCount;
	public static int SORT_ASC = 1;

	public static String commentTextKey = "commentText";
	public static String videoIdKey = "videoId";
	public static String localUriKey = "localUri";
	public static String typeKey = "type";
	public static String assetGuidKey = "assetGuid";
	public static String commentIdKey = "commentId";

	public static String logTag = "TV-CommentFragment";

	Random random;
	OnScrollListener scrollListener;


	public CommentFragment() {
	}

	/**
	 * The fragment keeps the given context until onAttach replaces it with the activity.
	 */
	public static CommentFragment newInstance(Context context, TvVideo video) {
		CommentFragment fragment = new CommentFragment();
		fragment.context = context;
		fragment.video=video;
		return fragment;
	}

	@Override
	public final void onVideoSelected(TvVideo video) {

	}

	/**
	 * Each share or reel callback below packs the video or its id into a Bundle and hands
	 * SocialActivity an action string; only the email share passes false as the last argument.
	 */
	@Override
	public final void onAddToReel(TvVideo video) {
		Bundle args = new Bundle();
		args.putParcelable("video", video);
		SocialActivity.start(this.getActivity(), "addToReel", args, true);
	}

	@Override
	public final void onRemoveFromReel(String id) {
		Bundle args = new Bundle();
		args.putString("videoid", id);
		SocialActivity.start(this.getActivity(), "removeFromReel", args, true);
	}

	@Override
	public final void onShareFacebook(TvVideo video) {
		Bundle args = new Bundle();
		args.putParcelable("video", video);
		SocialActivity.start(this.getActivity(), "shareFacebook", args, true);
	}

	@Override
	public final void onShareTwitter(TvVideo video) {
		Bundle args = new Bundle();
		args.putParcelable("video", video);
		SocialActivity.start(this.getActivity(), "shareTwitter", args, true);
	}

	@Override
	public final void onShareEmail(TvVideo video) {
		Bundle args = new Bundle();
		args.putParcelable("video", video);
		SocialActivity.start(this.getActivity(), "shareEmail", args, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        random = new Random();

        View contentView = (View) inflater.inflate(R.layout.recycler_view, container, false);


        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(contentView.getContext());
        recyclerView.setLayoutManager(layoutManager);


        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // Divides the shorter screen side by about 16/9; for a 720x1280 display, 720 / 1.7777778
        // rounds to 405 pixels.
        frameHeight = Math.round(Math.min(size.x, size.y) / (float) 1.7777778);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                 super.onScrolled(recyclerView, dx, dy);
                                                /*
                                                 * if the top view is the frameviewholder, the amount of overscroll
                                                 * is the y position of that view
                                                 */
                                                 if(recyclerView.getChildAt(0).getTag() instanceof CommentRecyclerAdapter.FrameViewHolder){
                                                     // The top of the frame row is 0 when the list is
                                                     // fully at the top and negative once it starts
                                                     // moving off screen.
                                                     scrollOffset = Math.round(recyclerView.getChildAt(0).getTop());
                                                 }
                                                 /*
                                                  * otherwise the first view is NOT the frame container, so the
                                                  * offset is tracked from the scroll deltas
                                                  */
                                                 else{
                                                     // Example: offset -200 and a downward scroll of dy =
                                                     // 30 gives -230; scrolling back up with dy = -30
                                                     // restores -200.
                                                     scrollOffset = scrollOffset - dy;
                                                 }
                                                 // scrollListener is only set in onAttach when the
                                                 // activity implements OnScrollListener.
                                                 scrollListener.onScrollChanged(scrollOffset);
                                             }
                                         }

        );



        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){});




        items = new LinkedList<>();

		// The fragment is passed as the sort, comment and share listener, so the adapter's
		// callbacks land in the methods of this class.
		adapter = new CommentRecyclerAdapter(contentView.getContext(), frameHeight, items, this, this, this, layoutManager);
		if(video!=null){
			video=null;
        }
		recyclerView.setAdapter(adapter);
        return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public final void refreshComments() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns 0 when the touch is inside the frame row shown at the top, and 1 in every other
	 * case, including an empty list or an untagged first child.
	 */
	public final int isTouchOnComments(MotionEvent event) {
		View topView = recyclerView.getChildAt(0);
		if(topView == null) return 1;
		if(topView.getTag() == null) return 1;
		if(topView.getTag() instanceof CommentRecyclerAdapter.FrameViewHolder) {
			// Example: with the frame row's bottom at 405 px, a touch at y = 300 returns 0 and a
			// touch at y = 500 returns 1.
			boolean intouch = event.getY() < topView.getBottom();
			return intouch ? 0 : 1;
            }
        return 1;
    }

	/**
	 * Rebuilds the row list from scratch in this order: layout types 0, 1, optional 6 (caption),
	 * optional 5 (parent list), optional 2 and 3 with a fetch started, then 7 last.
	 */
	public final void showVideo(TvVideo video) {

        // Resets paging state so the new video starts from a fresh first page in descending order.
        offset = 0;
        endReached = false;
        adapter.setSortPosition(SORT_DESC);

        items.clear();
        adapter.setVideo(video);
        Comment vdeoComment=new Comment();
        vdeoComment.layoutType= 0;
        items.add(vdeoComment);
        // With a non-empty parent list, priority 1 or 3 becomes 2, so the parent row check below
        // passes for priorities 1, 2 and 3; for example priority 1 becomes 2 and the type 5 row is
        // added, while priority 0 adds none.
        if(video.parentList!=null&& video.parentList.size()>0&&(video.priority==1||video.priority==3)){
            video.priority=2;
        }

        video.layoutType=1;

                items.add(video);
        Comment captionComment=new Comment();
        if(video.caption!=null&&!video.caption.isEmpty()) {
                captionComment.caption=video.caption;
            captionComment.layoutType=6;
            items.add(captionComment);
        }
        if(video.parentList!=null&& video.parentList.size()>0&&(video.priority==2||video.priority==3)){
            Comment parentComment=new Comment();
            parentComment.layoutType=5;
                    parentComment.parentList=video.parentList;
            items.add(parentComment);
            }





            // Comments are fetched only for a video flagged hasComments with a non-empty id;
            // otherwise no header, footer or fetch is added.
            if(video.hasComments&&video.videoId!=null&&!video.videoId.isEmpty()) {
                Comment captionHeader = new Comment();
                captionHeader.layoutType = 2;
                items.add(captionHeader);
                Comment captionFooter = new Comment();
                captionFooter.layoutType = 3;
                items.add(captionFooter);
                // The task finishes after this method returns, so its rows are inserted into the
                // list already built here.
                new GetVideoCommentsAsyncTask(video, pageSize, SORT_DESC).execute();
            }



        // The type 7 row is always last; onPostExecute counts back from the end of the list to
        // place comments above it.
        Comment endcomment = new Comment();
                    endcomment.layoutType = 7;
                items.add(endcomment);

        // Set before the task's result arrives, so later sort changes and broadcasts fetch for
        // this video.
        currentVideo=video;
        recyclerView.scrollToPosition(0);
        adapter.notifyDataSetChanged();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Registers one receiver for both "newComment" and "fragmentupdater" broadcasts; onDetach
	 * unregisters it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;

		this.receiver = new FragBroadcastReceiver();
		LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, new IntentFilter("newComment"));
		LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, new IntentFilter("fragmentupdater"));

		if (activity instanceof OnScrollListener)
			scrollListener=((OnScrollListener) activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.receiver);
	}


	/**
	 * Drops every loaded comment row (type 4), then fetches the first page in the chosen order;
	 * position is passed straight to the task as the sort order.
	 */
	@Override
	public final void onSortSelected(int position) {

        loadedCount = 0;
        offset = 0;
        sortOrder = position;


            // Matches are collected first and removed in a second loop, because removing from a
            // LinkedList while a for-each loop walks it throws ConcurrentModificationException.
            ArrayList<Video> visibleItems = new ArrayList<>();
            this.offset = 0;
            this.endReached = false;
            for (Video item : items) {
                if (item.layoutType == 4)
                    visibleItems.add(item);
            }
            for (Video remove : visibleItems) {
                // The index is looked up before removal so the adapter is told the row's position
                // as it was while still in the list.
                int position1 = items.indexOf(remove);
                items.remove(remove);
                adapter.notifyItemRemoved(position1);
            }

            loading = true;
            endReached =false;

                new GetVideoCommentsAsyncTask(currentVideo, pageSize, position).execute();



	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.logError("OnActivityResult");
		// A result code of 34899 fetches 25 comments in descending order for the current video,
		// leaving sortOrder untouched.
		if (resultCode == 34899) {
			new GetVideoCommentsAsyncTask(currentVideo, 25, CommentFragment.SORT_DESC).execute();
		}
	}

	@Override
	public final void onAddCommentSelected(TvVideo video) {
		Intent intent = new Intent(context, AddCommentActivity.class);
		intent.setAction("addComment");
		intent.putExtra("videoId", video.videoId);
		intent.putExtra("videoTitle", currentVideo.name);
		startActivityForResult(intent, 5226);
	}



	public class FragBroadcastReceiver extends BroadcastReceiver {

		public FragBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A "newComment" broadcast refetches with the current sort order once a video is
			// shown; any other broadcast, or no video yet, only redraws the rows.
			if ("newComment".equals(intent.getAction()) && currentVideo != null)
				new GetVideoCommentsAsyncTask(currentVideo, pageSize, sortOrder).execute();
			else refreshComments();
		}
	}



    class GetVideoCommentsAsyncTask extends AsyncTask {
        private TvVideo video;
        private String start;
        private String count;
        private String sortOrder;

        /**
         * SORT_ASC maps to "ASC" and any other value to "DESC"; the start index is always "0", so
         * each fetch asks for the first page.
         */
        public GetVideoCommentsAsyncTask(TvVideo video, int count, int sortOrder) {

            if (sortOrder== CommentFragment.SORT_ASC)
                this.sortOrder="ASC";
            else
                this.sortOrder="DESC";
            this.start=Integer.toString(0);
            this.video = video;

            this.count=Integer.toString(count);
        }

        // This is a long running task and should not be run on the main thread
        @Override
        protected CommentList doInBackground(Object... params) {
            return fetchComments();
        }

        // This runs on the main thread and so should not block
        @Override
        protected void onPostExecute(Object result) {
            // A null result, from a failed fetch, skips everything below, so loading stays true
            // and endReached is unchanged.
            CommentList cl = (CommentList) result;
            if (cl != null) {
                int count=0;
                int loaderViewPos=0;
                // layout type 4 marks loaded comment rows, 2 the comment header; the comments go above the bottom padding row
                for(Video v:items){
                    if(v.layoutType==4)count++;
                    if(v.layoutType==2)loaderViewPos=items.indexOf(v);
                }
                // Example: rows [0, 1, 6, 2, 3, 7] have no comments, so pos = 5, just above the
                // type 7 row; after three comments, size 9 gives pos = 9 - 1 - 3 = 5, so a new
                // page is inserted above the earlier comments.
                int pos=items.size()-1-count;
                if(count==0)pos=items.size()-1;
                for (Video v : cl) {
                    if (v instanceof Comment) {
                        Comment c = (Comment) v;
                        boolean exists = false;
                        // A comment whose commentId matches an existing type 4 row is skipped;
                        // comments with a null id are never treated as duplicates.
                        for (Video v2 : items) {
                            if (v2.layoutType == 4) {
                                Comment c2 = (Comment) v2;

                                if (c2.commentId != null && c.commentId != null && c2.commentId.equals(c.commentId))
                                    exists = true;
                            }

                        }
                        if (!exists) {
                            items.add(pos, c);
                            adapter.notifyItemInserted(pos);
                            // pos advances after each insert so the page keeps its server order.
                            pos++;
                        }
                    }
                }
                adapter.setCommentCount(cl.totalCount);


                // Example: with pageSize 10, a page of 7 comments sets endReached.
                if (cl.size() < pageSize) {
                    endReached = true;
                }
                // Counts every row in the list, not only comment rows.
                loadedCount = items.size();


                pendingIndex = -1;
                loading = false;
                // Redraws the type 2 header row; loaderViewPos stays 0 when no header exists.
                adapter.notifyItemChanged(loaderViewPos);
            }

        }

        private CommentList fetchComments() {
            try {
                // The list from the first fetch is the one returned; a CustomHttpException is
                // logged and null is returned.
                CommentList list = GetCommentsForVideo.create(video.videoId,start,count, sortOrder).fetch();
                GetCommentsForVideo.create(video.videoId,start,count, sortOrder).fetch();
                return list;
            } catch (CustomHttpException e) {
                Log.logCaller();
            }

            return null;
        }
    }





	/**
	 * Implemented by the host activity to receive the offset computed in the scroll callback.
	 */
	public static interface OnScrollListener {
		public void onScrollChanged(float position);

	}
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private ColorDrawable divider;
        private int spacing;
        CommentFragment fragment;


        /**
         * Gives each item equal left, right and bottom spacing and leaves the top offset
         * unchanged.
         */
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {


            rect.left = spacing;
            rect.right =  spacing;


            rect.bottom = spacing;
            int itemPosition = parent.getChildLayoutPosition(view);


        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = Utils.dpToPx(10,fragment.context);

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }


        }
    }

}
