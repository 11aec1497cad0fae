/*
 * Runs the coin-catching play screen. Each frame, runf reads touch, mouse and keys to move a
 * 32-pixel-wide player, spawns falling objects into the parallel slot arrays, then moves them and
 * tests them against the player. drawf paints the same state. The mode field steps through intro
 * (0), play (1), the crash delay (2) and pause (10–13). Object Y values are fixed point, shifted
 * left by DIV bits, and the score leaves through G.score when runf returns 3.
 */
package net.fennovex.coingame.Event;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import net.fennovex.coingame.G;
import net.fennovex.game.GameEvent;
import net.fennovex.game.T;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.object.ObjManager;

public class EGame implements GameEvent{
    ObjManager obj = new ObjManager(4);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by all instances and filled from G.bmp in mode 0, before any mode that draws from it.
     * Indexes 0–2 are object sprites (oo-1), 3 is the standing player, 4–7 are walking frames and
     * 8 is the crash frame.
     */
    static Bitmap[] bmp = null;

    int mode;
    int level;
    int ct;
    int score;
    int speed;
    int timct;

    int DIV=8;
    int timsp = 500000;	//出現頻度
    int omax=128;
    int[] ox = new int[omax];	//オブジェクトのX座標
    int[] oy = new int[omax];	//オブジェクトのY座標
    /**
     * 0 marks a free slot, 1 a coin, 2 a silver coin and 3 a mine. Free slots are skipped by
     * movement, hit tests and drawing, and addObj reuses them.
     */
    int[] oo = new int[omax];	//オブジェクトの種類（コイン、機雷）

    int px,py;				//プレイヤーのXY座標
    int pturn=0;		//プレイヤーの向き
    int pwct=0,pspeed=1;		//歩行アニメのカウンター

    /**
     * Cleared by a hardware left/right key so that a held mouse stops steering; the pause modes
     * set it back.
     */
    boolean mousefg=true;	//マウス追従機能

    public void create(){	//初期化
        mode=0;
        GV.backdefault=false;	//左上ボタンの動作を通常と変更
        level=1;			//レベル初期化
        score=0;			//スコア初期化
        speed=128;			//基本早さの初期化
        timct=0;			//タイマーの初期化
        px=GV.CV_XSIZE/2;	//初期位置の設定
        py=GV.CV_YSIZE-100;	 // 〃
        pturn=0;			//向きの初期化
        pwct=0;				//歩行アニメの初期化
        GV.msx=0;			//マウスの移動量
        mousefg=true;		//マウス追従機能のフラグON

        for (int i=0;i<omax;i++){
            oo[i]=0;			//オブジェクトの消去
        }

    }

