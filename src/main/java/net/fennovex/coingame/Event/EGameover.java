/*
 * Shows the final score, stores it as the high score for the current GV.mode, and plays a sound.
 * Under 1000 points it ends after 300 frames or on back. At 1000 or more it runs a longer
 * celebration: coins fall, a second sound plays, and a coin pyramid with text appears.
 */
package net.fennovex.coingame.Event;

import android.graphics.Canvas;
import android.graphics.Color;

import net.fennovex.coingame.G;
import net.fennovex.game.GameEvent;
import net.fennovex.game.T;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;
import net.fennovex.game.object.ObjManager;

public class EGameover implements GameEvent{
    int ct;
    ObjManager obj = new ObjManager(4);
    int omax=128;
    int speed=512;
    int DIV=8;
    int timsp = 500000;	//スピード
    int timct = 0;
    int[] ox = new int[omax];
    int[] oy = new int[omax];
    int[] oo = new int[omax];



    public void create(){							//イベント開始時
        GV.backdefault=false;						//左上ボタンの動作を通常と逆改
        GV.buttonnum=0;
        for(int i = 0; i<omax; i++){
            oo[i]=0;
        }

        // One high score is kept per GV.mode: slot INIHS+mode, so index 8 for mode 0 and 9 for
        // mode 1.
        if(G.score>LocalINI.d[G.INIHS+GV.mode]){	//ハイスコア更新時
            LocalINI.d[G.INIHS+GV.mode]=G.score;
        }

        GS.playSE(1);												//ゲームオーバーのテーマを再生
    }

    public int runf(){									//実行
        int r=0;
        ct++;
        // On this path coins fall from frame 261, a sound starts at 400, and 1 is returned after
        // 1200.
        if(G.score>=1000){
            if(ct==400) GS.playSE(2);				//曲の再生
            if(ct>1200) return 1;
            if(ct>260){					//パーフェクト演出
                // This is the same spawn counter as play, but speed 512 (two pixels a frame) makes
                // spawns four times as frequent as play's starting speed.
                timct+=speed*GV.CV_XSIZE;
                int i = 0;
                for(;;){				//出現
                    if(timct>timsp){		//カウンターが出現頻度を超えている場合
                        for(i = 0;i<omax;i++){
                            if(oo[i]==0){
                                oo[i]=1;
                                ox[i]=T.rand(GV.CV_XSIZE-32);
                                oy[i]=-32<<DIV;
                                break;
                            }
                        }
                        timct-=timsp;
                    }else{
                        break;
                    }
                }

                for(i = 0; i<omax; i++){			//オブジェクトを動かす
                    if(oo[i]>0){
                        oy[i]+=speed;		//行動
                        if(oy[i]>=GV.CV_YSIZE<<DIV){	//画面外へ移動
                            oo[i]=0;		//消去
                        }
                    }
                }
            }
        }else{
            if((ct>300)||(GV.backf==true)) return 1;
        }
        obj.runf();
        return r;
    }

    public void destroy() {						//イベント終了時

    }

    public void drawf(Canvas cv){
        cv.drawColor(0xff000040);
        T.bText("GAME OVER",GV.BASE_XSIZE/2,70,Color.WHITE,32,1,cv);
        T.bText("SCORE:",GV.BASE_XSIZE/2-70, 130, Color.WHITE,32,0,cv);	//スコアの描画
        T.bText(""+(G.score),GV.BASE_XSIZE/2+70, 130, Color.WHITE,48,2,cv);
        T.bText("HI:",GV.BASE_XSIZE/2-70, 160, Color.WHITE,32,0,cv);		//ハイスコアの描画
        T.bText(""+(LocalINI.d[G.INIHS+GV.mode]),GV.BASE_XSIZE/2+70, 160, Color.WHITE,48,2,cv);
        int i;
        for(i = 0; i<omax; i++){		//オブジェクトを描く
            if(oo[i]>0){
                T.dbitmap(G.bmp[oo[i]-1],ox[i],oy[i]>>DIV,1.0f,1.0f,0,cv);
            }
        }
        // Reached only on the 1000-point path, since the other path returns 1 from frame 301. Row
        // i (11 down to 1) holds i coins 16 pixels apart, centred by -i*8, at y=i*12+150, so the
        // rows widen downward.
        if(ct>402){						//パーフェクト演出
            for(i = 11; i>0; i--){
                for(int j = i; j>0; j--){
                    int x=j*16-i*8+GV.BASE_XSIZE/2-8;
                    int y=i*12+150;
                    T.bBitmap(G.bmp[1],x,y,1.0f,1.0f,0,cv);
                }
            }
            T.bTextShadow("CONGRATULATIONS!",GV.BASE_XSIZE/2,200,0xffFFFF00,0xff808000,32,1,cv);	//文字描画
            T.bTextShadow("YOU GOT 1000PTS!",GV.BASE_XSIZE/2,220,0xffFFFF00,0xff808000,32,1,cv);

        }
        obj.drawf(cv);
    }

}
