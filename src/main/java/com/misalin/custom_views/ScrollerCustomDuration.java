/*
 * A Scroller whose five-argument startScroll multiplies every requested duration by durationScale,
 * so scroll animations slow down or speed up by one factor; the default of 1 leaves durations as
 * requested.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {

    private double durationScale = 1;

    public final void setDurationScale(final double scale) {
        durationScale = scale;
    }


    /**
     * Example: 333 ms with a scale of 0.5 gives 166.5, truncated by the int cast to 166 ms.
     */
    @Override
    public void startScroll(final int startX, final int startY, final int dx,
                            final int dy, final int duration) {
        // Scale the received duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

}
