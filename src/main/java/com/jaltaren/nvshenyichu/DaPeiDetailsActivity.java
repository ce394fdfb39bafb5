/*
 * Shows an outfit detail screen built from JSON fetched at the URL passed in the "param" intent
 * extra. onCreate inflates a header with a big image, a title and a goods container, then starts
 * ContentTask with that URL. The task downloads the text off the main thread through Helper. Its
 * onPostExecute then loads the big picture, collects the goods that have a sourceTitle into mList,
 * and fills the container with rows of two goods. Tapping a good opens WebViewActivity for that
 * good's sourceId, and onResume/onPause report the screen session to MobclickAgent.
 */
package com.jaltaren.nvshenyichu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.taonvzhuang.bean.MeiRi;
import com.jaltaren.taonvzhuang.utils.Helper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaPeiDetailsActivity extends Activity {
	private ProgressBar loading_bar;
	private String param = "";
	private LinearLayout linDetailsLayout;
	private TextView btnBack, textDpTitle;
	private ImageView imgBig;
	/**
	 * Filled only in onPostExecute; the row-building loop and the finally log both read it
	 * afterwards.
	 */
	private ArrayList<MeiRi> mList;
	private LinearLayout linlistGoods;
	private int imageSize = 220;
	Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dapei_activity);
		Intent intent = getIntent();
		param = intent.getStringExtra("param");
		resources = getResources();

		// initialize the views
		btnBack = (TextView) findViewById(R.id.back_btn);

		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		loading_bar.setVisibility(View.VISIBLE);
		linDetailsLayout = (LinearLayout) findViewById(R.id.linDetailsLayout);

		// Inflated with no parent and attached below; imgBig, linlistGoods and textDpTitle must be
		// looked up on this inflated view because they live in its layout.
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_dapeidetails_layout, null);
		imgBig = (ImageView) view.findViewById(R.id.imgBig);
		linlistGoods = (LinearLayout) view.findViewById(R.id.linlistGoods);
		textDpTitle = (TextView) view.findViewById(R.id.textDpTitle);

		linDetailsLayout.addView(view);

		mList = new ArrayList<MeiRi>();

		// set action
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DaPeiDetailsActivity.this.finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		});

		// The task holds this activity as mContext only for the connection check in parseNewsJSON.
		new ContentTask(this).execute(param);
	}

	/**
	 * doInBackground returns the raw response body, an empty string when offline, or null after a
	 * download error; onPostExecute then parses it on the main thread.
	 */
	private class ContentTask extends AsyncTask<String, Integer, String> {

		private Context mContext;

		public ContentTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				Log.e("TAG", "dapei: " + params[0]);
				// parseNewsJSON already catches download IOExceptions and returns null, so that
				// null is what reaches onPostExecute.
				response = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
				return response;
			}

			return response;
		}

		@Override
		protected void onPreExecute() {

		}

		@SuppressLint("InflateParams")
		@Override
		protected void onPostExecute(String result) {

			// Hidden before the null check so the spinner also disappears when the download
			// failed.
			loading_bar.setVisibility(View.GONE);

			if (result == null) {
				return;
			}

			try {
				JSONObject mainJson = new JSONObject(result);
				JSONObject datasJson = mainJson.getJSONObject("data");

				// getJSONObject, getString and getJSONArray throw JSONException on a missing key,
				// which abandons the whole parse before any row is built.
				String big_pic = datasJson.getString("picUrl");
				ImageLoader.getInstance().displayImage(big_pic, imgBig);

				JSONArray itemsJsonArray = datasJson
						.getJSONArray("items");
				for (int i = 0; i < itemsJsonArray.length(); i++) {
					JSONObject json = itemsJsonArray
							.getJSONObject(i);
					JSONArray itemListJson = json.getJSONArray("itemList");
					for (int k = 0; k < itemListJson.length(); k++) {
						JSONObject itemJson = itemListJson
								.getJSONObject(k);
						JSONObject componentJson = itemJson
								.getJSONObject("component");
						JSONObject actionJson = componentJson
								.getJSONObject("action");
						MeiRi meiRi = new MeiRi();
						meiRi.setPic_url(componentJson
								.optString("picUrl"));
						meiRi.setNow_price(componentJson
								.optString("price"));
						meiRi.setTitle(componentJson
								.optString("sourceTitle"));
						// The sourcePicUrl is kept in the is_onsale field and read back with
						// getIs_onsale as the small source image.
						meiRi.setIs_onsale(componentJson
								.optString("sourcePicUrl"));
						meiRi.setNum_iid(actionJson
								.optString("sourceId"));
						// Goods with an empty or missing sourceTitle are parsed but dropped, so
						// they never get a row.
						if (!TextUtils.isEmpty(componentJson
								.optString("sourceTitle"))) {
							mList.add(meiRi);
						}
					}
				}
				// 代购列表1-2列
				int tabCount = 0;
				for (int j = 0; j < mList.size(); j++) {
					View dapeiView = LayoutInflater.from(
							DaPeiDetailsActivity.this).inflate(
							R.layout.item_dapeidetails_listgoods_layout,
							null);
					ImageView item1_image = (ImageView) dapeiView
							.findViewById(R.id.item1_image);
					ImageView item1_source_image = (ImageView) dapeiView
							.findViewById(R.id.item1_source_image);
					TextView item1_text = (TextView) dapeiView.findViewById(R.id.item1_price);
					TextView item1_source_text = (TextView) dapeiView
							.findViewById(R.id.item1_source_text);
					LinearLayout item1_linear = (LinearLayout) dapeiView
							.findViewById(R.id.item1_linear);

					ImageView item2_image = (ImageView) dapeiView
							.findViewById(R.id.item2_image);
					ImageView item2_source_image = (ImageView) dapeiView
							.findViewById(R.id.item2_source_image);
					TextView item2_text = (TextView) dapeiView.findViewById(R.id.item2_price);
					TextView item2_source_text = (TextView) dapeiView
							.findViewById(R.id.item2_source_text);
					LinearLayout item2_linear = (LinearLayout) dapeiView
							.findViewById(R.id.item2_linear);

					// Always true here because of the tabCount equals j rule, so the first slot of
					// every row is filled.
					if (tabCount < mList.size()) {
						// Declared final so the click listener below can capture this good.
						final MeiRi item1 = mList.get(tabCount);
						ImageLoader.getInstance().displayImage(item1.getPic_url(), item1_image);
						ImageLoader.getInstance().displayImage(item1.getIs_onsale(), item1_source_image);
						item1_source_text.setText(item1.getTitle());
						item1_text.setText("￥" + item1.getNow_price());

						item1_linear
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(
												DaPeiDetailsActivity.this,
												WebViewActivity.class);
										intent.putExtra(
												"url",
												"http://cloud.yijia.com/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id="
														+ item1.getNum_iid());
										intent.putExtra("type", 1);
										intent.putExtra("title", "商品详情");
										intent.putExtra("id",
												item1.getNum_iid());
										startActivity(intent);
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out);
									}
								});
						tabCount++;
					}

					// False only on the last row when the count of goods is odd.
					if (tabCount < mList.size()) {
						final MeiRi item2 = mList.get(tabCount);
						ImageLoader.getInstance().displayImage(item2.getPic_url(), item2_image);
						ImageLoader.getInstance().displayImage(item2.getIs_onsale(), item2_source_image);
						item2_source_text.setText(item2.getTitle());
						item2_text.setText("￥" + item2.getNow_price());

						item2_linear
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(
												DaPeiDetailsActivity.this,
												WebViewActivity.class);
										intent.putExtra(
												"url",
												"http://cloud.yijia.com/goto/item.php?app_id=YOUR_APP_ID&sche=miaosha&app_channel=Android&id="
														+ item2.getNum_iid());
										intent.putExtra("type", 1);
										intent.putExtra("title", "商品详情");
										intent.putExtra("id",
												item2.getNum_iid());
										startActivity(intent);
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out);
									}
								});
						tabCount++;
						// each row holds two goods
						j++;
					} else {
						// With an odd count the last row shows one good and its second slot is
						// removed from the layout.
						item2_linear.setVisibility(View.GONE);
					}

					linlistGoods.addView(dapeiView);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not parsing failed, logging every collected sourceId, including
				// those added before an exception.
				for (int i = 0; i < mList.size(); i++) {
					Log.e("TAG", mList.get(i).getNum_iid());
				}
			}

		}

		public String parseNewsJSON(String url) throws IOException {
			String response = "";
			// When there is no connection the empty string is returned; new JSONObject("") then
			// throws a JSONException that onPostExecute catches, so the screen stays empty.
			if (Helper.checkConnection(mContext)) {
				try {
					response = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					response = null;
				}
			}
			return response;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must be paired with the MobclickAgent.onPause call below so the analytics library can
		// time this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
