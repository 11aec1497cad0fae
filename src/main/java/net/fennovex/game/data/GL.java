/*
 * s(n) returns row n of str in the column that GV.language picks, L_JP or L_EN.
 */
package net.fennovex.game.data;

public class GL {
	public static final int L_JP = 0;
	public static final int L_EN = 1;
	
	public static String[][] str =
	{
		{"日本語","English"}
	};
	
	public static String s(int strnum)
	{
		return str[strnum][GV.language];
	}
}
