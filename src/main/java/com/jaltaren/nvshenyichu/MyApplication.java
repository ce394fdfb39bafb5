package com.jaltaren.nvshenyichu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaltaren.taonvzhuang.utils.Configure;

/**
 * Sets up what every screen uses: the screen width and the image loader.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Configure.screenWidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

}
