/*
 * Shows per-person sales figures from MyCardList records in item_xiaoshouetongji rows: person
 * name, open quantity, open money, settle quantity and settle money. A row is inflated only when
 * the ListView gives no recycled view, and its text views are cached in a ViewHolder held in the
 * tag. Each of the four figures falls back to "0" when it is empty or a single space, so every
 * column always shows a value.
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

public class XiaoShouETongJiAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument; the adapter reads the caller's list directly.
     */
    private List<MyCardList> list = new ArrayList<>();
    private LayoutInflater lif;

    public XiaoShouETongJiAdapter(Context context, List<MyCardList> list) {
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
        // getItem returns null and getItemId returns 0, so the record for a row must come from the
        // caller's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder in the tag, and only a new row looks up its views.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = lif.inflate(R.layout.item_xiaoshouetongji, parent, false);

            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (XiaoShouETongJiAdapter.ViewHolder) convertView.getTag();
        }
        // The person name is printed to standard output and then shown in tv_1.
        System.out.print(list.get(position).getPersonName());
        String person = list.get(position).getPersonName();
        viewHolder.tv_1.setText(person);
        // Only "" and " " become "0"; for example "5" shows 5, two spaces are shown as they are,
        // and a null value throws at equals. The same check is repeated for each of the four
        // figures.
        if (list.get(position).getOpenQuantity().equals("") || list.get(position).getOpenQuantity().equals(" ")) {
            viewHolder.tv_2.setText("0");
        } else {
            viewHolder.tv_2.setText(list.get(position).getOpenQuantity());
        }
        if (list.get(position).getOpenMoney().equals("") || list.get(position).getOpenMoney().equals(" ")) {
            viewHolder.tv_3.setText("0");
        } else {
            viewHolder.tv_3.setText(list.get(position).getOpenMoney());
        }
        if (list.get(position).getSettleQuantity().equals("") || list.get(position).getSettleQuantity().equals(" ")) {
            viewHolder.tv_4.setText("0");
        } else {
            viewHolder.tv_4.setText(list.get(position).getSettleQuantity());
        }
        if (list.get(position).getSettleMoney().equals("") || list.get(position).getSettleMoney().equals(" ")) {
            viewHolder.tv_5.setText("0");
        } else {
            viewHolder.tv_5.setText(list.get(position).getSettleMoney());
        }


        return convertView;
    }

    /**
     * Caches the five text views found once per inflated row.
     */
    static class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }


}
