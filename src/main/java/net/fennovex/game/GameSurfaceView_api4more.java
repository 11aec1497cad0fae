/*
 * Hosts the game on a SurfaceView, running a background thread that steps and draws the current
 * GameEvent. surfaceChanged maps the view size onto the base canvas size and publishes scales and
 * offsets through the shared GV fields, which the game thread then uses to scale each frame.
 * UI-thread touch and key handlers only write the latched "a" fields, and the game thread copies
 * them into the per-step fields before each runf call. Surface callbacks drive wakeupView and
 * sleepView, which start and stop the thread, while changeEventObj must supply an event before any
 * frame runs.
 */
package net.fennovex.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;

public class GameSurfaceView_api4more extends GameSurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * isAttached keeps the run loop alive, isEventLive lets it step, and isrun and isdraw mark a
	 * step or draw in progress for sleepView.
	 */
	volatile boolean	isAttached = false,isEventLive = false,isrun = false,isdraw = false;

	Thread				thread = null;
	GameActivity		activity;
	SurfaceHolder		mainholder = null;
	GameEvent			nowevt;

	boolean				debugprint = false;
	Paint				debugpaint,normalpaint;
	static final int	DEBUG_FONT_SIZE = 16,DEBUG_FONT_Y_SIZE	= 10,DEBUG_MADO_SIZE = 250;

	Handler		handler;
	int			navigationbar_hide_ct	= 0;	// for buttonbar on android4+
	// コンストラクタ
	public GameSurfaceView_api4more(Context context) {
		super(context);
		GameSurfaceView_c(context);
	}
	public GameSurfaceView_api4more(Context context , AttributeSet attrs) {
		super(context, attrs);
		GameSurfaceView_c(context);
	}
	public GameSurfaceView_api4more(Context context , AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		GameSurfaceView_c(context);
	}

	/**
	 * Shared body of all three constructors; the context must be a GameActivity or the cast fails.
	 */
	public void GameSurfaceView_c(Context context) {
		activity	= (GameActivity) context;
		getHolder().addCallback(this);
		debugpaint = new Paint();
		debugpaint.setTextSize(DEBUG_FONT_SIZE);

		Typeface font	= Typeface.createFromAsset(context.getAssets(),"ofg35.ttf");
		debugpaint.setTypeface(font);

		GV.debugmsg	= new String[GV.DEBUG_MSG_MAX];
		// Filling every slot with "-" gives the debug overlay a string to draw for each line.
		for(int ii=0;ii<GV.DEBUG_MSG_MAX;ii++) GV.debugmsg[ii] = "-";

		normalpaint	= new Paint();
		thread		= null;

		this.setFocusable(true);		// フォーカス可
	}

	// -------------------------------------------------------------------
	//		フレーム制御関連
	// -------------------------------------------------------------------
	public void surfaceCreated(SurfaceHolder holder) {
		wakeupView();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// A null holder comes from the posted relayout in run, which reuses the holder stored on
		// the last real callback.
		if (holder 	== null)	holder = mainholder;
		else					mainholder = holder;

		holder.setFormat(PixelFormat.RGB_565);

		GV.lcdupdatefg= false;

		GV.LCD_XSIZE	= getRight() - getLeft();
		GV.LCD_YSIZE	= getBottom() - getTop();

		GV.XSCALE		= (float)GV.LCD_XSIZE / GV.BASE_XSIZE;
		// The vertical scale reserves BASE_AD_YSIZE on top of the base height.
		GV.YSCALE		= (float)GV.LCD_YSIZE / (GV.BASE_YSIZE + GV.BASE_AD_YSIZE);

		// 表示サイズ、座標計算
		if (GV.OFSMODE != 0) {
			// アスペクト比調整
			if (GV.XSCALE > GV.YSCALE) {
				// Yで合わせる
				GV.XSCALE	= GV.YSCALE;
				GV.CV_XSIZE	= (int)(GV.LCD_XSIZE / GV.XSCALE);
				GV.CV_YSIZE	= GV.BASE_YSIZE;
			} else {
				// Xで合わせる
				GV.YSCALE	= GV.XSCALE;
				GV.CV_YSIZE	= (int)(GV.LCD_YSIZE / GV.YSCALE);
				GV.CV_XSIZE	= GV.BASE_XSIZE;
			}
		} else {
			// 画面いっぱい
			GV.CV_XSIZE	= GV.BASE_XSIZE;
			GV.CV_YSIZE	= GV.BASE_YSIZE;
		}

		// Offsets place the base area inside the larger canvas; in the example above, mode 5 gives
		// XOFS 0 and YOFS 26. Mode 0 matches no case and leaves XOFS and YOFS unchanged.
		switch(GV.OFSMODE) {
		case 1 :	// lower left
			GV.XOFS	= 0;
			GV.YOFS	= GV.CV_YSIZE - GV.BASE_YSIZE;
			break;
		case 2 :	// Lower center
			GV.XOFS	= (GV.CV_XSIZE - GV.BASE_XSIZE) / 2;
			GV.YOFS	= GV.CV_YSIZE - GV.BASE_YSIZE;
			break;
		case 3 :	// Lower right
			GV.XOFS	= GV.CV_XSIZE - GV.BASE_XSIZE;
			GV.YOFS	= GV.CV_YSIZE - GV.BASE_YSIZE;
			break;
		case 4 :	// center left
			GV.XOFS	= 0;
			GV.YOFS	= (GV.CV_YSIZE - GV.BASE_YSIZE) / 2;
			break;
		case 5 :	// center center
			GV.XOFS	= (GV.CV_XSIZE - GV.BASE_XSIZE) / 2;
			GV.YOFS	= (GV.CV_YSIZE - GV.BASE_YSIZE) / 2;
			break;
		case 6 :	// center right
			GV.XOFS	= GV.CV_XSIZE - GV.BASE_XSIZE;
			GV.YOFS	= (GV.CV_YSIZE - GV.BASE_YSIZE) / 2;
			break;
		case 7 :	// upper left
			GV.XOFS	= 0;
			GV.YOFS	= 0;
			break;
		case 8 :	// upper center
			GV.XOFS	= (GV.CV_XSIZE - GV.BASE_XSIZE) / 2;
			GV.YOFS	= 0;
			break;
		case 9 :	// upper right
			GV.XOFS	= GV.CV_XSIZE - GV.BASE_XSIZE;
			GV.YOFS	= 0;
			break;
		}

		// Mode 1 shrinks the surface buffer to the canvas size times canvas_scale, so the system
		// stretches a smaller buffer to the view. Mode 0 keeps a full-size buffer and scales each
		// frame in run.
		if ((GV.LCD_XSIZE > GV.CV_XSIZE) &&			// 画面サイズが基準より大きい
			(GV.LCD_YSIZE > GV.CV_YSIZE) &&
			(GV.canvas_scale != 0.0f)) {					// 直アクセス
			GV.LCD_SCALEMODE = 1;							// モード1
			holder.setFixedSize((int)(GV.CV_XSIZE * GV.canvas_scale),
								(int)(GV.CV_YSIZE * GV.canvas_scale));
		} else {
			GV.LCD_SCALEMODE = 0;							// モード0
			holder.setFixedSize(GV.LCD_XSIZE, GV.LCD_YSIZE);
		}
		GV.lcdchangefg = true;
		GV.lcdreloadfg = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the layout when the view is resized, using the holder already attached to the
		// view.
		surfaceChanged(this.getHolder(), PixelFormat.UNKNOWN, 0, 0);
	}


	public void surfaceDestroyed(SurfaceHolder holder) {
		sleepView();
	}

	//******************************************************************************
	//*			スレッド実行
	//******************************************************************************
	public void run(){

		Canvas	canvas;

		SurfaceHolder	holder 	= getHolder();

		int skct = 0,evt;
		// Frame times are kept in thirds of milliseconds, which is why FRAME_PER_MS3 divides them
		// into frame counts.
		GV.frame = GV.frameb = ((int)System.currentTimeMillis()) * 3;
		GV.framectb = 0;
		GV.runfct = 0;
		GV.drawfct = 0;

		while( isAttached ){
			if (!isEventLive)	 {
				try{wait(500L);
				}catch( Exception ex ){ };
				continue;
			}
			isrun = true;
			// フレーム基準のリセット
			if (GV.dfskpfg) {
				GV.dfskpfg= false;
				GV.frame			= GV.frameb = ((int)System.currentTimeMillis()) * 3;
				GV.framect		= 0;
			} else {
				GV.framect		= (GV.frame - GV.frameb + (GV.FRAME_PER_MS3 / 2));
			}
			// Clamping keeps a long stall from demanding thousands of steps.
			if(GV.framect <= 10) GV.framect = 10;
			if(GV.framect >= 2400)			GV.framect = 2400;

			GV.framehs[GV.framehsct] = GV.framect;
			int framec = 0,ii;
			// Averages the history ring up to its first empty slot, smoothing jitter, and stores
			// the average back into the current slot.
			for(ii=0;ii<GV.framehs.length;ii++) {
				if (GV.framehs[ii] <= 0) break;

				framec += GV.framehs[ii];
			}
			GV.framect = framec / ii;
			GV.framehs[GV.framehsct] = GV.framect;

			if (++GV.framehsct >= GV.framehs.length)	GV.framehsct = 0;

			GV.framect	/= GV.FRAME_PER_MS3;
			GV.framectb 	= GV.framect;

			// 経過フレーム数分のループ処理
			evt		= 0;
			skct	= 0;
			// Steps once per elapsed frame and stops early on a skip or when runf returns a
			// nonzero event code.
			for (;(GV.framect > 0) && (!GV.dfskpfg) && (evt == 0); GV.framect--) {
				// After 20 steps in one pass the skip flag is set, which ends this pass and resets
				// the timing baseline on the next one.
				if (skct >= 20) {
					// フレーム消化量が多き時はフレームスキップ
					GV.dfskpfg= true;
				}

				// 入力の取り込み
				GV.tux	= GV.tuxa;
				GV.tuy	= GV.tuya;
				GV.tuf	= GV.tufa;
				if (GV.tuf) GV.tufa	= false;
				GV.tx	= GV.txa;
				GV.ty	= GV.tya;
				GV.tf	= GV.tfa;
				if (GV.tf) GV.tfa	= false;
				GV.th	= GV.tha | GV.tf;

				GV.backf	= GV.backfa;
				if (GV.backf) GV.backfa	= false;
				GV.backlf	= GV.backlfa;
				if (GV.backlf) GV.backlfa	= false;

				GV.sleepf = GV.sleepfa;
				if (GV.sleepf) GV.sleepfa= false;

				// main処理
				evt = nowevt.runf();

				skct++;
				GV.runfct++;
				GV.lcdchangefg = true;
			}
			// The baseline advances only by the frames actually run, so leftover time carries into
			// the next pass.
			GV.frameb += GV.FRAME_PER_MS3 * skct;

			isrun = false;

			if (( GV.drawfct < 2) || (GV.dfskpfg)) System.gc();

			// ハードウェアデバイスの描画
			canvas = null;
			// A missing canvas, while the surface is going away, sends the loop to the else branch
			// without drawing.
			try{	canvas	= holder.lockCanvas();
			}catch( Exception ex ){ };

			if (canvas != null) {
				isdraw = true;
				if (T.isAPI4More()) API4MoreOnly.setDPI(canvas);

				if (GV.LCD_SCALEMODE == 0) {
					canvas.scale(GV.XSCALE, GV.YSCALE);
				} else {
					canvas.scale(GV.canvas_scale,GV.canvas_scale);
				}

				// The save comes after the scale, so the later restore keeps that scale for the
				// debug overlay.
				canvas.save();

				nowevt.drawf(canvas);
				GV.drawfct++;

				isdraw = false;

				GV.lcdreloadfg	= false;

				canvas.restore();
				canvas.scale(1, 1);

				// デバック情報重ね
				if (GV.debugmsg != null) {
					debugpaint.setColor(0x44000080);
					canvas.drawRect(0, 0, DEBUG_MADO_SIZE, GV.DEBUG_MSG_MAX * DEBUG_FONT_Y_SIZE + 2, debugpaint);
					debugpaint.setColor(0x88887777);
					for (ii=0;ii<GV.DEBUG_MSG_MAX;ii++) {
						canvas.drawText(GV.debugmsg[ii], 0, (ii + 1) * DEBUG_FONT_Y_SIZE, debugpaint);
					}
				}

				holder.unlockCanvasAndPost(canvas);

				// フレーム調整
				GV.frame = ((int)System.currentTimeMillis()) * 3;

				// イベントチェンジ
				if (evt != 0) activity.onEventChange(evt);

				// ソフトウェアデバイス描画 (surfaceChanged touches the view, so it runs on the UI thread)
				if (GV.lcdupdatefg)	post(new Runnable() { public void run() { try {
					surfaceChanged(null, 0, 0, 0);
				} catch( Exception ex ){ }; } });

				// 画面サイズの変化を確認（処理なし）
				if (GV.LCD_XSIZE == getRight() - getLeft()) {
					if (GV.LCD_YSIZE != (getBottom() - getTop())) {
					}
				}
			} else {
				try{	wait(500L);
				}catch( Exception ex ){ };
			}
		}

		Log.d("OFG",	"Thread VIEW END");
	}

	//******************************************************************************
	// 	フレーム関連
	//******************************************************************************

	// Touch系キー受付
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			GV.lcdtxa		=  (int)event.getX();
			GV.lcdtya		=  (int)event.getY();
			// Screen coordinates are divided by the scales into base-canvas units.
			GV.txa		=  (int)(GV.lcdtxa / GV.XSCALE);
			GV.tya		=  (int)(GV.lcdtya / GV.YSCALE);

			// tfa is raised only on a fresh press, so a DOWN while already held does not repeat
			// the tap.
			if (!GV.tha) GV.tfa 	= true;
			GV.tha = true;

			break;
		case MotionEvent.ACTION_CANCEL :
		case MotionEvent.ACTION_UP :
			GV.lcdtuxa	=  (int)event.getX();
			GV.lcdtuya	=  (int)event.getY();
			GV.tuxa		=  (int)(GV.lcdtuxa / GV.XSCALE);
			GV.tuya		=  (int)(GV.lcdtuya / GV.YSCALE);
			GV.tufa		= true;

			GV.tha 		= false;
			break;
		case MotionEvent.ACTION_MOVE :
			GV.lcdtxa		=  (int)event.getX();
			GV.lcdtya		=  (int)event.getY();
			GV.txa		=  (int)(GV.lcdtxa / GV.XSCALE);
			GV.tya		=  (int)(GV.lcdtya / GV.YSCALE);
			GV.tha = true;
			break;
		}

		// Multi-Touchについて
		if (!(T.isAPI4More() && API4MoreOnly.getMultiTouchEvent(event))) {
			for(int ii=0;ii<GV.mtmax;ii++) GV.mte[ii] = 0;	// イベントクリア
			GV.mtx[0]		= GV.txa;			// 基準データをコピー
			GV.mty[0]		= GV.tya;
			GV.mte[0]		= GV.tha ? 1 : 0;
		}
		return(true);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_HOVER_ENTER:
				GV.mcx = (int)(event.getX() / GV.XSCALE);
				GV.mcy = (int)(event.getY() / GV.YSCALE);
				// mce is 2 for press or hover enter, 1 for move and 0 for release or hover exit.
				GV.mce = 2;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_HOVER_EXIT:
				GV.mcx = (int)(event.getX() / GV.XSCALE);
				GV.mcy = (int)(event.getY() / GV.YSCALE);
				GV.mce = 0;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_HOVER_MOVE:
				GV.mcx = (int)(event.getX() / GV.XSCALE);
				GV.mcy = (int)(event.getY() / GV.YSCALE);
				GV.mce = 1;
				break;
			case MotionEvent.ACTION_SCROLL:
				if (T.isAPI4More()) {
					// Scroll deltas accumulate, negated and multiplied by 1000, until the game
					// reads them.
					GV.msx -= (int)(API4MoreOnly.getAxisValueX(event) * 1000.0f);
					GV.msy -= (int)(API4MoreOnly.getAxisValueY(event) * 1000.0f);
				}
				break;
			}
		return super.onGenericMotionEvent(event);
	}

	// イベント切り替え
	public void changeEventObj(GameEvent newevt) {
		// Setting isEventLive releases the run loop, which idles until the first event is set.
		if (isEventLive) {
		}
		nowevt	= newevt;
		GV.lcdreloadfg	= true;
		isEventLive = true;			// ここからイベントが有効になる
	}

	//******************************************************************************
	//*			スレッド監理
	//******************************************************************************
	public void sleepView(){
		// sleepfa is latched even when the thread is already stopped.
		GV.sleepfa = true;
		if (!isAttached)	return;

		// スレッド終了指示
		isAttached = false;

		// 実行・描画の終了を待つ
		while (isrun || isdraw) {
			try{	wait(500L);
			}catch( Exception ex ){ };
		}

		while(thread.isAlive()) {
			try{	wait(500L);
			}catch( Exception ex ){ };
		}

		// BGM
		GS.pauseBGM();

		// iniセーブ
		if (GV.ini != null) GV.ini.Write();

		// Forces a fresh timing baseline when the thread restarts, so sleep time is not replayed
		// as frames.
		GV.dfskpfg= true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void wakeupView(){
		if (isAttached == true)	return;

		// スレッド再生時はスレッドのAliveを待つ
		while ((thread != null) && thread.isAlive()) {
			if (isAttached == true)	break;
			try{	wait(500L);
			}catch( Exception ex ){ };
		}
		if (isAttached == true)	return;

		isAttached = true;
		GV.lcdreloadfg = true;
		thread = new Thread(this);
		thread.start();					// スレッドスタート

		// BGM
		GS.restartBGM();
	}

	/**
	 * opt 0 latches backfa and opt 1 latches backlfa; any other value is ignored.
	 */
	public void onBackKey(int opt) {
		if (opt == 0)GV.backfa = true;
		if (opt == 1)GV.backlfa = true;
	}
}
