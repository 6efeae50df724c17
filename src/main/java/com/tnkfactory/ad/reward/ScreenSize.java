/*
 * Static fields shared by the whole process; each holds 0 until some code assigns it.
 */
package com.tnkfactory.ad.reward;

/** Last measured sizes of the wall and its list. */
public class ScreenSize {
	public static int viewWidth;
	public static int viewHeight;
	public static int listWidth;
	public static int listHeight;
	public static int dividerHeight;
	public static int footerCount;
}