    public int runf(){				//実行
        int r=0;
        ct++;
        switch(mode){
            case 0:			//プレイ導入
                GV.dfskpfg=true;
                bmp=G.bmp;
                if(ct>1){
                    mode=1;
                    GS.playSE(0);
                }
                break;

            case 1:			//プレイ
                // Setting mode 10 does not break out of this case, so this frame's movement and
                // collisions still run.
                if(GV.backf==true||GV.sleepf==true){	//ポーズ機能
                    mode=10;		//ポーズ状態に移動
                    T.clearKeyBF();	//キーを消却
                }

                // k collects bits: 1 means the target is right of the player's centre px+16, 2
                // means left of it, and 4 means exactly on it. Several touches can set several
                // bits.
                int k=0;
                for(int i=0;i<GV.mtmax;i++){			//マルチタッチされている点で動作決定
                    if(GV.mte[i]!=0){					//クリックされているかチェック
                        if(GV.mtx[i]<px+16) k|=2;
                        else if(GV.mtx[i]>px+16) k|=1;
                        else k|=4;
                    }
                }
                if((mousefg==true)&&(GV.mce>=1)){		//マウスがクリックされている
                    GV.msx=0;
                    if(GV.mcx<px+16) k|=2;
                    else if(GV.mcx>px+16) k|=1;
                    else k|=4;
                }
                if(G.KeyRight()){mousefg=false; k|=1;}
                if(G.KeyLeft()){mousefg=false; k|=2;}

                // 1 or 5 walks right and 2 or 6 walks left. 4 or 7 stands still but keeps pwct. 0
                // or 3 (left plus right) falls to default and resets the walk animation.
                switch (k){
                    case 1:
                    case (4|1):	pturn=0;px+=pspeed;		//キーを押すと移動、向き変化
                        pwct++;
                        break;
                    case 2:
                    case (4|2): pturn=1;px-=pspeed;
                        pwct++;
                        break;
                    case 4:
                    case (4|1|2): break;						//両キーで停止
                    default:pwct=0;
                }

                if(GV.mode==1){			//モード「縦」の場合
                    for(int i=0;i<GV.mtmax;i++){		//マルチタッチが押されたとき
                        if(GV.mte[i]!=0){
                            px=GV.mtx[i]-16;			//タッチ点に追随
                        }
                    }

                    if((mousefg==true)&&(GV.mce>=1)){	//マウス追随機能
                        GV.msx=0;
                        px=GV.mcx-16;
                    }

                    for(;;){							//キー入力を処理
                        int j=T.inkey();
                        if(j==-1) break;
                        if((j==KeyEvent.KEYCODE_DPAD_LEFT)||(j==KeyEvent.KEYCODE_Q)||(j==KeyEvent.KEYCODE_4)||(j==KeyEvent.KEYCODE_SHIFT_LEFT)) px-=16;
                        if((j==KeyEvent.KEYCODE_DPAD_RIGHT)||(j==KeyEvent.KEYCODE_P)||(j==KeyEvent.KEYCODE_6)||(j==KeyEvent.KEYCODE_SHIFT_RIGHT)) px+=16;
                    }
                }

                if(px<0) px=0;				//スクリーンからの逸脱の防止
                if(px>GV.CV_XSIZE-32) px=GV.CV_XSIZE-32;

                // Each frame adds speed*CV_XSIZE, and one object spawns per timsp crossed. At
                // speed 128 on a 180-pixel width that is 23040 a frame, about one object every 22
                // frames.
                timct+=speed*GV.CV_XSIZE;
                for(;;){				//出現
                    if((timct)>timsp){		//カウンターが出現頻度を超えている場合
                        addObj();
                        timct-=timsp;
                    }else{
                        break;
                    }
                }

                for(int i=0;i<omax;i++){			//オブジェクトを動かす
                    if(oo[i]>0){
                        oy[i]+=speed;		//行動
                        if(oy[i]>=GV.CV_YSIZE<<DIV){	//画面外へ移動
                            oo[i]=0;		//消去
                        }
                        int ax=ox[i],ay=oy[i]>>DIV;		//固定小数点を画面座標に戻す
                        switch (oo[i]){
                            case 1:					//コインに接触時、スコア＋１
                                // The coin counts when ax+12..ax+20 overlaps px..px+32. The
                                // player's bottom is stretched by speed>>DIV, the pixels fallen
                                // this frame, so a coin that stepped past the edge still counts.
                                if((ax+8+12>px)&&(px+32>ax+8+4)&&(ay+16+8>py)&&((py+32+(speed>>DIV))>ay+8)){
                                    oo[i]=0;
                                    score++;
                                    GS.playSE(3);
                                    T.vibrate(8);
                                }
                                break;
                            case 2:					//銀コインに接触時、スコア＋５
                                if((ax+8+12>px)&&(px+32>ax+8+4)&&(ay+16+8>py)&&((py+32+(speed>>DIV))>ay+8)){
                                    oo[i]=0;
                                    score+=5;
                                    GS.playSE(4);
                                    T.vibrate(8);
                                }
                                break;
                            case 3:					//機雷接触時
                                // A mine needs the player to span all of ax+12..ax+20 and its
                                // lower part (ay+40) to pass the stretched bottom, so a grazing
                                // mine does not end the game.
                                if((ax+4+8>px)&&(px+32>ax+8+12)&&(ay+8+12>py)&&((py+32+(speed>>DIV))>ay+32+8)){
                                    GS.stopSE(0);	//GS(Game System) クラスのプレイ中の効果音を止める関数
                                    GS.stopSE(3);
                                    GS.stopSE(4);
                                    GS.stopSE(5);
                                    GS.playSE(6);
                                    T.vibrate(500);								//振動
                                    mode=2;								//「ゲーム終了」状態へ
                                    ct=0;
                                    // Shift binds looser than minus, so this is (py-8)<<DIV, which
                                    // pins the mine just above the player during the crash.
                                    oy[i]=(py)-8<<DIV;
                                }
                                break;
                        }
                    }
                }
                // Level 2 comes at 50 points and level 3 at 100. Each level adds 32 to speed (128,
                // 160, 192, ...).
                if(level*50<=score){			//レベルアップ
                    level++;
                    speed+=32;
                    GS.playSE(5);
                    T.vibrate(150);
                }
                break;

            case 2:						//プレイ失敗時
                if(ct>70*2){
                    G.score=score;
                    r=3;	//イベント終了（ゲームオーバー画面へ）
                }
                break;
            // Each back press steps 10→11→12→13, so the third press reaches mode 13, which returns
            // 1. A tap or any buffered key resumes play.
            case 10: case 11: case 12:	//ポーズ処理
                mousefg=true;			//マウス追従のON
                if(GV.backf==true) {
                    mode++;
                    T.clearKeyBF();
                }else if((GV.tf==true)){
                    mode=1;
                }else if((T.inkey()!=-1)){
                    mode=1;
                }
                break;
            case 13:		//ポーズからタイトルへ戻る
                r=1;
                break;
        }
        return r;
    }

