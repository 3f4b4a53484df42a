/*
 * Turns one VAST XML ad response into the shared ParseContext through SAX callbacks. The single Ad
 * becomes the context's BannerPlaylistItem. Each Linear becomes a Creative keyed by its Creative
 * sequence. An extension block, tracked by inYumeExtension, fills in slates, overlay elements,
 * custom elements, macros, surveys, viewability and prefetch settings. startElement sets scope
 * flags and reads attributes, characters collects text while inText is true, and endElement acts
 * on the trimmed text when the element closes. startDocument has to run first because it creates
 * the text buffer and resets most per-document state, so one handler can be reused.
 */
package com.calrefen.android.plugin.sdk;

import android.graphics.Color;

import com.calrefen.android.sdk.YuMeAdSlotType;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Scope is tracked with boolean flags rather than an element stack, so a branch's meaning depends
 * on which flags are set when the tag opens or closes. Package-visible fields such as vastSeen,
 * wrapperSeen, vastAdTagUri, adId, hasMediaFile, clickThroughUrl, clickType and impressionCount
 * stay readable after parsing. Values that must last across several documents, such as counters,
 * creatives, limits and the playlist item, live in parseContext instead.
 */
final class VastHandler extends DefaultHandler {

    /**
     * flag for whether reading element text characters or not
     */
    private boolean inText = false;

    /**
     * String buffer for current element characters
     */

    private StringBuffer textBuffer = null;

    /**
     * flag for Vast seen and inside Vast
     */
    boolean vastSeen = false;

    /**
     * flag for Ad seen and inside Ad
     */
    boolean adSeen = false;

    /**
     * flag for InLine seen and inside InLine
     */
    boolean inlineSeen = false;

    /**
     * flag for Wrapper seen and inside Wrapper
     */
    boolean wrapperSeen = false;

    /**
     * first VASTAdTagURI found in the response
     */
    String vastAdTagUri = null;

    /**
     * viewability tracker of the YuMe extension
     */
    private ViewabilityInfo viewabilityInfo;

    /**
     * flag for Creatives seen
     */
    boolean creativesSeen = false;

    /**
     * flag for Creative seen
     */
    boolean creativeSeen = false;

    /**
     * flag for MediaFile seen inside InLine
     */
    boolean inlineMediaFileSeen = false;

    /**
     * flag for First NonLinear Ad seen and inside NonLinearAd
     */
    boolean nonLinearSeen = false;

    /**
     * flag for First Linear Ad seen and inside LinearAd
     */
    boolean linearSeen = false;

    /**
     * Linear and inside Linear
     */
    private boolean inLinear = false;

    /**
     * current MediaFile type
     */
    private String mediaType = "";

    /**
     * Current Media File delivery
     */
    private String delivery = "";

    /**
     * Current Tracking Ad Event
     */
    private String trackingEvent = "";

    /**
     * flag for YuMe Ad Extension - Ad and inside Ad
     */
    private boolean inYumeExtension = false;

    /**
     * MediaFile object
     */
    private BannerAsset currentMediaFile = null;

    /**
     * CompanionMediaFile object
     */
    private BannerAsset currentCompanionMediaFile = null;

    /**
     * Creative object
     */
    private Creative currentCreative = null;

    /**
     * Creative object with reference as a Linear in Creative
     */
    private Creative linearCreativeRef = null;

    /**
     * Creative Linear reference Sequence
     */
    private Integer creativeSequence = Integer.MAX_VALUE;

    /**
     * ad id
     */
    private String creativeAdId = "";

    /**
     * Linear with reference in Creative and inside Linear in Creative
     */
    private boolean inWrapperLinear = false;

    /**
     * YuME Linear with reference in Creative and inside Linear in Creative
     */
    private boolean inYumeLinear = false;

    /**
     * current macro name
     */
    private String macroName = "";

    /**
     * flag for when Image Media File checked for ad support
     */
    boolean imageMediaFile = false;

    /**
     * flag for when Unsupported media File checked for ad support
     */
    boolean unsupportedMediaFile = false;

    /**
     * flag for Rich Media Ad (MRAID/VPAID) seen
     */
    boolean richMediaSeen = false;

    /**
     * ad id
     */
    String adId = "";

    /**
     * true when a MediaFile of a supported type was found
     */
    boolean hasMediaFile = false;

    /**
     * clickthrough url
     */
    String clickThroughUrl = "";

    /**
     * clicktype (static,dynamic,html)
     */
    String clickType = "";

    /**
     * ParseContext for the Vast being parsed
     */
    private ParseContext parseContext = null;

    /**
     * Current slate object
     */
    private Slate currentSlate = null;

    /**
     * Current element object
     */
    private Overlay currentElement = null;

    /**
     * To indicate whether "Element" tag or not
     */
    private boolean inElement = false;

    /**
     * To indicate whether "CustomElement" tag or not
     */
    private boolean inCustomElement = false;

    /**
     * Current Vast Version
     */
    String vastVersion = "";

    /**
     * number of impressions in the ad response
     */
    int impressionCount = 0;

    /**
     * SurveyConfig object
     */
    private SurveyConfig currentSurvey = null;

    /**
     * Constructs an instance of the VastPlaylist handler
     *
     * @param parseContext context of the Vast being parsed
     */
    public VastHandler(ParseContext parseContext) {
        // The superclass is the SAX DefaultHandler, whose callbacks all do nothing until
        // overridden here.
        super();
        // Only the reference is stored, so every counter, creative map and playlist item the
        // handler builds is written straight into the caller's context object and stays there
        // after this document ends.
        this.parseContext = parseContext;
    }

    /**
     * called by SAX parser when it starts parsing XML document
     */
    @Override
    public final void startDocument() {

        // characters appends only when this buffer is non-null, and endElement clears it after
        // every tag, so it has to exist before the first element arrives.
        this.textBuffer = new StringBuffer();

        // The scope flags are cleared so that a wrapper response and a later inline response can
        // reuse one handler without leftover state.
        this.vastSeen = false;
        this.adSeen = false;
        this.inlineSeen = false;
        this.wrapperSeen = false;
        this.vastAdTagUri = null;
        this.inYumeExtension = false;

        // Creative sequence goes back to Integer.MAX_VALUE, the key used when a Creative has no
        // sequence attribute.
        this.currentCreative = null;
        this.creativeSequence = Integer.MAX_VALUE;
        this.inWrapperLinear = false;

        this.inLinear = false;
        this.inlineMediaFileSeen = false;
        this.nonLinearSeen = false;
        this.linearSeen = false;

        // The media-file and tracking-event scratch values are cleared here as well, so the first
        // MediaFile or Tracking element of the new document starts from empty values.
        this.currentMediaFile = null;
        this.trackingEvent = "";
        this.mediaType = "";
        this.delivery = "";

        // The companion asset and the referenced linear creative are used only between an
        // extension Linear's start and end tags, and they are dropped here too.
        this.currentCompanionMediaFile = null;
        this.linearCreativeRef = null;
        this.creativeAdId = "";

        this.inYumeLinear = false;
        this.macroName = "";

        this.creativesSeen = false;
        this.creativeSeen = false;
        // The image and unsupported media flags are set by MediaFile attribute handling and read
        // only by the caller, so they must not carry over from an earlier document.
        this.unsupportedMediaFile = false;
        this.imageMediaFile = false;

        this.richMediaSeen = false;
        this.adId = "";
        this.hasMediaFile = false;
        this.clickThroughUrl = "";
        this.clickType = "";
        this.vastVersion = "";
        // impressionCount counts only the Impression elements of this document, while their URLs
        // build up in the shared playlist item's tracking.
        this.impressionCount = 0;
        this.currentSurvey = null;
        this.viewabilityInfo = null;

        this.inCustomElement = false;

        // In prefetch mode a PrefetchConfig is created once per context and seeded from
        // prefetchDefaults. Because it is created only when null, every document in a wrapper
        // chain writes into the same config, and endElement only fills fields that are still
        // unset.
        if (this.parseContext.prefetchMode) {
            if (this.parseContext.prefetchConfig == null) {
                this.parseContext.prefetchConfig = new PrefetchConfig();
                this.parseContext.prefetchConfig.applyDefaults(this.parseContext.prefetchDefaults);
            }
        }
    }

    /**
     * called by SAX parser when it ends parsing XML document.
     */
    @Override
    public final void endDocument() {
        // Dropping the buffer ends text collection: any characters callback after this point finds
        // it null and appends nothing.
        this.textBuffer = null;
    }

