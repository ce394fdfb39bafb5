/*
 * Builds the main screen's tab host: a fragment fills the first tab, and the other three tabs run
 * whole activities through a LocalActivityManager. This activity drives that manager by passing on
 * its create, resume, pause and destroy calls. Screens started from the embedded activities come
 * back through startActivityFromChild, which applies the transition they recorded.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.jaltaren.taonvzhuang.utils.AnimationUtil;
import com.jaltaren.taonvzhuang.utils.Constants;

/**
 * The main screen: 推荐 shows MainFragment, and 单品, 逛一逛 and 更多 embed their activities as tab
 * children.
 */
public class TabMainActivity extends FragmentActivity {

	private LocalActivityManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(manager);
		// The fragment is added only on a fresh start. After a recreation the fragment manager
		// brings it back by itself, and adding it again would leave two fragments in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, MainFragment.newInstance(Constants.DAPEI_NEW_URL)).commit();
		}
		tabHost.addTab(tabHost.newTabSpec("tuijian").setIndicator("推荐").setContent(R.id.main_fragment));
		tabHost.addTab(tabHost.newTabSpec("danping").setIndicator("单品")
				.setContent(new Intent(this, DanPingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("guangyiguang").setIndicator("逛一逛")
				.setContent(new Intent(this, GuangYiGuangActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("gengduo").setIndicator("更多")
				.setContent(new Intent(this, GengDuoActivity.class)));
	}

	/**
	 * The tab children record their screen transition in AnimationUtil instead of applying it;
	 * it is applied here, where their screens are opened, and cleared.
	 */
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		super.startActivityFromChild(child, intent, requestCode, options);
		// This call must come right after super, because a pending transition applies only to the
		// start it follows.
		overridePendingTransition(AnimationUtil.ANIM_IN, AnimationUtil.ANIM_OUT);
		AnimationUtil.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes on whether this screen is finishing, so the manager knows whether the embedded
		// activities are going away for good.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

}
