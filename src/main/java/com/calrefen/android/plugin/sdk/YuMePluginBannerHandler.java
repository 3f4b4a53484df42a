/*
 * Handles one banner ad view from its playlist response to its removal. A response string is
 * parsed into playlist items, and the first item becomes currentBanner. Its best asset is chosen,
 * and an ad widget is built for an image, MRAID or VPAID creative and added to the host view's
 * parent. Widget callbacks then go to the tracking sender and the SDK event notifier, and most of
 * them read currentBanner. The refresh cycle uses shared state: canRefreshBannerAd sets
 * refreshCompleted, collapse or browser dismissal then removes the ad and asks the adapter for a
 * new banner, and onAdRemoved clears the flag and adStatus.
 */
package com.calrefen.android.plugin.sdk;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calrefen.android.plugin.banner.YuMeAdWidget;
import com.calrefen.android.plugin.banner.YuMeAdWidgetDelegate;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.banner.YuMeAdView;
import com.calrefen.android.sdk.banner.YuMeBannerType;

import java.util.ArrayList;
import java.util.Map;

public class YuMePluginBannerHandler implements YuMeAdWidgetDelegate.ActivityListener,
		YuMeAdWidgetDelegate.FeatureSupportHandler, YuMeAdWidgetDelegate.InternalBrowserListener,
		YuMeAdWidgetDelegate.RequestListener, YuMeAdWidgetDelegate.RichMediaListener, YuMeBannerHandlerInterface {

	/**
	 * One logger shared by every handler instance, so messages from different banner views are
	 * told apart by the bannerViewId tag.
	 */
	private static PluginLogger logger = PluginLogger.getInstance();

	/**
	 * Host view whose activity, layout params, size limits, banner type and parent are used to
	 * build and place the widget.
	 */
	private YuMeAdView adView;
	/**
	 * Supplies the parser, rich media loader, tracking sender, event notifier, adapter and shared
	 * response state; most callbacks dereference it.
	 */
	private PluginContext pluginContext;
	/**
	 * Unique id of the banner view, added to debug messages through
	 * getMsgAppendedWithBannerHandle.
	 */
	private int bannerViewId;

	private BannerPlaylistParser bannerParser = null;
	/**
	 * Last parsed playlist; only its first item is ever shown.
	 */
	private ArrayList<BannerPlaylistItem> playlistItems;
	/**
	 * Banner being shown; it decides which assets qualify and supplies tracking data to every
	 * tracking callback.
	 */
	private BannerPlaylistItem currentBanner = null;

	/**
	 * Widget currently showing the creative; it is replaced each time a new playlist item or rich
	 * media content is played.
	 */
	private YuMeAdWidget adWidget = null;
	/**
	 * Set once canRefreshBannerAd finds a widget; while set, collapse or browser dismissal
	 * triggers a refresh and removeAd reports a successful AD_COMPLETED.
	 */
	private boolean refreshCompleted = false;

	// Ad prepare related
	AdResponseStatus adStatus = AdResponseStatus.NONE;

	/**
	 * Constructor
	 */
	public YuMePluginBannerHandler() {
		// Leaves pluginContext null, so any method that notifies, tracks or parses needs the
		// four-argument constructor instead.
		pluginContext = null;
	}

	/**
	 * Constructor
	 * @param pluginContext
	 * @param layout
	 */
	public YuMePluginBannerHandler(PluginContext pluginContext, YuMeAdView adView, FrameLayout layout, int bannerViewId) {
		this.pluginContext = pluginContext;
		this.adView = adView;
		this.bannerViewId = bannerViewId;
	}


	/**
	 * This is component where Playlist got and initiated. In this method
	 *                        we pass the playlist to the parser component.
	 * @param bannerResponseStr Parameter gives the playlist response
	 */

	public void handleBannerPlaylistResponse(String bannerResponseStr) {
			// Tags the debug line with this view's id so interleaved logs from several banners can
			// be separated.
			logger.debug(YuMePluginBannerHandler.getMsgAppendedWithBannerHandle("YuMePluginBannerHandler:handleBannerPlaylistResponse $$$$$$$$$$$$$$$$$$$", bannerViewId));
		if (bannerParser != null) {
			bannerParser = null;
		}
		// Replaces any earlier parser with a new one bound to pluginContext, then parses the
		// string as a banner block.
		bannerParser = new BannerPlaylistParser(pluginContext);
		bannerParser.parse(bannerResponseStr, YuMeAdBlockType.BANNER, false);
	}

	/**
	 * This will get triggered once Banner response is received.
	 * Creates a parser and
	 *
	 * @param response Parameter gives the playlist response
	 */
	@Override
	public void didBannerResponseReceived(String response) {
		// Same parse path as handleBannerPlaylistResponse, used when the response arrives through
		// the banner handler interface.
		bannerParser = null;
		bannerParser = new BannerPlaylistParser(pluginContext);
		bannerParser.parse(response, YuMeAdBlockType.BANNER, false);

	}

	/**
	 * This will get triggered when Banner request Fails
	 *
	 */

	@Override
	public void didBannerResponseFailed() {
		// Reports the failed request as AD_NOT_READY followed by AD_COMPLETED, both with
		// REQUEST_FAILED.
		notifyAdAbsentAndCompletedEvents(YuMeAdStatus.REQUEST_FAILED, "Banner Request Error.");
	}


	/**
	 * This method receives the banner playlist from the  playlist parser and creates Bannerwidget
	 * and passes the flightItem fetched from playlist to it.
	 *
	 * @param bannerPlaylistItems A list of banner item in an array
	 */
	@Override
	public void handleParsedBannerPlaylist(ArrayList<BannerPlaylistItem> bannerPlaylistItems) {
		// Takes the first item of the parsed playlist, fills in its content URL, announces
		// AD_READY_TO_PLAY and builds a widget for its creative type; a null list reports a
		// parsing failure instead.
		BannerPlaylistItem banner = null;
		String content = null;
		if (bannerPlaylistItems != null) {

			if(playlistItems!=null)
				playlistItems=null;

			playlistItems = bannerPlaylistItems;

			// Parsing is finished once the list is delivered, so the parser reference is dropped.
			clearBannerParser();

			currentBanner = null;

			// An empty list leaves currentBanner null, which the next check reports as an absent
			// creative.
			if(playlistItems != null && !playlistItems.isEmpty()) {
				currentBanner = playlistItems.get(0);
			}

			if(currentBanner ==null){
				pluginContext.state.status = AdResponseStatus.CREATIVE_ABSENT;
					notifyAdAbsentAndCompletedEvents(YuMeAdStatus.REQUEST_FAILED, "No Banner Received.");
					return;
			}

			banner = currentBanner;
			// currentBanner is set before asset selection because getIndexOfRequiredBannerAssets
			// reads its ad type.
			ArrayList<BannerAsset> bannerAssetsList = currentBanner.assets.getMediaFiles();

			if (bannerAssetsList != null) {
				int assetsIndex = getIndexOfRequiredBannerAssets(bannerAssetsList);
				if (assetsIndex != -1) {
					BannerAsset bannerAsset = bannerAssetsList.get(assetsIndex);

					if (bannerAsset != null) {
						// The primary URL is used when it is non-empty, otherwise the fallback;
						// with no qualifying asset, content stays null.
						content = bannerAsset.getPrimaryUrl();
						if (!YuMeStringUtil.isNotEmpty(content))
							content = bannerAsset.getFallbackUrl();
					}
				}
			}

			logger.debug("Selected Banner Url: "+content+"(Banner View: "+adView+")");

			banner.contentUrl = content;
			// Readiness is reported before the widget is built, so it is sent even when the
			// creative later fails to load.
			notifyBannerEvent(YuMeAdEvent.AD_READY_TO_PLAY, YuMeAdStatus.NONE, null);

			if(currentBanner.isImageAd){

				 	String adUrl = currentBanner.contentUrl;


				 	// Image creatives get a plain widget whose click tag is the banner's
				 	// click-through URL when one is present.
				 	adWidget = new YuMeAdWidget(adView.activity);
					adWidget.setAdType("IMAGE");
					adWidget.setImageAdUrl(adUrl);
					if(currentBanner != null && currentBanner.tracking !=null ) {
						if (YuMeStringUtil.isNotEmpty(currentBanner.tracking.getClickThrough())) {
							adWidget.setImageClickTag(currentBanner.tracking.getClickThrough());
						}

					}

					adWidget.setHASupportedByDevice(false);



					// The handler registers itself for every listener so widget events come back
					// to the tracking callbacks below.
					adWidget.setRequestListener(this);
					adWidget.setActivityListener(this);
					adWidget.setInternalBrowserListener(this);
					adWidget.setRichMediaListener(this);

					// The widget reuses the host view's RelativeLayout params and is added to the
					// same parent, so it takes the host's position as a sibling.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
					adWidget.setLayoutParams(layoutParams);

					if (adView != null && adView.getParent() != null) {
						((ViewGroup) adView.getParent()).addView(adWidget);
					}

			}else {

				// A banner that is neither image, MRAID nor VPAID gets no widget here, although
				// AD_READY_TO_PLAY has already been sent.
				if (currentBanner.isMraid || currentBanner.isVpaid) {

					String adUrl = currentBanner.contentUrl;
					logger.info("Banner : initRichMedia " + adUrl);

					boolean isMraidUrl;
					isMraidUrl = (adUrl.indexOf("http://") == 0) || (adUrl.indexOf("https://") == 0);

					if (isMraidUrl) {
						logger.info("Banner : getRichMediaAdContent ");
						// The loader reports back through onRichMediaPlaylistComplete, which
						// continues in playRichMediaAd.
						pluginContext.richMediaLoader.load(adUrl, false, this);
					} else {
						playRichMediaAd(adUrl);
					}

				}

			}
		}
		else
			{
			// A null list means parsing failed, reported as REQUEST_FAILED with its own message.
			clearBannerParser();
			notifyAdAbsentAndCompletedEvents(YuMeAdStatus.REQUEST_FAILED, "Banner Response Parsing Failed.");
		}

	}


	/**
	 * Return true when the required banner assets are present
	 *
	 * @return true if required banner asset is present
	 */
	@Override
	public boolean isRequiredBannerAssetPresent(BannerPlaylistItem banner) {

		// Also sets currentBanner to the checked banner, because asset selection depends on its
		// image, MRAID or VPAID flags.
		if (banner != null) {
			currentBanner = banner;

			if (banner.assets != null) {
				ArrayList<BannerAsset> bannerAssets = banner.assets.getMediaFiles();
				int bannerAssetsIndex = getIndexOfRequiredBannerAssets(bannerAssets);

				if (bannerAssetsIndex != -1) {
					return true;
				}
			}

			return false;
		}

		return false;
	}

	/**
	 * Validates the playlist response
	 * @param banner
	 * @return
	 */
	@Override
	public boolean isValidPlaylistResponseReceived(BannerPlaylistItem banner) {
		// Serves the banner only when the first media file's placement type matches the view's
		// banner type, ignoring case: "interstitial" needs an INTERSTITIAL view and "inline" an
		// INLINE one.
		boolean bCanServeBannerAd = false;

		// Stays empty when any link in the asset chain is missing, so neither branch matches and
		// the result is false.
		String placementType = "";

		if(banner != null && banner.assets != null && banner.assets.getMediaFiles() != null && banner.assets.getMediaFiles().size() > 0 && banner.assets.getMediaFiles().get(0).getDisplayPlacementType()!=null)
			placementType = banner.assets.getMediaFiles().get(0).getDisplayPlacementType();

		if(placementType.equalsIgnoreCase("interstitial") && adView.eBannerType.equals(YuMeBannerType.INTERSTITIAL))	{
			bCanServeBannerAd = true;
			}
		else if(placementType.equalsIgnoreCase("inline") && adView.eBannerType.equals(YuMeBannerType.INLINE))  {
			bCanServeBannerAd = true;
		}


		if(!bCanServeBannerAd)
				logger.info("bCanServeBannerAd "+ bCanServeBannerAd + "user preference and ad response are NOT matching");
		else
				logger.info("bCanServeBannerAd "+ bCanServeBannerAd + "user preference and ad response are matching");

		return bCanServeBannerAd;

	}


	private void clearBannerParser() {

		if (bannerParser != null) {
			bannerParser = null;
		}
	}


	/**
	 * Builds a rich media widget from fetched or inline content; empty or null content is reported
	 * as an absent creative.
	 */
	private void playRichMediaAd(String content) {

		// VPAID banners skip the placement lookup, so they are always laid out inline.
		String placementType = "inline";
		logger.info("Banner : playRichMediaAd Content " + content);

		if (content != null && YuMeStringUtil.isNotEmpty(content)) {

			if(currentBanner != null && currentBanner.assets != null && currentBanner.assets.getMediaFiles() != null && currentBanner.assets.getMediaFiles().size() > 0 && !currentBanner.isVpaid && currentBanner.assets.getMediaFiles().get(0).getDisplayPlacementType()!=null)
				placementType = currentBanner.assets.getMediaFiles().get(0).getDisplayPlacementType();


			if (placementType.equalsIgnoreCase("interstitial")) {
				// Interstitials cover the whole screen, sized from the system display metrics
				// rather than the host view.
				adWidget = new YuMeAdWidget(adView.activity, true);

				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;

				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
				adWidget.setLayoutParams(layoutParams);

			} else {
				adWidget = new YuMeAdWidget(adView.activity);

				// Each inline bound is the larger of the view's current size and its configured
				// maximum; for example, a width of 320 against a maximum of 300 gives 320.
				adWidget.maxWidth = (adView.getWidth() > adView.maxWidth ? adView.getWidth() : adView.maxWidth);
				adWidget.maxHeight = (adView.getHeight() > adView.maxHeight ? adView.getHeight() : adView.maxHeight);

				RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				// The host's margins are copied so the widget knows where the view starts in its
				// parent.
				adWidget.viewLeft = adViewParams.leftMargin;
				adWidget.viewTop = adViewParams.topMargin;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				if (layoutParams != null)
					logger.info("layoutParams1 " + layoutParams.leftMargin + " " + layoutParams.topMargin + " " + layoutParams.rightMargin + " " + layoutParams.bottomMargin);
				adWidget.setLayoutParams(layoutParams);
			}

			// An alpha of zero makes the widget's background fully transparent.
			adWidget.setBackgroundColor(0X00FF0000);

			// MRAID creatives show a close button; VPAID ones do not and also receive the banner's
			// creative settings data when present.
			if (currentBanner.isMraid) {
				adWidget.setAdType("MRAID");
				adWidget.setShowCloseButton(true);

			} else if (currentBanner.isVpaid) {
				adWidget.setAdType("VPAID");
				adWidget.setShowCloseButton(false);

				if (currentBanner.settings != null) {
					adWidget.setVastAdCreativeData(currentBanner.settings.getData());
				}
			}

			adWidget.setRichMediaAdContent(content);
			adWidget.setHASupportedByDevice(false);



			adWidget.setRequestListener(this);
			adWidget.setActivityListener(this);
			adWidget.setInternalBrowserListener(this);
			adWidget.setRichMediaListener(this);
			// Only rich media widgets get the feature support handler, which answers the
			// shouldSupport queries below.
			adWidget.setFeatureSupportHandler(this);

			if (adView != null && adView.getParent() != null) {
				((ViewGroup) adView.getParent()).addView(adWidget);
			}


		} else {
			pluginContext.state.status = AdResponseStatus.CREATIVE_ABSENT;
			notifyAdAbsentAndCompletedEvents(YuMeAdStatus.REQUEST_FAILED, "No Banner Received.");
		}
	}


	/**
	 * The result code is ignored; content is played even when the load did not succeed, and an
	 * empty result ends in the absent-creative branch.
	 */
	public void onRichMediaPlaylistComplete(String content, int  resultCode) {
		logger.info("Banner : onRichMediaPlaylistComplete ");
		playRichMediaAd(content);

	}

	/**
	 * Returns the index of the banner object required to play
	 *
	 * @return index of required banner.
	 */

	public int getIndexOfRequiredBannerAssets(ArrayList<BannerAsset> bannerAssets) {
		// Requires a non-null list and a set currentBanner. Qualifying assets have a content type
		// and a non-empty fallback URL; image banners also need "image" in the content type, MRAID
		// or VPAID banners a mime type of either "mraid" or "vpaid".
		int assetsSize = bannerAssets.size();

		int assetsIndex = -1;
		int firstMatchingIndex = -1;
		int highestPriority = 0;

		for (int index = 0; index < assetsSize; index++) {
			BannerAsset bannerAsset = bannerAssets.get(index);

			if (bannerAsset != null) {
				String contentType = bannerAsset.getContentType();

				if (contentType != null && YuMeStringUtil.isNotEmpty(bannerAsset.getFallbackUrl())) {
					boolean isContentAvailable = false;

					if (currentBanner.isImageAd) {
						if (contentType.contains("image")) {
							isContentAvailable = true;
						}
					} else if (currentBanner.isMraid || currentBanner.isVpaid) {

						if ((YuMeStringUtil.isNotEmpty(bannerAsset.getMimeType())) && ((bannerAsset.getMimeType().equalsIgnoreCase("mraid")) ||
								(bannerAsset.getMimeType().equalsIgnoreCase("vpaid")))) {
							isContentAvailable = true;
						}
					}

					if (isContentAvailable) {
						firstMatchingIndex = (firstMatchingIndex == -1) ? index : firstMatchingIndex;

						int priority = bannerAsset.getPriority();

						// Only priorities above zero can win, and ties keep the earlier index;
						// priorities 0, 3, 3 give index 1.
						if (priority > highestPriority) {
							assetsIndex = index;
							highestPriority = priority;
						}


					}
				}
			}

		}

		// No Matching priority
		if ((assetsIndex == -1) && (firstMatchingIndex >= 0)) {
			// When every qualifying asset has priority zero or less, the first qualifying one is
			// used; none at all returns -1.
			assetsIndex = firstMatchingIndex;
		}

		return assetsIndex;
	}

	/**
	 * Sends the pair of events that ends a request with no ad: AD_NOT_READY carrying the message,
	 * then AD_COMPLETED with none.
	 */
	public void notifyAdAbsentAndCompletedEvents(YuMeAdStatus status, String msg) {
		String adStatusStr = null;
		if (adStatus != AdResponseStatus.NONE) {
			adStatusStr = Integer.toString(adStatus.getCode());
		}

		// When adStatus holds a value other than NONE, its numeric code replaces the given text.
		msg = adStatusStr != null ? adStatusStr : msg;

		notifyBannerEvent(YuMeAdEvent.AD_NOT_READY, status, msg);
		notifyBannerEvent(YuMeAdEvent.AD_COMPLETED, status, null);
	}

	/**
	 * Delivers banner Event stuff to client through callback
	 *
	 * @param type
	 * @param status
	 * @param data
	 */
	public void notifyBannerEvent(YuMeAdEvent type, YuMeAdStatus status, String data) {
		String message = "Notifying Banner Event to SDK: " + type + " adStatus " + status + " event info " + data;
		logger.debug(YuMePluginBannerHandler.getMsgAppendedWithBannerHandle(message, bannerViewId));
		logger.info("notifyBannerEvent inside pluging event " + type + " adStatus : " + status + " event info : " + data);
		// Delivery happens here; both log lines only describe the event.
		pluginContext.eventNotifier.notifyEvent(type, status, data);
	}

	/**
	 * For message "x" and id 7 this returns "########## x{{{BannerViewUniqueId :7}}} ##########".
	 */
	public static String getMsgAppendedWithBannerHandle(String message, int bannerViewId) {
		return ("########## "+message+"{{{BannerViewUniqueId :"+bannerViewId+"}}} ##########");
	}


	/**
	 * Removes the current ad and asks the adapter for a new banner, but only when the widget
	 * allows a refresh.
	 */
	private void refreshAd() {

		logger.info("Banner Refresh : refreshAd() Invoked (inside YuMePluginBannerHandler.java) ");
		if (adWidget.canRefreshAd())
		{
			// Removal comes first so AD_COMPLETED for the old ad is sent before the new request
			// starts.
			removeAd();
			logger.info("Banner Refresh : refreshAd() Invoked (inside YuMePluginBannerHandler.java) adView.canRefreshAd() : true");
			if(pluginContext!= null && pluginContext.adapterHolder != null && pluginContext.adapterHolder.adapter != null)
			pluginContext.adapterHolder.adapter.YuMePluginAdapter_RefreshBanner();
		}

	}



	/**
	 * Sends a successful AD_COMPLETED only inside a refresh cycle, then asks the widget to remove
	 * its creative.
	 */
	final void removeAd() {
		logger.info("Banner : removeAd invoked");

		if (refreshCompleted) {
			notifyBannerEvent(YuMeAdEvent.AD_COMPLETED, YuMeAdStatus.PLAYBACK_SUCCESS, "ad playback successful.");
		}

		if (adWidget != null) {
			adWidget.removeAd();
		}


	}

	/**
	 * Without a widget the answer is false and the flag is left unchanged; otherwise the flag is
	 * set before the widget is asked, and stays set even when the widget answers false.
	 */
	public boolean canRefreshBannerAd()
	{
			if(adWidget == null)
				return false;

			refreshCompleted = true;
			logger.info("Banner Refresh : canRefreshBannerAd Invoked (inside YuMePluginBannerHandler.java) ");
			return adWidget.canRefreshAd();

	}


	/**
	 * Uses the fixed CREATIVE_ABSENT code rather than adStatus, and ends with PLAYBACK_FAILED
	 * instead of REQUEST_FAILED.
	 */
	@Override
	public void onFailedToReceiveAd(YuMeAdWidget adWidget, Exception exception) {
		logger.info("Banner : onFailedToReceiveAd Exception:" + exception);
		String msg = Integer.toString(AdResponseStatus.CREATIVE_ABSENT.getCode());
		notifyBannerEvent(YuMeAdEvent.AD_NOT_READY, YuMeAdStatus.REQUEST_FAILED, msg);
		notifyBannerEvent(YuMeAdEvent.AD_COMPLETED, YuMeAdStatus.PLAYBACK_FAILED, null);

	}


	@Override
	public void onReceivedAd(YuMeAdWidget adWidget) {
		logger.info("Banner : onReceivedAd");
		// Records the impression and tells the SDK the banner is playing.
		pluginContext.trackingSender.trackEvent(TrackingEvent.ZERO, currentBanner.tracking, currentBanner.tracking);
		notifyBannerEvent(YuMeAdEvent.AD_PLAYING, YuMeAdStatus.NONE, null);
	}

	@Override
	public void onReceivedThirdPartyRequest(YuMeAdWidget adWidget, Map<String, String> properties, Map<String, String> parameters) {
		logger.info("Banner : onReceivedThirdPartyRequest" + " properties:" + properties + " paramters:" + parameters);
	}

	/**
	 * Records a click when a banner is current, forwards AD_CLICKED to the adapter listener and
	 * returns false.
	 */
	@Override
	public boolean onOpenUrl(YuMeAdWidget adWidget, String url) {
		logger.info("Banner : onOpenUrl : " + url);

		if (currentBanner != null) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.CLICK, null, currentBanner.tracking);
		}

		pluginContext.adapterHolder.adapter.YuMePluginAdapter_EventListener(null, YuMeAdEvent.AD_CLICKED, YuMeAdStatus.NONE, null);
		return false;
	}

	@Override
	public void onLeavingApplication(YuMeAdWidget adWidget) {
		logger.info("Banner : onLeavingApplication");
		// Leaving the application and detaching from the window both end the ad through removeAd.
		removeAd();
	}

	@Override
	public void onDetachedFromWindow(YuMeAdWidget adWidget) {
		logger.info("Banner : onLeavingApplication");
		removeAd();
	}

	@Override
	public void onCloseButtonClick(YuMeAdWidget adWidget) {
		logger.info("Banner : onCloseButtonClick");

		if (currentBanner != null) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.CLOSE, null, currentBanner.tracking);
		}
	}

	@Override
	public void onInternalBrowserPresented(YuMeAdWidget adWidget) {
		logger.info("Banner : onInternalBrowserPresented");
	}

	@Override
	public void onInternalBrowserDismissed(YuMeAdWidget adWidget) {
		logger.info("Banner : onInternalBrowserDismissed");
		// A refresh that was approved while the internal browser was open runs once the browser
		// closes.
		if (refreshCompleted) {
			refreshAd();
		}
	}

	@Override
	public void onExpanded(YuMeAdWidget adWidget) {
		logger.info("Banner : onExpanded");

		if (currentBanner != null) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.EXPAND, null, currentBanner.tracking);
		}
	}

	@Override
	public void onResized(YuMeAdWidget adWidget, Rect rect) {
		logger.info("Banner : onResized" + " rect:" + rect);
	}

	@Override
	public void onCollapsed(YuMeAdWidget adWidget) {
		logger.info("Banner : onCollapsed");

		// A pending refresh runs before the collapse is tracked.
		if (refreshCompleted) {
			refreshAd();
		}

		if (currentBanner != null) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.COLLAPSE, null, currentBanner.tracking);
		}
	}

	@Override
	public boolean onPlayVideo(YuMeAdWidget adWidget, String url) {
		logger.info("Banner : onPlayVideo" + " url:" + url);
		return false;
	}

	/**
	 * Every feature query and action request is answered yes.
	 */
	@Override
	public Boolean shouldSupportSMS(YuMeAdWidget adWidget) {
		return Boolean.valueOf(true);
	}

	@Override
	public Boolean shouldSupportPhone(YuMeAdWidget adWidget) {
		return Boolean.valueOf(true);
	}

	@Override
	public Boolean shouldSupportCalendar(YuMeAdWidget adWidget) {
		return Boolean.valueOf(true);
	}

	@Override
	public Boolean shouldSupportStorePicture(YuMeAdWidget adWidget) {
		return Boolean.valueOf(true);
	}

	@Override
	public boolean shouldStorePicture(YuMeAdWidget adWidget, String url) {
		return true;
	}

	@Override
	public boolean shouldAddCalendarEntry(YuMeAdWidget adWidget, String eventInfo) {
		return true;
	}

	@Override
	public void onEventProcessed(YuMeAdWidget adWidget, String eventInfo) {
		logger.info("Banner : onEventProcessed" + " request:" + eventInfo);
	}

	@Override
	public void onAdImpression(YuMeAdWidget adWidget) {
		// Impression, quartile, completion, pause, resume, invitation, close, skip and volume
		// callbacks pass currentBanner's tracking twice, so they expect a banner to be set.
		pluginContext.trackingSender.trackEvent(TrackingEvent.ZERO, this.currentBanner.tracking, this.currentBanner.tracking);

	}

	@Override
	public void onAdClickThru(YuMeAdWidget adWidget) {

		if (currentBanner != null) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.CLICK, null, currentBanner.tracking);
		}
		pluginContext.adapterHolder.adapter.YuMePluginAdapter_EventListener(null, YuMeAdEvent.AD_CLICKED, YuMeAdStatus.NONE, null);

	}

	@Override
	public void onAdVideoStart(YuMeAdWidget adWidget) {


	}

	@Override
	public void onAdVideoFirstQuartile(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.TWENTYFIVE, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdVideoMidpoint(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.FIFTY, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdVideoThirdQuartile(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.SEVENTYFIVE, this.currentBanner.tracking, this.currentBanner.tracking);

	}

	@Override
	public void onAdVideoComplete(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.HUNDRED, this.currentBanner.tracking, this.currentBanner.tracking);

	}

	@Override
	public void onAdResume(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.RESUME, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdPaused(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.PAUSE, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdUserAcceptInvitation(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.ACCEPTINVITATION, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdUserClose(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.CLOSE, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdError(YuMeAdWidget adWidget, boolean timeout) {

	}

	/**
	 * Removes the handler's own widget, not the one passed in.
	 */
	@Override
	public void onAdStopped(YuMeAdWidget adWidget) {
		this.adWidget.removeAd();
	}

	@Override
	public void onAdSkipped(YuMeAdWidget adWidget) {
		pluginContext.trackingSender.trackEvent(TrackingEvent.SKIP, this.currentBanner.tracking, this.currentBanner.tracking);
	}

	@Override
	public void onAdVolumeChange(YuMeAdWidget adWidget, boolean isMuted) {
		if (isMuted) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.MUTE, this.currentBanner.tracking, this.currentBanner.tracking);
		} else {
			pluginContext.trackingSender.trackEvent(TrackingEvent.UNMUTE, this.currentBanner.tracking, this.currentBanner.tracking);
		}
	}

	/**
	 * Counts a refresh-driven removal as complete playback, then resets the refresh flag and
	 * adStatus for the next ad.
	 */
	@Override
	public void onAdRemoved(YuMeAdWidget adWidget) {
		logger.info("Banner : bIsAdRefreshCompleted " + refreshCompleted);
		if (refreshCompleted && currentBanner != null) {
			pluginContext.trackingSender.trackEvent(TrackingEvent.HUNDRED, null, currentBanner.tracking);
		}

		logger.info("Banner : resetLocalInfo Invoked ");
		refreshCompleted = false;
		adStatus = AdResponseStatus.NONE;
	}

}
