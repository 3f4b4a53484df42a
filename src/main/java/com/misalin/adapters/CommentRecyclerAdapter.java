/*
 * Renders one video's detail page as a single RecyclerView list, where the layoutType of each
 * Video in the shared `videos` list (values 0 to 7) picks both the holder created and the branch
 * taken when binding. The list holds a placeholder frame, a description card shown in a WebView, a
 * slideshow pager, an author card, a comments header with a sort spinner, a comment input row,
 * comment rows with expandable media and a bottom spacer. The constructor loads static drawables
 * and computes the thumbnail size before any holder is built, and the description holder reads
 * those drawables. Binding then reads adapter state set from outside: setVideo supplies the author
 * card HTML, setCommentCount and setSortPosition feed the header, and toggleCommentExpansion
 * animates a comment's media between two heights.
 */
package com.misalin.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.misalin.Config;
import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.interfaces.CommentListener;
import com.misalin.objects.Comment;
import com.misalin.objects.Image;
import com.misalin.objects.Tag;
import com.misalin.objects.TvVideo;
import com.misalin.objects.Video;
import com.misalin.objects.VideoList;
import com.misalin.ui.frags.CommentFragment;
import com.misalin.ui.frags.ShareFragment;
import com.misalin.util.Log;
import com.misalin.util.Utils;
import com.misalin.video_players.VideoPlayer;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.misalin.custom_views.CommentVideoView;
import android.widget.Spinner;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import com.misalin.ui.activities.MainActivity;
import android.widget.EditText;

@SuppressWarnings("ALL")
public class CommentRecyclerAdapter extends RecyclerView.Adapter implements VideoPlayer.OnVideoChangeListener {

    /**
     * Static icons are shared by every instance, and each constructor call reloads them;
     * DescriptionViewHolder reads commentIcon, flagIcon and shareIcon, so an adapter must be
     * constructed before any such holder.
     */
    static Drawable commentIcon;
    static Drawable flagIcon;
    static Drawable shareIcon;
    static Drawable descriptionBackground;
    private static Drawable videoIcon;
    private static Drawable articleIcon;
    /**
     * Loaded from the same resource as descriptionBackground, but mutated before the tint so the
     * color filter stays on this copy and leaves the drawable set as the header background
     * untouched.
     */
    private static Drawable tintedIcon;
    /**
     * Color the last description color animation ended on, so the next bind fades from it; it
     * starts at 0 and so the first fade begins from fully transparent black.
     */
    int lastColor;
    CommentListener commentListener;
    /**
     * Backing list for every row; position, item count and view type all come from it, so callers
     * that change it must also notify the adapter.
     */
    protected LinkedList<Video> videos;
    public int frameHeight;
    Context context;
    /**
     * Cached description holder, set by DescriptionViewHolder's own constructor and handed back by
     * onCreateViewHolder for view type 1 until setVideo clears it.
     */
    public CommentRecyclerAdapter.DescriptionViewHolder descriptionHolder;
    /**
     * Source of the author card HTML for view type 6; it must be set through setVideo before that
     * row is bound.
     */
    TvVideo video;
    /**
     * Factor between the thumbnail height and the image size requested from a comment, and the
     * divisor of the shorter screen side in the constructor.
     */
    final float THUMBNAIL_SCALE = 3.0f;
    int thumbnailSize;
    /**
     * videoId of the most recently bound description; a null or empty value hides every share
     * star.
     */
    String reelLink;

    String colorHex;
    SortSpinnerAdapter sortAdapter;
    /**
     * Count shown in the header title as "Comments (n)"; changed only through setCommentCount.
     */
    int commentCount = 0;
    /**
     * Spinner index restored on each header bind; setSortPosition changes it without triggering a
     * rebind.
     */
    int sortPosition = CommentFragment.SORT_DESC;
    CommentRecyclerAdapter.OnSortCommentListener sortListener;
    /**
     * Slideshow page width divisor, chosen per bind from the tablet flags and the orientation.
     */
    float pageScale = 1.0f;
    RecyclerView.LayoutManager layoutManager;
    ShareFragment.OnShareListener shareListener;
    WebViewClient webViewClient;

