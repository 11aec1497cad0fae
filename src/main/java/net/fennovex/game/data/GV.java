/*
 * Holds the game's global settings and per-frame state as public static fields read and written by
 * other classes. GL.s reads language as a column index, and GS reads vol_se, vol_bgm, vib_se and
 * vib to decide whether effects, music and vibrations play. LocalINI's constructor fills ini's
 * shared storage. The remaining fields cover screen sizes and scaling, frame counting, touch and
 * multitouch coordinates, key buffers and lifecycle flags, whose meaning is set by the code that
 * writes them.
 */
package net.fennovex.game.data;

import android.os.Vibrator;

public class GV {
	/**
	 * Must be a column of GL.str, 0 (GL.L_JP) or 1 (GL.L_EN), or GL.s throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int language			= 0;		// 0=日本語, 1=英語
	public static int buttonnum 		= 0;	// ボタン数
	public static int buttonsel			= 0;
	public static int buttonselmax		= 0;
	public static int mode				= 0;
	public static String VERSION_NUM	= "0.00";
	public static int BASE_XSIZE		= 360;
	public static int BASE_YSIZE		= 560;
	public static int BASE_AD_YSIZE		= 0;
	public static int OFSMODE			= 5;
	public static int FRAME_PER_MS3		= 25;
	public static int SE_MAX			= 0;
	public static int BTN_COLOR			= 0xFF004080;
	public static int BTN_WCOLOR		= 0xFFE0FFFF;
	public static int BTN_PCOLOR		= 0xFF0080C0;
	public static int DEBUG_MSG_MAX		= 0;
	public static int LCD_SCALEMODE		= 0;
	public static float canvas_scale	= 1f;
	
	public static int frame				= 0;
	public static int frameb			= 0;
	public static int framect			= 0;		// フレームカウンタ
	public static int framectb			= 0;
	public static int[] framehs			= {100,0,0};		// フレーム時間履歴
	public static int framehsct			= 0;
	public static int lcdtx				= 0;		// クリックされた座標
	public static int lcdty				= 0;
	public static int lcdtux			= 0;
	public static int lcdtuy			= 0;
	public static int lcdtxa			= 0;
	public static int lcdtya			= 0;
	public static int lcdtuxa			= 0;		// 離された座標
	public static int lcdtuya			= 0;
	public static int tx				= 0;
	public static int ty				= 0;
	public static int txa				= 0;
	public static int tya				= 0;
	public static int tuxa				= 0;
	public static int tuya				= 0;
	public static boolean tf			= false;	// クリックされた
	public static boolean tfa			= false;
	public static boolean th			= false;
	public static boolean tha			= false;
	public static boolean tuf			= false;
	public static boolean tufa			= false;
	public static int tux				= 0;
	public static int tuy				= 0;
	// マルチタッチ用
	public static int mtmax				= 10;
	public static int mcx				= 0;	// マルチタッチ中の座標x
	public static int mcy				= 0;	// マルチタッチ中の座標y
	public static int mce				= 0;	// マルチタッチ中の座標ステータス
	/**
	 * These arrays take their length from mtmax when the class initializes; assigning mtmax later
	 * does not resize them.
	 */
	public static int[] mtx				= new int[mtmax];
	public static int[] mty				= new int[mtmax];
	public static int[] mte				= new int[mtmax];
	public static int msx				= 0;
	public static int msy				= 0;
	public static int keymax			= 20;
	/**
	 * Length is keymax + 1, 21 by default; like keyh below, it is sized once at class
	 * initialization.
	 */
	public static int[] keyd			= new int[keymax + 1];
	public static int keyhmax			= 20;
	public static int[] keyh			= new int[keyhmax];
	public static int keyhrp			= 0;
	public static int keyhwp			= 0;
	public static int drawfct			= 0;
	public static int runfct 			= 0;
	public static boolean backf			= false;
	public static boolean backfa		= false;
	public static boolean backlf		= false;
	public static boolean backlfa		= false;
	public static boolean sleepf		= false;
	public static boolean sleepfa		= false;
	public static boolean backdefault	= false;
	public static boolean dfskpfg		= false;	// 部分描画スキップ判定フラグ
	public static boolean lcdupdatefg	= false;	// 画面サイズ更新
	public static boolean lcdchangefg	= false;	// 画面リサイズ中
	public static boolean lcdreloadfg	= false;	// リソースリロード
	/**
	 * At 0 or below, playBGM does nothing and playSE drops the effect; vib_se at 0 or below makes
	 * the vibration worker discard requests, and it idles longer when vib_se is exactly 0.
	 */
	public static int vol_bgm			= 1;
	public static int vol_se			= 1;
	public static int vib_se			= 1;
	public static int cv_scale			= 1;
	public static LocalINI ini			= null;
	/**
	 * While this is null, the vibration worker discards every request.
	 */
	public static Vibrator vib			= null;
	public static String[] debugmsg		= null;
	// 画面サイズのゲーム中の値を保持
	public static int LCD_XSIZE			= 0;
	public static int LCD_YSIZE			= 0;
	public static int CV_XSIZE			= 0;
	public static int CV_YSIZE			= 0;
	public static int XOFS				= 0;
	public static int YOFS				= 0;
	/**
	 * These have no initializer, so both start at 0.0f until assigned.
	 */
	public static float XSCALE;
	public static float YSCALE;
	
}
