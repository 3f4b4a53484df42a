/*
 * Sends analytics events as query strings to a tracking endpoint and measures session length with
 * a timer on an Android Handler. trackAppOpen builds a stack of session-length milestones, makes
 * sure a session id exists, reports the open and starts the timer; trackAppClose stops it. Every
 * 10 seconds the timer adds the time since its previous tick to the elapsed total. Once the
 * smallest remaining milestone is reached, the timer pops it and reports it both to the endpoint
 * and to the Google Analytics tracker. Each event method builds its query with the session id and
 * passes it to sendTrackingRequest, which sends it from a background AsyncTask.
 */
package com.misalin.util;

import android.os.Handler;

import com.google.android.gms.analytics.Tracker;
import com.misalin.Config;
import com.misalin.MisaLinApplication;

import java.util.Stack;
import java.util.UUID;
import com.google.android.gms.analytics.HitBuilders;
import java.util.HashMap;
import java.util.Map;
import android.os.AsyncTask;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.TvTrackingRequest;
import java.io.IOException;

public abstract class TvTracker {

	static Tracker tracker;
	/**
	 * True while no tick is scheduled. startSessionTimer acts only when it is true, so repeated
	 * calls do not post duplicate runnables.
	 */
	static boolean stopped = true;
	static boolean appOpen = false;

	/**
	 * Milestones are popped in ascending order. The field is null until trackAppOpen runs, and
	 * each tick reads it, so trackAppOpen must come before the first tick.
	 */
	static Stack<TvTracker.TrackingObject> trackingStack;

	/**
	 * Counts only the time between ticks while the timer runs, and is reset only in trackAppOpen.
	 */
	static long elapsedMs = 0;
	static long lastTickMs = 0;

	/**
	 * Created at class initialization, so it posts to the looper of the thread that first uses the
	 * class.
	 */
	static Handler handler = new Handler();

	static Runnable timerRunnable = new SessionTimerRunnable();

	public static void startSessionTimer(){
		Log.logDebug("kickOffRunnable()");
		if (stopped) {
			// Resetting the tick reference here keeps the time spent stopped out of elapsedMs when
			// the timer restarts without trackAppOpen.
			lastTickMs = System.currentTimeMillis();
			stopped = false;
			// The analytics tracker is fetched lazily, before the first tick can need it.
			if(tracker == null)
			tracker = MisaLinApplication.getTracker();
			handler.postDelayed(timerRunnable, 10000);
		}
	}
	
	public static void trackAppOpen(String type, String androidId, int userId) {
		 String device = Config.isTablet ? "tablet" : "phone";
		Log.logWarning("OnAppOpen()");
		// Milestones are pushed largest first, so the 10-second mark is on top; pops then run 10,
		// 30, 60, 150, 300, 480 and 720 seconds.
		trackingStack = new Stack<TvTracker.TrackingObject>();
		trackingStack.push(new TvTracker.TrackingObject(720000, "720"));
		trackingStack.push(new TvTracker.TrackingObject(480000, "480"));
		trackingStack.push(new TvTracker.TrackingObject(300000, "300"));
		trackingStack.push(new TvTracker.TrackingObject(150000, "150"));
		trackingStack.push(new TvTracker.TrackingObject(60000, "60"));
		trackingStack.push(new TvTracker.TrackingObject(30000, "30"));
		trackingStack.push(new TvTracker.TrackingObject(10000, "10"));
		// If the timer is already running, startSessionTimer below does nothing, and the existing
		// schedule continues with the rebuilt stack and zeroed total.
		elapsedMs = 0;

		String gidsId = MisaLinApplication.getAffiliateId();
		// The id is created only when none is stored, and is saved so later events read the same
		// id through getAffiliateId.
		if(gidsId == null) {
			gidsId = UUID.randomUUID().toString();
			MisaLinApplication.setAffiliateId(gidsId);
		}
		
		String trackingUrl = "?key=app_open&session_id="
				+ gidsId + "&type=" + type + "&platform=android" + "&device=" + device + "&device_id="+androidId;
		// A user id of 0 leaves the user_id parameter out.
		if(userId != 0)
			trackingUrl += ("&user_id="+userId);
		appOpen = true;
		sendTrackingRequest(trackingUrl);
		startSessionTimer();
	}

	public static void trackAppClose() {
		Log.logDebug("stopRunnable()");
		// Setting the flag first makes a tick that is already running return without rescheduling.
		stopped = true;
		if(handler !=null)
		handler.removeCallbacks(timerRunnable);

		String trackingUrl = "?key=app_close&session_id="
				+ MisaLinApplication.getAffiliateId();
		sendTrackingRequest(trackingUrl);
	}

	public static void trackVideoStart(String videoTitle) {
		Log.logWarning("onVideoStart() " +videoTitle);
		String trackingUrl = "?key=video_start&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&video=" + videoTitle;
		sendTrackingRequest(trackingUrl);
	}

	public static void trackVideoEnd(String videoTitle) {
		Log.logWarning("onVideoEnd()" +videoTitle);
		String trackingUrl = "?key=video_end&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&video=" + videoTitle;
		sendTrackingRequest(trackingUrl);
	}

	public static void trackVideoAbandoned(String videoTitle,
			int videoPosition) {
		String trackingUrl = "?key=video_abandoned&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&video=" + videoTitle + "&time=" + videoPosition;
		sendTrackingRequest(trackingUrl);
	}

