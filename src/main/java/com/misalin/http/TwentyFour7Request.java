/*
 * Fetches an ad description over HTTP and turns it into a TwentyFour7Data by scanning the XML
 * reply for known tags. fetch calls doRequest, which sends a GET to the current url with video id
 * and category headers, buffers the body and hands it to parseInputStream. The parser fills one
 * shared TwentyFour7Data across passes. When it finds a vastadTagURI tag, it overwrites the url
 * field and sets retry, so doRequest loops and requests the new address. A network tag such as
 * yume or admob ends parsing at once with that ad type.
 */
package com.misalin.http;

import android.util.Xml;

import com.misalin.objects.Rendition;
import com.misalin.objects.TwentyFour7Data;
import com.misalin.objects.TwentyFour7Data.AdType;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TwentyFour7Request {

	/**
	 * Holds the value returned by the latest fetch, and is set to null at the start of each fetch.
	 */
	TwentyFour7Data result;
	/**
	 * Address for the next request; parseInputStream overwrites it with each redirect target.
	 */
	private String url;
	/**
	 * Loop flag for doRequest: it is cleared at the top of each pass and set again by
	 * parseInputStream when a redirect tag is seen.
	 */
	private boolean retry = true;
	/**
	 * Counts request passes in doRequest, one per redirect followed; this class never resets it.
	 */
	int attempts = 0;
	String videoId;
	String category;
	
	private String logTag;
	
	public TwentyFour7Request(String url,String vidId, String category) {
		
		videoId = vidId;
		this.category = category;
		this.url = url;
		
		logTag = "TV-" + getClass().getSimpleName();
		
	}


	
	
	/**
	 * Runs the ad request and returns the parsed result, or null on failure.
	 */
	public final TwentyFour7Data fetch()  {
		
		result = null;
		
		// doRequest catches its own request and parse errors and reports them as AdType.NONE, so a
		// null result comes only from an exception thrown outside that handling.
		try {
			result = doRequest();
		}
		catch (Exception e) {
			Log.printStackTrace();
		}
		
		return result;
		
	}
	
	
	
	

		
		
		/**
		 * Open httpconnection, send request, then parse the response,
		 * repeating the request while a redirect tag was found.
		 */
		private TwentyFour7Data doRequest()  {
			
			Log.trace("Request URL = " + url);		
			StringBuilder builder = new StringBuilder();
			TwentyFour7Data ret;
	        
			Log.trace("Response: " + builder);
			 
			// One object is reused across redirect passes, so the impression, tracking and
			// rendition lists collect entries from every response in the chain, while adUrl keeps
			// the first address requested.
			ret = new TwentyFour7Data();
			ret.adUrl = url;
			InputStream inputStream = null;
			HttpURLConnection urlConnection = null;
			
			
			
			while(retry) {
				retry = false;
				
				try {

					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					// This setter is static, so it changes redirect following for every
					// HttpURLConnection in the process, not just this one.
					HttpURLConnection.setFollowRedirects(true);
		            // The read timeout is 10 s and the connect timeout is 15 s; a timeout lands in
		            // the catch below and marks the ad as NONE.
		            urlConnection.setReadTimeout(10000);
		            urlConnection.setConnectTimeout(15000);
		            urlConnection.setRequestMethod("GET");
		            urlConnection.setDoInput(true);
		            
		            urlConnection.setRequestProperty("Content-Type", "text/html");
		            urlConnection.addRequestProperty("tv_platform", "android");
		            urlConnection.addRequestProperty("tv_device", "phone");
		            urlConnection.addRequestProperty("tv_videoid", videoId);
		            urlConnection.addRequestProperty("tv_category", category);
		                
		            urlConnection.connect();
		            int code = urlConnection.getResponseCode();
		            Log.trace("Response code = " + code);            


		            inputStream = urlConnection.getInputStream();
		            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		            String line = null;
		            // builder keeps every response in the chain, and remembering where this one
		            // begins lets only the newest body be parsed; after a first response of 500
		            // characters, parsing starts at index 500.
		            int responseStart = builder.length();
		            while ((line = bufferedReader.readLine()) != null) {
		                             
		                 builder.append(line).append('\n');
		            }        
		            
		            Log.trace(" Response = " + builder);
		            // the stream has been read to the end, so parse the buffered copy of this response
			        ret = parseInputStream(new ByteArrayInputStream(builder.substring(responseStart).getBytes()),ret);
	        	}
	        	catch ( Exception e){
	        		Log.printStackTrace();
					// Any failure ends the loop with ad type NONE and keeps the fields already
					// filled, including an HTTP error status that makes getInputStream throw and
					// malformed XML.
					ret.adType = AdType.NONE;
	        		retry = false;
	        	}
	        	finally { // always disconnect, close inputstream
	        		if (inputStream!=null)
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.printStackTrace();
						}
	        		
	        		if (urlConnection!=null)
	        			urlConnection.disconnect();   		
	    		
	        	}
				attempts++;
			}//while retry
			

			
		 
	        return ret;	
		}
		
		
		private TwentyFour7Data parseInputStream(InputStream inputStream, TwentyFour7Data ret) 
				throws IOException, XmlPullParserException
		{
			Log.trace("in parseInputStream!");
			
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream,null);
		
			int eventType = parser.getEventType();
	
			// Walks events until the document ends; only START_TAG events are inspected, and tags
			// not listed below are passed over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
					
					case XmlPullParser.START_TAG:
						
						String thisTag = parser.getName();
						
						// Each ad-network tag returns at once and leaves any later tags unread;
						// test_ad_left is treated as INNERACTIVE.
						if (thisTag.equals("yume")){
							ret.adType = AdType.YUME;
							Log.e("Yume Tag Found");
							return ret;
						}
						else if (thisTag.equals("brightroll")){
							ret.adType = AdType.BRIGHTROLL;
							Log.e("Brightroll Tag Found");
							return ret;
						}
						else if (thisTag.equals("inneractive")){
							ret.adType = AdType.INNERACTIVE;
							Log.e("Inneractive Tag Found");
							return ret;
						}
						else if (thisTag.equals("test_ad_left")){
							ret.adType = AdType.INNERACTIVE;
							Log.e("Test Tag Found");
							return ret;
						}
						else if (thisTag.equals("admob")){
							ret.adType = AdType.ADMOB;
							Log.e("Test Tag Found");
							return ret;
						}
						else if (thisTag.equalsIgnoreCase("duration") ){
							
							// The duration text is converted by Utils.parseDurationMillis and the
							// cue point is put at half of it, so 30000 ms gives a cue point of
							// 15000.
							String tempdur = parser.nextText().trim();
							ret.adDurationMs = Utils.parseDurationMillis(tempdur);
							Log.trace("found Duration  = " + tempdur);
							Log.trace("found Duration  = " + ret.adDurationMs);
							ret.cuePoint = ret.adDurationMs/2;
							
						} 
						else if (thisTag.equalsIgnoreCase("Impression")) { 
							
							String impr = parser.nextText().trim();
							ret.impressionUrls.add(impr);
						}
						else if (thisTag.equalsIgnoreCase("inline")) { //continue
							
						}
						else if (thisTag.equalsIgnoreCase("vastadTagURI")) { //redirect
							// Overwriting url and setting retry makes doRequest send another
							// request to this address once parsing of the current body finishes.
							url = parser.nextText().trim();
							retry = true;
							Log.trace(url);
						}
						else if (thisTag.equalsIgnoreCase("tracking")) {
							// Tracking URLs are sorted by their event attribute: start and
							// creativeView go to impressionUrls, midpoint to clickUrls and
							// complete to trackingUrls, and other events are dropped.
							String trackingEvent = parser.getAttributeValue(null, "event");						
							String trackingUrl = parser.nextText().trim();
							
							if ( trackingEvent.equals("start") || trackingEvent.equals("creativeView")){
								ret.impressionUrls.add(trackingUrl);
							}
							else if (trackingEvent.equals("midpoint")){
								ret.clickUrls.add(trackingUrl);
							}
							else if (trackingEvent.equals("complete")){
								ret.trackingUrls.add(trackingUrl);
							}
												
						}
						else if (thisTag.equalsIgnoreCase("ClickThrough") ) { 
							String clickurl = parser.nextText().trim();
							ret.creativeUrl = clickurl;
							
						} else if (thisTag.equalsIgnoreCase("IgnoreClickThrough")) {
							// Clears any click-through URL set earlier in the document; a later
							// ClickThrough tag would set it again.
							ret.creativeUrl = null;
						}
						else if (thisTag.equalsIgnoreCase("mediaFile")) {
							// got mediafile, create rendition
							Rendition rend = new Rendition();
							
							String type = parser.getAttributeValue(null, "delivery");
							
							// Only media files whose delivery attribute contains MP4
							// (case-sensitive) become renditions. An absent bitrate is left unset,
							// and a non-numeric one throws, which doRequest turns into
							// AdType.NONE.
							if (type!=null && type.contains("MP4")) {
								
								String bitratestring = parser.getAttributeValue(null, "bitrate");
								if (bitratestring != null)
									rend.bitrate = Integer.parseInt(bitratestring);
								
								rend.url = parser.nextText().trim();
							
								ret.renditions.add(rend);
							}
						}
	
						break;
					
					default:
						break;
					
				}					
				eventType = parser.next();							   	 	    	
			}	

			
			Log.trace("Start urls size = " + ret.impressionUrls.size());
			Log.trace("Middle urls size = " + ret.clickUrls.size());
			Log.trace("End urls size = " + ret.trackingUrls.size());
			
			return ret;
			
		}
	


}
