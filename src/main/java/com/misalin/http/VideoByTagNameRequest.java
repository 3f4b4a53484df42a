/*
 * Requests the videos for one tag and turns the JSON reply into a MainListObject holding a single
 * VideoList. create builds the URL and fetchResult runs the request through BaseHttpRequest.
 * parseResponse delegates to parseVideos, which maps each result to an image or video card.
 */
package com.misalin.http;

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

public class VideoByTagNameRequest extends BaseHttpRequest {

	
	private VideoByTagNameRequest(String urlTagName, int start, String dmaCode) {
		
		params = new ArrayList<>();
		// The tag is trimmed and its spaces become underscores, so " Local News " becomes
		// Local_News; page is always 0 and the DMA code is appended as given.
		String tagName = urlTagName.trim();
		tagName = tagName.replace(' ', '_');
		url = URLs.VIDEOS_BY_TAG_NAME + 
				"?tagName=" + tagName +			
				"&page=" + 0 +	
				"&dma=" + dmaCode;
	}
	
	public static VideoByTagNameRequest create(String tagName,String dmaCode){
		return new VideoByTagNameRequest(tagName, 0, dmaCode);
	}
	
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
	private MainListObject parseVideos(String response)  {
		
		Log.trace("Response = " + response);
		
			JSONObject vTag, jobject;
			JSONArray jArray;
			TvVideo video, tagTemp;
			VideoList resultList;
			
			MainListObject mainList = new MainListObject();
								
			// An empty body gives null, while a non-OK status or a JSON error gives a
			// MainListObject with no lists, so callers see two different empty results.
			if ("".equals(response) )		
				return null;
			
			try
			{
				jobject = new JSONObject(response);	
				
				// The status check ignores case, so both ok and OK pass.
				if (jobject.optString("status").equalsIgnoreCase("OK")){	
					
					vTag = jobject.getJSONObject("tag");
					String tName = vTag.optString("name");
					resultList = new VideoList("Category Results", 0);
					
					tagTemp = new TvVideo();
					
					tagTemp.setName(tName);
					tagTemp.setCardType(4);//header card to cardstream.
					
					resultList.setTitle(tName);
					
					
					String htmlString = jobject.optString("htmlSnippet");
					// optString returns an empty string, not null, for a missing key, so the ad
					// card with type 2 is added at the top only when a snippet is present.
					if (htmlString != null && (!htmlString.isEmpty()) 							
							){		
						
						tagTemp = new TvVideo();
						tagTemp.setCardType(2); // ad card
						tagTemp.setCaption(htmlString);
						resultList.add(tagTemp);
					}	
					
					
					// A missing tag or results key throws and the catch returns mainList without
					// any list. The same happens if any entry fails in the loop, because addList
					// runs only after the loop ends.
					jArray = jobject.getJSONArray("results");
					int videoCount = jArray.length();

				    for (int i=0;i<videoCount;i++){
				    	
				        // jobject now points at the current entry; the outer object is not read
				        // again after results was fetched.
				        jobject = jArray.getJSONObject(i);
				        
				        video = new TvVideo();		
				        
				        video.setMediaType(jobject.getString("type"));
				        
				        // media type 1 is an image entry
				        if(video.getMediaType()==1){	
				        	// Image entries need a url key, or getString throws and the whole list
				        	// is lost; video entries use optString, so their missing fields become
				        	// empty strings.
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
				        	
				        	video.setColor(0);
				        	video.setCategory(tName);
				        	
				        	String col = jobject.optString("categoryColor");
				        	// Only values longer than five characters set a hex color, so #FF0000
				        	// qualifies while red does not, and the color otherwise stays 0.
				        	if (col!=null && col.length()>5)
				        		video.setColorHex(col);
				        	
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
