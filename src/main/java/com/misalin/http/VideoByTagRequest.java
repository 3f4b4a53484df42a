package com.misalin.http;

import android.graphics.Color;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.MainListObject;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of videos for a tag id.
 */
public class VideoByTagRequest extends BaseHttpRequest {

	private VideoByTagRequest(int tagId, int start, String dmaCode) {
		
		params = new ArrayList<>();
		// start is sent as the page number.
		url = URLs.VIDEOS_BY_TAG + "?tagId=" + Integer.toString(tagId) +	
				"&page=" + start +
				"&dma=" + dmaCode;
	}

	public static VideoByTagRequest create(int tagId, int start, String dmaCode){
		return new VideoByTagRequest(tagId, start, dmaCode);
	}
	
	
	/**
	 * An unauthorized response is logged and yields null. Other CustomHttpExceptions propagate.
	 */
	public final MainListObject fetchResult() throws CustomHttpException {
		
		MainListObject ret = null;
		
		try{
			ret = (MainListObject) run();
		}
		catch(UnauthException u){
			Log.printStackTrace();
		}		
		
		return ret;
		
	}
	
	@Override
	public final Object parseResponse(String response) {
		return parseVideos(response);
		
	}
	
	/**
	 * Parse the streamed video list response
	 * @param response The response JSON to be parsed
	 */	
	private MainListObject parseVideos(String response) 
	{
			Log.trace("Response = " + response);
			
			JSONObject vTag, jobject;
			JSONArray jArray;
			TvVideo video, tagTemp;
			VideoList resultList;
			MainListObject mainList = new MainListObject();		
								
			// An empty response gives null. A non-OK status or malformed JSON gives an empty
			// MainListObject.
			if ("".equals(response) )		
				return null;
			
			try
			{
				jobject = new JSONObject(response);		
				
				if (jobject.optString("status").equalsIgnoreCase("OK")){				    
						
					// "tag" is required even when categoryName is present. Without it, the result
					// is an empty MainListObject.
					vTag = jobject.getJSONObject("tag");
					// The top-level categoryName is preferred as the title, and the tag's name is
					// the fallback.
					String tName = jobject.optString("categoryName");
					if (tName == null || tName.isEmpty()) {
						tName = vTag.optString("name");		
					}
					
					
					resultList = new VideoList("", 0);
					
					tagTemp = new TvVideo();
					tagTemp.setName(tName);
					tagTemp.setCardType(4); // header card
					// The list order is header card, then ad card if any, then the results.
					resultList.add(tagTemp);		
					
					resultList.setTitle(tName);			
					
					String htmlString = jobject.optString("htmlSnippet");
					if (htmlString != null && (!htmlString.isEmpty())){		
						
						tagTemp = new TvVideo();
						tagTemp.setCardType(2); // ad card
						tagTemp.setCaption(htmlString);
						resultList.add(tagTemp);
					}	
					
					String col = jobject.optString("categoryColor");
		        	if (col!=null && col.length()>5)
		        		try {
		        			// The value gets "#" in front and is upper-cased, e.g. "ff8800"
		        			// becomes "#FF8800". An unparsable color is logged and the list keeps
		        			// its default color.
		        			resultList.color = Color.parseColor(("#" + col).toUpperCase());
		        		} catch (IllegalArgumentException e) {
		        			Log.logCaller();
		        		}
		        	
					jArray = jobject.getJSONArray("results");
					int videoCount = jArray.length();

				    for (int i=0;i<videoCount;i++){
				    	
				        // A missing "type", or a missing "url" on an image entry, throws and drops
				        // the whole list, because addList is never reached.
				        jobject = jArray.getJSONObject(i);				        				        
				        video = new TvVideo();		
				        video.setMediaType(jobject.getString("type"));				        				        
				        
				        // media type 1 is an image entry
				        if(video.getMediaType()==1){	
				        		        	
				        	video.setCardType(1);
				        	video.setThumbnailUrl(jobject.getString("url"));
				        }				        
				        else{
				        	video.setVideoId(jobject.optString("id"));
				        	video.setVideoStillUrl(jobject.optString("videoStillURL"));				        			        	
				        	video.setShortDescription(jobject.optString("shortDescription"));
				        	video.setName(jobject.optString("name"));
				        	video.setScheduledStartTime(Utils.formatDate(jobject.optString("airDate")));				     
				        	video.setVanityUrl(jobject.optString("vanityUrl"));				        	
				        	
				        	video.setThumbnailUrl(jobject.optString("thumbnailURL"));
				        	// Each video's category comes from its own entry, not from the list
				        	// title.
				        	video.setCategory(jobject.optString("categoryName"));
				        	
				        	String colo = jobject.optString("categoryColor");
				        	// Colors of five characters or fewer are ignored.
				        	if (colo!=null && colo.length()>5)
				        		video.setColorHex(colo);
				        }				        
				        
				        resultList.add(video);

				    }		    
				    
				    mainList.addList(resultList);				    
				}
			    
			} catch (JSONException e) {				
				Log.printStackTrace();
			}
			
			return mainList;
			
	}

}
