/*
 * A rectangular button object that writes its bnum to GV.buttonnum once GV.tf and a later GV.tuf
 * both fall on it. While isBase is true, runf and drawf add GV.XOFS/GV.YOFS to x,y and subtract
 * them again before returning, so the stored coordinates stay unshifted. pushfg carries the first
 * hit across runf calls, and drawf reads it to choose the pressed look.
 */
package net.fennovex.game.object;

import android.graphics.Canvas;
import android.graphics.Paint;

import net.fennovex.game.GameObject;
import net.fennovex.game.T;
import net.fennovex.game.data.GV;

public class O01_Button extends GameObject {
	public boolean isBase;
	public String str;
	public int strsize;
	public int bnum;
	public int color,wcolor,pcolor,tcolor;
	public int bbasex,bbasey;//ボタンが基準点と座標で基準を作るかどうか(無理やり)
	boolean pushfg=false;
	Paint p=new Paint();
	public O01_Button(){
		p.setAntiAlias(true);
		xs=100; ys=30; // 大きさ
		color = GV.BTN_COLOR;
		wcolor = GV.BTN_WCOLOR;
		pcolor = GV.BTN_PCOLOR;
		tcolor = wcolor;
		str = "";
		strsize=25;
		bnum=1;
		isBase=true;
	}
	public int runf(){
		if(isBase){
			x+= GV.XOFS;
			y+= GV.YOFS;
		}
		// pushfg is set when GV.tf holds and atari accepts (GV.tx,GV.ty); any GV.tuf clears it,
		// and GV.buttonnum changes only if that release point also passes atari.
		if(GV.tf && atari(GV.tx,GV.ty))  pushfg=true;
		if(GV.tuf){
			if( pushfg && atari(GV.tux,GV.tuy)) GV.buttonnum=bnum;
			pushfg=false;
		}
		if(isBase){
			x-= GV.XOFS;
			y-= GV.YOFS;
		}
		
		return super.runf();
	}
	// オブジェクト描画
	public void drawf(Canvas cv){
		if(isBase){
			x+= GV.XOFS;
			y+= GV.YOFS;
		}
		
		// The pressed look needs pushfg, GV.th and a current point that still passes atari; it
		// draws a 4-wide border and shifts the text 2 right and 2 down.
		if(pushfg && GV.th && atari(GV.tx,GV.ty)){
			T.dFill(x,y,x+xs-1,y+ys-1,pcolor,cv);
			T.dRect(x,y,x+xs-1,y+ys-1,wcolor,4,cv);
			T.dText(str,x+xs/2+2,y+ys/2+strsize/4+2-1,tcolor,strsize,1,cv);
		}
		else{
			 // A button whose bnum equals GV.buttonsel gets the pcolor fill even when not pressed.
			 T.dFill(x,y,x+xs-1,y+ys-1,(bnum==GV.buttonsel)?pcolor:color,cv);
			T.dRect(x,y,x+xs-1,y+ys-1,wcolor,2,cv);
			T.dText(str,x+xs/2,y+ys/2+strsize/4-1,tcolor,strsize,1,cv);	
			
		}
		
		super.drawf(cv);
		if(isBase){
			x-= GV.XOFS;
			y-= GV.YOFS;
		}
		
		
	}
	public void setv(int req,int val){
		switch(req){
		// GV.buttonselmax is raised to the largest bnum assigned; for example, values 1, 3, 2
		// leave it at 3 if it started lower.
		case 1: bnum=val; if(GV.buttonselmax<val) GV.buttonselmax = val; 	break;
		case 2: color=val; break;
		// Code 3 sets the text and border colours together.
		case 3: tcolor=wcolor=val; break;
		case 4: pcolor=val; break;
		case 10: strsize=val; break;
		case 20:
			isBase = val!=0;
			break;
		default: super.setv(req, val); break;
		}
	}
	public void sets(int req,String val){
		switch(req){
		case 1: str=val; break;
		default: super.sets(req, val); break;
		}
	}
}
