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
	
	public IBinder onBind(Intent paramIntent) {
		return null;
	}
	public void onCreate() {
		super.onCreate();
		firstNotification=true;//位于通知栏的第一次通知标识
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		MobclickAgent.onEvent(this, "file_download");
	}

	public void onStart(Intent paramIntent, int paramInt) {
		super.onStart(paramIntent, paramInt);
		this.downloadUrl =paramIntent.getStringExtra("url");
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
		Message localMessage = new Message();
		localMessage.what = what;
		localMessage.arg1 = arg1;
		DownloadApkService.this.handler.sendMessage(localMessage);
	}

	protected final void updateNotification(int progress) {
		if (progress > 99) {
			notificationManager.cancel(0);
			return;
		}
		if (progress > lastProgress) {
			Intent localIntent = new Intent(this, getClass());
			localIntent.addFlags(0x20000000);
			PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, localIntent, 0);
			Notification localNotification = new Notification(R.drawable.ic_launcher, "正在下载文件……", System.currentTimeMillis());
	        if(firstNotification||progress>97){
	        	localNotification.defaults = Notification.DEFAULT_SOUND | localNotification.defaults;
	        	localNotification.defaults = Notification.DEFAULT_VIBRATE | localNotification.defaults;
	        }         
	        localNotification.flags = Notification.FLAG_ONGOING_EVENT | localNotification.flags;
	        RemoteViews localRemoteViews = new RemoteViews(getPackageName(), R.layout.download_notification);
			localRemoteViews.setTextViewText(R.id.progress_text, "正在下载文件,当前进度：" + progress + "% ");
			localRemoteViews.setProgressBar(R.id.progress_bar, 100, progress, false);
			localNotification.contentView = localRemoteViews;
			localNotification.contentIntent = localPendingIntent;
			notificationManager.notify(0, localNotification);
			this.firstNotification = false;
			this.lastProgress=progress;
		}
	}
	
	public final void downloadFile(String paramString) {
		HttpClient localDefaultHttpClient = new DefaultHttpClient();
		HttpGet localHttpGet = new HttpGet(paramString);
		try {
			HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpGet);
			FileOutputStream localFileOutputStream = null;
			HttpEntity localHttpEntity = localHttpResponse.getEntity();
			float f = (float) localHttpEntity.getContentLength();
			InputStream localInputStream = localHttpEntity.getContent();
			if (localInputStream != null) {
				File localFile = new File(Environment.getExternalStorageDirectory(), "NightMan.apk");
				localFileOutputStream = new FileOutputStream(localFile);
				byte[] arrayOfByte = new byte[1024];
				float i = 0F;
				while (true) {
					int j = localInputStream.read(arrayOfByte);
					if (j == -1) {
						break;
					}
					localFileOutputStream.write(arrayOfByte, 0, j);
					i += j;
					// 1: progress update
					sendMessage(1, (int) (100F * i / f));

				}
			}
			// 2: download finished
			sendMessage(2, 0);
			localFileOutputStream.flush();
			if (localFileOutputStream != null) {
				localFileOutputStream.close();
			}
		} catch (Exception localException) {
			// -1: download failed
			sendMessage(-1, 0);
		}
	}
	
	private int lastProgress = 0;
	private boolean firstNotification = false;
	String downloadUrl = null;
	NotificationManager notificationManager;
	private Handler handler = new DownloadHandler(this);
}