    public CommentRecyclerAdapter(Context context, int frameHeight, LinkedList<Video> videos, CommentRecyclerAdapter.OnSortCommentListener sortListener,
                          ShareFragment.OnShareListener shareListener, CommentListener commentListener,
                          RecyclerView.LayoutManager layoutManager) {

        this.context = context;
        this.frameHeight = frameHeight;
        this.videos = videos;
        this.layoutManager = layoutManager;
        this.commentListener = commentListener;
        this.sortListener = sortListener;
        this.shareListener = shareListener;
        // Integer.toHexString of an ARGB int with a full alpha byte gives eight lowercase hex
        // digits, alpha first.
        colorHex = Integer.toHexString(this.context.getResources().getColor(R.color.misalin));
        String[] spinnerItems = this.context.getResources().getStringArray(R.array.comment_sort_options);
        sortAdapter = new SortSpinnerAdapter(this.context, spinnerItems);
        // A single WebViewClient is shared by every description WebView that this adapter creates.
        this.webViewClient = new LinkWebViewClient(this);

        // Tablets use a fixed 84dp thumbnail height; phones derive it from the screen so it scales
        // with the device.
        if (Config.isTablet) {
            thumbnailSize = Utils.dpToPx(84, context);
        }
        else {
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            // Shorter screen side divided by THUMBNAIL_SCALE, then divided by about 16/9 to get a
            // height; a 1080x1920 screen gives 1080 / 3 = 360, then 360 / 1.7777 = 202.5,
            // truncated by the int cast to 202.
            thumbnailSize = Math.round(Math.min((float) display.getWidth(), (float) display.getHeight()) / THUMBNAIL_SCALE);
            thumbnailSize = (int) (thumbnailSize / 1.777777777777);
        }
        commentIcon = context.getResources().getDrawable(R.drawable.comment_icon);
        flagIcon = this.context.getResources().getDrawable(R.drawable.flag_icon_w);
        shareIcon = this.context.getResources().getDrawable(R.drawable.share_icon_w);
        articleIcon = this.context.getResources().getDrawable(R.drawable.article_icon);
        videoIcon = this.context.getResources().getDrawable(R.drawable.play_icon_w);
        descriptionBackground = this.context.getResources().getDrawable(R.drawable.alertmessagehandler_card_bg_shape);
        tintedIcon = this.context.getResources().getDrawable(R.drawable.alertmessagehandler_card_bg_shape);
        int color = this.context.getResources().getColor(R.color.misalin);
        // mutate() gives this drawable its own state, so the SRC_IN filter repaints only this copy
        // in the app color.
        tintedIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are the layoutType of the item at that position, so the type numbers handled
        // in onCreateViewHolder and onBindViewHolder must match the values producers store in
        // layoutType.
        return videos.get(position).layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0: // video frame holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_list_frame,
                        parent, false);
                holder = new CommentRecyclerAdapter.FrameViewHolder(this, v);

