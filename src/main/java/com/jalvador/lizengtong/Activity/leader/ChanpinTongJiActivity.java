/*
 * Shows a product statistics menu screen with a title bar whose back area closes it, and two
 * entries that each open a separate statistics screen. onCreate sets the layout first, then wires
 * the title bar, then the menu entries, because both steps look up views that exist only after
 * setContentView.
 */
package com.jalvador.lizengtong.Activity.leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

public class ChanpinTongJiActivity extends Activity{
	private View view_title;
	private LinearLayout ibt_left;
	private ImageView ibt_left1;
	private TextView tv_title_name;
	private LayoutInflater mInflater;

	private LinearLayout ll_xianhuotongji,ll_kai_ka_tong_ji;
	private RelativeLayout rl_kaikacaozuo,rl_kaikachaxun,rl_kehutongji;
	private SharedPreUtil sharedPreUtil;

	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanpintongji);
		getTitleView();
		onclick();
	}


	/**
	 * Looks up the two menu rows and attaches a click handler to each. A tap starts the matching
	 * statistics activity on top of this one, which stays in the back stack.
	 */
	private void onclick() {
		ll_xianhuotongji=(LinearLayout) findViewById(R.id.ll_xianhuotongji);
		ll_kai_ka_tong_ji=(LinearLayout) findViewById(R.id.ll_kai_ka_tong_ji);
		ll_kai_ka_tong_ji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChanpinTongJiActivity.this, LipinkaKaikatongjiActivity.class);
				startActivity(intent);
			}
		});
		ll_xianhuotongji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChanpinTongJiActivity.this, XianhuotongjiActivity.class);
				startActivity(intent);
			}
		});

	}


	/**
	 * 初始化顶部标题栏
	 */
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = ((TextView) view_title.findViewById(R.id.tv_title));
		tv_title_name.setText("产品统计");
		ibt_left = ((LinearLayout) view_title.findViewById(R.id.ibt_title_left));
		ibt_left1 = ((ImageView) view_title.findViewById(R.id.ibt_title_left1));
		// The tap is received by the whole left area of the included title bar, not only the inner
		// image. Finishing returns to the previous screen.
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
