/*
 * Input test screen. It draws a one-pixel yellow frame, squares at active multi-touch points, the
 * single touch, and the mouse (brighter when mce is 2). It also shows the keyd values, the latest
 * buffered key, and a marker pointing toward the current touch. runf only counts frames and
 * returns 1 on back.
 */
package net.fennovex.coingame.Event;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.fennovex.game.GameEvent;
import net.fennovex.game.T;
import net.fennovex.game.data.GV;
import net.fennovex.game.object.ObjManager;

public class ETest implements GameEvent{
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap[] bmp=null;

    int ct;
    ObjManager obj;

    public void create(){

        GV.backdefault=false;
    }

    public int runf(){
        ct++;

        if(GV.backf==true) return 1;
        return 0;
    }

    public void destroy() {

    }

    public void drawf(Canvas cv){
        cv.drawColor(0xff000040);
        T.bFill(0,0,GV.BASE_XSIZE,GV.BASE_YSIZE,0xffFFFF00,cv);
        T.bFill(1,1,GV.BASE_XSIZE-1,GV.BASE_YSIZE-1,0xff000000,cv);

        int i;
        for(i=0;i<GV.mtmax;i++){
            if(GV.mte[i]!=0){
                T.dFill(GV.mtx[i]-20,GV.mty[i]-20,GV.mtx[i]+20,GV.mty[i]+20,0xff008888,cv);
            }
        }

        if(GV.th==true) T.dFill(GV.tx-18,GV.ty-18,GV.tx+18,GV.ty+18,0xff008800,cv);
        if(GV.mce>=1){
            T.dFill(GV.mcx-5,GV.mcy-5,GV.mcx+5,GV.mcy+5,(GV.mce==2)? 0xffFF00FF : 0xff880088 ,cv);
        }

        for(i=0;i<GV.keymax;i++){
            T.bTextShadow(i+" : "+GV.keyd[i],0,32+i*8,Color.WHITE,0xe0000000,16,0,cv);
        }
        T.bTextShadow(""+T.inkey(),80,32,Color.WHITE,0xe0000000,16,0,cv);

        T.bFill(GV.BASE_XSIZE/2-5,GV.BASE_YSIZE/2-5,GV.BASE_XSIZE/2+5,GV.BASE_YSIZE/2+5,0xffFFFF00,cv);
        if(GV.th==true){
            // The touch is made relative to the base-screen centre by removing XOFS/YOFS and half
            // the base size. The arc index then picks a quarter-scaled point from T.arc_x/arc_y
            // around the centre square.
            int ac=T.xy2arc(GV.tx-GV.XOFS-GV.BASE_XSIZE/2,GV.ty-GV.YOFS-GV.BASE_YSIZE/2);
            int ax=GV.BASE_XSIZE/2+T.arc_x[ac]/4;
            int ay=GV.BASE_YSIZE/2+T.arc_y[ac]/4;
            T.bFill(ax-5,ay-5,ax+5,ay+5,0xffFFFF00,cv);
            T.bTextShadow("["+ac+"]",GV.BASE_XSIZE/2,GV.BASE_YSIZE/2+20,0xffFFFFFF,0xe0000000,16,0,cv);
        }
    }

}
