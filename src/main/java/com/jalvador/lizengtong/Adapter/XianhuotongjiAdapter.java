/*
 * Supplies the rows of a left-hand string list for XianhuotongjiActivity, inflating listview_item1
 * anew on each call and never reusing convertView. The row whose position equals
 * XianhuotongjiActivity.mPosition is drawn white with a red left line, and the rest are light grey
 * with a white line. The adapter's own static mPosition only records the last drawn position and
 * plays no part in choosing the highlight.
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

import com.jalvador.lizengtong.Activity.leader.XianhuotongjiActivity;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表的adapter，高亮 XianhuotongjiActivity 中选中的一项
 *
 */
public class XianhuotongjiAdapter extends BaseAdapter {
    private Context context;
    private List<String> strings = new ArrayList<>();

    /**
     * Static and shared by every instance, and rewritten on each getView call.
     */
    public static int mPosition;
    private LinearLayout leftLine;

    public XianhuotongjiAdapter(Context context, List<String> strings) {
        this.context = context;
        this.strings = strings;
    }

    /**
     * Prints mPosition to standard output and returns it, which is the position of the last row
     * drawn.
     */
    public static int getmPosition(){
        System.out.print(mPosition);
        return mPosition;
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
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item1, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        leftLine = (LinearLayout) view.findViewById(R.id.leftLine);

        // Keeps the previous value for printing before it is replaced by this row's position.
        int position_old = mPosition;
        System.out.print(position_old);
        mPosition = position;
        tv.setText(strings.get(position));
        int position_new = XianhuotongjiActivity.mPosition;
        // The sum is integer addition before printing; selected position 2 and row 3 print 5, not
        // "23".
        System.out.print(position_new+position);

        // The activity's selection is read now, so changing it takes effect only when the list
        // redraws.
        if (position == XianhuotongjiActivity.mPosition) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            leftLine.setBackgroundColor(Color.parseColor("#ff0000"));
        } else {
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            leftLine.setBackgroundColor(Color.parseColor("#ffffff"));

        }


        return view;
    }
}
