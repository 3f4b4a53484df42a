/*
 * Holds device facts as mutable statics, which MisaLinApplication.AndroidApplication.onCreate
 * fills at startup, along with the environment name and the API endpoints. Every endpoint is built
 * by appending a fixed path to BASE_URL. BASE_URL reads its system property once, when URLs is
 * first loaded, so every endpoint follows that value and setting the property later changes none
 * of them.
 */
package com.misalin;

/** Device facts set at start, the environment, and the API's URLs. */
public class Config {

	/**
	 * Set from smallestScreenWidthDp at startup: true from 600dp up. isLargeTablet needs 720dp,
	 * and isSmallTablet covers 600 to 719dp, so a 640dp device is a small tablet.
	 */
	public static boolean isTablet;
	public static boolean isSmallTablet;
	public static boolean isLargeTablet;
	/**
	 * True only for the XLARGE screen-size class, whatever the dp thresholds above decide.
	 */
	public static boolean isLargeScreen;
	/**
	 * Empty until onCreate stores ANDROID_ID here; BaseHttpRequest sends it as the tv-device-id
	 * header on every request, so a request made before startup carries an empty id.
	 */
	public static String deviceId = "";
	/** PROD and STAGE send tracking to URLs.TRACKING; DEV to URLs.TRACKING_DEV. */
	public static String environment = "PROD";

	public static class URLs {
		/** The MisaLin API; the setting misalin.api.url points it at this machine. */
		public static final String BASE_URL = System.getProperty("misalin.api.url", "http://localhost:8080");
		/** Where the S3 client sends uploads (path style: BASE_URL/bucket/key). */
		public static final String S3_ENDPOINT = BASE_URL;
		public static final String S3_BUCKET = "misalin-uploads";

		public static final String home = BASE_URL + "/api/home";
		public static final String moreLikeThis = BASE_URL + "/api/morelikethis";
		public static final String morningUpdate = BASE_URL + "/api/morningupdate";
		public static final String playlistUrl = BASE_URL + "/api/playlist";
		public static final String videoDetailUrl = BASE_URL + "/api/video";
		public static final String weatherUrl = BASE_URL + "/api/weather";
		public static final String SCHEDULE = BASE_URL + "/api/schedule";
		public static final String SEARCH = BASE_URL + "/api/search";
		public static final String VIDEOS_BY_TAG = BASE_URL + "/api/tag";
		public static final String VIDEOS_BY_TAG_NAME = BASE_URL + "/api/tagname";
		public static final String VALIDATE_ZIP = BASE_URL + "/api/zip";

		public static final String commentsForVideo = BASE_URL + "/api/comments";
		public static final String commentsForUser = BASE_URL + "/api/comments/user";
		public static final String addComment = BASE_URL + "/api/comments/add";
		public static final String editComment = BASE_URL + "/api/comments/edit";
		public static final String deleteComment = BASE_URL + "/api/comments/delete";
		public static final String REPORT_COMMENT = BASE_URL + "/api/comments/report";

		public static final String NEW_USER = BASE_URL + "/api/user/new";
		public static final String USER_LOGIN = BASE_URL + "/api/user/login";
		public static final String authCheck = BASE_URL + "/api/user/auth";
		public static final String UPDATE_USER = BASE_URL + "/api/user/update";
		public static final String forgotPassword = BASE_URL + "/api/user/forgot";
		public static final String SOCIAL_SIGN_IN = BASE_URL + "/api/user/social";

		public static final String REEL = BASE_URL + "/api/reel";
		public static final String ADD_TO_REEL = BASE_URL + "/api/reel/add";
		public static final String REMOVE_FROM_REEL = BASE_URL + "/api/reel/remove";

		public static final String PUSH_REGISTRATION = BASE_URL + "/api/push/register";
		public static final String TRACKING = BASE_URL + "/track";
		public static final String TRACKING_DEV = BASE_URL + "/dev/track";

		public static final String PRIVACY_URL = BASE_URL + "/pages/privacy";
		public static final String TERMS_URL = BASE_URL + "/pages/terms";
		public static final String ABOUT_US_URL = BASE_URL + "/pages/about";
	}
}
