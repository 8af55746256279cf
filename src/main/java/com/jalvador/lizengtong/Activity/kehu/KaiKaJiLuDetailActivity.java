/*
 * Shows one card record in detail: a header filled from a MyCardList passed in the launching
 * intent, and below it a paged list loaded from the server. onCreate reads the extras, fills the
 * header and builds the pull-to-refresh list with its adapter. onResume then clears the list and
 * fetches page 1. Pull-down repeats that reset, while pull-up advances pageNum and appends the
 * next page. The list, adapter and pageNum are therefore shared between the refresh callbacks and
 * the request callback. Each request is a JSON object that JiaJieMi.dataJiamiMethod turns into a
 * parameter map, which DataRequestMethod.requestPost_listView posts.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.KaiKaJiLuDetailAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaiKaJiLuDetailActivity extends BaseActivity {
    /**
     * One-based page index sent as "pageNum". It is reset to 1 on every full reload and
     * incremented by each pull-up.
     */
    private int pageNum = 1;
    /**
     * Page size, kept as a string because every request field is put as a string.
     */
    private String pageCount = "10";
    private KaiKaJiLuDetailAdapter adapter;
    /**
     * Backing list for the adapter. The same instance is handed to the adapter and is never
     * reassigned, so clearing or appending to it and then calling notifyDataSetChanged is how the
     * view is updated.
     */
    private List<MyCardList> list = new ArrayList<>();
    private PullToRefreshListView lv_pull_to_refresh;

    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;

    private SharedPreUtil sharedPreUtil;
    /**
     * Taken from the "KeyNum" extra and sent to the server as "LockKeyNum".
     */
    private String keynum;
    private String BookName_Son;
    private String reamrk;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_9;
    /**
     * Record passed in as the Serializable "Data" extra. getTitleView dereferences it directly, so
     * the launching intent must supply it.
     */
    private MyCardList myCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka_ji_lu_detail);
        sharedPreUtil = new SharedPreUtil(this);
        Intent intent = getIntent();
        keynum = intent.getStringExtra("KeyNum");
        BookName_Son = intent.getStringExtra("BookName_Son");
        reamrk = intent.getStringExtra("reamrk");
        myCardList= (MyCardList) intent.getSerializableExtra("Data");
        getTitleView();
        // The adapter is created here because onResume runs right after onCreate and already calls
        // adapter.notifyDataSetChanged.
        setListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume discards the loaded rows and restarts at page 1, so returning to this
        // screen reloads from the start instead of appending a second copy of earlier pages. This
        // covers the first resume after onCreate as well.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        pulldownloaddata();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("开卡详情");

        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KaiKaJiLuDetailActivity.this.finish();
            }
        });

        tv_1= (TextView) findViewById(R.id.tv_1);
        tv_2= (TextView) findViewById(R.id.tv_2);
        tv_3= (TextView) findViewById(R.id.tv_3);
        tv_4= (TextView) findViewById(R.id.tv_4);
        tv_9 = (TextView) findViewById(R.id.tv_9);
        tv_1.setText(myCardList.getBookName_Son());
        tv_9.setText(myCardList.getRemark());
        tv_2.setText(myCardList.getBookNum());
        // An empty or single-space BookPic is shown as "0". For example, " " gives "0" and "12"
        // gives "12". getBookPic must not return null, since equals is called on it.
        if (!myCardList.getBookPic().equals("")&&!myCardList.getBookPic().equals(" ")){
            tv_3.setText(myCardList.getBookPic());
        }else {
            tv_3.setText("0");
        }

        // HoldCount follows the same blank-to-"0" rule as BookPic above.
        if (!myCardList.getHoldCount().equals("")&&!myCardList.getHoldCount().equals(" ")){
            tv_4.setText(myCardList.getHoldCount());
        }else {
            tv_4.setText("0");
        }
    }

    protected void setListView() {

        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new KaiKaJiLuDetailAdapter(this,list);
        lv_pull_to_refresh.setAdapter(adapter);

        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                pulldownloaddata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends rather than replaces. For example, after two pages of 10 rows, pageNum
                // becomes 3 and the next rows are added after row 20.
                pageNum++;
                pulldownloaddata();
            }
        });

    }

    protected void pulldownloaddata(){

        JSONObject jsonObject = new JSONObject();
        try {
            // Each request carries the action name, the stored login name and password, the page
            // position and the key number.
            jsonObject.put("Action","GetLockSonList");
            jsonObject.put("LoginName",sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd",sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum",String.valueOf(pageNum));
            jsonObject.put("pageCount",pageCount);
            jsonObject.put("LockKeyNum",keynum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is posted as the map produced by JiaJieMi.dataJiamiMethod, not as the raw
        // JSON object.
        Map<String, String> map = JiaJieMi.dataJiamiMethod(jsonObject);
        String url = "http://plat.example/api/client.ashx?";

        DataRequestMethod.requestPost_listView(this, lv_pull_to_refresh, url, map, new DataRequestMethod.Request() {
            @Override
            public void success(String responseInfo) {
                //处理数据
                String result = ProcessCallBackData.ProcessData("GetBookList", responseInfo);
                try {
                    JSONObject son = new JSONObject(result);
                    JSONArray jsonArray = son.getJSONArray("rows");

                    // An empty page only shows a toast and leaves the rows already loaded
                    // untouched.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(KaiKaJiLuDetailActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The local record shadows the field of the same name. Each row's
                            // CardNum, BookName and LockStatus go into the BookName, BookNum and
                            // BookPic slots, which are what the adapter is given.
                            MyCardList myCardList = new MyCardList();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            myCardList.setBookName(jsonObject.getString("CardNum"));
                            myCardList.setBookNum(jsonObject.getString("BookName"));
                            myCardList.setBookPic(jsonObject.getString("LockStatus"));
                            list.add(myCardList);
                        }
                        Toast.makeText(KaiKaJiLuDetailActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                        // The adapter is notified once per page, after all of its rows have been
                        // added.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String responseInfo) {

            }
        });

    }

}
