/*
 * Same rows and coloring as FragmentOpenCardAdapter. Only the number column differs: through the
 * getCardNum override it reads CardNum instead of CardID.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.CardGivingList;

import java.util.List;

/**
 * 卡册统计详情“未开卡”页的adapter。OpenCardReadyFragment 把卡号存在 CardNum 中。
 */
public class FragmentOpenCardReadyAdapter extends FragmentOpenCardAdapter {

    public FragmentOpenCardReadyAdapter(Context context, List<CardGivingList> list) {
        super(context, list);
    }

    @Override
    protected String getCardNum(CardGivingList card) {
        return card.getCardNum();
    }
}
