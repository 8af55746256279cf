/*
 * Renders a name plus four labeled numbers per MyCardList row. getView takes the numbers from
 * getCounts, and orZero turns blanks into "0". ListAdapter1 overrides getCounts to read other
 * fields while sharing the layout, labels and blank rule. The array order is total, unopened,
 * opened, amount.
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
 * 销售的客户列表（GetClientList）：BookName=客户名称，BookNum=总数(ZongCount)，BookPic=未开卡(WeiCount)，
 * InternalName=已开卡(KaiCount)，HoldCount=开卡金额(KaiMoney)。
 */
public class KeHuTongJiAdapter extends BaseAdapter {

    private Context context;
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    /**
     * The list is kept by reference and must not be null.
     */
    public KeHuTongJiAdapter(Context context, List<MyCardList> list) {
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
        KeHuTongJiAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Otherwise the holder in the tag
        // supplies the five text views.
        if (convertView == null) {
            viewHolder = new KeHuTongJiAdapter.ViewHolder();
            convertView = lif.inflate(R.layout.item_kacetongji, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (KeHuTongJiAdapter.ViewHolder) convertView.getTag();
        }
        // counts[0] to counts[3] map to 总数, 未开卡, 已开卡 and 开卡金额 in that order. An override must
        // return at least four entries.
        String[] counts = getCounts(list.get(position));
        viewHolder.tv_1.setText(list.get(position).getBookName());
        viewHolder.tv_2.setText("总数：" + orZero(counts[0]));
        viewHolder.tv_3.setText("未开卡：" + orZero(counts[1]));
        viewHolder.tv_4.setText("已开卡：" + orZero(counts[2]));
        viewHolder.tv_5.setText("开卡金额：" + orZero(counts[3]));

        return convertView;
    }

    /**
     * 行里的四个数字：总数、未开卡、已开卡、开卡金额
     */
    protected String[] getCounts(MyCardList item) {
        // Example: BookNum "50", BookPic "20", InternalName "30" and HoldCount " " display 总数：50,
        // 未开卡：20, 已开卡：30 and 开卡金额：0.
        return new String[]{item.getBookNum(), item.getBookPic(), item.getInternalName(), item.getHoldCount()};
    }

    /**
     * "" 或 " " 显示为 "0"，和页头合计一样
     */
    private static String orZero(String value) {
        // Only an empty string or a single space counts as blank. The value must not be null,
        // since equals is called on it.
        if (value.equals("") || value.equals(" ")) {
            return "0";
        }
        return value;
    }

    /**
     * Holds the name view and the four number views of one row.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }
}
