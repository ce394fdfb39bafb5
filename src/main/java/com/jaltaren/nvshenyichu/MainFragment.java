/*
 * Shows a two-column, pull-to-refresh list of items parsed from JSON at the URL given to
 * newInstance, with an auto-advancing ad gallery as the list header. onCreateView wires the list
 * and calls lunbo, which adds the header, starts the timer and starts the ad download, then runs a
 * GetAllTask for the first page. Each GetAllTask stores the server's "flag", and the next pull-up
 * appends it to the URL. Its second argument "0" replaces the list and "1" appends to it.
 * TopImageTask fills Array_Ads, which FocusAdapter repeats endlessly by modulo, and the timer's
 * handler steps the gallery forward.
 */
package com.jaltaren.nvshenyichu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.taonvzhuang.bean.AdBean;
import com.jaltaren.taonvzhuang.bean.MeiRi;
import com.jaltaren.taonvzhuang.utils.AnimationUtil;
import com.jaltaren.taonvzhuang.utils.Configure;
import com.jaltaren.taonvzhuang.utils.Constants;
import com.jaltaren.taonvzhuang.utils.Helper;
import com.jaltaren.taonvzhuang.view.PageIndicatorView;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase.Mode;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase.OnRefreshListener2;
import com.jaltaren.taonvzhuang.view.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐主页Fragment
 */
public class MainFragment extends Fragment {

	private ProgressBar loading_bar;
	private PullToRefreshListView listView;
	private ImageView back_top;
	private List<MeiRi> meiris = new ArrayList<MeiRi>();

	private DaPeiAdapter adapter;
	private FocusAdapter topAdapter;
	private GetAllTask task = null;

	private Gallery gallery;
	private PageIndicatorView pointer;

	private String refreshTag;
	private String url;
	private String flag;

	private List<AdBean> Array_Ads = new ArrayList<AdBean>();

	/**
	 * The URL goes into the arguments bundle rather than a field, so it is still there when the
	 * system recreates the fragment; onCreate reads it back.
	 */
	public static MainFragment newInstance(String url) {
		MainFragment f = new MainFragment();

		Bundle b = new Bundle();
		b.putString("url", url);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is non-null only for instances built through newInstance.
		url = getArguments().getString("url");
	}

