/*
 * Shows a list of MyCardList items passed in by the creator. onCreate takes the list from the
 * fragment arguments; then onCreateView builds the ListView adapter over it and shows the no-data
 * image when the list is empty.
 */
package com.jalvador.lizengtong.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvador.lizengtong.Adapter.XiaoShouEDetailListAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;

/**
 * 领导统计（实际发货、现货统计、礼品卡开卡统计）右侧的详情碎片：名称和数量
 */

public class XiaoShouEDetailFragment extends Fragment {
    private ListView listView;
    /**
     * Replaced in onCreate, so this empty list only matters until onCreate runs.
     */
    private ArrayList<MyCardList> list=new ArrayList<>();
    private XiaoShouEDetailListAdapter adapter;
    private ImageView iv_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.myfragment1,null);
        listView= (ListView) view.findViewById(R.id.lv_1);
        iv_no_data= (ImageView) view.findViewById(R.id.iv_no_data);
        // Emptiness is checked once, when the view is created; the image is not updated
        // afterwards.
        if(list.size()==0){
            iv_no_data.setVisibility(View.VISIBLE);
        }else{
            iv_no_data.setVisibility(View.GONE);
        }
        adapter=new XiaoShouEDetailListAdapter(getContext(),list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must put a serializable ArrayList<MyCardList> in the arguments under
        // "MyFragment". With no arguments this call fails, and a missing key leaves list null.
        list= (ArrayList<MyCardList>) getArguments().getSerializable("MyFragment");
    }
}
