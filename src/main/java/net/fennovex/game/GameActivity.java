/*
 * Hosts the game. onCreate picks a surface view by API level, loads LocalINI settings into GV,
 * starts graphics and sound, then reattaches the scene held in nowevt or starts scene 1.
 * onEventChange swaps scenes. Key presses go into a ring buffer in GV.keyh and a list of held keys
 * in GV.keyd. onResume and onPause wake and sleep the view and the sound thread.
 */
package net.fennovex.game;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import net.fennovex.game.data.GG;
import net.fennovex.game.data.GS;
import net.fennovex.game.data.GV;
import net.fennovex.game.data.LocalINI;
import net.fennovex.game.event.EFF_Test;

public class GameActivity extends Activity {
	GameSurfaceView view;
	/**
	 * nowevt is static, so it outlives a recreated activity and onCreate reattaches it instead of
	 * building a new scene.
	 */
	static GameEvent nowevt = null;
	FrameLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		T.T_init(this);
		T.initKeyDownList();
		
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(T.isAPI10More()){
			view = new GameSurfaceView_api4more(this);
		}
		else{
			view = new GameSurfaceView(this);
		}
		setContentView(view);
		GV.ini = new LocalINI(this);
		// The last slot is a marker. While it is 0, music, sound and vibrate default to 1 and
		// language to 0, and then the marker is set so the defaults apply only once.
		if(LocalINI.d[LocalINI.DATA_LENGTH-1] == 0){
			LocalINI.d[0] = 1;
			LocalINI.d[1] = 1;
			LocalINI.d[2] = 1;
			LocalINI.d[3] = 0;
			LocalINI.d[LocalINI.DATA_LENGTH-1] = 1;
		}
		GV.vol_bgm = LocalINI.d[0];
		GV.vol_se = LocalINI.d[1];
		GV.vib_se = LocalINI.d[2];
		GV.language = LocalINI.d[3];
		
		GG.boot(getResources());
		GS.boot(this,getResources(), GV.SE_MAX);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		GV.vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		//set Intro Scene
		if(nowevt != null) view.changeEventObj(nowevt);
		else onEventChange(1);
	}

	protected void onStart(){
		super.onStart();
	}
	
    protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		view.wakeupView();
		GS.WakeUpThread();
		T.initKeyDownList();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		view.sleepView();
		GS.DestroyThread();
		super.onPause();
	}
	
	protected void onStop(){
		super.onStop();
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}

	public void onEventChange(int evtnum) {
		// The outgoing scene is destroyed before its replacement is built.
		if(nowevt != null) nowevt.destroy();
		nowevt = CreateEvent(evtnum);
		if(nowevt != null) {
			view.changeEventObj(nowevt);
			// create runs after the view holds the new scene.
			nowevt.create();
		}
		else {
			// Only number 1 maps to a scene; any other number yields null and closes the activity.
			finish();
		}
		
	}
	
	public GameEvent CreateEvent(int num) {
		GameEvent evt = null;
		switch(num) {
		case 1:
			evt = new EFF_Test();
			break;
		}
		return evt;
	}
	
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event){
		boolean ret = false;
		
		GV.keyh[GV.keyhwp] = keycode;
		GV.keyhwp++;
		// The write index wraps to 0 on reaching keyhmax.
		if(GV.keyhwp == GV.keyhmax)GV.keyhwp = 0;
		int a;
		// Held keys are packed at the front, with -1 marking a free slot. A repeated press of a
		// listed key stops the loop before it is added twice.
		for(a=0;a<GV.keymax;a++){
			if(GV.keyd[a] == keycode) break;
			if(GV.keyd[a] == -1){
				GV.keyd[a] = keycode;
				break;
			}
		}
		
		switch(keycode){
		case KeyEvent.KEYCODE_BACK:
			if(GV.backdefault) ret = super.onKeyDown(keycode, event);
			else  view.onBackKey(0);
			break;
		default:
			ret = super.onKeyDown(keycode, event);
			break;
		}
		
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keycode, KeyEvent event){
		int a;
		
		// A released key is removed by shifting later entries left, stopping at two -1 entries in
		// a row. For example, [A, B, -1] becomes [B, -1] when A is released.
		for(a=0;a<GV.keymax;a++){
			if(GV.keyd[a] == keycode){
				GV.keyd[a] = GV.keyd[a+1];
				GV.keyd[a+1] = -1;
			}
			if(GV.keyd[a] == -1){
				if(GV.keyd[a+1] == -1) break;
				GV.keyd[a] = GV.keyd[a+1];
				GV.keyd[a+1] = -1;
			}
		}
		
		return super.onKeyUp(keycode, event);
	}

	
}