    /**
     * called by SAX parser when it starts parsing an XML element.
     */
    @Override
    public final void startElement(final String uri,
                                   final String localName,
                                   final String qname,
                                   final Attributes attributes)
            throws VastParseException {

        // Scratch holder for each attribute value read below; it is overwritten before every use.
        String str = "";

        // beginning of an element - always reset flag
        inText = true;

        // This first chain sets scope flags and creates objects by tag name, whether or not the
        // tag has attributes. The attribute chain further down runs separately for the same tag.
        if (qname.equalsIgnoreCase("vast")) {
            vastSeen = true;
        } else if (qname.equalsIgnoreCase("ad")) {

            // Only one Ad per document is accepted. A second Ad is logged and then aborts the
            // whole parse through VastParseException, which reaches the SAX parser's caller.
            if (adSeen) {
                parseContext.logger.info("Ignoring 2nd Ad onwards received in "
                        + "VAST playlist.");
                throw new VastParseException();
            }

            adSeen = true;

            // The playlist item is created once per context, so an Ad in a later document of a
            // wrapper chain adds to the item built by the first one instead of replacing it.
            if (parseContext.playlistItem == null) {
                parseContext.playlistItem = new BannerPlaylistItem();
                // The id first comes from itemCounter. The slot type then decides the final value:
                // ROLL draws again from itemCounter, BANNER draws from bannerCounter, and any
                // other slot type keeps the first value.
                parseContext.playlistItem.id = ++parseContext.itemCounter;

                if (parseContext.pluginContext.adSlotType == YuMeAdSlotType.ROLL) {
                    parseContext.playlistItem.id = ++parseContext.itemCounter;
                } else if (parseContext.pluginContext.adSlotType == YuMeAdSlotType.BANNER) {
                    parseContext.playlistItem.id = ++parseContext.bannerCounter;
                }

                // The item records whether it was parsed in prefetch mode.
                parseContext.playlistItem.prefetched = parseContext.prefetchMode;
            }

        } else if (qname.equalsIgnoreCase("inline")) {
            inlineSeen = true;
        } else if (qname.equalsIgnoreCase("wrapper")) {
            // wrapperCount lives in the shared context, so it counts Wrapper elements across every
            // document of the chain, not just this one.
            wrapperSeen = true;
            this.parseContext.wrapperCount += 1;

        } else if (qname.equalsIgnoreCase("linear")) {
            linearSeen = true;

            // Outside the extension, a fresh Creative is started unless a Wrapper's first Linear
            // has already closed. After that, inWrapperLinear stays true for the rest of the
            // document, so later Linears in a wrapper build nothing. creativeAdId was already set
            // from the enclosing Creative's AdID attribute, because that tag's attributes are read
            // before this child opens.
            if (!inYumeExtension) {
                if (!wrapperSeen || !inWrapperLinear) {
                    inLinear = true;
                    currentCreative = new Creative();
                    currentCreative.adId = creativeAdId;
                }

            } else {
                // Inside the extension, a Linear does not describe a new creative. It points back
                // to one parsed earlier, and the matching asset found here is what its MediaFile
                // attributes update.
                inYumeLinear = true;

                // find the parsed linear creative with the same ad id
                Creative found = null;
                // The search walks creativeSequences in insertion order and takes the first stored
                // creative whose adId equals the current AdID, ignoring case. For example, with
                // sequences [1, 2] both holding adId "A", the creative under key 1 is picked. With
                // no match the reference is null, and companion lookups then find nothing.
                if (parseContext.creativeSequences != null
                        && parseContext.creatives != null) {
                    int count = parseContext.creativeSequences.size();
                    for (int index = 0; index < count; index++) {
                        Integer sequence = parseContext.creativeSequences.get(index);
                        Creative creative = parseContext.creatives.get(sequence);
                        if (creative != null
                                && creative.adId.equalsIgnoreCase(creativeAdId)) {
                            found = creative;
                            break;
                        }
                    }
                }
                linearCreativeRef = found;
            }
        } else if (qname.equalsIgnoreCase("nonlinear")
                || qname.equalsIgnoreCase("nonlinearads")) {
            // NonLinear and NonLinearAds both set the same flag, and neither builds any objects.
            nonLinearSeen = true;

        } else if (qname.equalsIgnoreCase("slates")) {
            // When the extension opens Slates, the item gets a new SlateGraph and hasSlates.
            // Custom elements parsed earlier are then discarded along with the timer and more-info
            // display they switched on, so slates take priority over custom elements.
            if (inYumeExtension) {
                parseContext.playlistItem.slateInfo = new SlateGraph();
                parseContext.onSlatesStart();
                parseContext.playlistItem.hasSlates = true;

                if (parseContext.playlistItem.customElements != null) {
                    parseContext.playlistItem.hasCustomElements = false;
                    parseContext.playlistItem.settings.displayTimer = false;
                    parseContext.playlistItem.settings.setDisplayMoreInfo(false);
                    parseContext.playlistItem.customElements = null;
                }
            }
        } else if (qname.equalsIgnoreCase("customelements")) {
            // Any earlier custom elements are always dropped. A new container is made only inside
            // the extension and only while no slates exist, so an item never carries both.
            parseContext.playlistItem.customElements = null;
            if (inYumeExtension && !parseContext.playlistItem.hasSlates) {
                parseContext.playlistItem.customElements = new CustomElements();
                parseContext.playlistItem.hasCustomElements = true;
            }
        } else if (qname.equalsIgnoreCase("element")) {
            // A new Overlay is made only inside the extension. Its id comes from elementCounter,
            // which Element and CustomElement share, so ids are unique across both kinds within
            // one context.
            currentElement = null;

            if (inYumeExtension) {
                currentElement = new Overlay();
                currentElement.id = ++parseContext.elementCounter;
                inElement = true;
            }

        } else if (qname.equalsIgnoreCase("CustomElement")) {
            // Same as Element, except that it sets inCustomElement. That flag decides where click
            // actions, region and resource values go, and that the finished overlay is added to
            // the item's custom elements rather than to a slate.
            currentElement = null;

            if (inYumeExtension) {
                currentElement = new Overlay();
                currentElement.id = ++parseContext.elementCounter; // CustomElement
                inCustomElement = true;
            }
        } else if (qname.equalsIgnoreCase("creatives")) {
            creativesSeen = true;

        } else if (qname.equalsIgnoreCase("creative")) {
            creativeSeen = true;

        } else if (qname.equalsIgnoreCase("mediafile")) {
            // inlineMediaFileSeen is set only for a MediaFile outside the extension inside an
            // InLine, whether or not its type turns out to be supported.
            if (!inYumeExtension) {
                if (inlineSeen) {
                    inlineMediaFileSeen = true;
                }
            }

        } else if (qname.equalsIgnoreCase("survey")) {
            // a survey without attributes gets no config of its own below
            currentSurvey = null;
        }

        // Attribute handling runs only when the tag carries at least one attribute, so for example
        // an Ad tag without attributes leaves adId and the item settings untouched.
        if (attributes.getLength() > 0) {

            // Attributes.getValue returns null when the attribute is absent, so vastVersion
            // becomes null for a VAST tag that has other attributes but no version.
            if (qname.equalsIgnoreCase("vast")) {
                // VAST version is in Vast element
                this.vastVersion = attributes.getValue("version");

            } else if (qname.equalsIgnoreCase("ad")) {

                // process attributes on Ad element

                ParseContext.ensureItemSettings(parseContext.playlistItem);

                // AdID is in Ad ELEMENT
                this.adId = attributes.getValue("id");
                // The id is written only while settings have none. In a wrapper chain the first
                // Ad's id therefore becomes the item's id, creative id and placement id, while
                // adId still takes each new Ad's value.
                if (parseContext.playlistItem.settings.getId() == null) {
                    parseContext.playlistItem.settings.setId(adId);
                    parseContext.playlistItem.settings.setCreativeId(adId);
                    parseContext.playlistItem.settings.setPlacementId(adId);
                }
            } else if (qname.equalsIgnoreCase("tracking")) {
                // process attributes on Tracking element
                if (inLinear && !inWrapperLinear || inYumeExtension) {
                    // The condition groups as (inLinear && !inWrapperLinear) || inYumeExtension,
                    // because && binds tighter. The event name is lower-cased and kept until this
                    // Tracking element closes, where it selects the tracker type for the URL text.
                    trackingEvent = "";
                    str = attributes.getValue("event");
                    if (YuMeStringUtil.isValid(str)) {
                        trackingEvent = str.toLowerCase();
                    }
                }

            } else if (qname.equalsIgnoreCase("mediafile")) {
                // The same grouping as for Tracking applies here. Inside an extension Linear
                // (inYumeLinear) a MediaFile only updates a companion asset. Everywhere else in
                // scope it may start a new asset.
                if (inLinear && !inWrapperLinear || inYumeExtension) {
                    if (!inYumeLinear) {
                        // process attributes on MediaFile element

                        delivery = "";
                        // Each MediaFile starts from a null asset. If its type is missing or not
                        // accepted, currentMediaFile stays null and endElement drops its URL.
                        mediaType = "";
                        currentMediaFile = null;

                        str = attributes.getValue("delivery");
                        if (YuMeStringUtil.isValid(str)) {
                            delivery = str;
                        }

                        str = attributes.getValue("type");
                        if (YuMeStringUtil.isValid(str)) {
                            mediaType = str.toLowerCase();

                            // "video3gpp" is rewritten to "video/3gpp" before the support check.
                            // For example type="Video3GPP" is lower-cased, normalized, and then
                            // checked as video/3gpp.
                            if (mediaType.equalsIgnoreCase("video3gpp")) {
                                mediaType = "video/3gpp";
                            }

                            // A type is accepted when the plugin's media type list supports it or
                            // when it is exactly application/x-javascript, ignoring case. Only
                            // then is hasMediaFile set and an asset created.
                            if (parseContext.pluginContext.mediaTypes.isSupported(mediaType)
                                    || mediaType
                                    .equalsIgnoreCase("application/x-javascript")) {

                                // start of a new MediaFile

                                hasMediaFile = true;
                                currentMediaFile = new BannerAsset();
                                currentMediaFile.setDelivery(delivery);

                                currentMediaFile.setMimeType(mediaType);

                                // bitRate is optional

                                str = attributes.getValue("bitrate");
                                // Bitrate, id, size, width and height are each copied only when
                                // present and non-empty. Numbers go through YuMeStringUtil.toInt.
                                if (YuMeStringUtil.isValid(str)) {
                                    currentMediaFile
                                            .setBitrate(YuMeStringUtil.toInt(
                                                    str));
                                }


                                // mediaFile id
                                str = attributes.getValue("id");
                                if (YuMeStringUtil.isValid(str)) {
                                    currentMediaFile.setId(str);
                                }

                                str = attributes.getValue("size");
                                if (YuMeStringUtil.isValid(str)) {
                                    currentMediaFile
                                            .setSize(YuMeStringUtil.toInt(
                                                    str));
                                }

                                str = attributes.getValue("width");
                                if (YuMeStringUtil.isValid(str)) {
                                    currentMediaFile
                                            .setWidth(YuMeStringUtil.toInt(
                                                    str));
                                }

                                str = attributes.getValue("height");
                                if (YuMeStringUtil.isValid(str)) {
                                    currentMediaFile
                                            .setHeight(YuMeStringUtil.toInt(
                                                    str));
                                }

                                str = attributes.getValue("scalable");
                                if (YuMeStringUtil.isValid(str)) {
                                    // Only the value true, in any case, gives true. Any other
                                    // non-empty value, such as "1" or "yes", gives false.
                                    currentMediaFile
                                            .setScalable((str
                                                    .equalsIgnoreCase("true")));

                                }

                                str = attributes.getValue("maintainAspectRatio");
                                if (YuMeStringUtil.isValid(str)) {
                                    currentMediaFile
                                            .setMaintainAspectRatio((str
                                                    .equalsIgnoreCase("true")));
                                }

                                // An apiFramework of mraid or vpaid marks the playlist item as
                                // that rich-media kind and sets richMediaSeen. Any other accepted
                                // MediaFile sets imageMediaFile when its type contains "image/"
                                // and unsupportedMediaFile otherwise, for the caller to act on.
                                str = attributes.getValue("apiFramework");
                                if (YuMeStringUtil.isValid(str) &&
                                        str.equalsIgnoreCase("mraid")) {
                                    parseContext.playlistItem.isMraid = true;
                                    richMediaSeen = true;
                                    currentMediaFile.setApiFramework("mraid");
                                } else if (YuMeStringUtil.isValid(str) &&
                                        str.equalsIgnoreCase("vpaid")) {
                                    parseContext.playlistItem.isVpaid = true;
                                    richMediaSeen = true;
                                    currentMediaFile.setApiFramework("vpaid");
                                } else {

                                    // neither mraid nor vpaid

                                    if (mediaType.contains("image/")) {
                                        imageMediaFile = true;
                                    } else {
                                        unsupportedMediaFile = true;
                                    }
                                }
                            }
                        }
                    } else {
                        // The id is matched, ignoring case, against the media files of the linear
                        // creative found at the Linear's start. The matched asset is the same
                        // object already stored in that creative, so the size and placement type
                        // set below change the creative directly.
                        str = attributes.getValue("id");

                        if (YuMeStringUtil.isValid(str)) {

                            // find the media file of the referenced linear
                            // creative with this id
                            BannerAsset companion = null;
                            if (linearCreativeRef != null
                                    && linearCreativeRef.mediaFiles != null) {
                                ArrayList<BannerAsset> mediaFiles =
                                        linearCreativeRef.mediaFiles.getMediaFiles();
                                if (mediaFiles != null) {
                                    int count = mediaFiles.size();
                                    for (int index = 0; index < count; index++) {
                                        BannerAsset mediaFile = mediaFiles.get(index);
                                        if (mediaFile != null
                                                && mediaFile.getId().equalsIgnoreCase(str)) {
                                            companion = mediaFile;
                                            break;
                                        }
                                    }
                                }
                            }
                            // With no match, or no referenced creative, the companion becomes null
                            // and the size and placement updates below are skipped. If the id
                            // attribute is missing, the previous MediaFile's companion stays
                            // selected.
                            currentCompanionMediaFile = companion;
                        }

                        str = attributes.getValue("size");
                        if (YuMeStringUtil.isValid(str)
                            && currentCompanionMediaFile != null) {
                            currentCompanionMediaFile
                                    .setSize(YuMeStringUtil.toInt(str));
                        }

                        // displayPlacementType is copied as raw text; nothing here checks its
                        // value.
                        str = attributes.getValue("displayPlacementType");
                        if (YuMeStringUtil.isValid(str)
                            && currentCompanionMediaFile != null) {
                            currentCompanionMediaFile
                                    .setDisplayPlacementType(str);
                        }

                    }

                }
            } else if (qname.equalsIgnoreCase("extension")) {

                // process attributes on Extension element
                str = attributes.getValue("type");
                // Only an Extension whose type attribute equals the expected value, ignoring case,
                // opens the extension scope. Other extension types leave every extension branch
                // switched off.
                if (str != null) {
                    if (str.equalsIgnoreCase("yume")) {

                        // start of a new YuME Ad Extension

                        inYumeExtension = true;

                    }
                }
            } else if (qname.equalsIgnoreCase("creative")) {

                // process attributes on Creative element

                // reset creative sequence
                creativeSequence = Integer.MAX_VALUE;

                // sequence is optional
                str = attributes.getValue("sequence");
                // The sequence becomes the creative's key in parseContext.creatives. For example
                // sequence="2" stores the Linear under key 2. Without a sequence the key is
                // Integer.MAX_VALUE, so a second Creative lacking a sequence maps to the same key,
                // and only the first one is kept.
                if (YuMeStringUtil.isValid(str)) {
                    creativeSequence = YuMeStringUtil.toInt(str);
                }

                // ad id is optional

                creativeAdId = "";
                // The attribute is looked up by the exact name AdID. Its value is later copied
                // into the Linear's Creative and used to match extension Linears back to it.
                str = attributes.getValue("AdID");
                if (YuMeStringUtil.isValid(str)) {
                    creativeAdId = str;
                }

            } else if (qname.equalsIgnoreCase("slate")) {
                // A Slate is built only inside the extension. It takes its index from itemCounter,
                // the same counter that numbers playlist items. It is registered in the slateInfo
                // graph created at Slates, by its id and by its next link.
                currentSlate = null;

                if (inYumeExtension) {
                    currentSlate = new Slate();

                    currentSlate.index = ++parseContext.itemCounter;

                    str = attributes.getValue("id");
                    if (YuMeStringUtil.isValid(str)) {
                        currentSlate.setId(str);
                    }

                    str = attributes.getValue("next");
                    if (YuMeStringUtil.isValid(str)) {
                        currentSlate.setLinkedId(str);
                    }

                    final String slateId = currentSlate.getId();

                    parseContext.playlistItem.slateInfo.addSlateId(slateId);
                    parseContext.playlistItem.slateInfo.addSlate(currentSlate, slateId);
                }
            } else if (qname.equalsIgnoreCase("clickaction")) {
                if (inYumeExtension) {
                    str = attributes.getValue("slateId");
                    if (YuMeStringUtil.isValid(str)) {
                        // Outside an Element or CustomElement, the ClickAction's slateId sets the
                        // current slate's target. Inside either one it sets the overlay's slate
                        // id, so the same attribute means a slate link or an overlay link
                        // depending on scope.
                        if (!inElement && !inCustomElement) {
                            currentSlate.setTargetId(str);
                        } else {
                            currentElement.setSlateId(str);
                        }
                    }

                    // Transition text goes through parseTransitionEffect, so anything other than
                    // flip, including a misspelling, becomes NONE.
                    str = attributes.getValue("transitionEffect");
                    if (YuMeStringUtil.isValid(str)) {
                        if (!inElement && !inCustomElement) {
                            currentSlate.setTransition(parseTransitionEffect(str));
                        } else {
                            currentElement.setTransitionEffect(parseTransitionEffect(str));
                        }
                    }

                    // A phone number is read only inside an Element. A CustomElement ignores it.
                    if (inElement) {
                        str = attributes.getValue("phoneNumber");
                        if (YuMeStringUtil.isValid(str)) {
                            currentElement.setPhoneNumber(str);
                        }
                    }
                }

            } else if (qname.equalsIgnoreCase("region")) {
                // Region attributes are whole-number percentages plus zIndex and position, each
                // converted with toInt and set only when present. The corner comes from the
                // Region's text in endElement.
                if (inYumeExtension && (inElement || inCustomElement)) {

                    str = attributes.getValue("xPercentage");
                    if (YuMeStringUtil.isValid(str)) {
                        currentElement.setXPercentage((YuMeStringUtil.toInt(str)));

                    }

                    str = attributes.getValue("yPercentage");
                    if (YuMeStringUtil.isValid(str)) {
                        currentElement.setYPercentage((YuMeStringUtil.toInt(str)));
                    }

                    str = attributes.getValue("heightPercentage");
                    if (YuMeStringUtil.isValid(str)) {
                        currentElement.setHeightPercentage((YuMeStringUtil.toInt(str)));
                    }

                    str = attributes.getValue("widthPercentage");
                    if (YuMeStringUtil.isValid(str)) {
                        currentElement.setWidthPercentage((YuMeStringUtil.toInt(str)));
                    }
                    str = attributes.getValue("zIndex");
                    if (YuMeStringUtil.isValid(str)) {
                        currentElement.setZIndex((YuMeStringUtil.toInt(str)));
                    }

                    str = attributes.getValue("position");
                    if (YuMeStringUtil.isValid(str)) {
                        currentElement.setPosition((YuMeStringUtil.toInt(str)));
                    }

                }
            } else if (qname.equalsIgnoreCase("staticresource")) {
                if (inYumeExtension && (inElement || inCustomElement)) {

                    str = attributes.getValue("creativeType");
                    if (YuMeStringUtil.isValid(str)) {
                        // The creative type is stored only when the plugin supports it, and size
                        // is read only in that case. An unsupported type leaves creativeType null,
                        // and then the static resource text is ignored and the whole Element or
                        // CustomElement is discarded when it closes.
                        if (parseContext.pluginContext.mediaTypes.isSupported(str)) {
                            currentElement.setCreativeType(str);

                            str = attributes.getValue("size");
                            if (YuMeStringUtil.isValid(str)) {
                                currentElement
                                        .setSize(YuMeStringUtil.toInt(str));
                            }
                        }
                    }
                }

            } else if (qname.equalsIgnoreCase("fontstyle")) {

                if (inYumeExtension && (inElement || inCustomElement)) {
                    // color attribute is optional

                    str = attributes.getValue("color");
                    // White is the fallback. If the color attribute is present but
                    // Color.parseColor rejects it, the error is logged and white is applied. With
                    // no color attribute the overlay's color is left unchanged.
                    int color = Color.WHITE;
                    if (YuMeStringUtil.isValid(str)) {

                        try {
                            color = Color.parseColor(str);
                        } catch (Exception e) {

                            this.parseContext.logger
                                    .error("Exception while Parsing Color - Invalid Color String.");
                        }
                        currentElement.setColor(color);
                    }

                }
            } else if (qname.equalsIgnoreCase("macros")) {
                // Macro support is read only from the primary response. The value true, in any
                // case, turns it on, any other value turns it off, and without the attribute the
                // earlier setting stays.
                if (inYumeExtension && parseContext.primaryResponse) {

                    // support attribute is optional
                    str = attributes.getValue("support");
                    if (YuMeStringUtil.isValid(str)) {
                        if (str.equalsIgnoreCase("true")) {
                            parseContext.playlistItem.macrosSupported = true;
                        } else {
                            parseContext.playlistItem.macrosSupported = false;
                        }
                    }

                }
            } else if (qname.equalsIgnoreCase("macro")) {
                if (inYumeExtension && parseContext.primaryResponse
                        && parseContext.playlistItem.macrosSupported) {

                    // The name is kept until the Macro closes, where the Macro's text is stored
                    // under this name for adId.
                    str = attributes.getValue("name");
                    if (YuMeStringUtil.isValid(str)) {
                        macroName = str;
                    }

                }
            } else if (qname.equalsIgnoreCase("survey")) {
                // A survey config is built only in the primary response's extension and only when
                // the plugin has a survey handler. It is filed in the item only when its closing
                // text arrives and the provider matches.
                if (inYumeExtension && parseContext.primaryResponse
                        && parseContext.pluginContext.surveyHandler != null) {
                    currentSurvey = null;
                    currentSurvey = new SurveyConfig();
                    // A provider equal to the extension's own name, in any case, is stored
                    // lower-cased so the case-sensitive check at close can match it. Other
                    // providers are kept as written and are never filed.
                    if (attributes.getValue("provider") != null) {
                        if (attributes.getValue("provider")
                                .equalsIgnoreCase("yume")) {
                            currentSurvey.provider = "yume";
                        } else {
                            currentSurvey.provider = attributes.getValue("provider");
                        }
                    }
                    // Only pread and postad map to a position, ignoring case. Any other value
                    // leaves position unset, and at close the config is stored under that unset
                    // key.
                    if (attributes.getValue("position") != null) {
                        if (attributes.getValue("position")
                                .equalsIgnoreCase("pread")) {
                            currentSurvey.position = SurveyNames.PRE_AD;
                        } else if (attributes.getValue("position")
                                .equalsIgnoreCase(
                                        "postad")) {
                            currentSurvey.position = SurveyNames.POST_AD;
                        }
                    }
                    // A non-numeric timeout is logged and left at 0, and only a positive value is
                    // kept. For example timeout="15" sets 15, while "-3" or "abc" keeps the
                    // config's default.
                    if (attributes.getValue("timeout") != null) {
                        int timeout = 0;

                        try {
                            timeout = Integer.parseInt(attributes.getValue("timeout"));
                        } catch (NumberFormatException e) {

                            e.printStackTrace();
                            parseContext.logger.error(" Log :  NumberFormatException ");
                        }
                        if (timeout > 0) {
                            currentSurvey.timeout = timeout;
                        }
                    }

                }

            } else if (qname.equalsIgnoreCase("viewabilitytracker")) {
                if (inYumeExtension && parseContext.primaryResponse) {
                    viewabilityInfo = null;
                    viewabilityInfo = new ViewabilityInfo();

                    // Both thresholds fall back to the context defaults when absent, 0 or -1. For
                    // example ycpv="50" gives 50, and ycpv="0" gives defaultMrcPercentage. The
                    // info is attached to the playlist item only when the tag closes with tracker
                    // URL text.
                    int ycpv = parseContext.defaultMrcPercentage;
                    str = attributes.getValue("ycpv");
                    if (YuMeStringUtil.isValid(str)) {
                        ycpv = (YuMeStringUtil.toInt(str));
                        if (ycpv == -1) ycpv = parseContext.defaultMrcPercentage;
                        if (ycpv == 0) ycpv = parseContext.defaultMrcPercentage;
                    }
                    viewabilityInfo.setMinReqMRCPercentage(ycpv);

                    int ycpd = parseContext.defaultMrcDurationSecs;
                    str = attributes.getValue("ycpd");
                    if (YuMeStringUtil.isValid(str)) {
                        ycpd = (YuMeStringUtil.toInt(str));
                        if (ycpd == -1) ycpd = parseContext.defaultMrcDurationSecs;
                        if (ycpd == 0) ycpd = parseContext.defaultMrcDurationSecs;
                    }
                    viewabilityInfo.setMinReqMRCDurationSecs(ycpd);
                }
            }
        }

    }

