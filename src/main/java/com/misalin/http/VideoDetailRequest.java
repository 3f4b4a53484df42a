/*
 * Builds a video-detail request URL from the video id, play mode, affiliate id and device id, then
 * fills the caller's TvVideo in place from the JSON reply. Parsing copies metadata, tags, a
 * reformatted date, renditions and related videos. Along the way it makes further blocking network
 * calls: one TwentyFour7Request per listed video ad, one for the display ad, and a direct download
 * of the closed-caption text. The TvVideo passed to createRequest is both the target of parsing
 * and, for a non-empty reply, the returned result, so callers see that same instance changed.
 */
package com.misalin.http;

import android.graphics.Color;

import com.misalin.Config;
import com.misalin.Config.URLs;
import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.Rendition;
import com.misalin.objects.Tag;
import com.misalin.objects.TvVideo;
import com.misalin.objects.TwentyFour7Data;
import com.misalin.objects.Video;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailRequest extends BaseHttpRequest {

  /**
   * Holds the same reference the caller passed to createRequest; parseVideo writes every parsed
   * field into it.
   */
  public TvVideo video;
  private VideoDetailRequest(TvVideo t, String videoId, int listType, int currentCount) {
    params = new ArrayList<>();
    video = t;
    final String dma = MisaLinApplication.getAffiliate().getId();
    String playMode= "schedule";
    // Only listType 1 selects the vod play mode; every other value keeps schedule.
    if (listType == 1) // vod
    {
      playMode = "vod";
    }
    url = URLs.videoDetailUrl + "?videoId=" + videoId + "&playMode=" + playMode +
      "&dma=" + dma + "&deviceId=" + Config.deviceId;

    // The vod count is appended for every listType except 0, so listType 2 with currentCount 5
    // adds vodCount=5 while still using playMode=schedule.
    if (listType != 0) {
      url += "&vodCount=" + currentCount;
    }

    Log.logVerbose("Target = " + url);
  }

  public static VideoDetailRequest createRequest(TvVideo v, String videoId, int listType, int currentCount) {
    return new VideoDetailRequest(v, videoId, listType, currentCount);
  }

  /**
   * An UnauthException from run() is logged and turned into a null result, while a
   * CustomHttpException still propagates to the caller.
   */
  public final TvVideo fetchVideo() throws CustomHttpException {
    TvVideo detail;
    try {
      detail = (TvVideo) run();
    }
    catch (UnauthException au) {
      Log.logCaller();
      detail = null;
    }
    return detail;

  }

  @Override
  public final Object parseResponse(String response) throws CustomHttpException {
    return parseVideo(response);
  }

  /**
   * Fill the request's TvVideo object from a JSON string.
   *
   * @param response HTTP response string
   * @return TvVideo object or null if the response is empty
   */
  private Video parseVideo(String response) throws CustomHttpException {
    TvVideo video = null;

    // An empty response skips all parsing and returns null, leaving the request's video untouched.
    if (!"".equals(response)) {
      try {
        JSONObject jsonObj = new JSONObject(response);
        String status = jsonObj.optString("status");
        // Only a status of "error" aborts with the server message; any other or absent status is
        // treated as success.
        if (status.equals("error")) 
        {
          Log.logError("ERROR: " + jsonObj.optString("message"));
          Log.logError("URL " + this.url);
          throw new CustomHttpException(jsonObj.optString("message"));
        }
        Log.logWarning("URL " + this.url);
        Log.logDebug(jsonObj.toString(4));

        // optString and optInt fall back to an empty string or 0, so absent fields overwrite
        // earlier values on the shared video with those defaults.
        this.video.duration = jsonObj.optInt("duration");
        this.video.name = jsonObj.optString("name");
        this.video.shortDescription = jsonObj.optString("metaDescription");
        this.video.description = jsonObj.optString("description");
        this.video.videoStillUrl = jsonObj.optString("videoStillURL");
        this.video.thumbnailUrl = jsonObj.optString("thumbnailURL");
        this.video.hasComments = jsonObj.optBoolean("allowComments");
        this.video.vanityUrl = jsonObj.optString("vanityUrl");
        this.video.displayRelated = jsonObj.optInt("displayRelated", 0);
        String videoType = jsonObj.optString("type", "video");
        this.video.setMediaType(videoType);
        // The null fallback keeps caption null when htmlSnippet is absent, which the null check
        // below relies on.
        this.video.caption = jsonObj.optString("htmlSnippet", null);
        // Links to the site's host in description and caption are switched from the http scheme to
        // the custom scheme.
        if (this.video.description != null) {
          this.video.description = this.video.description.replaceAll("http://www.newsvideo.example",
            "newsvideo://www.newsvideo.example");
        }
        if (this.video.caption != null) {
          this.video.caption = this.video.caption.replaceAll("http://www.newsvideo.example",
            "newsvideo://www.newsvideo.example");
        }
        // Category and colour come from the reply only when the caller left category empty; here
        // categoryColor is required, so its absence raises JSONException, and colour strings
        // shorter than six characters are ignored.
        if ((this.video.category == null) || (this.video.category.isEmpty())) {
          this.video.category = jsonObj.optString("categoryName");
          String color = jsonObj.getString("categoryColor");
          if (color != null && color.length() > 5) {
            this.video.setColorHex(color);
          }
        }
        JSONArray tagArray = jsonObj.optJSONArray("tags");
        // A missing tags array adds no tags; each tag needs name, type and tagId, while an
        // unparsable colour is only logged and leaves tag.color at its default. Tags are appended
        // to the existing list.
        for (int i = 0; (tagArray != null) && (i < tagArray.length()); i++) {
          JSONObject jo = tagArray.getJSONObject(i);
          Tag tag = new Tag();
          try {
            tag.color = Color.parseColor("#" + jo.getString("color").toUpperCase());
          } catch (IllegalArgumentException e) {
            Log.logCaller();
          }
          tag.name = jo.getString("name");
          tag.type = jo.getString("type");
          tag.tagId = jo.getInt("tagId");
          this.video.tags.add(tag);
        }
        // airDate is preferred and created is the fallback; the leading yyyy-MM-dd part is
        // rewritten as MM/dd/yy, and text that does not start with that pattern raises
        // ParseException.
        this.video.formattedStartTime = jsonObj.optString("airDate");
        if (this.video.formattedStartTime.isEmpty()) {
          this.video.formattedStartTime = jsonObj.optString("created");
        }
        if ((this.video.formattedStartTime != null) && (!this.video.formattedStartTime.isEmpty())) {
          SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
          SimpleDateFormat to = new SimpleDateFormat("MM/dd/yy");
          Date d = from.parse(this.video.formattedStartTime);
          this.video.formattedStartTime = to.format(d);
        }
        // renditions is required; each bitrate arrives as a string and is parsed to an int, and
        // the new list replaces any earlier renditions.
        JSONArray jsonRenditionsArray = jsonObj.getJSONArray("renditions");
        ArrayList<Rendition> renditions = new ArrayList<Rendition>();
        for (int i = 0; i < jsonRenditionsArray.length(); i++) {
          Rendition r = new Rendition();
          JSONObject item = jsonRenditionsArray.getJSONObject(i);
          r.bitrate = Integer.parseInt(item.getString("bitrate"));
          r.url = item.getString("url");
          renditions.add(r);
        }
        this.video.renditions = renditions;
        JSONArray adsArray = jsonObj.optJSONArray("videoAds");
        if (adsArray != null) {
          if (this.video.ads == null) {
            this.video.ads = new LinkedList<TwentyFour7Data>();
          }
          int len = adsArray.length();
          // Each ad URL is fetched synchronously; videoAdUrl ends up holding the last ad's URL,
          // and ads whose fetch returns null are dropped, so videoAdCount counts only successful
          // fetches plus any ads already in the list.
          for (int i = 0; i < len; i++) {

            JSONObject item = adsArray.getJSONObject(i);
            String url = item.getString("url");
            this.video.videoAdUrl = url;
            TwentyFour7Data ad = new TwentyFour7Request(url,  this.video.videoId, 
              this.video.category).fetch();
            if (ad != null) {
              this.video.ads.add(ad);
            }

          }
          this.video.videoAdCount = this.video.ads.size();
        }

        String displayAdUrl = jsonObj.optString("displayAd");
        // The ad type falls back to ADMOB when none was obtained, including when the fetch
        // returned null and adType was still NONE.
        if (!displayAdUrl.equals(""))
        {
          TwentyFour7Data displayAd = new TwentyFour7Request(displayAdUrl,  this.video.videoId, 
            this.video.category).fetch();
          if (displayAd != null) {
            this.video.adType = displayAd.adType;
          }
          if (this.video.adType == TwentyFour7Data.AdType.NONE) {
            this.video.adType = TwentyFour7Data.AdType.ADMOB;
          }

        }
        // closed captions are downloaded as text, one line per '\r'
        String ccUrl = jsonObj.optString("cc");
        // Each line read is followed by '\r', so lines a, b and c become "a\rb\rc\r". A malformed
        // URL or I/O failure here is only logged and stops parsing, so related videos stay unset.
        if ((ccUrl != null) && (!ccUrl.equals(""))) {
          URL url = new URL(ccUrl);
          HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
          urlConnection.connect();
          InputStream in = urlConnection.getInputStream();
          BufferedReader r = new BufferedReader(new InputStreamReader(in));
          StringBuilder total = new StringBuilder();
          for (String line; (line = r.readLine()) != null; )  {
            total.append(line).append('\r');
          }
          r.close();
          this.video.closedCaptions = total.toString();
          urlConnection.disconnect();
        }

        // related is required; each entry becomes a lightweight TvVideo with id, name,
        // description, thumbnail and url, and the list replaces relatedVideos.
        JSONArray jsonArrayR = jsonObj.getJSONArray("related");
        if (jsonArrayR != null) {
          VideoList relatedVideos = new VideoList("related", 0);
          int len = jsonArrayR.length();
          for (int i = 0; i < len; i++) {
            TvVideo item = new TvVideo();
            JSONObject o = jsonArrayR.getJSONObject(i);

            item.videoId = o.optString("id");
            item.name = o.optString("name");
            item.shortDescription = o.optString("description");
            item.thumbnailUrl = o.optString("thumbnail");
            item.vanityUrl = o.optString("url");

            relatedVideos.add(item);
          }
          this.video.relatedVideos = relatedVideos;
        }

      }
      catch (CustomHttpException e) {
        throw e;
      }
      catch (JSONException e) {
        // JSON and date errors are rethrown as CustomHttpException, whereas the URL and I/O errors
        // below are swallowed.
        Log.logCaller();
        throw new CustomHttpException(e.toString());
      }
      catch (MalformedURLException e) {
        Log.logCaller();
      } catch (IOException e) {
        Log.logCaller();
      } catch (ParseException e) {
        Log.logCaller();
        throw new CustomHttpException(e.toString());
      }
      // Reached on success and after a swallowed URL or I/O error, so a partly filled video can be
      // returned.
      video = this.video;
    }
    return video;
  }
}
