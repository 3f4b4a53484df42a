/*
 * Fetches the home screen data and turns it into a MainListObject holding one "Features" VideoList
 * and a Slideshow. create builds the request with an optional dma parameter, fetch runs it and
 * casts the result, and parseHome does the JSON work. Entries of both arrays become TvVideo cards,
 * either a bare image URL or a full video record with name, description, still, thumbnail and
 * colour.
 */
package com.misalin.http;

import android.graphics.Color;

import com.misalin.Config.URLs;
import com.misalin.R;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.MainListObject;
import com.misalin.objects.Slideshow;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.ui.activities.MainActivity;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideosRequest extends BaseHttpRequest {

	@Override
	public final Object parseResponse(String response) {
		return parseHome(response);
	}
	
	/**
	 * A null dma or the value "-1" leaves the dma parameter off the request.
	 */
	private HomeVideosRequest(String dma) {
		url = URLs.home;
		if (dma != null && !dma.equals("-1")) {
			addParam("dma", dma);
		}
	}

	public static HomeVideosRequest create(String dma) {
		return new HomeVideosRequest(dma);
	}

	/**
	 * An UnauthException is logged and swallowed, so the caller gets null. A CustomHttpException
	 * from run propagates.
	 */
	public final MainListObject fetch() throws CustomHttpException {
		MainListObject mainList = null;
		try {
			mainList = (MainListObject) run();
		} catch (UnauthException e) {
			Log.logCaller();
		}
		return mainList;
	}
	
	/**
	 * Null or empty input gives null. A JSONException leaves the object partly built: if "home"
	 * parsed but "topnews" failed, the features list is added but no slideshow is set.
	 */
	private MainListObject parseHome(String responseString) {
		Log.logDebug("Response = " + responseString);
		MainListObject mainList = new MainListObject();
		VideoList list = new VideoList("Features", 0);
		if (responseString == null || "".equals(responseString)) {
			mainList = null;
		} else {
			try {
				String mediaType;
				JSONObject obj = new JSONObject(responseString);
				JSONArray homeArray = obj.getJSONArray("home");
				for(int i = 0; i < homeArray.length(); i++){
					TvVideo image = new TvVideo();
					JSONObject feature = homeArray.getJSONObject(i);
					mediaType = feature.getString("type");
					image.setMediaType(mediaType);
					// Items whose type sets mediaType to 1 carry only an image URL. That URL is
					// read with getString, so a missing url aborts the rest of the parse.
					if(image.mediaType == 1){
						image.setCardType(1);
						image.thumbnailUrl = feature.getString("url");
					}
					else{
						image.videoId = feature.optString("id");
						image.videoStillUrl = feature.optString("videoStillURL");
						image.shortDescription = feature.optString("shortDescription");
						image.name = feature.optString("name");
						image.scheduledStartTime = Utils.formatDate("");
						image.formattedStartTime = image.scheduledStartTime;
						image.category = feature.optString("categoryName");
						String color = feature.optString("categoryColor");
						// Only colours of six or more characters are used. "454545" is replaced by
						// the textDefaultDark resource colour, and anything else goes to
						// setColorHex unchanged.
						if(color != null && color.length() > 5){
							if(color.equals("454545")){
								image.setColor(MainActivity.instance.getResources().getColor(R.color.textDefaultDark));
							}
							else{
								image.setColorHex(color);
							}
						}
						image.formattedStartTime = image.scheduledStartTime;
						image.thumbnailUrl = feature.optString("thumbnailURL");
					}
					list.add(image);
				}
				mainList.addList(list);
				JSONArray topVideos = obj.getJSONArray("topnews");
				Slideshow slides = new Slideshow();
				for(int i = 0; i < topVideos.length(); i++){
					TvVideo image = new TvVideo();
					JSONObject respImage = topVideos.getJSONObject(i);
					String mType = respImage.getString("type");
					image.setMediaType(mType);
					// Unlike the features loop, this loop branches on the raw type string "ad"
					// rather than on mediaType.
					if(mType.equals("ad")){
						image.thumbnailUrl = respImage.getString("url");
					}
					else{
						image.videoId = respImage.optString("id");
						image.videoStillUrl = respImage.optString("videoStillURL");
						image.shortDescription = respImage.optString("shortDescription");
						image.name = respImage.optString("name");
						image.scheduledStartTime = Utils.formatDate("");
						image.formattedStartTime = image.scheduledStartTime;
						
						String color = respImage.optString("categoryColor");
						// Here the colour gets a "#" prefix and is parsed directly, so "ff8800"
						// becomes "#FF8800". A value that Color.parseColor rejects is logged, and
						// setColor is skipped.
						if(color != null && color.length() > 5){
							color = "#" + color;
							try{
								image.setColor(Color.parseColor(color.toUpperCase()));
							}
							catch(Exception e){
								Log.logCaller();
							}
						}
						image.thumbnailUrl = respImage.optString("thumbnailURL");
					}
					slides.videos.add(image);
				}
				
				mainList.setSlideshow(slides);
			} catch (JSONException e) {
				Log.logCaller();
			}
		}
		return mainList;
	}
}
