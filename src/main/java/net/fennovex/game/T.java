package net.fennovex.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.KeyEvent;

import java.util.Random;

import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.object.ObjManager;

/**
 * Engine toolkit: keys, menu selection by keys, vibration, timing, random numbers, directions and
 * drawing. d… functions draw at canvas coordinates, b… functions at base-screen coordinates
 * shifted by GV.XOFS/GV.YOFS. Colours are ARGB.
 */
public class T {
	/**
	 * Directions are indexed in degrees, 0 pointing right and turning clockwise on screen; arc_x
	 * and arc_y hold the point at that direction on a circle of radius ARC_R.
	 */
	private static final int ARC_MAX = 360;
	/**
	 * A radius of 256 keeps whole-number entries precise to about a pixel at a quarter size. For
	 * example, index 60 gives arc_x 128 (cos 60° × 256) and arc_y 222 (sin 60° × 256 = 221.7),
	 * which is below the centre because y points down.
	 */
	private static final int ARC_R = 256;
	public static int[] arc_x = new int[ARC_MAX];
	public static int[] arc_y = new int[ARC_MAX];
	private static Random random = new Random();
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void T_init(Activity act) {
		// Every text call shares this one Paint, so the typeface applies to all text. The arc
		// tables stay all zero until this loop has run.
		paint.setTypeface(Typeface.createFromAsset(act.getAssets(), "ofg35.ttf"));
		for(int i=0;i<ARC_MAX;i++) {
			double r = Math.PI * 2 * i / ARC_MAX;
			arc_x[i] = (int)Math.round(Math.cos(r) * ARC_R);
			arc_y[i] = (int)Math.round(Math.sin(r) * ARC_R);
		}
	}

	// -------------------------------------------------------------------
	//		キー入力
	// -------------------------------------------------------------------
	public static void initKeyDownList() {
		// -1 marks the end of the held keys. isPushKey stops at the first -1, so held keys must
		// stay packed at the front.
		for(int i=0;i<GV.keyd.length;i++) GV.keyd[i] = -1;
	}

	public static boolean isPushKey(int keycode) {
		// Stops at keymax or the first -1. A key stored after a gap would never be found.
		for(int i=0;i<GV.keymax && GV.keyd[i] != -1;i++) {
			if(GV.keyd[i] == keycode) return true;
		}
		return false;
	}

	/**
	 * The next typed key from the ring that onKeyDown writes, or -1 when none is left.
	 */
	public static int inkey() {
		// Equal read and write positions mean the ring is empty.
		if(GV.keyhrp == GV.keyhwp) return -1;
		int ret = GV.keyh[GV.keyhrp];
		GV.keyhrp++;
		// The read position wraps at keyhmax, so keys come out in typing order across the end of
		// the array.
		if(GV.keyhrp >= GV.keyhmax) GV.keyhrp = 0;
		return ret;
	}

	public static void clearKeyBF() {
		// Drops every unread typed key by moving the reader up to the writer. Held keys in GV.keyd
		// are left as they are.
		GV.keyhrp = GV.keyhwp;
	}

