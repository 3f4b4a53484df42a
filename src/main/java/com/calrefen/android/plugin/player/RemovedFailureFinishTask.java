/*
 * Timer task that reports FAILED when the owner's state is FAILED and COMPLETED for any other
 * state, then finishes playback through the owner's play controller.
 */
package com.calrefen.android.plugin.player;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;

import java.util.TimerTask;

final class RemovedFailureFinishTask extends TimerTask
{
  private RichMediaAdController owner;

  RemovedFailureFinishTask(RichMediaAdController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (this.owner.state == AdPlaybackState.FAILED)
      PlayController.notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
    else
      PlayController.notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
    this.owner.playController.finishPlayback();
  }
}