    @Override
    public void destroy() {		//イベント終了時
    }

    public void drawf(Canvas cv){
        cv.drawColor(0xff000040);		//画面(cv)を背景色の色で塗りつぶし
        switch(mode){
            case 1: case 2:			//「プレイ中」「失敗時」
            case 10: case 11: case 12:	//ポーズ時
                for(int i=0;i<omax;i++){		//オブジェクトを描く
                    if(oo[i]>0){
                        T.dbitmap(bmp[oo[i]-1],ox[i],oy[i]>>DIV,1.0f,1.0f,0,cv);	//ビットマップ処理
                    }
                }

                if(mode==2){	//プレイ失敗時
                    T.dbitmap(bmp[8],px,py,1.0f,1.0f,0,cv);		//失敗時のビットマップを描く
                }else{			//それ以外
                    if(pwct>0){	//歩く途中の場合
                        if(pturn==1){		//向き左
                            // pwct>>3&3 cycles four frames, each held for 8 counts; for example
                            // pwct 19 gives 2, so bmp[6]. A horizontal scale of -1 mirrors the
                            // sprite to face left.
                            T.dbitmap(bmp[4+(pwct>>3&3)],px,py,-1.0f,1.0f,0,cv);
                        }else{
                            T.dbitmap(bmp[4+(pwct>>3&3)],px,py,1.0f,1.0f,0,cv);
                        }
                    }else{		//静止中の場合
                        if(pturn==1){		//向き左
                            T.dbitmap(bmp[3],px,py,-1.0f,1.0f,0,cv);
                        }else{
                            T.dbitmap(bmp[3],px,py,1.0f,1.0f,0,cv);
                        }
                    }
                }

                if(mode>=10){	//ポーズ時
                    cv.drawColor(0x80000040);
                    T.bText("PAUSE",GV.BASE_XSIZE/2,80,Color.WHITE,48,1,cv);					//文字を描く
                    T.bText("TAP SCREEN : CONTINUE",GV.BASE_XSIZE/2,110,Color.WHITE,16,1,cv);
                    T.bText("BACK("+(13-mode)+" LEFT) : TITLE",GV.BASE_XSIZE/2,130,Color.WHITE,16,1,cv);
                }
                break;
        }

        T.dFill(0,py+32,GV.CV_XSIZE,py+33,0xff80FFFF,cv);	//線を描く
        T.dText("SCORE: "+score,GV.XOFS+20,10,Color.WHITE,16,0,cv);	//文字の描画
        T.dText("LEVEL: "+level,GV.XOFS+110,10,Color.WHITE,16,0,cv);	//文字の描画
    }

    /**
     * Fills only the first free slot, so the spawn is dropped when all 128 are busy. With k from
     * T.rand(100), below 70 makes a coin, 70–79 a silver coin, and the rest a mine.
     */
    public void addObj(){						//新しいオブジェクトの追加
        for (int i=0;i<omax;i++){
            if(oo[i]==0){						//オブジェクトが追加されていない部分を見つけたら生成
                int k=T.rand(100);
                if(k<70) oo[i]=1;				//金コイン
                else if(k<80) oo[i]=2;			//銀コイン
                else oo[i]=3;					//機雷
                ox[i]=T.rand(GV.CV_XSIZE-32);	//出現位置
                oy[i]=-32<<DIV;
                break;
            }
        }
    }

}
