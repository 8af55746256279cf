/*
 * Shows a list of MyCardList entries passed in through the fragment arguments under the key
 * "MyFragment", and lets the user pick one to hand back to the hosting activity. onCreate has to
 * run first so the argument list replaces the field's initial empty list. onCreateView then builds
 * the ListView, the ListAdapter and the empty-state image from that list. Tapping a row copies
 * three of its values into an Intent, sets that Intent as the activity's result with code 11 and
 * finishes the activity.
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

import com.jalvador.lizengtong.Adapter.ListAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.R;

import java.util.ArrayList;

public class MyFragment extends Fragment {
    public static final String TAG = "MyFragment";
    private ListView listView;
    private ArrayList<MyCardList> list=new ArrayList<>();
    private ListAdapter adapter;
    private ImageView iv_no_data;
    /**
     * Null until the first row tap; each tap overwrites all three from the tapped row before they
     * are put into the result Intent.
     */
    public String BookKeyNum,BookName,CardCount;//回传内容

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.myfragment,null);
        listView= (ListView) view.findViewById(R.id.lv_1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookKeyNum=list.get(position).getKeyNum();
                BookName=list.get(position).getBookName();
                // CardCount takes the row's getBookGroup value, not a separate count getter, and
                // goes back under the extra key CardCount.
                CardCount=list.get(position).getBookGroup();
                Intent intent = new Intent();
                //把返回数据存入Intent
                intent.putExtra("BookKeyNum",BookKeyNum);
                intent.putExtra("BookName",BookName);
                intent.putExtra("CardCount",CardCount);
                //设置返回数据
                getActivity().setResult(11, intent);
                getActivity().finish();
            }
        });

        iv_no_data= (ImageView) view.findViewById(R.id.iv_no_data);
        // The empty-state visibility is decided once from the list size when the view is built;
        // nothing later in this class changes it.
        if(list.size()==0){
            iv_no_data.setVisibility(View.VISIBLE);
        }else{
            iv_no_data.setVisibility(View.GONE);
        }
        adapter=new ListAdapter(getContext(),list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the caller stored an ArrayList of MyCardList under this key, and
        // getArguments must not be null at this point.
        list= (ArrayList<MyCardList>) getArguments().getSerializable("MyFragment");
    }
}
