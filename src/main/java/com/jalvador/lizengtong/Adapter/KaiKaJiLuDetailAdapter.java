/*
 * Renders each card of one card-opening operation as number, type and status, reading the
 * MyCardList fields named in the class comment. The status is colored the same way as in
 * FragmentOpenCardAdapter. KaiKaJieGuoAdapter inherits this row unchanged.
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
 * 一次开卡操作的卡列表（GetLockSonList）：BookName=卡号(CardNum)，BookNum=卡型(BookName)，
 * BookPic=开卡状态(LockStatus)。
 */
public class KaiKaJiLuDetailAdapter extends BaseAdapter {

    private Context context;
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    /**
     * The list is kept by reference and must not be null.
     */
    public KaiKaJiLuDetailAdapter(Context context, List<MyCardList> list) {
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
        KaiKaJiLuDetailAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Otherwise the holder in the tag
        // supplies the three text views.
        if (convertView == null) {
            viewHolder = new KaiKaJiLuDetailAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_kaikajilu_detail, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (KaiKaJiLuDetailAdapter.ViewHolder) convertView.getTag();
        }
        // The number and type are shown as stored, with no label and no blank fallback.
        viewHolder.tv_1.setText(list.get(position).getBookName());
        viewHolder.tv_2.setText(list.get(position).getBookNum());
        // 已开卡和未开卡用不同颜色，和卡号查询界面一致
        viewHolder.tv_3.setText(list.get(position).getBookPic());
        // Only an exact 已开卡 gets kacetongji, and anything else, including a blank status, gets
        // title_bg. Both branches set a color because a recycled row keeps the old one.
        if (list.get(position).getBookPic().equals("已开卡")) {
            viewHolder.tv_3.setTextColor(context.getResources().getColor(R.color.kacetongji));
        } else {
            viewHolder.tv_3.setTextColor(context.getResources().getColor(R.color.title_bg));
        }

        return convertView;
    }

    /**
     * Holds the number, type and status views of one row.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
    }
}
