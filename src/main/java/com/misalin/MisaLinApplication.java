package com.misalin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.google.android.gms.analytics.Tracker;
import com.misalin.objects.Affiliate;
import com.misalin.objects.User;
import com.misalin.util.Utils;

/**
 * The app's state: the signed-in user (the session; SocialActivity keeps the user's token in the
 * preferences and logs in again with it on the next start), the affiliate of the user's DMA, the
 * tracking session id, the app context and the analytics tracker.
 * <p>
 * The Application itself (the manifest's) is the nested AndroidApplication: the framework's Context
 * has a public getUser() that the static getUser() here cannot hide in a subclass.
 */
public class MisaLinApplication {

	private static Context appContext;
	private static User user;
	private static Affiliate affiliate = new Affiliate("0");
	private static String affiliateId;
	private static Tracker tracker;

	public static class AndroidApplication extends Application {

		@Override
		public void onCreate() {
			super.onCreate();
			appContext = this;
			Utils.appContext = this;
			Utils.initPicasso(this);
			Config.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Configuration configuration = getResources().getConfiguration();
			Config.isTablet = configuration.smallestScreenWidthDp >= 600;
			Config.isLargeTablet = configuration.smallestScreenWidthDp >= 720;
			Config.isSmallTablet = Config.isTablet && !Config.isLargeTablet;
			Config.isLargeScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
					== Configuration.SCREENLAYOUT_SIZE_XLARGE;
			affiliate = new Affiliate(Utils.getPreference(this, "dma", "0"));
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		MisaLinApplication.user = user;
	}

	public static boolean hasUser() {
		return user != null;
	}

	public static Affiliate getAffiliate() {
		return affiliate;
	}

	public static String getAffiliateId() {
		return affiliateId;
	}

	public static void setAffiliateId(String affiliateId) {
		MisaLinApplication.affiliateId = affiliateId;
	}

	public static synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
