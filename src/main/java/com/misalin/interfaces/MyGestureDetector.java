/*
 * Classifies horizontal flings as left-to-right or right-to-left swipes and stores the result in
 * lastAction, which a caller reads after passing touch events through an Android GestureDetector.
 * A tap counts only when it is released less than 100 ms after the press.
 */
package com.misalin.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.misalin.util.Log;
import com.misalin.util.Utils;

public class MyGestureDetector implements GestureDetector.OnGestureListener {
	
	Context context;
	public MyGestureDetector(Context context) {
		this.context = context;
	}

	public static enum Action {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}	
	
	/**
	 * Keeps its previous value when a fling is rejected for vertical drift, because that path
	 * returns before the reset to None.
	 */
	public Action lastAction = Action.None;

	@Override
	public boolean onDown(MotionEvent e) {
		downTime = System.currentTimeMillis();
		return false;
	}
	
	long downTime;
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		// Compares the current time with the event's own down time, not with downTime.
		return (System.currentTimeMillis()-ev.getDownTime())<100;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int MINDISTANCE = Utils.dpToPx(30, context);
		int VERTICALDISTANCE = Utils.dpToPx(20, context);
		int VELOCITY = Utils.dpToPx(6, context);
		
		
			try {
				// The vertical check runs first, so a diagonal fling with a long horizontal run is
				// still rejected.
				if (Math.abs(e1.getY() - e2.getY()) > VERTICALDISTANCE) {
					
					return false;
				}
				// If MINDISTANCE comes to 60 px, a fling from x=300 to x=100 moves 200 px left
				// and, when fast enough, yields RL; the mirror case yields LR.
				if (e1.getX() - e2.getX() > MINDISTANCE && Math.abs(velocityX) > VELOCITY) {
					lastAction = Action.RL;
					
					return true;
				} else if (e2.getX() - e1.getX() > MINDISTANCE && Math.abs(velocityX) > VELOCITY) {
					lastAction = Action.LR;
					
					return true;
				}
			} catch (Exception e) {
				Log.logCaller();
			}
			lastAction = Action.None;
			
		return true;
	}
}
