/*
 * Quality-check history rows: the constructor passes its HistoryGoodList items to
 * QualityTestingAdapter3, and nothing is overridden.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;

import com.jalvador.lizengtong.Data.HistoryGoodList;

import java.util.List;

/**
 * 质检记录，和发货记录（QualityTestingAdapter3）同样的行
 */
public class QualityTestingAdapter1 extends QualityTestingAdapter3 {

    public QualityTestingAdapter1(Context context, List<HistoryGoodList> list) {
        super(context, list);
    }
}
