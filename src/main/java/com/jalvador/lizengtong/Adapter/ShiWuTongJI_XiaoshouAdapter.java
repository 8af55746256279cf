/*
 * Supplies the rows of a left-hand string list and marks the row chosen in
 * KeHuTongJiDetailActivity. Each call inflates a fresh listview_item1 and ignores convertView. The
 * row whose position equals KeHuTongJiDetailActivity.mPosition gets a white background and red
 * left line, and all others get light grey with a white line. The highlight moves only when that
 * activity changes mPosition and the list redraws.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.Activity.xiaoshou.KeHuTongJiDetailActivity;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表的adapter，高亮 KeHuTongJiDetailActivity 中选中的一项
 *
 */
public class ShiWuTongJI_XiaoshouAdapter extends BaseAdapter {
    private Context context;
    private List<String> strings = new ArrayList<>();

    /**
     * Static and overwritten with each drawn position, so after a full draw it holds the last
     * visible row's index.
     */
    public static int mPosition;
    private LinearLayout leftLine;

    public ShiWuTongJI_XiaoshouAdapter(Context context, List<String> strings) {
        this.context = context;
        this.strings = strings;
    }


    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent on every call, so rows are never recycled.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item1, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        leftLine = (LinearLayout) view.findViewById(R.id.leftLine);
        mPosition = position;
        tv.setText(strings.get(position));
        // The selection is compared at draw time; for example, with the activity's mPosition at 2,
        // only row 2 is drawn white with a red line.
        if (position == KeHuTongJiDetailActivity.mPosition) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            leftLine.setBackgroundColor(Color.parseColor("#ff0000"));
        } else {
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            leftLine.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }
}
