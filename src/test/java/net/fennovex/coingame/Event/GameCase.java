package net.fennovex.coingame.Event;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import net.fennovex.game.Fresh;
import net.fennovex.game.GameEvent;
import net.fennovex.game.data.GV;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** Test helper: Main started as the phone stand-in starts it, driven in base-screen coordinates. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	protected Phone phone;

	@Before
	public void freshProcess() throws Exception {
		// The engine's statics outlive a test, so each test starts from them as a new process has
		// them.
		Fresh.process();
	}

	@After
	public void stopActivity() {
		if (phone != null) phone.stop();
		phone = null;
	}

	/** Starts Main and waits for the title to load its bitmaps and sounds. */
	protected void start() {
		phone = Phone.start();
		// Two more draws, not one, are awaited after the tenth frame, so at least one whole draw
		// begins after that point.
		until(() -> ((ETitle) scene()).frameCount == 10);
		int drawn = GV.drawfct;
		until(() -> GV.drawfct > drawn + 1);
	}

	protected static void until(BooleanSupplier condition) {
		// A ten-second cap makes a stuck condition fail as "timed out" instead of hanging the run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Phone.waitMs(5);
		}
	}

	protected static GameEvent scene() {
		return Fresh.scene();
	}

	protected void touch(int action, int x, int y) {
		// The +0.5 aims at the pixel centre, so the scaled point falls inside base pixel x. For
		// example, with XSCALE 2 and XOFS 0, x 10 lands at 21, inside 20..21.
		phone.touchView(action, (x + GV.XOFS + 0.5f) * GV.XSCALE, (y + GV.YOFS + 0.5f) * GV.YSCALE);
	}

	protected void hover(int action, int x, int y) {
		phone.hoverView(action, (x + GV.XOFS + 0.5f) * GV.XSCALE, (y + GV.YOFS + 0.5f) * GV.YSCALE);
	}

	/** Presses and releases at base (x, y), each seen by the frame loop. */
	protected void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Waits for the frame loop to take the press before releasing, so press and release land
		// in different frames.
		until(() -> !GV.tfa);
		touch(MotionEvent.ACTION_UP, x, y);
		until(() -> !GV.tufa);
		Phone.waitMs(30);
	}

	protected void key(int code) {
		phone.key(KeyEvent.ACTION_DOWN, code);
		phone.key(KeyEvent.ACTION_UP, code);
		Phone.waitMs(30);
	}

	/** The shown frame's pixel at base (x, y). */
	protected int pixel(int x, int y) {
		Bitmap f = phone.frame();
		// The frame may be larger than the canvas; s maps canvas pixels onto frame pixels.
		float s = (float) f.getWidth() / GV.CV_XSIZE;
		return f.getPixel((int) ((x + GV.XOFS + 0.5f) * s), (int) ((y + GV.YOFS + 0.5f) * s));
	}
}
