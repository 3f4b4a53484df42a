// Stand-in for the YuMe SDK's banner ad view that the publisher places in its layout.
package com.calrefen.android.sdk.banner;

import android.app.Activity;
import android.view.View;

public class YuMeAdView extends View {
	public Activity activity;
	public YuMeBannerType eBannerType = YuMeBannerType.INLINE;
	public int maxWidth;
	public int maxHeight;

	public YuMeAdView(Activity activity) {
		super(activity);
		this.activity = activity;
	}
}
