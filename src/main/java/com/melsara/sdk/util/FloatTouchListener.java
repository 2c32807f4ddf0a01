/*
 * Drags the floating widget with the finger by moving its window to the raw touch point on every
 * touch event and pushing the new position to the WindowManager.
 */
package com.melsara.sdk.util;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class FloatTouchListener implements View.OnTouchListener {
	final FloatWindowManager manager;

	FloatTouchListener(FloatWindowManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		FloatWindowManager.layoutParams.alpha = 10.0F;
		// Centres the icon on the finger: raw screen coordinates minus half the icon's measured
		// size, plus 25 more pixels up on y. For example, a 100 px icon touched at (300, 500) puts
		// the window at (250, 425).
		FloatWindowManager.layoutParams.x = (int) event.getRawX()
				- this.manager.floatIcon.getMeasuredWidth() / 2;
		FloatWindowManager.layoutParams.y = (int) event.getRawY()
				- this.manager.floatIcon.getMeasuredHeight() / 2 - 25;
		Log.i("FloatActivity", "RawY" + event.getRawY());
		Log.i("FloatActivity", "Y" + event.getY());
		// 刷新界面
		FloatWindowManager.windowManager.updateViewLayout(
				FloatWindowManager.floatLayout, FloatWindowManager.layoutParams);

		// Returning false leaves the event unconsumed, so the click listener on the same icon
		// still fires after a tap.
		return false;
	}
}
