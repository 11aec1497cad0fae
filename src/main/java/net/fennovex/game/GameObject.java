/*
 * Base game object. Its position is kept in xb and yb as fixed point with 8 fractional bits, and
 * updateXY copies the whole-pixel part into x and y. The size xs by ys drives the hit tests and
 * off-screen checks. getv, setv, gets and sets read or write values by request code.
 */
package net.fennovex.game;

import android.graphics.Canvas;

import net.fennovex.game.data.GV;

public class GameObject {
	public static final int V_OBJID = 0;
	
	public static final int XY_BIT_DEPTH = 8;
	
	public int objid;
	public int x, y;
	public int xs = 1, ys = 1;
	public int xb, yb;
	public boolean alive = false;
	

	public void start(int sx,int sy) {
		// For example, sx = 3 gives xb = 768, and updateXY shifts it back to 3. Changes below 256
		// move the object by less than a pixel.
		xb = sx << XY_BIT_DEPTH;
		yb = sy << XY_BIT_DEPTH;
		updateXY();
		alive = true;
	}
	
	public void start(int sx,int sy, int sxs, int sys) {
		xb = sx << XY_BIT_DEPTH;
		yb = sy << XY_BIT_DEPTH;
		updateXY();
		xs = sxs;
		ys = sys;
		alive = true;
	}
	
	public void stop() {
		alive = false;
	}
	
	public int runf() { return 0; }

	public void drawf(Canvas cv) {  }
	
	public void setpos(int sx, int sy) {
		// This bypasses xb and yb, so the next updateXY overwrites it.
		x = sx;
		y = sy;
	}
	
	public boolean atari(int px, int py) {
		boolean ret = false;
		
		// The box is half-open: a point at x+xs misses.
		if(x<=px && px<x+xs && y<=py && py<y+ys) ret = true;
		
		return ret;
	}

	public boolean atari(int px, int py, int pxs, int pys) {
		boolean ret = false;
		
		if(x<px+pxs && px<x+xs && y<py+pys && py<y+ys) ret = true;
		
		return ret;
	}
	
	public boolean outofDisplay(int ofs) {
		boolean ret = false;
		
		// The object counts as off-screen only once it lies entirely beyond the ofs margin. For
		// example, x = -5 and xs = 4 with ofs 0 gives -2 < 0, so it is out.
		if(x + xs - 1 < -ofs || y + ys - 1 < -ofs ||
				x >=GV.BASE_XSIZE + ofs || y >= GV.BASE_YSIZE + ofs ) ret = true;
		
		return ret;
	}

	public boolean outofDisplay() {
		return outofDisplay(0);
	}

	public int getv(int req) {
		// Unknown request codes return -1.
		int ret = -1;
		switch(req) {
		case V_OBJID:
			ret = objid;
			break;
		}
		return ret;
	}
	
	public String gets(int req) {
		String ret = "";
		switch(req) {
		}
		return ret;
	}
	
	public void setv(int req, int val) {
		switch(req) {
		case V_OBJID:
			objid = val;
			break;
		}
	}

	public void sets(int req, String val) {
		switch(req) {
		}
	}
	
	public void updateXY() {
		x = xb >> XY_BIT_DEPTH;
		y = yb >> XY_BIT_DEPTH;
	}
}
