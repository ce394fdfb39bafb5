package com.jaltaren.nvshenyichu;

/**
 * Downloads the service's file away from the main thread.
 */
public class DownloadThread extends Thread {

	private DownloadApkService service;

	public DownloadThread(DownloadApkService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.downloadFile(service.downloadUrl);
	}

}
