/*
 * Shows a paged list of fund records fetched with the GetFundList action, sending the stored
 * userName and passWord. onResume and a pull-down both clear the list, reset pageNum to 1 and
 * reload, while a pull-up increases pageNum and appends the next page. Each response row becomes a
 * MyCardList added to the list shared with ShouZhiJiLuAdapter. iv_no_data is shown whenever that
 * list ends up empty.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.ShouZhiJiLuAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.JSONObjectUtil;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouZhiJiLuActivity extends BaseActivity {

    private SharedPreUtil sharedPreUtil;
    private PullToRefreshListView lv_pull_to_refresh;
    /**
     * Shared by reference with the adapter, so it is cleared and filled in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<MyCardList> list = new ArrayList<>();
    private ShouZhiJiLuAdapter adapter;
    /**
     * 1-based page index, sent as text and reset to 1 on every full reload.
     */
    private int pageNum = 1;
    /**
     * Rows per page, sent as the string "10".
     */
    private String pageCount ="10";//分页
    private ImageView iv_no_data;

    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_zhi_ji_lu);

        sharedPreUtil = new SharedPreUtil(ShouZhiJiLuActivity.this);
        getTitleView();
        setListView();
    }


    /**
     * onResume also runs right after onCreate, so this is the first load too. Returning from
     * another screen reloads from page 1 instead of keeping earlier pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied and the adapter notified before the request, so old rows are not
        // shown while page 1 reloads.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        pulldownloaddata();
    }


    /**
     * 布局初始化
     */
    private void getTitleView() {
        view_title = (View) findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("收支记录");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 布局初始化
     */
    protected void setListView() {
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        // BOTH enables both the pull-down and pull-up gestures, which reach the two callbacks
        // below.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new ShouZhiJiLuAdapter(ShouZhiJiLuActivity.this, list);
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
                // The page is advanced before loading, so after pages 1 and 2 the next pull-up
                // asks for page 3 and appends its rows.
                pageNum++;
                pulldownloaddata();
            }
        });


    }

    /**
     * listView刷新加载数据
     */
    protected void pulldownloaddata() {
        // Each call builds a fresh payload from the current pageNum and the stored credentials,
        // then posts it after JiaJieMi encodes it.
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "GetFundList");
            json.put("LoginName", sharedPreUtil.getToggleString("userName"));
            json.put("LoginPwd",sharedPreUtil.getToggleString("passWord"));
            json.put("pageNum", String.valueOf(pageNum));
            json.put("pageCount", pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> jiamiMap = JiaJieMi.dataJiamiMethod(json);
        DataRequestMethod.requestPost_listView(ShouZhiJiLuActivity.this, lv_pull_to_refresh, "http://plat.api.example/api/client.ashx?", jiamiMap, new DataRequestMethod.Request() {
            @Override
            public void success(String str) {
                String processData = ProcessCallBackData.ProcessData("GetBookList", str);
                System.out.println("收支记录------"+processData);
                try {
                    if (!processData.equals("获取数据失败")) {
                        JSONObject jsonObject2 = new JSONObject(processData);
                        //返回json字符串 取值
                        JSONArray rows = jsonObject2.getJSONArray("rows");
                        // An empty rows array only shows a toast. Rows from earlier pages stay in
                        // the list.
                        if (rows.length() == 0) {
                            Toast.makeText(ShouZhiJiLuActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < rows.length(); i++) {
                                MyCardList myCardList = new MyCardList();
                                JSONObject jsonobject = rows.getJSONObject(i);
                                // Fund fields are stored through MyCardList's book-named setters:
                                // FundNum via setBookName, TranType via setBookNum, FundValue via
                                // setBookPic, NewValue via setInternalName and CreTime via
                                // setHoldCount. KeyNum keeps its own setter.
                                myCardList.setBookName(JSONObjectUtil.getData(jsonobject,"FundNum"));
                                myCardList.setBookNum(JSONObjectUtil.getData(jsonobject,"TranType"));
                                myCardList.setBookPic(JSONObjectUtil.getData(jsonobject,"FundValue"));
                                myCardList.setInternalName(JSONObjectUtil.getData(jsonobject,"NewValue"));
                                myCardList.setHoldCount(JSONObjectUtil.getData(jsonobject,"CreTime"));
                                myCardList.setKeyNum(JSONObjectUtil.getData(jsonobject,"KeyNum"));
                                list.add(myCardList);

                            }
                            Toast.makeText(ShouZhiJiLuActivity.this, "加载成功", Toast.LENGTH_SHORT).show();

                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Checked after every successful callback, including a failed-data reply, so
                    // the placeholder reflects the whole list rather than only this page.
                    if (list.isEmpty()) {
                        iv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        iv_no_data.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A request error leaves the list, pageNum and the placeholder as they were.
            @Override
            public void error(String error) {

            }
        });

    }
}
