/*
 * Wraps version-dependent Android calls behind Build.VERSION.SDK_INT checks. Each method hands off
 * to API23SoundPool, API5MultiTouch or API12Axis, or calls the platform directly, when the device
 * is new enough. Otherwise it does nothing or returns false, 0 or null.
 */
package net.fennovex.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.MotionEvent;

public class API4MoreOnly {
	@SuppressWarnings("deprecation")
	public static SoundPool SoundPoolBoot(int semaxpool) {
		SoundPool ret;
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	ret = API23SoundPool.boot(semaxpool);
		} else {
			// Below Lollipop, the older constructor is used on STREAM_MUSIC; the last argument is
			// the source quality.
			ret = new SoundPool(semaxpool, AudioManager.STREAM_MUSIC, 0);
		}
		return ret;
	}
	@TargetApi(Build.VERSION_CODES.DONUT)
	public static void setDPI(Canvas cv) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
		       	// DENSITY_NONE turns off density scaling, so bitmaps are drawn at their pixel
		       	// size.
		       	cv.setDensity(Bitmap.DENSITY_NONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	public static void setDPI(Bitmap bmp) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
			bmp.setDensity(Bitmap.DENSITY_NONE);
		}
	}

	@SuppressLint("NewApi")
	public static Bitmap decodeResourceBMP(Resources res, int resnum) {
		Bitmap ret = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inScaled false keeps the decoded bitmap at the resource's own pixel size rather than
			// scaling it to screen density. Below DONUT the method returns null.
			o.inScaled = false;
			ret = BitmapFactory.decodeResource(res, resnum, o);
		}
		
		return ret;
	}

	public static boolean getMultiTouchEvent(MotionEvent event) {
		boolean ret = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ret = API5MultiTouch.getMultiTouchEvent(event);
		}
		
		return ret;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static float getAxisValueX(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return API12Axis.getAxisValueX(event);
		}
		return 0F;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static float getAxisValueY(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return API12Axis.getAxisValueY(event);
		}
		return 0F;
	}
}
