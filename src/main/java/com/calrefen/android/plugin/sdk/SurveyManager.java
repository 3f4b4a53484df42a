/*
 * Runs one survey at a time: startSurvey requests it from context.surveyHandler, handleSurveyInfo
 * shows the survey that comes back, and three one-shot timers then decide when it is closed and
 * reported to context.surveyListener. The config chosen in startSurvey stays in a field and
 * supplies the name and timer lengths to every later step, so startSurvey must run before
 * handleSurveyInfo or setStatus. The shown timer waits for the player to report SURVEY_SHOWN.
 * After that, the interaction timer, restarted by each user event, and the complete timer run
 * together, and whichever fires first closes the survey. Timer callbacks arrive on the timers' own
 * threads, so the timer fields are touched only in synchronized methods.
 */
package com.calrefen.android.plugin.sdk;

import com.calrefen.android.sdk.YuMePlayerException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

final class SurveyManager
{
	private static PluginLogger log = null;
	
	private PluginContext context = null;
	
	private BannerPlaylistItem playlist = null;
	private SurveyConfig config = null;
	
	/**
	 * The timer callbacks read these flags to decide whether an expiry still closes the survey;
	 * reset clears both.
	 */
	private boolean
		completed = false,
		shown = false;

	/**
	 * Each timer is null when idle; a start call is ignored while its timer is non-null, so a
	 * restart needs a stop first.
	 */
	private Timer
	    shownTimer = null,
	    completeTimer = null,
	    interactionTimer = null;
	
	static
	{
		log = PluginLogger.getInstance();
	}
	
	public SurveyManager(PluginContext context)
	{
		this.context = context;
	}
	
	public final void setPlaylist(BannerPlaylistItem item)
	{
		playlist = item;
	}
	
	public final boolean startSurvey(String surveyName)
	{
		JSONObject clientData = null;
		
		boolean isSuccess = false;
		
		YuMeSurveyInterface surveyHandler = context.surveyHandler;
		
		if (surveyHandler != null)
		{
			if (playlist != null && playlist.surveys != null)
            {
                // config is reassigned only when the playlist and its survey map exist; otherwise
                // the config from an earlier call is kept.
                config = playlist.surveys.get(SurveyNames.valueOf(surveyName));
            }
			if (config != null)
			{
				log.info("Initiating Survey: " + surveyName);
				
				String modifiedPlaylistUrl = config.playlistUrl;
				modifiedPlaylistUrl = mergeQuery(modifiedPlaylistUrl, context.adManager.requestUrl);
				
				// The stored request object is reused when present, and appendClientData adds
				// client_data to it in place.
				JSONObject surveyObj = (context.surveyRequest != null) ? context.surveyRequest.json : new JSONObject();
				
				try
				{
					// If fetching client data fails, clientData stays null and the request is
					// still sent.
					clientData = surveyHandler.YuMeSurvey_GetClientDataJSONObj();
				}
				catch (YuMeSurveyException exception)
				{
					exception.printStackTrace();
				}
				
				JSONObject body = appendClientData(surveyObj, clientData);
				
				log.debug("Survey Playlist Url: " + modifiedPlaylistUrl);
				log.debug("Survey Playlist Body: " + body);
				
				try
				{
					// isSuccess becomes true once the handler takes the request without throwing.
					surveyHandler.YuMeSurvey_GetSurvey(modifiedPlaylistUrl, surveyName, body, playlist.multiplay, config.timeout);
					isSuccess = true;
				}
				catch (YuMeSurveyException exception)
				{
					exception.printStackTrace();
				}
			}
		}
		
		return isSuccess;
	}

	/**
	 * Adds clientData under client_data on surveyObj itself and returns that same object; with
	 * org.json, a null clientData removes the key instead. The inner catch logs and rethrows, so
	 * the outer catch adds the stack trace and a second log line, and surveyObj is returned in
	 * every case.
	 */
	private static JSONObject appendClientData(JSONObject surveyObj, JSONObject clientData)
	{
	    try
	    {
	        try
	        {
	            surveyObj.put("client_data", clientData);
	        }
	        catch (JSONException exception)
	        {
	            log.error("Exception appending Client Data Params to Survey JSON Object.");
	            
	            throw exception;
	        }
	    }
	    catch (JSONException exception)
	    {
	        exception.printStackTrace();
	        
	        log.error("Exception creating Survey Request JSON Object.");
	    }
	    catch (Exception exception)
	    {
	        exception.printStackTrace();
	    }
	    
	    return surveyObj;
	}

