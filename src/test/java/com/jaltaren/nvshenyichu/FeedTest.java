/*
 * Checks the feed, details, product, browse, search and list screens against network answers.
 * serve() can replace every answer with one fixed body and records the URLs asked for. Loads run
 * in the background, so settle runs the main looper until the AsyncTask pool has stayed idle for
 * three rounds in a row. Each screen is built through Robolectric and read back through its views,
 * adapters, started intents and toasts.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltaren.taonvzhuang.bean.AdBean;
import com.jaltaren.taonvzhuang.utils.Constants;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 10: the outfit feed and details, products, browse, search and the product list. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Prefix that product page URLs are expected to start with; the tests append the item id, as
	 * in ITEM + "530455".
	 */
	static final String ITEM = "http://cloud.yijia.com/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id=";
	/**
	 * Base list query that the browse and search URLs extend with keyword, cid and price, and the
	 * filter menu with sort, price and start.
	 */
	static final String LIST = "http://jkjby.partner.example/jkjby/view/tmzk_api.php?sort=s";

	private HttpServer feed;
	private String shopPort;
	/**
	 * The server's handler thread writes this list while the test thread reads it, hence a
	 * copy-on-write list.
	 */
	private final List<String> asked = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() {
		ShopServer.start();
	}

	/** Answers every request with body in place of the shop replacement, and notes the URLs asked for. */
	private void serve(final String body) throws Exception {
		feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			// Every path lands in this handler, since the context is registered at the root.
			asked.add(exchange.getRequestURI().toString());
			byte[] b = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, b.length);
			exchange.getResponseBody().write(b);
			exchange.close();
		});
		feed.start();
		// java.net connections read http.proxyPort, so pointing it at this server sends them here.
		// The old value is kept for tearDown to put back.
		shopPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(feed.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		// Only tests that called serve changed the property, so only they restore it.
		if (feed != null) {
			System.setProperty("http.proxyPort", shopPort);
			feed.stop(0);
		}
	}

	/** Runs the main looper until no AsyncTask is at work and, if given, the image shows. */
	private static void settle(ImageView img) throws Exception {
		ThreadPoolExecutor ex = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Each round idles the looper 10 ms and sleeps 10 ms, with 500 rounds at most. Three quiet
		// rounds in a row end the wait, and any busy round sets the count back to 0, so a task
		// queued by a result just handled is still waited for.
		for (int n = 0, quiet = 0; n < 500 && quiet < 3; n++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
			// When an image is given, a round counts as quiet only once the image has a drawable,
			// since image loading can finish after the tasks do.
			quiet = ex.getActiveCount() == 0 && ex.getQueue().isEmpty() && (img == null || img.getDrawable() != null) ? quiet + 1 : 0;
		}
	}

	/** A pull gesture of dy pixels on a PullToRefresh view, then the screen's work. */
	private static void pull(View p, int dy) throws Exception {
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 250, 0));
		// The 200-pixel move is far past the touch slop, so PullToRefreshBase takes the gesture
		// and calls the listener on this move.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 250 + dy, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 250 + dy, 0));
		settle(null);
	}

	private static String started(Activity a, Class<?> screen, String extra) {
		// Takes the next recorded start, asserts its screen class and returns one string extra, so
		// each call consumes one start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i.getStringExtra(extra);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
		// setClass points the caller's bare intent at the screen under test, so tests only need to
		// add extras.
		T a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		settle(null);
		return a;
	}

	private static void offline() {
		// With no active network, Helper.checkConnection returns false.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void outfitFeed() throws Exception {
		ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity a = c.get();
		settle(null);
		PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) a.findViewById(R.id.listView);
		ListView l = p.mRefreshableView;
		// The list holds one header and three rows; row 1 below shows two entries, one in each
		// half.
		assertEquals(1 + 3, l.getCount());
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("碎花连衣裙配小白鞋，夏日出游刚刚好", text(row, R.id.title));
		assertEquals("雪纺裙加一抹口红，约会显气色", text(row, R.id.title2));
		Gallery g = (Gallery) a.findViewById(R.id.focus_gallery);
		// Position 4 of the carousel is an ad whose link is a web page, and clicking it opens that
		// page.
		assertEquals("http://m.shop.example/topic/beauty.html", ((AdBean) g.getItemAtPosition(4)).getLink());
		g.performItemClick(null, 4, g.getItemIdAtPosition(4));
		assertEquals("http://m.shop.example/topic/beauty.html", started(a, WebViewActivity.class, "url"));

		// At the last row a pull up loads the next page and adds two rows. At the top a pull down
		// reloads, leaving the first page's three rows again.
		l.setSelection(l.getCount() - 1);
		settle(null);
		pull(p, -200);
		assertEquals(1 + 5, l.getCount());
		row = l.getAdapter().getView(4, null, l);
		assertEquals("居家日：抱枕、香薰和一盒坚果", text(row, R.id.title));
		row.findViewById(R.id.rl).performClick();
		// Clicking an entry opens the details screen with that entry's feed URL as param.
		assertEquals("http://api2.hichao.com/star?id=8807", started(a, DaPeiDetailsActivity.class, "param"));

		l.setSelection(0);
		settle(null);
		pull(p, 200);
		assertEquals(1 + 3, l.getCount());
		// The loading bar is hidden again once the refresh has finished.
		assertEquals(View.GONE, a.findViewById(R.id.loading_bar).getVisibility());

		MainFragment f = (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		c.pause().stop().destroy();
		// The pending tick is removed first, so a tick seen after 3.1 seconds can only come from a
		// timer still running after destroy.
		f.handler.removeMessages(1);
		Thread.sleep(3100);
		assertFalse("the carousel's timer stops with the screen", f.handler.hasMessages(1));
	}

	@Test
	public void outfitFeedKeepsTheEntryAfterOneWithoutId() throws Exception {
		// Entries are templated from one JSON string, and the second entry has an empty component.
		String outfit = "{\"component\":{\"id\":\"%d\",\"description\":\"d\",\"picUrl\":\"\",\"itemsCount\":\"1\",\"collectionCount\":\"2\"}}";
		serve("{\"data\":{\"flag\":\"4\",\"items\":[" + String.format(outfit, 1) + ",{\"component\":{}},"
				+ String.format(outfit, 3) + "," + String.format(outfit, 4) + "]}}");
		TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		settle(null);
		// Three entries with ids make two rows, of two and one, so the entries after the empty one
		// are kept rather than dropped with it.
		assertEquals(1 + 2, ((PullToRefreshBase<?>) a.findViewById(R.id.listView)).mRefreshableView.getCount());
	}

	@Test
	public void outfitFeedOddRowAndNoNetwork() throws Exception {
		TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// The feed URL with flag=5 replaces the first tab's fragment.
		MainFragment f = MainFragment.newInstance(Constants.DAPEI_NEW_URL + "&flag=5");
		a.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, f).commit();
		settle(null);
		PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) f.getView().findViewById(R.id.listView);
		ListView l = p.mRefreshableView;
		assertEquals(1 + 3, l.getCount());
		// An odd count leaves the last row with one entry. Its second half is INVISIBLE, so it
		// keeps its space, while the full row before it shows both halves.
		assertEquals(View.INVISIBLE, l.getAdapter().getView(3, null, l).findViewById(R.id.rl2).getVisibility());
		assertEquals(View.VISIBLE, l.getAdapter().getView(2, null, l).findViewById(R.id.rl2).getVisibility());
		offline();
		// Offline, a pull changes nothing in the list and still hides the loading bar.
		pull(p, 200);
		assertEquals(1 + 3, l.getCount());
		assertEquals(View.GONE, f.getView().findViewById(R.id.loading_bar).getVisibility());
	}

	@Test
	public void outfitDetails() throws Exception {
		DaPeiDetailsActivity a = open(DaPeiDetailsActivity.class, new Intent().putExtra("param", "http://api2.hichao.com/star?id=8803"));
		ImageView big = (ImageView) a.findViewById(R.id.imgBig);
		// Waits until the big picture has a drawable, not just until the tasks end.
		settle(big);
		assertNotNull(big.getDrawable());
		LinearLayout goods = (LinearLayout) a.findViewById(R.id.linlistGoods);
		// The goods come as three rows; the third hides its item2_linear half with GONE, and the
		// second shows it.
		assertEquals(3, goods.getChildCount());
		View row = goods.getChildAt(0);
		assertEquals("纯棉 T恤 女 短袖", text(row, R.id.item1_source_text));
		assertEquals("￥129.00", text(row, R.id.item2_price));
		assertEquals(View.GONE, goods.getChildAt(2).findViewById(R.id.item2_linear).getVisibility());
		assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById(R.id.item2_linear).getVisibility());
		row.findViewById(R.id.item2_linear).performClick();
		// The item id from the details is appended to ITEM to make the page URL.
		assertEquals(ITEM + "530455", started(a, WebViewActivity.class, "url"));
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void outfitDetailsReadEachItemListOnce() throws Exception {
		serve("{\"data\":{\"picUrl\":\"\",\"items\":[{\"title\":\"上装\",\"itemList\":[{\"component\":"
				+ "{\"sourceTitle\":\"T恤\",\"price\":\"9.90\",\"action\":{\"sourceId\":\"1\"}}}]}]}}");
		DaPeiDetailsActivity a = open(DaPeiDetailsActivity.class, new Intent().putExtra("param", "http://api2.hichao.com/star?id=1"));
		LinearLayout goods = (LinearLayout) a.findViewById(R.id.linlistGoods);
		// One group holding one item gives exactly one row, with the empty second half gone.
		assertEquals(1, goods.getChildCount());
		assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.item2_linear).getVisibility());
	}

	@Test
	public void outfitDetailsFetchFails() throws Exception {
		DaPeiDetailsActivity a = open(DaPeiDetailsActivity.class, new Intent().putExtra("param", "http://api2.hichao.com/star?id=1"));
		// With id 1 the screen ends with no goods rows and the loading bar hidden. Offline, a page
		// that otherwise loads ends the same way.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.linlistGoods)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.loading_bar).getVisibility());
		offline();
		a = open(DaPeiDetailsActivity.class, new Intent().putExtra("param", "http://api2.hichao.com/star?id=8803"));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.linlistGoods)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.loading_bar).getVisibility());
	}

	@Test
	public void products() throws Exception {
		DanPingActivity a = open(DanPingActivity.class, new Intent());
		GridView g = (GridView) ((PullToRefreshBase<?>) a.findViewById(R.id.gridView1)).mRefreshableView;
		// The grid starts with 45 products; position 0 opens an ITEM link and position 4 a plain
		// page URL.
		assertEquals(45, g.getCount());
		g.performItemClick(null, 0, 0);
		assertEquals(ITEM + "530118", started(a, WebViewActivity.class, "url"));
		g.performItemClick(null, 4, 4);
		assertEquals("http://m.shop.example/item/530209.html", started(a, WebViewActivity.class, "url"));
		((RadioButton) a.findViewById(R.id.radioHalfPic)).setChecked(true);
		settle(null);
		ListView l = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.listView)).mRefreshableView;
		// The half-picture radio swaps which of the two views is shown, and both hold the same 45
		// products.
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.gridView1).getVisibility());
		assertEquals(45, l.getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("丝绒 口红 哑光 持久", text(row, R.id.textGoodsName));
		assertEquals("3120人想买", text(row, R.id.textWantBuy));

		((RadioButton) a.findViewById(R.id.radioDaily)).setChecked(true);
		((RadioButton) a.findViewById(R.id.radioHalfPic)).setChecked(true);
		settle(null);
		assertEquals("a switch while the other feed loads shows this feed", "丝绒 口红 哑光 持久",
				text(l.getAdapter().getView(0, null, l), R.id.textGoodsName));
	}

	@Test
	public void browse() throws Exception {
		GuangYiGuangActivity a = open(GuangYiGuangActivity.class, new Intent());
		ListView l = (ListView) a.findViewById(R.id.gridClassfiy);
		// The list has one header and two rows at first; the second category tab gives three rows.
		assertEquals(1 + 2, l.getCount());
		a.findViewById(R.id.image).performClick();
		assertEquals("http://m.shop.example/c/tuijian.html", started(a, WebViewActivity.class, "url"));
		((RadioButton) a.findViewById(R.id.radio_button1)).setChecked(true);
		settle(null);
		assertEquals(1 + 3, l.getCount());
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("女装", text(row, R.id.textClassfiy));
		row.findViewById(R.id.rl).performClick();
		// A category entry opens the list screen with LIST extended by its cid and the price range
		// 0,200.
		assertEquals(LIST + "&cid=1&price=0,200", started(a, GuangYiGuangListActivity.class, "url"));
	}

	@Test
	public void browseWaitsForAllCategories() throws Exception {
		// Only one category is served, so the others are still missing when the tab is tapped.
		serve("{\"推荐\":[{\"name\":\"http://m.shop.example/c/tuijian.html\",\"cid\":\"0\",\"zt\":\"0\"}]}");
		GuangYiGuangActivity a = open(GuangYiGuangActivity.class, new Intent());
		((RadioButton) a.findViewById(R.id.radio_button1)).setChecked(true);
		assertEquals("数据加载中。。。", ShadowToast.getTextOfLatestToast());
		// The switch is refused with a loading toast, and the first tab stays checked.
		assertTrue(((RadioButton) a.findViewById(R.id.radio_button0)).isChecked());
	}

	@Test
	public void browseQueryPerZt() throws Exception {
		GuangYiGuangActivity a = open(GuangYiGuangActivity.class, new Intent());
		ListView l = (ListView) a.findViewById(R.id.gridClassfiy);
		// The adapter sits inside the header wrapper, so it is unwrapped to reach ItemClick.
		GuangYiGuangActivity.StaggeredAdapter s = (GuangYiGuangActivity.StaggeredAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// zt picks the query: 1 adds the name, percent-encoded as UTF-8, with price 0,200; 3 adds
		// the name with 0,99999; 4 adds the cid with 0,99999; and 2 leaves LIST as it is.
		String[][] cases = {{"1", LIST + "&keyword=%E5%8F%A3%E7%BA%A2&price=0,200"}, {"3", LIST + "&keyword=%E5%8F%A3%E7%BA%A2&price=0,99999"},
				{"4", LIST + "&cid=2&price=0,99999"}, {"2", LIST}};
		for (String[] c : cases) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", "口红");
			m.put("cid", "2");
			m.put("zt", c[0]);
			// ItemClick is an inner class of the adapter, so it is built on that instance and
			// clicked with a null view.
			s.new ItemClick(m).onClick(null);
			assertEquals(c[1], started(a, GuangYiGuangListActivity.class, "url"));
		}
	}

	@Test
	public void search() throws Exception {
		GuangYiGuangActivity a = open(GuangYiGuangActivity.class, new Intent());
		AutoCompleteTextView t = (AutoCompleteTextView) a.findViewById(R.id.search_edittext);
		t.setText("口红");
		settle(null);
		// Typing gives three suggestions, and the first is the typed text itself.
		assertEquals(3, t.getAdapter().getCount());
		assertEquals("口红", t.getAdapter().getItem(0));
		String url = LIST + "&keyword=%E5%8F%A3%E7%BA%A2&price=0,99999";
		a.findViewById(R.id.sousuo).performClick();
		assertEquals(url, started(a, GuangYiGuangListActivity.class, "url"));
		// The search button and the keyboard's search action build the same URL as zt 3.
		t.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(url, started(a, GuangYiGuangListActivity.class, "url"));
		a.findViewById(R.id.clear_text).performClick();
		assertEquals("", t.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.clear_text).getVisibility());
	}

	@Test
	public void productList() throws Exception {
		GuangYiGuangListActivity a = open(GuangYiGuangListActivity.class, new Intent().putExtra("url", LIST).putExtra("title", "连衣裙"));
		GridView g = (GridView) ((PullToRefreshBase<?>) a.findViewById(R.id.list)).mRefreshableView;
		// The grid shows 30 products at first. A pull up adds 15, and the first new one sits at
		// position 30.
		assertEquals(30, g.getCount());
		assertEquals("连衣裙", ((TextView) a.findViewById(R.id.textTitle)).getText().toString());
		a.onPullUpToRefresh(null);
		settle(null);
		assertEquals(45, g.getCount());
		assertEquals("纯棉 衬衫 男 长袖", text(g.getAdapter().getView(30, null, g), R.id.title));
		a.findViewById(R.id.menu).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.rexiao).performClick();
		menu.findViewById(R.id.jiage1).performClick();
		menu.findViewById(R.id.queding).performClick();
		settle(null);
		// Confirming the rexiao and jiage1 choices reloads the grid from the start with 24
		// products.
		assertEquals(24, g.getCount());
		assertEquals("辣条 零食 大礼包", text(g.getAdapter().getView(0, null, g), R.id.title));
		g.performItemClick(null, 0, 0);
		assertEquals(ITEM + "534299", started(a, WebViewActivity.class, "url"));
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void productListFilterReplacesItsChoices() throws Exception {
		serve("{\"list\":[]}");
		GuangYiGuangListActivity a = open(GuangYiGuangListActivity.class, new Intent().putExtra("url", LIST));
		a.findViewById(R.id.menu).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.rexiao).performClick();
		menu.findViewById(R.id.queding).performClick();
		settle(null);
		menu.findViewById(R.id.shangxin).performClick();
		menu.findViewById(R.id.jiage2).performClick();
		menu.findViewById(R.id.queding).performClick();
		settle(null);
		// The last URL asked for holds only the second round's choices and start=0: sort=pt and
		// price=101,200 replace the earlier choice instead of adding to it.
		assertEquals(LIST + "&sort=pt&price=101,200&start=0", asked.get(asked.size() - 1));
	}

	@Test
	public void productListScrollAndFailures() throws Exception {
		GuangYiGuangListActivity a = open(GuangYiGuangListActivity.class, new Intent().putExtra("url", LIST).putExtra("title", "t"));
		GridView g = (GridView) ((PullToRefreshBase<?>) a.findViewById(R.id.list)).mRefreshableView;
		// Scrolling to position 29, the last of the first 30, loads the next 15 without any pull.
		g.setSelection(29);
		settle(null);
		assertEquals(45, g.getCount());
		assertEquals("纯棉 衬衫 男 长袖", text(g.getAdapter().getView(30, null, g), R.id.title));
		offline();
		g.setSelection(0);
		settle(null);
		// Offline, a pull down keeps all 45 products and hides the loading bar.
		pull(a.findViewById(R.id.list), 200);
		assertEquals(45, g.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.loading_bar).getVisibility());
		// An unknown list URL leaves the grid empty and the loading bar hidden.
		a = open(GuangYiGuangListActivity.class, new Intent().putExtra("url", "http://jkjby.partner.example/none?sort=s"));
		assertEquals(0, ((GridView) ((PullToRefreshBase<?>) a.findViewById(R.id.list)).mRefreshableView).getCount());
		assertEquals(View.GONE, a.findViewById(R.id.loading_bar).getVisibility());
	}

	@Test
	public void cheapListReadsPlainArray() throws Exception {
		// With goin 1 the list shows 8 products and no filter menu, and a pull up at the end adds
		// no further page.
		GuangYiGuangListActivity a = open(GuangYiGuangListActivity.class, new Intent().putExtra("goin", 1)
				.putExtra("url", "http://jkjby.partner.example/jkjby/view/tmzk19_9_api.php?cid="));
		PullToRefreshBase<?> p = (PullToRefreshBase<?>) a.findViewById(R.id.list);
		assertEquals(8, p.mRefreshableView.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		p.mRefreshableView.setSelection(7);
		settle(null);
		pull(p, -200);
		assertEquals(8, p.mRefreshableView.getCount());
		// The back key, passed to onKeyDown, finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
