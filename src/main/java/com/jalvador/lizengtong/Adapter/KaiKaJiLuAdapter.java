/*
 * Renders card-opening records as five text fields: card type, customer, time, count and amount.
 * The fields are read from MyCardList as mapped in the class comment. The first three are shown as
 * stored. Count and amount get a label and a "0" fallback for blank values.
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
 * 开卡记录adapter。KaiKaJiLuActivity 的存放方式：BookName=卡型，ClientName=客户，
 * BookNum=开卡时间(LockTime)，BookPic=开卡数量(CardCount)，HoldCount=金额(Money)。
 */
public class KaiKaJiLuAdapter extends BaseAdapter {

    private Context context;
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    /**
     * The list is kept by reference and must not be null.
     */
    public KaiKaJiLuAdapter(Context context, List<MyCardList> list) {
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
        KaiKaJiLuAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Otherwise the holder in the tag
        // supplies the five text views.
        if (convertView == null) {
            viewHolder = new KaiKaJiLuAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_kaikajilu, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (KaiKaJiLuAdapter.ViewHolder) convertView.getTag();
        }
        // These three fields are shown without labels, exactly as stored.
        viewHolder.tv_1.setText(list.get(position).getBookName());
        viewHolder.tv_2.setText(list.get(position).getClientName());
        viewHolder.tv_3.setText(list.get(position).getBookNum());
        // 数量和金额为 "" 或 " " 时显示 "0"，和页头合计一样
        if (list.get(position).getBookPic().equals("") || list.get(position).getBookPic().equals(" ")) {
            viewHolder.tv_4.setText("开卡数量：0");
        } else {
            viewHolder.tv_4.setText("开卡数量：" + list.get(position).getBookPic());
        }
        // The amount follows the same rule: a HoldCount of " " shows 金额：0, and "120.5" shows
        // 金额：120.5.
        if (list.get(position).getHoldCount().equals("") || list.get(position).getHoldCount().equals(" ")) {
            viewHolder.tv_5.setText("金额：0");
        } else {
            viewHolder.tv_5.setText("金额：" + list.get(position).getHoldCount());
        }

        return convertView;
    }

    /**
     * Holds the five text views of one row for reuse.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }
}