    /**
     * Copies the source URL's query parameters onto the destination URL without overriding keys it
     * already has. For example, a destination query a=1 and a source query a=2&b=3 give the
     * destination plus &b=3. A null input, a source without a query, or a malformed URL returns
     * destUrl unchanged.
     */
    private static String mergeQuery(String destUrl, String srcUrl)
	{
		String result = destUrl;

		try
		{
			if ((destUrl != null) && (srcUrl != null))
            {
                String valueToAppend = new URL(srcUrl).getQuery();
                if (valueToAppend != null)
                {
                    String destQuery = new URL(destUrl).getQuery();
                    if (destQuery == null)
                    {
                        result = appendParam(result, valueToAppend);
                    }
                    else
                    {
                        result = mergeParams(result, destQuery, valueToAppend);
                    }
                }
            }
		}
		catch (MalformedURLException exception)
		{
			exception.printStackTrace();
		}

		return result;
	}

	public final void handleSurveyInfo(String surveyInfo, String surveyName)
	{
	    // Handles survey info and shows the survey.

	    // Info has not been received. Notify completed.
	    if (surveyInfo == null)
        {
            notifyCompleted(surveyName, false);
            return;
        }
	    
		YuMeSurveyInterface surveyHandler = context.surveyHandler;
		if (surveyHandler == null)
		{
			return;
		}
		
		SurveyConfig tempConfig;
		// tempConfig only checks that the survey is still configured in the current playlist; the
		// config set by startSurvey is the one used.
		tempConfig = ((playlist != null) && (playlist.surveys != null)) ? playlist.surveys.get(SurveyNames.valueOf(surveyName)) : null;
		
		if ((tempConfig == null) || (config == null))
		{
			return;
		}
		
		// A response for a survey other than the one started is ignored, and no notification is
		// sent.
		if (surveyName.equalsIgnoreCase(config.name))
		{
			YuMeSurveyInfo info = null;
			
			try
			{
				surveyHandler.YuMeSurvey_SetSurveyInfoList(surveyInfo, surveyName);
				
				info = surveyHandler.YuMeSurvey_GetSurveyInfo(surveyName);
			}
			catch (YuMeSurveyException exception)
			{
			    exception.printStackTrace();
			    
			    notifyCompleted(surveyName, false);
			    return;
			}
			
			if (info != null)
			{
				if (surveyName.equalsIgnoreCase(SurveyNames.firstSurvey))
				{
					context.surveyTracker.markSurveyStarted();
				}
				
				try
				{
					shown = false;
					
					// A null survey URL goes through setStatus, which stops the timers and reports
					// the survey as not completed.
					if (info.surveyUrl == null)
					{
						log.info("No Survey Exists: " + info.surveyPos);
						setStatus(YuMeSurveyStatus.SURVEY_ERROR);
					}
					
					else
					{
						log.info("Showing Survey: " + info.surveyPos);
						// The shown timer starts before the player call, so if no player is
						// attached or the player never reports SURVEY_SHOWN, the timer's expiry
						// closes the survey and reports an error.
						startShownTimer(config.shownTimerSecs);
						
						if (context.playerInterface != null)
						{
							context.playerInterface.YuMePlayer_ShowSurvey(info.surveyUrl);
						}
					}
				}
				catch (YuMePlayerException exception)
				{
					exception.printStackTrace();
				}
			}
			
			else
			{
				notifyCompleted(surveyName, false);
			}
		}
	}

	/**
	 * completed_status reaches only the log; the listener gets the name and the playlist, and
	 * without a listener nothing is reported.
	 */
	private void notifyCompleted(String surveyName, boolean completed_status)
	{
	    if (context.surveyListener != null)
	    {
	        log.info("Survey Completed: " + surveyName + ", Completion Status: " + completed_status);
	                
	        context.surveyListener.onSurveyCompleted(surveyName, playlist);
	    }
	}
	
