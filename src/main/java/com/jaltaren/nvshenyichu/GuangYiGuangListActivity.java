/*
 * Loads a paged grid of products as JSON from the URL passed in the launching Intent, and opens a
 * web page for a tapped item. onCreate starts the first GetAllTask, and later pages or new queries
 * each start a fresh GetAllTask from pull-down, pull-up, near-bottom scrolling or the popup's
 * confirm button. Every request adds a start offset of PICTURE_COUNT_PER_LOAD times position. The
 * shared field type tells onPostExecute whether to replace the list (1) or append to it (2), and
 * flag_loadmore stops the scroll listener from asking for another page while one is loading. The
 * goin extra picks the JSON shape to parse, and when it is 1 it also hides the menu and skips
 * scroll paging.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.taonvzhuang.bean.DanPing;
import com.jaltaren.taonvzhuang.utils.Constants;
import com.jaltaren.taonvzhuang.utils.Helper;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase;
import com.jaltaren.taonvzhuang.view.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons and the popup's close and confirm controls, and
 * as the grid's pull-to-refresh listener.
 */
public class GuangYiGuangListActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{

	
	/**
	 * Zero-based page index. With a per-load count of 20, position 2 sends start=40.
	 */
	private int position = 0;
	private TextView back_btn;
	private DanPingAdapter adapter;
	private PullToRefreshGridView gridView = null;
	private List<DanPing> danPings = new ArrayList<DanPing>();
	/**
	 * Latest fetch task. It is set in onCreate, and the pull handlers and the confirm button start
	 * nothing while it is RUNNING.
	 */
	private GetAllTask task = null;
	private ImageView menu;
	/**
	 * Base query without a start offset. Confirm rebuilds it from the Intent extra plus the sort
	 * and price choices, and each request appends its own start.
	 */
	private String url = "";
	private TextView textTitle;
	private PopupWindow popupWindow;
	private ProgressBar loading_bar;
	private RadioGroup group1,group2;
	private ImageView im_bg;
	private ImageView back_top;
	/**
	 * Set true in onPreExecute and cleared in onPostExecute only when a non-null result arrives.
	 */
	private boolean flag_loadmore = false;//是否正在加载
	/**
	 * Read in onPostExecute: 1 makes the result the whole list, and any other value appends it.
	 */
	private int type = 1;
	/**
	 * Defaults to 0 when the Intent has no extra. A value of 1 selects the bare-array JSON format
	 * and disables the menu and scroll paging.
	 */
	private int goin = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangyiguang_list_activity);
		
		url = getIntent().getStringExtra("url");
		goin = getIntent().getIntExtra("goin", 0);
		gridView = (PullToRefreshGridView)findViewById(R.id.list);
		loading_bar = (ProgressBar)findViewById(R.id.loading_bar);
		back_btn = (TextView)findViewById(R.id.back_btn);
		textTitle = (TextView)findViewById(R.id.textTitle);
		menu = (ImageView)findViewById(R.id.menu);
		im_bg = (ImageView)findViewById(R.id.im_bg);
		back_top = (ImageView)findViewById(R.id.back_top);
		back_top.setOnClickListener(this);
		
		loading_bar.setVisibility(View.VISIBLE);
		
		menu.setOnClickListener(this);
		//如果是详细的爆款推荐则不可以刷新
		if(goin == 1){
			menu.setVisibility(View.GONE);
		}else{
			menu.setVisibility(View.VISIBLE);
			gridView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		//实例化一个DanPingAdapter的对象
		adapter = new DanPingAdapter();
		//GetAllTask是一个AsyncTask的子类实现异步任务
		task = new GetAllTask();
		// First page: position is 0 so start=0, and type is still 1, so the result becomes the
		// list.
		task.execute(url + "&start=" + Constants.PICTURE_COUNT_PER_LOAD * position);
		gridView.setAdapter(adapter);
		//设置列表项的点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The item comes from DanPingAdapter.getItem, so it is the element of danPings at
				// that grid position. The parameter hides the page field of the same name.
				DanPing danPing = (DanPing)parent.getItemAtPosition(position);
				Intent intent = new Intent(GuangYiGuangListActivity.this,WebViewActivity.class);
				intent.putExtra("title", danPing.getTitle());
				intent.putExtra("type", 1);
				intent.putExtra("id", danPing.getNum_iid());
				// The item's num_iid goes both into the "id" extra and at the end of the page URL
				// that WebViewActivity receives.
				intent.putExtra("url",  "http://cloud.yijia.com/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id=" + danPing.getNum_iid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		gridView.setOnRefreshListener(this);
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			//view：视图   scrollState当前滚动的状态
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动...");
					// The back-to-top button is hidden while flinging and is judged again only
					// when scrolling stops.
					back_top.setVisibility(View.GONE);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The button appears only once the first visible item is past index 20.
					if(view.getFirstVisiblePosition() > 20){
						back_top.setVisibility(View.VISIBLE);
					}else{
						back_top.setVisibility(View.GONE);
					}
					System.out.println("停止...");
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					System.out.println("正在滑动...");
					break;
				}
			}

			//firstVisibleItem:当前能看见的第一个列表项ID(从0开始)
			//visibleItemCount:当前能看见的列表项个数(小半个也算)
			//totalItemCount:列表项共数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				//判断是否滚动到底部  
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 6 && totalItemCount != 0 && totalItemCount >= 20 && !flag_loadmore && goin == 0) {
                	// Runs when the last visible item is within 6 of the end. For example, with 30
                	// items, first 20 and 5 visible, 25 >= 24 triggers a load. It also needs at
                	// least 20 items, no load in progress and goin 0, and it appends the next
                	// page.
                	type = 2;
                	position += 1;
                	task = new GetAllTask();  
                	task.execute(url + "&start=" + Constants.PICTURE_COUNT_PER_LOAD * position);  
                }
			}
		});
		
		back_btn.setOnClickListener(this);
		textTitle.setText(getIntent().getStringExtra("title"));
	}

	// 显示弹出窗口
	private void ShowPopupWindow() {
		// The popup is built once and reused, so group1 and group2 keep their checked buttons
		// between openings.
		if (popupWindow == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popmenu, null);
			ImageView close_bt = (ImageView)layout.findViewById(R.id.imageView1);
			TextView queding = (TextView)layout.findViewById(R.id.queding);
			group1 = (RadioGroup)layout.findViewById(R.id.group1);
			group2 = (RadioGroup)layout.findViewById(R.id.group2);
			
			close_bt.setOnClickListener(this);
			queding.setOnClickListener(this);
			
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setContentView(layout);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popuStyle);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// im_bg is shown whenever the popup opens and hidden here on every dismissal,
					// whether by the close icon, confirm or any other way.
					im_bg.setVisibility(View.GONE);
				}
			});
		}
		// Shown in the menu view's window, centered at the bottom.
		popupWindow.showAtLocation(menu, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
		im_bg.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top:
			// setSelection acts on the inner GridView, not on the pull-to-refresh wrapper.
			gridView.getRefreshableView().setSelection(0);
			back_top.setVisibility(View.GONE);
			break;
		case R.id.back_btn:
			GuangYiGuangListActivity.this.finish();
			overridePendingTransition(R.anim.main_in,
					R.anim.out);
			break;
			
		case R.id.menu:
			ShowPopupWindow();
			break;
		case R.id.imageView1:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.queding:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			
			// The popup is dismissed first, so a confirm pressed while a fetch is running closes
			// the popup but drops the new choices.
			if(task == null){
				return;
			}
			if(task.getStatus() == AsyncTask.Status.RUNNING){
				return;
			}
			position = 0;
			task = new GetAllTask();
			// The choices are added to the list's own URL, so a later confirm replaces them.
			url = getIntent().getStringExtra("url");
			// An unchecked group adds nothing. Choosing 热销 and 0-100元 gives url +
			// "&sort=td&price=0,100", then "&start=0" is appended.
			switch (group1.getCheckedRadioButtonId()) {
			case R.id.liuxing://流行
				url += "&sort=s";
				break;
			case R.id.rexiao://热销
				url += "&sort=td";
				break;
			case R.id.shangxin://上新
				url += "&sort=pt";
				break;
			
			}
			
			switch (group2.getCheckedRadioButtonId()) {
			case R.id.quanbu://全部
				url += "&price=0,99999";
				break;
			case R.id.jiage1://0-100元
				url += "&price=0,100";
				break;
			case R.id.jiage2://101-200元
				url += "&price=101,200";
				break;	
			case R.id.jiage3://201-300元
				url += "&price=201,300";
				break;
			case R.id.jiage4://500元以上
				url += "&price=500,99999";
				break;
			}
			// A new query starts from page 0 and replaces the items shown instead of appending.
			type = 1;
			loading_bar.setVisibility(View.VISIBLE);
			task.execute(url + "&start=" + Constants.PICTURE_COUNT_PER_LOAD * position);
		}
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);      //统计时长
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			GuangYiGuangListActivity.this.finish();
			overridePendingTransition(R.anim.main_in,
					R.anim.out);
		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}
	
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down ignores the gesture while a fetch is running. Otherwise it reloads page 0 as a
		// replacement.
		if(task == null){
			return;
		}
		if(task.getStatus() == AsyncTask.Status.RUNNING){
			return;
		}
		type = 1;
		position = 0;
		task = new GetAllTask();
		task.execute(url + "&start=" + Constants.PICTURE_COUNT_PER_LOAD * position);
	}
	
	//上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if(task == null){
			return;
		}
		if(task.getStatus() == AsyncTask.Status.RUNNING){
			return;
		}
		// Advances the page before building the URL, so the request asks for the next start offset
		// and its result is appended.
		type = 2;
		position += 1;
		task = new GetAllTask();
		task.execute(url + "&start=" + Constants.PICTURE_COUNT_PER_LOAD * position);
	}
	/**
	 * 适配器
	 */
	class DanPingAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			//返回适配器中共有几条数据(即GridView上要显示的)
			return danPings.size();
		}
		@Override
		public Object getItem(int position) {
			// Reads the activity's current list, which onPostExecute may swap for a new list
			// object.
			return danPings.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Recycled views already carry a ViewHolder tag, so only new views are inflated and
			// looked up.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.guangyiguang_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.now_price = (TextView)convertView.findViewById(R.id.now_price);
				holder.origin_price = (TextView)convertView.findViewById(R.id.origin_price);
				holder.love_num = (TextView)convertView.findViewById(R.id.love_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			DanPing danping = danPings.get(position);
			holder.title.setText(danping.getTitle());
			
			holder.now_price.setText("￥" + danping.getNow_price());
			// The original price is drawn with a strike-through line. The flag is set on every
			// bind because views are reused.
			holder.origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.origin_price.setText("￥" + danping.getOrigin_price());
			// love_num holds the item's discount value, shown with a 折 suffix.
			holder.love_num.setText(danping.getLove_num() + "折");
			// A fixed size suffix is added to the picture URL before the image loader fetches it.
			ImageLoader.getInstance().displayImage(danping.getPic_url() + "_310x310.jpg", holder.image);
			return convertView;
		}
		
		class ViewHolder{
			public TextView title;
			public TextView now_price;
			public TextView origin_price;
			public TextView love_num;
			public ImageView image;
		}
	}
	
	/**
	 * 获取导购项目的异步任务
	 */
	class GetAllTask extends AsyncTask<String, Void, List<DanPing>>{

		@Override
		protected void onPreExecute() {
			//  是 AsyncTask 中的方法，用于在执行 doInBackground() 前，
			//做一些UI操作，比如说显示一个进度条对话框什么的。
			flag_loadmore = true;
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(List<DanPing> result) {
			// The spinner and the pull indicator end even when the result is null.
			loading_bar.setVisibility(View.GONE);
			gridView.onRefreshComplete();
			if (result != null) {
				if(type == 1){
					// The result list itself becomes danPings, so later appends add to that same
					// list.
					danPings = result;
					//告诉控件数据集已经失效，需要刷新自身
					adapter.notifyDataSetInvalidated();
				}else{
					// Appending keeps the items already shown and adds the new page after them.
					for (DanPing danPing : result) {
						danPings.add(danPing);
					}
					adapter.notifyDataSetChanged();
				}
				flag_loadmore = false;
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<DanPing> doInBackground(String... params) {
			// This local list hides the activity's danPings field. It stays null when the
			// connection check fails or the fetch or the parse throws, and onPostExecute then ignores it.
			List<DanPing> danPings = null;
			String json = "";
			System.out.println("url=" + params[0]);
			// When the connection check fails, json stays empty and the parse block below is
			// skipped.
			if(Helper.checkConnection(GuangYiGuangListActivity.this)){
				try {
					 json = Helper.getStringFromUrl(params[0]);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return danPings;
				}
			}
			
			System.out.println("JSON:" + json);
			// A null or empty body gives a null result.
			if (json != null && !"".equals(json)) {
				try {
					// A parse error returns null, so the items on screen stay.
					danPings = new ArrayList<DanPing>();
					JSONArray list = null;
					
					// With goin 1 the body is a top-level array that uses num_iid, pic_url and
					// now_price.
					if(goin == 1){
						list = new JSONArray(json);
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.getJSONObject(i);
							if (object != null) {
								DanPing danping = new DanPing();
								// getString throws if a key is missing, which ends the loop and
								// discards the whole page.
								danping.setNum_iid(object.getString("num_iid"));
								danping.setTitle(object.getString("title"));
								danping.setPic_url(object.getString("pic_url"));
								danping.setNow_price(object.getString("now_price"));
								danping.setOrigin_price(object.getString("origin_price"));
								// Both formats copy the "discount" field into love_num.
								danping.setLove_num(object.getString("discount"));
								danPings.add(danping);
							}
						}
					}else{
						JSONObject jsonObject = new JSONObject(json);
						// Otherwise the items sit under "list" and use item_id, pic_path,
						// price_with_rate and price.
						list = jsonObject.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.getJSONObject(i);
							if (object != null) {
								DanPing danping = new DanPing();
								danping.setNum_iid(object.getString("item_id"));
								danping.setTitle(object.getString("title"));
								danping.setPic_url(object.getString("pic_path"));
								danping.setNow_price(object.getString("price_with_rate"));
								danping.setOrigin_price(object.getString("price"));
								danping.setLove_num(object.getString("discount"));
								danPings.add(danping);
							}
						}
					}
					
					System.out.println("--> 解析成功");
				} catch (JSONException e) {
					e.printStackTrace();
					danPings = null;
				}catch (Exception e) {
					e.printStackTrace();
					danPings = null;
				}
			}

			return danPings;
		}
	}
}
