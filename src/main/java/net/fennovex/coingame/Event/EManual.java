/*
 * Shows a help image under a single BACK button. Any button number the shown code tests, or the
 * back flag, makes runf return 1.
 */
package net.fennovex.coingame.Event;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import net.fennovex.coingame.R;
import net.fennovex.game.GameEvent;
import net.fennovex.game.T;
import net.fennovex.game.data.GG;
import net.fennovex.game.data.GV;
import net.fennovex.game.object.O01_Button;
import net.fennovex.game.object.ObjManager;

public class EManual implements GameEvent{
    ObjManager obj = new ObjManager(4);
    public static Bitmap[] bmp = null;
    int ct=0;
    int act,bct;

    O01_Button b2;
    O01_Button b3;
    O01_Button b4;

    public void create(){				//初期化
        T.clearKeyBF();
        GV.buttonselmax=0;
        T.addButton(10,GV.BASE_YSIZE-40,GV.BASE_XSIZE-20,30,obj,1,"BACK",24);
        GV.backdefault=false;
        ct=0;
        act=0;
        bct=0;
    }

    public int runf(){					//実行
        int r= 0;
        T.execKeySel();
        ct++;
        if(ct>=2){
            // Loaded once into the static array on the second frame and kept for later instances;
            // drawf skips the image until then.
            if(bmp==null){
                bmp=new Bitmap[1];
                bmp[0]=GG.getBitmap(R.drawable.g10);
            }
        }
        obj.runf();

        if(GV.buttonnum==0){		//ボタン0
            r= 1;
        }else if(GV.buttonnum==1){	//BACKボタン
            r= 1;
        }
        if(GV.backf==true) r= 1;
        return r;
    }

    public void destroy() {				//終了時
    }

    public void drawf(Canvas cv){
        cv.drawColor(0xff000040);
        if(bmp!=null) T.bBitmap(bmp[0],GV.BASE_XSIZE/2,140,2.0f,2.0f,0,cv);		//画像を描く
        obj.drawf(cv);								//ボタンを描く
    }



}
