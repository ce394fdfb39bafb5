/*
 * Stand-in for Baidu's app union SDK, which no registry serves: only the calls the app makes.
 * There is no app list service here, so the list is a toast that says so.
 */
package com.baidu.ops.appunion.sdk;

import android.content.Context;
import android.widget.Toast;

public class AppUnionSDK {

	private static AppUnionSDK instance;
	private Context context;

	public static AppUnionSDK getInstance(Context context) {
		if (instance == null) {
			instance = new AppUnionSDK();
		}
		instance.context = context;
		return instance;
	}

	public void initSdk() {
	}

	public void showAppList() {
		Toast.makeText(context, "应用推荐：此处无应用列表服务", Toast.LENGTH_LONG).show();
	}

	public void quitSdk() {
	}

}
