/*
 * Shows a product feed in one of two layouts, toggled by a radio group: a two-column grid for the
 * daily feed and a list for the ranking feed. Both views share one DaPeiAdapter, which reads the
 * activity's meiris list. The field type decides which feed getUrl returns, which layout getView
 * inflates and which view onPostExecute finishes refreshing. GetAllTask downloads and parses the
 * JSON off the main thread and replaces meiris only on success, so a failed fetch leaves the items
 * on screen. Tapping an item opens WebViewActivity with the item's own link or, if that is empty,
 * a link built from its num_iid.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.taonvzhuang.bean.MeiRi;
import com.jaltaren.taonvzhuang.utils.AnimationUtil;
import com.jaltaren.taonvzhuang.utils.Configure;
import com.jaltaren.taonvzhuang.utils.Helper;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase;
import com.jaltaren.taonvzhuang.view.PullToRefreshBase.OnRefreshListener2;
import com.jaltaren.taonvzhuang.view.PullToRefreshGridView;
import com.jaltaren.taonvzhuang.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanPingActivity extends Activity implements OnRefreshListener2<GridView>{
	private PullToRefreshGridView gridView;
	private ProgressBar loading_bar;
	/**
	 * Shared by the adapter and replaced as a whole by onPostExecute; the adapter reads this field
	 * on every call, so reassigning it and notifying the adapter is enough.
	 */
	private List<MeiRi> meiris=new ArrayList<MeiRi>();
	/**
	 * Once onCreate assigns it, this is only ever replaced by a new task and never set back to
	 * null, so later null checks pass.
	 */
	private GetAllTask task=null;
	/**
	 * Also selects getUrl's feed and getView's item layout; only the radio handler changes it.
	 */
	private int type=1;//1:网格 2:列表
	private RadioGroup radioGroupDanpin;
	private DaPeiAdapter adapter;
	private PullToRefreshListView listView;
	private ImageView back_top;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.danping_activity);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView1);	
		listView = (PullToRefreshListView) findViewById(R.id.listView);	
		loading_bar=(ProgressBar)findViewById(R.id.loading_bar);
		radioGroupDanpin=(RadioGroup)findViewById(R.id.radioGroupDanpin);
		radioGroupDanpin.setOnCheckedChangeListener(checkedChangeListener);
		back_top=(ImageView)findViewById(R.id.back_top);
		back_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both views are reset whichever one is visible, so the button needs no knowledge
				// of the current mode.
				gridView.mRefreshableView.setSelection(0);
				listView.mRefreshableView.setSelection(0);
				back_top.setVisibility(View.GONE);
			}
		});
		adapter=new DaPeiAdapter();
		
		// Starting the fetch before the adapter is bound is fine, because results reach the views
		// only through onPostExecute on the main thread.
		task=new GetAllTask();
		task.execute(getUrl());
		
		if(type==1){
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			gridView.setAdapter(adapter);
			gridView.setOnRefreshListener(this);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MeiRi meiri=(MeiRi)parent.getItemAtPosition(position);
					// An item with a non-empty c_link opens that link directly; otherwise the
					// fixed redirect address gets the item's num_iid appended as its id parameter.
					if(meiri.getC_link().length()>0){
						Intent intent=new Intent(DanPingActivity.this, WebViewActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("title", meiri.getTitle());
						intent.putExtra("url", meiri.getC_link());
						// AnimationUtil is given the same enter and exit animations that
						// overridePendingTransition then applies to this switch.
						AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
						DanPingActivity.this.startActivity(intent);
						DanPingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						Intent intent=new Intent(DanPingActivity.this, WebViewActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("title", meiri.getTitle());
						intent.putExtra("url", "http://cloud.yijia.com/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id="+meiri.getNum_iid());
						AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
						DanPingActivity.this.startActivity(intent);
						DanPingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					
				}
			});
			gridView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						// The button appears only when scrolling stops with the first visible
						// position above 20, e.g. 21 shows it and 20 hides it; the list uses 30
						// instead.
						if (view.getFirstVisiblePosition() > 20) {
							back_top.setVisibility(View.VISIBLE);
						} else {
							back_top.setVisibility(View.GONE);
						}
						System.out.println("停止...");
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						System.out.println("正在滑动...");
						break;
					// A fling hides the button until scrolling stops and the idle check runs
					// again.
					case OnScrollListener.SCROLL_STATE_FLING:
						System.out.println("开始滚动...");
						back_top.setVisibility(View.GONE);
						break;

					default:
						break;
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}else{
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Reached only when type starts as 2; otherwise the list receives the adapter in
			// onPostExecute.
			listView.setAdapter(adapter);

		}
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a fetch is running starts nothing, and the running task's
				// onPostExecute still ends the pull animation.
				if(task!=null&&task.getStatus()!=Status.RUNNING){
					task=new GetAllTask();
					task.execute(getUrl());
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MeiRi meiri=(MeiRi)parent.getItemAtPosition(position);
				if(meiri.getC_link().length()>0){
					Intent intent=new Intent(DanPingActivity.this, WebViewActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", meiri.getTitle());
					intent.putExtra("url", meiri.getC_link());
					AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
					DanPingActivity.this.startActivity(intent);
					DanPingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Intent intent=new Intent(DanPingActivity.this, WebViewActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", meiri.getTitle());
					intent.putExtra("url", "http://cloud.yijia.com/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id="+meiri.getNum_iid());
					AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
					DanPingActivity.this.startActivity(intent);
					DanPingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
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

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	/**
	 * Returns the daily feed address for type 1 and the ranking feed for any other value, so
	 * callers must set type before calling.
	 */
	private String getUrl(){
		System.out.println("type:"+type);
		String url="";
		if(type==1){//daily
			url="http://api.shop.example/goods/index.php?control=babynews&model=index3&app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&cid=0";
		}else{
			url="http://api.shop.example/model/paiming.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&lei=sui";//排名
		}
		return url;
	}
	
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioDaily:
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// type is set before getUrl and before the adapter is notified, so both the new
				// request and any newly inflated item views match the chosen mode.
				type=1;
				// Old items are cleared so the other layout never shows them. A fetch still running
				// for the other feed is cancelled, and this feed's fetch starts.
				meiris.clear();
				adapter.notifyDataSetChanged();
				if(task!=null){
					// cancel(true) interrupts the old download, and a cancelled AsyncTask does not
					// run onPostExecute, so a stale result cannot overwrite the new feed.
					task.cancel(true);
					task=new GetAllTask();
					task.execute(getUrl());
				}
				break;
				
			case R.id.radioHalfPic:
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				type=2;
				meiris.clear();
				adapter.notifyDataSetChanged();
				if(task!=null){
					task.cancel(true);
					task=new GetAllTask();
					task.execute(getUrl());
				}
				break;
			}
		}
	};

	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Same guard as the list's pull handler, for the grid.
		if(task!=null&&task.getStatus()!=Status.RUNNING){
			task=new GetAllTask();
			task.execute(getUrl());
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {}
	
	
	/**
	 * 获取并解析商品列表
	 */
	class GetAllTask extends AsyncTask<String,Void, List<MeiRi>>{
		@Override
		protected void onPreExecute() {
		    // Shown on every fetch and hidden only in onPostExecute.
		    loading_bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(List<MeiRi> result) {
			loading_bar.setVisibility(View.GONE);
			// The view whose refresh is finished is chosen by type at completion time, not at the
			// start of the fetch.
			if(type==1)
				gridView.onRefreshComplete();
			else{
				listView.onRefreshComplete();
				// Rebinding attaches the adapter to the list after a switch from grid mode, since
				// onCreate binds it to the list only when type starts at 2.
				listView.setAdapter(adapter);
			}
			// A null result keeps the current items; only the progress indicators stop.
			if(result!=null){
				meiris=result;
				// The view is rebuilt from the newly assigned list.
				adapter.notifyDataSetInvalidated();
			}
			super.onPostExecute(result);
		}
		@Override
		protected List<MeiRi> doInBackground(String... parameters) {
			// This shadows the field. It is null on no connection, an IOException, an empty body or
			// a parse failure, which tells onPostExecute to keep the old items.
			List<MeiRi> meiris=null;
			String json = "";
			// Without a connection no request is made, json stays empty, and the check below
			// returns null.
			if (Helper.checkConnection(DanPingActivity.this)) {
				try {
					json = Helper.getStringFromUrl(parameters[0]);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return meiris;
				}
			}
			System.out.println("parameters:"+parameters[0]);
			if(json==null||"".equals(json))return meiris;
			// Any parse failure returns null, so the items on screen stay. For example, a missing
			// "list" array throws inside the loop, and so does a missing key in row 3.
			try {
				meiris=new ArrayList<MeiRi>();
				JSONObject jsonObject=new JSONObject(json);
				JSONArray array=jsonObject.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.getJSONObject(i);
					if(object!=null){
						MeiRi meiRi=new MeiRi();
						meiRi.setNum_iid(object.getString("num_iid"));
						meiRi.setTitle(object.getString("title"));
						meiRi.setPic_url(object.getString("pic_url"));
						meiRi.setNow_price(object.getString("now_price"));
						meiRi.setOrigin_price(object.getString("origin_price"));
						meiRi.setDiscount(object.getString("discount"));
						meiRi.setStart_discount(object.getString("start_discount"));
						meiRi.setIs_onsale(object.getString("is_onsale"));
						meiRi.setTotal_love_number(object.getString("total_love_number"));
						// An empty c_link makes the click handlers fall back to the link built
						// from num_iid.
						meiRi.setC_link(object.getString("c_link"));//如果客户端有链接 webView直接打开
						meiris.add(meiRi);
					}
				}
				System.out.println("--> 解析成功");
			} catch (JSONException e) {
				e.printStackTrace();
				meiris=null;
			}catch (Exception e) {
				e.printStackTrace();
				meiris=null;
			}
			return meiris;
		}
	}
	
	class DaPeiAdapter extends BaseAdapter{
		/**
		 * Half the screen width less 20 px per column, read once when the adapter is created; a
		 * 720 px screen gives 340.
		 */
		private int itemWidth=Configure.screenWidth/2-20;
		@Override
		public int getCount() {
			return meiris.size();
		}

		@Override
		public Object getItem(int position) {
			return meiris.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id refers to a different item after meiris is
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A recycled view keeps the layout it was inflated with, and the holder stored in its
			// tag caches its children so binding skips findViewById.
			if(convertView==null){
				holder=new ViewHolder();
				if(type==1){//每日
					convertView=getLayoutInflater().inflate(R.layout.item_danpin_grid_daliy, null);
					holder.imgDaliy= (ImageView)convertView.findViewById(R.id.imgDaliy);
					holder.textItemPic= (TextView)convertView.findViewById(R.id.textItemPic);
					holder.textItemLoveNum= (TextView)convertView.findViewById(R.id.textItemLoveNum);
					holder.textItemTitle= (TextView)convertView.findViewById(R.id.textItemTitle);
					
					// The picture is made square at itemWidth, so every grid cell has the same
					// picture size, while the cell height still wraps its text.
					RelativeLayout.LayoutParams imgParams=new RelativeLayout.LayoutParams(itemWidth,itemWidth);
					holder.imgDaliy.setLayoutParams(imgParams);
					GridView.LayoutParams params = new GridView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			        convertView.setLayoutParams(params);
				
				}else{//半价购
					convertView=getLayoutInflater().inflate(R.layout.item_danpin_list_halfprice, null);
					holder.imgHlfPicItem= (ImageView)convertView.findViewById(R.id.imgHlfPicItem);
					holder.textGoodsName= (TextView)convertView.findViewById(R.id.textGoodsName);
					holder.textDiscount= (TextView)convertView.findViewById(R.id.textDiscount);
					holder.textNowPic= (TextView)convertView.findViewById(R.id.textNowPic);
					holder.textOldPic= (TextView)convertView.findViewById(R.id.textOldPic);
					// The strike-through is set once at inflation, and reused views keep it.
					holder.textOldPic.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
					holder.imgGoodsStatus=(ImageView)convertView.findViewWithTag(R.id.imgGoodsStatus);
					holder.textWantBuy= (TextView)convertView.findViewById(R.id.textWantBuy);
					holder.textSoldOut= (TextView)convertView.findViewById(R.id.textSoldOut);
				}
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			MeiRi meiri=meiris.get(position);
			if(type==1){
				holder.textItemPic.setText(meiri.getNow_price());
				holder.textItemLoveNum.setText(meiri.getTotal_love_number());
				holder.textItemTitle.setText(meiri.getTitle());
				ImageLoader.getInstance().displayImage(meiri.getPic_url(), holder.imgDaliy);
			}else{
				holder.textDiscount.setVisibility(View.VISIBLE);
				// Three leading spaces pad the discount, e.g. "8.5" renders as "   8.5".
				holder.textDiscount.setText("   "+meiri.getDiscount());
				holder.textNowPic.setTextColor(getResources().getColor(R.color.pink));
				holder.textNowPic.setText("￥"+meiri.getNow_price());
				holder.textOldPic.setText("￥"+meiri.getOrigin_price());
				holder.textGoodsName.setText(meiri.getTitle());
				holder.textWantBuy.setText(meiri.getTotal_love_number()+"人想买");
				// start_discount is shown as monthly sales, e.g. "12" renders as 月销12件.
				holder.textSoldOut.setText("月销"+meiri.getStart_discount()+"件");
				ImageLoader.getInstance().displayImage(meiri.getPic_url(), holder.imgHlfPicItem);
			}
			return convertView;
		}
		
		
		/**
		 * Holds the children of one item view; only the group matching type at inflation is
		 * filled, and the other group stays null.
		 */
		class ViewHolder{
			//daliy
			private ImageView imgDaliy;
			private TextView textItemPic;
			private TextView textItemLoveNum;
			private TextView textItemTitle;
			
			//half pic
			private ImageView imgHlfPicItem;
			private TextView textGoodsName;//商品名称
			private TextView textDiscount;//折
			private TextView textNowPic;//现价
			private TextView textOldPic;//原价
			private ImageView imgGoodsStatus;
			private TextView textWantBuy;//想买
			private TextView textSoldOut;//卖了多少件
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

}
