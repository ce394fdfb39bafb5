package com.jaltaren.taonvzhuang.utils;

/**
 * Holds the current enter and exit animation ids.
 */
public class AnimationUtil {

	/**
	 * Zero means no animation id is set, and clear() restores that state.
	 */
	public static int ANIM_IN = 0;
	public static int ANIM_OUT = 0;

	public static void setLayout(int in, int out) {
		ANIM_IN = in;
		ANIM_OUT = out;
	}

	public static void clear() {
		ANIM_IN = 0;
		ANIM_OUT = 0;
	}

}
