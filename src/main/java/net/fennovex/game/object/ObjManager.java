/*
 * Keeps a fixed array of GameObject slots that addObject fills through CreateObject. CreateObject
 * maps codes 1 and 2 to the two button classes and stamps objid. startObject restarts a slot
 * holding the requested objid that is not alive. runf and drawf visit live objects in slot order,
 * and runf acts on each object's return code to kill it, delete it or end the pass.
 */
package net.fennovex.game.object;

import android.graphics.Canvas;

import net.fennovex.game.GameObject;

public class ObjManager {
	public final static int OB_BUTTON=1;
	public final static int OB_BUTTONI=2;
	public int max;
	public GameObject[] list;
	
	public static GameObject CreateObject(int num){
		GameObject ret;
		switch(num){
		case OB_BUTTON: ret = new O01_Button(); break;
		case OB_BUTTONI: ret = new O02_ButtonImg(); break;
		// An unknown code yields null, so addObject stores null in the free slot and returns null,
		// and the slot stays free.
		default:ret=null;
		}
		if(ret!=null) ret.objid=num;
		return ret;
	}
	public ObjManager(int vmax){
		max=vmax;
		list = new GameObject[max];
		for(int i=0;i<max;i++) list[i]=null;
	}
	public void AllReset(){
		// Drops every object without calling stop, unlike AllStop.
		for(int i=0;i<max;i++) list[i]=null;
	}
	public void AllStop(){
		for(int i=0;i<max;i++)
			if(list[i]!=null && list[i].alive)
				list[i].stop();
	}
	public GameObject addObject(int num){
		GameObject ret=null;
		for(int i=0;i<max;i++){
			// The first empty slot wins; null is returned when all max slots are taken.
			if(list[i]==null){
				list[i]= ObjManager.CreateObject(num);
				ret = list[i];
				break;
			}
		}
		return ret;
	}
	public GameObject addObject(int num,int index){
		GameObject ret=null;
		// An index out of range, or a slot that is already occupied, gives null and leaves the
		// slot untouched.
		if( index<max && index>=0){
			if(list[index]==null){
				list[index] = ObjManager.CreateObject(num);
				ret = list[index];
			}
		}
		return ret;
	}		
	public GameObject startObject(int objnum,int sx,int sy){
		GameObject ret=null;
		for(int i=0;i<max;i++){
			// Only slots that are not alive are reused; for example, with two O01_Button slots of
			// which one is alive, the other one is started.
			if(list[i]!=null && list[i].objid==objnum && !list[i].alive){
				list[i].start(sx,sy);
				ret = list[i];
				break;
			}
		}
		return ret;
	}
	public GameObject startObject(int objnum,int index,int sx,int sy){
		GameObject ret=null;
		if( index<max && index>=0 ){
			if(list[index]!=null && list[index].objid==objnum && !list[index].alive){
				list[index].start(sx,sy);
				ret = list[index];
			}
		}
		return ret;
	}
	public int countObject(){
		int ct=0;
		for(int i=0;i<max;i++)if(list[i]!=null) ct++;
		return ct;
	}
	public int countAlive(){
		int ct=0;
		for(int i=0;i<max;i++)if(list[i]!=null && list[i].alive) ct++;
		return ct;
	}
	// オブジェクトを動かす run's
	public void runf(){
		for(int i=0;i<max;i++){
			if(list[i]!=null && list[i].alive){
				int ret = list[i].runf();
				// Return 1 marks the object dead but keeps its slot for startObject, 2 frees the
				// slot, 3 ends this pass so later slots skip this call, and other values change
				// nothing.
				if(ret==1)// 死んだ
					list[i].alive=false;
				if(ret==2) // 削除
				 list[i] = null;
				if(ret==3) break;// 以降のオブジェクトは動かさない
			}
		}
	}
	public void drawf(Canvas cv){
		for(int i=0;i<max;i++){
			if(list[i]!=null && list[i].alive){
				// save and restore around each drawf keep one object's canvas transform or clip
				// from reaching the next.
				cv.save();
				list[i].drawf(cv);
				cv.restore();
			}
		}
	}
}
