/*
 * Downloads an APK from the "url" extra on a background thread and saves it to external storage in
 * 1 KB chunks. After each chunk it posts the percent so far to a handler with what-code 1, posts 2
 * when the download ends and -1 on any exception. onCreate must run before onStart so the
 * notification manager and first-notification flag are set before the thread starts.
 * updateNotification reposts the ongoing progress notification only when the percent rises, and
 * cancels it above 99.
 */
package com.jaltaren.nvshenyichu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadApkService extends Service {
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate() {
		super.onCreate();
		firstNotification=true;//位于通知栏的第一次通知标识
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		MobclickAgent.onEvent(this, "file_download");
	}

	/**
	 * An empty or missing "url" extra stops the service at once; otherwise a new thread does the
	 * download, and any exception while starting it also stops the service.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		this.downloadUrl =intent.getStringExtra("url");
		try{
			if (this.downloadUrl == null||downloadUrl.length() == 0){
				stopSelf();
			}else{
				new DownloadThread(this).start();
			}
		}catch(Exception e){
			stopSelf();
		}
	}
	private void sendMessage(int what, int arg1) {
		Message message = new Message();
		message.what = what;
		message.arg1 = arg1;
		handler.sendMessage(message);
	}

	/**
	 * Each percent is shown at most once, because a value that does not exceed lastProgress is
	 * skipped; above 99 the notification with id 0 is cancelled instead.
	 */
	protected final void updateNotification(int progress) {
		if (progress > 99) {
			notificationManager.cancel(0);
			return;
		}
		if (progress > lastProgress) {
			Intent intent = new Intent(this, getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			Notification notification = new Notification(R.drawable.ic_launcher, "正在下载文件……", System.currentTimeMillis());
	        // Sound and vibration play only on the first posted update and near the end, e.g. at
	        // 98 or 99.
	        if(firstNotification||progress>97){
	        	notification.defaults |= Notification.DEFAULT_SOUND;
	        	notification.defaults |= Notification.DEFAULT_VIBRATE;
	        }         
	        notification.flags |= Notification.FLAG_ONGOING_EVENT;
	        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_notification);
			remoteViews.setTextViewText(R.id.progress_text, "正在下载文件,当前进度：" + progress + "% ");
			remoteViews.setProgressBar(R.id.progress_bar, 100, progress, false);
			notification.contentView = remoteViews;
			notification.contentIntent = pendingIntent;
			notificationManager.notify(0, notification);
			this.firstNotification = false;
			this.lastProgress=progress;
		}
	}
	
	public final void downloadFile(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			FileOutputStream out = null;
			HttpEntity entity = response.getEntity();
			// Kept as float so the percent is computed in floating point, e.g. 512 of 2048 bytes
			// gives 25.
			float length = entity.getContentLength();
			InputStream in = entity.getContent();
			if (in != null) {
				// Every download writes to the same file name in the external storage root,
				// replacing any earlier copy.
				File file = new File(Environment.getExternalStorageDirectory(), "NightMan.apk");
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				float downloaded = 0;
				while (true) {
					int count = in.read(buffer);
					if (count == -1) {
						break;
					}
					out.write(buffer, 0, count);
					downloaded += count;
					// 1: progress update
					sendMessage(1, (int) (100F * downloaded / length));

				}
			}
			// 2: download finished
			sendMessage(2, 0);
			out.flush();
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
			// -1: download failed
			sendMessage(-1, 0);
		}
	}
	
	/**
	 * Starts at 0, so a first reported 0% posts no notification.
	 */
	private int lastProgress = 0;
	private boolean firstNotification = false;
	String downloadUrl = null;
	NotificationManager notificationManager;
	private Handler handler = new DownloadHandler(this);
}
