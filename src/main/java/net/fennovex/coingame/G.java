/*
 * Static state shared between events: high-score slot indexes into LocalINI.d, the score handed
 * from play to game over, and the sprite set.
 */
package net.fennovex.coingame;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import net.fennovex.game.T;

public class G {
    static public int INIHS=8;		//ハイスコア
    static public int INIHS2=9;		//ハイスコア
    static public int I_MODE=7;		//モード
    static public int score;		//スコア
    static public Bitmap[] bmp=null;		//グラフィック
    /**
     * Any of four keys counts as left; EGame's buffered-key loop accepts the same codes.
     */
    static public boolean KeyLeft(){	//左キーのいずれかが押されているか
        return (T.isPushKey(KeyEvent.KEYCODE_DPAD_LEFT)||T.isPushKey(KeyEvent.KEYCODE_Q)||T.isPushKey(KeyEvent.KEYCODE_4)||T.isPushKey(KeyEvent.KEYCODE_SHIFT_LEFT));
    }
    static public boolean KeyRight(){	//右キーのいずれかが押されているか
        return (T.isPushKey(KeyEvent.KEYCODE_DPAD_RIGHT)||T.isPushKey(KeyEvent.KEYCODE_P)||T.isPushKey(KeyEvent.KEYCODE_6)||T.isPushKey(KeyEvent.KEYCODE_SHIFT_RIGHT));
    }
}
