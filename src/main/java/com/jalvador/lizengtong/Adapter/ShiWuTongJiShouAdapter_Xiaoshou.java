/*
 * Shows MyCardList records in three text columns taken from the item_shiwutongji_xiaoshou layout:
 * book name, book number and book pic. A row is inflated only when no recycled view is offered,
 * with its text views cached in a ViewHolder tag. Number and pic values that are empty or a single
 * space are shown as "0", so blank statistics still show a figure.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

public class ShiWuTongJiShouAdapter_Xiaoshou extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument; the adapter reads that same list on every call.
     */
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    public ShiWuTongJiShouAdapter_Xiaoshou(Context context, List<MyCardList> list) {
        this.context = context;
        this.list = list;
        this.lif = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers get records from their own list
        // rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep their ViewHolder in the tag, so lookups happen only when a row is first
        // inflated.
        ShiWuTongJiShouAdapter_Xiaoshou.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ShiWuTongJiShouAdapter_Xiaoshou.ViewHolder();
            convertView = lif.inflate(R.layout.item_shiwutongji_xiaoshou, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);


            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (ShiWuTongJiShouAdapter_Xiaoshou.ViewHolder) convertView.getTag();
        }
        viewHolder.tv_1.setText(list.get(position).getBookName());
        // Only "" and " " fall back to "0"; for example "12" shows 12, and two spaces are shown as
        // they are. A null value throws at equals.
        if (list.get(position).getBookNum().equals("") || list.get(position).getBookNum().equals(" ")) {
            viewHolder.tv_2.setText("0");
        } else {
            viewHolder.tv_2.setText(list.get(position).getBookNum());
        }

        if (list.get(position).getBookPic().equals("") || list.get(position).getBookPic().equals(" ")) {
            viewHolder.tv_3.setText("0");
        } else {
            viewHolder.tv_3.setText(list.get(position).getBookPic());
        }


        return convertView;
    }

    /**
     * Caches the row's text views; getView fills only tv_1 to tv_3.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }


}
