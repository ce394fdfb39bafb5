/*
 * Shows a browse screen of eight product categories plus a search box with suggestions. On
 * creation a ContentTask downloads one JSON object keyed by the labels in rbs, fills the shared
 * list with one entry list per category, and only then installs StaggeredAdapter; until that
 * happens mAdapter stays null and category switches are refused. The selected category index i is
 * shared by the header image, the adapter and the click handlers, so setting it and invalidating
 * the adapter redraws the whole screen. Each edit of the search text starts a DataTask that
 * replaces the autocomplete suggestions, and searches or item taps open GuangYiGuangListActivity
 * with a built query URL.
 */
package com.jaltaren.nvshenyichu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.taonvzhuang.utils.AnimationUtil;
import com.jaltaren.taonvzhuang.utils.Helper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangYiGuangActivity extends FragmentActivity implements OnClickListener{
	/**
	 * Null until ContentTask has loaded all eight categories; the radio handler uses it as the
	 * loaded flag.
	 */
	private StaggeredAdapter mAdapter = null;
	ContentTask task=new ContentTask(this);
    private ListView gridClassfiy;
    private ImageView image,clear_text;
    private AutoCompleteTextView search_edittext;
    private Button sousuo;
    private ArrayAdapter<String> adapter;
    private RadioButton rb1,rb2,rb3,rb4,rb5,rb6,rb7,rb8;
    private ProgressBar loading_bar;
    /**
     * Index of the selected category in both rbs and list, from 0 to 7; starts at the first
     * category.
     */
    private int i=0;
    /**
     * One inner list per category, in rbs order, filled in place by ContentTask.parseNewsJSON,
     * which also returns this same object. In each inner list, item 0 is the header entry: its
     * name is opened as a web URL and its cid names the header image.
     */
    private List<List<Map<String,String>>> list = new ArrayList<List<Map<String,String>>>();
    /**
     * These labels are both the radio button texts and the keys read from the downloaded JSON, so
     * their order fixes each category's index i.
     */
    private String[] rbs =new String[]{"推荐","女人","美妆","数码","居家","零食","男人","创意"};
    /**
     * Backing list for the first autocomplete adapter; DataTask.onPostExecute later swaps in a new
     * list and a new adapter.
     */
    private List<String> data = new ArrayList<String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guangyiguang_activity);
		String url = "http://zhekou.shop.example/lws/view/zhou_if2.php";
		// Header row for the list, inflated without a parent; its image shows the current
		// category's item 0.
		LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.m_imageview, null);
		image = (ImageView) view.findViewById(R.id.image);
		// onPostExecute runs on the main thread only after onCreate returns, so the views looked
		// up below are already set when it uses them.
		ContentTask task=new ContentTask(this);
		task.execute(url);
        search_edittext  = (AutoCompleteTextView) findViewById(R.id.search_edittext);
        sousuo = (Button) findViewById(R.id.sousuo);
        clear_text = (ImageView) findViewById(R.id.clear_text);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        loading_bar.setVisibility(View.VISIBLE);
        sousuo.setOnClickListener(this);
        clear_text.setOnClickListener(this);
        // Relies on list holding category i, which is only true once ContentTask has filled it;
        // the header entry's name is passed on as the page URL.
        image.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuangYiGuangActivity.this, WebViewActivity.class);
				intent.putExtra("url", list.get(i).get(0).get("name"));
				intent.putExtra("title", rbs[i]);
				intent.putExtra("type", 1);
				AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
			}
        	
        });

		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, data);
        search_edittext.setAdapter(adapter);
		// Suggestions drop down from the first typed character.
		search_edittext.setThreshold(1);
		search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            sousuo();
		        }
		        // Returning false lets the editor continue its default handling of the action
		        // after the search has started.
		        return false;
			}
		});
        search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon and search button are shown only while there is text.
				if(s.length() <= 0){
					clear_text.setVisibility(View.GONE);
					sousuo.setVisibility(View.GONE);
				}
				else{
					clear_text.setVisibility(View.VISIBLE);
					sousuo.setVisibility(View.VISIBLE);
				}
				try {
					// A new task is needed for each change, because an AsyncTask instance can run
					// only once; the change to empty text also sends a request.
					DataTask task= new DataTask(GuangYiGuangActivity.this);
					task.execute("http://cloud.partner.example/suggest/suggest.php?q=" + URLEncoder.encode(s.toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		gridClassfiy = (ListView) findViewById(R.id.gridClassfiy);
		// The header is added before setAdapter, which happens later in ContentTask.onPostExecute;
		// older Android versions accept ListView headers only before an adapter is set.
		gridClassfiy.addHeaderView(view);
		rb1 = (RadioButton) findViewById(R.id.radio_button0);
        rb2 = (RadioButton) findViewById(R.id.radio_button1);
        rb3 = (RadioButton) findViewById(R.id.radio_button2);
        rb4 = (RadioButton) findViewById(R.id.radio_button3);
        rb5 = (RadioButton) findViewById(R.id.radio_button4);
        rb6 = (RadioButton) findViewById(R.id.radio_button5);
        rb7 = (RadioButton) findViewById(R.id.radio_button6);
        rb8 = (RadioButton) findViewById(R.id.radio_button7);
        rb1.setText(rbs[0]);
        rb2.setText(rbs[1]);
        rb3.setText(rbs[2]);
        rb4.setText(rbs[3]);
        rb5.setText(rbs[4]);
        rb6.setText(rbs[5]);
        rb7.setText(rbs[6]);
        rb8.setText(rbs[7]);
        // list is still empty at this point, so only the label sizes change and no header image is
        // loaded.
        setRBsize(rb1);
        RadioGroup rg = (RadioGroup) findViewById(R.id.main_radio);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mAdapter != null){
					// Invalidating makes the ListView re-read getCount and getView, which both
					// index list with the new i, so i must be set before the call.
					switch (checkedId) { 
					case R.id.radio_button0:
						i=0;
						setRBsize(rb1);
						mAdapter.notifyDataSetInvalidated();
						break; 
					case R.id.radio_button1:
						i=1;
						setRBsize(rb2);
						 mAdapter.notifyDataSetInvalidated();
						break; 
					case R.id.radio_button2:
						i=2;
						setRBsize(rb3);
						 mAdapter.notifyDataSetInvalidated();
						 break;
					case R.id.radio_button3: 
						i=3;
						setRBsize(rb4);
						 mAdapter.notifyDataSetInvalidated();
						 break;
					case R.id.radio_button4:
						i=4;
						setRBsize(rb5);
						 mAdapter.notifyDataSetInvalidated();
						 break;
					case R.id.radio_button5:
						i=5;
						setRBsize(rb6);
						 mAdapter.notifyDataSetInvalidated();
						break; 
					case R.id.radio_button6:
						i=6;
						setRBsize(rb7);
						 mAdapter.notifyDataSetInvalidated();
						break; 
					case R.id.radio_button7:
						i=7;
						setRBsize(rb8);
						 mAdapter.notifyDataSetInvalidated();
						break; 
					default: 
						break; 
					} 
				}else{
					// Before loading finishes, the choice is reverted to the first category,
					// leaving i unchanged.
					Toast.makeText(GuangYiGuangActivity.this, "数据加载中。。。", Toast.LENGTH_SHORT).show();
					rb1.setChecked(true);
					setRBsize(rb1);
				}
					
			}
        });
	}
	
	/**
	 * Hides the soft keyboard and marks rb as selected at text size 14, against 12 for the rest.
	 * Once categories exist, it also loads the header image from the cid of category i's item 0,
	 * so callers must set i first.
	 */
	private void setRBsize(RadioButton rb){
		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		rb1.setTextSize(12);
		rb2.setTextSize(12);
		rb3.setTextSize(12);
		rb4.setTextSize(12);
		rb5.setTextSize(12);
		rb6.setTextSize(12);
		rb7.setTextSize(12);
		rb8.setTextSize(12);
		rb.setTextSize(14);
		if(list.size() > 0){
			try {
				String url ="http://app.api.partner.example/tb99/iphone/images/now_lsit/"+URLEncoder.encode(list.get(i).get(0).get("cid"),"UTF-8")+".png";
				ImageLoader.getInstance().displayImage(url, image);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * Downloads and parses the category JSON off the main thread, then installs the adapter back
     * on the main thread.
     */
    private class ContentTask extends AsyncTask<String, Integer, List<List<Map<String,String>>>> {

        private Context mContext;
        public ContentTask(Context context){
            super();
            mContext = context;
        }
        
        @Override
        protected void onPreExecute() {
        }
        
		@Override
        protected List<List<Map<String,String>>> doInBackground(String... params) {
			// Stays null only if parseNewsJSON throws; otherwise it is the shared list itself.
			List<List<Map<String,String>>> content = null;
            try {
            	content = parseNewsJSON(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return content;
        }


        @Override
        protected void onPostExecute(List<List<Map<String,String>>> result) {
        	loading_bar.setVisibility(View.GONE);
        	// A null result, or one without all eight categories, leaves mAdapter null. That keeps
        	// the radio handler in its "loading" branch and the list without an adapter.
        	if(result != null && result.size() == rbs.length){
        		mAdapter = new StaggeredAdapter();
        		gridClassfiy.setAdapter(mAdapter);
        		try {
					// i is still the first category here, because switches are refused while
					// mAdapter is null.
					String url ="http://app.api.partner.example/tb99/iphone/images/now_lsit/"+URLEncoder.encode(list.get(i).get(0).get("cid"),"UTF-8")+".png";
					ImageLoader.getInstance().displayImage(url, image);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        	}
        }
        
        /**
         * Returns null only when the download throws IOException. Without a connection the string
         * stays empty, new JSONObject fails with a caught JSONException, and the list is returned
         * unchanged. A missing category key, or an entry lacking name, cid or zt, stops the loop
         * at that point, so that category and all later ones are left out.
         */
        public List<List<Map<String,String>>> parseNewsJSON(String url) throws IOException{
            String jsonString = "";
            if(Helper.checkConnection(mContext)==true){
                try {
                    jsonString = Helper.getStringFromUrl(url);
                } catch (IOException e) {
                    Log.e("IOException is : ", e.toString());
                    e.printStackTrace();
                    return null;
                }
            }
            Log.d("MainActiivty", "json:" + jsonString);
            if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                for(String key:rbs){
                	List<Map<String,String>> item = new ArrayList<Map<String,String>>();
	                JSONArray jsonobjs = json.getJSONArray(key);
	                for(int i=0;i<jsonobjs.length();i++){
		                Map<String,String> map = new HashMap<String,String>();
		                JSONObject jsonobj = jsonobjs.getJSONObject(i);
		                map.put("name", jsonobj.getString("name"));
		                map.put("cid", jsonobj.getString("cid"));
		                map.put("zt", jsonobj.getString("zt"));
		                item.add(map);
	                }
	                // A category is appended only after all of its entries have parsed.
	                list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
            return list;
        }
    }

    // Item 0 of each category is the header image; each row shows the next three items.
    public class StaggeredAdapter extends BaseAdapter {
        
        /**
         * Row p covers items 3p+1 to 3p+3 of category i. The first cell is always filled; the
         * second and third are set INVISIBLE, keeping their space, when they fall past the end.
         * For example, with 8 items row 2 shows only item 7, because the test 7 < 7 fails for the
         * second cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			// Each row view is inflated once and its nine children cached in a ViewHolder tag for
			// reuse when the row is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_classfiy1, null);
				ViewHolder holder = new ViewHolder();
				holder.rl = (LinearLayout) convertView.findViewById(R.id.rl);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imgClassfiy);
				holder.contentView = (TextView) convertView.findViewById(R.id.textClassfiy);
				holder.rl1 = (LinearLayout) convertView.findViewById(R.id.rl1);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imgClassfiy1);
				holder.contentView1 = (TextView) convertView.findViewById(R.id.textClassfiy1);
				holder.rl2 = (LinearLayout) convertView.findViewById(R.id.rl2);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imgClassfiy2);
				holder.contentView2 = (TextView) convertView.findViewById(R.id.textClassfiy2);
				convertView.setTag(holder);
			}
            
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.contentView.setText(list.get(i).get(position*3+1).get("name"));
            
			try {
				String url ="http://app.api.partner.example/tb99/iphone/images/now_lsit/"+URLEncoder.encode(list.get(i).get(position*3+1).get("cid"),"UTF-8")+".png";
				System.out.println("URL=" + url);
				ImageLoader.getInstance().displayImage(url, holder.imageView);
				// A fresh listener is attached on every bind, so a recycled row opens the item it
				// now shows.
				holder.rl.setOnClickListener(new ItemClick(list.get(i).get(position*3+1)));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
            // Item 3p+2 exists when 3p+1 < size-1, that is, when 3p+2 <= size-1.
            if(position*3+1 < list.get(i).size()-1){
            	holder.rl1.setVisibility(View.VISIBLE);
                holder.contentView1.setText(list.get(i).get(position*3+2).get("name"));
    			try {
    				String url ="http://app.api.partner.example/tb99/iphone/images/now_lsit/"+URLEncoder.encode(list.get(i).get(position*3+2).get("cid"),"UTF-8")+".png";
    				System.out.println("URL=" + url);
    				ImageLoader.getInstance().displayImage(url, holder.imageView1);
    				holder.rl1.setOnClickListener(new ItemClick(list.get(i).get(position*3+2)));
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
            }else{
            	holder.rl1.setVisibility(View.INVISIBLE);
            }
            
            if(position*3+2 < list.get(i).size()-1){
            holder.rl2.setVisibility(View.VISIBLE);
            holder.contentView2.setText(list.get(i).get(position*3+3).get("name"));
			try {
				String url ="http://app.api.partner.example/tb99/iphone/images/now_lsit/"+URLEncoder.encode(list.get(i).get(position*3+3).get("cid"),"UTF-8")+".png";
				System.out.println("URL=" + url);
				ImageLoader.getInstance().displayImage(url, holder.imageView2);
				holder.rl2.setOnClickListener(new ItemClick(list.get(i).get(position*3+3)));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            }else{
            	holder.rl2.setVisibility(View.INVISIBLE);
            }
            
            return convertView;
        }
        
        
        
        class ViewHolder {
        	LinearLayout rl,rl1,rl2;
            ImageView imageView,imageView1,imageView2;
            TextView contentView,contentView1,contentView2;
        }
        
        /**
         * Opens GuangYiGuangListActivity for one entry, building its query URL from the entry's zt
         * mode.
         */
        class ItemClick implements OnClickListener{

        	private Map<String,String> s;
        	
        	public ItemClick(Map<String,String> s) {
				this.s = s;
			}
        	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuangYiGuangActivity.this, GuangYiGuangListActivity.class);
				String url = "http://jkjby.partner.example/jkjby/view/tmzk_api.php?sort=s";
				String cid = s.get("cid");
				// zt selects the query. Values 0 and 4 filter by cid; 1 and 3 use the URL-encoded
				// name as the keyword. The price range is 0,200 for 0 and 1, and 0,99999 for 3 and
				// 4. Any other value sends only sort=s, and a zt that is not an integer throws
				// NumberFormatException.
				switch(Integer.valueOf(s.get("zt"))){
				case 0:
					url += "&cid="+cid+"&price=0,200";
					break;
				case 1:
					try {
						url += "&keyword="+URLEncoder.encode(s.get("name"),"UTF-8")+"&price=0,200";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						url += "&keyword="+URLEncoder.encode(s.get("name"),"UTF-8")+"&price=0,99999";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					url += "&cid="+cid+"&price=0,99999";
				}
				intent.putExtra("url", url);
				intent.putExtra("title", s.get("name"));
				AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
			}
        	
        }

        // Rows of three, not counting the header item.
        @Override
        public int getCount() {
            // Ceiling of (size-1)/3. For size 8, the 7 items give 2 full rows plus 1 partial row,
            // so 3. For size 1 only the header exists and the count is 0.
            return (list.get(i).size()-1)%3 == 0 ? (list.get(i).size()-1)/3 :(list.get(i).size()-1)/3+1;
        }
        
        @Override
        public Object getItem(int position) {
            // Offsets by one to skip the header entry at index 0.
            return list.get(i).get(position+1);
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
    }
    
    /**
     * Fetches suggestions for one query and replaces the dropdown contents.
     */
    private class DataTask extends AsyncTask<String, Integer,List<String>> {

        private Context mContext;
        public DataTask(Context context){
            super();
            mContext = context;
        }
        
        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected List<String> doInBackground(String... params) {
        	List<String> data = null;
            try {
                data = parseNewsJSON(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }


        @Override
        protected void onPostExecute(List<String> result) {
            // A null or empty result keeps the previous suggestions.
            if(result != null && result.size() > 0){
            	// This assigns the activity's data field. A new adapter is built because the old
            	// one still holds the previous list.
            	data = result;
    			search_edittext.clearListSelection();
                adapter = new ArrayAdapter<String>(GuangYiGuangActivity.this,android.R.layout.simple_dropdown_item_1line,data);
                search_edittext.setAdapter(adapter);
    			adapter.notifyDataSetChanged();
            }
        }
        
        /**
         * Returns null only on IOException. Without a connection, or with malformed JSON, it
         * returns an empty or partly filled list.
         */
        public List<String> parseNewsJSON(String url) throws IOException{
            String jsonString = "";
            if(Helper.checkConnection(mContext)==true){
                try {
                    jsonString = Helper.getStringFromUrl(url);
                } catch (IOException e) {
                    Log.e("IOException is : ", e.toString());
                    e.printStackTrace();
                    return null;
                }
            }
            Log.d("MainActiivty", "json:" + jsonString);
            List<String> data = null;
            if (jsonString != null){
            	try {
            		// Created before parsing, so a JSONException part way through keeps the
            		// suggestions read so far.
            		data = new ArrayList<String>();
            		JSONObject json = new JSONObject(jsonString);
					JSONArray results = json.getJSONArray("result");
					for (int i = 0; i < results.length(); i++) {
						// Each suggestion is an array; keep only its first element, without duplicates
						// For example, ["a,b","x"] gives "a,b".
						String suggestion = results.getJSONArray(i).getString(0);
						if (!data.contains(suggestion)) {
	            			data.add(suggestion);
	            		}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            return data;
        }
    }

    /**
     * Searches the typed text with no price cap. The IME search action can call this even while
     * the search button is hidden, in which case an empty keyword is sent.
     */
    private void sousuo(){
    	try {
			String keyword = search_edittext.getText().toString();
			Intent intent = new Intent(GuangYiGuangActivity.this, GuangYiGuangListActivity.class);
			String url = "http://jkjby.partner.example/jkjby/view/tmzk_api.php?sort=s&keyword="+URLEncoder.encode(keyword,"UTF-8")+"&price=0,99999";
			intent.putExtra("url", url);
			intent.putExtra("title", keyword);
			AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuo:
			sousuo();
			break;
		case R.id.clear_text:
			// This fires onTextChanged with empty text, which hides the clear icon and the search
			// button.
			search_edittext.setText("");
			break;
		case R.id.image:
			Intent intent = new Intent(GuangYiGuangActivity.this, WebViewActivity.class);
			intent.putExtra("url", list.get(i).get(0).get("name"));
			intent.putExtra("title", rbs[i]);
			intent.putExtra("type", 1);
			AnimationUtil.setLayout(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
			break;
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the Umeng agent records each period the screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Only touches not consumed by child views reach this method; a press hides the keyboard
    	// the same way setRBsize does.
    	if(event.getAction()==MotionEvent.ACTION_DOWN){
    		if(this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
    		    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    		    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    		}
		}
    	return super.onTouchEvent(event);
    }
}
