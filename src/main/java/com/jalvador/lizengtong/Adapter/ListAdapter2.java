/*
 * Adds nothing to ListAdapter1: the constructor forwards context and list, so rows are drawn
 * exactly as there.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.MyCardList;

import java.util.List;

/**
 * 销售客户卡册统计右侧的卡册列表，和 ListAdapter1 相同的字段
 */
public class ListAdapter2 extends ListAdapter1 {

    public ListAdapter2(Context context, List<MyCardList> list) {
        super(context, list);
    }
}
