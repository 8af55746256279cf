/*
 * Shows MyCardList records as five-column rows from item_shouzhijilu: book name, number, pic,
 * internal name and hold count. A row is inflated only when the ListView has none to recycle, and
 * its text views are cached in a ViewHolder stored as the tag. Values are shown exactly as
 * received, with no fallback for blank fields.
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

/**
 * 收支记录adapter
 *
 */
public class ShouZhiJiLuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument, which is the list the adapter reads from.
     */
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    public ShouZhiJiLuAdapter(Context context, List<MyCardList> list) {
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
        // getItem and getItemId return fixed values, so the record behind a row must be taken from
        // the caller's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows bring their ViewHolder in the tag; only new rows run the lookups.
        ShouZhiJiLuAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ShouZhiJiLuAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_shouzhijilu, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);



            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (ShouZhiJiLuAdapter.ViewHolder) convertView.getTag();
        }

        // Each field goes straight to its column, so an empty string leaves that cell blank
        // instead of showing "0".
        viewHolder.tv_1.setText(list.get(position).getBookName());
        viewHolder.tv_2.setText(list.get(position).getBookNum());
        viewHolder.tv_3.setText(list.get(position).getBookPic());
        viewHolder.tv_4.setText(list.get(position).getInternalName());
        viewHolder.tv_5.setText(list.get(position).getHoldCount());



        return convertView;
    }

    /**
     * Caches the five text views found once per inflated row.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }


}
