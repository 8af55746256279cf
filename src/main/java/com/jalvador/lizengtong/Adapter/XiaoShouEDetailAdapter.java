/*
 * Supplies the rows of a left-hand string list used by two screens, ShijifahuoActivity and
 * XiShouETongJiDetailActivity. Each call inflates a fresh listview_item1 and ignores convertView.
 * The highlight source is chosen from the adapter's Context type: the row matching that screen's
 * mPosition is drawn white with a red left line, and the rest light grey with a white line.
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

import com.jalvador.lizengtong.Activity.leader.ShijifahuoActivity;
import com.jalvador.lizengtong.Activity.leader.XiShouETongJiDetailActivity;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表的adapter，高亮所在页面（ShijifahuoActivity 或 XiShouETongJiDetailActivity）中选中的一项
 *
 */
public class XiaoShouEDetailAdapter extends BaseAdapter {
    private Context context;
    private List<String> strings = new ArrayList<>();

    /**
     * Static, shared by every instance, and overwritten with each drawn position.
     */
    public static int mPosition;
    private LinearLayout leftLine;

    public XiaoShouEDetailAdapter(Context context, List<String> strings) {
        this.context = context;
        this.strings = strings;
    }

    /**
     * Prints and returns mPosition, which is the last position drawn and not the selected one.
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

        // The old value is kept only to be printed before this row's position replaces it.
        int position_old = mPosition;
        System.out.print(position_old);
        mPosition = position;
        tv.setText(strings.get(position));
        // This read always uses ShijifahuoActivity.mPosition, even when the adapter belongs to the
        // other screen; it only feeds the print below.
        int position_new = ShijifahuoActivity.mPosition;
        // Integer addition happens before printing, so 1 and 4 print 5.
        System.out.print(position_new+position);

        // The selection comes from the owning screen's mPosition at render time. The selected row
        // gets a white background and a red left line.
        if (position == (context instanceof XiShouETongJiDetailActivity ? XiShouETongJiDetailActivity.mPosition : ShijifahuoActivity.mPosition)) {
            // Any Context that is not XiShouETongJiDetailActivity, including a wrapped context,
            // falls back to ShijifahuoActivity.mPosition.
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            leftLine.setBackgroundColor(Color.parseColor("#ff0000"));
        } else {
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            leftLine.setBackgroundColor(Color.parseColor("#ffffff"));

        }


        return view;
    }
}
