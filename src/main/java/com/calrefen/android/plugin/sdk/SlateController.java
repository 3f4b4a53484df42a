/*
 * Turns the playlist's slate map and slate sequence into slates ready to show, and answers lookups
 * about them. load resolves each sequenced slate's media URL through context.adManager, trying an
 * image first and a video second, sets its type, gesture, overlay and visibility flags, and then
 * decides whether the ad is click-to-video. The other methods read the same slates map afterwards,
 * and getFirstSlate, getImageInfos and isClickToVideo also read the stored playlist, so load must
 * come first. getImageInfos follows the slates along their links to build the timed image list for
 * the player.
 */
package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SlateController
{
	private PluginLogger log = null;
	
	private PluginContext context = null;
	private Map<String, Slate> slates = null;
	
	private BannerPlaylistItem playlist = null;
	
	public SlateController(PluginContext context)
	{
	    this.log = PluginLogger.getInstance();
	    
	    this.context = context;
	}
	
	/**
	 * Slates not named in the sequence are left untouched; each sequenced id found in the map is
	 * processed in sequence order.
	 */
	public final void load(BannerPlaylistItem item)
	{
	    playlist = item;
	    
	    if (playlist.slateInfo != null)
	    {
	        this.slates = playlist.slateInfo.getSlates();
	    }
	    
	    if (playlist.slateInfo != null)
	    {
	        ArrayList<String> sequence = playlist.slateInfo.getSequence();
	        
	        for (int i = 0, n = sequence.size(); i < n; i++)
	        {
	            String slateid =  sequence.get(i);
	            
	            if (slateid != null)
	            {
	                // getSlate and this.slates.get return the same object, so writes through
	                // tempSlate below change slate itself.
	                Slate slate = getSlate(slateid);
	                if (slate != null)
	                {
	                    boolean isImage = false;
	                    Slate tempSlate = null;
	                    
	                    // If the slate has an image url, set it now.
	                    if ((this.slates != null) && ((tempSlate = this.slates.get(slateid)) != null))
	                    {
	                        // Get mediafile.
	                        String imageUrl = context.adManager.getImageUrl(tempSlate.source, slateid);
	                        // An image URL takes priority; a video URL is looked up only when the
	                        // image URL is empty.
	                        if (YuMeStringUtil.isNotEmpty(imageUrl))
	                        {
	                            tempSlate.mediaUrl = imageUrl;
	                            isImage = true;
	                        }
	                    }
                        
                        if (isImage)
                        {
                            slate.type = SlateType.IMAGE;
                        }
                        
                        else
                        {
                            boolean isVideo = false;
                            
                            if (this.slates != null)
                            {
                                tempSlate = this.slates.get(slateid);
                                if (tempSlate != null)
                                {
                                    // A media URL already on the slate is kept and only logged, so
                                    // a second load does not fetch the video URL again.
                                    if (tempSlate.mediaUrl == null)
                                    {
                                        // The playlist's multiplay flag chooses which adManager
                                        // lookup supplies the video URL.
                                        if (!playlist.multiplay)
                                        {
                                            tempSlate.mediaUrl = context.adManager.getVideoUrl(tempSlate.source, slateid);
                                        }
                                        else
                                        {
                                            tempSlate.mediaUrl = context.adManager.getMultiplayVideoUrl(tempSlate.source, slateid);
                                        }
                                    }
                                    else
                                    {
                                        log.info("Selected Video Url (Slate Id: " + slateid + "): " + tempSlate.mediaUrl);
                                    }
                                    
                                    if (YuMeStringUtil.isNotEmpty(tempSlate.mediaUrl))
                                    {
                                        isVideo = true;
                                    }
                                }
                            }
                            
                            // When neither lookup yields a URL, type keeps its earlier value,
                            // which is NONE for a fresh slate.
                            if (isVideo)
                            {
                                slate.type = SlateType.VIDEO;
                            }
                        }
	                    
                        // Handle Linked Slates.
                        {
                            slate.linked = hasLinkedSlate(slateid);
                        }
                        
                        // Handle Swipe.
                        {
                            boolean isSwipe = false;
                            
                            if (this.slates != null)
                            {
                                // Gesture matching ignores case, and a slate has a single gesture
                                // string, so at most one of swipe and tap is enabled.
                                if (((tempSlate = this.slates.get(slateid)) != null) && (tempSlate.getGesture() != null))
                                {
                                    if (tempSlate.getGesture().equalsIgnoreCase("swipe"))
                                    {
                                        isSwipe = true;
                                    }
                                }
                            }
                            
                            slate.swipeEnabled = isSwipe;
                        }
                        
                        // Handle Tap.
                        {
                            boolean isTap = false;
                            
                            if (this.slates != null)
                            {
                                if (((tempSlate = this.slates.get(slateid)) != null) && (tempSlate.getGesture() != null))
                                {
                                    if (tempSlate.getGesture().equalsIgnoreCase("tap"))
                                    {
                                        isTap = true;
                                    }
                                }
                            }
                            
                            slate.tapEnabled = isTap;
                        }
                        
                        // Handle Slate Overlay
                        {
                            boolean hasoverlays = false;
                            
                            HashMap<Integer, Overlay> overlays = null;
                            // Overlays count only when the map exists and is non-empty.
                            if ((slate != null) && ((overlays = slate.getOverlays()) != null) && (overlays.size() > 0))
                            {
                                hasoverlays = true;
                            }
                            
                            slate.hasOverlays = hasoverlays;
                            
                            if (slate.hasOverlays)
                            {
                                hasFlipOverlay(slate);
                                slate.cornerOverlay = hasCornerOverlay(slate);
                            }
                            
                            // Set visibility.
                            if (i == 0)
                            {
                                // The first slate in the sequence starts hidden.
                                slate.visible = false;
                            }
                        }
                        
                        // Set Visible flag.
                        {
                            // A linked slate hides its link target. For a sequence A, B with A
                            // linked to B, A is hidden as the first slate and B as A's target;
                            // slate.linked already ensures the target exists in the map.
                            if (slate.linked)
                            {
                                boolean visible = true;
                                String linkedid = null;
                                Slate linkedslate = null;
                                
                                if (hasLinkedSlate(slateid) && (slates != null))
                                {
                                    linkedid = slates.get(slateid).getLinkedId();
                                    linkedslate = getSlate(linkedid);
                                }
                                
                                if (linkedslate != null)
                                {
                                    visible = false;
                                }
                                
                                linkedslate.visible = visible;
                            }                           
                        }
	                }
	            }
	        }
	    }
	    
	    // This also runs when there is no slate info, and in that case the result is false.
	    playlist.clickToVideo = isClickToVideo();
	}
	
	/**
	 * True when any overlay is a FLIP_ACTION with the FLIP transition effect; null overlays are
	 * skipped, and a null slate or map gives false.
	 */
	private static boolean hasFlipOverlay(Slate slate)
	{
	    boolean hasFlipOverlay = false;
		
		if (slate != null)
		{
			HashMap<Integer, Overlay> overlays = slate.getOverlays();
			
			if (overlays != null)
			{
				Iterator<Map.Entry<Integer, Overlay>> itr = overlays.entrySet().iterator();
				
				while (itr.hasNext())
				{
					Overlay overlay = itr.next().getValue();
					if (overlay != null)
					{
						OverlayAction action = overlay.getType();
						YuMeTransitionEffect effect = overlay.getTransitionEffect();
						
						if ((action == OverlayAction.FLIP_ACTION) && (effect == YuMeTransitionEffect.FLIP))
						{
							hasFlipOverlay = true;
							break;
						}
						
					}
				}
			}
		}
		
		return hasFlipOverlay;
	}
	
	/**
	 * True when any overlay sits in one of the four corners; a null corner or any other Corner
	 * value does not count.
	 */
	private static boolean hasCornerOverlay(Slate slate)
	{
	    boolean hasCornerOverlay = false;
	    
	    if (slate != null)
	    {
	        HashMap<Integer, Overlay> overlays = slate.getOverlays();
	        
	        if (overlays != null)
	        {
	            Iterator<Map.Entry<Integer, Overlay>> itr = overlays.entrySet().iterator();
	            
	            while (itr.hasNext())
	            {
	                Overlay overlay = itr.next().getValue();
	                
	                if (overlay != null)
	                {
	                    Corner position = overlay.corner;
	                    if ((position != null) && (position == Corner.TOP_LEFT || position == Corner.TOP_RIGHT || position == Corner.BOTTOM_LEFT || position == Corner.BOTTOM_RIGHT))
	                    {
	                        hasCornerOverlay = true;
	                        break;
	                    }
	                    
	                }
	            }
	        }
	    }
	    
	    return hasCornerOverlay;
	}
	
	/**
	 * Returns null before load has set the map, and for an unknown id.
	 */
	public final Slate getSlate(String id)
	{
	    Slate retval = null;
	    
	    if (this.slates != null)
	    {
	        retval = slates.get(id);
	    }
	    
	    return retval;
	}
	
	/**
	 * Looks up the first id in the sequence; the result is null when there is no slate info or no
	 * map.
	 */
	final Slate getFirstSlate()
	{
	    Slate slate = null;
	    
	    if (playlist.slateInfo != null)
	    {
	        String slateid = null;
	        ArrayList<String> sequence = playlist.slateInfo.getSequence();
	        
	        if (sequence != null)
	        {
	            slateid = sequence.get(0);
	        }
	        
	        slate = (slates != null) ? slates.get(slateid) : null;
	        
	    }
	    
	    return slate;
	}
	
	/**
	 * A linked id of "none", in any case, means no link, and a link counts only when its target id
	 * is in the map, so a dangling link gives false.
	 */
	private boolean hasLinkedSlate(String slateid)
	{
	    boolean result = false;
	    
	    Slate slate = null;
	    String linkedid = null;
	    
	    if (slates != null)
	    {
	        slate = slates.get(slateid);
	        if (slate != null)
	        {
	            linkedid = slate.getLinkedId();
	            
	            if (!"none".equalsIgnoreCase(linkedid))
	            {
	                if (slates.get(linkedid) != null)
	                {
	                    result = true;
	                }
	            }
	        }
	    }
	    
	    return result;
	}
	
	/**
	 * Checks the hasOverlays flag that load sets, so before load this returns null even if
	 * overlays were put; the position is the key used in Slate.putOverlay.
	 */
	public static Overlay getOverlay(Slate slate, int position)
	{
	    Overlay overlay = null;
	    
	    if ((slate != null) && slate.hasOverlays)
	    {
	        HashMap<Integer, Overlay> overlays = slate.getOverlays();
	        
	        if ((overlays != null))
	        {
	            overlay = overlays.get(position);
	        }
	    }
	    
	    return overlay;
	}
	
	/**
	 * An unknown id, or a map that has not been loaded, gives NONE.
	 */
	public final SlateType getSlateType(String slateid)
	{
        SlateType result = SlateType.NONE;
	    Slate slate = null;
	    
	    if ((slates != null) && ((slate = slates.get(slateid)) != null))
	    {
	        result = slate.type;
	    }
	    
	    return result;
	}
	
	/**
	 * Returns null for an unknown id, for a slate without an asset, and for an asset whose URL is
	 * empty.
	 */
	public final String getAssetUrl(String id)
	{
	    String retval = null;
	    String assetUrl = null;
	    
	    Slate slate = null;
	    
	    if ((slates != null) && ((slate = slates.get(id)) != null) && (slate.asset != null))
	    {
	        if (YuMeStringUtil.isNotEmpty((assetUrl = slate.asset.getUrl())))
	        {
	            retval = assetUrl;
	        }
	    }
	    
	    return retval;
	}
	
    /**
     * Click-to-video needs exactly two slates. The first is tapped, uses link_to_slate, has no
     * linked id and targets the second by id, and the second's linked id points back to the first.
     * For example, A(tap, link_to_slate, linkedId none, targetId B) followed by B(linkedId A)
     * gives true, while a third slate gives false.
     */
    private boolean isClickToVideo()
    {
        boolean isCTV = false;

        try
        {
            Slate firstSlate = null;
            Slate secondSlate = null;

            if ((slates != null) && (slates.size() == 2))
            {
                ArrayList<String> sequence = playlist.slateInfo.getSequence();
                if (sequence != null)
                {
                    firstSlate = slates.get(sequence.get(0));
                    secondSlate = slates.get(sequence.get(1));

                    if (firstSlate != null && secondSlate != null)
                    {
                        if (
                            ("tap".equalsIgnoreCase(firstSlate.getGesture())) &&
                            ("link_to_slate".equalsIgnoreCase(firstSlate.getLinkType())) &&
                            ("none".equalsIgnoreCase(firstSlate.getLinkedId())) &&
                            (firstSlate.getTargetId().equals(secondSlate.getId())) &&
                            (secondSlate.getLinkedId().equals(firstSlate.getId()))
                           )
                        {
                            isCTV = true;
                            log.info("Ad Unit Type: CLICK TO VIDEO.");
                        }
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // Any failure means the ad is not click-to-video.
        }

        return isCTV;
    }

    /**
     * The images the player shows: the ad's custom elements from the video's start on; after the video the image
     * slates from the first one along their links, each for its duration, with their overlays in their corners.
     */
    final ArrayList<YuMeImageInfo> getImageInfos()
    {
        ArrayList<YuMeImageInfo> images = new ArrayList<YuMeImageInfo>();

        // Custom elements come first; each is visible from the video's start, with start -1 and
        // duration 0.
        if ((playlist.customElements != null) && (playlist.customElements.getElements() != null))
        {
            for (Overlay overlay : playlist.customElements.getElements().values())
            {
                images.add(getImageInfo(overlay, -1, 0));
            }
        }

        // start adds up the durations of the image slates listed so far, so each one begins where
        // the previous one ended.
        Slate slate = ((slates != null) && !slates.isEmpty()) ? getFirstSlate() : null;
        int start = 0;

        // Follow the links, at most once per slate.
        for (int i = 0; (slate != null) && (i < slates.size()); i++)
        {
            // For example, a slate with start time 2 and end time 7 lasts 5. A non-image slate, or
            // one whose end is not after its start, adds no entry and no time, but its link is
            // still followed.
            int duration = slate.getEndTime() - slate.getStartTime();

            if ((slate.type == SlateType.IMAGE) && (duration > 0))
            {
                YuMeImageInfo info = new YuMeImageInfo();
                info.imageID = -slate.index;
                info.imageURL = slate.mediaUrl;
                info.bIsVisibleAtStart = false;
                info.bDisplayAlsoAsZoneOverlay = false;
                info.widthPercent = 100;
                info.heightPercent = 100;
                info.eRegion = YuMeImageRegion.NONE;
                info.startTime = start;
                info.duration = duration;
                info.transitionEffect = slate.getTransition();

                // Only a tapped image slate with link type go_to_url and tracking gets a
                // click-through, and the image is clickable only when one is set.
                if (slate.tapEnabled && "go_to_url".equalsIgnoreCase(slate.getLinkType()) && (slate.tracking != null))
                {
                    info.clickThroughUrl = slate.tracking.getClickThrough();
                }

                info.bIsClickable = (info.clickThroughUrl != null);
                images.add(info);

                if (slate.hasOverlays)
                {
                    for (Overlay overlay : slate.getOverlays().values())
                    {
                        // Overlay times are relative to the slate, so overlays that start at or
                        // after its end are dropped.
                        if (overlay.getStartTime() < duration)
                        {
                            int remaining = duration - overlay.getStartTime();
                            // The overlay is cut off at the slate's end, and a zero or negative
                            // overlay duration means it lasts until the end. For example, with
                            // slate duration 5 and an overlay at start 2 with duration 10,
                            // remaining is 3, shown is 3, and the overlay starts at start + 2.
                            int shown = ((overlay.getDuration() > 0) && (overlay.getDuration() < remaining)) ? overlay.getDuration() : remaining;
                            images.add(getImageInfo(overlay, start + overlay.getStartTime(), shown));
                        }
                    }
                }

                start += duration;
            }

            // Moves on to the linked slate, or stops when the link is "none" or dangling.
            slate = hasLinkedSlate(slate.getId()) ? getSlate(slate.getLinkedId()) : null;
        }

        return images;
    }

    /** an overlay as the player shows it: from the video's start (startTime -1) or at its time after the video */
    private static YuMeImageInfo getImageInfo(Overlay overlay, int startTime, int duration)
    {
        YuMeImageInfo info = new YuMeImageInfo();
        info.imageID = overlay.id;
        info.imageURL = overlay.getStaticResource();
        info.mimeType = overlay.getCreativeType();
        // A negative start time marks an element that is shown from the video's start.
        info.bIsVisibleAtStart = (startTime < 0);
        info.bDisplayAlsoAsZoneOverlay = (overlay.getType() == OverlayAction.ZONE_OVERLAY);
        info.widthPercent = overlay.getWidthPercentage();
        info.heightPercent = overlay.getHeightPercentage();
        info.xPercent = overlay.getXPercentage();
        info.yPercent = overlay.getYPercentage();
        info.zIndex = overlay.getZIndex();
        // The region comes from the corner's constant name, so every Corner value that reaches
        // this line needs a YuMeImageRegion constant with the same name.
        info.eRegion = YuMeImageRegion.valueOf(overlay.corner.name());
        info.positionInRegion = overlay.getPosition();
        info.startTime = startTime;
        info.duration = duration;
        // CALL overlays dial their phone number through a tel: link; all other overlays use their
        // click-through URL.
        info.clickThroughUrl = (overlay.action == ElementAction.CALL) ? "tel:" + overlay.getPhoneNumber() : overlay.getClickThrough();
        info.bIsClickable = (info.clickThroughUrl != null);

        return info;
    }
}
