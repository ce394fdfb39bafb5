/*
 * Turns the download's codes into actions on the service. Progress passes arg1 to its
 * notification. Finish clears notification 0 and opens the system installer on the saved APK.
 * Failure shows a toast. Both finish and failure then stop the service.
 */
package com.jaltaren.nvshenyichu;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * Takes the download's messages on the main thread: 1 progress, 2 finished, -1 failed.
 */
public class DownloadHandler extends Handler {

	private DownloadApkService service;

	public DownloadHandler(DownloadApkService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			service.updateNotification(msg.arg1);
			break;
		case 2:
			service.notificationManager.cancel(0);
			// hands the saved file to the system installer
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "NightMan.apk")),
					"application/vnd.android.package-archive");
			// This flag is needed because the start comes from a service, which has no task of its
			// own to hold the installer screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
			service.stopSelf();
			break;
		case -1:
			Toast.makeText(service, "下载失败", Toast.LENGTH_LONG).show();
			service.stopSelf();
			break;
		}
	}

}
