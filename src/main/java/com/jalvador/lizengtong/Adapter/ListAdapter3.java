/*
 * Adds nothing to ListAdapter: the constructor forwards context and list, so every row is drawn
 * exactly as it is there.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.MyCardList;

import java.util.List;

/**
 * 销售选择卡型右侧的卡册列表，和 ListAdapter 相同的字段
 */
public class ListAdapter3 extends ListAdapter {

    public ListAdapter3(Context context, List<MyCardList> list) {
        super(context, list);
    }
}
