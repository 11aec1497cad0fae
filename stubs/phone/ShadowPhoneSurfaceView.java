/*
 * Stand-in for the phone's screen (not product code): a Robolectric shadow of SurfaceView.
 * Robolectric's own holder gives no canvas, so the game's frame loop would never draw. This
 * holder keeps the size that setFixedSize asks for, lockCanvas gives a Canvas over an ARGB_8888
 * bitmap of that size (else the view's size), and unlockCanvasAndPost keeps a copy as the frame
 * shown, so that a reader never sees a half-drawn frame.
 */
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowPhoneSurfaceView extends ShadowSurfaceView {
	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	/** The last frame posted, or null before the first. */
	public synchronized Bitmap shownFrame() {
		return screen.shown;
	}

	class Screen extends FakeSurfaceHolder {
		int fixedWidth, fixedHeight;
		Bitmap buffer, shown;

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
			Rect frame = getSurfaceFrame();
			if (frame.isEmpty()) return null;
			if (buffer == null || buffer.getWidth() != frame.width() || buffer.getHeight() != frame.height()) {
				buffer = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(buffer);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			Bitmap copy = buffer.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (ShadowPhoneSurfaceView.this) {
				shown = copy;
			}
		}
	}
}
