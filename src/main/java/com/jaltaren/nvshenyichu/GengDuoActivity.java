/*
 * A settings screen in which all rows and the header image route to one onClick switch on view id.
 * Three of these targets open WebViewActivity with a fixed address, a title and type 0; the other
 * rows clear the image caches, check for updates, open feedback or show the recommended-apps list.
 * The app-union SDK is initialized in onCreate before any row can be tapped and quit in onDestroy,
 * bracketing the showAppList call.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.ops.appunion.sdk.AppUnionSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.taonvzhuang.utils.AnimationUtil;
import com.jaltaren.taonvzhuang.utils.Constants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class GengDuoActivity extends Activity implements OnClickListener{
	
	private RelativeLayout qingchu,gengxin,yijian,dingdan,dizhi,tuijian;
	private ImageView img_top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialized before the layout is set, so showAppList works on the first tap; quitSdk in
		// onDestroy pairs with this call.
		AppUnionSDK.getInstance(GengDuoActivity.this).initSdk();//百度联盟
		setContentView(R.layout.gengduo_activity);
		qingchu=(RelativeLayout) findViewById(R.id.qingchu);
		gengxin=(RelativeLayout) findViewById(R.id.gengxin);
		yijian=(RelativeLayout) findViewById(R.id.yijian);
		dingdan=(RelativeLayout) findViewById(R.id.dingdan);
		dizhi=(RelativeLayout) findViewById(R.id.dizhi);
		tuijian=(RelativeLayout) findViewById(R.id.tuijian);
		img_top=(ImageView)findViewById(R.id.img_top);
		qingchu.setOnClickListener(this);
		gengxin.setOnClickListener(this);
		yijian.setOnClickListener(this);
		dingdan.setOnClickListener(this);
		dizhi.setOnClickListener(this);
		tuijian.setOnClickListener(this);
		img_top.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The braces scope intent2 to this case, since the cart case below declares a variable of
		// the same name in the same switch.
		case R.id.img_top: {
			Intent intent2=new Intent(GengDuoActivity.this, WebViewActivity.class);
			intent2.putExtra("url", Constants.DENGLU_URL);
			intent2.putExtra("title", "登录");
			intent2.putExtra("type", 0);
			AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent2);
			break;
		}
		case R.id.qingchu://清除缓存
			// Clears both the disk and the memory caches, so images are downloaded again the next
			// time they are displayed.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			Toast.makeText(GengDuoActivity.this, "缓存清理完成", Toast.LENGTH_LONG).show();
			break;
		case R.id.gengxin://检查更新
			UmengUpdateAgent.forceUpdate(this);
			Toast.makeText(GengDuoActivity.this, "已是最新版本了", Toast.LENGTH_LONG).show();
			break;
		case R.id.yijian://意见反馈
			FeedbackAgent agent = new FeedbackAgent(this);
		    agent.startFeedbackActivity();
			break;
		case R.id.dingdan://我的订单
			Intent intent=new Intent(this, WebViewActivity.class);
			intent.putExtra("url", Constants.DINGDAN_URL);
			intent.putExtra("title", "订单");
			intent.putExtra("type", 0);
			AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
			break;
		case R.id.dizhi://购物车
			Intent intent2=new Intent(this, WebViewActivity.class);
			intent2.putExtra("url", Constants.GOUWUCHE_URL);
			intent2.putExtra("title", "购物车");
			intent2.putExtra("type", 0);
			AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent2);
			break;
		case R.id.tuijian://应用推荐
			AppUnionSDK.getInstance(GengDuoActivity.this).showAppList();//百度一站式应用
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}
	
	@Override
	protected void onDestroy() {
		// Quit before super.onDestroy, matching the init call in onCreate.
		AppUnionSDK.getInstance(GengDuoActivity.this).quitSdk();//百度联盟退出
		super.onDestroy();
	}
}
