/*
 * Shows per-client card-book statistics in a pull-to-refresh list, with four totals above it and
 * an optional client-name search. Every load goes through pulldownloaddata, which posts an
 * encrypted GetClientList request built from the shared pageNum, pageCount and searchName fields.
 * It then appends the returned rows to list and refreshes the adapter. onResume, pull-down and
 * search empty list and set pageNum to 1 before loading, while pull-up only advances pageNum, so
 * pages accumulate. Tapping a row hands its MyCardList and KeyNum to KeHuTongJiDetailActivity and
 * finishes this screen.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.KeHuTongJiAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.JSONObjectUtil;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户卡册统计页面
 */
public class KeHuTongJiActivity extends BaseActivity {

    private LinearLayout ibt_left;
    private PullToRefreshListView lv_pull_to_refresh;
    private KeHuTongJiAdapter adapter;
    private ImageView iv_no_data;
    private TextView tv_1, tv_2, tv_3, tv_4;
    String placeholderText;
    private TextView tv_title_name, search;// 页面主标题
    private TextView ibt_right, ibt_right1;
    private LinearLayout search_a;
    private EditText tv_search;// 搜索框
    private String searchName = "";// 点搜索时的客户名，上拉翻页时照此筛选，下拉刷新和返回本页时清空
    private View view_title;
    /**
     * Sent as a string and counted from 1: onResume, pull-down and search set it back to 1, and
     * each pull-up adds one.
     */
    private int pageNum = 1;// 当前页
    /**
     * Sent unchanged as the page size, so each request asks for 10 rows.
     */
    private String pageCount = "10";// 每页数量
    /**
     * Backing list shared with the adapter. Responses append to it and only the resets clear it,
     * so after two pull-ups it can hold the rows of pages 1 to 3.
     */
    private List<MyCardList> list = new ArrayList<>();
    private SharedPreUtil sharedPreUtil;
    /**
     * Non-null only while a request is in flight. pulldownloaddata creates it only when null, and
     * every response path dismisses it and sets it back to null, so overlapping loads share one
     * dialog.
     */
    private Dialog dialog;// 加载圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu_tong_ji);
        sharedPreUtil = new SharedPreUtil(this);
        getTitleView();
        // The adapter is created here because onResume, which runs after onCreate, calls
        // adapter.notifyDataSetChanged.
        setListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, including the first time, the list is emptied and
        // page 1 is reloaded with no search filter.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        searchName = "";
        pulldownloaddata();
    }

    /**
     * 返回本页面时重新加载数据
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Reloads without resetting, so rows for the current pageNum and searchName are appended
        // to what list already holds.
        pulldownloaddata();
    }


    /**
     * 加载title
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        ibt_right = (TextView) view_title.findViewById(R.id.ibt_right);
        ibt_right1 = (TextView) view_title.findViewById(R.id.ibt_right1);
        search = (TextView) view_title.findViewById(R.id.search);
        search_a = (LinearLayout) view_title.findViewById(R.id.search_a);
        tv_search = (EditText) view_title.findViewById(R.id.tv_search);
        tv_title_name.setText("卡册统计");


        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);// 标题栏返回键
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeHuTongJiActivity.this.finish();
            }
        });
        /**
         * 右上角搜索的点击事件
         */
        ibt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title for the search bar. The close and search listeners below are
                // attached again on every opening, replacing the previous ones.
                ibt_right.setVisibility(View.GONE);
                ibt_right1.setVisibility(View.VISIBLE);
                tv_title_name.setVisibility(View.GONE);
                search_a.setVisibility(View.VISIBLE);

                /**
                 * 关闭搜索栏
                 */
                ibt_right1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ibt_right.setVisibility(View.VISIBLE);
                        ibt_right1.setVisibility(View.GONE);
                        tv_title_name.setVisibility(View.VISIBLE);
                        search_a.setVisibility(View.GONE);
                    }
                });
                search.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The typed name becomes the filter for this load and for later pull-up
                        // pages until a reset clears it; the input box is emptied afterwards but
                        // searchName keeps the value.
                        searchName = tv_search.getText().toString();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        pulldownloaddata();
                        ibt_right.setVisibility(View.VISIBLE);
                        ibt_right1.setVisibility(View.GONE);
                        tv_title_name.setVisibility(View.VISIBLE);
                        search_a.setVisibility(View.GONE);
                        tv_search.setText("");
                    }
                });
            }
        });

        // The four total fields are looked up on the activity layout rather than inside the title
        // view.
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
    }

    /**
     * 加载listview
     */
    protected void setListView() {
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);// 无数据时显示的图片
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);// 下拉刷新
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);// 同时设置上拉刷新和下拉加载
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("postion----" + position);
                Intent intent = new Intent();
                intent.setClass(KeHuTongJiActivity.this, KeHuTongJiDetailActivity.class);
                // The clicked position is one ahead of the list index, so position 1 opens
                // list.get(0). The Serializable cast lets the whole row travel as the Data extra.
                intent.putExtra("KeyNum", list.get(position - 1).getKeyNum());
                intent.putExtra("Data", (Serializable) list.get(position - 1));
                startActivity(intent);
                // This screen finishes itself; the detail screen starts a new instance when the
                // user goes back, and that instance's onResume reloads page 1.
                KeHuTongJiActivity.this.finish();
            }
        });
        adapter = new KeHuTongJiAdapter(this, list);
        lv_pull_to_refresh.setAdapter(adapter);

        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                list.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                // Pull-down also drops any search filter, so it always shows the unfiltered first
                // page.
                searchName = "";
                pulldownloaddata();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps searchName and the rows already in list, and asks for the next
                // page.
                pageNum++;
                pulldownloaddata();

            }
        });


    }

    /**
     * 服务器数据（正在加载dialog）
     */
    protected void pulldownloaddata() {
        // A dialog already showing from an earlier call is reused instead of stacking a second
        // one.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(
                    KeHuTongJiActivity.this, "正在加载请稍后.....");
            dialog.show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries the action, the stored login name and password, paging
            // values as strings, IsT, and the client-name filter, which is an empty string when no
            // search is active.
            jsonObject.put("Action", "GetClientList");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", String.valueOf(pageNum));
            jsonObject.put("pageCount", pageCount);
            jsonObject.put("IsT", "1");
            jsonObject.put("ClientName", searchName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JiaJieMi turns the JSON into a parameter map before posting, and the list view is passed
        // along with the request.
        Map<String, String> encryption = JiaJieMi.dataJiamiMethod(jsonObject);
        DataRequestMethod.requestPost_listView(KeHuTongJiActivity.this,
                lv_pull_to_refresh, "http://service.example/api/client.ashx?", encryption,
                new DataRequestMethod.Request() {
                    @Override
                    public void success(String result) {
                        String data = ProcessCallBackData.ProcessData("GetBookList", result);
                        System.out.println("开卡记录------" + data);
                        try {
                            // Anything other than the failure text is parsed as a JSON object with
                            // four totals and a rows array.
                            if (!data.equals("获取数据失败")) {
                                JSONObject json = new JSONObject(data);
                                // Each total falls back to "0" when the server sends an empty or
                                // single-space string; for example, ZongCount " " shows 0, while
                                // ZongCount "12" shows 12.
                                if (JSONObjectUtil.getData(json, "ZongCount").equals("") || JSONObjectUtil.getData(json, "ZongCount").equals(" ")) {
                                    tv_1.setText("0");
                                } else {
                                    tv_1.setText(JSONObjectUtil.getData(json, "ZongCount"));
                                }
                                if (JSONObjectUtil.getData(json, "WeiCount").equals("") || JSONObjectUtil.getData(json, "WeiCount").equals(" ")) {
                                    tv_2.setText("0");
                                } else {
                                    tv_2.setText(JSONObjectUtil.getData(json, "WeiCount"));
                                }
                                if (JSONObjectUtil.getData(json, "KaiCount").equals("") || JSONObjectUtil.getData(json, "KaiCount").equals(" ")) {
                                    tv_3.setText("0");
                                } else {
                                    tv_3.setText(JSONObjectUtil.getData(json, "KaiCount"));
                                }
                                if (JSONObjectUtil.getData(json, "KaiMoney").equals("") || JSONObjectUtil.getData(json, "KaiMoney").equals(" ")) {
                                    tv_4.setText("0");
                                } else {
                                    tv_4.setText(JSONObjectUtil.getData(json, "KaiMoney"));
                                }

                                JSONArray array = json.getJSONArray("rows");
                                // An empty rows array, as when pull-up passes the last page, only
                                // shows the no-more-data toast; list keeps its earlier rows.
                                if (array.length() == 0) {
                                    Toast.makeText(KeHuTongJiActivity.this, "没有数据了",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < array.length(); i++) {
                                        MyCardList myCardList = new MyCardList();
                                        JSONObject json_a = array.getJSONObject(i);
                                        // Fields map onto MyCardList setters by position rather
                                        // than by name: WeiCount goes to bookPic, KaiCount to
                                        // internalName and KaiMoney to holdCount. Any code reading
                                        // a row must use these same fields.
                                        myCardList.setBookName(JSONObjectUtil.getData(json_a, "ClientName"));
                                        myCardList.setBookNum(JSONObjectUtil.getData(json_a, "ZongCount"));
                                        myCardList.setBookPic(JSONObjectUtil.getData(json_a, "WeiCount"));
                                        myCardList.setInternalName(JSONObjectUtil.getData(json_a, "KaiCount"));
                                        myCardList.setHoldCount(JSONObjectUtil.getData(json_a, "KaiMoney"));
                                        myCardList.setKeyNum(JSONObjectUtil.getData(json_a, "KeyNum"));
                                        list.add(myCardList);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    Toast.makeText(KeHuTongJiActivity.this, "加载成功",
                                            Toast.LENGTH_SHORT).show();
                                    adapter.notifyDataSetChanged();

                                }

                            }
                            // Runs on every parsed or failure-text response, so the dialog is
                            // closed even when no rows arrived.
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // The no-data image reflects the whole accumulated list, not just this
                            // page.
                            if (list.isEmpty()) {
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A malformed response leaves list and the totals as far as they got
                            // and only closes the dialog.
                            e.printStackTrace();
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }


                    }

                    @Override
                    public void error(String error) {
                        // Request errors only close the dialog; list and pageNum stay as they are.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
    }


}
