/*
 * Plays sound effects through a SoundPool, background music through a MediaPlayer, and queued
 * vibrations, all from static state. boot must run first: it creates the pool and slot tables once
 * and starts two worker threads. playSE only enqueues into a 32-slot ring buffer guarded by the
 * synchronized request method; the first worker polls that buffer, calls SoundPool.play and
 * records the stream id per sound number. vrequest feeds a second ring buffer, which the other
 * worker turns into vibrations or pauses. DestroyThread enqueues marker entries that make both
 * workers exit and clear their thread fields.
 */
package net.fennovex.game.data;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import net.fennovex.game.API4MoreOnly;
import net.fennovex.game.T;

public class GS {
	private static Resources res = null;
	private static Context ctx = null;
	static int[] setable;
	static int[] streamtable;
	static MediaPlayer mediaPlayer = null;
	static boolean mp_loop = false;
	static boolean mp_play = false;
	static SoundPool soundPool = null;
	static int requestMax = 32;
	static int requestAddPos = 0;	// リクエスト追加場所
	static int requestEndPos = 0;	// リクエスト取り出し場所
	static int[] requestSounds = new int[requestMax];
	static float[] requestLeftVolumes = new float[requestMax];
	static float[] requestRightVolumes = new float[requestMax];
	static int[] requestLoops = new int[requestMax];
	static float[] requestRates = new float[requestMax];
	static Thread thread = null;
	static Thread threadv = null;	// バイブレーション用スレッド
	
	static int vibrationRequestMax = 32;
	static int vibrationAddPos = 0;	// リクエスト追加場所
	static int vibrationEndPos = 0;	// リクエスト取り出し場所
	static int[] vibrationRequests = new int[requestMax];
	
	/**
	 * Only the first call creates the pool, tables and threads; later calls just replace res and
	 * ctx, so their semaxpool is ignored.
	 */
	public static void boot(Context context, Resources res0, int semaxpool)
	{
		res = res0;
		ctx = context;
		if(soundPool == null)
		{
			if( Build.VERSION.SDK != null && (
				Build.VERSION.SDK.compareTo("1") == 0 ||
				Build.VERSION.SDK.compareTo("2") == 0 ||
				Build.VERSION.SDK.compareTo("3") == 0 ||
				Build.VERSION.SDK.compareTo("4") == 0))
			{
				soundPool = new SoundPool(semaxpool, AudioManager.STREAM_MUSIC, 0);
			}
			else
			{
				soundPool = API4MoreOnly.SoundPoolBoot(semaxpool);
			}
			// Slot table maps game sound numbers to SoundPool ids, and the stream table to the stream
			// each last played, so soundnum must be below semaxpool.
			setable = new int[semaxpool];
			streamtable = new int[semaxpool];
			mp_play = false;
			WakeUpThread();
		}
	}
	
	public static void WakeUpThread()
	{
		if(thread == null)
		{
			thread = new Thread(new GSThread());
			thread.start();
			// Priority is set after start; 1 is Thread.MIN_PRIORITY, the lowest, for both polling
			// workers.
			thread.setPriority(1);
			threadv = new Thread(new GSThread2());
			threadv.start();
			threadv.setPriority(1);
		}
	}
	
	public static void DestroyThread()
	{
		if(thread != null)
		{
			// A sound number of -1 and a vibration of -32768 are the stop markers each worker
			// checks for; the workers null thread and threadv themselves, so WakeUpThread can
			// start new ones only after the sound worker has consumed its marker.
			request(1, -1, 0, 0, 0, 0);
			vrequest(1, -32768);
		}
	}
	
	// mode
	// 0	次の値、なければ-1
	// 1	requestに追加
	synchronized public static int request(int mode, int val, float vl, float vr, int lp, float rate)
	{
		// One lock covers both modes, so game and worker threads never move the positions at the
		// same time; mode 0 returns the slot index, and the caller then reads that entry from the
		// parallel arrays. For example, with add at 3 and end at 1 it returns 1 and moves end to
		// 2; positions wrap from 31 back to 0.
		int ret = 0;
		switch(mode)
		{
			case 0:
				if(requestAddPos == requestEndPos)
				{
					return -1;
				}
				ret = requestEndPos;
				requestEndPos = requestEndPos + 1;
				if(requestEndPos >= requestMax)
				{
					requestEndPos = 0;
				}
				break;
				
			case 1:
				requestSounds[requestAddPos] = val;
				requestLeftVolumes[requestAddPos] = vl;
				requestRightVolumes[requestAddPos] = vr;
				requestLoops[requestAddPos] = lp;
				requestRates[requestAddPos] = rate;
				requestAddPos = requestAddPos + 1;
				if(requestAddPos >= requestMax)
				{
					requestAddPos = 0;
				}
				break;
		}
		return ret;
	}
	
