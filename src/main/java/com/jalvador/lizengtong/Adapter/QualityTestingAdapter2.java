/*
 * Weighing history: reuses the row built by QualityTestingAdapter3, then reveals tv_11 with the
 * received weight when the item has one.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.HistoryGoodList;
import com.jalvador.lizengtong.R;

import java.util.List;

/**
 * 称重记录，行和发货记录（QualityTestingAdapter3）一样，另外在 tv_11（那里总是隐藏）显示称得的重量
 * Order_Weight_Receive，没有重量时仍隐藏。
 */
public class QualityTestingAdapter2 extends QualityTestingAdapter3 {

    /**
     * A separate reference to the same list given to the parent, kept so that getView can read the
     * weight.
     */
    private List<HistoryGoodList> list;

    public QualityTestingAdapter2(Context context, List<HistoryGoodList> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String weight = list.get(position).getOrder_Weight_Receive();
        // Only a non-empty weight changes tv_11: "3.5" shows 称重：3.5, while "" leaves the row as
        // the parent drew it.
        if (!weight.equals("")) {
            TextView tv_11 = (TextView) view.findViewById(R.id.tv_11);
            tv_11.setText("称重：" + weight);
            tv_11.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
