/*
 * Fetches current weather for a zip code and flattens the JSON reply into a string map.
 * fetchWeather builds a request with the zip code in the URL and calls the inherited run, whose
 * parsed result comes from parseWeather; an UnauthException yields null. parseWeather returns null
 * for an empty body or non-OK status, otherwise a map holding all five fields, or empty if any
 * field is missing.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRequest extends BaseHttpRequest {

  private WeatherRequest(String zipCode) {
     this.url = URLs.weatherUrl + "?zipcode=" + zipCode;
    this.params = new ArrayList<>();
  }

  public static Map<String, String> fetchWeather(String zipCode) throws CustomHttpException
  {
    WeatherRequest req = new WeatherRequest(zipCode);
    Map<String, String> weather;
    try {
      weather = (Map<String, String>) req.run();
    }
    catch (UnauthException e) {
      Log.logCaller();
      weather = null;
    }
    return weather;
  }

  @Override
  protected final Object parseResponse(String response) {
    return parseWeather(response);
  }

  private static Map<String, String> parseWeather(String response)
  {
    Map<String, String> ret = null;
    Log.logDebug(response);
    Map<String, String> weather = new HashMap<String, String>();
    if (!"".equals(response))
    {
      try {
        JSONObject jsonObj = new JSONObject(response);
        String status = jsonObj.getString("status");
        // Compared case-insensitively, so "ok" passes; any other status returns null rather than
        // an empty map.
        if (!status.equalsIgnoreCase("OK"))
          return ret;
        JSONObject w = jsonObj.getJSONObject("weather");

        JSONObject cur = w.getJSONObject("current");

        JSONObject t = cur.getJSONObject("Temperature");

        // The temperature is the Imperial reading's Value, kept as a string.
        String temp = t.getJSONObject("Imperial").getString("Value");
        String city = cur.getString("city");
        String state = cur.getString("state");
        String weatherText = cur.getString("WeatherText");
        String icon = cur.getString("WeatherIcon");

        weather.put("currentWeather", weatherText);
        weather.put("currentTemp", temp);
        weather.put("icon", icon);
        weather.put("city", city);
        weather.put("state", state);

      }
      catch (JSONException e) {
        Log.logCaller();
      }
      // Also reached after a JSONException, so a malformed body gives an empty map, not null.
      ret = weather;
    }
    return ret;
  }
}