	// ----------------------------------------------------------------------------------------------------
    // Survey Controller.
    // ----------------------------------------------------------------------------------------------------
	
	final synchronized void setStatus(YuMeSurveyStatus status)
    {
        // Each status change runs as one synchronized step; every branch except the default and a
        // user event before showing reads config, so config must be set.
        switch (status)
        {
            // Showing cancels the shown timer and starts both other timers; for example, intervals
            // of 10 and 15 secs schedule 10000 ms and 15000 ms.
            case SURVEY_SHOWN:
                shown = true;
                stopShownTimer(false); 
                completed = false;
                
                startInteractionTimer(config.interactionTimerSecs);
                startCompleteTimer(config.completeTimerSecs); 

                break;

            case SURVEY_COMPLETE:
                completed = true;
                stopAllTimers();
                
                notifyCompleted(config.name, true);
                break;
                
            case SURVEY_ERROR:
                stopAllTimers();
                notifyCompleted(config.name, false);
                
                break;
                
            // User events before SURVEY_SHOWN are ignored; after it, each one stops and restarts
            // the interaction timer, giving the user a full interval again.
            case SURVEY_USER_EVENT:
                if (shown)
                {
                    stopShownTimer(false); 
                    stopInteractionTimer(false);
                    
                    startInteractionTimer(config.interactionTimerSecs);
                }
                break;
                
            default:
                break;
        }
    }
    
    private synchronized void startShownTimer(int shownTimerInterval)
    {
        if (shownTimer == null)
        {
            // Seconds become the milliseconds Timer.schedule expects, so 5 secs gives 5000 ms; a
            // zero or negative interval only logs an error and leaves no timer.
            int timeVal = shownTimerInterval * 1000;
            
            if (timeVal > 0)
            {
            	log.info("Starting Survey Shown Timer: Interval (secs): " + shownTimerInterval + ", timeVal: " + timeVal);

                shownTimer = new Timer();
                // Each Timer gets its own background thread and runs this task once.
                shownTimer.schedule(new ShownTimerTask(this), timeVal);
            }
            else
            {
            	log.error("Invalid Survey Shown Time Interval: " + shownTimerInterval);
            }
        }
    }
    
    final void onShownTimerExpired()
    {
    	log.info("Survey Shown Timer Expired: " + config.name);

        // Passing true only suppresses the stop log line; the timer is still cancelled and
        // cleared.
        stopShownTimer(true);
        
        // If the player reported SURVEY_SHOWN in time, shown is true and the expiry does nothing
        // more.
        if (!shown)
        {
            closeSurvey();
            setStatus(YuMeSurveyStatus.SURVEY_ERROR);
        }
    }
    
    private synchronized void stopShownTimer(boolean expired)
    {
        if (shownTimer != null)
        {
            if (!expired)
            {
            	log.info("Stopping Survey Shown Timer.");
            }
            
            shownTimer.cancel();
            shownTimer = null;
        }
    }
    
    private synchronized void startCompleteTimer(int completeTimerInterval)
    {
        if (completeTimer == null)
        {
            int timeVal = completeTimerInterval * 1000;
            
            if (timeVal > 0)
            {
                log.info("Starting Survey Complete Timer: Interval (secs): " + completeTimerInterval);
                completeTimer = new Timer();
                completeTimer.schedule(new CompleteTimerTask(this), timeVal);
            }
            else
            {
                log.error("Invalid Survey Complete Time Interval: " + completeTimerInterval);
            }
        }
    }
    
    final void onCompleteTimerExpired()
    {
    	log.info("Survey Complete Timer Expired: " + config.name);

        // The complete timer ends the whole survey, so the other two timers are cancelled as well.
        stopCompleteTimer(true);
        stopInteractionTimer(false);
        stopShownTimer(false);
        
        // completed is true when SURVEY_COMPLETE has already run, which keeps the listener from
        // being told twice.
        if (!completed)
        {
            closeSurvey();
            setStatus(YuMeSurveyStatus.SURVEY_COMPLETE);
        }
    }
    
    private synchronized void stopCompleteTimer(boolean expired)
    {
        if (completeTimer != null)
        {
            if (!expired)
            {
                log.info("Stopping Survey Complete Timer.");
            }
            
            completeTimer.cancel();
            completeTimer = null;
        }
    }
    