    /**
     * called by SAX parser when it ends parsing XML element.
     */
    @Override
    public final void endElement(final String uri, final String localName,
                                 final String qname) {

        // Set by the Tracking, ClickThrough and ClickTracking branches to whichever creative or
        // slate should receive the URL. It stays null when no target is in scope.
        Tracking tracking = null;

        String str = "";

        // end of an element - set flag to false
        inText = false;

        // get string from text buffer

        if (textBuffer != null && textBuffer.length() > 0) {
            // The trimmed text decides the branch. With non-empty text the first block handles
            // tags that carry values. With empty text the else block handles purely structural
            // closes such as Linear, Element and Extension.
            str = this.textBuffer.toString().trim();
        } else {
            str = null;
        }

        if (YuMeStringUtil.isValid(str)) {

            // Before any Ad has created the playlist item, only Error and ClickType text is kept
            // (see the else block below).
            if (parseContext.playlistItem != null) {
                if (qname.equalsIgnoreCase("vastadtaguri")) {
                    // Only the first VASTAdTagURI of the document is kept for the caller.
                    if (vastAdTagUri == null) {
                        vastAdTagUri = str;
                    }
                } else if (qname.equalsIgnoreCase("duration")) {
                    // Outside the extension, a Duration inside a non-wrapper Linear becomes the
                    // creative's duration in seconds. Inside the extension it becomes the slate's
                    // end time, or the overlay's duration when inside an Element or CustomElement.
                    if (!inYumeExtension) {
                        // process Duration element

                        if (inLinear && !inWrapperLinear) {
                            if (currentCreative != null
                                    && currentCreative.settings == null) {
                                currentCreative.settings = new PluginSettings();
                            }
                            currentCreative.settings
                                    .setDuration(parseDuration(str));
                        }
                    } else {
                        if (!inElement && !inCustomElement) {
                            currentSlate
                                    .setEndTime(parseDuration(str));
                        } else {

                            currentElement.setDuration(parseDuration(str));

                        }
                    }
                } else if (qname.equalsIgnoreCase("adparameters")) {
                    if (!inYumeExtension) {
                        // process AdParameters element
                        if (inLinear && !inWrapperLinear) {
                            // AdParameters text inside a non-wrapper Linear is stored whole as the
                            // item's settings data. A later AdParameters replaces an earlier one.
                            ParseContext.ensureItemSettings(parseContext.playlistItem);
                            parseContext.playlistItem.settings.setData(str);
                        }
                    }
                } else if (qname.equalsIgnoreCase("error")) {

                    ParseContext.ensureItemTracking(parseContext.playlistItem);

                    Tracking itemTracking = parseContext.playlistItem.tracking;

                    // In the primary response only the first Error URL is kept, both in the
                    // context and as the item's error URL. In other responses every Error URL is
                    // added as an ERROR tracker, so errors from the rest of a chain build up.
                    if (parseContext.primaryResponse) {
                        if (parseContext.errorUrl == null) {
                            parseContext.errorUrl = str;
                            itemTracking.setErrorUrl(parseContext.errorUrl);
                        }
                    } else {
                        itemTracking.addTracker(TrackingEvent.ERROR, str);

                    }

                } else if (qname.equalsIgnoreCase("survey")) {
                    // The closing text is the survey's playlist URL. Its query parameters
                    // yume_request_timeout, yume_load_timeout and yume_interaction_timeout
                    // override the timeout, shown timer and interaction timer. Surveys are stored
                    // by position, so a later survey with the same position replaces the earlier
                    // one, and the survey name is that position as a string.
                    if (inYumeExtension && parseContext.primaryResponse) {
                        if (parseContext.pluginContext.surveyHandler != null) {
                            if (currentSurvey != null && currentSurvey.provider != null && currentSurvey.provider.toLowerCase()
                                    .equals("yume")) {
                                currentSurvey.playlistUrl = str;
                                String timeout = YuMeStringUtil.getQueryParameter(currentSurvey.playlistUrl, "yume_request_timeout");
                                if (timeout != null) {

                                    currentSurvey.timeout = Integer.parseInt(timeout);

                                }
                                timeout = YuMeStringUtil.getQueryParameter(currentSurvey.playlistUrl, "yume_load_timeout");
                                if (timeout != null) {

                                    currentSurvey.shownTimerSecs = Integer.parseInt(timeout);

                                }
                                timeout = YuMeStringUtil.getQueryParameter(currentSurvey.playlistUrl, "yume_interaction_timeout");
                                if (timeout != null) {

                                    currentSurvey.interactionTimerSecs = Integer.parseInt(timeout);

                                }
                                if (parseContext.playlistItem.surveys == null) {
                                    parseContext.playlistItem.surveys = new HashMap<SurveyNames, SurveyConfig>();
                                }
                                currentSurvey.name = String.valueOf(currentSurvey.position);
                                parseContext.playlistItem.surveys.put(currentSurvey.position, currentSurvey);
                            }
                        }

                    } else {
                        // A Survey outside the primary response's extension is not configured. Its
                        // text becomes a SURVEY tracker on the item.
                        ParseContext.ensureItemTracking(parseContext.playlistItem);

                        parseContext.playlistItem.tracking.addTracker(TrackingEvent.SURVEY, str);
                    }
                } else if (qname.equalsIgnoreCase("impression")) {
                    // process Impression element
                    impressionCount++;

                    // Every Impression URL, from every document of the chain, is added to the
                    // item's tracking.
                    ParseContext.ensureItemTracking(parseContext.playlistItem);
                    parseContext.playlistItem.tracking.addTracker(TrackingEvent.IMPRESSION, str);

                } else if (qname.equalsIgnoreCase("tracking")) {
                    // process Tracking element
                    if (!trackingEvent.equals("")) {
                        // Tracking URLs go to the current non-wrapper creative outside the
                        // extension and to the current slate inside it. Tracking in a Wrapper's
                        // Linear finds no target and is dropped.
                        if (!inYumeExtension) {
                            if (inLinear && !inWrapperLinear) {
                                if (currentCreative != null) {
                                    ParseContext
                                            .ensureCreativeTracking(currentCreative);
                                    tracking = currentCreative.tracking;
                                }

                            }
                        } else {

                            ParseContext.ensureSlateTracking(currentSlate);
                            if (currentSlate != null) {
                                tracking = currentSlate.tracking;
                            }
                        }

                        if (tracking != null) {

                            // Event names map to tracker types, ignoring case: start to ZERO,
                            // firstQuartile to TWENTYFIVE, midpoint to FIFTY, thirdQuartile to
                            // SEVENTYFIVE, complete to HUNDRED, and the remaining names to their
                            // matching type. An unlisted event adds nothing.
                            if (trackingEvent
                                    .equalsIgnoreCase("creativeview")) {
                                tracking
                                        .addTracker(
                                                TrackingEvent.CREATIVEVIEW,
                                                str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("start")) {
                                tracking.addTracker(
                                        TrackingEvent.ZERO, str);

                            } else if (trackingEvent
                                    .equalsIgnoreCase("firstquartile")) {
                                tracking
                                        .addTracker(
                                                TrackingEvent.TWENTYFIVE,
                                                str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("midpoint")) {
                                tracking.addTracker(
                                        TrackingEvent.FIFTY, str);

                            } else if (trackingEvent
                                    .equalsIgnoreCase("thirdquartile")) {
                                tracking.addTracker(
                                        TrackingEvent.SEVENTYFIVE, str);

                            } else if (trackingEvent
                                    .equalsIgnoreCase("complete")) {
                                tracking.addTracker(
                                        TrackingEvent.HUNDRED, str);

                            } else if (trackingEvent
                                    .equalsIgnoreCase("expand")) {
                                tracking.addTracker(
                                        TrackingEvent.EXPAND, str);

                            } else if (trackingEvent
                                    .equalsIgnoreCase("collapse")) {
                                tracking.addTracker(
                                        TrackingEvent.COLLAPSE, str);

                            } else if (trackingEvent
                                    .equalsIgnoreCase("fullscreen")) {
                                tracking
                                        .addTracker(
                                                TrackingEvent.FULLSCREEN,
                                                str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("close")) {
                                tracking
                                        .addTracker(
                                                TrackingEvent.CLOSE,
                                                str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("pause")) {
                                tracking
                                        .addTracker(
                                                TrackingEvent.PAUSE,
                                                str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("resume")) {
                                tracking
                                        .addTracker(
                                                TrackingEvent.RESUME,
                                                str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("acceptInvitation")) {
                                tracking.addTracker(
                                        TrackingEvent.ACCEPTINVITATION, str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("mute")) {
                                tracking.addTracker(
                                        TrackingEvent.MUTE, str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("unmute")) {
                                tracking.addTracker(
                                        TrackingEvent.UNMUTE, str);
                            } else if (trackingEvent
                                    .equalsIgnoreCase("skip")) {
                                tracking.addTracker(
                                        TrackingEvent.SKIP, str);
                            }
                        }

                    }
                } else if (qname.equalsIgnoreCase("clickthrough")) {
                    // process ClickThrough element
                    if (!inYumeExtension) {
                        // ClickThrough in a non-wrapper Linear goes to the creative's tracking and
                        // is copied into clickThroughUrl for the caller. Inside the extension it
                        // goes to the slate's tracking, or straight onto the overlay inside an
                        // Element or CustomElement.
                        if (inLinear && !inWrapperLinear) {

                            ParseContext.ensureCreativeTracking(currentCreative);
                            tracking = currentCreative.tracking;

                            clickThroughUrl = str;
                        }
                    } else {

                        if (!inElement && !inCustomElement) {
                            ParseContext.ensureSlateTracking(currentSlate);
                            tracking = currentSlate.tracking;
                        } else {
                            currentElement.setClickThrough(str);
                        }

                    }

                    // The final write to tracking is skipped inside an Element, whose URL was
                    // already stored on the overlay.
                    if (!inElement) {
                        if (tracking != null) {
                            tracking.setClickThrough(str);
                        }
                    }
                } else if (qname.equalsIgnoreCase("clicktracking")) {
                    // process ClickTracking element
                    if (!inYumeExtension) {
                        // Each ClickTracking URL is added as a CLICK tracker to the creative or
                        // slate. Inside an extension Element it is stored on the overlay instead.
                        if (inLinear && !inWrapperLinear) {
                            ParseContext.ensureCreativeTracking(currentCreative);
                            tracking = currentCreative.tracking;
                        }
                    } else {

                        if (!inElement) {
                            ParseContext.ensureSlateTracking(currentSlate);
                            if (currentSlate != null) {
                                tracking = currentSlate.tracking;
                            }
                        } else {
                            currentElement.setClickTracking(str);
                        }

                    }
                    if (!inElement) {
                        if (tracking != null) {
                            tracking.addTracker(TrackingEvent.CLICK, str);
                        }
                    }
                } else if (qname.equalsIgnoreCase("mediafile")) {
                    // The URL text completes the asset started by the MediaFile's attributes.
                    // Outside the extension it joins the current creative's media files. Inside
                    // the extension it joins the current slate's source, which is created on first
                    // use.
                    if (!inYumeExtension) {
                        if (inLinear && !inWrapperLinear) {
                            if (currentMediaFile != null) {
                                ParseContext.ensureCreativeMediaFiles(currentCreative);

                                currentMediaFile.setUrl(str);
                                currentCreative.mediaFiles.addMediaFile(
                                        currentMediaFile);
                            }
                        }
                    } else {

                        if (currentMediaFile != null && currentSlate != null) {
                            if (currentSlate != null
                                    && currentSlate.source == null) {
                                currentSlate.source = new SlateSource();
                            }
                            currentMediaFile.setUrl(str);
                            currentSlate.source
                                    .addMediaFile(currentMediaFile);
                        }
                    }

                } else if (qname.equalsIgnoreCase("filled")) {
                    // Filled and Unfilled URLs are taken only from the extension when a prefetch
                    // config exists, and the first value across the chain wins.
                    if (inYumeExtension
                            && parseContext.prefetchConfig != null
                            && parseContext.prefetchConfig
                            .getFilledUrl() == null) {
                        parseContext.prefetchConfig.setFilledUrl(str);
                    }
                } else if (qname.equalsIgnoreCase("unfilled")) {
                    if (inYumeExtension
                            && parseContext.prefetchConfig != null
                            && parseContext.prefetchConfig.getUnfilledUrl() == null) {
                        parseContext.prefetchConfig.setUnfilledUrl(str);
                    }
                } else if (qname.equalsIgnoreCase("viewabilitytracker")) {
                    // The viewability info created from the tag's attributes is attached to the
                    // playlist item only here, once it has tracker URL text.
                    if (inYumeExtension && viewabilityInfo != null) {
                        viewabilityInfo.setMRCTracker(str);
                        parseContext.playlistItem.viewabilityInfo = viewabilityInfo;
                    }
                } else if (qname.equalsIgnoreCase("maxtrackers")) {
                    // -1 means no value yet. The first value found in the chain is kept unless the
                    // limit was overridden through the context. maxWrappers below follows the same
                    // rule, and maxWrapperRetry has no override check.
                    if (inYumeExtension && parseContext.maxTrackers == -1 && !parseContext.isMaxTrackersOverridden()) {
                        parseContext.maxTrackers = YuMeStringUtil.toInt(str);
                    }
                } else if (qname.equalsIgnoreCase("maxwrappers")) {
                    if (inYumeExtension && parseContext.maxWrappers == -1 && !parseContext.isMaxWrappersOverridden()) {
                        parseContext.maxWrappers = YuMeStringUtil.toInt(str);
                    }
                } else if (qname.equalsIgnoreCase("maxwrapperretry")) {
                    if (inYumeExtension && parseContext.maxWrapperRetry == -1) {
                        parseContext.maxWrapperRetry = YuMeStringUtil.toInt(str);
                    }
                } else if (qname.equalsIgnoreCase("prefetchcallbackinterval")) {
                    // Negative prefetch values mean unset, so only the first value in the chain is
                    // applied. The interval and retry interval are read as HH:MM:SS seconds, while
                    // the retry attempts are a plain number.
                    if (inYumeExtension && parseContext.prefetchConfig != null
                            && parseContext.prefetchConfig.getCallbackInterval() < 0) {
                        parseContext.prefetchConfig.setCallbackInterval(parseDuration(str));
                    }
                } else if (qname.equalsIgnoreCase("expirationtime")) {
                    if (inYumeExtension) {
                        ParseContext.ensureItemSettings(parseContext.playlistItem);
                        // A negative expiration time means unset. The first HH:MM:SS value is
                        // converted to seconds, for example "00:10:00" to 600.
                        if (parseContext.playlistItem.settings.getExpirationTime() < 0) {
                            parseContext.playlistItem.settings.setExpirationTime(parseDuration(str));
                        }
                    }
                } else if (qname.equalsIgnoreCase("creativeretryinterval")) {
                    if (inYumeExtension && parseContext.prefetchConfig != null
                            && parseContext.prefetchConfig.getCreativeRetryInterval() < 0) {
                        parseContext.prefetchConfig.setCreativeRetryInterval(parseDuration(str));
                    }
                } else if (qname.equalsIgnoreCase("creativeretryattempts")) {
                    if (inYumeExtension && parseContext.prefetchConfig != null
                            && parseContext.prefetchConfig.getCreativeRetryAttempts() < 0) {
                        parseContext.prefetchConfig.setCreativeRetryAttempts(YuMeStringUtil.toInt(str));
                    }
                } else if (qname.equalsIgnoreCase("controlbaractivetime")) {
                    if (inYumeExtension) {
                        // ControlBarActiveTime, UserAction and ClickAction text all go to the most
                        // recently opened slate.
                        currentSlate.setControlBarActiveTime(parseDuration(str));
                    }
                } else if (qname.equalsIgnoreCase("orientation")) {
                    if (inYumeExtension) {
                        // Orientation applies to the most recent slate when one exists. Otherwise
                        // it applies to the whole item's settings.
                        if (currentSlate != null) {
                            currentSlate.orientation = parseOrientation(str);
                        } else {
                            ParseContext.ensureItemSettings(parseContext.playlistItem);
                            parseContext.playlistItem.settings.orientation = parseOrientation(str);
                        }
                    }
                } else if (qname.equalsIgnoreCase("useraction")) {
                    if (inYumeExtension) {
                        currentSlate.setGesture(str);
                    }
                } else if (qname.equalsIgnoreCase("clickaction")) {
                    if (inYumeExtension) {
                        if (!inElement && !inCustomElement) {
                            currentSlate.setLinkType(str);
                        } else {
                            currentElement.setClickAction(str);
                        }
                    }
                } else if (qname.equalsIgnoreCase("name")) {
                    if (inYumeExtension && (inElement || inCustomElement)) {
                        // The name is later turned into the overlay's action by parseElementAction
                        // when the Element or CustomElement closes.
                        currentElement.setName(str);
                    }
                } else if (qname.equalsIgnoreCase("type")) {
                    if (inYumeExtension && (inElement || inCustomElement)) {
                        if (YuMeStringUtil.isValid(str)) {
                            // The type text maps to an overlay action, ignoring case. Any unlisted
                            // text becomes ZONE_OVERLAY, and so does an empty Type inside an
                            // Element (see the no-text branch).
                            if (str.equalsIgnoreCase("custom overlay banner")) {
                                currentElement
                                        .setType(OverlayAction.ZONE_OVERLAY);
                            } else if (str.equalsIgnoreCase("timer")) {
                                currentElement
                                        .setType(OverlayAction.TIMER);
                            } else if (str.equalsIgnoreCase("flip action")) {
                                currentElement
                                        .setType(OverlayAction.FLIP_ACTION);
                            } else if (str.equalsIgnoreCase("buttons/icons")) {
                                currentElement
                                        .setType(OverlayAction.BUTTONS_ICONS);
                            } else if (str.equalsIgnoreCase("display")) {
                                currentElement
                                        .setType(OverlayAction.DISPLAY);
                            } else if (str.equalsIgnoreCase("control")) {
                                currentElement
                                        .setType(OverlayAction.CONTROL);
                            } else {
                                currentElement
                                        .setType(OverlayAction.ZONE_OVERLAY);
                            }

                        } else {
                            currentElement
                                    .setType(OverlayAction.ZONE_OVERLAY);
                        }
                    }
                } else if (qname.equalsIgnoreCase("region")) {
                    if (inYumeExtension && (inElement || inCustomElement)) {
                        if (YuMeStringUtil.isValid(str)) {
                            // Only the four listed corner names are recognized, ignoring case. Any
                            // other text sets Corner.NONE.
                            if (str.equalsIgnoreCase("top_left")) {
                                currentElement.corner = Corner.TOP_LEFT;
                            } else if (str.equalsIgnoreCase("top_right")) {
                                currentElement.corner = Corner.TOP_RIGHT;
                            } else if (str.equalsIgnoreCase("bottom_left")) {
                                currentElement.corner = Corner.BOTTOM_LEFT;
                            } else if (str.equalsIgnoreCase("bottom_right")) {
                                currentElement.corner = Corner.BOTTOM_RIGHT;
                            } else {
                                currentElement.corner = Corner.NONE;
                            }
                        } else {
                            currentElement.corner = Corner.NONE;
                        }
                    }
                } else if (qname.equalsIgnoreCase("staticresource")) {
                    if (inYumeExtension
                            && (inElement || inCustomElement)) {
                        // The resource text is kept only when the StaticResource's creativeType
                        // was accepted at its start.
                        if (currentElement.getCreativeType() != null) {
                            currentElement.setStaticResource(str);
                        }
                    }
                } else if (qname.equalsIgnoreCase("starttime")) {
                    // StartTime is read only inside an Element, as HH:MM:SS converted to seconds.
                    if (inYumeExtension && inElement) {
                        currentElement.setStartTime(parseDuration(str));
                    }

                } else if (qname.equalsIgnoreCase("displaymoreinfo")) {
                    if (inYumeExtension) {
                        ParseContext.ensureItemSettings(parseContext.playlistItem);
                        // Only the text true, in any case, turns more-info display on. Any other
                        // text turns it off.
                        if (str.equalsIgnoreCase("true")) {
                            parseContext.playlistItem.settings.setDisplayMoreInfo(true);
                        } else {
                            parseContext.playlistItem.settings.setDisplayMoreInfo(false);
                        }
                    }
                } else if (qname.equalsIgnoreCase("displaytimer")) {
                    if (inYumeExtension) {
                        ParseContext.ensureItemSettings(parseContext.playlistItem);
                        // Any non-empty DisplayTimer text switches the timer on; the text itself
                        // is not read.
                        parseContext.playlistItem.settings.displayTimer = true;
                    }
                } else if (qname.equalsIgnoreCase("macro")) {
                    if (inYumeExtension && parseContext.primaryResponse
                            && parseContext.playlistItem.macrosSupported) {
                        // The macro is stored under the name read from its start tag, together
                        // with this Ad's adId. This happens only in the primary response and while
                        // macros are supported.
                        MacroStore.addMacro(macroName, str, adId);
                    }
                } else if (qname.equalsIgnoreCase("clicktype")) {
                    if (inYumeExtension) {
                        clickType = str;
                    }
                }

            } else {

                // Before an Ad exists, only the first Error URL and the ClickType text are kept.
                if (qname.equalsIgnoreCase("error")) {
                    if (parseContext.errorUrl == null) {
                        parseContext.errorUrl = str;
                    }
                } else if (qname.equalsIgnoreCase("clicktype")) {
                    if (inYumeExtension) {
                        clickType = str;
                    }
                }
            }
        } else {
            // The extension scope ends at its closing tag here, so the inYumeExtension branches
            // above stop applying to later tags.
            if (qname.equalsIgnoreCase("extension")) {

                // end of the YuMe Ad Extension
                if (inYumeExtension) {
                    inYumeExtension = false;
                }
            } else if (qname.equalsIgnoreCase("mediafile")) {
                // An accepted MediaFile with an empty body still joins the creative's media file
                // list; str is null on this branch.
                if (inLinear && !inWrapperLinear) {
                    if (currentMediaFile != null) {
                        ParseContext.ensureCreativeMediaFiles(currentCreative);
                        currentMediaFile.setUrl(str);
                        currentCreative.mediaFiles.addMediaFile(
                                currentMediaFile);
                    }
                }
            } else if (qname.equalsIgnoreCase("linear")) {
                // process Linear element

                if (!inYumeExtension) {
                    // Closing a Wrapper's first Linear sets inWrapperLinear, which stops later
                    // Linears in this document from building creatives. In an InLine, a creative
                    // with no media files is dropped here and never stored.
                    if (wrapperSeen) {
                        if (!inWrapperLinear) {
                            inWrapperLinear = true;
                        }
                    }
                    if (inlineSeen) {
                        if (currentCreative.mediaFiles == null) {
                            currentCreative = null;
                        }
                    }

                    if (currentCreative != null) {
                        if (parseContext.creatives == null) {
                            parseContext.creatives = new HashMap<Integer, Creative>();
                        }

                        // The first creative stored under a sequence keeps its place, and later
                        // ones with the same key are ignored. creativeSequences records keys in
                        // insertion order, which is the order the extension Linear search walks.
                        if (!parseContext.creatives
                                .containsKey(creativeSequence)) {
                            parseContext.creatives.put(
                                    creativeSequence,
                                    currentCreative);

                            if (parseContext.creativeSequences == null) {
                                parseContext.creativeSequences = new ArrayList<Integer>();
                            }

                            parseContext.creativeSequences.add(creativeSequence);
                        }
                    }

                    // Clearing inLinear stops Tracking, Duration, ClickThrough and MediaFile text
                    // that comes after this Linear from attaching to its creative.
                    inLinear = false;
                } else {
                    // Closing an extension Linear forgets the referenced creative and its
                    // companion asset, so the next extension Linear starts a fresh lookup.
                    inYumeLinear = false;
                    linearCreativeRef = null;
                    currentCompanionMediaFile = null;
                }
            } else if (qname.equalsIgnoreCase("customelements")) {
                // A CustomElements block that gathered at least one element turns on the item's
                // timer display.
                if (parseContext.playlistItem.customElements != null
                        && parseContext.playlistItem.customElements.getElements() != null) {
                    ParseContext.ensureItemSettings(parseContext.playlistItem);
                    parseContext.playlistItem.settings.displayTimer = true;
                }
            } else if (qname.equalsIgnoreCase("element")) {

                if (inYumeExtension && inElement) {

                    if (currentElement != null) {
                        // An Element is kept only when a slate exists and its creative type was
                        // accepted. Its action comes from its name first, then ClickAction can
                        // change it: go_to_url, close_ad, call and calendar always replace it, and
                        // link_to_slate applies only when the name gave NONE. For example name
                        // "play" with link_to_slate keeps PLAY, while "play" with close_ad gives
                        // CLOSEAD.
                        if (currentSlate != null
                                && currentElement.getCreativeType() != null) {
                            // derive the element action from its name
                            currentElement
                                    .action = (parseElementAction(
                                    currentElement.getName()));

                            ElementAction action = currentElement.action;

                            if (YuMeStringUtil
                                    .isValid(currentElement.getClickAction())) {
                                if (currentElement
                                        .getClickAction()
                                        .equalsIgnoreCase("go_to_url")) {
                                    action = ElementAction.GOTOURL;
                                } else if (currentElement
                                        .getClickAction()
                                        .equalsIgnoreCase("link_to_slate")) {
                                    if (action == ElementAction.NONE) {
                                        action = ElementAction.LINKTOSLATE;
                                    }

                                } else if (currentElement
                                        .getClickAction()
                                        .equalsIgnoreCase("close_ad")) {
                                    action = ElementAction.CLOSEAD;
                                } else if (currentElement
                                        .getClickAction()
                                        .equalsIgnoreCase("call")) {
                                    action = ElementAction.CALL;

                                } else if (currentElement
                                        .getClickAction()
                                        .equalsIgnoreCase("calendar")) {
                                    action = ElementAction.CALENDAR;
                                }

                            }

                            // Set Element Action
                            currentElement
                                    .action = (action);

                            // add overlay to slate
                            currentSlate.putOverlay(
                                    currentElement.id,
                                    currentElement);
                        } else {
                            // no slate or no static resource
                            currentElement = null;
                        }
                    }
                    // inElement is cleared even when the overlay was dropped, so later Region or
                    // ClickAction tags no longer target it.
                    inElement = false;
                }
            } else if (qname.equalsIgnoreCase("CustomElement")) {

                if (inYumeExtension && inCustomElement) {

                    if (currentElement != null) {
                        // A CustomElement's action comes from its name only; ClickAction text is
                        // kept on the overlay but does not change its action. A moreinfo name also
                        // turns on the item's more-info display.
                        if (parseContext.playlistItem.customElements != null
                                && currentElement.getCreativeType() != null) {
                            // derive the element action from its name
                            currentElement
                                    .action = (parseElementAction(
                                    currentElement.getName()));

                            // add overlay to the custom elements
                            parseContext.playlistItem.customElements.addElement(
                                    currentElement.id,
                                    currentElement);

                            if (currentElement.action == ElementAction.MOREINFO) {

                                ParseContext.ensureItemSettings(parseContext.playlistItem);
                                parseContext.playlistItem.settings.setDisplayMoreInfo(true);
                            }
                        } else {
                            // no custom elements or no static resource
                            currentElement = null;
                        }
                    }
                    // inCustomElement is cleared whether the overlay was kept or dropped.
                    inCustomElement = false;
                }
            } else if (qname.equalsIgnoreCase("type") && inYumeExtension && inElement) {
                currentElement.setType(OverlayAction.ZONE_OVERLAY);
            }

        }

        // always reset text buffer and trackingEvent
        textBuffer.setLength(0);
        // The event name lasts only until the next element closes, so a Tracking element's event
        // cannot apply to any later Tracking.
        trackingEvent = "";

    }

    /**
     * called by SAX parser to process character data in element
     */
    @Override
    public final void characters(final char ch[], final int start,
                                 final int length) {

        // if a new element started, then append characters from that Element to
        // string
        if (inText) {
            // SAX may split one text node across several calls, so pieces are appended. inText is
            // set at every start tag, so whitespace after a parent's start joins its first child's
            // text, and the trim in endElement removes it.
            String line = new String(ch, start, length);
            if (textBuffer != null) {
                this.textBuffer.append(line);
            }
        }
    }

    /**
     * parse time offset
     *
     * @param offsetStr time offset string (HH:MM:SS)
     * @return time offset in secs (e.g. 5400 for 01:30:00)
     */
    private static int parseDuration(final String offsetStr) {
        // The text must split into exactly three colon-separated parts, giving hours*3600 +
        // minutes*60 + seconds. For example "00:02:05" gives 125. Anything else, such as "30" or
        // "02:05", gives 0.
        int offset = 0;

        if (YuMeStringUtil.isValid(offsetStr)) {
            String[] parts = offsetStr.split(":");

            if (parts != null && parts.length == 3) {
                int hour = (YuMeStringUtil.toInt(parts[0]));
                int minute = (YuMeStringUtil.toInt(parts[1]));
                int second = (YuMeStringUtil.toInt(parts[2]));

                offset = hour * 60 * 60 + minute * 60 + second;
            }
        }

        return offset;
    }


    /**
     * parse a transition effect
     *
     * @param transitionEffectStr transition effect string ("none" or "flip")
     * @return the transition effect, NONE if not recognized
     */
    private static YuMeTransitionEffect parseTransitionEffect(String transitionEffectStr) {

        // Matching ignores case. Empty or unrecognized text gives NONE, the same as an explicit
        // none.
        if (YuMeStringUtil.isValid(transitionEffectStr)) {
            if (transitionEffectStr.equalsIgnoreCase("none")) {
                return YuMeTransitionEffect.NONE;
            } else if (transitionEffectStr.equalsIgnoreCase("flip")) {
                return YuMeTransitionEffect.FLIP;
            }
        }
        return YuMeTransitionEffect.NONE;
    }

    /**
     * parse an orientation
     *
     * @param orientationStr orientation string ("none", "portrait" or "landscape")
     * @return the orientation, PORTRAIT_LANDSCAPE if not recognized
     */
    private static YuMeOrientation parseOrientation(String orientationStr) {

        // Both none and any unrecognized or empty text give PORTRAIT_LANDSCAPE, which allows
        // either orientation. Only portrait and landscape restrict it.
        if (YuMeStringUtil.isValid(orientationStr)) {
            if (orientationStr.equalsIgnoreCase("none")) {
                return YuMeOrientation.PORTRAIT_LANDSCAPE;
            } else if (orientationStr.equalsIgnoreCase("portrait"))
                return YuMeOrientation.PORTRAIT_ONLY;
            else if (orientationStr.equalsIgnoreCase("landscape"))
                return YuMeOrientation.LANDSCAPE_ONLY;
        }
        return YuMeOrientation.PORTRAIT_LANDSCAPE;
    }

    /**
     * parse an element action from an element name
     *
     * @param elementActionStr element name
     * @return the element action, NONE if not recognized
     */
    private static ElementAction parseElementAction(String elementActionStr) {

        // Names are matched ignoring case. Tap and swipe both map to FLIP, and any other name
        // gives NONE, which lets an Element's link_to_slate click action take over.
        if (YuMeStringUtil.isValid(elementActionStr)) {
            if (elementActionStr.equalsIgnoreCase("replay")) {
                return ElementAction.REPLAY;
            } else if (elementActionStr.equalsIgnoreCase("play"))
                return ElementAction.PLAY;
            else if (elementActionStr.equalsIgnoreCase("pause"))
                return ElementAction.PAUSE;
            else if (elementActionStr.equalsIgnoreCase("tap"))
                return ElementAction.FLIP;
            else if (elementActionStr.equalsIgnoreCase("swipe"))
                return ElementAction.FLIP;
            else if (elementActionStr.equalsIgnoreCase("moreinfo"))
                return ElementAction.MOREINFO;
            else if (elementActionStr.equalsIgnoreCase("timer"))
                return ElementAction.TIMER;
        }
        return ElementAction.NONE;
    }

}
