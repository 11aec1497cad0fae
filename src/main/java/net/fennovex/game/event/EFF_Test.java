/*
 * Implements GameEvent with a static screen: create sets GV.backdefault, runf only increments ct
 * and returns 0, and drawf repaints everything on each call without reading ct. drawf fills the
 * canvas, layers two T.bFill rectangles, writes two fixed lines, draws a square at each active
 * GV.mtx/mty point and at GV.tx/ty, and lists the GV.keyd values.
 */
package net.fennovex.game.event;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.fennovex.game.GameEvent;
import net.fennovex.game.T;
import net.fennovex.game.data.GV;
import net.fennovex.game.object.ObjManager;

public class EFF_Test implements GameEvent {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int ct;
	Bitmap[] bmp = null;
	ObjManager obj;
	@Override
	public void create() { // イベント作成時
		GV.backdefault = true;
		
		
	}

	@Override
	public void destroy() { // イベント破棄時

	}

	@Override
	public int runf() {
		ct++;
		return 0;
	}

	@Override
	public void drawf(Canvas cv) {
		cv.drawColor(0xff000040); // 背景色クリア
		T.bFill(0, 0, GV.BASE_XSIZE, GV.BASE_YSIZE, 0xffffff00, cv);
		T.bFill(1, 1, GV.BASE_XSIZE-1, GV.BASE_YSIZE-1, 0xff0000ff, cv);
		
		T.bTextShadow("ゲームシステムは無事動いたぞ！",8,32,0xffffffff,0xe0000000,16,0,cv);
		T.bTextShadow("さあ、開発するのだ！！",8,32+30,0xffffffff,0xe0000000,16,0,cv);

		for(int i=0;i<GV.mtmax;i++){
			// A point is drawn only while its GV.mte entry is nonzero, as a square spanning 20 on
			// each side of it.
			if(GV.mte[i]!=0) T.dFill(GV.mtx[i]-20, GV.mty[i]-20, GV.mtx[i]+20, GV.mty[i]+20, 0xff00ffff, cv);
		}
		
		if(GV.th) T.dFill(GV.tx-18,GV.ty-18,GV.tx+18,GV.ty+18, 0xff00ff00, cv);
	
		for(int i=0;i<GV.keymax;i++){
			// Index i is written at y=32+8*i; for example, index 3 lands at y=56.
			T.bTextShadow(i+" : "+GV.keyd[i],0, 32+(i*8),0xffffffff,0xe0000000,16,0,cv);
		}
		T.bTextShadow(""+T.inkey(),80, 32,0xffffffff,0xe0000000,16,0,cv);
	}

}
