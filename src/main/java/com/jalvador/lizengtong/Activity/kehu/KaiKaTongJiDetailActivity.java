/*
 * Shows statistics for one card book: a header of counts taken from intent extras and a two-page
 * ViewPager holding OpenCardFragment and OpenCardReadyFragment. The "KeyNum" extra is stored in a
 * public static field before the fragments are created. The two tab labels and the pager are kept
 * in step both ways: tapping a label restyles the labels and moves the pager, and swiping fires
 * onPageSelected, which applies the same styles.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.Fragment.OpenCardFragment;
import com.jalvador.lizengtong.Fragment.OpenCardReadyFragment;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KaiKaTongJiDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private LinearLayout Line_left_1;
    private TextView tv_card_giving;
    private LinearLayout Line_right_1;

    private ViewPager mViewPager;
    private TextView tv_cardgiving_history;

    private List<Fragment> mDatas;
    private FragmentPagerAdapter mAdapter;

    /**
     * The intent is kept as a field because initView reads its extras after onCreate.
     */
    private Intent intent;
private TextView tv_1;
    private TextView tv_2;

    /**
     * Static, so there is one value shared across all instances. It is overwritten each time this
     * activity is created.
     */
    public static String KeyNum;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka_tong_ji_detail);
intent=getIntent();
        KeyNum= intent.getStringExtra("KeyNum");


        getTitleView();
        // initView must run before initFragment, because it creates mDatas and finds mViewPager,
        // both of which initFragment uses.
        initView();
        initFragment();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("卡册统计详情");

        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KaiKaTongJiDetailActivity.this.finish();
            }
        });
    }


    private void initView() {
        tv_card_giving = (TextView) findViewById(R.id.tv_card_giving);
        tv_cardgiving_history = (TextView) findViewById(R.id.tv_cardgiving_history);

        Line_left_1 = (LinearLayout) findViewById(R.id.Line_left_1);
        Line_right_1 = (LinearLayout) findViewById(R.id.Line_right_1);

        tv_card_giving.setOnClickListener(new MyOnClickListenser(0));
        tv_cardgiving_history.setOnClickListener(new MyOnClickListenser(1));

        mViewPager = (ViewPager) findViewById(R.id.mViewpager);
        mDatas = new ArrayList<>();

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5= (TextView) findViewById(R.id.tv_5);

        tv_1.setText(intent.getStringExtra("BookName"));

        System.out.println("zongshu------"+intent.getStringExtra("ZongCount"));
        // ZongCount shows "0" when blank or a single space. Since equals is called on it, the
        // extra must be present.
        if (!intent.getStringExtra("ZongCount").equals(" ")&&!intent.getStringExtra("ZongCount").equals("")){
            tv_2.setText(intent.getStringExtra("ZongCount"));
        }else {
            tv_2.setText("0");
        }

        // WeiCount uses the same blank-to-"0" rule and must also be present.
        if (!intent.getStringExtra("WeiCount").equals(" ")&&!intent.getStringExtra("WeiCount").equals("")){
            tv_3.setText(intent.getStringExtra("WeiCount"));
        }else {
            tv_3.setText("0");
        }

        // KaiCount uses the same blank-to-"0" rule.
        if (!intent.getStringExtra("KaiCount").equals(" ")&&!intent.getStringExtra("KaiCount").equals("")){
            tv_4.setText(intent.getStringExtra("KaiCount"));
        }else {
            tv_4.setText("0");
        }
        // KaiMoney uses the same blank-to-"0" rule.
        if (!intent.getStringExtra("KaiMoney").equals(" ")&&!intent.getStringExtra("KaiMoney").equals("")){
            tv_5.setText(intent.getStringExtra("KaiMoney"));
        }else {
            tv_5.setText("0");
        }

    }

    private void initFragment() {
        OpenCardFragment openCardFragment = new OpenCardFragment();
        OpenCardReadyFragment giving_historyFragment = new OpenCardReadyFragment();

        // List order fixes the page indices: 0 is OpenCardFragment and 1 is OpenCardReadyFragment.
        // These match the indices given to the two tab listeners.
        mDatas.add(openCardFragment);
        mDatas.add(giving_historyFragment);

        // The adapter serves the fixed fragment list. getCount returns 0 if the list is null.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected label gets title_bg text on hui_button9, and the other gets black text on
        // hui_button_buttom. These are the same styles the tab click listener applies, so swiping
        // and tapping look the same.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                tv_card_giving.setTextColor(getResources().getColor(R.color.title_bg));
                tv_cardgiving_history.setTextColor(getResources().getColor(R.color.black));
                tv_card_giving.setBackgroundResource(R.drawable.hui_button9);
                tv_cardgiving_history.setBackgroundResource(R.drawable.hui_button_buttom);
                break;
            case 1:
                tv_cardgiving_history.setTextColor(getResources().getColor(R.color.title_bg));
                tv_card_giving.setTextColor(getResources().getColor(R.color.black));
                tv_cardgiving_history.setBackgroundResource(R.drawable.hui_button9);
                tv_card_giving.setBackgroundResource(R.drawable.hui_button_buttom);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab click handler. The clicked view's id picks which label is highlighted, and index picks
     * the page to show.
     */
    public class MyOnClickListenser implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListenser(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_card_giving:
                    tv_card_giving.setTextColor(getResources().getColor(R.color.title_bg));
                    tv_cardgiving_history.setTextColor(getResources().getColor(R.color.black));
                    tv_card_giving.setBackgroundResource(R.drawable.hui_button9);
                    tv_cardgiving_history.setBackgroundResource(R.drawable.hui_button_buttom);
                    break;
                case R.id.tv_cardgiving_history:
                    tv_cardgiving_history.setTextColor(getResources().getColor(R.color.title_bg));
                    tv_card_giving.setTextColor(getResources().getColor(R.color.black));
                    tv_cardgiving_history.setBackgroundResource(R.drawable.hui_button9);
                    tv_card_giving.setBackgroundResource(R.drawable.hui_button_buttom);
                    break;
            }
            // Moving to a different page also makes the ViewPager call onPageSelected, which
            // reapplies the same label styles.
            mViewPager.setCurrentItem(index);
        }
    }
}
