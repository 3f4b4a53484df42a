/*
 * Timer task that hands each firing to the owning controller's countdown-tick handler and keeps no
 * state of its own.
 */
package com.calrefen.android.plugin.player;

import java.util.TimerTask;

final class CountdownTickTask extends TimerTask
{
  private RichMediaAdController owner;

  CountdownTickTask(RichMediaAdController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.onCountdownTick();
  }
}
