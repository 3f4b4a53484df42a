package com.misalin.objects;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.io.Serializable;
import java.util.ArrayList;

/** A tag of a video (VideoDetailRequest's "tags"). */
public class Tag implements Serializable {
	public int tagId;
	public String name;
	public String type;
	public int color;

	/** The tags' names, comma separated, each one a link to its tag in the app. */
	public static CharSequence toLinkedText(ArrayList<Tag> tags) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (Tag tag : tags) {
			if (text.length() > 0) {
				text.append(", ");
			}
			int start = text.length();
			text.append(tag.name);
			text.setSpan(new URLSpan("newsvideo://www.newsvideo.example/tag/" + tag.tagId), start, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
