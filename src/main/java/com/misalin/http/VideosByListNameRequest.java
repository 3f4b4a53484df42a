/*
 * Requests a named playlist for an affiliate and converts the JSON reply into a VideoList for
 * display. The list starts with a header card holding the category name (cardType 4), then an HTML
 * card (cardType 2) when a snippet is present, then one card per result. A result of media type 1
 * becomes an image card (cardType 1) using its url as thumbnail; any other becomes a video card
 * with metadata and category colour.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosByListNameRequest extends BaseHttpRequest {

  

  private VideosByListNameRequest(String listName, int page, String dma) {
    super();
    addParam("playlistName", listName);
    addParam("page", "0");
    addParam("dma", dma);
    url = URLs.playlistUrl;
  }

  public static VideosByListNameRequest createRequest(String listName, String dma) {
    return new VideosByListNameRequest(listName, 0, dma);
  }

  /**
   * Unauthorized responses yield null; other failures surface as CustomHttpException.
   */
  public final VideoList fetchList() throws CustomHttpException {
    VideoList list;
    try {
      list = (VideoList) run();
    }
    catch (UnauthException au) {
      Log.logCaller();
      list = null;
    }
    return list;

  }

  @Override
  public final Object parseResponse(String response) throws CustomHttpException 
  {
    return parseList(response);
  }

  private VideoList parseList(String response)
    throws CustomHttpException 
  {
    Log.logDebug("Response = " + response);
    VideoList videos =  new VideoList("Category Results", 0); 

    // An empty response returns null rather than an empty list.
    if (!"".equals(response)) {
      try {
        JSONObject jsonObj = new JSONObject(response);
        String status = jsonObj.optString("status");
        // Any status other than OK, compared case-insensitively and including a missing status,
        // throws with the message field; a missing message instead raises JSONException, which is
        // caught below, so an empty list is returned.
        if (!status.equalsIgnoreCase("OK")) 
        {
          String errorMsg = jsonObj.getString("message");
          throw new CustomHttpException(errorMsg);
        }
        String category = jsonObj.optString("categoryName");

        TvVideo cat = new TvVideo();

        cat.name = category;
        cat.cardType = 4;
        videos.setTitle(category);
        videos.add(cat);

        String html = jsonObj.optString("htmlSnippet");
        if ((html != null) && (!html.isEmpty())) {
          TvVideo h = new TvVideo();
          h.cardType = 2;
          h.caption = html;
          videos.add(h);
        }
        JSONArray jsonArray = jsonObj.getJSONArray("results");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) 
        {
          JSONObject item = jsonArray.getJSONObject(i);

          TvVideo videoItem =  new TvVideo();
          String mediaType = item.getString("type");
          videoItem.setMediaType(mediaType);
          // setMediaType derives mediaType from the type string; only value 1 takes the image-card
          // branch.
          if (videoItem.mediaType == 1)
          {
            videoItem.cardType = 1;
            videoItem.thumbnailUrl = item.getString("url");
          }
          else 
          {
            videoItem.videoId = item.optString("id");
            videoItem.videoStillUrl = item.optString("videoStillURL");
            videoItem.shortDescription = item.optString("shortDescription");
            videoItem.name = item.optString("name");
            videoItem.scheduledStartTime = Utils.formatDate(item.optString("airDate"));
            videoItem.vanityUrl = item.optString("vanityUrl");
            // formattedStartTime reuses the airDate already formatted by Utils.formatDate.
            videoItem.formattedStartTime = videoItem.scheduledStartTime;
            videoItem.thumbnailUrl = item.optString("thumbnailURL");

            videoItem.category = item.optString("categoryName");
            String titleColor = item.optString("categoryColor");
            // Colour strings shorter than six characters are ignored.
            if (titleColor != null && titleColor.length() > 5) {
              videoItem.setColorHex(titleColor);
            }
          }
          videos.add(videoItem);
        }
      }
      catch (JSONException e) {
        // JSON errors are only logged, so the list is returned with whatever cards were added
        // before the failure.
        Log.logCaller();
      }
    }
    else {
      videos = null;
    }
    return videos;
  }
}
