/*
 * Binds a caller-supplied list of HistoryGoodList records to rows built from item_qualitytesting3.
 * getView inflates a row only when the ListView offers no recycled view, and caches its child
 * views in a ViewHolder kept as the view's tag. It then rewrites every field for the current
 * position. The row background is chosen by the record's time value, and the lin_7 block is shown
 * only when the received-goods number is non-empty. The adapter holds the caller's list reference
 * itself, so edits to that list show up after the list is told to redraw.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.Data.HistoryGoodList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;
import java.util.List;

public class QualityTestingAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * The empty ArrayList is replaced in the constructor, so a null constructor argument makes
     * getCount throw.
     */
    private List<HistoryGoodList> list = new ArrayList<>();
    private LayoutInflater lif;

    public QualityTestingAdapter3(Context context, List<HistoryGoodList> list) {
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
        // No record is exposed here: getItem returns null and getItemId returns 0 for every
        // position, so code handling clicks has to index into its own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder as a tag, so the findViewById
        // lookups below run only once per inflated row.
        QualityTestingAdapter3.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new QualityTestingAdapter3.ViewHolder();
            // Passing the parent with attachToRoot false applies the list's layout params without
            // adding the row yet; the ListView adds it itself.
            convertView = lif.inflate(R.layout.item_qualitytesting3, parent, false);

            viewHolder.tv_1 = convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3 = convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4 = convertView.findViewById(R.id.tv_4);
            viewHolder.tv_11 = convertView.findViewById(R.id.tv_11);
            viewHolder.tv_5 = convertView.findViewById(R.id.tv_5);
            viewHolder.tv_6 = convertView.findViewById(R.id.tv_6);
            viewHolder.tv_7 = convertView.findViewById(R.id.tv_7);
            viewHolder.lin_7 = convertView.findViewById(R.id.lin_7);
            viewHolder.father = convertView.findViewById(R.id.father);

            //获取之后 将其setTag 传递到上面，
            convertView.setTag(viewHolder);
        } else {
            //在复用数据
            viewHolder = (QualityTestingAdapter3.ViewHolder) convertView.getTag();
        }
        viewHolder.tv_1.setText(list.get(position).getName());
        // A time value equal to the literal "否" selects the iv_errors background, and anything
        // else selects iv_yifahuo. Both branches reset the text colours and tv_11 visibility
        // because a recycled row may still hold another record's state. A null time throws here.
        if(list.get(position).getTime().equals("否")){
            viewHolder. father.setBackground(context.getResources().getDrawable(R.drawable.iv_errors));
            viewHolder.tv_1.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_3.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_4.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_5.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_11.setVisibility(View.GONE);

        } else {
            viewHolder. father.setBackground(context.getResources().getDrawable(R.drawable.iv_yifahuo));
            viewHolder.tv_11.setVisibility(View.GONE);
            viewHolder.tv_1.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_3.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_4.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_5.setTextColor(context.getResources().getColor(R.color.black));

        }
        viewHolder.tv_2.setText(list.get(position).getPhone());
        viewHolder.tv_3.setText(list.get(position).getAddress());
        // Order type and number are joined as type(number); for example type "A" with number 3
        // shows "A(3)".
        viewHolder.tv_4.setText(list.get(position).getOrdertype()+"("+list.get(position).getOrdernum()+")");
        viewHolder.tv_5.setText("备注："+list.get(position).getRemark());
        viewHolder.tv_6.setText(list.get(position).getCheckTime());
        // Only the exact empty string hides lin_7; a single space counts as a value and is shown.
        // Visibility is set in both branches because the recycled row may come from a record where
        // lin_7 was hidden.
        if(list.get(position).getOrder_GoodNumber_Receive().equals("")){
            viewHolder. lin_7.setVisibility(View.GONE);
        }else {
            viewHolder. lin_7.setVisibility(View.VISIBLE);
            viewHolder.tv_7.setText(list.get(position).getOrder_GoodNumber_Receive());
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row so they are not looked up again when the
     * row is reused.
     */
    static class ViewHolder {
        private ImageView father;
        private LinearLayout lin_7;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_11;
        public TextView tv_5;
        public TextView tv_6;
        public TextView tv_7;
    }


}
