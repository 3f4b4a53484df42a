/*
 * Timer task that calls SurveyManager.onInteractionTimerExpired on the Timer's own thread once the
 * interaction timer runs out.
 */
package com.calrefen.android.plugin.sdk;

import java.util.TimerTask;

final class InteractionTimerTask extends TimerTask
{
    private SurveyManager manager;
    
    InteractionTimerTask(SurveyManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public final void run()
    {
        this.manager.onInteractionTimerExpired();
    }
}
