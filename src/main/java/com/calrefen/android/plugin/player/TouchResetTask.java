/*
 * Runnable that waits 500 ms and then clears TouchGuard.active so the next touch can engage the
 * guard again; an interruption skips the reset.
 */
package com.calrefen.android.plugin.player;

final class TouchResetTask
  implements Runnable
{
  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(500L);
      TouchGuard.active = false;
    }
    catch (InterruptedException e)
    {
    }
  }
}
