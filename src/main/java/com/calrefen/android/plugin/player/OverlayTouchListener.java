/*
 * Touch listener that engages TouchGuard for the touched view only while the guard is inactive,
 * and consumes every touch event.
 */
package com.calrefen.android.plugin.player;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener
  implements View.OnTouchListener
{
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (!TouchGuard.active)
    {
      TouchGuard.active = true;
      TouchGuard.engage(view);
    }
    return true;
  }
}
