/*
 * An image button that draws img, or imgp while pressed, and overlays str twice: a tbcolor copy
 * offset as a shadow, then the text colour on top. Press tracking pairs a GV.tf hit inside atari
 * with a later GV.tuf hit inside atari and then writes bnum to GV.buttonnum. GS.playSE(0) is
 * called on each GV.tf hit. imgdefault is static and shared by every instance. setbmp has to come
 * before start(-1, ...), because centring reads img's width.
 */
package net.fennovex.game.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.fennovex.game.GameObject;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;

public class O02_ButtonImg extends GameObject {
	public String str;
	public int strsize;
	public int bnum;
	public int tcolor,tpcolor,tbcolor;
	Bitmap img,imgp;
	static Bitmap[] imgdefault=null;
	boolean pushfg=false;
	Paint p=new Paint();
	public O02_ButtonImg(){
		p.setAntiAlias(true);
		p.setFakeBoldText(true);
		xs=100; ys=30; // 大きさ
		tcolor = 0xffffffff;
		tpcolor = 0xfffff304;
		tbcolor = 0xe8000000;
		str = "";
		strsize=20;
		bnum=1;
		// The shared default array holds no images, so img stays null until setbmp gives it and
		// the size follows it then.
		if(imgdefault==null) imgdefault = new Bitmap[2];
		img = imgdefault[0];
		imgp= imgdefault[1];
	}
	public void start(int sx,int sy){
		// An sx of -1 centres the button horizontally; for example, a BASE_XSIZE of 480 and a
		// 200-wide img give x=140.
		super.start((sx==-1)?GV.BASE_XSIZE/2-img.getWidth()/2:sx, sy);
	}
	public int runf(){
		// This runs on every call in which GV.tf holds over the button, so GS.playSE(0) repeats
		// for each such call.
		if(GV.tf && atari(GV.tx,GV.ty))  {
			pushfg=true;
			GS.playSE(0);
		}
		if(GV.tuf){
			if( pushfg && atari(GV.tux,GV.tuy)) GV.buttonnum=bnum;
			pushfg=false;
		}
		return super.runf();
	}
	// オブジェクト描画
	public void drawf(Canvas cv){
		if(pushfg && GV.th && atari(GV.tx,GV.ty)){
			cv.drawBitmap(imgp,x,y,p);
			p.setTextSize(strsize);
			p.setStyle(Paint.Style.FILL);
			p.setColor(tbcolor);
			// Text is centred by subtracting half of measureText from the midpoint, and its
			// baseline sits ys/2+strsize/2-4 below y. The pressed top text moves 2 pixels, which
			// leaves this tbcolor copy 1 pixel off instead of 3.
			cv.drawText(str,x+xs/2-p.measureText(str)/2+3, y+ys/2+strsize/2+3-4,p);
			p.setColor(tpcolor);
			cv.drawText(str,x+xs/2-p.measureText(str)/2+2, y+ys/2+strsize/2+2-4,p);
		}
		else{
			cv.drawBitmap(img,x,y,p);
			p.setTextSize(strsize);
			p.setStyle(Paint.Style.FILL);
			p.setColor(tbcolor);
			cv.drawText(str,x+xs/2-p.measureText(str)/2+3, y+ys/2+strsize/2+3-4,p);
			p.setColor(tcolor);
			cv.drawText(str,x+xs/2-p.measureText(str)/2, y+ys/2+strsize/2-4,p);	
		}
		super.drawf(cv);
	}
	public void setv(int req,int val){
		switch(req){
		case 1: bnum=val; break;
		case 2: break;
		case 3: tcolor=val; break;
		case 4: tpcolor=val; break;
		case 5: tpcolor=val; break;
		case 10: strsize=val; break;
		default: super.setv(req, val); break;
		}
	}
	public void sets(int req,String val){
		switch(req){
		case 1: str=val; break;
		default: super.sets(req, val); break;
		}
	}
	/**
	 * xs and ys take the bitmap's size, so the text centring in drawf follows it; setbmpp leaves
	 * the size unchanged.
	 */
	public void setbmp(Bitmap b){ img=b; xs = img.getWidth(); ys = img.getHeight(); }
	public void setbmpp(Bitmap b){imgp=b;}
}
