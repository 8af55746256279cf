/*
 * Shows a grid with one cell per Image entry. Glide loads each url, and load_error is shown when
 * loading fails. An entry whose url is the placeholder text gets the text view instead of an image
 * and gets no click. The list is held by reference: AddNewShouKuanJiLu appends to it and calls
 * notifyDataSetChanged.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvador.lizengtong.Activity.kehu.LookBigPicActivity;
import com.jalvador.lizengtong.Data.Image;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款记录详情的打款凭证图片。url 为 "没有图片" 时只显示这几个字；
 * 否则加载图片，点击用 LookBigPicActivity 看大图（extra "url"）。
 */
public class GridViewSimAdapter1 extends BaseAdapter {

    private Context context;
    private List<Image> list = new ArrayList<>();
    private LayoutInflater lif;

    public GridViewSimAdapter1(Context context, List<Image> list) {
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
        GridViewSimAdapter1.ViewHolder viewHolder = null;
        // A cell is inflated only when there is no recycled view. Otherwise the image and text
        // views come from the tag.
        if (convertView == null) {
            viewHolder = new GridViewSimAdapter1.ViewHolder();
            convertView = lif.inflate(R.layout.item_gridview_pic, parent, false);

            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (GridViewSimAdapter1.ViewHolder) convertView.getTag();
        }
        // url is final so the click listener can capture it. Each bind sets a new listener, so a
        // recycled cell opens its own image and not the previous one.
        final String url = list.get(position).getUrl();
        // Both visibilities are set in each branch, because a recycled cell may come from the
        // other case.
        if (url.equals("没有图片")) {
            viewHolder.iv.setVisibility(View.GONE);
            viewHolder.tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv.setVisibility(View.GONE);
            viewHolder.iv.setVisibility(View.VISIBLE);
            // Glide replaces any earlier request into this ImageView, so a recycled cell does not
            // show a late image from its previous position.
            Glide.with(context).load(url).error(R.drawable.load_error).into(viewHolder.iv);
            viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LookBigPicActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the image view and the placeholder text view of one cell.
     */
    static class ViewHolder {
        public ImageView iv;
        public TextView tv;
    }
}
