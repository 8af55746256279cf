/*
 * Reuses MyAdapter and answers its getSelectedPosition hook with the static mPosition of
 * LipinkaKaikatongjiActivity. The selection therefore follows whatever value that field holds when
 * MyAdapter asks.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Activity.leader.LipinkaKaikatongjiActivity;

import java.util.List;

/**
 * 礼品开卡统计左侧列表的adapter，高亮 LipinkaKaikatongjiActivity 中选中的一项
 */
public class LiPinkaikaAdapter extends MyAdapter {

    public LiPinkaikaAdapter(Context context, List<String> strings) {
        super(context, strings);
    }

    @Override
    protected int getSelectedPosition() {
        return LipinkaKaikatongjiActivity.mPosition;
    }
}
