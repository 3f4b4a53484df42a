/*
 * A Video list plus a totalCount field that is kept separate from size().
 */
package com.misalin.objects;

import java.util.ArrayList;

public class CommentList extends ArrayList<Video> {
	public int totalCount;

}