	// mode
	// 0	次の値、なければ-1
	// 1	requestに追加
	// 2	requestに追加(逆値)
	synchronized public static int vrequest(int mode, int val)
	{
		// Same ring scheme as request; mode 2 stores the negated value, which the vibration worker
		// treats as a pause, so vrequest(2, 80) queues -80, a pause of 80 with no vibration.
		int ret = 0;
		switch(mode)
		{
			case 0:
				if(vibrationAddPos == vibrationEndPos)
				{
					return -1;
				}
				ret = vibrationEndPos;
				vibrationEndPos = vibrationEndPos + 1;
				if(vibrationEndPos >= vibrationRequestMax)
				{
					vibrationEndPos = 0;
				}
				break;
				
			case 1:
				vibrationRequests[vibrationAddPos] = val;
				vibrationAddPos = vibrationAddPos + 1;
				if(vibrationAddPos >= vibrationRequestMax)
				{
					vibrationAddPos = 0;
				}
				break;
				
			case 2:
				vibrationRequests[vibrationAddPos] = -val;
				vibrationAddPos = vibrationAddPos + 1;
				if(vibrationAddPos >= vibrationRequestMax)
				{
					vibrationAddPos = 0;
				}
				break;
		}
		return ret;
	}
	
	public static void addSE(int soundnum, int resnum)
	{
		// The id that SoundPool.load returns is what GSThread later passes to play for this sound
		// number.
		if(res != null) setable[soundnum] = soundPool.load(ctx, resnum, 1);
	}
	
	public static void delSE(int soundnum)
	{
		if(res != null) soundPool.unload(setable[soundnum]);
	}
	
	public static void playSE(int soundnum, float vl, float vr, int lp, float rate)
	{
		// With vol_se at 0 or below the effect is dropped, not queued for later.
		if(GV.vol_se <= 0 || res == null) return;
		request(1, soundnum, vl, vr, lp, rate);
	}
	
	public static void playSE(int soundnum)
	{
		if(res == null) return;
		// Defaults: full volume on both sides, no loop, rate 1.
		playSE(soundnum, 1.0f, 1.0f, 0, 1.0f);
	}
	
	public static void playSE(int soundnum, float v, float rate)
	{
		if(res == null) return;
		playSE(soundnum, v, v, 0, rate);
	}
	
	public static void stopSE(int soundnum)
	{
		if(res == null) return;
		// Stops only the stream started most recently for this sound number, as recorded by
		// GSThread.
		soundPool.stop(streamtable[soundnum]);
	}
	
	public static void loadBGM(int resnum, boolean lp)
	{
		// Releases any previous player first, so only one MediaPlayer is held at a time.
		delBGM();
		mediaPlayer = MediaPlayer.create(ctx, resnum);
		mediaPlayer.setLooping(lp);
		mp_loop = lp;
	}
	
	public static void playBGM()
	{
		if(GV.vol_bgm <= 0 || mediaPlayer == null) return;
		mediaPlayer.start();
		mp_play = true;
	}
	
	public static void pauseBGM()
	{
		if(mediaPlayer == null) return;
		// Leaves mp_play true, so restartBGM can resume a paused looping track; stopBGM and delBGM
		// clear it.
		mediaPlayer.pause();
	}
	
	public static void stopBGM()
	{
		if(mediaPlayer == null) return;
		mediaPlayer.stop();
		mp_play = false;
	}
	
	public static void delBGM()
	{
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			mp_play = false;
		}
	}
	
	public static void restartBGM()
	{
		if(mp_loop == true && mp_play == true) GS.playBGM();
	}
	
	public static class GSThread implements Runnable
	{
		public void run()
		{
			int rv;
			while(true)
			{
				rv = request(0, 0, 0, 0, 0, 0);
				// When the queue is empty it sleeps 5 and polls again instead of blocking.
				if(rv < 0) { T.Sleep(5); continue; }
				if(requestSounds[rv] == -1) { thread = null; Log.d("APPLOG", "Thread GS1 END"); return; }
				streamtable[requestSounds[rv]] = soundPool.play(setable[requestSounds[rv]], requestLeftVolumes[rv], requestRightVolumes[rv], 0, requestLoops[rv], requestRates[rv]);
			}
		}
	}
	
	public static class GSThread2 implements Runnable
	{
		public void run()
		{
			int rv;
			long lv;
			while(true)
			{
				rv = vrequest(0, 0);
				// While vibration is switched off (vib_se exactly 0), it idles an extra 100
				// between polls.
				if(rv < 0) { T.Sleep(5); if(GV.vib_se == 0) T.Sleep(100); continue; }
				if(vibrationRequests[rv] == -32768) { threadv = null; Log.d("APPLOG", "Thread GS2 END"); return; }
				// Requests that arrive while vibration is off or no Vibrator is set are consumed
				// and discarded, not kept for later.
				if(GV.vib_se <= 0 || GV.vib == null) continue;
				if(vibrationRequests[rv] > 0)
				{
					lv = System.currentTimeMillis();
					GV.vib.vibrate(vibrationRequests[rv]);
					// Sleeps out the rest of the vibration so the next request starts after this
					// one ends; for example, a 200 request whose vibrate call took 3 sleeps 197.
					T.Sleep(vibrationRequests[rv] - (int)(System.currentTimeMillis() - lv));
				}
				else
				{
					T.Sleep(-vibrationRequests[rv]);
				}
			}
		}
	}
}
