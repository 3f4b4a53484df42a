package com.misalin.http;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.MainListObject;
import com.misalin.objects.VideoList;

/** Videos filtered by a tag, a page at a time: the list of VideoByTagRequest's result. */
public class VideosByFilterRequest {

	private final VideoByTagRequest request;

	private VideosByFilterRequest(VideoByTagRequest request) {
		this.request = request;
	}

	public static VideosByFilterRequest byTagRequest(String dma, int tagId, int page) {
		return new VideosByFilterRequest(VideoByTagRequest.create(tagId, page, dma));
	}

	public final VideoList fetch() throws CustomHttpException {
		MainListObject result = request.fetchResult();
		return (result == null || result.getListCount() == 0) ? null : result.getFirstList();
	}
}
