/*
 * Supplies the rows of a left-hand string list, inflating listview_item1 anew for every call and
 * never reusing convertView. The row whose position equals ShiWuTongJiActivity.sPosition is drawn
 * with a white background and a red left line, and every other row gets a light grey background
 * and a white line. The selection is read while the row is drawn, so the highlight moves only
 * after that activity updates its sPosition and the list redraws.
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

import com.jalvador.lizengtong.Activity.kehu.ShiWuTongJiActivity;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表的adapter，高亮 ShiWuTongJiActivity 中选中的一项
 *
 */
public class ShiWuTongJIAdapter extends BaseAdapter {
    private Context context;
    private List<String> strings = new ArrayList<>();

    /**
     * Static and overwritten on each getView call, so it holds the position of the most recently
     * drawn row, not the selected one.
     */
    public static int sPosition;
    /**
     * Refers only to the left line of the last row drawn, since each call replaces it.
     */
    private LinearLayout leftLine;

    public ShiWuTongJIAdapter(Context context, List<String> strings) {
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
        // A null parent means the row is built without the list's layout params, and a new view is
        // created even when convertView could be reused.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item1, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        leftLine = (LinearLayout) view.findViewById(R.id.leftLine);
        sPosition = position;
        tv.setText(strings.get(position));
        // Color.parseColor accepts both the hex form and a colour name, so "red" and "#ff0000"
        // give the same line colour.
        if (position == ShiWuTongJiActivity.sPosition) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            leftLine.setBackgroundColor(Color.parseColor("red"));
        } else {
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            leftLine.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        if (position == ShiWuTongJiActivity.sPosition) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            leftLine.setBackgroundColor(Color.parseColor("red"));
        } else {
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            leftLine.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }
}
