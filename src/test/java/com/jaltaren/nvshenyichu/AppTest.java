/*
 * Drives the app's screens under Robolectric: activities are built from intents, and the main
 * looper is idled by set amounts of time so delayed and posted work runs. Started screens, toasts,
 * dialogs and notifications are then read back through shadows. Background work is awaited by
 * sleeping in short steps and idling the looper between them, in capped loops. The download test
 * serves its file from a local HTTP server, and the pull test feeds raw touch events to a
 * PullToRefreshListView.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jaltaren.taonvzhuang.utils.AnimationUtil;
import com.jaltaren.taonvzhuang.utils.Constants;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase;
import com.jaltaren.taonvzhuang.view.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import shopstub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch, the tabs, the more screen, web pages, the APK download and the pull rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startShop() {
		ShopServer.start();
	}

	/** Waits for the next activity that the app starts, running the main looper meanwhile. */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// Polls up to 500 rounds of 10 ms, about five seconds, before giving up with null. Idling
		// the looper each round lets results posted from background threads run and start their
		// screens.
		for (int i = 0; i < 500; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	private static Activity launch(Intent intent) {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		// 1500 ms carries the clock past the welcome delay, which the first test places between
		// 1400 and 1500 ms.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		return welcome;
	}

	@Test
	public void launchShowsWelcomeThenOpensTabs() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TextView splash = (TextView) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(context.getString(R.string.app_name), splash.getText().toString());
		// Nothing is started at 1400 ms, and the tabs are started after 100 ms more, so the
		// welcome screen waits longer than 1400 ms and no more than 1500 ms.
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(TabMainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals("网络已经打开", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// A second welcome screen, finished at once, is idled past the delay. The toast count
		// staying equal shows its network check never ran.
		int toasts = ShadowToast.shownToastCount();
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.finish();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals("Back during the welcome checks nothing", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void pushClickOpensItsPageOnlyWithUrl() throws Exception {
		// A push click arrives as custom content holding JSON, and its url, title, type and id are
		// expected as extras on the page started from it.
		Intent push = new Intent(context, WelcomeActivity.class).putExtra(XGPushManager.CUSTOM_CONTENT,
				"{\"url\":\"http://m.shop.example/topic/summer.html\",\"title\":\"夏季\",\"type\":1,\"id\":\"7\"}");
		Activity welcome = launch(push);
		Intent page = nextStarted(welcome);
		// One push with a url starts both the tabs and the page.
		assertEquals(TabMainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.shop.example/topic/summer.html", page.getStringExtra("url"));
		assertEquals("夏季", page.getStringExtra("title"));
		assertEquals(1, page.getIntExtra("type", 0));
		assertEquals("7", page.getStringExtra("id"));

		// Without a url in the content, only the tabs are started.
		welcome = launch(push.putExtra(XGPushManager.CUSTOM_CONTENT, "{\"title\":\"夏季\"}"));
		assertEquals(TabMainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void noNetworkOffersSettingsOrCloses() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored after the offline part.
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Activity welcome = controller.get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button opens the wireless settings and leaves the welcome screen open for
		// the return.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
		assertFalse(welcome.isFinishing());
		// Stopping, restoring the network and restarting plays out a return from the settings;
		// with a network now present, the tabs are opened.
		controller.pause().stop();
		shadowOf(manager).setActiveNetworkInfo(network);
		controller.restart().start().resume();
		assertEquals("back from the settings with a network", TabMainActivity.class.getName(),
				nextStarted(welcome).getComponent().getClassName());
		shadowOf(manager).setActiveNetworkInfo(null);

		// With the network still off, the neutral button closes the screen and starts nothing.
		welcome = launch(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void tabsEmbedTheirScreensAndApplyTheRecordedTransition() throws Exception {
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		String[] labels = { "推荐", "单品", "逛一逛", "更多" };
		assertEquals(labels.length, host.getTabWidget().getTabCount());
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) host.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(labels[i], label.getText().toString());
		}
		MainFragment home = (MainFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		// The first tab's fragment gets Constants.DAPEI_NEW_URL as its url argument and is on
		// screen.
		assertEquals(Constants.DAPEI_NEW_URL, home.getArguments().getString("url"));
		assertTrue(home.getView().isShown());

		Class<?>[] children = { DanPingActivity.class, GuangYiGuangActivity.class, GengDuoActivity.class };
		for (int i = 0; i < children.length; i++) {
			host.setCurrentTab(i + 1);
			ShadowLooper.idleMainLooper();
			assertEquals(children[i], child(host).getClass());
		}
		// The loop leaves the last tab current, so this clicks its dingdan entry. The start goes
		// through TabMainActivity.startActivityFromChild, which puts the recorded push-left
		// animations on the parent and then resets AnimationUtil to 0.
		child(host).findViewById(R.id.dingdan).performClick();
		assertEquals(WebViewActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
		assertEquals(R.anim.push_left_in, shadowOf(tabs).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.push_left_out, shadowOf(tabs).getPendingTransitionExitAnimationResourceId());
		assertEquals(0, AnimationUtil.ANIM_IN);
		assertEquals(0, AnimationUtil.ANIM_OUT);
	}

	private static Activity child(TabHost host) {
		// An embedded activity's views carry that activity as their context, so the first view in
		// the current tab's content frame leads back to it.
		return (Activity) ((ViewGroup) host.getCurrentView().findViewById(android.R.id.content)).getChildAt(0).getContext();
	}

	@Test
	public void moreScreenRunsEachEntry() throws Exception {
		// Four entries answer with a toast, checked by their text. The other three open a web page
		// whose url and title are matched by index in the arrays below.
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		Activity more = child(host);
		more.findViewById(R.id.qingchu).performClick();
		assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.gengxin).performClick();
		assertEquals("已是最新版本了", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.yijian).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("意见反馈"));
		more.findViewById(R.id.tuijian).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用推荐"));
		int[] entries = { R.id.dingdan, R.id.dizhi, R.id.img_top };
		String[] urls = { Constants.DINGDAN_URL, Constants.GOUWUCHE_URL, Constants.DENGLU_URL };
		String[] titles = { "订单", "购物车", "登录" };
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			Intent page = nextStarted(tabs);
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("url"));
			assertEquals(titles[i], page.getStringExtra("title"));
		}
	}

	@Test
	public void webPageShowsTitleLoadsUrlAndGoesBack() {
		Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", "http://m.shop.example/item/1.html")
				.putExtra("title", "商品详情");
		Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("商品详情", ((TextView) page.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("http://m.shop.example/item/1.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		page.findViewById(R.id.back_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void downloadSavesApkShowsProgressAndInstalls() throws Exception {
		// The file is five thousand zero bytes, served from a loopback server on a port the system
		// picks because port 0 is asked for.
		final byte[] apk = new byte[5000];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			File saved = new File(Environment.getExternalStorageDirectory(), "NightMan.apk");
			DownloadApkService service = download("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
			// The service writes on its own thread, so the test polls the file size until all 5000
			// bytes are there. The short sleep after that lets the last messages reach the main
			// queue.
			while (saved.length() < apk.length) {
				Thread.sleep(10);
			}
			Thread.sleep(100);
			NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Runs one queued task at a time, at most ten, until a notification appears, so the
			// progress message is seen before the finish message clears it.
			for (int i = 0; i < 10 && shadowOf(notifications).size() == 0; i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertNotNull(shadowOf(notifications).getNotification(0).contentView);
			// Running the rest handles the finish message: the service stops itself, notification
			// 0 is gone, and the installer intent points at the saved file with the APK type.
			ShadowLooper.idleMainLooper();
			assertTrue(shadowOf(service).isStoppedBySelf());
			assertEquals(0, shadowOf(notifications).size());
			Intent install = shadowOf(service).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(saved.getAbsolutePath(), install.getData().getPath());
			assertEquals("application/vnd.android.package-archive", install.getType());

			// Stopping the server leaves its port closed, so a second download from it fails to
			// connect and ends with the failure toast. The loop gives the service about five
			// seconds to stop.
			int closedPort = server.getAddress().getPort();
			server.stop(0);
			service = download("http://127.0.0.1:" + closedPort + "/app.apk");
			for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	private static DownloadApkService download(String url) {
		ServiceController<DownloadApkService> controller = Robolectric.buildService(DownloadApkService.class,
				new Intent().putExtra("url", url));
		// create, then onStartCommand with flags 0 and start id 1, gives the service the intent
		// holding the url extra.
		return controller.create().startCommand(0, 1).get();
	}

	/** Pulls by dy pixels from the middle of the view, and holds still before letting go: no fling. */
	private static void pull(View view, int dy) {
		// The touch starts at y 240 and moves 200 pixels at 100 ms, well past the touch slop. The
		// release comes 500 ms later at the same point, so the gesture has no speed left to fling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 240, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 240 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 100, 240 + dy, 0));
	}

	@Test
	public void pullRefreshesDownAtTopAndUpAtEndOnlyInBoth() {
		PullToRefreshListView view = new PullToRefreshListView(context, null);
		String[] rows = new String[50];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "row " + i;
		}
		// Fifty rows are more than the screen holds, so the list has a real top and a real end to
		// pull from.
		view.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		final int[] calls = new int[2];
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[0]++;
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[1]++;
			}
		});
		// Attaching the view to an activity lets it lay out, so the visible positions and child
		// bounds that isAtTop and isAtEnd read are real.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		ShadowLooper.idleMainLooper();
		pull(view, 200);
		// This second pull is ignored, because the first one left mRefreshing set and
		// onRefreshComplete has not run yet.
		pull(view, 200);
		assertEquals("once until complete", 1, calls[0]);
		view.onRefreshComplete();
		// With row 10 at the top, the first visible position is not 0, so a pull down is not at
		// the top.
		scrollTo(view, 10);
		pull(view, 200);
		assertEquals("only at the top", 1, calls[0]);
		// At the last row, a pull up still does nothing while the mode is PULL_FROM_START.
		scrollTo(view, rows.length - 1);
		pull(view, -200);
		assertEquals("only in BOTH", 0, calls[1]);
		view.setMode(PullToRefreshBase.Mode.BOTH);
		// In BOTH mode the end check still applies: from row 10, the last visible position is not
		// 49.
		scrollTo(view, 10);
		pull(view, -200);
		assertEquals("only at the end", 0, calls[1]);
		scrollTo(view, rows.length - 1);
		pull(view, -200);
		assertEquals(1, calls[1]);
	}

	private static void scrollTo(PullToRefreshListView view, int row) {
		view.getRefreshableView().setSelection(row);
		ShadowLooper.idleMainLooper();
	}

}
