/*
 * Two-column list of name and count for the detail fragment. Rows are recycled through a
 * ViewHolder kept in the view tag, and the second column falls back to the book status when an
 * item has no quantity.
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
 * XiaoShouEDetailFragment 的列表：每行名称和数量（销售额统计详情的卡型没有数量，显示其已开卡数）
 */
public class XiaoShouEDetailListAdapter extends BaseAdapter {

    private Context context;
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    public XiaoShouEDetailListAdapter(Context context, List<MyCardList> list) {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against parent without attaching, so item_xiaoshouedetail keeps its root
            // layout params.
            convertView = lif.inflate(R.layout.item_xiaoshouedetail, parent, false);
            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both text views are set on every call, reused rows included, so no stale value from
        // another position remains.
        viewHolder.tv_1.setText(list.get(position).getBookName());
        // Only a null quantity picks getBookStatus(). An item with quantity "5" shows 5, and one
        // with a null quantity and status "12" shows 12. An empty-string quantity is not null, so
        // it shows as empty.
        viewHolder.tv_2.setText(list.get(position).getQuantity() != null ? list.get(position).getQuantity() : list.get(position).getBookStatus());
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
    }
}