                break;
            case 1: // description holder
                // Only one description holder is kept: once built, it is returned again for every
                // later type 1 request until setVideo clears it, so all description rows share one
                // WebView.
                if (descriptionHolder != null) {
                    holder = descriptionHolder;
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.description_layout, parent, false);
                    Log.logError("getting new view for description");
                    holder = new CommentRecyclerAdapter.DescriptionViewHolder(this, v);
                }

                break;
            case 2: // comment header holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_header, parent, false);

                holder = new CommentRecyclerAdapter.CommentHeaderViewHolder(this, v);

                break;
            case 3: // add comment holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_input_layout, parent, false);

                holder = new CommentRecyclerAdapter.AddCommentViewHolder(this, v);

                break;
            case 4: // comment holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_layout, parent, false);

                holder = new CommentRecyclerAdapter.CommentViewHolder(this, v);

                break;
            case 5: // slideshow holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slideshow_layout, parent, false);

                // The slideshow holder also receives the parent, unlike the others.
                holder = new SlideshowViewHolder(this, v, parent);

                break;
            case 6: // author card holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_card_layout, parent, false);

                holder = new CommentRecyclerAdapter.AuthorViewHolder(this, v);

                break;
            case 7: // bottom padding holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_padding, parent, false);

                holder = new CommentRecyclerAdapter.BottomPaddingViewHolder(this, v);

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = videos.get(position).layoutType;
        switch (viewType) {
            case 0: // video frame holder
                CommentRecyclerAdapter.FrameViewHolder holder0 = (CommentRecyclerAdapter.FrameViewHolder) holder;
                // The frame row is sized to frameHeight but kept invisible, so it only reserves
                // space at the top of the list.
                holder0.frame.getLayoutParams().height = frameHeight;
                holder0.frame.setVisibility(View.INVISIBLE);

                // Storing the holder as the view's tag lets code that only has the item view get
                // back this holder.
                holder.itemView.setTag(holder0);
                break;

            case 1: // video info holder
                Log.logError("Laying out Descripiton");
                final CommentRecyclerAdapter.DescriptionViewHolder holder1 = (CommentRecyclerAdapter.DescriptionViewHolder) holder;
                Object video1 = videos.get(position);
                // Description content is only filled in for TvVideo items; other item classes
                // leave the holder as last bound.
                if (video1 instanceof TvVideo) {
                    final TvVideo videoObject = (TvVideo) video1;

                    // Update information in the layout with video info

                    holder1.contentContainer.setVisibility(View.VISIBLE);
                    // Before JELLY_BEAN_MR2 the old content is wiped with clearView, on later
                    // versions by loading about:blank, so a previous description is not left
                    // showing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        holder1.descriptionWebView.clearView();
                    } else {
                        holder1.descriptionWebView.loadUrl("about:blank");
                    }

                    holder1.ratingText.setVisibility(View.VISIBLE);
                    // A caption that is missing, empty or equal to the category is shown as plain
                    // text; any other caption is treated as HTML and rendered in the WebView with
                    // ratingText cleared.
                    if (videoObject.caption == null || videoObject.caption.isEmpty() ||
                            videoObject.caption.equals(videoObject.category)) {

                        // Empty caption falls back to the category if it exists; otherwise the
                        // caption, which here equals the category, is shown.
                        if (videoObject.caption == null || videoObject.caption.isEmpty()) {
                            if (videoObject.category != null)
                                holder1.ratingText.setText(videoObject.category);
                        } else {
                            holder1.ratingText.setText(videoObject.caption);
                        }
                    } else {
                        holder1.ratingText.setText("");
                        String input = videoObject.caption.toString();
                        String processed = "";
                        String iframe = "<iframe";
                        int iFrameStart = -1;
                        String leftSide;
                        String rightSide;
                        String heightAttr = "";
                        // Target iframe width: 90% of a 16:9 width computed from frameHeight,
                        // converted from pixels to dp because the WebView lays out in CSS pixels.
                        float width = (float) Utils.pxToDp((float) (frameHeight * 1.777778F * 0.90), context);
                        float height = 0;

                        Log.logError("input html=" + input);
                        // Give each embedded iframe the description width
                        while ((iFrameStart = input.indexOf(iframe)) >= 0) {
                            leftSide = input.substring(0, iFrameStart);
                            rightSide = input.substring(iFrameStart);
                            int iFrameEnd = rightSide.indexOf(">") + 1;
                            if (iFrameEnd == 0) break; // an unclosed iframe is left as it is
                            String match = rightSide.substring(0, iFrameEnd);

                            // attribute values may be double-quoted, single-quoted or unquoted
                            Matcher heightMatch = Pattern.compile("(\\sheight=[\"']?)([^\"'\\s>]*)").matcher(match);
                            height = 0;
                            if (heightMatch.find()) {
                                heightAttr = heightMatch.group(2);
                                // Keeps only digits and dots, so "315px" becomes 315; an attribute
                                // with no digits gives height 0, which later skips the aspect
                                // ratio step.
                                String digits = heightAttr.replaceAll("[^\\d.]", "");
                                height = digits.isEmpty() ? 0 : Float.parseFloat(digits);
                            }
                            Pattern widthAttr = Pattern.compile("(\\swidth=[\"']?)([^\"'\\s>]*)");
                            // A tag without a width attribute gets one inserted before its closing
                            // ">"; match ends at the first ">", so only that one character is
                            // replaced.
                            if (!widthAttr.matcher(match).find()) {
                                match = match.replace(">", " width=\"" + Math.round(width) + "\">");
                            }
                            Matcher widthMatch = widthAttr.matcher(match);
                            // This find always succeeds, because a width attribute was either
                            // present or was just added.
                            widthMatch.find();
                            String srcAttr = widthMatch.group(2);
                            String widthDigits = srcAttr.replaceAll("[^\\d.]", "");
                            float widthVal = widthDigits.isEmpty() ? 0 : Float.parseFloat(widthDigits);
                            boolean isPercent = srcAttr.contains("%");
                            // The width value is replaced by the target width in every case,
                            // percentages included; only the height update below is skipped for
                            // percent or zero widths.
                            String replace = match.replace(widthMatch.group(), widthMatch.group(1) + Math.round(width));
                            // height is nonzero only after heightMatch.find() succeeded, so
                            // heightMatch's groups are set whenever this branch runs.
                            if (width > 0 && height > 0 && widthVal > 0 && !isPercent) {
                                // keep the iframe's aspect ratio at the new width
                                height = width / (widthVal / height);
                                replace = replace.replace(heightMatch.group(), heightMatch.group(1) + Math.round(height));
                            }
                            processed = processed + leftSide + replace;

                            input = rightSide.substring(iFrameEnd);
                        }
                        processed = processed + input;
                        Log.logError("out html=*\r*\r*\r*" + processed);
                        // The style block in front of the HTML makes every image block-level,
                        // centered and at most 100% wide with automatic height, so images fit the
                        // description width.
                        processed = "<style> img{ text-align:center;" +
                                "                   margin: 0 auto;" +
                                "                    display:block;" +
                                "                    width:100% !important;" +
                                "                   height:auto !important;" +
                                "                   max-width:100% !important; " +
                                "}</style>" + processed;


                        // JavaScript is on, while plugins and file and content access are off; the
                        // two file-URL settings exist only from Jelly Bean onward, hence the
                        // version check.
                        holder1.descriptionWebView.getSettings().setJavaScriptEnabled(true);
                        holder1.descriptionWebView.getSettings().setUseWideViewPort(false);
                        holder1.descriptionWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
                        holder1.descriptionWebView.getSettings().setAllowContentAccess(false);
                        holder1.descriptionWebView.getSettings().setAllowFileAccess(false);
                        if(Utils.isJellyBeanOrLater()){
                            holder1.descriptionWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                            holder1.descriptionWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        }
                        holder1.descriptionWebView.getSettings().setDefaultFontSize(16);
                        holder1.descriptionWebView.getSettings().setLoadWithOverviewMode(false);
                        holder1.descriptionWebView.getSettings().setDefaultFixedFontSize(16);
                        // Clearing the cache and drawing cache before loading keeps a reused
                        // WebView from showing leftovers of the previous description.
                        holder1.descriptionWebView.clearCache(true);
                        holder1.descriptionWebView.destroyDrawingCache();

                        // Relative links in the caption resolve against the base URL, and the same
                        // string is used as the history URL; link taps reach LinkWebViewClient.
                        holder1.descriptionWebView.loadDataWithBaseURL("http://www.mediahub.example/", processed, "text/html", "utf-8", "http://www.mediahub.example");
                    }
                    // Reset on every bind, so any content-loaded state tracked elsewhere starts
                    // over for the new video.
                    holder1.loaded = false;


                    holder1.subtitleView.setText(videoObject.shortDescription);

                    // Tags are shown as link text; LinkMovementMethod is what makes those spans
                    // respond to taps, and with no tags the footer is hidden.
                    Integer endColor = videoObject.getColor();
                    if (!videoObject.tags.isEmpty()) {
                        holder1.footerText.setVisibility(View.VISIBLE);
                        holder1.footerText.setText(Tag.toLinkedText(videoObject.tags));
                        holder1.footerText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        holder1.footerText.setVisibility(View.GONE);
                    }
                    // Fades from the previous description's color to this video's color over 300
                    // ms; lastColor is updated at once so a quick rebind starts from the new
                    // target.
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), lastColor, endColor);
                    lastColor = endColor;

                    colorAnimation.setDuration(300);
                    colorAnimation.setInterpolator(new LinearInterpolator());
                    // The shared static background drawable is set again on each bind before the
                    // color animation starts updating.
                    holder1.headerView.setBackgroundDrawable(descriptionBackground);

                    colorAnimation.addUpdateListener(new DescriptionColorUpdateListener(this));

                    colorAnimation.start();

                    holder1.nameView.setText(videoObject.formattedStartTime);
                    // mediaType 2 gets the "Article" label and article icon; every other value is
                    // labelled "Video" with the play icon.
                    if (videoObject.mediaType == 2) {
                        holder1.titleView.setText("Article");
                        holder1.iconView.setImageDrawable(articleIcon);
                    } else {
                        holder1.titleView.setText("Video");
                        holder1.iconView.setImageDrawable(videoIcon);
                    }

                    reelLink = videoObject.videoId;
                    holder1.dateView.setText(videoObject.name);


                    // All five star buttons get ripple backgrounds in the video's color even if
                    // they are hidden below.
                    Utils.setRippleBackground(holder1.ratingStar5, videoObject.getColor());
                    Utils.setRippleBackground(holder1.ratingStar4, videoObject.getColor());
                    Utils.setRippleBackground(holder1.ratingStar3, videoObject.getColor());
                    Utils.setRippleBackground(holder1.ratingStar1, videoObject.getColor());
                    Utils.setRippleBackground(holder1.ratingStar2, videoObject.getColor());

                    // With a videoId, stars 1 to 3 are always shown and every star gets a listener
                    // built with the video or the adapter; stars 4 and 5 are then shown one at a
                    // time.
                    if (reelLink != null && !reelLink.isEmpty()) {
                        holder1.ratingStar1.setVisibility(View.VISIBLE);
                        holder1.ratingStar2.setVisibility(View.VISIBLE);
                        holder1.ratingStar3.setVisibility(View.VISIBLE);
                        holder1.ratingStar1.setOnClickListener(new FacebookShareClickListener(this, videoObject));
                        holder1.ratingStar2.setOnClickListener(new TwitterShareClickListener(this, videoObject));
                        holder1.ratingStar3.setOnClickListener(new EmailShareClickListener(this, videoObject));
                        holder1.ratingStar5.setOnClickListener(new ShareReelLinkClickListener(this));
                        holder1.ratingStar4.setOnClickListener(new ShareVideoClickListener(this, videoObject));

                        // ReelContentProvider decides which one appears: without the videoId star
                        // 4 (comment icon) shows, and with it star 5 (share icon) shows instead.
                        if (!ReelContentProvider.hasVideo(reelLink)) {
                            holder1.ratingStar4.setVisibility(View.VISIBLE);
                            holder1.ratingStar5.setVisibility(View.GONE);
                        } else {
                            holder1.ratingStar4.setVisibility(View.GONE);
                            holder1.ratingStar5.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder1.ratingStar3.setVisibility(View.GONE);
                        holder1.ratingStar1.setVisibility(View.GONE);
                        holder1.ratingStar2.setVisibility(View.GONE);
                        holder1.ratingStar4.setVisibility(View.GONE);
                        holder1.ratingStar5.setVisibility(View.GONE);
                    }
                    holder1.contentContainer.setVisibility(View.VISIBLE);
                }
                break;

            case 2: // comments header holder
                final CommentRecyclerAdapter.CommentHeaderViewHolder holder2 = (CommentRecyclerAdapter.CommentHeaderViewHolder) holder;
                holder2.headerContainer.setVisibility(View.VISIBLE);
                Object video2 = videos.get(position);
                // Header text comes from commentCount, so the count only changes on screen after
                // setCommentCount triggers a rebind.
                holder2.titleView.setText("Comments (" + commentCount + ")");
                // The adapter, selection and listener are applied again on every bind, so a
                // recycled header shows the current sortPosition.
                holder2.sortSpinner.setAdapter(sortAdapter);
                holder2.sortSpinner.setSelection(sortPosition);
                holder2.sortSpinner.setOnItemSelectedListener(new SortSelectionListener(this));

                break;
            case 3: // add comment holder
                CommentRecyclerAdapter.AddCommentViewHolder holder3 = (CommentRecyclerAdapter.AddCommentViewHolder) holder;
                // Shows the signed-in user's avatar as a circle, or the default circle when there
                // is no user.
                if (MisaLinApplication.hasUser()) {
                    Utils.loadCircleImage(MisaLinApplication.getUser().profileImage, holder3.avatarView);
                } else {
                    holder3.avatarView.setImageResource(R.drawable.default_circle);
                }
                holder3.commentInput.setOnClickListener(new WriteCommentClickListener(this));

                break;
            case 4: // comment holder
                Object video4 = videos.get(position);
                // Only Comment items are bound; any other item with layoutType 4 leaves the
                // recycled row as it was.
                if (video4 instanceof Comment) {
                    final Comment comment = (Comment) video4;
                    final CommentRecyclerAdapter.CommentViewHolder holder4 = (CommentRecyclerAdapter.CommentViewHolder) holder;
                    Utils.loadCircleImage(comment.profileImage, holder4.avatarView);

                    // bodyView receives the relative time from the timestamp and titleView the
                    // comment text.
                    holder4.authorView.setText("@" + comment.authorName);
                    holder4.bodyView.setText(Utils.timeAgo(comment.timestamp));
                    holder4.titleView.setText(comment.text);

                    // Resets what toggleCommentExpansion may have changed on a recycled holder:
                    // wrap-content width, height back to thumbnailSize, progress hidden and the
                    // collapsed flag.
                    holder4.videoContainer.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    holder4.videoContainer.getLayoutParams().height = thumbnailSize;
                    holder4.progressBar.setVisibility(View.GONE);
                    holder4.expanded = false;
                    // Pinned comments get a long-press listener built with the row position; every
                    // other comment gets one built with the comment itself.
                    if (comment.pinned) {
                        holder4.headerLayout.setOnLongClickListener(new CommentLongClickListener(this, position));
                    } else {
                        holder4.headerLayout.setOnLongClickListener(new FlagLongClickListener(this, comment));
                    }
                    switch (comment.mediaType) {
                        // Media type 3222 shows a still image with no play button; tapping it
                        // toggles the row's expanded size.
                        case 3222:
                            holder4.imageView.getLayoutParams().height = thumbnailSize;
                            holder4.coverImage.getLayoutParams().height = thumbnailSize;
                            holder4.playButton.setVisibility(View.GONE);
                            holder4.imageView.setVisibility(View.VISIBLE);
                            holder4.videoContainer.setVisibility(View.VISIBLE);
                            holder4.videoView.setVisibility(View.GONE);
                            // Asks for an image three times the thumbnail height, e.g. 202 × 3 =
                            // 606; a ready bitmap is used directly, otherwise the URL is loaded
                            // into both image views.
                            Image image = comment.getImageAt(Math.round(thumbnailSize * THUMBNAIL_SCALE));
                            if (image != null && image.bitmap != null) {
                                holder4.imageView.setImageBitmap(image.bitmap);
                                holder4.coverImage.setImageBitmap(image.bitmap);
                            } else if (image != null) {
                                Utils.loadImage(image.url, holder4.imageView);
                                Utils.loadImage(image.url, holder4.coverImage);
                            }
                            holder4.coverImage.requestLayout();
                            holder4.imageView.requestLayout();

                            holder4.imageView.setOnClickListener(new CommentToggleClickListener(this, holder4));
                            break;
                        // Media type 3223 shows the thumbnail with a play button; taps go to the
                        // play listener instead of the toggle.
                        case 3223:
                            if (holder4 == null) Log.logWarning("holderNull");
                            else if (holder4.imageView == null) Log.logWarning("ivComment = null");

                            holder4.imageView.getLayoutParams().height = thumbnailSize;
                            holder4.coverImage.getLayoutParams().height = thumbnailSize;
                            final Image image2 = comment.getImageAt(Math.round(thumbnailSize * THUMBNAIL_SCALE));

                            holder4.imageView.setVisibility(View.VISIBLE);
                            holder4.playButton.setVisibility(View.VISIBLE);
                            holder4.videoContainer.setVisibility(View.VISIBLE);
                            holder4.videoView.setVisibility(View.GONE);

                            holder4.videoView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder4.videoView.getLayoutParams();
                            // The inline video view is centered in the container, ready for when
                            // it is made visible.
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                            final int idealWidth = Math.round(THUMBNAIL_SCALE * thumbnailSize * 1.777777f);
                            final String videoUrl = comment.selectRendition(9999999999L, context);

                            // The chosen rendition URL is stored on the holder, which the play
                            // listener is built with.
                            holder4.videoUrl = videoUrl;

                            if (image2 != null && image2.bitmap != null) {
                                holder4.imageView.setImageBitmap(image2.bitmap);
                                holder4.coverImage.setImageBitmap(image2.bitmap);
                            } else if (image2 != null) {
                                Utils.loadImage(image2.url, holder4.imageView);
                                Utils.loadImage(image2.url, holder4.coverImage);
                            }

                            holder4.coverImage.requestLayout();
                            holder4.imageView.requestLayout();

                            holder4.imageView.setOnClickListener(new PlayVideoClickListener(this, holder4));
                            break;
                        // Comments whose media type is neither value hide the whole media
                        // container.
                        default: // no image or video to show
                            holder4.videoContainer.setVisibility(View.GONE);
                            break;
                    }
                }

                break;
            case 5: // slideshow holder
                SlideshowViewHolder holder5 = (SlideshowViewHolder) holder;
                // The slideshow shows the parentList of its row item, not the adapter's video
                // list.
                VideoList videoList = videos.get(position).parentList;

                // pageScale sets how many pages fit across: large tablets 2.5 in landscape and
                // 1.33 in portrait, tablets 2 and 1.5, phones 1 (one full-width page).
                if (Config.isLargeTablet) {
                    holder5.pageIndicator.setRadius(Utils.dpToPx(7, holder5.viewPager.getContext()));

                    if (holder5.container.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        pageScale = 2.5f;
                    } else {
                        pageScale = 1.33f;
                    }
                } else if (Config.isTablet) {
                    holder5.pageIndicator.setRadius(Utils.dpToPx(7, holder5.viewPager.getContext()));

                    if (holder5.container.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // tablet
                        pageScale = 2f;
                    } else {
                        pageScale = 1.5f;
                    }
                } else {
                    holder5.pageIndicator.setRadius(Utils.dpToPx(7, holder5.viewPager.getContext()));
                    pageScale = 1;
                }
                float containerWidth;

                // The container's longer side is used in landscape and its shorter side in
                // portrait; before the container is laid out both sides are 0, which makes every
                // size below 0.
                if (holder5.container.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    containerWidth = Math.max(holder5.container.getWidth(), holder5.container.getHeight());
                else
                    containerWidth = Math.min(holder5.container.getWidth(), holder5.container.getHeight());
                // Page height is the page width at 16:9 plus a bottom margin; a 2048 wide
                // landscape tablet with pageScale 2 gives 1024 / 1.7778 = 576 plus the margin.
                float newHeight = (containerWidth / pageScale / (16 / 9f)) + holder5.container.getContext().getResources().getDimension(R.dimen.slideshow_bottom_margin);
                float newWidth = containerWidth / pageScale;

                holder5.viewPager.removeAllViews();
                holder5.viewPager.getLayoutParams().height = Math.round(newHeight);
                holder5.viewPager.setClipToPadding(false);

                // Equal side padding with clipToPadding off centers the current page and lets its
                // neighbours show; in that example (2048 − 1024) / 2 = 512 on each side.
                int horizontalPadding = Math.round((containerWidth - newWidth) / 2);
                holder5.viewPager.setPadding(horizontalPadding, 0, horizontalPadding, 0);

                holder5.viewPager.setOffscreenPageLimit(1);

                if (videoList != null && !videoList.isEmpty()) {
                    // A new pager adapter is built on every bind from the current list.
                    holder5.pagerAdapter = new SlideShowPagerAdapter(LayoutInflater.from(holder5.viewPager.getContext()), videoList);
                    holder5.viewPager.setAdapter(holder5.pagerAdapter);
                    holder5.pageIndicator.setViewPager(holder5.viewPager);
                    // Starts at page size × 100, e.g. 500 for five slides, rather than at 0.
                    holder5.viewPager.setCurrentItem(videoList.size() * 100, true);
                    break;
                } else {
                    // An empty or missing list hides the whole slideshow row.
                    holder5.itemView.setVisibility(View.GONE);
                }
                break;

            case 6: // author card holder

                final CommentRecyclerAdapter.AuthorViewHolder holder6 = (CommentRecyclerAdapter.AuthorViewHolder) holder;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    holder6.webView.clearView();
                } else {
                    holder6.webView.loadUrl("about:blank");
                }
                // The author card shows the adapter's video caption as set by setVideo, whatever
                // item is at this position.
                String cardHtml = video.caption;
                holder6.webView.getSettings().setJavaScriptEnabled(true);
                holder6.webView.getSettings().setAllowFileAccess(false);
                holder6.webView.getSettings().setUseWideViewPort(false);
                holder6.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                holder6.webView.loadDataWithBaseURL("http://www.mediahub.example/", cardHtml, "text/html", "utf-8", "http://www.mediahub.example");


                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos != null ? videos.size() : 0;
    }

    /**
     * Clearing the cached description holder makes the next type 1 request inflate a fresh
     * description view for the new video.
     */
    public final void setVideo(TvVideo video) {
        descriptionHolder = null;
        this.video = video;

    }

    /**
     * Flips a comment row between collapsed and expanded sizes: the container height is animated
     * to three times its height when collapsed, or to a third of it when expanded, so 202 becomes
     * 606 and then 202 again. The inline video view is hidden and the thumbnail shown first, and a
     * view Animation runs on both image views alongside the height animator.
     */
    public final void toggleCommentExpansion(final CommentRecyclerAdapter.CommentViewHolder holder, boolean expandIfPlaying) {
        holder.videoContainer.setClipChildren(true);
        holder.videoView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        final int maxHeight = holder.imageView.getMeasuredHeight();
        final float idealHeight = holder.coverImage.getMeasuredHeight();


        // Both animations are built with the cover image's measured height; collapse is the
        // default and is swapped for expand when the row is currently collapsed.
        Animation widthAnimation = new ExpandAnimation(this, idealHeight, holder);
        Animation heightAnimation = new CollapseAnimation(this, idealHeight, holder);

        ValueAnimator valueAnimator = null;

        if (holder.expanded) {
            Log.logWarning("OnClick holder expanded");
            holder.videoContainer.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            valueAnimator = ValueAnimator.ofInt(holder.videoContainer.getHeight(), Math.round(holder.videoContainer.getHeight() / 3f));

        } else {
            Log.logWarning("OnClick holder NOT expanded");
            valueAnimator = ValueAnimator.ofInt(holder.videoContainer.getHeight(), Math.round(holder.videoContainer.getHeight() + (holder.videoContainer.getHeight() * 2f)));


            heightAnimation = widthAnimation;

        }
        // The flag is flipped before the animations start, so a second tap during the 350 ms run
        // reverses direction from the current height.
        holder.expanded = !holder.expanded;

        heightAnimation.setDuration(350);
        heightAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        holder.videoContainer.setClipChildren(true);
        // expandIfPlaying is passed to the animation listener, which receives the holder when the
        // animation ends.
        heightAnimation.setAnimationListener(new ToggleAnimationListener(this, holder, expandIfPlaying));

        valueAnimator.setDuration(350);
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        // The update listener receives each animated int value together with the holder.
        valueAnimator.addUpdateListener(new HeightAnimatorUpdateListener(this, holder));
        valueAnimator.start();
        holder.imageView.setAnimation(heightAnimation);
        // The same Animation object is set on both image views and started once, so they move
        // together.
        holder.coverImage.setAnimation(heightAnimation);
        heightAnimation.start();

    }

    /**
     * Stores the count and asks every header row (layoutType 2) to rebind; indexOf gives the first
     * position holding an equal element.
     */
    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        for(Video video : videos){
            if(video.layoutType == 2 ){
               notifyItemChanged(videos.indexOf(video));
            }
        }

    }

    /**
     * Only stores the value; it shows when the header is next bound.
     */
    public final void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    /**
     * Holds one comment row; each instance adds its own CommentVideoView to the media container,
     * so the video view exists even for rows whose layout has none.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        final CommentRecyclerAdapter adapter;
        ImageView playButton;
        ImageView imageView;
        CommentVideoView videoView;
        RelativeLayout videoContainer;
        ImageView coverImage;
        RelativeLayout headerLayout;
        RelativeLayout headerContainer;
        TextView titleView;
        TextView authorView;
        RelativeLayout commentContainer;
        ImageView avatarView;
        TextView bodyView;
        ProgressBar progressBar;
        String videoUrl;
        /**
         * Tracks the toggle direction for toggleCommentExpansion and is reset to collapsed on
         * every bind.
         */
        boolean expanded = false;

        public CommentViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rlHeader);
            titleView = (TextView) itemView.findViewById(R.id.tv_comment_title);
            authorView = (TextView) itemView.findViewById(R.id.tv_comment_author);
            imageView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            playButton = (ImageView) itemView.findViewById(R.id.ivPlayButton);
            // Created in code from the adapter's context, so the adapter field must be set above
            // this line.
            videoView = new CommentVideoView(adapter.context);
            videoContainer = (RelativeLayout) itemView.findViewById(R.id.rlContent);
            videoContainer.addView(videoView);
            coverImage = (ImageView) itemView.findViewById(R.id.ivCoverImage);
            headerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_comment_header);
            commentContainer = (RelativeLayout) itemView.findViewById(R.id.rlAddComment);
            avatarView = (ImageView) itemView.findViewById(R.id.ivCommentAvatar);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbVideo);
            bodyView = (TextView) itemView.findViewById(R.id.tv_comment_body);
        }
    }

    /**
     * Holds the comments header row: its title and the sort spinner that onBindViewHolder refills
     * on each bind.
     */
    public static class CommentHeaderViewHolder extends RecyclerView.ViewHolder{

        final CommentRecyclerAdapter adapter;
        Spinner sortSpinner;
        RelativeLayout headerContainer;
        TextView titleView;

        public CommentHeaderViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            sortSpinner = (Spinner) itemView.findViewById(R.id.s_sort);
            headerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_comment_header);
            titleView = (TextView) itemView.findViewById(R.id.tv_comment_header);
        }
    }

    /**
     * Holds the spacer row; it has no views to bind.
     */
    public static class BottomPaddingViewHolder extends RecyclerView.ViewHolder{

        final CommentRecyclerAdapter adapter;

        public BottomPaddingViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }
    }

    /**
     * Holds the author card row, whose WebView shows the caption of the video passed to setVideo.
     */
    public static class AuthorViewHolder extends RecyclerView.ViewHolder{

        final CommentRecyclerAdapter adapter;
        WebView webView;
        FrameLayout frameLayout;

        public AuthorViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            frameLayout = (FrameLayout) itemView.findViewById(R.id.fl_author_container);
            webView = (WebView) itemView.findViewById(R.id.wbAuthorView);
        }
    }

    /**
     * Callback for a chosen sort option.
     */
    public interface OnSortCommentListener {
        void onSortSelected(int id);
    }

    /**
     * Holds the single description card; constructing it registers it with the adapter, which is
     * what lets onCreateViewHolder return the same holder later.
     */
    public static class DescriptionViewHolder extends RecyclerView.ViewHolder {

        final CommentRecyclerAdapter adapter;
        View headerView;
        ImageView ratingStar1;
        ImageView ratingStar2;
        ImageView ratingStar3;
        ImageView ratingStar4;
        ImageView ratingStar5;
        TextView ratingText;
        TextView nameView;
        ImageView iconView;
        TextView titleView;
        boolean loaded = false;
        TextView dateView;
        WebView descriptionWebView;
        boolean expanded = false;
        RelativeLayout contentContainer;
        TextView subtitleView;
        TextView footerText;
        View footerView;

        public DescriptionViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.adapter.descriptionHolder = this;
            headerView = itemView.findViewById(R.id.l_description_header_container);
            footerView = itemView.findViewById(R.id.l_description_footer_container);
            iconView = (ImageView) itemView.findViewById(R.id.iv_description_rel_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_description_rel_title);
            ratingStar1 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_1);
            ratingStar2 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_2);
            ratingStar3 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_3);
            ratingStar4 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_4);
            ratingStar5 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_5);
            ratingText = (TextView) itemView.findViewById(R.id.tv_description_rating_text);
            contentContainer = (RelativeLayout) itemView.findViewById(R.id.rl_description_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_collection_date);
            descriptionWebView = (WebView) itemView.findViewById(R.id.wb_description);
            nameView = (TextView) itemView.findViewById(R.id.tv_description_rel_name);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_description_rel_subtitle);
            // Star 4 gets the comment icon, star 5 the share icon and star 3 the flag icon from
            // the static drawables the adapter constructor loaded; stars 1 and 2 keep their layout
            // images.
            ratingStar4.setImageDrawable(CommentRecyclerAdapter.commentIcon);
            ratingStar5.setImageDrawable(CommentRecyclerAdapter.shareIcon);
            ratingStar3.setImageDrawable(CommentRecyclerAdapter.flagIcon);
            // All link taps in the description go through the adapter's shared LinkWebViewClient.
            descriptionWebView.setWebViewClient(adapter.webViewClient);
            footerText = (TextView) itemView.findViewById(R.id.tv_description_footer_text);
        }
    }

    /**
     * Holds the invisible frame row whose height the adapter sets to frameHeight.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder{

        final CommentRecyclerAdapter adapter;
        FrameLayout frame;

        public FrameViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            frame = (FrameLayout) itemView.findViewById(R.id.fl_frame_container);
        }
    }

    /**
     * Routes link taps in the description WebView out to activities rather than navigating inside
     * the view.
     */
    static class LinkWebViewClient extends WebViewClient {
    	final CommentRecyclerAdapter adapter;
	
    	LinkWebViewClient(CommentRecyclerAdapter adapter) {
    		this.adapter = adapter;
    	}
	
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
    		// URLs containing the site host used as the base URL are opened as ACTION_VIEW in
    		// MainActivity; any other URL goes to whatever app handles ACTION_VIEW for it.
    		if (url.contains("mediahub.example")) {
    			Intent launchNewIntent = new Intent(adapter.context, MainActivity.class);
    			launchNewIntent.setAction(Intent.ACTION_VIEW);
    			launchNewIntent.setData(Uri.parse(url));
    			ActivityCompat.startActivities(adapter.context, new Intent[] { launchNewIntent });
    		} else {
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    			adapter.context.startActivity(intent);
    		}
    		// Returning true tells the WebView it should not load the URL itself.
    		return true;
    	}
    }

    /**
     * Holds the comment input row: the user's avatar and a text field whose click listener is set
     * on each bind.
     */
    public static class AddCommentViewHolder extends RecyclerView.ViewHolder {

        final CommentRecyclerAdapter adapter;
        ImageView avatarView;
        EditText commentInput;
        RelativeLayout container;

        public AddCommentViewHolder(CommentRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            container = (RelativeLayout) itemView.findViewById(R.id.rlAddComment);
            avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
            commentInput = (EditText) itemView.findViewById(R.id.etAddComment);
        }
    }
}
