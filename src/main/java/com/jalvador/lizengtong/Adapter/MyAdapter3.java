/*
 * Left-hand list for the sales card-type picker: the rows are as in MyAdapter, with the highlight
 * taken from XiaoShouXuanZeKaXingActivity.mPosition each time a row is drawn.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouXuanZeKaXingActivity;

import java.util.List;

/**
 * 销售选择卡型左侧列表的adapter，高亮 XiaoShouXuanZeKaXingActivity 中选中的一项
 */
public class MyAdapter3 extends MyAdapter {

    public MyAdapter3(Context context, List<String> strings) {
        super(context, strings);
    }

    @Override
    protected int getSelectedPosition() {
        return XiaoShouXuanZeKaXingActivity.mPosition;
    }
}
