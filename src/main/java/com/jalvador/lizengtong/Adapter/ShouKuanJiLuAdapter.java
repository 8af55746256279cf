/*
 * Fills rows of item_shoukuanjilu with ShouKuanList payment records, reusing recycled rows through
 * a ViewHolder kept in the view tag. Each row shows the account number, a combined
 * number•name•user line, the transfer and creation times, the amount, the client remark and the
 * audit status. Blank amounts and blank remarks are given fixed fallback texts so that no cell is
 * left empty.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.ShouKuanList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款记录adapter
 *
 */
public class ShouKuanJiLuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument; row count and contents always come from that list.
     */
    private List<ShouKuanList> list = new ArrayList<>();
    private LayoutInflater lif;

    public ShouKuanJiLuAdapter(Context context, List<ShouKuanList> list) {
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
        // getItem returns null and getItemId returns 0, so click handlers must look up the record
        // in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row runs all seven findViewById lookups once; a recycled row takes its holder
        // from the tag.
        ShouKuanJiLuAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ShouKuanJiLuAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_shoukuanjilu, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
            viewHolder.tv_11 = (TextView) convertView.findViewById(R.id.tv_11);
            viewHolder.tv_22 = (TextView) convertView.findViewById(R.id.tv_22);


            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (ShouKuanJiLuAdapter.ViewHolder) convertView.getTag();
        }

        // tv_1 shows the account number as given, while tv_11 strips every space from it and joins
        // it with account name and user name by "•"; for example "1234 5678", "X" and "Y" give
        // "12345678•X•Y".
        viewHolder.tv_1.setText(list.get(position).getAccountNum());
        viewHolder.tv_22.setText(list.get(position).getTransferTime());
        viewHolder.tv_11.setText(list.get(position).getAccountNum().replace(" ", "") + "•" + list.get(position).getAccountName() + "•" + list.get(position).getAccountUserName());
        viewHolder.tv_2.setText(list.get(position).getCreTime());
        // An amount of "" or " " shows "0 " with a trailing space; any other value, including "0",
        // is shown unchanged.
        if (list.get(position).getFundValue().equals("") || list.get(position).getFundValue().equals(" ")) {
            viewHolder.tv_3.setText("0 ");
        } else {
            viewHolder.tv_3.setText(list.get(position).getFundValue());
        }
        // A blank remark is replaced by the fixed placeholder text rather than leaving the cell
        // empty.
        if (list.get(position).getClientRemark().equals("") || list.get(position).getClientRemark().equals(" ")) {
            viewHolder.tv_4.setText("暂无备注信息！");
        } else {
            viewHolder.tv_4.setText(list.get(position).getClientRemark());
        }
        viewHolder.tv_5.setText(list.get(position).getAuditStatus());


        return convertView;
    }

    /**
     * Caches the row's text views; lin_6 and lin_7 are never assigned in getView.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_11;
        public TextView tv_5;
        public TextView tv_22;
        private LinearLayout lin_6;
        private LinearLayout lin_7;
    }


}
