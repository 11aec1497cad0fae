/*
 * Decodes drawable resources into bitmaps using the Resources given to boot, returning null until
 * boot has run. On SDK strings "1" to "3" it calls BitmapFactory directly; for any other SDK
 * string, or none, it goes through API4MoreOnly.decodeResourceBMP.
 */
package net.fennovex.game.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import net.fennovex.game.API4MoreOnly;

public class GG
{
	private static Resources res = null;
	
	public static void boot(Resources res0)
	{
		res = res0;
	}
	
	public static Bitmap getBitmap(int resnum)
	{
		if(res == null) return null;
		
		if(	Build.VERSION.SDK != null && (
			Build.VERSION.SDK.compareTo("1") == 0 ||
			Build.VERSION.SDK.compareTo("2") == 0 ||
			Build.VERSION.SDK.compareTo("3") == 0))
		{
			return BitmapFactory.decodeResource(res, resnum);
		}
		else
		{
			return (API4MoreOnly.decodeResourceBMP(res, resnum));
		}
	}
}
