/*
 * Stand-in for Tencent's push SDK, which no registry serves: only the calls the app makes. No push
 * server is reached; a notification's click arrives as the starting intent's extra
 * CUSTOM_CONTENT, as the real SDK hands its payload to the activity it opens.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static final String CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

	public static void registerPush(Context context) {
	}

	/**
	 * The click that started this activity, or null when it was not opened from a notification.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent().getStringExtra(CUSTOM_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}

}
