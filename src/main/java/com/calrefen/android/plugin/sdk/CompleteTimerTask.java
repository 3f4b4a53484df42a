/*
 * Timer task that calls SurveyManager.onCompleteTimerExpired on the Timer's own thread when the
 * complete timer fires.
 */
package com.calrefen.android.plugin.sdk;

import java.util.TimerTask;

final class CompleteTimerTask extends TimerTask
{
    private SurveyManager manager;
    
    CompleteTimerTask(SurveyManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public final void run()
    {
        this.manager.onCompleteTimerExpired();
    }
}
