/*
 * Runs the title scene through Phone and checks its defaults and layout, the three setting
 * buttons, key menus, the manual and the hidden test screen. Positions are base-screen
 * coordinates; pixel maps them onto the shown frame.
 */
package net.fennovex.coingame.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.fennovex.coingame.G;
import net.fennovex.game.Fresh;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;

import org.junit.Test;

/** Jobs 1, 2, 3, 8 and 9: the title, its settings and menus, the manual and the hidden test screen. */
public class TitleJobsTest extends GameCase {
	@Test
	public void launchWritesDefaultsAndDrawsTheTitle() {
		start();
		// A first launch is expected to write these defaults and to copy d[7] into GV.mode; the
		// title holds 5 live objects.
		assertEquals(1, LocalINI.d[0]);
		assertEquals(1, LocalINI.d[1]);
		assertEquals(1, LocalINI.d[2]);
		assertEquals(0, LocalINI.d[3]);
		assertEquals(1, LocalINI.d[31]);
		assertEquals(LocalINI.d[7], GV.mode);
		assertEquals(5, ((ETitle) scene()).obj.countAlive());
		for (Bitmap b : G.bmp) assertNotNull(b);
		assertEquals(0xFF000040, pixel(2, 30));
		assertEquals(GV.BTN_COLOR, pixel(13, 174));
		// One scale for both axes, with the base screen centred across the width.
		assertEquals(GV.XSCALE, GV.YSCALE, 0f);
		assertEquals((GV.CV_XSIZE - GV.BASE_XSIZE) / 2, GV.XOFS);
	}

	@Test
	public void settingsToggleAndComeBackFromDataDbAtTheNextStart() throws Exception {
		start();
		// The taps at y 197, 227 and 257 toggle mode, sound and vibration.
		tap(40, 197);
		tap(40, 227);
		tap(40, 257);
		assertEquals(1, GV.mode);
		assertEquals(0, GV.vol_se);
		assertEquals(0, GV.vib_se);
		// Nulling phone keeps the @After step from stopping it a second time.
		phone.stop();
		phone = null;
		// Fresh.process resets every static, so the values seen after the next start can only have
		// come from data.db.
		Fresh.process();
		start();
		assertEquals(1, GV.mode);
		assertEquals(0, GV.vol_se);
		assertEquals(0, GV.vib_se);
	}

	@Test
	public void keysHighlightAndPressTheMenus() {
		start();
		// Six downs over five buttons stop at 5, because execKeySel clamps buttonsel to
		// buttonselmax; the last button then shows BTN_PCOLOR.
		for (int i = 0; i < 6; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
		until(() -> GV.buttonsel == 5);
		until(() -> pixel(13, 278) == GV.BTN_PCOLOR);
		key(KeyEvent.KEYCODE_ENTER);
		until(() -> scene() instanceof EManual);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		until(() -> scene() instanceof ETitle);
	}

	@Test
	public void enterWithNothingHighlightedStartsTheGame() {
		start();
		// With nothing highlighted, buttonsel is 0, so Enter presses button 0, which starts the
		// game.
		key(KeyEvent.KEYCODE_ENTER);
		until(() -> scene() instanceof EGame);
	}

	@Test
	public void heldRightKeyStartsTheGame() {
		start();
		phone.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		until(() -> scene() instanceof EGame);
	}

	@Test
	public void manualShowsThePageAndBackReturns() {
		start();
		tap(90, 287);
		until(() -> scene() instanceof EManual && pixel(90, 140) == 0xFFF0E8C8);
		tap(90, 295);
		until(() -> scene() instanceof ETitle);
		tap(90, 287);
		until(() -> scene() instanceof EManual);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> scene() instanceof ETitle);
	}

	@Test
	public void sixSoundsAndSixVibratesThenStartOpenTheTestScreen() {
		start();
		// Six taps on each switch is an even count, so sound and vibration end where they began
		// and only the secret opens ETest.
		for (int i = 0; i < 6; i++) tap(40, 227);
		for (int i = 0; i < 6; i++) tap(40, 257);
		tap(90, 160);
		until(() -> scene() instanceof ETest);
		touch(MotionEvent.ACTION_DOWN, 150, 160);
		// A touch straight right of (90, 160) is expected to turn the pixel 64 further right
		// yellow.
		until(() -> pixel(90 + 64, 160) == 0xFFFFFF00);
		touch(MotionEvent.ACTION_UP, 150, 160);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> scene() instanceof ETitle);
	}
}
