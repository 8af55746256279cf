/*
 * Renders one row per Company in item_choosebank. Each row shows the name, then the account name,
 * the account number and the payee with fixed labels. Rows are recycled through a ViewHolder kept
 * in the row's tag. The list is read by reference, so the caller changes it and calls
 * notifyDataSetChanged to refresh.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.Company;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择打款账号adapter：银行、户口名称、账号、收款人
 *
 */
public class ExpressCompanyAdapter extends BaseAdapter {

    private Context context;
    /**
     * This empty list is replaced by the constructor's argument, and the adapter never changes its
     * contents itself.
     */
    private List<Company> list = new ArrayList<>();
    private LayoutInflater lif;

    /**
     * The list is kept by reference and must not be null.
     */
    public ExpressCompanyAdapter(Context context, List<Company> list) {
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
        // Ids are just positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressCompanyAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Otherwise the holder saved in the
        // tag avoids repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ExpressCompanyAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_choosebank, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (ExpressCompanyAdapter.ViewHolder) convertView.getTag();
        }
        // Every text is set on each call, because a recycled row still shows the previous item's
        // values.
        viewHolder.tv_1.setText(list.get(position).getName());
        viewHolder.tv_2.setText("户口名称：" + list.get(position).getAccountName());
        viewHolder.tv_3.setText("账号：" + list.get(position).getAccountNum());
        viewHolder.tv_4.setText("收款人：" + list.get(position).getAccountUserName());

        return convertView;
    }

    /**
     * Holds the four text views of one row, so binding a recycled row needs no lookups.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
    }
}
