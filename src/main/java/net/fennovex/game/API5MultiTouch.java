/*
 * Copies each pointer's position, divided by GV.XSCALE and GV.YSCALE, into GV.mtx and GV.mty, sets
 * GV.mte to 1, and uses at most GV.mtmax slots.
 */
package net.fennovex.game;

import android.os.Build;
import android.view.MotionEvent;

import net.fennovex.game.data.GV;

public class API5MultiTouch {
	public static boolean getMultiTouchEvent(MotionEvent event) {
		boolean ret = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			int a, b, i;
			
			int ct = event.getPointerCount();
			for(a=0; a<ct&&a<GV.mtmax; a++) {
				GV.mtx[a] = (int) (event.getX(a)/GV.XSCALE);
				GV.mty[a] = (int) (event.getY(a)/GV.YSCALE);
				GV.mte[a] = 1;
			}
			b = event.getAction() & MotionEvent.ACTION_MASK;
			// The index of the lifted pointer is checked against mtmax before its slot is cleared.
			i = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if((b == MotionEvent.ACTION_UP || b == MotionEvent.ACTION_POINTER_UP || b == MotionEvent.ACTION_CANCEL) && i < GV.mtmax) {
				GV.mte[i] = 0;
			}
			// a carries on from the first loop. With 2 pointers and mtmax 5, slots 2 to 4 are
			// cleared.
			for(;a<GV.mtmax;a++) {
				GV.mte[a] = 0;
			}
			ret = true;
		}
		
		return ret;
	}

}
