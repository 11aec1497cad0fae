/*
 * Stand-in for the phone (not product code): starts net.fennovex.coingame.Main under Robolectric
 * with the stand-in screen and plays the commands of the file named by -Dphone.input, one a line:
 *   tap X Y | down X Y | move X Y | up X Y   touches at pixels of the shown frame
 *   hover X Y | hoverexit X Y                a mouse pointer moving over the view, or leaving it
 *   key CODE | keydown CODE | keyup CODE     Android key codes (key is a press and a release)
 *   wait MS                                  lets the game run
 *   shot FILE                                the shown frame as a PNG
 * At the end the activity pauses, stops and is destroyed, which writes the settings. The app's
 * databases folder is kept in target/phone-data between starts, as on a phone.
 * Not picked up by the plain test run: mvn -q test -Dtest=Phone -Dphone.input=FILE
 */
package phone;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.fennovex.coingame.Main;
import net.fennovex.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public ActivityController<? extends GameActivity> controller;
	public GameActivity activity;
	public View view;

	/** Starts Main as a phone would: create, start, resume and show. */
	public static Phone start() {
		return start(Main.class);
	}

	/** Starts the given game activity the same way. */
	public static Phone start(Class<? extends GameActivity> activityClass) {
		Phone p = new Phone();
		p.controller = Robolectric.buildActivity(activityClass).create().start().resume().visible();
		p.activity = p.controller.get();
		p.view = ((ViewGroup) p.activity.findViewById(android.R.id.content)).getChildAt(0);
		idle();
		return p;
	}

	/** Pauses, stops and destroys the activity; pausing writes the settings. */
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** The frame shown last, or null before the first. */
	public Bitmap frame() {
		return ((ShadowPhoneSurfaceView) Shadow.extract(view)).shownFrame();
	}

	/** A touch at view pixels. */
	public void touchView(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event gets its own down time, unlike a phone, where every event of one gesture
		// carries the time of its first down.
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A mouse pointer's hover event at view pixels. */
	public void hoverView(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		ev.setSource(InputDevice.SOURCE_MOUSE);
		view.dispatchGenericMotionEvent(ev);
		ev.recycle();
	}

	/** A point of the shown frame turned into the view's pixels. */
	float[] toView(int x, int y) {
		Bitmap f = frame();
		float sx = f == null ? 1f : (float) view.getWidth() / f.getWidth();
		float sy = f == null ? 1f : (float) view.getHeight() / f.getHeight();
		return new float[] {(x + 0.5f) * sx, (y + 0.5f) * sy};
	}

	/** A touch at pixels of the shown frame. */
	public void touch(int action, int x, int y) {
		float[] v = toView(x, y);
		touchView(action, v[0], v[1]);
	}

	/** A hover event at pixels of the shown frame. */
	public void hover(int action, int x, int y) {
		float[] v = toView(x, y);
		hoverView(action, v[0], v[1]);
	}

	public void key(int action, int code) {
		KeyEvent ev = new KeyEvent(action, code);
		// Calls the activity's handlers directly, unlike a phone, which passes the key through the
		// window and the focused view first, so a view that would consume it never sees it here.
		if (action == KeyEvent.ACTION_DOWN) activity.onKeyDown(code, ev);
		else activity.onKeyUp(code, ev);
	}

	public static void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			try {
				Thread.sleep(Math.max(0, Math.min(10, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	static void idle() {
		ShadowLooper.shadowMainLooper().idle();
	}

	public void shot(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Plays one command line. */
	public void play(String line) throws IOException {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap":
			touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			waitMs(60);
			touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "down": touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
		case "move": touch(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
		case "up": touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
		case "hover": hover(MotionEvent.ACTION_HOVER_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
		case "hoverexit": hover(MotionEvent.ACTION_HOVER_EXIT, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
		case "key":
			key(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1]));
			key(KeyEvent.ACTION_UP, Integer.parseInt(w[1]));
			break;
		case "keydown": key(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1])); break;
		case "keyup": key(KeyEvent.ACTION_UP, Integer.parseInt(w[1])); break;
		case "wait": waitMs(Long.parseLong(w[1])); break;
		case "shot": shot(new File(w[1])); break;
		default: throw new IllegalArgumentException("unknown command: " + line);
		}
		idle();
	}

	@Test
	public void run() throws IOException {
		String input = System.getProperty("phone.input");
		if (input == null) throw new IllegalArgumentException("name the command file with -Dphone.input=FILE");
		List<String> lines = Files.readAllLines(new File(input).toPath());
		File kept = new File("target/phone-data");
		File databases = org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("data.db").getParentFile();
		copyFolder(kept, databases);
		Phone p = start();
		for (String line : lines) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
			System.out.println("> " + line.trim());
			p.play(line);
		}
		p.stop();
		copyFolder(databases, kept);
	}

	static void copyFolder(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null) return;
		to.mkdirs();
		for (File f : files) {
			if (f.isFile()) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