	private String getUrl() {
		return url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_fragment, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		loading_bar = (ProgressBar) view.findViewById(R.id.loading_bar);
		back_top = (ImageView) view.findViewById(R.id.back_top);
		back_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRefreshableView is the inner ListView; position 0 is the gallery header, so
				// this jumps to the very top.
				listView.mRefreshableView.setSelection(0);
				back_top.setVisibility(View.GONE);
			}
		});

		// lunbo adds the gallery as a header view, and older ListView versions accept header views
		// only before setAdapter, so this call must stay ahead of the setAdapter call below.
		lunbo();

		adapter = new DaPeiAdapter();

		task = new GetAllTask();
		// Tag "0" makes onPostExecute replace the list; the first page is requested without a
		// flag.
		task.execute(getUrl(), "0");

		listView.setVisibility(View.VISIBLE);
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull made while a load is running starts nothing; the running task's
				// onPostExecute still closes the refresh indicator.
				if (task != null && task.getStatus() != Status.RUNNING) {
					task = new GetAllTask();
					task.execute(getUrl(), "0");
					Log.e("TAG", "-------------------------------------");
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (task != null && task.getStatus() != Status.RUNNING) {
					task = new GetAllTask();
					// flag is the cursor from the most recent parse, and tag "1" makes the result
					// be appended to the current list.
					task.execute(getUrl() + "&flag=" + flag, "1");
					Log.e("TAG", "=======================================");
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through DaPeiAdapter.getItem, so a tap anywhere on the
				// row yields the row's first item.
				MeiRi meiri = (MeiRi) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", meiri.getTitle());
				intent.putExtra("url", "http://cloud.goods.example/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id="
						+ meiri.getNum_iid());
				AnimationUtil.setLayout(R.anim.push_left_in,
						R.anim.push_left_out);
				startActivity(intent);
				// Applies the slide-in animation to this particular launch.
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:

					// The button is shown only once scrolling stops with the first visible row
					// past 30 (the header counts as a row, and each row holds two items); a fling
					// hides it at once.
					if (view.getFirstVisiblePosition() > 30) {
						back_top.setVisibility(View.VISIBLE);
					} else {
						back_top.setVisibility(View.GONE);
					}
					System.out.println("停止...");
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					System.out.println("正在滑动...");
					break;
				case OnScrollListener.SCROLL_STATE_FLING:

					System.out.println("开始滚动...");
					back_top.setVisibility(View.GONE);
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		// A cancelled Timer cannot be scheduled again, so timetask is cleared so that the next
		// lunbo call builds a new TimerTask and Timer.
		timer.cancel();
		timetask = null;
		super.onDestroyView();
	}

	private void lunbo() {

		// The timer is created once per view, and onDestroyView cancels it. It fires immediately
		// and then every 3000 ms. It only posts Constants.HANDLER_WHAT, because the timer thread
		// must not touch views; the handler moves the gallery on the main thread.
		if (timetask == null) {
			timetask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(Constants.HANDLER_WHAT);
				}
			};
			timer = new Timer();
			timer.schedule(timetask, 0, 3000);
		}

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.lunbo_view, null);

		topAdapter = new FocusAdapter(getActivity());

		pointer = (PageIndicatorView) view.findViewById(R.id.pointer);
		gallery = (Gallery) view.findViewById(R.id.focus_gallery);
		gallery.setSoundEffectsEnabled(false);

		// Keeps a 640:240 aspect ratio, with a float division. For example, a 1080 px wide screen
		// gives 1080 / 640 * 240 = 405 px.
		float gallery_height = (float) Configure.screenWidth / 640 * 240;

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.gallery_parent);
		// This layout is the root of the list header, so it needs AbsListView.LayoutParams; a
		// RelativeLayout.LayoutParams would not suit the ListView parent.
		parent.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, (int) gallery_height));

		RelativeLayout.LayoutParams gallery_params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) gallery_height);
		gallery.setLayoutParams(gallery_params);

		RelativeLayout.LayoutParams pointer_params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) gallery_height);

		// The top margin puts the page dots 30 px above the gallery's bottom edge, for example 405
		// - 30 = 375 px.
		pointer_params.setMargins(0, (int) gallery_height - 30, 0, 0);
		pointer.setLayoutParams(pointer_params);

		gallery.setAdapter(topAdapter);

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery index is virtual (see FocusAdapter.getCount), so it is reduced
				// modulo the ad count. With 5 ads, position 12 lights page 2. A size of 0 would
				// make % throw, hence the guard.
				int size = Array_Ads.size();
				if (size != 0)
					pointer.setCurrentPage(position % size);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				int size = Array_Ads.size();
				if (size != 0) {
					// getItemId returns the position, so id maps onto an ad by the same modulo as
					// the indicator.
					AdBean ad = Array_Ads.get((int) id % size);
					String url = ad.getLink();

					Intent i = new Intent();
		            i.putExtra("url", url);
		            i.putExtra("title", ad.getTitle());
		            i.putExtra("type", 1);
		            i.setClass(getActivity(), WebViewActivity.class);
		            AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
		            startActivity(i);
				}

			}
		});

		// The ad list is downloaded again for every view lunbo builds.
		TopImageTask top_task = new TopImageTask();
		top_task
				.execute("http://cloud.ads.example/yunying/spzt.php?id=9&app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android");

		listView.mRefreshableView.addHeaderView(view);
	}

	@SuppressWarnings("unused")
	class DaPeiAdapter extends BaseAdapter {
		/**
		 * Rounds up, so 5 items give 3 rows, the last with only a left half, and 0 items give 0
		 * rows.
		 */
		@Override
		public int getCount() {
			// two items per row
			return meiris.size() % 2 == 0 ? meiris.size() / 2
					: (meiris.size() / 2 + 1);
		}

		@Override
		public Object getItem(int position) {
			// the row's first item
			return meiris.get(position * 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A fresh row caches its child views in a ViewHolder tag; a recycled row reuses them
			// without further lookups.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.zhuye_item, null);

				viewHolder = new ViewHolder();
				viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				viewHolder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
				viewHolder.love_num = (TextView) convertView.findViewById(R.id.love_num);
				viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				viewHolder.title2 = (TextView) convertView.findViewById(R.id.title2);
				viewHolder.goods_num2 = (TextView) convertView.findViewById(R.id.goods_num2);
				viewHolder.love_num2 = (TextView) convertView.findViewById(R.id.love_num2);
				
				convertView.setTag(viewHolder);
			} else { 
				viewHolder = (ViewHolder)convertView.getTag();
			}

			MeiRi meiri = meiris.get(position * 2);
			// Listeners and texts are set on every bind because a recycled row may still carry a
			// different item's data.
			viewHolder.rl.setOnClickListener(new ItemClick(meiri)); 
			viewHolder.title.setText(meiri.getTitle());
			viewHolder.goods_num.setText(meiri.getStart_discount()); 
			viewHolder.love_num.setText(meiri.getTotal_love_number());
			ImageLoader.getInstance().displayImage(meiri.getPic_url(), viewHolder.image);
			

			// The right half exists only if index position*2+1 is in range. With 5 items, row 2
			// asks for index 5, which is not below 5, so rl2 becomes INVISIBLE and still takes up
			// its space in the layout.
			if (position * 2 + 1 < meiris.size()) {
				viewHolder.rl2.setVisibility(View.VISIBLE);
				MeiRi meiri1 = meiris.get(position * 2 + 1);
				viewHolder.rl2.setOnClickListener(new ItemClick(meiri1));
				viewHolder.title2.setText(meiri1.getTitle());
				viewHolder.goods_num2.setText(meiri1.getStart_discount());
				viewHolder.love_num2.setText(meiri1.getTotal_love_number()); 
				ImageLoader.getInstance().displayImage(meiri1.getPic_url(), viewHolder.image2);
			} else {
				viewHolder.rl2.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Each bind creates a listener holding that row half's MeiRi; a tap opens
		 * DaPeiDetailsActivity with num_iid as "param".
		 */
		class ItemClick implements OnClickListener {
			private MeiRi meiri;

			public ItemClick(MeiRi meiri) {
				this.meiri = meiri;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DaPeiDetailsActivity.class);
				intent.putExtra("param", meiri.getNum_iid());
				AnimationUtil.setLayout(R.anim.push_left_in,
						R.anim.push_left_out);
				startActivity(intent);
			}
		}
		
		class ViewHolder {
			RelativeLayout rl;
			RelativeLayout rl2;
			ImageView image;
			TextView title;
			TextView goods_num;
			TextView love_num;
			ImageView image2;
			TextView title2;
			TextView goods_num2;
			TextView love_num2;
		}
	}

	/**
	 * Supplies the header gallery's images. Ads come from the shared Array_Ads field, so a list
	 * swapped in by TopImageTask is seen on the next bind.
	 */
	class FocusAdapter extends BaseAdapter {

		private Context context;

		public FocusAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// An effectively endless count lets the gallery keep scrolling right; every position
			// folds back onto Array_Ads by modulo.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			// Returns null while no ads have loaded.
			return Array_Ads.isEmpty() ? null : Array_Ads.get(position % Array_Ads.size());
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int size = Array_Ads.size();
			AdBean ads = null;
			if (size != 0) {
				/** 求余取模，每个ad在列表中出现的位置 */
				ads = Array_Ads.get(position % size);
			}

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.focus, null);
			}

			ImageView img = (ImageView) convertView.findViewById(R.id.focus_img);
			// With no ads loaded, the inflated image keeps whatever the focus layout shows by
			// default.
			if (ads != null) {
				// A local ad keeps a drawable resource id as a number string in iphoneimg; any
				// other ad is treated as an image URL for ImageLoader.
				if (ads.isIflocal())// 判断是否是本地ad
					img.setImageResource(Integer.parseInt(ads.getIphoneimg()));
				else { 
					ImageLoader.getInstance().displayImage(ads.getIphoneimg(), img);
				}
			}

			return convertView;
		}

	}

	class GetAllTask extends AsyncTask<String, Void, List<MeiRi>> {

		@Override
		protected void onPreExecute() {
			loading_bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<MeiRi> result) {
			loading_bar.setVisibility(View.GONE);
			// The pull indicator is closed whatever the outcome; a null result leaves the shown
			// list untouched.
			listView.onRefreshComplete();
			if (result != null) {

				// refreshTag was written by this task's doInBackground. Only one GetAllTask runs
				// at a time, so it still holds this task's tag here.
				if (refreshTag.equals("0")) {
					// The field now refers to the task's result list, so later appends go into
					// that list, and the adapter reads it through the field.
					meiris = result;
				} else if (refreshTag.equals("1")) {
					meiris.addAll(result);
				}
				adapter.notifyDataSetInvalidated();
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<MeiRi> doInBackground(String... parameters) {
			String json = "";

			// This local shadows the field; it stays null on every failure path so that
			// onPostExecute keeps the old data.
			List<MeiRi> meiris = null;

			refreshTag = parameters[1];

			// Without a connection json stays "", parsing is skipped, and null is returned at the
			// end.
			if (Helper.checkConnection(getActivity())) {
				try {
					json = Helper.getStringFromUrl(parameters[0]);

					Log.e("TAG", parameters[0]);

				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return meiris;
				}
			}
			System.out.println("parameters:" + parameters[0]);

			if (json != null) {
				try {
					if (!"".equals(json)) {
						// Any exception after this point returns null, which keeps the displayed
						// list.
						meiris = new ArrayList<MeiRi>();

						JSONObject object = new JSONObject(json);
						JSONObject data = object.optJSONObject("data");

						JSONArray list = data.optJSONArray("items");
						// flag is overwritten before the items are read, so it changes even if a
						// later item fails to parse.
						flag = data.getString("flag");

						for (int i = 0; i < list.length(); i++) {
							object = list.getJSONObject(i);
							
							// Each entry's fields sit under "component"; an entry whose component
							// has no "id" is skipped and adds nothing.
							object = object.optJSONObject("component");
							
							MeiRi meiri = new MeiRi();

							if (object.has("id")) { 
								// num_iid holds a full link built from the id, not the bare id.
								meiri.setNum_iid("http://api2.hichao.com/star?id="+object.getString("id"));
								meiri.setTitle(object.getString("description"));
								meiri.setPic_url(object.getString("picUrl"));
								// itemsCount is stored as start_discount and collectionCount as
								// total_love_number; the adapter shows them in goods_num and
								// love_num.
								meiri.setStart_discount(object.getString("itemsCount"));
								meiri.setTotal_love_number(object.getString("collectionCount"));
								
								meiris.add(meiri);
							}
						}
						System.out.println("--> 解析成功");
						return meiris;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					meiris = null;
				} catch (Exception e) {
					e.printStackTrace();
					meiris = null;
				}
			}
			return meiris;
		}

	}

	/**
	 * 首页顶部的AD页面
	 */
	class TopImageTask extends AsyncTask<String, Void, List<AdBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<AdBean> result) {
			// Only a non-empty result replaces the ads, so a failed or empty download keeps the
			// current gallery.
			if (result != null && result.size() > 0) {
				Array_Ads = result;

				/** 广告数据归位 */
				topAdapter.notifyDataSetChanged();
				// Resets the dot indicator to the new ad count, with the first page selected.
				pointer.setTotalPage(result.size());
				pointer.setCurrentPage(0);

			}
			super.onPostExecute(result);
		}

		@Override
		protected List<AdBean> doInBackground(String... parameters) {
			String json = "";

			// This local shadows the field. Null comes back if the download or the root JSON
			// fails; an empty list comes back if "data" is missing, because the array's NPE is
			// caught after this list is created.
			List<AdBean> Array_Ads = null;

			if (Helper.checkConnection(getActivity())) {
				try {
					json = Helper.getStringFromUrl(parameters[0]);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return Array_Ads;
				}
			}
			System.out.println("parameters:" + parameters[0]);

			if (json != null) {
				try {
					if (!"".equals(json)) {

						JSONObject object = new JSONObject(json);
						JSONArray array = object.optJSONArray("data");

						Array_Ads = new ArrayList<AdBean>();

						for (int i = 0; i < array.length(); i++) {
							object = array.getJSONObject(i);
							if (object != null) {

								AdBean Ad = new AdBean();

								if (object.has("iphoneimg"))
									Ad.setIphoneimg(object.getString("iphoneimg"));

								if (object.has("title"))
									Ad.setTitle(object.getString("title"));

								if (object.has("target"))
									Ad.setTarget(object.getString("target"));

								if (object.has("link"))
									Ad.setLink(object.getString("link"));

								// Ads whose iphoneimg is empty are dropped.
								if (!Ad.getIphoneimg().equals(""))
									Array_Ads.add(Ad);
							}
						}
						System.out.println("--> 解析成功");
						return Array_Ads;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return Array_Ads;
		}

	}

	/**
	 * Both fields are created in lunbo and torn down in onDestroyView.
	 */
	private Timer timer;
	private TimerTask timetask;
	// advances the gallery by one image on each timer tick
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// gallery is null until lunbo has assigned it.
			if (gallery != null) {
				// A DPAD_RIGHT key event makes the Gallery animate to the next item, as a physical
				// key press would.
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			super.handleMessage(msg);
		}
	};

}
