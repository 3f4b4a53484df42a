/*
 * Timer task that, when fired, calls the owning controller's duration-elapsed handler and holds
 * only that owner reference.
 */
package com.calrefen.android.plugin.player;

import java.util.TimerTask;

final class DurationTimeoutTask extends TimerTask
{
  private RichMediaAdController owner;

  DurationTimeoutTask(RichMediaAdController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.onDurationElapsed();
  }
}
