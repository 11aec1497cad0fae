/*
 * Runs the title screen. create stacks five buttons in an ObjManager, and runf loads nine bitmaps
 * and seven sound effects once. runf then turns the pressed button number in GV.buttonnum into a
 * settings toggle or a non-zero return code. The mode, sound and vibrate settings each flip
 * between 0 and 1 and are written into LocalINI.d. drawf shows those settings and the high score
 * for the current mode, and draws sprites and buttons only once G.bmp exists.
 */
package net.fennovex.coingame.Event;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import net.fennovex.coingame.G;
import net.fennovex.coingame.R;
import net.fennovex.game.GameEvent;
import net.fennovex.game.T;
import net.fennovex.game.data.GG;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;
import net.fennovex.game.object.O01_Button;
import net.fennovex.game.object.ObjManager;

public class ETitle implements GameEvent{
	O01_Button freeModeButton, soundButton, vibrateButton, manualButton;
	int frameCount = 0;
	ObjManager obj = new ObjManager(5);
	int soundToggleCount, vibrateToggleCount;
	
	@Override
	public void create() {
		T.clearKeyBF();
		// Rows land at y = 140, 185, 215, 245 and 275, because the first gap is 45 pixels and the
		// rest are 30.
		int y = 140;
		// The start button's reference is not kept, so runf sees it only through GV.buttonnum ==
		// 1.
		T.addButton(10, y, GV.BASE_XSIZE-20, 40, obj, 1, " GAME START", 32);
		y += 45; 
		freeModeButton = (O01_Button) T.addButton(10, y, GV.BASE_XSIZE-120, 24, obj, 2, "FREE MODE", 16);
		y += 30;
		soundButton = (O01_Button) T.addButton(10, y, GV.BASE_XSIZE-120, 24, obj, 3, "SOUND", 16);
		y += 30;
		vibrateButton = (O01_Button) T.addButton(10, y, GV.BASE_XSIZE-120, 24, obj, 4, "VIBRATE", 16);
		y += 30;
		manualButton = (O01_Button) T.addButton(10, y, GV.BASE_XSIZE-10, 24, obj, 5, "MANUAL", 16);
		
		// With backdefault true, GameActivity.onKeyDown gives the back key to the default Activity
		// handling instead of view.onBackKey.
		GV.backdefault = true;
		frameCount = 0;
		soundToggleCount = 0;
		vibrateToggleCount = 0;
	}

	@Override
	public int runf() {
		int ret = 0;
		
		T.execKeySel();
		
		frameCount++;
		// Loading waits for the second call, so at least one frame is drawn without sprites. The
		// null check skips reloading when G.bmp is already set.
		if(frameCount >= 2) {
			if(G.bmp == null) {
				G.bmp = new Bitmap[9];
				G.bmp[0] = GG.getBitmap(R.drawable.g1);
				G.bmp[1] = GG.getBitmap(R.drawable.g2);
				G.bmp[2] = GG.getBitmap(R.drawable.g3);
				G.bmp[3] = GG.getBitmap(R.drawable.g4);
				G.bmp[4] = GG.getBitmap(R.drawable.g5);
				G.bmp[5] = GG.getBitmap(R.drawable.g6);
				G.bmp[6] = GG.getBitmap(R.drawable.g7);
				G.bmp[7] = GG.getBitmap(R.drawable.g8);
				G.bmp[8] = GG.getBitmap(R.drawable.g9);
				GS.addSE(0, R.raw.s1);
				GS.addSE(1, R.raw.s2);
				GS.addSE(2, R.raw.s3);
				GS.addSE(3, R.raw.s4);
				GS.addSE(4, R.raw.s5);
				GS.addSE(5, R.raw.s6);
				GS.addSE(6, R.raw.s7);
			}
		}
		if(G.bmp != null) {
			// Pinning the counter at 10 stops it from growing on every later frame.
			frameCount = 10;
			obj.runf();
			if(GV.buttonnum == 0 || GV.buttonnum == 1 || G.KeyRight()) {		//start the game
				obj.AllStop();
				T.vibrate(30);
				// Pressing sound and vibrate exactly six times each before starting returns 254
				// instead of 2. Six is even, so both settings end where they began.
				if(soundToggleCount == 6 && vibrateToggleCount == 6) ret = 254;
				else ret = 2;
			}
			else if(GV.buttonnum == 2) { 	//MODE
				GV.mode++;
				// The mode cycles 0, 1, 0, and so on.
				if(GV.mode > 1)GV.mode = 0;
				LocalINI.d[G.I_MODE] = GV.mode;
			}
			else if(GV.buttonnum == 3){		//sound
				GV.vol_se++;
				if(GV.vol_se > 1)GV.vol_se = 0;
				// Index 1 is the slot GameActivity.onCreate reads back into GV.vol_se, and index 2
				// is the slot for GV.vib_se.
				LocalINI.d[1] = GV.vol_se;
				soundToggleCount++;
			}
			else if(GV.buttonnum == 4){		//vibrate
				GV.vib_se++;
				if(GV.vib_se > 1)GV.vib_se = 0;
				LocalINI.d[2] = GV.vib_se;
				vibrateToggleCount++;
			}
			else if(GV.buttonnum == 5){
				ret = 4;
			}
		}
		return ret;
	}

