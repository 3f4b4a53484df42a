/*
 * Timer task that calls SurveyManager.onShownTimerExpired on the Timer's own thread when the shown
 * timer fires.
 */
package com.calrefen.android.plugin.sdk;

import java.util.TimerTask;

final class ShownTimerTask extends TimerTask
{
    private SurveyManager manager;
    
    ShownTimerTask(SurveyManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public final void run()
    {
        this.manager.onShownTimerExpired();
    }
}
