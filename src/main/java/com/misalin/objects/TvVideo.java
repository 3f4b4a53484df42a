/*
 * Models one schedule or catalogue item as a Video with card type 6, built from a database Cursor
 * row, copied field by field, or passed between Android components as a Parcel. The Cursor
 * constructors read named columns and log any failure instead of rethrowing it, so an item can
 * come out partly filled. Media type strings map to ints through parseMediaType. Colors read from
 * a Cursor or copied go through setColor, which swaps two values for resource colors.
 */
package com.misalin.objects;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class TvVideo extends Video implements Parcelable, Comparable {

	public String scheduleId;
	public int votes;
	public String itemId;

	public String vanityUrl = "";
	public String videoStillUrl;
	public String shortDescription;
	public String extraInfo;
	public String categoryText;
	public String category = "";
	public String scheduledStartTime;
	public String formattedStartTime;
	public String thumbnailUrl;
	public String videoId;
	public int lineNumber;
	public int listId;
	public long currentPosition;
	public long totalDuration;
	public String description;
	/**
	 * Set through setColor, except the Parcel constructor, which restores the already mapped value
	 * directly.
	 */
	protected int color;

	/**
	 * Defaults to ADMOB, while each TwentyFour7Data defaults to YUME.
	 */
	public TwentyFour7Data.AdType adType = TwentyFour7Data.AdType.ADMOB;

	public Queue<TwentyFour7Data> ads;

	public Object extra = null;
	public ArrayList<Tag> tags;
	public boolean playing;
	public boolean hasComments = false;

	/** epoch start and end of a schedule item */
	public long startTime, endTime;
	/** a schedule bumper */
	public boolean hidden;
	public boolean live;
	public int priority;
	public String closedCaptions;
	public VideoList relatedVideos;
	public int displayRelated;
	public String videoAdUrl;
	public int videoAdCount;

	@Override
	public int compareTo(Object ob) {
		// A non-TvVideo argument throws ClassCastException; order is String order on itemId, so
		// "10" sorts before "9".
		TvVideo tv = (TvVideo) ob;
		return itemId.compareTo(tv.itemId);
	}

	/**
	 * Gives most string fields "" and fresh renditions, ads and tags lists, so later code can read
	 * them without null checks.
	 */
	public TvVideo() {
		super();
		cardType = 6;
		itemId = "";
		scheduleId = "";
		videoStillUrl = "";
		shortDescription = "";
		categoryText = "";
		name = "";
		scheduledStartTime = "";
		formattedStartTime = "";
		thumbnailUrl = "";
		videoId = "";
		extraInfo = "";
		mediaType = 0;
		renditions = new ArrayList<Rendition>();
		ads = new LinkedList<TwentyFour7Data>();
		tags = new ArrayList<Tag>();
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
	 * later field. Fields not sent, such as startTime, ads or tags, keep the this() defaults.
	 */
	private TvVideo(Parcel in) {
		this();
		name = in.readString();
		videoStillUrl = in.readString();
		shortDescription = in.readString();
		categoryText = in.readString();
		category = in.readString();
		thumbnailUrl = in.readString();
		videoId = in.readString();
		mediaType = in.readInt();
		formattedStartTime = in.readString();
		color = in.readInt();
		scheduleId = in.readString();
		itemId = in.readString();
	}

	public static final Parcelable.Creator<TvVideo> CREATOR = new Parcelable.Creator<TvVideo>() {
		public TvVideo createFromParcel(Parcel in) {
			return new TvVideo(in);
		}

		public TvVideo[] newArray(int size) {
			return new TvVideo[size];
		}
	};

	/**
	 * Reads only the first row. Source 1 and source 2 read different column sets, and source 2
	 * adds scheduleId, color, category and formattedStartTime; any other source keeps the
	 * defaults.
	 */
	public TvVideo(Cursor cursor, int source) {
		this();
		cardType = 6;
		ads = new LinkedList<TwentyFour7Data>();
		try {
			switch (source) {
			case 1:
				// moveToFirst moves the cursor, so the caller's current row is ignored; a null,
				// closed or empty cursor keeps the defaults.
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst() && cursor.getCount() > 0) {
					// Replaced by the "mediatype" read below, so that later column decides
					// mediaType.
					mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					itemId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
					name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("shortDescription"));
					videoId = cursor.getString(cursor.getColumnIndexOrThrow("videoId"));

					// A missing column makes getColumnIndexOrThrow throw, which ends the reading
					// at the catch; fields set before it keep their values.
					int index = cursor.getColumnIndexOrThrow("scheduledStartTime");
					formattedStartTime = scheduledStartTime = (index >= 0) ? cursor.getString(index) : null;
					thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailURL"));
					videoStillUrl = cursor.getString(cursor.getColumnIndexOrThrow("videoStillURL"));
					mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("mediatype"));
					playing = false;
					votes = 0;
					vanityUrl = cursor.getString(cursor.getColumnIndexOrThrow("vanityUrl"));
				}
				break;
			case 2:
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst() && cursor.getCount() > 0) {
					itemId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
					scheduleId = cursor.getString(cursor.getColumnIndexOrThrow("scheduleId"));
					name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("shortDescription"));
					videoId = cursor.getString(cursor.getColumnIndexOrThrow("videoId"));
					int index = cursor.getColumnIndexOrThrow("scheduledStartTime");
					scheduledStartTime = (index >= 0) ? cursor.getString(index) : null;
					thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailURL"));
					videoStillUrl = cursor.getString(cursor.getColumnIndexOrThrow("videoStillURL"));

					// Through setColor, a 0 in the color column becomes the default bar color.
					setColor(cursor.getInt(cursor.getColumnIndexOrThrow("color")));
					category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
					index = cursor.getColumnIndexOrThrow("formattedStartTime");
					formattedStartTime = (index >= 0) ? cursor.getString(index) : null;

					category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
					mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("mediaType"));
					playing = false;
					vanityUrl = cursor.getString(cursor.getColumnIndexOrThrow("vanityUrl"));
					votes = 0;

				}
				break;
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, leaving the fields not yet read at their
			// defaults.
			Log.logCaller();
		}
	}

	/**
	 * Reads the cursor's current row without moving it, so the caller must position it first;
	 * "type" holds a string such as "video" or "ad".
	 */
	public TvVideo(Cursor cursor) {
		this();
		cardType = 6;
		ads = new LinkedList<TwentyFour7Data>();
		try {
			if (cursor != null && !cursor.isClosed()) {
				setMediaType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
				// adverts only carry a thumbnail
				if (mediaType == 1) {
					thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailURL"));
				} else {
					itemId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
					name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("shortDescription"));
					videoId = cursor.getString(cursor.getColumnIndexOrThrow("videoId"));
					// getColumnIndex returns -1 for an absent column, so both start times become
					// null instead of the read stopping.
					int index = cursor.getColumnIndex("scheduledStartTime");
					formattedStartTime = scheduledStartTime = (index >= 0) ? cursor.getString(index) : null;
					thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailURL"));
					videoStillUrl = cursor.getString(cursor.getColumnIndexOrThrow("videoStillURL"));
					category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
					setColor(cursor.getInt(cursor.getColumnIndexOrThrow("color")));
				}
			}
		} catch (Exception e) {
			Log.logCaller();
		}
	}

	/**
	 * Copies only display fields; itemId, scheduleId, mediaType, renditions, ads and tags keep
	 * fresh defaults. parentList is shared, not copied.
	 */
	public final TvVideo copy() {
		TvVideo copy = new TvVideo();
		copy.formattedStartTime = formattedStartTime;
		copy.parentList = parentList;
		copy.categoryText = categoryText;
		copy.cardType = cardType;
		copy.category = category;
		copy.adType = adType;
		copy.thumbnailUrl = thumbnailUrl;// thumbnail
		copy.videoStillUrl = videoStillUrl;// video still
		copy.videoId = videoId;// video id
		copy.shortDescription = shortDescription;
		copy.name = name;
		copy.setColor(color);
		copy.scheduledStartTime = scheduledStartTime;
		return copy;

	}

	public final int getColor() {
		return color;
	}

	/**
	 * Prefixes "#", so "FF8800" becomes "#FF8800"; a string that Color.parseColor rejects is
	 * logged and leaves the color unchanged.
	 */
	public final void setColorHex(String colorHex) {
		try {
			setColor(Color.parseColor("#" + colorHex));
		} catch (IllegalArgumentException e) {
			Log.logCaller();
		}
	}

	/**
	 * Needs the application context. 0 and -12237499 are replaced with resource colors, and any
	 * other int is stored as given.
	 */
	public final void setColor(int color) {
		if (color == 0) {
			this.color = MisaLinApplication.getAppContext().getResources().getColor(R.color.default_tvod_bar);
		} else if (color == -12237499) {
			this.color = MisaLinApplication.getAppContext().getResources().getColor(R.color.tvod_project);
		} else {
			this.color = color;
		}
	}

	/**
	 * Case-insensitive: "AD" gives 1, "article" 2, "List" 3, and "video" or any unknown string
	 * gives 0. A null argument throws NullPointerException.
	 */
	public static int parseMediaType(String mt) {
		int mediaType = 0;
		if (!mt.equalsIgnoreCase("video")) {

			if (mt.equalsIgnoreCase("ad")) {
				mediaType = 1;
			} else if (mt.equalsIgnoreCase("article")) {
				mediaType = 2;
			} else if (mt.equalsIgnoreCase("list")) {
				mediaType = 3;
			}
		}
		return mediaType;
	}

	public final void setMediaType(String mediaType) {
		this.mediaType = parseMediaType(mediaType);
	}

	public final int getMediaType() {
		return mediaType;
	}

	public final void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public final void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public final void setVideoStillUrl(String videoStillUrl) {
		this.videoStillUrl = videoStillUrl;
	}

	public final void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/** Sets the start time, shown as it is, as the other list requests do. */
	public final void setScheduledStartTime(String scheduledStartTime) {
		this.scheduledStartTime = scheduledStartTime;
		this.formattedStartTime = scheduledStartTime;
	}

	public final void setVanityUrl(String vanityUrl) {
		this.vanityUrl = vanityUrl;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes twelve values in the order the Parcel constructor reads; nothing else is sent.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(videoStillUrl);
		dest.writeString(shortDescription);
		dest.writeString(categoryText);
		dest.writeString(category);
		dest.writeString(thumbnailUrl);
		dest.writeString(videoId);
		dest.writeInt(mediaType);
		dest.writeString(formattedStartTime);
		dest.writeInt(color);
		dest.writeString(scheduleId);
		dest.writeString(itemId);
	}
}