	@Override
	public void drawf(Canvas cv) {
		cv.drawColor(0xFF000040);
		T.bText("  COIN ZAURUS", GV.BASE_XSIZE/2+1, 70, 0xFFFFFFFF, 32, 1, cv);
		T.bText("RIGHT: START ", GV.BASE_XSIZE/2+51, 190, 0xFFFFFFFF, 16, 1, cv);
		T.bText("(C)2018 Nebulon ", GV.BASE_XSIZE/2, 310, 0xFFFFFFFF, 16, 1, cv);
		
		// A trailing space pads "ON" to the three characters of "OFF".
		T.bText(":" + (GV.mode!=0?"ON ":"OFF"), GV.BASE_XSIZE/2, 200, 0xFFFFFFFF, 16, 2, cv);
		T.bText(":" + (GV.vol_se!=0?"ON ":"OFF"), GV.BASE_XSIZE/2, 230, 0xFFFFFFFF, 16, 2, cv);
		T.bText(":" + (GV.vib_se!=0?"ON ":"OFF"), GV.BASE_XSIZE/2, 260, 0xFFFFFFFF, 16, 2, cv);
		T.bText("HI-SCORE:", GV.BASE_XSIZE-65, 230, 0xFFFFFFFF, 16, 0, cv);
		// Scores are stored per mode, starting at G.INIHS.
		T.bText(""+LocalINI.d[G.INIHS+GV.mode], GV.BASE_XSIZE-10, 250, 0xFFFFFFFF, 32, 2, cv);
		
		if(G.bmp != null) {
			T.bBitmap(G.bmp[1], 23, 63, 1, 1, 0, cv);
			T.bBitmap(G.bmp[0], 40, 100, 1, 1, 0, cv);
			T.bText("1pts", 40, 120, 0xFFFFFFFF, 16, 1, cv);
			T.bBitmap(G.bmp[1], 70, 100, 1, 1, 0, cv);
			T.bText("5pts", 70, 120, 0xFFFFFFFF, 16, 1, cv);
			T.bBitmap(G.bmp[2], 120, 100, 1, 1, 0, cv);
			T.bText("MISS", 120, 120, 0xFFFFFFFF, 16, 1, cv);
		
			obj.drawf(cv);
		}
	}
	

	@Override
	public void destroy() {
	}

	/**
	 * freeModeButton must already exist, so create has to run first. Values below 1 are raised to
	 * 1 before the label and the scale are applied.
	 */
	public void changeGraphicScale() {
		if(GV.cv_scale < 1)GV.cv_scale = 1;
		if(GV.cv_scale > 4)GV.cv_scale = 0;
		freeModeButton.sets(1, "GRAPHIC SCALE(" + GV.cv_scale + ")");
		T.changeGraphicScale(GV.cv_scale);
	}
}
