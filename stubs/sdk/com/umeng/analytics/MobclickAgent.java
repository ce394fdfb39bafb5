/*
 * Stand-in for Umeng's analytics SDK, which no registry serves: only the calls the app makes. There
 * is no analytics service here, so nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

}