    private synchronized void startInteractionTimer(int interactionTimerInterval)
    {
        if (interactionTimer == null)
        {
            int timeVal = interactionTimerInterval * 1000;
            if (timeVal > 0)
            {
                log.info("Starting Survey Interaction Timer: Interval (secs): " + interactionTimerInterval);
                interactionTimer = new Timer();
                interactionTimer.schedule(new InteractionTimerTask(this), timeVal);
            }
            else
            {
                log.error("Invalid Survey Interaction Time Interval: " + interactionTimerInterval);
            }
        }
    }
    
    /**
     * Unlike the complete timer, this has no completed check: its expiry always closes the survey
     * and reports it as completed.
     */
    final void onInteractionTimerExpired()
    {
    	log.info("Survey Interaction Timer Expired: " + config.name);

        stopInteractionTimer(true);
        stopCompleteTimer(false);
        
        closeSurvey();
        
        setStatus(YuMeSurveyStatus.SURVEY_COMPLETE);
    }
    
    private synchronized void stopInteractionTimer(boolean expired)
    {
        if (interactionTimer != null)
        {
            if (!expired)
            {
                log.info("Stopping Survey Interaction Timer.");
            }
            
            interactionTimer.cancel();
            interactionTimer = null;
        }
    }
    
    /**
     * Also clears the playlist and config, so startSurvey needs setPlaylist again before it can
     * find a config.
     */
    final void reset()
    {
        completed = false;
        shown = false;
        playlist = null;
        config = null;

        stopAllTimers();
    }
    
    /**
     * Splits on & and then only on the first =, so a=1&b=x=y&c gives a→1, b→x=y and c→"". A
     * repeated key keeps its last value, and no decoding is done.
     */
    private static HashMap<String, String> parseQuery(String query)
    {
    	String[] splitQuery = query.split("&"); 
        HashMap<String, String> paramMap = new HashMap<String, String>();  
        for (String string : splitQuery)
        {
        	String [] param = string.split("=", 2);  
        	if (param != null)
            {
                String key = param[0]; 
                if (param.length > 1)
                {
                    paramMap.put(key, param[1]); 
                }
                else
                {
                    paramMap.put(key, ""); 
                }
            }
        }
        
        return paramMap;
    }
    
    /**
     * Appends only the parameters whose exact key is missing from the existing query, so existing
     * values win. The appended order follows HashMap iteration rather than the order in the source
     * query.
     */
    private static String mergeParams(String url, String existingQuery, String appendingQuery)
	{
        String urlValue = url;
		
        HashMap<String, String> appendingParams, existingParams;
        
        appendingParams = parseQuery(appendingQuery);
        existingParams = parseQuery(existingQuery);
        
        Set<String> appendingKeys = appendingParams.keySet();
		Set<String> existingKeys = existingParams.keySet();


		for (String key : appendingKeys)
		{
			boolean found = false;
			for (Iterator<String> i = existingKeys.iterator() ; i.hasNext(); )
			{
				String existingKey = i.next();

				if (key.equals(existingKey))
				{
					found = true;
					break;
				}
			}


			if (!found)
			{
				String param = appendingParams.get(key);

				param = key + "=" + param;
				urlValue = appendParam(urlValue, param);
			}
		}
		
		return urlValue;
	}
    
    /**
     * Uses & when the URL already contains ? anywhere; otherwise it starts the query with ?.
     */
    private static String appendParam(String url, String param)
	{
		String retVal = url;
        
		if (url.contains("?"))
        {
            retVal += ("&" + param);
        }
        else
        {
            retVal += ("?" + param);
        }
        
		return retVal;
	}
    
    final void stopAllTimers()
    {
        stopCompleteTimer(false);
        stopInteractionTimer(false);
        stopShownTimer(false);
    }
    
    /**
     * Asks the player to close the survey; a player failure is printed and ignored, so the status
     * update that follows still runs.
     */
    private void closeSurvey()
    {
    	try
    	{
    		if (context.playerInterface != null)
            {
                context.playerInterface.YuMePlayer_CloseSurvey();
            }
    	}
    	catch (YuMePlayerException exception)
    	{
    		exception.printStackTrace();
    	}
    }
}
