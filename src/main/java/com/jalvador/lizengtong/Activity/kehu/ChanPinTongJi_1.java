/*
 * Reuses the sales statistics screen from ChanpinTongJi, then renames its title. It also points
 * its two rows at the customer-side card-album and physical-goods statistics screens.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvador.lizengtong.Activity.xiaoshou.ChanpinTongJi;
import com.jalvador.lizengtong.R;

/**
 * 客户统计：与销售的统计页同一布局，两行分别进入卡册统计和实物统计
 */
public class ChanPinTongJi_1 extends ChanpinTongJi {
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ((TextView) findViewById(R.id.include_title).findViewById(R.id.tv_title)).setText("产品统计");
      // These listeners are set after super.onCreate, so they replace any listener the parent put
      // on the same rows, since a view keeps only one click listener.
      findViewById(R.id.ll_kai_ka_tong_ji).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            startActivity(new Intent(ChanPinTongJi_1.this, KaCeTongJiActivity.class));//卡册统计
         }
      });
      findViewById(R.id.ll_xianhuotongji).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            startActivity(new Intent(ChanPinTongJi_1.this, ShiWuTongJiActivity.class));//实物统计
         }
      });
   }
}
