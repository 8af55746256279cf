/*
 * Base adapter for the left-hand category lists. Each string becomes one row, and the row whose
 * index equals getSelectedPosition() gets the highlight colours. The selected index lives in a
 * static field of an activity and is read only while rows are drawn. Subclasses override
 * getSelectedPosition() to point at their own screen, and that screen calls notifyDataSetChanged
 * after changing the index.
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

import com.jalvador.lizengtong.Activity.kehu.XuanZeKaXingActivity;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表的adapter，高亮 XuanZeKaXingActivity 中选中的一项。
 * 其他界面的左侧列表继承它，只换 getSelectedPosition() 读取的界面。
 */
public class MyAdapter extends BaseAdapter {
    private Context context;
    private List<String> strings = new ArrayList<>();

    public MyAdapter(Context context, List<String> strings) {
        this.context = context;
        this.strings = strings;
    }

    /**
     * 选中的一项，在绘制时读取，所以改变后要 notifyDataSetChanged
     */
    protected int getSelectedPosition() {
        return XuanZeKaXingActivity.mPosition;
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
        // convertView is not reused: each call inflates a new row, so no colours carry over from
        // another position.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item1, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        LinearLayout leftLine = (LinearLayout) view.findViewById(R.id.leftLine);
        tv.setText(strings.get(position));
        // 选中项白底红线，其余灰底白线
        if (position == getSelectedPosition()) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            leftLine.setBackgroundColor(Color.parseColor("#ff0000"));
        } else {
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            leftLine.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }
}
