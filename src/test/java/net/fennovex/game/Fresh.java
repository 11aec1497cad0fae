package net.fennovex.game;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fennovex.coingame.G;
import net.fennovex.coingame.Event.EManual;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;

/** Test helper: the engine's and the game's statics outlive a test; this puts them back as a new process has them. */
public class Fresh {
	static final Class<?>[] STATICS = {GV.class, GS.class, LocalINI.class, GameActivity.class, G.class, EManual.class};
	static Map<Field, Object> first;

	public static void process() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 s for both threads to end, so neither writes statics after they are reset.
		while ((get(GS.class, "thread") != null || get(GS.class, "threadv") != null) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The first call takes a snapshot of the statics; every later call restores it.
		if (first == null) {
			first = new LinkedHashMap<>();
			for (Class<?> c : STATICS) {
				for (Field f : c.getDeclaredFields()) {
					// Final fields cannot be set and are skipped, so the contents of a final array
					// are never restored.
					if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
					f.setAccessible(true);
					// Arrays are copied one level deep, so later writes into the live array never
					// reach the snapshot.
					first.put(f, copy(f.get(null)));
				}
			}
		} else {
			// Restoring also copies, so the snapshot stays as it was for every later test.
			for (Map.Entry<Field, Object> e : first.entrySet()) e.getKey().set(null, copy(e.getValue()));
		}
	}

	static Object copy(Object v) {
		if (v == null || !v.getClass().isArray()) return v;
		int n = Array.getLength(v);
		Object c = Array.newInstance(v.getClass().getComponentType(), n);
		System.arraycopy(v, 0, c, 0, n);
		return c;
	}

	/** A static field that the test cannot reach by name. */
	public static Object get(Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			// A misspelt field name fails the test rather than returning null.
			throw new AssertionError(e);
		}
	}

	/** The scene that the activity runs now. */
	public static GameEvent scene() {
		return GameActivity.nowevt;
	}
}
