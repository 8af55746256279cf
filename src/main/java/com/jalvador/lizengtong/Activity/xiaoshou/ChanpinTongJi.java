/*
 * Shows three money totals fetched with a GetSumMoney request, plus two entries that open other
 * statistics screens. onCreate sets up the title, looks up the three TextViews and starts the
 * request, then wires the entry clicks. The request callback writes SumMoney, OpenMoney and
 * SellMoney into the TextViews with a 元 suffix. A failed request or an unparsable reply leaves the
 * TextViews as the layout defines them.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public  class ChanpinTongJi extends BaseActivity {
   private LayoutInflater mInflater;
   private SharedPreUtil sharedPreUtil;
   private View view_title;
   private LinearLayout ibt_left;
   private ImageView ibt_left1;
   private TextView tv_title_name;
   private RelativeLayout rl_kehutongji,rl_kaikacaozuo,rl_kaikachaxun;
   private TextView HoolMoney,kacejine,shiwujine;
   private LinearLayout ll_xianhuotongji,ll_kai_ka_tong_ji;
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.chanpintongji);
      sharedPreUtil=new SharedPreUtil(this);
      getTitleView();
      getMoney();
      onclick();
   }

   private void getMoney() {
      // The TextViews are looked up before the request starts, so the asynchronous callback can
      // write into them.
      HoolMoney= (TextView) findViewById(R.id.HoolMoney);
      kacejine= (TextView) findViewById(R.id.kacejine);
      shiwujine= (TextView) findViewById(R.id.shiwujine);
      JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("Action","GetSumMoney");
         jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
         jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      DataRequestMethod.startRequestPost(this, "http://plat.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {

         @Override
         public void success(String body) {
            try {
               // Any reply other than the failure marker must be a JSON object holding all three
               // keys. A missing key throws JSONException, which is caught below; labels set
               // before that key keep their new text.
               String data = ProcessCallBackData.ProcessData("AccountLogin", body);
               if(!data.equals("获取数据失败")) {
                  JSONObject jsonObject = new JSONObject(data);

                  HoolMoney.setText(jsonObject.getString("SumMoney")+"元");
                  kacejine.setText(jsonObject.getString("OpenMoney")+"元");
                  shiwujine.setText(jsonObject.getString("SellMoney")+"元");
               }
            } catch (Exception e) {

            }
         }

         @Override
         public void error(String str) {

         }
      });

   }

   /**
    * Binds the two statistics entries: ll_kai_ka_tong_ji opens KeHuTongJiActivity and
    * ll_xianhuotongji opens ShiWuTongJiActivity_XiaoShou. This screen is not finished when either
    * opens, so back returns to it.
    */
   private void onclick() {
      ll_xianhuotongji= (LinearLayout) findViewById(R.id.ll_xianhuotongji);
      ll_kai_ka_tong_ji= (LinearLayout) findViewById(R.id.ll_kai_ka_tong_ji);

      ll_kai_ka_tong_ji.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            startActivity(new Intent(ChanpinTongJi.this,KeHuTongJiActivity.class));
         }
      });
      ll_xianhuotongji.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            startActivity(new Intent(ChanpinTongJi.this,ShiWuTongJiActivity_XiaoShou.class));
         }
      });

   }

   /**
    * 获取title
    */
   private void getTitleView() {
      view_title = findViewById(R.id.include_title);
      tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
      // Only ibt_left gets a click handler; it finishes this activity and returns to the previous
      // screen.
      tv_title_name.setText( "客户统计");
      ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
      ibt_left1 = (ImageView) view_title.findViewById(R.id.ibt_title_left1);
      ibt_left.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
   }
}
