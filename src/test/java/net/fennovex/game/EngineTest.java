/*
 * Checks the engine below the game: a bare GameActivity subclass, sound effects, vibration and the
 * pause, stopping a sound effect, background music, and how the base screen is fitted to a view.
 * Threads run in the background, so most checks poll with until; sound and music are read through
 * Robolectric shadows and GS's private fields through Fresh.get.
 */
package net.fennovex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennovex.coingame.R;
import net.fennovex.coingame.Event.GameCase;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.event.EFF_Test;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import phone.Phone;

/** Jobs 10 and 11, and the view's fitting of the base screen. */
public class EngineTest extends GameCase {
	/** A game that sets the screen size and SE_MAX and keeps GameActivity's own scenes. */
	public static class Plain extends GameActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// These statics are set before super.onCreate, so they are already in place while the
			// activity is created.
			GV.BASE_XSIZE = 180;
			GV.BASE_YSIZE = 320;
			GV.SE_MAX = 4;
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void aSubclassKeepingCreateEventShowsEffTest() {
		phone = Phone.start(Plain.class);
		// With createEvent kept, EFF_Test is expected to fill with blue, draw yellow in the last
		// column, and show green at a touch with cyan 19 pixels to its right.
		until(() -> phone.frame() != null && pixel(150, 300) == 0xFF0000FF);
		assertTrue(scene() instanceof EFF_Test);
		assertEquals(0xFFFFFF00, pixel(179, 300));
		touch(MotionEvent.ACTION_DOWN, 100, 250);
		until(() -> pixel(100, 250) == 0xFF00FF00 && pixel(119, 250) == 0xFF00FFFF);
		touch(MotionEvent.ACTION_UP, 100, 250);
	}

	@Test
	public void soundAndVibrationFollowTheirSwitchesAndThePause() {
		start();
		ShadowSoundPool pool = shadowOf((SoundPool) Fresh.get(GS.class, "soundPool"));
		// Effect n plays resource s(n+1): 4 is s5, muted here, and 5 is s6.
		GV.vol_se = 0;
		GS.playSE(4);
		GV.vol_se = 1;
		GS.playSE(5);
		until(() -> pool.wasResourcePlayed(R.raw.s6));
		assertFalse(pool.wasResourcePlayed(R.raw.s5));

		ShadowVibrator vibrator = shadowOf(GV.vib);
		GV.vib_se = 0;
		T.vibrate(40);
		// The vibration ring is drained when its end and add positions meet; 20 ms more shows that
		// nothing reached the vibrator while vib_se was 0.
		until(() -> Fresh.get(GS.class, "vibrationEndPos").equals(Fresh.get(GS.class, "vibrationAddPos")));
		Phone.waitMs(20);
		assertEquals(0, vibrator.getMilliseconds());
		GV.vib_se = 1;
		T.vibrate(30);
		until(() -> vibrator.getMilliseconds() == 30);

		// A pause is expected to end both GS threads and a resume to restart the sound thread, so
		// effects play again.
		phone.controller.pause();
		until(() -> Fresh.get(GS.class, "thread") == null && Fresh.get(GS.class, "threadv") == null);
		phone.controller.resume();
		assertNotNull(Fresh.get(GS.class, "thread"));
		GS.playSE(3);
		until(() -> pool.wasResourcePlayed(R.raw.s4));
	}

	/** Robolectric's SoundPool, keeping the stream ids that stop is given. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so the test reads the stream ids that the shadow instance receives.
		 */
		static final List<Integer> stopped = new CopyOnWriteArrayList<>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StopRecordingSoundPool.class)
	public void stopSEStopsTheStreamThatTheSoundPlays() {
		start();
		ShadowSoundPool pool = shadowOf((SoundPool) Fresh.get(GS.class, "soundPool"));
		GS.playSE(3);
		until(() -> pool.wasResourcePlayed(R.raw.s4));
		StopRecordingSoundPool.stopped.clear();
		GS.stopSE(3);
		// Robolectric's play answers stream 1 for every sound; s4 was the fourth sound loaded.
		assertEquals(List.of(1), StopRecordingSoundPool.stopped);
	}

	@Test
	public void bgmCallsPlayARawResource() {
		start();
		// Gives ShadowMediaPlayer a duration of 800 ms and no preparation delay for the resource
		// URI, so loadBGM can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://net.fennovex.coingame/" + R.raw.s3),
				new ShadowMediaPlayer.MediaInfo(800, 0));
		GS.loadBGM(R.raw.s3, true);
		// The player is read after loadBGM and checked through play, pause, restart and stop;
		// delBGM must clear the field.
		MediaPlayer player = (MediaPlayer) Fresh.get(GS.class, "mediaPlayer");
		GS.playBGM();
		assertTrue(player.isPlaying());
		GS.pauseBGM();
		assertFalse(player.isPlaying());
		GS.restartBGM();
		assertTrue(player.isPlaying());
		GS.stopBGM();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		GS.delBGM();
		assertNull(Fresh.get(GS.class, "mediaPlayer"));
	}

	@Test
	public void theBaseScreenIsFittedToWideAndTallViews() {
		start();
		// A 640×320 view fits the base by height at scale 1, with XOFS (640 − 180) / 2 = 230; a
		// 360×1280 view fits by width at scale 2, giving a 180×640 canvas with YOFS (640 − 320) /
		// 2 = 160.
		assertFitted(640, 320, 1f, 640, 320, 230, 0);
		assertFitted(360, 1280, 2f, 180, 640, 0, 160);
	}

	/** Lays the view out at width x height and checks one scale, the canvas size and the offsets. */
	void assertFitted(int width, int height, float scale, int canvasX, int canvasY, int xofs, int yofs) {
		phone.view.layout(0, 0, width, height);
		assertEquals(scale, GV.XSCALE, 0.001f);
		assertEquals(scale, GV.YSCALE, 0.001f);
		assertEquals(canvasX, GV.CV_XSIZE);
		assertEquals(canvasY, GV.CV_YSIZE);
		assertEquals(xofs, GV.XOFS);
		assertEquals(yofs, GV.YOFS);
	}
}
