/*
 * Stand-in for Umeng's feedback SDK, which no registry serves: only the calls the app makes.
 * There is no feedback service here, so the feedback screen is a toast that says so.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "意见反馈：此处无反馈服务", Toast.LENGTH_LONG).show();
	}

}
