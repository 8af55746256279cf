/*
 * Lists MyCardList entries handed in through the fragment arguments and opens a detail screen for
 * the tapped one. onCreate loads the list from the "MyFragment" argument, so it has to run before
 * onCreateView. onCreateView inflates myfragment1, binds a ListAdapter1 and sets the empty-state
 * image from the list size. A row tap starts KaiKaTongJiDetailActivity with six of that row's
 * values as extras. Unlike MyFragment, it neither sets a result nor finishes the current activity.
 */
package com.jalvador.lizengtong.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvador.lizengtong.Activity.kehu.KaiKaTongJiDetailActivity;
import com.jalvador.lizengtong.Adapter.ListAdapter1;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;

/**
 * 开卡统计装货详细的开卡详情的碎片
 */

public class MyFragment1 extends Fragment {
    /**
     * Same string as MyFragment's tag and as the argument key read in onCreate.
     */
    public static final String TAG = "MyFragment";
    private ListView listView;
    private ArrayList<MyCardList> list=new ArrayList<>();
    private ListAdapter1 adapter;
    private ImageView iv_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.myfragment1,null);
        listView= (ListView) view.findViewById(R.id.lv_1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), KaiKaTongJiDetailActivity.class);

                // Row getters map to detail keys as follows: getBookNum goes out as ZongCount,
                // getBookGroup as WeiCount, getBookStatus as KaiCount and getBookPic as KaiMoney.
                // The detail screen must read these exact names.
                intent.putExtra("KeyNum",list.get(position).getKeyNum());
                intent.putExtra("BookName",list.get(position).getBookName());
                intent.putExtra("ZongCount",list.get(position).getBookNum());
                intent.putExtra("WeiCount",list.get(position).getBookGroup());
                intent.putExtra("KaiCount",list.get(position).getBookStatus());
                intent.putExtra("KaiMoney",list.get(position).getBookPic());

                getActivity().startActivity(intent);

            }
        });
        iv_no_data= (ImageView) view.findViewById(R.id.iv_no_data);
        // Checked once when the view is built; the list is not reloaded afterwards, so the image
        // keeps this state.
        if(list.size()==0){
            iv_no_data.setVisibility(View.VISIBLE);
        }else{
            iv_no_data.setVisibility(View.GONE);
        }
        adapter=new ListAdapter1(getContext(),list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "MyFragment" is shared with the other list fragments in this package, so the
        // caller's Bundle uses it whichever fragment it builds.
        list= (ArrayList<MyCardList>) getArguments().getSerializable("MyFragment");
        System.out.println("123----"+list.toString());
    }
}
