/*
 * Timer task that reports an INTERRUPTED playback status, then finishes playback through the
 * owner's play controller, in that order.
 */
package com.calrefen.android.plugin.player;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;

import java.util.TimerTask;

final class InterruptedFinishTask extends TimerTask
{
  private RichMediaAdController owner;

  InterruptedFinishTask(RichMediaAdController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    PlayController.notifyPlaybackStatus(YuMePlaybackStatus.INTERRUPTED);
    this.owner.playController.finishPlayback();
  }
}
