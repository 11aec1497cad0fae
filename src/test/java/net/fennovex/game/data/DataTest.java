/*
 * Checks LocalINI's storage of the settings array in data.db and GS's request rings, the stop
 * markers that end its threads, and the dropping of muted effects. Request calls with a first
 * argument of 1 push, and with 0 pop and return a slot index, or -1 when the ring is empty.
 */
package net.fennovex.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;

import net.fennovex.coingame.Event.GameCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** LocalINI's table and GS's request rings, stop markers and mute. */
public class DataTest extends GameCase {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsRoundTripThroughTheTable() {
		LocalINI ini = new LocalINI(app);
		LocalINI.d[5] = 42;
		LocalINI.d[31] = 1;
		ini.Write();
		Arrays.fill(LocalINI.d, 0);
		// Read is expected to return 0 after a successful load, refilling the zeroed array from
		// the table.
		assertEquals(0, ini.Read());
		assertEquals(42, LocalINI.d[5]);
		assertEquals(1, LocalINI.d[31]);
	}

	@Test
	public void aShortTableIsResetToZeros() {
		File file = app.getDatabasePath("data.db");
		file.getParentFile().mkdirs();
		// Builds table t with only 3 rows at version 1, which LocalINI is expected to replace with
		// zeros: the 7 written to row 2 must not come back.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE t(a integer primary key, d integer not null);");
		for (int r = 0; r < 3; r++) db.execSQL("INSERT INTO t(a, d) VALUES (?, ?)", new Object[] {r, 7});
		db.setVersion(1);
		db.close();
		LocalINI ini = new LocalINI(app);
		assertEquals(0, LocalINI.d[0]);
		assertEquals(0, ini.Read());
		assertEquals(0, LocalINI.d[2]);
	}

	@Test
	public void requestRingsKeepOrderAcrossTheWrap() {
		assertEquals(-1, GS.request(0, 0, 0, 0, 0, 0));
		for (int i = 0; i < 40; i++) {
			GS.request(1, i, 1, 1, 0, 1);
			// Two pushes and two pops for each of 40 rounds wrap both rings, and values come out
			// in order; vrequest type 2 stores -i.
			GS.request(1, i + 100, 1, 1, 0, 1);
			assertEquals(i, GS.requestSounds[GS.request(0, 0, 0, 0, 0, 0)]);
			assertEquals(i + 100, GS.requestSounds[GS.request(0, 0, 0, 0, 0, 0)]);
			GS.vrequest(1, i);
			GS.vrequest(2, i);
			assertEquals(i, GS.vibrationRequests[GS.vrequest(0, 0)]);
			assertEquals(-i, GS.vibrationRequests[GS.vrequest(0, 0)]);
		}
		assertEquals(-1, GS.vrequest(0, 0));
	}

	@Test
	public void stopMarkersEndBothThreadsAndAMutedEffectIsDropped() {
		GS.boot(app, app.getResources(), 8);
		assertNotNull(GS.thread);
		GS.DestroyThread();
		until(() -> GS.thread == null && GS.threadv == null);
		// With vol_se 0, playSE queues nothing, so the next pop returns -1.
		GV.vol_se = 0;
		GS.playSE(2);
		assertEquals(-1, GS.request(0, 0, 0, 0, 0, 0));
		GV.vol_se = 1;
		GS.playSE(2);
		assertEquals(2, GS.requestSounds[GS.request(0, 0, 0, 0, 0, 0)]);
		// WakeUpThread must start the vibration thread as well, which DestroyThread then ends.
		GS.WakeUpThread();
		assertNotNull(GS.threadv);
		GS.DestroyThread();
		until(() -> GS.thread == null && GS.threadv == null);
	}
}
