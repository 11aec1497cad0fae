/*
 * Checks the T rules that the game's scenes depend on, with key events fed straight to a created
 * Main activity's onKeyDown and onKeyUp instead of through a running view. The typed-key ring, the
 * held-key list, execKeySel's clamping and presses, and xy2arc against the arc tables are each
 * checked case by case.
 */
package net.fennovex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;

import net.fennovex.coingame.Main;
import net.fennovex.coingame.Event.GameCase;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules of T that the jobs rest on: typed and held keys, menu selection by keys, directions. */
public class ToolkitTest extends GameCase {
	GameActivity activity;

	@Before
	public void created() {
		// Main is only created, so its key handlers can be called without a frame loop consuming
		// the keys.
		activity = Robolectric.buildActivity(Main.class).create().get();
	}

	@After
	public void stopSoundThreads() {
		// The sound threads that creation started are stopped so that they do not outlive the
		// test.
		GS.DestroyThread();
	}

	void down(int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	void up(int code) {
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void typedKeysComeOutInOrderAcrossTheWrapUntilCleared() {
		// Three rounds of 15 writes carry the read and write positions around the ring, and order
		// must hold across the wrap.
		for (int round = 0; round < 3; round++) {
			for (int i = 0; i < 15; i++) down(KeyEvent.KEYCODE_A + i);
			for (int i = 0; i < 15; i++) assertEquals(KeyEvent.KEYCODE_A + i, T.inkey());
			assertEquals(-1, T.inkey());
		}
		down(KeyEvent.KEYCODE_A);
		down(KeyEvent.KEYCODE_B);
		T.clearKeyBF();
		assertEquals(-1, T.inkey());
	}

	@Test
	public void heldKeysStayPackedOnceEach() {
		down(KeyEvent.KEYCODE_A);
		down(KeyEvent.KEYCODE_B);
		down(KeyEvent.KEYCODE_C);
		down(KeyEvent.KEYCODE_A);
		// A second A is not added again, and -1 ends the list.
		assertArrayEquals(new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C, -1},
				Arrays.copyOf(GV.keyd, 4));
		up(KeyEvent.KEYCODE_B);
		// Releasing B packs C down so no gap is left; isPushKey stops at the first -1.
		assertArrayEquals(new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_C, -1}, Arrays.copyOf(GV.keyd, 3));
		assertTrue(T.isPushKey(KeyEvent.KEYCODE_C));
		assertFalse(T.isPushKey(KeyEvent.KEYCODE_B));
		up(KeyEvent.KEYCODE_A);
		up(KeyEvent.KEYCODE_C);
		assertEquals(-1, GV.keyd[0]);
	}

	@Test
	public void keySelectionMovesWithinTheButtonsAndPresses() {
		GV.buttonselmax = 3;
		GV.buttonsel = 0;
		// With no keys buttonnum stays -1, and Enter presses the selected button, here 0.
		T.execKeySel();
		assertEquals(-1, GV.buttonnum);
		down(KeyEvent.KEYCODE_ENTER);
		T.execKeySel();
		assertEquals(0, GV.buttonnum);
		for (int i = 0; i < 5; i++) down(KeyEvent.KEYCODE_DPAD_DOWN);
		T.execKeySel();
		assertEquals(3, GV.buttonsel);
		assertEquals(-1, GV.buttonnum);
		// Five downs stop at 3. Five ups go 3, 2, 1, then stay at 1; one down reaches 2, which
		// CENTER presses. Lowering buttonselmax to 1 clamps 2 to 1 on the next call.
		for (int i = 0; i < 5; i++) down(KeyEvent.KEYCODE_DPAD_UP);
		down(KeyEvent.KEYCODE_DPAD_DOWN);
		down(KeyEvent.KEYCODE_DPAD_CENTER);
		T.execKeySel();
		assertEquals(2, GV.buttonnum);
		GV.buttonselmax = 1;
		T.execKeySel();
		assertEquals(1, GV.buttonsel);
	}

	@Test
	public void directionIndexPointsTheArcMarkerAtTheTouch() {
		int[][] vectors = {{10, 0}, {7, 7}, {0, 10}, {-3, 9}, {-10, 0}, {-5, -12}, {0, -10}, {12, -1}};
		for (int[] v : vectors) {
			int a = T.xy2arc(v[0], v[1]);
			// The returned index must point the same way as the vector: sine of the angle gap near
			// 0 and cosine positive.
			double off = Math.atan2(T.arc_y[a], T.arc_x[a]) - Math.atan2(v[1], v[0]);
			assertEquals(0, Math.sin(off), 0.02);
			assertTrue(Math.cos(off) > 0);
			// A quarter of the arc point plus 5 must fit in half the 180×320 screen: 256 / 4 + 5 =
			// 69, which is within 90.
			assertTrue(Math.abs(T.arc_x[a] / 4) + 5 <= 90 && Math.abs(T.arc_y[a] / 4) + 5 <= 160);
		}
	}
}