	/**
	 * Menu selection by keys, run at the start of a frame before the buttons: GV.buttonnum is -1
	 * unless DPAD centre or Enter presses the selected button (0 when none is selected).
	 */
	public static void execKeySel() {
		GV.buttonnum = -1;
		// Clamps the selection when the menu shrinks. For example, a selection of 3 with
		// buttonselmax 1 becomes 1.
		if(GV.buttonsel > GV.buttonselmax) GV.buttonsel = GV.buttonselmax;
		int k;
		while((k = inkey()) != -1) {
			switch(k) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up from 0 or 1 lands on 1, so Up with nothing selected selects the first button.
				// It lands on 0 when there are no buttons.
				if(GV.buttonsel > 1) GV.buttonsel--;
				else GV.buttonsel = Math.min(1, GV.buttonselmax);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down from 0 selects button 1 and stops at buttonselmax.
				if(GV.buttonsel < GV.buttonselmax) GV.buttonsel++;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// If several presses are queued in one frame, the last one wins.
				GV.buttonnum = GV.buttonsel;
				break;
			}
		}
	}

	// -------------------------------------------------------------------
	//		システム
	// -------------------------------------------------------------------
	public static void vibrate(int ms) {
		// Only queues a type-1 request with ms; it does not wait for the vibration.
		GS.vrequest(1, ms);
	}

	public static void Sleep(int ms) {
		// Zero or negative waits return at once.
		if(ms <= 0) return;
		try {
			// An interrupt only ends the wait early; no exception reaches the caller.
			Thread.sleep(ms);
		} catch(InterruptedException e) {
		}
	}

	public static boolean isAPI4More() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT;
	}

	public static boolean isAPI10More() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	public static int rand(int n) {
		// n must be positive (nextInt throws otherwise). The result is 0 to n-1.
		return random.nextInt(n);
	}

	/**
	 * 0 draws at full resolution; the frame loop re-sizes the surface on its next frame.
	 */
	public static void changeGraphicScale(int s) {
		GV.canvas_scale = s;
		GV.lcdupdatefg = true;
	}

	/**
	 * The direction index of the vector (dx, dy) on screen, y pointing down.
	 */
	public static int xy2arc(int dx, int dy) {
		// atan2 gives -180° to 180°. For example, (0, -10) gives -90.
		int a = (int)Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		// Maps the angle into 0 to 359: -90 becomes 270, and both 180 and -180 become 180. The
		// vector (0, 0) gives 0.
		return (a + ARC_MAX) % ARC_MAX;
	}

	// -------------------------------------------------------------------
	//		描画
	// -------------------------------------------------------------------
	public static void dFill(int x1, int y1, int x2, int y2, int color, Canvas cv) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		cv.drawRect(x1, y1, x2, y2, paint);
	}

	public static void bFill(int x1, int y1, int x2, int y2, int color, Canvas cv) {
		dFill(x1+GV.XOFS, y1+GV.YOFS, x2+GV.XOFS, y2+GV.YOFS, color, cv);
	}

	public static void dRect(int x1, int y1, int x2, int y2, int color, int width, Canvas cv) {
		// The border lies inside x1..x2 and y1..y2, each edge width pixels thick. The corners are
		// painted twice, so a translucent colour shows darker there.
		dFill(x1, y1, x2, y1+width, color, cv);
		dFill(x1, y2-width, x2, y2, color, cv);
		dFill(x1, y1, x1+width, y2, color, cv);
		dFill(x2-width, y1, x2, y2, color, cv);
	}

	/**
	 * Text with its baseline at y; align 0 left, 1 centred, 2 right of x.
	 */
	public static void dText(String str, int x, int y, int color, int size, int align, Canvas cv) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(size);
		// Any align other than 1 or 2 draws left-aligned.
		paint.setTextAlign(align == 1 ? Paint.Align.CENTER : align == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
		cv.drawText(str, x, y, paint);
	}

	public static void bText(String str, int x, int y, int color, int size, int align, Canvas cv) {
		dText(str, x+GV.XOFS, y+GV.YOFS, color, size, align, cv);
	}

	public static void bTextShadow(String str, int x, int y, int color, int shadowColor, int size, int align, Canvas cv) {
		// The shadow goes first, 1 px down and right, so the text is drawn over it.
		bText(str, x+1, y+1, shadowColor, size, align, cv);
		bText(str, x, y, color, size, align, cv);
	}

	/**
	 * The bitmap centred on base (x, y), scaled and turned by rotation degrees.
	 */
	public static void bBitmap(Bitmap bmp, int x, int y, float scaleX, float scaleY, float rotation, Canvas cv) {
		drawBitmapCentred(bmp, x+GV.XOFS, y+GV.YOFS, scaleX, scaleY, rotation, cv);
	}

	/**
	 * The bitmap with its top-left corner at canvas (x, y); a negative scale mirrors it in place.
	 */
	public static void dbitmap(Bitmap bmp, int x, int y, float scaleX, float scaleY, float rotation, Canvas cv) {
		// The top-left corner is turned into a centre using the absolute scale, so a mirrored
		// bitmap keeps its corner at (x, y). For example, a 32×16 bitmap at scaleX -2 is centred
		// at (x+32, y+8). Rotation still turns it about the centre.
		drawBitmapCentred(bmp, x + bmp.getWidth()*Math.abs(scaleX)/2, y + bmp.getHeight()*Math.abs(scaleY)/2, scaleX, scaleY, rotation, cv);
	}

	private static void drawBitmapCentred(Bitmap bmp, float cx, float cy, float scaleX, float scaleY, float rotation, Canvas cv) {
		// save and restore keep the translate, rotate and scale from leaking into later draws on
		// cv.
		cv.save();
		cv.translate(cx, cy);
		cv.rotate(rotation);
		// The scale applies in the rotated frame. The bitmap is drawn centred on the origin, so
		// turning and scaling both happen about its centre.
		cv.scale(scaleX, scaleY);
		cv.drawBitmap(bmp, -bmp.getWidth()/2f, -bmp.getHeight()/2f, null);
		cv.restore();
	}

	// -------------------------------------------------------------------
	//		オブジェクト
	// -------------------------------------------------------------------
	/**
	 * Adds an O01_Button to obj at base (x, y), w×h, with button number bnum and label str.
	 */
	public static GameObject addButton(int x, int y, int w, int h, ObjManager obj, int bnum, String str, int size) {
		GameObject b = obj.addObject(ObjManager.OB_BUTTON);
		b.start(x, y, w, h);
		// bnum is the value GV.buttonnum reports when this button is pressed and released.
		b.setv(1, bnum);
		b.sets(1, str);
		b.setv(10, size);
		return b;
	}
}
