/*
 * Stand-in for the phone's screen (not product code): a Robolectric shadow of SurfaceView.
 * Robolectric's own holder gives no canvas, so the game's frame loop would never draw. This
 * holder keeps the size that setFixedSize asks for, and lockCanvas gives a Canvas over an
 * ARGB_8888 bitmap of that size (else the view's size). As a display's refresh paces a real
 * surface, lockCanvas waits until a sixtieth of a second has passed since the last post. Frames
 * are kept in place: the shown frame is one bitmap for the current size, and unlockCanvasAndPost
 * copies the buffer's pixels into it under the lock; shownFrame hands its reader a copy made under
 * the same lock, so that a reader never sees a half-drawn frame.
 */
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowPhoneSurfaceView extends ShadowSurfaceView {
	static final long FRAME_NANOS = 1_000_000_000L / 60;

	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	/** A copy of the last frame posted, or null before the first. */
	public synchronized Bitmap shownFrame() {
		return screen.shown == null ? null : screen.shown.copy(Bitmap.Config.ARGB_8888, false);
	}

	class Screen extends FakeSurfaceHolder {
		int fixedWidth, fixedHeight;
		long lastPost = System.nanoTime() - FRAME_NANOS;
		Bitmap buffer, shown;
		ByteBuffer pixels;

		@Override
		public void setFixedSize(int width, int height) {
			fixedWidth = width;
			fixedHeight = height;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, fixedWidth > 0 ? fixedWidth : realView.getWidth(),
					fixedHeight > 0 ? fixedHeight : realView.getHeight());
		}

		@Override
		public Canvas lockCanvas() {
			long wait = lastPost + FRAME_NANOS - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			Rect frame = getSurfaceFrame();
			if (frame.isEmpty()) return null;
			if (buffer == null || buffer.getWidth() != frame.width() || buffer.getHeight() != frame.height()) {
				buffer = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(buffer);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Ignores dirty and locks the whole buffer, unlike Android, which clips the canvas to
			// that area.
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The canvas argument is unchecked; Android throws unless it is the one lockCanvas
			// returned.
			synchronized (ShadowPhoneSurfaceView.this) {
				if (shown == null || shown.getWidth() != buffer.getWidth() || shown.getHeight() != buffer.getHeight()) {
					shown = Bitmap.createBitmap(buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
					pixels = ByteBuffer.allocate(buffer.getByteCount());
				}
				pixels.rewind();
				buffer.copyPixelsToBuffer(pixels);
				pixels.rewind();
				shown.copyPixelsFromBuffer(pixels);
			}
			lastPost = System.nanoTime();
		}
	}
}
