/*
 * Hosts the game's drawing surface and its loop thread. Surface callbacks start and stop a worker
 * thread. Each pass of that thread works out how many logic steps are owed since the last frame,
 * calls the current GameEvent's runf that many times, then calls its drawf on a locked, scaled
 * canvas. surfaceChanged derives a virtual canvas size, scale factors and offsets into static GV
 * fields from the view bounds and GV.OFSMODE. Touch and back input from the UI thread lands in GV
 * fields ending in "a", which the loop copies before each runf. changeEventObj must supply a
 * GameEvent, because the loop calls nowevt only once isEventLive is true.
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
import android.view.SurfaceView;

import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;

public class GameSurfaceView extends SurfaceView
implements SurfaceHolder.Callback,Runnable{

	GameActivity activity;
	Paint debugpaint,normalpaint;
	Handler handler;
	/**
	 * Current scene; runf and drawf on it are called from the loop thread, while changeEventObj
	 * replaces it from outside.
	 */
	GameEvent nowevt;

	/**
	 * isAttached keeps the loop alive, isEventLive gates work, and isrun and isdraw are true while
	 * runf or drawf is in progress so that sleepView can wait for them.
	 */
	volatile boolean isAttached=false;
	volatile boolean isEventLive=false;
	volatile boolean isrun=false;
	volatile boolean isdraw=false;

	Thread thread=null;
	SurfaceHolder mainholder=null;

	boolean debugprint=false;
	/**
	 * Debug overlay box width, text size, and line spacing in canvas units.
	 */
	static final int DEBUG_MADO_SIZE=250;
	static final int DEBUG_FONT_SIZE=16;
	static final int DEBUG_FONT_Y_SIZE=10;

	public GameSurfaceView(Context context){
		super(context);
		GameSurfaceView_c(context);
	}

	public GameSurfaceView(Context context,AttributeSet attrs){
		super(context,attrs);
		GameSurfaceView_c(context);
	}
	public GameSurfaceView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		GameSurfaceView_c(context);
	}

	/**
	 * Shared constructor body. The context is cast to GameActivity, and debugmsg is filled with
	 * "-" so the overlay's drawText never receives a null entry.
	 */
	public void GameSurfaceView_c(Context context){
		activity = (GameActivity)context;

		getHolder().addCallback(this);

		debugpaint=new Paint();
		debugpaint.setTextSize(DEBUG_FONT_SIZE);
		Typeface tf=Typeface.createFromAsset(context.getAssets(),"ofg35.ttf");
		debugpaint.setTypeface(tf);

		//デバッグメッセージ配列を準備
		GV.debugmsg=new String[GV.DEBUG_MSG_MAX];
		for (int i=0;i<GV.DEBUG_MSG_MAX;i++){
			GV.debugmsg[i]="-";
		}

		normalpaint=new Paint();

		thread = null;

		setFocusable(true);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		wakeupView();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder,int fmt,int w, int h){

		//scale決定
		if (holder==null){
			holder=mainholder;
		}
		else mainholder=holder;

		holder.setFormat(PixelFormat.RGB_565);
		GV.lcdupdatefg=false;

		GV.LCD_XSIZE=getRight()-getLeft();
		GV.LCD_YSIZE=getBottom()-getTop();

		//画面サイズ変更、変化率計算
		GV.XSCALE=(float)GV.LCD_XSIZE / GV.BASE_XSIZE;
		GV.YSCALE=(float)GV.LCD_YSIZE / (GV.BASE_YSIZE + GV.BASE_AD_YSIZE);

		//正常（相似拡大） or 見た目そのまま に変更
		if (GV.OFSMODE!=0){
			if (GV.XSCALE>GV.YSCALE){	//X:Y=1:1に
				GV.XSCALE=GV.YSCALE;
				GV.CV_XSIZE=(int)(GV.LCD_XSIZE/GV.XSCALE);
				GV.CV_YSIZE=GV.BASE_YSIZE;
			}
			else {
				GV.YSCALE=GV.XSCALE;
				GV.CV_YSIZE=(int)(GV.LCD_YSIZE/GV.YSCALE);
				GV.CV_XSIZE=GV.BASE_XSIZE;
			}
		}
		else{
			GV.CV_XSIZE=GV.BASE_XSIZE;
			GV.CV_YSIZE=GV.BASE_YSIZE;
		}

		//オフセット計算
		switch (GV.OFSMODE){
		case 1:
			GV.XOFS=0;
			GV.YOFS=(GV.CV_YSIZE - GV.BASE_YSIZE);
			break;
		case 2:
			GV.XOFS=(GV.CV_XSIZE - GV.BASE_XSIZE)/2;
			GV.YOFS=(GV.CV_YSIZE - GV.BASE_YSIZE);
			break;
		case 3:
			GV.XOFS=(GV.CV_XSIZE - GV.BASE_XSIZE);
			GV.YOFS=(GV.CV_YSIZE - GV.BASE_YSIZE);
			break;
		case 4:
			GV.XOFS=0;
			GV.YOFS=(GV.CV_YSIZE - GV.BASE_YSIZE)/2;
			break;
		case 5:
			GV.XOFS=(GV.CV_XSIZE - GV.BASE_XSIZE)/2;
			GV.YOFS=(GV.CV_YSIZE - GV.BASE_YSIZE)/2;
			break;
		case 6:
			GV.XOFS=(GV.CV_XSIZE - GV.BASE_XSIZE);
			GV.YOFS=(GV.CV_YSIZE - GV.BASE_YSIZE)/2;
			break;
		case 7:
			GV.XOFS=0;
			GV.YOFS=0;
			break;
		case 8:
			GV.XOFS=(GV.CV_XSIZE - GV.BASE_XSIZE)/2;
			GV.YOFS=0;
			break;
		case 9:
			GV.XOFS=(GV.CV_XSIZE - GV.BASE_XSIZE);
			GV.YOFS=0;
			break;
		}

		// When the view exceeds the virtual canvas on both axes, the surface buffer is fixed at
		// the virtual size times canvas_scale, and LCD_SCALEMODE 1 makes run scale by canvas_scale
		// instead of XSCALE and YSCALE.
		if (GV.LCD_XSIZE>GV.CV_XSIZE
			&& GV.LCD_YSIZE>GV.CV_YSIZE
			&& GV.canvas_scale!=0.0f){
			GV.LCD_SCALEMODE=1;
			holder.setFixedSize(
					(int)(GV.CV_XSIZE*GV.canvas_scale),
					(int)(GV.CV_YSIZE*GV.canvas_scale));
		}
		else{
			GV.LCD_SCALEMODE=0;
			holder.setFixedSize(GV.LCD_XSIZE,GV.LCD_YSIZE);
		}

		GV.lcdchangefg=true;
		GV.lcdreloadfg=true;
		invalidate();
	}
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w,h,oldw,oldh);
		// The size arguments are ignored because surfaceChanged reads the view bounds itself.
		surfaceChanged(this.getHolder(),0,0,0);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		sleepView();
	}

	@Override
	public void run(){
		SurfaceHolder holder=getHolder();
		// Time is kept in thirds of a millisecond as an int. Differences stay correct even though
		// the product can wrap.
		GV.frame=(int)(System.currentTimeMillis())*3;
		GV.frameb=GV.frame;
		GV.framectb=0;
		GV.runfct=0;
		GV.drawfct=0;

		while(isAttached){
			if (isEventLive){
				//指定フレーム数でループ
				isrun=true;
				if (!GV.dfskpfg){		//ダブルフレームスキップ無効時のフレーム数計算
					GV.framect=GV.frame-GV.frameb;
					// Adding half a frame makes the later division by FRAME_PER_MS3 round to the
					// nearest step.
					GV.framect+=(GV.FRAME_PER_MS3/2);	//四捨五入させる
				}
				else{						//ダブルフレームスキップ有効時のフレーム数計算
					GV.dfskpfg=false;
					// After a double skip, timing restarts from now, so no catch-up steps are
					// owed.
					GV.frameb=GV.frame=(int)(System.currentTimeMillis())*3;
					GV.framect=0;
				}
				if (GV.framect<=10)GV.framect=10;
				if (GV.framect>=2400)GV.framect=2400;

				//直近のフレーム数の平均を取る
				GV.framehs[GV.framehsct]=GV.framect;
				int k;
				int eff=0;
				int hsk=0;

				for (k=0;k<GV.framehs.length; k++){
					if (GV.framehs[k]>0){
						eff++;
						hsk+=GV.framehs[k];
					}
					else
						break;
				}

				GV.framect = hsk/eff;

				GV.framehs[GV.framehsct]=GV.framect;
				GV.framehsct++;
				if (GV.framehsct>=GV.framehs.length)GV.framehsct=0;

				// From here on, framect is the number of runf calls owed.
				GV.framect /= GV.FRAME_PER_MS3;	//1ms単位


				GV.framectb=GV.framect;

				int evt=0;
				int ct=0;
				// Stops early on a non-zero event or a set skip flag. Because the flag is set at
				// the start of the iteration where ct is 20, at most 21 runf calls run per frame.
				while((GV.framect>0)&&(!GV.dfskpfg)&&(evt==0)){
					if (ct>=20)		//20回以上runf()を実行していたらダブルフレームスキップ
						GV.dfskpfg=true;

					// Touch and key flags ending in "a" are written by the UI thread. They are
					// copied here and cleared once copied set, so each press or release is seen by
					// exactly one runf call, even one that lands between the copy and the clear.
					GV.tux=GV.tuxa;
					GV.tuy=GV.tuya;
					GV.tuf=GV.tufa;
					if (GV.tuf) GV.tufa=false;
					GV.tx=GV.txa;
					GV.ty=GV.tya;
					GV.tf=GV.tfa;
					if (GV.tf) GV.tfa=false;

					// OR-ing the fresh press keeps a tap that went down and up before this copy
					// counting as held for one step.
					GV.th= (GV.tha |GV.tf);

					GV.backf=GV.backfa;
					if (GV.backf) GV.backfa=false;
					GV.backlf=GV.backlfa;
					if (GV.backlf) GV.backlfa=false;
					GV.sleepf=GV.sleepfa;
					if (GV.sleepf) GV.sleepfa=false;

					evt=nowevt.runf();
					GV.runfct++;
					GV.lcdchangefg=true;
					GV.framect--;
					ct++;
				}
				// frameb advances only by the steps actually run, so unrun time carries into the
				// next frame.
				GV.frameb+=(GV.FRAME_PER_MS3*ct);

				isrun=false;

				// Forces garbage collection for the first two draws and after a double skip.
				if (GV.drawfct<2 || GV.dfskpfg){
					System.gc();
				}

				Canvas canvas=null;
				try{
					// A null or throwing lock falls through to the wait branch.
					canvas=holder.lockCanvas();
				}catch (Exception e){}

				if (canvas!=null){
					isdraw=true;

					if (T.isAPI4More())
						API4MoreOnly.setDPI(canvas);

					if (GV.LCD_SCALEMODE==0)
						canvas.scale(GV.XSCALE,GV.YSCALE);
					else
						canvas.scale(GV.canvas_scale,GV.canvas_scale);

					// restore returns to this scaled state, so the debug overlay is drawn with the
					// same scale as the game.
					canvas.save();

					nowevt.drawf(canvas);
					GV.drawfct++;
					isdraw=false;
					GV.lcdreloadfg=false;

					canvas.restore();
					canvas.scale(1.0f,1.0f);

					//デバッグ表示
					if (GV.debugmsg!=null){

						//半透明の下地
						debugpaint.setColor(0x44000080);
						// The box spans DEBUG_MSG_MAX lines of 10 units each plus 2, and line i's
						// baseline is at (i+1)*10.
						canvas.drawRect(0,0,DEBUG_MADO_SIZE,GV.DEBUG_MSG_MAX*DEBUG_FONT_Y_SIZE+2,debugpaint);
						debugpaint.setColor(0x8888ffff);

						for (int i=0;i<GV.DEBUG_MSG_MAX;i++){
							canvas.drawText(GV.debugmsg[i],0,(i+1)*DEBUG_FONT_Y_SIZE,debugpaint);
						}
					}

					holder.unlockCanvasAndPost(canvas);
					// The timestamp is taken after posting, so drawing and presenting time counts
					// toward the next frame's steps.
					GV.frame=(int)(System.currentTimeMillis())*3;
					if (evt!=0){
						activity.onEventChange(evt);
					}
					// surfaceChanged touches the view, so it runs on the UI thread.
					if (GV.lcdupdatefg){
						post(new Runnable(){public void run(){try{surfaceChanged(null,0,0,0);}catch(Exception e){}}});
					}
					if (GV.LCD_XSIZE!=getRight()-getLeft() ||
							GV.LCD_YSIZE!=getBottom() - getTop()){
						continue;
					}
				}
				else{
					try{
						wait(500);
						continue;
					}catch (Exception e){}
				}
			}
			else{
				try{
					wait(500);
					continue;
				}catch (Exception e){}
			}
		}
		Log.d("OFG","Thread VIEW END");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		switch (ev.getAction()){
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			//ボタン離された
			GV.lcdtuxa=(int)ev.getX();
			GV.lcdtuya=(int)ev.getY();
			// Touch positions are divided by the scale to get canvas units, for example x 900 at
			// XSCALE 2.0 gives 450. Offsets are not subtracted.
			GV.tuxa=(int)(GV.lcdtuxa / GV.XSCALE);
			GV.tuya=(int)(GV.lcdtuya / GV.YSCALE);
			GV.tufa=true;
			GV.tha=false;
			break;
		case MotionEvent.ACTION_DOWN:
			//ボタン押された
			GV.lcdtxa=(int)ev.getX();
			GV.lcdtya=(int)ev.getY();
			GV.txa = (int)(GV.lcdtxa / GV.XSCALE);
			GV.tya = (int)(GV.lcdtya / GV.YSCALE);
			// A DOWN while already held does not raise another press.
			if (!GV.tha)
				GV.tfa=true;
			GV.tha=true;
			break;
		case MotionEvent.ACTION_MOVE:
			//ボタンが押されたまま動いた
			GV.lcdtxa=(int)ev.getX();
			GV.lcdtya=(int)ev.getY();
			GV.txa = (int)(GV.lcdtxa / GV.XSCALE);
			GV.tya = (int)(GV.lcdtya / GV.YSCALE);
			GV.tha=true;
			break;
		}

		// Single-touch fallback: all mtmax slots are cleared, then slot 0 gets the latest position
		// and held state.
		if (T.isAPI4More() && API4MoreOnly.getMultiTouchEvent(ev)){
			//マルチタッチ取得した
		}
		else{
			//通常タッチ
			for (int i=0;i<GV.mtmax;i++)GV.mte[i]=0;
			GV.mtx[0]=GV.txa;
			GV.mty[0]=GV.tya;
			GV.mte[0]=(GV.tha)?1:0;
		}

		return true;
	}

	public void changeEventObj(GameEvent evt_obj){
		if (isEventLive){

		}

		nowevt=evt_obj;
		GV.lcdreloadfg=true;
		isEventLive=true;
	}

	/**
	 * sleepfa lets the next runf see the sleep. The method clears isAttached, waits for the
	 * current step and draw, then for the thread to end, before calling pauseBGM and writing ini.
	 * Setting dfskpfg makes the next run restart its timing.
	 */
	public void sleepView(){
		GV.sleepfa=true;
	    if (isAttached){
	    	isAttached=false;
	    	while(isrun || isdraw){
				try{
					wait(500);
				}catch (Exception e){}
	    	}

	    	while(thread.isAlive()){
	    		try{
	    			wait(500);
	    		}catch(Exception e){}
	    	}

			GS.pauseBGM();
			if (GV.ini!=null)
				GV.ini.Write();
			GV.dfskpfg=true;
		}
	}
	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}
	public void wakeupView(){
		if (!isAttached){
			// Waits for a previous loop thread to finish before starting a new one.
			while (thread!=null && thread.isAlive() && !isAttached){
				try{
					wait(500);
				}catch (Exception e){}
			}
			if (!isAttached ){
				isAttached=true;
				GV.lcdreloadfg=true;
				thread=new Thread(this);
				thread.start();
				GS.restartBGM();
			}
        }
	}
	/**
	 * Type 0 sets backfa and type 1 sets backlfa; other values are ignored. Each flag reaches one
	 * runf through the copy in run.
	 */
	public void onBackKey(int type){
		if (type==0)
			GV.backfa=true;
		if (type==1)
			GV.backlfa=true;
	}

	int navigationbar_hide_ct=0;
}
