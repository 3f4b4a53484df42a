package com.calrefen.android.plugin.sdk;

import java.util.TimerTask;

final class InteractionTimerTask extends TimerTask
{
    private SurveyManager manager;
    
    InteractionTimerTask(SurveyManager uinstance)
    {
        this.manager = uinstance;
    }
    
    @Override
    public final void run()
    {
        this.manager.onInteractionTimerExpired();
    }
}
