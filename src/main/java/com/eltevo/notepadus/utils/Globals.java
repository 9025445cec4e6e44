/*
 * Holds the int codes for style, typeface, alignment and theme that Store uses as defaults, along
 * with a shared date pattern and a mutable page count.
 */
package com.eltevo.notepadus.utils;

import java.text.SimpleDateFormat;

public class Globals {

	public static final int NORMAL = 1;
	public static final int BOLD = 2;

	public static final int SERIF = 1;
	public static final int SANS = 2;

	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int CENTER = 3;

	public static final int WHITE = 1;
	public static final int BLACK = 2;
	
	/**
	 * The +0000 is literal text in the pattern, so formatting prints local time followed by that
	 * suffix without converting to UTC.
	 */
	public static final SimpleDateFormat dateFormater = new SimpleDateFormat(
	"E, dd MMM yyyy kk:mm:ss +0000");
	
	public static final int RECT_HEIGHT = 120;
	public static int TOTAL_PAGES = 20;
	
}
