// Stand-in for com.google.android.gms.ads.AdView (Google Play services ads, not served): an empty frame that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * The adSize and adUnitId attributes are ignored here, while the Play services AdView reads
     * them from attrs.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
