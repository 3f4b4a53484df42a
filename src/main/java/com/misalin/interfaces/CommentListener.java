/*
 * Single callback that receives the TvVideo a comment is requested for.
 */
package com.misalin.interfaces;

import com.misalin.objects.TvVideo;

public interface CommentListener {
	void onAddCommentSelected(TvVideo video);
}
