/*
 * Checks GameObject's hit and off-screen tests, ObjManager's slots and run codes, and the text and
 * image buttons. Button tests stand in for the frame loop: frame sets GV's touch flags and
 * coordinates for one frame, then runs the manager once, and GV.buttonnum shows whether a press
 * counted.
 */
package net.fennovex.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import net.fennovex.coingame.Event.GameCase;
import net.fennovex.game.GameObject;
import net.fennovex.game.T;
import net.fennovex.game.data.GV;

import org.junit.Before;
import org.junit.Test;

/** Job 12 and the rules under it: hit tests, the off-screen test, slots, run codes and buttons. */
public class ObjectsTest extends GameCase {
	/**
	 * A stub object whose runf returns a chosen code and counts its runs and draws.
	 */
	static class Coded extends GameObject {
		int code, runs, draws;

		Coded(int code) {
			this.code = code;
			// start marks it alive, so the manager runs and draws it.
			start(0, 0);
		}

		@Override
		public int runf() {
			runs++;
			return code;
		}

		@Override
		public void drawf(Canvas cv) {
			draws++;
		}
	}

	@Before
	public void baseScreen() {
		GV.BASE_XSIZE = 180;
		GV.BASE_YSIZE = 320;
	}

	/** One frame of input: a press at (tx, ty) and/or a release at (ux, uy); null for none. */
	static void frame(int[] press, int[] release, ObjManager m) {
		GV.tf = press != null;
		// A press sets both the tap flag and the held flag, as on the first frame of a touch.
		GV.th = press != null;
		if (press != null) { GV.tx = press[0]; GV.ty = press[1]; }
		GV.tuf = release != null;
		if (release != null) { GV.tux = release[0]; GV.tuy = release[1]; }
		m.runf();
	}

	@Test
	public void hitTestsIncludeTheTopLeftEdgeOnly() {
		GameObject o = new GameObject();
		// The box spans x 10 to 39 and y 20 to 59: a point at the top-left corner hits, while x 40
		// or y 60 misses. A box must overlap by at least one pixel; (0, 0, 10, 100) only meets the
		// left edge.
		o.start(10, 20, 30, 40);
		assertTrue(o.atari(10, 20));
		assertTrue(o.atari(39, 59));
		assertFalse(o.atari(40, 30));
		assertFalse(o.atari(20, 60));
		assertFalse(o.atari(9, 30));
		assertTrue(o.atari(0, 0, 11, 21));
		assertFalse(o.atari(0, 0, 10, 100));
		assertFalse(o.atari(40, 20, 5, 5));
	}

	@Test
	public void offScreenOnlyWhenWhollyBeyondTheMargin() {
		GameObject o = new GameObject();
		// Spanning x −30 to −1 puts it wholly off the left side; outofDisplay(1) widens the
		// allowance, so it no longer counts as off. At y 320 it lies just past the bottom.
		o.start(-30, 0, 30, 30);
		assertTrue(o.outofDisplay());
		assertFalse(o.outofDisplay(1));
		o.start(-29, 0, 30, 30);
		assertFalse(o.outofDisplay());
		o.start(0, 320, 30, 30);
		assertTrue(o.outofDisplay());
		assertFalse(o.outofDisplay(1));
	}

	@Test
	public void managerAddsStartsCountsRunsAndDraws() {
		ObjManager m = new ObjManager(2);
		GameObject a = m.addObject(ObjManager.OB_BUTTON);
		GameObject b = m.addObject(ObjManager.OB_BUTTON);
		// The capacity is 2, so a third add gives null. Added objects are not alive until
		// startObject reuses their slots in order.
		assertNull(m.addObject(ObjManager.OB_BUTTON));
		assertEquals(2, m.countObject());
		assertEquals(0, m.countAlive());
		assertSame(a, m.startObject(ObjManager.OB_BUTTON, 5, 6));
		assertSame(b, m.startObject(ObjManager.OB_BUTTON, 7, 8));
		assertNull(m.startObject(ObjManager.OB_BUTTON, 9, 9));
		assertEquals(2, m.countAlive());
		m.AllStop();
		assertEquals(0, m.countAlive());

		// Code 0 keeps running and code 1 kills the object; code 3 ends the pass, so the fourth
		// never runs. Only live objects are drawn, and code 2 empties the slot while the others
		// keep their places.
		Coded[] c = {new Coded(0), new Coded(1), new Coded(3), new Coded(0)};
		ObjManager r = new ObjManager(4);
		System.arraycopy(c, 0, r.list, 0, 4);
		r.runf();
		assertEquals(1, c[1].runs);
		assertFalse(c[1].alive);
		assertEquals(1, c[2].runs);
		assertEquals(0, c[3].runs);
		r.drawf(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals(1, c[0].draws);
		assertEquals(0, c[1].draws);
		c[0].code = 2;
		r.runf();
		assertNull(r.list[0]);
		assertSame(c[2], r.list[2]);
	}

	@Test
	public void buttonReportsOnlyAPressAndReleaseInsideIt() {
		ObjManager m = new ObjManager(1);
		T.addButton(10, 20, 50, 30, m, 3, "OK", 16);
		// Adding the button with number 3 is expected to raise buttonselmax to 3.
		assertEquals(3, GV.buttonselmax);
		GV.XOFS = 18;
		GV.buttonnum = -1;
		// With XOFS 18, touches are in canvas units and the button covers canvas x 28 to 77 and y
		// 20 to 49. A press inside with a release at 200, or a press at 20 before a release
		// inside, gives -1. Both inside, in the same frame, give 3.
		frame(new int[] {30, 30}, null, m);
		frame(null, new int[] {200, 30}, m);
		assertEquals(-1, GV.buttonnum);
		frame(new int[] {20, 30}, null, m);
		assertEquals(-1, GV.buttonnum);
		frame(null, new int[] {77, 49}, m);
		assertEquals(-1, GV.buttonnum);
		frame(new int[] {28, 20}, new int[] {77, 49}, m);
		assertEquals(3, GV.buttonnum);
	}

	@Test
	public void imageButtonTakesItsImagesAndReportsATap() {
		ObjManager m = new ObjManager(1);
		O02_ButtonImg b = (O02_ButtonImg) m.addObject(ObjManager.OB_BUTTONI);
		Bitmap normal = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		normal.eraseColor(0xFF0000FF);
		Bitmap pressed = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		pressed.eraseColor(0xFFFF0000);
		b.setbmp(normal);
		b.setbmpp(pressed);
		b.setv(1, 7);
		// x −1 centres the image across the base: (180 − 40) / 2 = 70.
		b.start(-1, 100);
		assertEquals(70, b.x);
		Bitmap screen = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
		GV.buttonnum = -1;
		// While held, the pressed image, red, is drawn; (109, 119) is the last pixel inside the
		// 40×20 image, so release there reports 7.
		frame(new int[] {75, 105}, null, m);
		m.drawf(new Canvas(screen));
		assertEquals(0xFFFF0000, screen.getPixel(71, 101));
		frame(null, new int[] {300, 105}, m);
		assertEquals(-1, GV.buttonnum);
		frame(new int[] {75, 105}, new int[] {109, 119}, m);
		assertEquals(7, GV.buttonnum);
		// Once th is false, the normal image, blue, is drawn again.
		GV.th = false;
		m.drawf(new Canvas(screen));
		assertEquals(0xFF0000FF, screen.getPixel(71, 101));
	}
}
