/*
 * Timer task that reports a COMPLETED playback status and then finishes playback through the
 * owner's play controller.
 */
package com.calrefen.android.plugin.player;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;

import java.util.TimerTask;

final class CompletedFinishTask extends TimerTask
{
  private RichMediaAdController owner;

  CompletedFinishTask(RichMediaAdController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    // The status goes out before finishPlayback is called, so it is reported even if that call
    // throws.
    PlayController.notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
    this.owner.playController.finishPlayback();
  }
}
