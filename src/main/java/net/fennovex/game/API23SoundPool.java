/*
 * Builds a SoundPool with media-usage, music-content audio attributes and at most semaxpool
 * streams. It returns null below Lollipop, so callers need their own fallback there.
 */
package net.fennovex.game;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

@SuppressLint("NewApi")
public class API23SoundPool {
	public static SoundPool boot(int semaxpool) {
		SoundPool ret = null;
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
	    	ret = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(semaxpool).build();
	    }
		return ret;
	}
}
