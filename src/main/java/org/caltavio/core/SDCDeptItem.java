/*
 * Holds one department entry with its level, code and display text, plus a selection flag that
 * always starts false.
 */
package org.caltavio.core;

public class SDCDeptItem {
	public int level;
	public String code;
	public String text;
	public boolean selected;
	public SDCDeptItem(int lvl,String cd,String tx) {
		level = lvl;
		code  = cd;
		text  = tx;
		selected = false;
	}
}
