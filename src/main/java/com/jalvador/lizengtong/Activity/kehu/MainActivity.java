/*
 * Customer home screen: it marks "nowtype" as "1", sets up the title bar, asks the server for the
 * advert list, and wires each tile to open another activity. When the advert response arrives, its
 * picture and link URLs fill imageUrl and web_url, and setBannerData builds the ViewPager banner.
 * The page-change callbacks post timed messages to BannerHandler. The back key has to be pressed
 * twice within 2000 ms to exit.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.BannerAdapter;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.TongYongActivity.SettingsActivity;
import com.jalvador.lizengtong.Toolkit.BannerHandler;
import com.jalvador.lizengtong.Toolkit.CircleIndicator;
import com.jalvador.lizengtong.Toolkit.PictureUtil;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private RelativeLayout rl_kaika,rl_chaxun,rl_jilu,rl_tongji;
	private LinearLayout ibt_title_left;
	private LinearLayout ibt_left;
	private ImageView ibt_left1;
	private TextView tv_title_name;
	private CircleIndicator indicator;
	public ViewPager viewPager;
	private LinearLayout rl_shoukuan;
	private LayoutInflater mInflater;
	private int [] imgs ;
	private String [] imageUrl = {};
	private String [] img_text;
	/**
	 * The handler is given a WeakReference, so messages still queued after the activity is gone do
	 * not keep it strongly reachable.
	 */
	public BannerHandler handlers = new BannerHandler(new WeakReference<MainActivity>(this));
	private PictureUtil tu;
	private View view_title;
	private SharedPreUtil sharedPreUtil;
	/**
	 * Static, so it is shared by every instance. The first back press sets it, and a timer task
	 * clears it 2000 ms later.
	 */
	private static Boolean isQuit = false;
	public static MainActivity activityInstance;
	/**
	 * Holds one link per banner page, in the same order as the pictures. getPhoto appends to it
	 * and setBannerData pads it; neither one resets it.
	 */
	private List<String> web_url = new ArrayList<String>();
	private Timer timer = new Timer();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sharedPreUtil = new SharedPreUtil(MainActivity.this);
		sharedPreUtil.setToggleString("nowtype", "1");
		getTitleView();
		// The request's success path calls setBannerData, which uses mInflater, viewPager and
		// indicator. Those are only assigned further down in this method, so the callback must run
		// after initView.
		getPhoto();
		activityInstance=this;
		mInflater = LayoutInflater.from(this);
		initView();
		
	}
	/**
	 * Builds the GetAdvertList request with the stored userName, passWord and Sys_bKey and pageNum
	 * "-1", passes it through JiaJieMi.dataJiamiMethod, and posts it.
	 */
	private void getPhoto() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Action", "GetAdvertList");
			obj.put("LoginName", sharedPreUtil.getToggleString("userName"));
			obj.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			obj.put("pageNum", "-1");
			obj.put("bKey", sharedPreUtil.getToggleString("Sys_bKey"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataRequestMethod.startRequestPost(MainActivity.this, "http://api.example/api/client.ashx?",JiaJieMi.dataJiamiMethod(obj), new DataRequestMethod.Request() {
			
			@Override
			public void success(String json) {
				try {
					String result = ProcessCallBackData.ProcessData("GetAdvertList", json);
					// On the failure marker, and on any exception below (which is swallowed),
					// setBannerData is never called, so not even the default drawables appear.
					if (!result.equals("获取数据失败")) {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = jsonObject.getJSONArray("rows");
						imageUrl = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							imageUrl[i] = object.getString("AdvertPic");
							web_url.add(object.getString("AdvertUrl"));
						}
						setBannerData();
					}
				} catch (Exception e) {
				}
			}
			
			// Network errors are ignored; the banner stays empty.
			@Override
			public void error(String e) {
				
			}
		});
	}
	
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("客户");
		ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
		ibt_left1 = (ImageView) view_title.findViewById(R.id.ibt_title_left1);
		// Only the icon is set here. The click listener for the same id is attached in initView.
		ibt_left1.setBackgroundResource(R.drawable.setting);

	}

	private void initView() {
		tu = new PictureUtil(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (CircleIndicator) findViewById(R.id.indicator_default);
		
		rl_kaika = (RelativeLayout) findViewById(R.id.rl_kaika);
		rl_kaika.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, KaiKaCaoZuoActivity.class);
				startActivity(intent);
			}
		});
		rl_chaxun = (RelativeLayout) findViewById(R.id.rl_chaxun);
		rl_chaxun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, KaiKaChaXunActivity.class);
				startActivity(intent);
			}
		});

		rl_jilu = (RelativeLayout) findViewById(R.id.rl_jilu);
		rl_jilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, KaiKaJiLuActivity.class);
				startActivity(intent);
			}
		});

		rl_tongji = (RelativeLayout) findViewById(R.id.rl_tongji);
		rl_tongji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ChanPinTongJi_1.class);
				startActivity(intent);
			}
		});
		
		rl_shoukuan = (LinearLayout) findViewById(R.id.rl_shoukuan);
		rl_shoukuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ShouKuanJiLuActivity.class);
				startActivity(intent);
			}
		});
		
		ibt_title_left = (LinearLayout) findViewById(R.id.ibt_title_left);
		ibt_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Registers this activity for page changes, schedules handler message 1 after 3000 ms, then
	 * builds one ImageView per page and hands the views and links to BannerAdapter.
	 */
	private void setBannerData() {
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		handlers.sendEmptyMessageDelayed(1, 3000);
		ArrayList<ImageView> bannerImages = new ArrayList<ImageView>();
		if(imageUrl.length > 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < imageUrl.length; i++) {
				list.add(i,imageUrl[i]);
			}
			System.out.println("长度-------"+imageUrl.length);
			// One or two adverts are padded to four pages. With one URL, list becomes [a,a,a,a]
			// and web_url gains three copies of entry 0. With two, list becomes [a,b,a,b] and
			// web_url becomes [a,b,a,b]. Three or more are used unchanged.
			if (imageUrl.length == 1) {
				list.add(1,imageUrl[0]);
				list.add(2,imageUrl[0]);
				list.add(3,imageUrl[0]);
				web_url.add(web_url.get(0));
				web_url.add(web_url.get(0));
				web_url.add(web_url.get(0));
				System.out.println("11111-----");
			}
			if (imageUrl.length == 2) {
				list.add(2,imageUrl[0]);
				list.add(3,imageUrl[1]);
				web_url.add(web_url.get(0));
				web_url.add(web_url.get(1));
				System.out.println("22222-----");
			}
			// A failed setImage is only logged, and the blank ImageView is still added, so the
			// page count matches list.
			for (int i = 0; i < list.size(); i++) {
				ImageView imageView = (ImageView) mInflater.inflate(R.layout.banner_item, null);
				try {
					tu.setImage(list.get(i), imageView);
				}catch (Exception e) {
					e.printStackTrace();
				}
				bannerImages.add(imageView);
			}
		}else {
			// Without adverts, two bundled drawables are shown, and web_url is passed in empty.
			for (int i = 0; i < 2; i++) {
				ImageView imageView = (ImageView) mInflater.inflate(R.layout.banner_item, null);
				if (i==0) {
					imageView.setImageResource(R.drawable.banner);
				} else {
					imageView.setImageResource(R.drawable.banner1);
				}
				bannerImages.add(imageView);
			}
		}
		viewPager.setAdapter(new BannerAdapter(this, bannerImages,web_url));
		// The indicator gets the real advert count, not the padded page count. For example, one
		// URL gives 4 pages but 1 dot.
		if(imageUrl.length > 0) {
			indicator.setViewPager(viewPager, imageUrl.length);
		}else {
			indicator.setViewPager(viewPager, bannerImages.size());
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging sends message 2 at once, and returning to idle schedules message 1 after 3000
		// ms. Settling posts nothing.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING://手势滑动            
			handlers.sendEmptyMessage(2); 
			break; 
		case ViewPager.SCROLL_STATE_SETTLING://界面切换            
			break; 
		case ViewPager.SCROLL_STATE_IDLE://滑动结束，即切换完毕或者加载完毕            
			handlers.sendEmptyMessageDelayed(1, 3000); 
			break; 
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Forwards the selected page index as arg1 of message 4.
		handlers.sendMessage(Message.obtain(handlers,4, arg0, 0));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the first press, a toast asks for a second press and a task is scheduled on the
			// shared timer to clear isQuit after 2000 ms. A second press inside that window
			// finishes the activity and ends the process with System.exit(0).
			if (isQuit == false) {
				isQuit = true;
				Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				TimerTask task = null;
				task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		// False is returned for every key, including back.
		return false;
	}
}
