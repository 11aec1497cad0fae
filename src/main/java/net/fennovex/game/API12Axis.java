/*
 * Reads the horizontal and vertical scroll axes of a MotionEvent, and returns 0 below API 12,
 * where getAxisValue is unavailable.
 */
package net.fennovex.game;

import android.os.Build;
import android.view.MotionEvent;

public class API12Axis {
	public static float getAxisValueX(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return event.getAxisValue(MotionEvent.AXIS_HSCROLL);
		}
		return 0F;
	}
	public static float getAxisValueY(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return event.getAxisValue(MotionEvent.AXIS_VSCROLL);
		}
		return 0F;
	}
}
