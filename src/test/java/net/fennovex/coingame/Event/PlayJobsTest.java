/*
 * Drives the whole app through Phone, starting at the title and tapping the start button at base
 * (90, 160). Because the frame loop runs on its own thread, each check polls with until instead of
 * stepping frames. Sounds and vibrations are read from Robolectric's SoundPool and Vibrator
 * shadows, and the sound pool is reached through Fresh.get.
 */
package net.fennovex.coingame.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.fennovex.coingame.G;
import net.fennovex.coingame.R;
import net.fennovex.game.Fresh;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

/** Jobs 4, 5, 6 and 7: play, the player's control, pause and game over. */
public class PlayJobsTest extends GameCase {
	EGame game;

	/** Starts a game from the title, with no objects falling but those that the test drops. */
	void play() {
		start();
		tap(90, 160);
		// The tap starts the game scene; the test waits for mode 1 before it touches any fields.
		until(() -> scene() instanceof EGame && ((EGame) scene()).mode == 1);
		game = (EGame) scene();
		game.timsp = Integer.MAX_VALUE;
		// Emptying every object slot removes anything that fell during the first frames, so only
		// dropped objects can meet the player.
		for (int i = 0; i < game.omax; i++) game.oo[i] = 0;
	}

	/** Drops an object of the given kind with its frame at the player's x and (py + dy). */
	void drop(int kind, int dy) {
		game.ox[0] = game.px;
		// The frame loop reads these fields while the test writes them, so each test waits on a
		// result and does not count frames.
		game.oy[0] = (game.py + dy) << game.DIV;
		game.oo[0] = kind;
	}


	@Test
	public void goldScoresOneAndAMineOpensGameOver() {
		play();
		ShadowVibrator vibrator = shadowOf(GV.vib);
		ShadowSoundPool sounds = shadowOf((SoundPool) Fresh.get(GS.class, "soundPool"));
		drop(1, -8);
		until(() -> game.score == 1);
		// Gold is expected to play s4 and vibrate for 8 ms, and the mine to play s7 and vibrate
		// for 500 ms.
		until(() -> sounds.wasResourcePlayed(R.raw.s4) && vibrator.getMilliseconds() == 8);
		drop(3, -12);
		until(() -> game.mode == 2);
		until(() -> sounds.wasResourcePlayed(R.raw.s7) && vibrator.getMilliseconds() == 500);
		until(() -> scene() instanceof EGameover);
		assertEquals(1, G.score);
	}

	@Test
	public void touchesAndKeysWalkThePlayer() {
		play();
		int x = game.px;
		// touch adds GV.XOFS back, so the press lands at canvas x px − 40, left of the player;
		// pturn 1 means facing left.
		touch(MotionEvent.ACTION_DOWN, x - GV.XOFS - 40, 250);
		until(() -> game.px < x - 4 && game.pturn == 1 && game.pwct > 0);
		touch(MotionEvent.ACTION_UP, x - GV.XOFS - 40, 250);
		int left = game.px;
		phone.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Holding DPAD right is expected to walk the player back and set pturn to 0.
		until(() -> game.px > left + 4 && game.pturn == 0);
		phone.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	@Test
	public void aMousePointerLeftOfThePlayerWalksItUntilItLeaves() {
		play();
		int x = game.px;
		hover(MotionEvent.ACTION_HOVER_MOVE, x - GV.XOFS - 40, 250);
		until(() -> game.px < x - 4 && game.pturn == 1);
		hover(MotionEvent.ACTION_HOVER_EXIT, x - GV.XOFS - 40, 250);
		// After the pointer leaves, pwct reaches 0, and px must stay put across ten more counted
		// frames.
		until(() -> game.pwct == 0);
		int stopped = game.px, steps = GV.runfct;
		until(() -> GV.runfct > steps + 10);
		assertEquals(stopped, game.px);
	}

	@Test
	public void backPausesATapOrKeyContinuesAndThreeMoreBacksReturn() {
		play();
		// Back pauses (mode 10); a tap or any key such as A resumes play. Two more backs step
		// through modes 11 and 12 while EGame stays the scene, and a fourth returns to the title.
		key(KeyEvent.KEYCODE_BACK);
		until(() -> game.mode == 10);
		tap(90, 160);
		until(() -> game.mode == 1);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> game.mode == 10);
		key(KeyEvent.KEYCODE_A);
		until(() -> game.mode == 1);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> game.mode == 10);
		for (int mode = 11; mode <= 12; mode++) {
			// A copy of the loop variable, since the lambda needs an effectively final value.
			int after = mode;
			key(KeyEvent.KEYCODE_BACK);
			until(() -> game.mode == after);
		}
		assertTrue(scene() instanceof EGame);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> scene() instanceof ETitle);
	}

	@Test
	public void gameOverRaisesTheModesHiScoreAndBackReturns() {
		play();
		game.score = 7;
		drop(3, -12);
		until(() -> scene() instanceof EGameover);
		// The hi score is kept per mode at G.INIHS + GV.mode; the fresh process starts it below 7,
		// so the score of 7 is written there.
		assertEquals(7, LocalINI.d[G.INIHS + GV.mode]);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> scene() instanceof ETitle);
	}
}
