/*
 * Keeps the parent's row layout and blank-to-zero display, and changes only where the four numbers
 * come from.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.MyCardList;

import java.util.List;

/**
 * 卡册统计右侧的卡册列表，行和客户卡册统计一样（名称 + 总数、未开卡、已开卡、开卡金额），
 * 只是数字存在别的字段：BookNum=ZongCount，BookGroup=WeiCount，BookStatus=KaiCount，BookPic=KaiMoney。
 */
public class ListAdapter1 extends KeHuTongJiAdapter {

    public ListAdapter1(Context context, List<MyCardList> list) {
        super(context, list);
    }

    @Override
    protected String[] getCounts(MyCardList item) {
        // The order must match the parent's labels: total, unopened, opened, amount. Example:
        // BookGroup " " shows 未开卡：0.
        return new String[]{item.getBookNum(), item.getBookGroup(), item.getBookStatus(), item.getBookPic()};
    }
}
