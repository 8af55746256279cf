/*
 * Lists cards in two columns, number and open status. The status is colored by whether it reads
 * exactly 已开卡. getView always reads the number through getCardNum. A subclass can therefore change
 * where the number comes from by overriding only that hook, keeping the layout and coloring.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.CardGivingList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡册统计详情“已开卡”页的adapter：卡号和开卡状态。
 * OpenCardFragment 把卡号存在 CardID 中，所以这里读 getCardID()。
 */
public class FragmentOpenCardAdapter extends BaseAdapter {

    private Context context;
    private List<CardGivingList> list = new ArrayList<>();
    private LayoutInflater lif;

    /**
     * The list is kept by reference and must not be null.
     */
    public FragmentOpenCardAdapter(Context context, List<CardGivingList> list) {
        this.context = context;
        this.list = list;
        this.lif = LayoutInflater.from(context);
    }

    /**
     * 行里显示的卡号
     */
    protected String getCardNum(CardGivingList card) {
        // The base class reads CardID. FragmentOpenCardReadyAdapter overrides this to read CardNum
        // instead.
        return card.getCardID();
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
        FragmentOpenCardAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Otherwise the holder in the tag
        // supplies the two text views.
        if (convertView == null) {
            viewHolder = new FragmentOpenCardAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_opencard, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (FragmentOpenCardAdapter.ViewHolder) convertView.getTag();
        }
        // The number column goes through the hook, so the subclass's field is used for its page.
        viewHolder.tv_1.setText(getCardNum(list.get(position)));
        // BookName 中存的是开卡状态（LockStatus），已开卡和未开卡用不同颜色，和卡号查询界面一致
        viewHolder.tv_2.setText(list.get(position).getBookName());
        // Only an exact match with 已开卡 gets the kacetongji color. Any other text, e.g. 未开卡 or an
        // empty string, gets title_bg. Both branches set a color because a recycled row would
        // otherwise keep the previous one.
        if (list.get(position).getBookName().equals("已开卡")) {
            viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.kacetongji));
        } else {
            viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.title_bg));
        }

        return convertView;
    }

    /**
     * Holds the number and status views of one row for reuse.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
    }
}
