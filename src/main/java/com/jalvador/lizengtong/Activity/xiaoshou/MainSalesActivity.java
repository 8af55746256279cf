/*
 * Shows the sales home screen: a settings button in the title bar, three tiles that open other
 * screens, and an advert banner pager filled from a server request. onCreate wires the title,
 * sends the advert request, then binds the views. When that request succeeds, the parsed picture
 * and link lists go to setBannerData, which builds the pager pages and the indicator. Page scroll
 * and selection events are passed as numbered messages to a BannerSalesHandler, which reaches the
 * activity only through a WeakReference. The back key uses a static flag and a Timer, so two
 * presses within two seconds end the process.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.jalvador.lizengtong.Toolkit.BannerSalesHandler;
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

public class MainSalesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Holds the most recently created instance, assigned in onCreate; nothing in this class resets
     * it, so other code can reach the screen without being handed a reference.
     */
    public static MainSalesActivity activityInstance;
    private LinearLayout ibt_left;
    private ImageView ibt_left1;
    private TextView tv_title_name;
    private View view_title;
    private SharedPreUtil sharedPreUtil;
    private PictureUtil pictureUtil;
    public ViewPager viewPager;

    private int[] imgs;
    private CircleIndicator indicator;

    private LayoutInflater mInflater;
    private RelativeLayout rl_kehutongji, rl_kaikacaozuo, rl_kaikachaxun;
    /**
     * Static, so every instance shares one back-press window; true means a first back press came
     * less than two seconds ago.
     */
    private static Boolean isQuit = false;
    private String[] img_text;
    /**
     * Starts empty so the length checks in setBannerData are valid before any response; the advert
     * response replaces the whole array.
     */
    private String[] imageUrl = {};
    public BannerSalesHandler handlers = new BannerSalesHandler(new WeakReference<MainSalesActivity>(this));

    /**
     * Holds the link for each banner page, index-aligned with the pages built in setBannerData;
     * entries are only ever appended, never cleared.
     */
    private List<String> web_url = new ArrayList<String>();
    /**
     * Runs the task that resets isQuit; onDestroy cancels it.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sales);
        sharedPreUtil = new SharedPreUtil(this);
        getTitleView();
        // The success path calls setBannerData, which uses viewPager, mInflater and pictureUtil;
        // those are assigned below, so the response must be handled after onCreate returns.
        getPhoto();
        activityInstance = this;
        mInflater = LayoutInflater.from(this);
        initView();
    }

    /**
     * Sends a GetAdvertList request built from the stored login name, password and bKey, with
     * pageNum "-1", after passing the JSON through JiaJieMi.dataJiamiMethod; a JSONException is
     * only logged, and the request still goes out with whatever fields were set.
     */
    private void getPhoto() {
        JSONObject object = new JSONObject();
        try {
            object.put("Action", "GetAdvertList");
            object.put("LoginName", sharedPreUtil.getToggleString("userName"));
            object.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            object.put("pageNum", "-1");
            object.put("bKey", sharedPreUtil.getToggleString("Sys_bKey"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(this,
                "http://service.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(object),
                new DataRequestMethod.Request() {
                    @Override
                    public void success(String result) {
                        try {
                            // A result equal to the failure text leaves the banner untouched; any
                            // other result must be JSON with a rows array, and a parse error is
                            // swallowed by the empty catch, so the banner also stays unset.
                            String res = ProcessCallBackData.ProcessData("GetAdvertList", result);
                            if (res.equals("获取数据失败")) {

                            } else {
                                JSONObject obj = new JSONObject(res);
                                JSONArray jsonarray = obj.getJSONArray("rows");
                                // imageUrl[i] and the matching web_url entry come from the same
                                // row, so each picture stays paired with its link by index.
                                imageUrl = new String[jsonarray.length()];
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject json = jsonarray.getJSONObject(i);
                                    imageUrl[i] = json.getString("AdvertPic");
                                    web_url.add(json.getString("AdvertUrl"));
                                }
                                setBannerData();
                            }
                        } catch (Exception e) {

                        }

                    }

                    // Request errors are ignored, and the pager is left without an adapter.
                    @Override
                    public void error(String result) {

                    }
                });

    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("销售");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left1 = (ImageView) view_title.findViewById(R.id.ibt_title_left1);
        ibt_left1.setBackgroundResource(R.drawable.setting);
        ibt_left.setOnClickListener(this);
    }

    private void initView() {
        pictureUtil = new PictureUtil(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator_default);
        rl_kehutongji = (RelativeLayout) findViewById(R.id.rl_kehutongji);
        rl_kehutongji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MainSalesActivity.this,ChanpinTongJi.class));

            }
        });
        rl_kaikacaozuo = (RelativeLayout) findViewById(R.id.rl_kaikacaozuo);
        rl_kaikacaozuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                startActivity(new Intent(MainSalesActivity.this, XiaoShouKaiKaActivity.class));

            }
        });
        rl_kaikachaxun = (RelativeLayout) findViewById(R.id.rl_kaikachaxun);
        rl_kaikachaxun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                startActivity(new Intent(MainSalesActivity.this, XiaoShouKaiKaChaXunActivity.class));

            }
        });

    }

    /**
     * Builds one ImageView per page and hands them, with web_url, to a BannerAdapter. With one
     * picture [A], the pages become A,A,A,A; with two pictures [A,B], they become A,B,A,B. Three
     * or more pictures are used as they are, and with none, five placeholder pages are shown.
     */
    private void setBannerData() {
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // Posts message 1 to the handler three seconds from now; onPageScrollStateChanged posts
        // the same message again each time scrolling goes idle.
        handlers.sendEmptyMessageDelayed(1, 3000);
        ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        ImageView iv;
        if (imageUrl.length > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < imageUrl.length; i++) {
                list.add(i, imageUrl[i]);
            }
            System.out.println("长度-------" + imageUrl.length);
            // Pad short banner lists so the pager has enough pages to cycle through
            if (imageUrl.length == 1) {
                list.add(1, imageUrl[0]);
                list.add(2, imageUrl[0]);
                list.add(3, imageUrl[0]);
                // web_url gets the same copies, so pages 1 to 3 still map to the single link.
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
            // A picture that fails to load is only logged; its view is still added, so page
            // positions stay aligned with web_url.
            for (int i = 0; i < list.size(); i++) {
                iv = (ImageView) mInflater.inflate(
                        R.layout.banner_item, null);
                try {
                    pictureUtil.setImage(list.get(i), iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageViews.add(iv);

            }
        } else {
            // With no adverts, five pages all show the same bundled drawable, and web_url gets no
            // entries for them.
            for (int i = 0; i < 5; i++) {
                iv = (ImageView) mInflater.inflate(
                        R.layout.banner_item, null);
                if (i % 2 == 0) {
                    iv.setImageResource(R.drawable.banner);
                } else {
                    iv.setImageResource(R.drawable.banner);
                }
                imageViews.add(iv);
            }
        }
        viewPager.setAdapter(new BannerAdapter(MainSalesActivity.this, imageViews,
                web_url));
        // The indicator counts real pictures, not padded pages: two adverts give four pages but
        // two dots, while the placeholders count all five.
        if (imageUrl.length > 0) {
            indicator.setViewPager(viewPager, imageUrl.length);
        } else {
            indicator.setViewPager(viewPager, imageViews.size());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibt_title_left) {
            startActivity(new Intent(this, SettingsActivity.class));

        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Dragging sends message 2 at once, and going idle posts message 1 after three seconds;
     * settling sends nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                handlers.sendEmptyMessageDelayed(1, 3000);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                handlers.sendEmptyMessage(2);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:

                break;

            default:
                break;
        }

    }

    /**
     * Passes the selected page index to the handler as arg1 of message 4.
     */
    @Override
    public void onPageSelected(int position) {
        handlers.sendMessage(Message.obtain(handlers, 4, position, 0));

    }

    @Override
    protected void onStop() {
        Log.e("Home", "onstop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        isQuit = false;//定时任务已取消，不会再复位 isQuit
    }

    /**
     * A first back press sets isQuit, shows a toast and schedules a reset after 2000 ms; a second
     * press before that reset finishes the activity and ends the process with System.exit(0).
     * Other keys are ignored, and false is returned in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        return false;

    }

}
