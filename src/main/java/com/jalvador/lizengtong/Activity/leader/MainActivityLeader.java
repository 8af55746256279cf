/*
 * Runs the leader home screen. A title bar button opens settings, and three tiles each start
 * another statistics activity. A banner pager is built from the GetAdvertList response and driven
 * by messages to BannerleaderHandler, sent when scrolling goes idle, when dragging starts and when
 * a page is selected. The back key uses a static isQuit flag and a Timer. The first press shows a
 * toast and arms the flag for two seconds, and a second press within that time finishes the
 * activity and exits the process.
 */
package com.jalvador.lizengtong.Activity.leader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.BannerAdapter;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod.Request;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.TongYongActivity.SettingsActivity;
import com.jalvador.lizengtong.Toolkit.BannerleaderHandler;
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

public class MainActivityLeader extends BaseActivity implements OnPageChangeListener,
		OnClickListener {

	/**
	 * Static, so shared by every instance; the Timer thread writes it in the reset task and the UI
	 * thread reads it in onKeyDown.
	 */
	private static Boolean isQuit = false;
	/**
	 * onDestroy cancels this Timer, which drops any reset task still waiting.
	 */
	private Timer timer = new Timer();
	public ViewPager viewPager;
	private CircleIndicator indicator;
	private int[] imgs;
	/**
	 * Starts empty, so its length reads 0 until advertisements arrive.
	 */
	private String[] imageUrl = {};
	private LayoutInflater mInflater;
	private RelativeLayout rl_kehutongji;//客户统计
	private RelativeLayout rl_kaikacaozuo;//开卡操作
	private RelativeLayout rl_kaikachaxun;//开卡查询
	private LinearLayout ibt_left;
	private ImageView ibt_left1;
	private TextView tv_title_name;
	private String[] img_text;
	private View view_title;
	/**
	 * Link targets, index-aligned with imageUrl and later with the padded banner pages.
	 */
	private List<String> web_url = new ArrayList<String>();
	private PictureUtil pictureUtil;
	private SharedPreUtil sharedPreUtil;
	/**
	 * The handler holds only a weak reference to the activity, so queued banner messages do not
	 * keep it reachable.
	 */
	public BannerleaderHandler handlers = new BannerleaderHandler(
			new WeakReference<MainActivityLeader>(this));
	/**
	 * Set to the most recently created instance in onCreate and not cleared in this class.
	 */
	public static MainActivityLeader activityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermain);
		sharedPreUtil = new SharedPreUtil(this);
		getTitleView();
		// The success path calls setBannerData, which uses viewPager and indicator, so it relies
		// on initView having assigned them before the response is handled.
		getPhoto();
		activityInstance = this;
		mInflater = LayoutInflater.from(this);
		initView();
	}
	private void getPhoto() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Action", "GetAdvertList");
			jsonObject.put("LoginName",sharedPreUtil.getToggleString("userName"));
			jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			jsonObject.put("pageNum", "-1");
			jsonObject.put("bKey", sharedPreUtil.getToggleString("Sys_bKey"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		DataRequestMethod.startRequestPost(MainActivityLeader.this, "http://api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject),new Request() {
					@Override
					public void success(String response) {
						try {
							String result = ProcessCallBackData.ProcessData("GetAdvertList",response);
							// On the failure marker no banner is built and the pager gets no
							// adapter; any exception while parsing is swallowed with the same
							// result.
							if (!result.equals("获取数据失败")) {
								JSONArray jsonArray = new JSONObject(result).getJSONArray("rows");
								imageUrl = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									imageUrl[i] = jsonObject.getString("AdvertPic");
									// Each row adds one picture URL and one link, keeping both
									// lists the same length.
									web_url.add(jsonObject.getString("AdvertUrl"));
								}
								setBannerData();
							}
						} catch (Exception e) {
						}
					}
					@Override
					public void error(String error) {

					}
				});
	}
	//标题设置
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("领导");
		ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
		ibt_left1= (ImageView) view_title.findViewById(R.id.ibt_title_left1);
		ibt_left1.setBackgroundResource(R.drawable.setting);
		ibt_left.setOnClickListener(this);
	}
	
	//初始化控件
	private void initView() {
		pictureUtil=new PictureUtil(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (CircleIndicator) findViewById(R.id.indicator_default);
		rl_kehutongji = (RelativeLayout) findViewById(R.id.rl_kehutongji);
		rl_kehutongji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivityLeader.this,LeaderXiaoShouEActivity.class));
			}
		});
		rl_kaikacaozuo = (RelativeLayout) findViewById(R.id.rl_kaikacaozuo);
		rl_kaikacaozuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivityLeader.this,ChanpinTongJiActivity.class));
			}
		});
		rl_kaikachaxun = (RelativeLayout) findViewById(R.id.rl_kaikachaxun);
		rl_kaikachaxun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivityLeader.this,ShijifahuoActivity.class));
			}
		});
	}

	//Banner适配器设置
	private void setBannerData() {
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		// Message 1 is queued three seconds ahead; the same message is queued again each time
		// scrolling goes idle.
		handlers.sendEmptyMessageDelayed(1, 3000);
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		ImageView image = null;
		// With advertisements, fewer than three images are padded to four pages. One image a gives
		// [a, a, a, a], and two images a, b give [a, b, a, b]; three or more are used as they are.
		// web_url is padded the same way so every page index has a link, which needs web_url to
		// hold at least as many entries as imageUrl, as getPhoto ensures.
		if (imageUrl.length > 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < imageUrl.length; i++) {
				list.add(i, imageUrl[i]);
			}
			System.out.println("长度-------" + imageUrl.length);
			if (imageUrl.length == 1) {
				list.add(1, imageUrl[0]);
				list.add(2, imageUrl[0]);
				list.add(3, imageUrl[0]);
				web_url.add(web_url.get(0));
				web_url.add(web_url.get(0));
				web_url.add(web_url.get(0));
				System.out.println("11111-----");
			}
			if (imageUrl.length == 2) {
				list.add(2, imageUrl[0]);
				list.add(3, imageUrl[1]);
				web_url.add(web_url.get(0));
				web_url.add(web_url.get(1));
				System.out.println("22222-----");
			}
			for (int i = 0; i < list.size(); i++) {
				image = (ImageView) mInflater.inflate(R.layout.banner_item, null);
				try {
					// A failed image load is only logged; the page is still added to the pager.
					pictureUtil.setImage(list.get(i), image);
				} catch (Exception e) {
					e.printStackTrace();
				}
				views.add(image);
			}
		} else {
			// An empty rows array leads here: five local banner pages are shown and web_url stays
			// empty.
			for (int i = 0; i < 5; i++) {
				image = (ImageView) mInflater.inflate(R.layout.banner_item, null);
				if (i % 2 == 0) {
					image.setImageResource(R.drawable.banner);
				} else {
					image.setImageResource(R.drawable.banner);
				}
				views.add(image);
			}
		}
		viewPager.setAdapter(new BannerAdapter(MainActivityLeader.this,views,web_url));
		// The indicator gets the real advertisement count, not the padded page count: one image
		// gives 1 while the pager holds 4 pages; without advertisements it gets the 5 local pages.
		if (imageUrl.length > 0) {
			indicator.setViewPager(viewPager, imageUrl.length);
		} else {
			indicator.setViewPager(viewPager, views.size());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button is registered with this listener; the tiles have their
		// own listeners.
		if (v.getId()==R.id.ibt_title_left) {
			startActivity(new Intent(MainActivityLeader.this,SettingsActivity.class));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// Idle queues message 1 after three seconds, and dragging sends message 2 at once;
			// other scroll states send nothing.
			handlers.sendEmptyMessageDelayed(1, 3000);
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			handlers.sendEmptyMessage(2);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Message 4 carries the newly selected page index in arg1.
		handlers.sendMessage(Message.obtain(handlers, 4, position, 0));
	}

	@Override
	protected void onStop() {
		Log.e("Home", "onstop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		isQuit = false;//定时任务已取消，不会再复位 isQuit
		super.onDestroy();
	}

	// 安卓回退键定义
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: the first press sets isQuit and schedules a reset 2000 ms later. A second press
		// before then calls finish and System.exit(0), ending the process. Without a second press,
		// the reset task clears the flag and the next press shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(MainActivityLeader.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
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
		// Returns false for every key, the back key included, so this method reports no key event
		// as handled.
		return false;
	}
}
