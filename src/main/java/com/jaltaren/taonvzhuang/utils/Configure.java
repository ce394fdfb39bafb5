package com.jaltaren.taonvzhuang.utils;

/**
 * Screen facts read by the layouts; set from the display when the application starts.
 */
public class Configure {

	public static int screenWidth = 0;

}
