/*
 * Starts the game activity. It sets a 180×320 base screen and eight sound effects before
 * super.onCreate, then reads the saved mode. CreateEvent turns an event number into a screen: 1
 * title, 2 play, 3 game over, 4 manual, 254 test.
 */
package net.fennovex.coingame;

import android.os.Bundle;

import net.fennovex.coingame.Event.EGame;
import net.fennovex.coingame.Event.EGameover;
import net.fennovex.coingame.Event.EManual;
import net.fennovex.coingame.Event.ETest;
import net.fennovex.coingame.Event.ETitle;
import net.fennovex.game.GameActivity;
import net.fennovex.game.GameEvent;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;

public class Main extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GV.BASE_XSIZE=180;					//画面サイズ
        GV.BASE_YSIZE=320;					//画面サイズ
        GV.SE_MAX=8;						//効果音の数
        super.onCreate(savedInstanceState);
        // Read after super.onCreate from slot I_MODE; the play and high-score code use it.
        GV.mode= LocalINI.d[G.I_MODE];		//モードはローカルINIより読み込む
    }

    @Override
    public GameEvent CreateEvent(int event){				//イベントを作る（イベント→画面）
        GameEvent v_game = null;
        switch(event){
            case 1:		//タイトル
                v_game = new ETitle();
                break;
            case 2:		//ゲーム
                v_game = new EGame();
                break;
            case 3:		//ゲームオーバー
                v_game = new EGameover();
                break;
            case 4:		//説明
                v_game = new EManual();
                break;
            case 254:	//テスト
                v_game = new ETest();
                break;
        }
        // Any unlisted number returns null.
        return v_game;
    }
}
