/*
 * Renders card albums as name, openable count and market price, bound from the MyCardList fields
 * listed in the class comment. Rows are recycled through a ViewHolder. The list is held by
 * reference, so the caller changes it and calls notifyDataSetChanged.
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
 * 选择卡型右侧的卡册列表：BookName=卡册名称，BookNum=可开卡数(CardCount)，ToIntegral=市场价(MarketPrice)。
 */
public class ListAdapter extends BaseAdapter {

    private Context context;
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    public ListAdapter(Context context, List<MyCardList> list) {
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Otherwise the holder in the tag
        // supplies the three text views.
        if (convertView == null) {
            viewHolder = new ListAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_kaxing, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (ListAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.tv_1.setText(list.get(position).getBookName());
        // Numbers are shown as stored. Unlike KeHuTongJiAdapter there is no blank-to-zero rule, so
        // a blank BookNum shows just the label.
        viewHolder.tv_2.setText("可开卡数：" + list.get(position).getBookNum());
        viewHolder.tv_3.setText("市场价：" + list.get(position).getToIntegral());

        return convertView;
    }

    /**
     * Holds the name, count and price views of one row.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
    }
}
