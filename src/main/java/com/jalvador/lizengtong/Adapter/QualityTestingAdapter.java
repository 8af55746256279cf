/*
 * Backs the quality-check scan list with GoodinfoList items. getView recycles rows through a
 * ViewHolder kept in the row's tag, fills four text lines from the item and colours a status line
 * by its checked flag. The list is shared with the caller, so marking an item checked or adding
 * items shows up only after notifyDataSetChanged.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.GoodinfoList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检扫描的订单商品，每件一行：商品名称、编号、条码、数量，已扫的显示“已质检”（绿色），未扫的“未质检”（红色）。
 */
public class QualityTestingAdapter extends BaseAdapter {

    private Context context;
    private List<GoodinfoList> list = new ArrayList<>();
    /**
     * Created once from the context, so getView does not look the inflater up for every row.
     */
    private LayoutInflater lif;

    /**
     * The list is kept by reference and must not be null.
     */
    public QualityTestingAdapter(Context context, List<GoodinfoList> list) {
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
        QualityTestingAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new QualityTestingAdapter.ViewHolder();
            // Inflated against parent without attaching, so the root layout params of
            // item_qualitytesting are kept while the ListView adds the view itself.
            convertView = lif.inflate(R.layout.item_qualitytesting, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (QualityTestingAdapter.ViewHolder) convertView.getTag();
        }
        // Every field is set on every call, reused rows included, so a recycled row never shows
        // the previous item's text.
        viewHolder.tv_1.setText(list.get(position).getGoodName());
        viewHolder.tv_2.setText("编号：" + list.get(position).getGoodNum());
        viewHolder.tv_3.setText("条码：" + list.get(position).getGoodBarcode());
        viewHolder.tv_4.setText("数量：" + list.get(position).getQuantity());
        // Both branches set the text and the colour together; setting only one would let a
        // recycled row keep the other state's colour, for example a green 未质检.
        if (list.get(position).isIschecked()) {
            viewHolder.tv_5.setText("已质检");
            viewHolder.tv_5.setTextColor(Color.parseColor("#2e8b57"));
        } else {
            viewHolder.tv_5.setText("未质检");
            viewHolder.tv_5.setTextColor(context.getResources().getColor(R.color.title_bg));
        }

        return convertView;
    }

    /**
     * Holds the five lookups so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }
}
