/*
 * Feeds a RecyclerView from a VideoList in which each entry's cardType code picks both the layout
 * and the binding: 3 is a featured slideshow pager, 4 a title header, 6 a video card, 1 an ad, 2
 * an HTML snippet, and 5 and 7 are empty views. getItemViewType returns that code,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder reads the same entry again
 * to fill it. Two AsyncTasks work off the main thread: one asks ReelContentProvider whether a
 * video is saved and swaps the star icons, and the other probes an ad URL and picks a web view or
 * an AdView. Clicks go to the OnItemSelectedListener and ShareFragment.OnShareListener given to
 * the constructor. The slideshow's page scale is kept on the adapter so its DepthPageTransformer
 * can read it.
 */
package com.misalin.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;

import com.misalin.Config;
import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.objects.Slideshow;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.ui.frags.ShareFragment;
import com.misalin.util.Log;
import com.misalin.util.Utils;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.os.AsyncTask;
import com.misalin.content_providers.ReelContentProvider;
import android.widget.ProgressBar;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdView;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainListRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Entries are looked up by adapter position on every bind and again inside click handlers, so
     * the position passed to bind must index this same list.
     */
    final VideoList videoList;
    MainListRecyclerAdapter.OnItemSelectedListener itemSelectedListener;
    ShareFragment.OnShareListener shareListener;
    FragmentManager fragmentManager;
    Typeface extraBoldTypeface;
    Typeface lightTypeface;
    Drawable placeholderDrawable;
    Drawable addReelDrawable;
    Drawable removeReelDrawable;

    boolean enabled = true;
    /**
     * Highest position that has played the slide-up animation. Rows bound at or below it get their
     * transforms reset instead.
     */
    int lastAnimatedPosition = 0;
    /**
     * Number of slideshow page widths that fit across the screen. It is written when a slideshow
     * row binds and read by DepthPageTransformer on every scroll frame; phones keep 1.
     */
    float pageScale = 1f;

    /**
     * Loads two typefaces and three drawables once, so binds do not reload them. The context is
     * used only here and is not stored.
     */
    public MainListRecyclerAdapter(Context context, MainListRecyclerAdapter.OnItemSelectedListener itemSelectedListener,
                                   ShareFragment.OnShareListener listener, VideoList videoList, FragmentManager fragmentManager) {
        this.videoList = videoList;
        this.itemSelectedListener = itemSelectedListener;
        this.shareListener = listener;
        this.fragmentManager = fragmentManager;

        extraBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/conduit_extra_bold.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/balto_light.otf");
        placeholderDrawable = context.getResources().getDrawable(R.drawable.placeholder_16x9);
        addReelDrawable = context.getResources().getDrawable(R.drawable.ic_star_unselected_white);
        removeReelDrawable = context.getResources().getDrawable(R.drawable.ic_star_white);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 4: // header title
                // Ad, HTML and video cards all inflate main_list_item and differ only in which
                // child views their holder looks up.
                View v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header, parent, false);
                holder = new MainListRecyclerAdapter.TitleViewHolder(this, v);
                break;

            case 6: // video
                v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item, parent, false);
                holder = new MainListRecyclerAdapter.VideoViewHolder(this, v);
                break;

            case 3: // header slideshow
                v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_slideshow, parent, false);
                holder = new SlideshowViewHolder(this, v, parent);
                break;

            case 5: // empty
                v = new View(parent.getContext());
                holder = new MainListRecyclerAdapter.BlankViewHolder(this, v);
                break;

            case 1: // ad
                v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item, parent, false);
                holder = new MainListRecyclerAdapter.AdViewHolder(this, v);
                break;

            case 2: // html
                v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item, parent, false);
                holder = new MainListRecyclerAdapter.HtmlViewHolder(this, v);
                break;

            case 7:
                v = new View(parent.getContext());
                holder = new MainListRecyclerAdapter.BlankViewHolder(this, v);
                break;

        }

        return holder;
    }

    /**
     * Switches on the entry's cardType and casts the holder to match. The cast holds because
     * getItemViewType returned the same code when the holder was created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        switch (videoList.get(position).cardType) {
            case 3: // header slideshow

                final SlideshowViewHolder holder = (SlideshowViewHolder) h;
                Slideshow slideshow = (Slideshow) videoList.get(position);
                // Page scale by device class and orientation: small tablet 2.5 landscape or 1.33
                // portrait, large tablet 2.8 or 1.5, anything else 1. The indicator radius is 7dp
                // in every branch.
                if (Config.isSmallTablet) {
                    holder.pageIndicator.setRadius(Utils.dpToPx(7, holder.viewPager.getContext()));
                    if (holder.container.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        pageScale = 2.5f;
                    else
                        pageScale = 1.33f;

                } else if (Config.isLargeTablet) {
                    holder.pageIndicator.setRadius(Utils.dpToPx(7, holder.viewPager.getContext()));
                    if (holder.container.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        pageScale = 2.8f;
                    else
                        pageScale = 1.5f;
                } else {
                    holder.pageIndicator.setRadius(Utils.dpToPx(7, holder.viewPager.getContext()));
                    pageScale = 1f;
                }
                float slideWidth;
                // Landscape takes the longer side of the container and portrait the shorter, so
                // the width matches the orientation checked above.
                if (holder.container.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    slideWidth = Math.max(holder.container.getWidth(), holder.container.getHeight());
                } else {
                    slideWidth = Math.min(holder.container.getWidth(), holder.container.getHeight());
                }

                // pages use a 16:9 aspect ratio
                float viewHeight = slideWidth / pageScale / 1.7777778f + holder.container.getContext().getResources().getDimension(R.dimen.spacing_normal);
                // Example: slideWidth 1600 with pageScale 2.8 gives pageWidth of about 571.4 and a
                // height of about 321.4 plus spacing_normal. The side padding is then round((1600
                // - 571.4) / 2) = 514 on each side.
                float pageWidth = slideWidth / pageScale;

                // The holder may be recycled from an earlier slideshow, so its old page views are
                // cleared before a new adapter is set.
                holder.viewPager.removeAllViews();
                holder.viewPager.getLayoutParams().height = Math.round(viewHeight);
                // Together with the equal side padding, this lets the neighbouring pages draw in
                // the padding on either side of the centred page.
                holder.viewPager.setClipToPadding(false);
                int paddingLeft = Math.round((slideWidth - pageWidth) / 2);
                holder.viewPager.setPadding(paddingLeft, 0, paddingLeft, 0);
                // Keeps one page built on each side of the current one; these are the pages that
                // show in the side padding.
                holder.viewPager.setOffscreenPageLimit(1);
                if (slideshow != null && !slideshow.videos.isEmpty()) {
                    LayoutInflater inflater = LayoutInflater.from(holder.viewPager.getContext());
                    holder.pagerAdapter = new SlideShowPagerAdapter(inflater, slideshow.videos);
                    holder.viewPager.setAdapter(holder.pagerAdapter);
                    holder.pageIndicator.setViewPager(holder.viewPager);
                    // The transformer reads adapter.pageScale in transformPage, so the field must
                    // be set before the pager first lays out its pages.
                    DepthPageTransformer transformer = new DepthPageTransformer();
                    transformer.adapter = this;
                    holder.viewPager.setPageTransformer(false, transformer);
                    // The start index is videos.size() * 100, so 5 videos start at item 500, with
                    // a smooth scroll requested.
                    holder.viewPager.setCurrentItem(slideshow.videos.size() * 100, true);
                    // After 500 ms, asks the pager and indicator to lay out again so they pick up
                    // the height and padding set above.
                    holder.itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.viewPager.requestLayout();
                            holder.pageIndicator.requestLayout();
                        }
                    }, 500);


                } else {
                    // A null or empty slideshow hides the whole row.
                    holder.itemView.setVisibility(View.GONE);
                }
                break;
            case 2: // html
                // The entry's caption is HTML. It is loaded into a web view with JavaScript on and
                // file access off, and the base URL lets relative links and assets resolve against
                // the site.
                final MainListRecyclerAdapter.HtmlViewHolder htmlViewHolder = (MainListRecyclerAdapter.HtmlViewHolder) h;
                htmlViewHolder.webView.setVisibility(View.VISIBLE);
                TvVideo tvVideo = (TvVideo) videoList.get(position);
                htmlViewHolder.webView.getSettings().setJavaScriptEnabled(true);
                htmlViewHolder.webView.getSettings().setAllowFileAccess(false);
                htmlViewHolder.webView.getSettings().setUseWideViewPort(false);
                // With the wide viewport off, SINGLE_COLUMN makes the content fit the card width.
                htmlViewHolder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                htmlViewHolder.webView.loadDataWithBaseURL("http://www.videoportal.example/", tvVideo.caption, "text/html", "utf-8", "http://www.videoportal.example");
                htmlViewHolder.webView.requestLayout();
                break;
            case 1: // ad
                // For ad cards, thumbnailUrl holds the address that RequestAdAsyncTask probes and
                // then loads.
                tvVideo = (TvVideo) videoList.get(position);
                final MainListRecyclerAdapter.AdViewHolder adViewHolder = (MainListRecyclerAdapter.AdViewHolder) h;
                adViewHolder.container.setVisibility(View.VISIBLE);

                // A new task starts on each bind, because an AsyncTask instance can execute only
                // once.
                new MainListRecyclerAdapter.RequestAdAsyncTask(this, adViewHolder).execute(new String[]{tvVideo.thumbnailUrl});

                break;
            case 6: // video
                tvVideo = (TvVideo) videoList.get(position);
                final TvVideo cardVideo = tvVideo;

                final MainListRecyclerAdapter.VideoViewHolder videoViewHolder = (MainListRecyclerAdapter.VideoViewHolder) h;
                // Hides a progress bar left showing by an earlier card tap on this recycled
                // holder.
                videoViewHolder.progressBar.setVisibility(View.GONE);

                Utils.setRippleForeground(videoViewHolder.card, tvVideo.getColor());

                // INVISIBLE keeps the panel's space in the layout while slideIn can later animate
                // it into view.
                videoViewHolder.rightPanel.setVisibility(View.INVISIBLE);

                // These click handlers look up videoList.get(position) at tap time, using the
                // position captured when the row was bound.
                videoViewHolder.typeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvVideo video = (TvVideo) videoList.get(position);
                        shareListener.onVideoSelected(video);
                    }
                });

                // Adds the video to the reel. The icon swap happens only when a user is signed in;
                // otherwise both icons stay as they were.
                videoViewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvVideo video = (TvVideo) videoList.get(position);
                        shareListener.onAddToReel(video);
                        if (MisaLinApplication.hasUser()) {
                            videoViewHolder.qualityIcon.setVisibility(View.VISIBLE);
                            videoViewHolder.statusIcon.setVisibility(View.GONE);
                        }
                    }
                });

                // statusIcon and qualityIcon are shown one at a time: the empty star adds to the
                // reel and the filled star removes by videoId. Which one shows comes from
                // CheckReelAsyncTask and these clicks.
                videoViewHolder.qualityIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvVideo video = (TvVideo) videoList.get(position);
                        shareListener.onRemoveFromReel(video.videoId);
                        if (MisaLinApplication.hasUser()) {
                            videoViewHolder.qualityIcon.setVisibility(View.GONE);
                            videoViewHolder.statusIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });

                Utils.setRippleBackground(videoViewHolder.statusIcon, tvVideo.getColor());
                Utils.setRippleBackground(videoViewHolder.qualityIcon, tvVideo.getColor());
                Utils.setRippleBackground(videoViewHolder.typeIcon, tvVideo.getColor());
                videoViewHolder.descriptionView.setText(tvVideo.shortDescription);
                // SRC_IN paints the video's color wherever the panel's background drawable is
                // opaque, tinting its shape.
                videoViewHolder.infoPanel.getBackground().setColorFilter(tvVideo.getColor(), PorterDuff.Mode.SRC_IN);
                // A null or empty category shows the label NEWS.
                if (tvVideo.category == null || tvVideo.category.equals(""))
                    videoViewHolder.ratingView.setText("NEWS");
                else
                    videoViewHolder.ratingView.setText(tvVideo.category);
                // A category tap sends the label's current text to the hosting context, and only
                // when that context implements OnItemSelectedListener. The itemSelectedListener
                // field is not used here.
                videoViewHolder.ratingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getContext() instanceof MainListRecyclerAdapter.OnItemSelectedListener) {
                            String name = videoViewHolder.ratingView.getText().toString();
                            ((MainListRecyclerAdapter.OnItemSelectedListener) view.getContext()).onCategorySelected(name);
                        }
                    }
                });

                videoViewHolder.titleView.setText(tvVideo.name);
                // A missing start time sets an empty subtitle, so a recycled row does not keep the
                // previous card's text.
                if (tvVideo.formattedStartTime == null || tvVideo.formattedStartTime.isEmpty())
                    videoViewHolder.subtitleView.setText("");
                else
                    videoViewHolder.subtitleView.setText(tvVideo.formattedStartTime);
                // Looks up the reel state off the main thread; onPostExecute then shows the
                // matching star.
                new MainListRecyclerAdapter.CheckReelAsyncTask(this, videoViewHolder).execute(new String[]{((TvVideo) videoList.get(position)).videoId});

                tvVideo.extra = videoViewHolder;
                // The transition name is "transition" followed by the videoId, unique per video,
                // so the thumbnail can be the shared element in the screen transition started from
                // onVideoSelected.
                ViewCompat.setTransitionName(videoViewHolder.thumbnail, "transition" + tvVideo.videoId);
                // The video's color fills the thumbnail until loadImageWithFallback sets an image
                // from thumbnailUrl or, failing that, videoStillUrl.
                videoViewHolder.thumbnail.setBackgroundColor(tvVideo.getColor());
                Utils.loadImageWithFallback(tvVideo.thumbnailUrl, tvVideo.videoStillUrl, videoViewHolder.thumbnail, false);

                // Media types 0, 2 and 3 set the arrow icon and label. Any other value leaves
                // whatever this holder showed before.
                switch (tvVideo.mediaType) {
                    case 0: // video
                        videoViewHolder.arrowIcon.setImageResource(R.drawable.ic_play_arrow_white);
                        videoViewHolder.countView.setText("Video");
                        break;
                    case 2: // article
                        videoViewHolder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_white);
                        videoViewHolder.countView.setText("Article");
                        break;
                    case 3: // video list

                        videoViewHolder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_right_white);
                        videoViewHolder.countView.setText("List");
                        break;
                }

                // On a tap, collects only the video cards (cardType 6) in list order and passes
                // them with the tapped video. For example, [slideshow, header, video A, ad, video
                // B] gives [A, B].
                videoViewHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoList list = new VideoList("vid", 0);
                        for (TvVideo video : videoList)
                            if (video.cardType == 6)
                                list.add (video);

                        Animation rotation;
                        rotation = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotating);
                        int color = cardVideo.getColor();
                        // setIndeterminateTintList exists only from API 21, so older devices keep
                        // the default spinner color.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            int[][] states = new int[][]{
                                    new int[]{0}
                            };
                            int[] colors = new int[]{
                                    color
                            };
                            videoViewHolder.progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
                        }

                        // The progress bar is hidden as soon as its rotation starts.
                        rotation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                videoViewHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // The rotation starts before the listener is called, and the thumbnail and
                        // progress bar are handed to the listener for its transition and loading
                        // state.
                        videoViewHolder.progressBar.startAnimation(rotation);

                        itemSelectedListener.onVideoSelected((TvVideo) videoList.get(position), list, videoViewHolder.thumbnail, videoViewHolder.progressBar);
                    }
                });
                break;
            case 4: // header title
                tvVideo = (TvVideo) videoList.get(position);
                MainListRecyclerAdapter.TitleViewHolder titleViewHolder = (MainListRecyclerAdapter.TitleViewHolder) h;

                titleViewHolder.title.setText(tvVideo.name);
        }

        // slide newly shown items up, reset recycled ones
        if (position > 0) {
            // Position 0 never animates. A row slides up only when its position exceeds every one
            // animated so far, so scrolling back does not replay it. For example, binding 1, 2 and
            // 3 animates each one, and binding 2 again resets it.
            if (position > lastAnimatedPosition) {

                Animator[] animators = new Animator[1];
                // Starts offset down by the view's last measured height and moves to 0.
                Animator animator = ObjectAnimator.ofFloat(h.itemView, "translationY", h.itemView.getMeasuredHeight(), 0);
                animators[0] = animator;
                int i = 0;
                // Runs once for the single animator, giving a 300 ms slide.
                while (i <= 0) {
                    animators[i].setDuration(300).start();
                    i++;
                }
                lastAnimatedPosition = position;
            } else {

                // Clears alpha, rotation, scale and translation that a recycled view may still
                // carry from an animation or earlier transform.
                h.itemView.setAlpha(1f);
                h.itemView.setRotation(0f);
                h.itemView.setRotationX(0f);
                h.itemView.setRotationY(0f);
                h.itemView.setScaleX(1f);
                h.itemView.setScaleY(1f);
                h.itemView.setTranslationX(0f);
                h.itemView.setTranslationY(0f);

            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Casts the entry to TvVideo and returns its cardType. This code chooses both the holder
        // created and the bind branch.
        return ((TvVideo) videoList.get(position)).cardType;
    }

    public int getItemCount() {
        // A null list counts as zero items.
        return this.videoList != null ? this.videoList.size() : 0;
    }

    /**
     * Uses the VideoViewHolder stored as the view's tag by its constructor. isHighlighted stops a
     * second slide-in. The panel's height is set to the thumbnail's and it is moved to the
     * thumbnail's top, then it slides left from main_list_item_offset_small to 0 over 200 ms.
     * Fill-after keeps it at the end position.
     */
    public static void slideIn(View v) {
        if (v != null && v.getTag() instanceof MainListRecyclerAdapter.VideoViewHolder) {

            final MainListRecyclerAdapter.VideoViewHolder holder = (MainListRecyclerAdapter.VideoViewHolder) v.getTag();
            if (!holder.isHighlighted) {
                holder.isHighlighted = true;
                int width = Math.round(holder.itemView.getContext().getResources().getDimension(R.dimen.main_list_item_offset_small));

                holder.rightPanel.getLayoutParams().height = holder.thumbnail.getMeasuredHeight();
                Log.logWarning("measuredHeight = " + holder.thumbnail.getMeasuredHeight());
                Log.logWarning("getHeight = " + holder.thumbnail.getHeight());
                Log.logWarning("height = " + holder.thumbnail.getLayoutParams().height);
                holder.rightPanel.setTranslationY(holder.thumbnail.getTop());
                TranslateAnimation translateAnimation = new TranslateAnimation(width, 0, 0, 0);
                translateAnimation.setDuration(200);
                translateAnimation.setFillBefore(true);
                translateAnimation.setFillAfter(true);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                holder.rightPanel.startAnimation(translateAnimation);
            }
        }

    }

    /**
     * The reverse of slideIn and only when highlighted: the panel slides right by its current
     * width over 200 ms and stays there through fill-after.
     */
    public static void slideOut(View v) {
        if (v != null && v.getTag() instanceof MainListRecyclerAdapter.VideoViewHolder) {
            final MainListRecyclerAdapter.VideoViewHolder holder = (MainListRecyclerAdapter.VideoViewHolder) v.getTag();
            if (holder.isHighlighted) {
                holder.isHighlighted = false;

                int width = Math.round(holder.rightPanel.getWidth());
                TranslateAnimation animation = new TranslateAnimation(0, width, 0, 0);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(200);
                animation.setFillBefore(true);
                animation.setFillAfter(true);
                holder.rightPanel.startAnimation(animation);
            }

        }
    }

    /**
     * Holder for the empty view types 5 and 7. Like every holder here, it sets itself as the
     * view's tag.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder {
        View view;
        final MainListRecyclerAdapter adapter;

        public BlankViewHolder(MainListRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            view.setTag(this);
            this.view = view;
        }
    }

    /**
     * position is the page's offset from the current item and is shifted by 1 / pageScale. Within
     * ±2 the page shrinks to no less than 0.6, fades to no less than 0.8 alpha, and moves by
     * (newPosition - 1) * 100 px. Example: pageScale 2.5 and position 0.4 give newPosition 0, so
     * scale is 1, alpha 1 and translation -100. Position 1.4 gives 1, so scale is 0.6, alpha 0.8
     * and translation 0.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {

        /**
         * Set by onBindViewHolder before the transformer is installed; transformPage reads
         * pageScale through it.
         */
        MainListRecyclerAdapter adapter;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            view.getHeight();

            // On a phone the shift is 1; with pageScale 2.8 it is about 0.357.
            float newPosition = position - (1 / adapter.pageScale);
            if (newPosition < -2) {
                // This page is way off-screen to the left.
                view.setAlpha(0.8f);

            } else if (newPosition <= 2) {

                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(0.6f, 1 - Math.abs(newPosition));
                float adjTranslate = (newPosition - 1) * 100;
                Log.logWarning(view.getId() + " " + newPosition + " transx=" + adjTranslate + " scaleFactor=" + scaleFactor + "pageWidth=" + pageWidth);
                view.setTranslationX(adjTranslate);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // Maps scale 0.6 to 1 onto alpha 0.8 to 1. For example, scale 0.8 gives 0.8 + 0.5
                // * 0.2 = 0.9. Outside ±2 only alpha is set, so scale and translation stay as the
                // last frame left them.
                view.setAlpha(0.8f + ((scaleFactor - 0.6f) / (1 - 0.6f)) * (1 - 0.8f));
            } else { // (2,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0.8f);
            }
        }
    }

    /**
     * Looks up the web view that the HTML branch of onBindViewHolder fills with the entry's
     * caption.
     */
    public static class HtmlViewHolder extends RecyclerView.ViewHolder {

        WebView webView;
        final MainListRecyclerAdapter adapter;

        public HtmlViewHolder(MainListRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            view.setTag(this);
            webView = (WebView) view.findViewById(R.id.item_html);
        }
    }

    /**
     * Raw AsyncTask: the only argument is a String array whose first element is the videoId. The
     * boxed result of ReelContentProvider.hasVideo is cast back to Boolean in onPostExecute.
     */
    public static class CheckReelAsyncTask extends AsyncTask {
        MainListRecyclerAdapter.VideoViewHolder holder;
        final MainListRecyclerAdapter adapter;

        public CheckReelAsyncTask(MainListRecyclerAdapter adapter, MainListRecyclerAdapter.VideoViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String videoId = ((String[]) params)[0];

            return ReelContentProvider.hasVideo(videoId);
        }

        @Override
        protected void onPostExecute(Object o) {
            // true means the video is in the reel, so the filled star (qualityIcon) shows and the
            // empty one hides; false does the reverse.
            if ((Boolean) o) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.qualityIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.qualityIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The card tap passes the tapped video, the list of video cards, the thumbnail used for the
     * transition and the progress bar. onCategorySelected is called on the hosting context when a
     * category label is tapped.
     */
    public interface OnItemSelectedListener {
        void onVideoSelected(TvVideo tvVideo, VideoList list, View viewToTransition, ProgressBar progressBar);
        void onCategorySelected(String name);
    }

    /**
     * Web view settings are applied once per holder: JavaScript on, software rendering, and cached
     * pages preferred over the network so repeated ad loads can reuse them.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        WebView webView;
        AdView adView;
        FrameLayout container;
        final MainListRecyclerAdapter adapter;

        public AdViewHolder(MainListRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            container = (FrameLayout) view.findViewById(R.id.container);

            webView = (WebView) view.findViewById(R.id.item_ad);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            adView = (AdView) view.findViewById(R.id.adView);

            view.setTag(this);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        final MainListRecyclerAdapter adapter;

        public TitleViewHolder(MainListRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            view.setTag(this);
            title = (TextView) view.findViewById(R.id.list_header_title);
        }
    }

    /**
     * isHighlighted records whether slideIn has revealed rightPanel; slideOut clears it.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        FrameLayout card;
        ImageView thumbnail;
        ProgressBar progressBar;
        View rightPanel;
        ImageView typeIcon;
        ImageView statusIcon;
        ImageView qualityIcon;
        View infoPanel;
        TextView titleView;
        TextView subtitleView;
        TextView descriptionView;
        TextView ratingView;
        TextView countView;
        ImageView arrowIcon;
        boolean isHighlighted = false;
        final MainListRecyclerAdapter adapter;

        public VideoViewHolder(MainListRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            view.setTag(this);
            card = (FrameLayout) view.findViewById(R.id.card);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
            rightPanel = view.findViewById(R.id.right_panel);
            typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            qualityIcon = (ImageView) view.findViewById(R.id.quality_icon);
            infoPanel = view.findViewById(R.id.info_panel);
            titleView = (TextView) view.findViewById(R.id.item_title);
            subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
            descriptionView = (TextView) view.findViewById(R.id.item_description);
            ratingView = (TextView) view.findViewById(R.id.item_category);
            countView = (TextView) view.findViewById(R.id.item_count);
            arrowIcon = (ImageView) view.findViewById(R.id.item_arrow);
        }
    }

    // Asks for a card's ad; the web view shows it, or the AdView takes the card when there is none.
    public static class RequestAdAsyncTask extends AsyncTask<String, Void, Boolean> {
        final MainListRecyclerAdapter adapter;
        final MainListRecyclerAdapter.AdViewHolder holder;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * result, and this field, visible on the main thread.
         */
        String adUrl;

        public RequestAdAsyncTask(MainListRecyclerAdapter adapter, MainListRecyclerAdapter.AdViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        /**
         * Only a 200 status counts as an ad. Any other code, such as 204 or 404, gives false. A
         * null or malformed URL throws MalformedURLException, which is an IOException, so it also
         * gives false.
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            adUrl = urls[0];
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(adUrl).openConnection();
                try {
                    return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    // Disconnects in finally, whether or not reading the status threw.
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.logCaller();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean available) {
            // When an ad is available, the web view requests the URL again to display it and the
            // AdView is hidden; otherwise the AdView takes the card.
            if (available) {
                holder.adView.setVisibility(View.GONE);
                holder.webView.setVisibility(View.VISIBLE);
                holder.webView.loadUrl(adUrl);
            } else {
                holder.webView.setVisibility(View.GONE);
                holder.adView.setVisibility(View.VISIBLE);
            }
        }
    }
}
