package com.misalin.objects;

import android.content.Context;

import com.misalin.util.ConnectionSpeed;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Video implements Serializable {
	public String name;
	
	public ArrayList<Rendition> renditions = new ArrayList<Rendition>();//available renditions
	public int   renditionIndex = 0;// rendition index
	public int layoutType = 0;
	public int cardType = 0;
	public int mediaType;// 0 = video, 1 =ad, 2=article, 3=list
	public VideoList parentList;
	public int index =0;
	
	public int sourceType;
	public long size=0, duration=0;
	public boolean showCaption = false;
	public String label;
	public int playbackResult = 0;
	/** HTML shown with the item: the card's HTML, a video's description snippet */
	public String caption;
	/** cue point (ms) of an ad: its midpoint */
	public int cuePoint;
	/** seek point (ms) to start playback at */
	public int seekPoint;
	public long durationMs;
	public boolean expanded;

	/**
	 * Returns null and leaves size and renditionIndex unchanged when there are no renditions.
	 */
	public final String selectRendition(long bandwidth, Context context) {
		int max = renditions.size();
		String renditionUrl = null;
		// Only half the bandwidth is counted; for example bandwidth 2000 gives a limit of 1000.
		int bwl = (int)((float)bandwidth*0.5f);
		// Unknown bandwidth: a fast connection takes the second rendition when there is one,
		// otherwise the first.
		if (bandwidth == 0) {
			boolean isFast = ConnectionSpeed.isConnectionFast(context);
			if (isFast) {
				if (max>1) {
					renditionUrl = renditions.get(1).url;
					size = renditions.get(1).bitrate* duration;
					renditionIndex =1;
				} else if (max==1) {
					renditionUrl = renditions.get(0).url;
					size = renditions.get(0).bitrate* duration;
					renditionIndex = 0;
				}
			} else if (max>0) {
				renditionUrl = renditions.get(0).url;
				size = renditions.get(0).bitrate* duration;
				renditionIndex = 0;
			}
		} else if (!renditions.isEmpty()) {
			// the lowest rendition, unless a higher one fits the bandwidth
			for (Rendition r : renditions) {
				// The first rendition is always taken, then any later one below the limit replaces
				// it, so the last such one in list order wins.
				if (renditionUrl == null || bwl>r.bitrate) {
					renditionUrl = r.url;
					size = r.bitrate* duration;
					renditionIndex = renditions.indexOf(r);
				}
			}
		}
		return renditionUrl;
	}
}
