/*
 * Steps an EGame and an EGameover by hand, one runf call per frame, with no activity or frame loop
 * running. The setup sizes base and canvas to 180×320, creates the game and runs two frames. Each
 * test then plants an object in slot 0 or sets GV touch and key state, and checks the game's
 * fields after the next runf.
 */
package net.fennovex.coingame.Event;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import net.fennovex.coingame.G;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;

import org.junit.Before;
import org.junit.Test;

/** The rules of play and of game over, run frame by frame. */
public class GameRulesTest extends GameCase {
	EGame game = new EGame();

	@Before
	public void screen() {
		GV.BASE_XSIZE = GV.CV_XSIZE = 180;
		GV.BASE_YSIZE = GV.CV_YSIZE = 320;
		game.create();
		// A maximal timsp, as in PlayJobsTest.play, stops objects falling on their own, so only
		// what a test plants comes down.
		game.timsp = Integer.MAX_VALUE;
		// The first test expects mode 1, play, once these two frames have run.
		game.runf();
		game.runf();
	}

	/** One frame with an object of the given kind dropped onto the player; returns runf's code. */
	int catchObject(int kind, int dy) {
		game.ox[0] = game.px;
		// oy is shifted by DIV and ox is not, so a dy of -8 puts the object 8 pixels above py in
		// oy's fixed-point scale.
		game.oy[0] = (game.py + dy) << game.DIV;
		game.oo[0] = kind;
		return game.runf();
	}

	@Test
	public void coinsScoreAndEachFiftyPointsRaiseTheLevelOnce() {
		assertEquals(1, game.mode);
		catchObject(2, -8);
		assertEquals(5, game.score);
		game.score = 48;
		// Gold adds 1, so 48 becomes 49 and the level stays 1; the next coin adds 5 and reaches
		// 54, past 50.
		catchObject(1, -8);
		assertEquals(1, game.level);
		catchObject(2, -8);
		assertEquals(54, game.score);
		// The level is checked only after one more frame; at level 2 the speed is expected to be
		// 128 + 32.
		game.runf();
		assertEquals(2, game.level);
		assertEquals(128 + 32, game.speed);
	}

	@Test
	public void aMineEndsPlayAndGameOverOpensAfter140Frames() {
		game.score = 12;
		// A mine makes runf return 0 and switch to mode 2; after 140 more frames that return 0,
		// the next returns 3 and G.score holds the final 12.
		assertEquals(0, catchObject(3, -12));
		assertEquals(2, game.mode);
		for (int i = 0; i < 140; i++) assertEquals(0, game.runf());
		assertEquals(3, game.runf());
		assertEquals(12, G.score);
	}

	@Test
	public void freeModeJumpsUnderTheTouchStepsByKeysAndStaysOnScreen() {
		GV.mode = 1;
		GV.mte[0] = 1;
		// In free mode the player jumps under the touch: 120 − 16 gives px 104. A typed left key
		// then steps 32 to 72, Q moves nothing, and touches at 5 and 400 are clamped to 0 and 180
		// − 32.
		GV.mtx[0] = 120;
		game.runf();
		assertEquals(104, game.px);
		GV.mte[0] = 0;
		// Writes straight into the typed-key ring that T.inkey reads, without going through
		// onKeyDown.
		GV.keyh[GV.keyhwp++] = KeyEvent.KEYCODE_DPAD_LEFT;
		GV.keyh[GV.keyhwp++] = KeyEvent.KEYCODE_Q;
		game.runf();
		assertEquals(72, game.px);
		GV.mte[0] = 1;
		GV.mtx[0] = 5;
		game.runf();
		assertEquals(0, game.px);
		GV.mtx[0] = 400;
		game.runf();
		assertEquals(180 - 32, game.px);
	}

	@Test
	public void touchesOnBothSidesHoldThePlayerStill() {
		GV.mte[0] = GV.mte[1] = 1;
		// Touches at 10 and 170 pull opposite ways, so px is expected to stay at 90 and pwct at 0.
		GV.mtx[0] = 10;
		GV.mtx[1] = 170;
		game.runf();
		assertEquals(90, game.px);
		assertEquals(0, game.pwct);
	}

	@Test
	public void onlyAGreaterScoreRaisesTheModesHiScore() {
		GV.mode = 1;
		// Mode 1's hi score sits at G.INIHS2. A score of 30 equals it and 29 is below it, so
		// neither changes it; 31 does, and mode 0's slot stays 0.
		LocalINI.d[G.INIHS2] = 30;
		G.score = 30;
		new EGameover().create();
		G.score = 29;
		new EGameover().create();
		assertEquals(30, LocalINI.d[G.INIHS2]);
		G.score = 31;
		new EGameover().create();
		assertEquals(31, LocalINI.d[G.INIHS2]);
		assertEquals(0, LocalINI.d[G.INIHS]);
	}

	@Test
	public void gameOverReturnsOnBackOrAfter300Frames() {
		G.score = 10;
		EGameover over = new EGameover();
		over.create();
		// Without input the screen returns 0 for 300 frames and 1 on the next; GV.backf makes it
		// return 1 at once.
		for (int i = 0; i < 300; i++) assertEquals(0, over.runf());
		assertEquals(1, over.runf());
		over = new EGameover();
		over.create();
		GV.backf = true;
		assertEquals(1, over.runf());
	}

	@Test
	public void aThousandPointsCelebrateFor1200FramesIgnoringBack() {
		G.score = 1000;
		EGameover over = new EGameover();
		over.create();
		GV.backf = true;
		int coins = 0;
		for (int i = 0; i < 1200; i++) {
			assertEquals(0, over.runf());
			// Summing the oo slots on every frame proves that some slot held a nonzero object
			// during the celebration.
			for (int o : over.oo) coins += o;
		}
		assertEquals(1, over.runf());
		assertEquals(true, coins > 0);
	}
}
