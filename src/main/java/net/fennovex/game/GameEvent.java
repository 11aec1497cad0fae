/*
 * GameActivity.onEventChange destroys the outgoing scene before creating the next.
 */
package net.fennovex.game;

import android.graphics.Canvas;

public interface GameEvent {
	public void create();		//イベント開始時コール
	public int runf();			//毎フレームコール
	public void drawf(Canvas cv);
	public void destroy();		//イベント終了時コール
}
