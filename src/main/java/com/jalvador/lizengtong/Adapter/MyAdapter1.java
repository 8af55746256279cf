/*
 * Left-hand list for the card-book statistics screen: the rows are the same as in MyAdapter, but
 * the highlight follows KaCeTongJiActivity.mPosition.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Activity.kehu.KaCeTongJiActivity;

import java.util.List;

/**
 * 卡册统计左侧列表的adapter，高亮 KaCeTongJiActivity 中选中的一项
 */
public class MyAdapter1 extends MyAdapter {

    public MyAdapter1(Context context, List<String> strings) {
        super(context, strings);
    }

    @Override
    protected int getSelectedPosition() {
        return KaCeTongJiActivity.mPosition;
    }
}