	public static void trackAdStart(String target, String adId) {
		String trackingUrl = "?key=ad_start&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&target=" + target + "&id=" + adId;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackAdMid(String target, String adId) {
		String trackingUrl = "?key=ad_mid&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&target=" + target + "&id=" + adId;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackAdEnd(String target, String adId) {
		String trackingUrl = "?key=ad_end&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&target=" + target + "&id=" + adId;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackAdAbandon(String target, String adId) {
		String trackingUrl = "?key=ad_abandon&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&target=" + target + "&id=" + adId;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackShare(String videoType, String videoTitle){
		String trackingUrl = "?key=share&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&type=" + videoType+ "&video=" + videoTitle;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackSearch(String query){
		String trackingUrl = "?key=search&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&query=" + query;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackLogin(String type){
		String trackingUrl = "?key=login&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&type=" + type;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackLogout(String type){
		String trackingUrl = "?key=logout&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&type=" + type;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackViewList(String title){
		String trackingUrl = "?key=view_list&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&id=" + title;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackSave(String videoTitle){
		String trackingUrl = "?key=save&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&id=" + videoTitle;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackBriefRegister(String type, String hour){
		String trackingUrl = "?key=breif_register&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&briefs=" + type +"&hour=" + hour;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackComment(String title, String commentId){
		String trackingUrl = "?key=comment&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&video=" + title +"&type=" + commentId;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackSubmit(String type){
		String trackingUrl = "?key=submit&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&type=" +type;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackDeleteComment(String title, String commentId){
		String trackingUrl = "?key=delete_comment&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&video=" + title +"&comment=" + commentId;
		sendTrackingRequest(trackingUrl);
	}
	
	public static void trackAdCuePoint(String target, String adId) {
		String trackingUrl = "?key=ad_cue_point&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&target=" + target + "&id=" + adId;
		sendTrackingRequest(trackingUrl);
	}

	public static void trackCommentReported(String commentId, String reason){
		String trackingUrl = "?key=comment_reported&session_id="
				+ MisaLinApplication.getAffiliateId()
				+ "&comment=" + commentId + "&reason=" + reason;
		sendTrackingRequest(trackingUrl);
	}

	public static void sendTrackingRequest(final String url) {
		Log.logDebug(url);
		Log.logDebug("Tracking Request " + url);
		// Each event gets its own task, and the network call happens in doInBackground, off the
		// main thread.
		new TrackingRequestTask(url).execute();
	}

    static class TrackingObject {
    	public TrackingObject(final int thresholdMs, final String label) {
    		super();
    		this.thresholdMs = thresholdMs;
    		this.label = label;
    	}

    	/**
    	 * Accumulated session time, in milliseconds, at which the label is reported.
    	 */
    	int thresholdMs;
    	String label;
    }

    final static class SessionTimerRunnable implements Runnable {
    	@Override
    	public final void run() {
    		if (!TvTracker.stopped) {
    			if (!TvTracker.trackingStack.isEmpty()) {
    				long currentTickMs = System.currentTimeMillis();

    				// Ticks come about 10 s apart, so elapsedMs is near 10000 on the first tick,
    				// which pops "10"; 30000 is reached around the third tick.
    				TvTracker.elapsedMs += (currentTickMs - TvTracker.lastTickMs);
    				// At most one milestone is popped per tick, so several milestones passed at
    				// once are reported on consecutive ticks.
    				if (!TvTracker.trackingStack.isEmpty()
    						&& TvTracker.elapsedMs >= TvTracker.trackingStack
    								.peek().thresholdMs) {
    					String trackingUrl = "?key=session_length&session_id="
    							+ MisaLinApplication.getAffiliateId()
    							+ "&time=" + TvTracker.trackingStack.pop().label;
    					TvTracker.sendTrackingRequest(trackingUrl);

    					Map<String, String> URL_HIT = new HashMap<String, String>();
    					URL_HIT.put("_trackEvent", trackingUrl);
    					TvTracker.tracker.send(new HitBuilders.EventBuilder()
    							.set("&ec", "_trackEvent").set("&ea", trackingUrl)
    							.build());
    				}
    				// After the 720-second milestone is popped the stack is empty and ticks stop.
    				// stopped stays false, so startSessionTimer posts nothing until trackAppClose
    				// runs.
    				if (!TvTracker.trackingStack.isEmpty()) {
    					TvTracker.handler.postDelayed(this, 10000);
    				}
    				// The reference is updated even without a pop, so each interval is counted
    				// once.
    				TvTracker.lastTickMs = currentTickMs;
    			}
    		}
    	}
    }

    final static class TrackingRequestTask extends AsyncTask<Void, Void, Void> {
    	final String url;

    	TrackingRequestTask(final String url) {
    		this.url = url;
    	}

    	@Override
    	protected final Void doInBackground(Void... params) {
    		try {
    			// Outside PROD and STAGE the request is only logged by sendTrackingRequest and
    			// never sent.
    			if (Config.environment.equals("PROD") || Config.environment.equals("STAGE"))
    				TvTrackingRequest.track(url);
    		} catch (CustomHttpException e) {
    			// A failed request is logged and dropped, with no retry.
    			Log.logCaller();
    		}
    		return null;
    	}

    	@Override
    	protected final void onPostExecute(Void result) {
    		// Completion is logged only for URLs that contain "crash".
    		if (url.contains("crash"))
    			Log.logWarning("Tracking completed" + url);
    	}
    }
}
