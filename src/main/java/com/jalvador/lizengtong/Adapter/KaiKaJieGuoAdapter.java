/*
 * Inherits every row, layout and color rule from KaiKaJiLuDetailAdapter. It adds only a
 * constructor that passes the list through.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.MyCardList;

import java.util.List;

/**
 * 开卡操作结果的卡列表，和开卡详情相同（同一个 GetLockSonList）
 */
public class KaiKaJieGuoAdapter extends KaiKaJiLuDetailAdapter {

    public KaiKaJieGuoAdapter(Context context, List<MyCardList> list) {
        super(context, list);
    }
}
