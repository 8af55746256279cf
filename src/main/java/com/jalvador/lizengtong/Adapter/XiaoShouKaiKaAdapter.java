/*
 * Client picker for the card-opening flow: the constructor forwards to KeHuTongJiAdapter, and
 * every row is drawn as it is there.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.MyCardList;

import java.util.List;

/**
 * 开卡操作选择客户的列表，和客户卡册统计相同（同一个 GetClientList，IsT=1）
 */
public class XiaoShouKaiKaAdapter extends KeHuTongJiAdapter {

    public XiaoShouKaiKaAdapter(Context context, List<MyCardList> list) {
        super(context, list);
    }
}
