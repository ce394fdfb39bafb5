/*
 * Stand-in for Umeng's update SDK, which no registry serves: only the calls the app makes. There
 * is no update service here, so no update is ever found.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
	}

}
