/*
 * Splash screen that registers for push and analytics, waits 1500 ms, then checks for an active
 * network. With a network it opens TabMainActivity. If the last start came from a push whose
 * custom content is JSON with a "url", it also opens WebViewActivity with that type, title, id and
 * url, then finishes. Without a network it offers the wireless settings or quits, and onRestart
 * repeats the check after a trip to settings.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

	/**
	 * Refreshed in every onStart and read only when the network check passes, so it reflects the
	 * latest start.
	 */
	private XGPushClickedResult click;
	// Set when the dialog opens the network settings, so that coming back checks the network again.
	private boolean netSetting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_welcome);

		XGPushManager.registerPush(this);

		MobclickAgent.updateOnlineConfig(this);
		final Handler mHandler = new Handler();
		// Shows the welcome layout for 1500 ms before checking the network, unless Back has
		// closed the screen by then.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing())
					NetWorkStatus();
			}
		}, 1500);
	}

	/**
	 * The branch depends only on whether an active network exists; isAvailable only sets the
	 * returned value.
	 */
	private boolean NetWorkStatus() {
		boolean netStatus = true;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {

			netStatus = cwjManager.getActiveNetworkInfo().isAvailable();

			Toast.makeText(WelcomeActivity.this, "网络已经打开", Toast.LENGTH_LONG)
					.show();

			// The worker thread only posts back to the UI thread, so all the navigation below runs
			// on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent it = new Intent();
							it.setClass(WelcomeActivity.this,
									TabMainActivity.class);
							startActivity(it);
							
							if (click != null){
			        			String customContent = click.getCustomContent();
			                	// Malformed JSON is only logged, and then only the main screen
			                	// opens; without "url", the other fields are read and nothing more
			                	// is launched.
			                	if (customContent != null && customContent.length() != 0) {
			                		try {
										JSONObject obj = new JSONObject(customContent);
										Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
										if (!obj.isNull("type")) {
											intent.putExtra("type", obj.getInt("type"));
				                        }

				                        if (!obj.isNull("title")) {
				                        	intent.putExtra("title", obj.getString("title"));
				                        }
				                        if (!obj.isNull("id")){
				                        	intent.putExtra("id", obj.getString("id"));
				                        }
				                		if (!obj.isNull("url")){
				                		    intent.putExtra("url", obj.getString("url"));
				                        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                			startActivity(intent);
				                		}
									} catch (JSONException e) {
										e.printStackTrace();
									}
			                	}
		        			}
							
							// Finishing after the launches keeps Back on the main screen from
							// returning to the splash.
							WelcomeActivity.this.finish();
							WelcomeActivity.this.overridePendingTransition(
									R.anim.hyperspace_in, R.anim.my_scale_action);
						}
					});
				}
			}).start();

		} else {

			AlertDialog.Builder b = new AlertDialog.Builder(
					WelcomeActivity.this)
					.setTitle("没有可用的网络")
					.setMessage("是否对网络进行设置？");

			// Choosing "是" opens the wireless settings and keeps this activity alive, so coming
			// back goes through onRestart.
			b.setPositiveButton("是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent mIntent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							netSetting = true;
							startActivity(mIntent);
						}
					})
					.setNeutralButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Choosing "否" closes the app from the splash screen.
									dialog.cancel();
									WelcomeActivity.this.finish();
								}
							}).show();
		}
		return netStatus;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics library pairs onResume and onPause to measure sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared first, so each trip to settings triggers exactly one new check; if
		// there is still no network, the dialog appears again.
		if (netSetting) {
			netSetting = false;
			NetWorkStatus();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		click = XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}
