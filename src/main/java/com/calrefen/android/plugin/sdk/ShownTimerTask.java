package com.calrefen.android.plugin.sdk;

import java.util.TimerTask;

final class ShownTimerTask extends TimerTask
{
    private SurveyManager manager;
    
    ShownTimerTask(SurveyManager uinstance)
    {
        this.manager = uinstance;
    }
    
    @Override
    public final void run()
    {
        this.manager.onShownTimerExpired();
    }
}
