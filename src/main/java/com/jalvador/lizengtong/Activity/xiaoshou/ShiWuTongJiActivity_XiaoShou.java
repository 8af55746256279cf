/*
 * Shows a paged list of clients, each with a count and a money total, plus overall totals, loaded
 * by a GetClientList request. Every load goes through pulldownloaddata, which sends the current
 * pageNum and searchName and appends the returned rows to list; each caller decides whether to
 * clear list and reset pageNum first. onResume, pull-down and search start again from page one,
 * while pull-up asks for the next page with the same filter. A single loading dialog is shared
 * across loads and closed when a load succeeds, fails, or returns JSON that cannot be parsed.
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

import com.jalvador.lizengtong.Adapter.ShiWuTongJiShouAdapter_Xiaoshou;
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

public class ShiWuTongJiActivity_XiaoShou extends BaseActivity {

    private LinearLayout ibt_left;
    private TextView ibt_right;
    private TextView ibt_right1;
    private TextView tv_title_name;
    private View view_title;

    private ShiWuTongJiShouAdapter_Xiaoshou adapter;
    private SharedPreUtil sharedPreUtil;
    private Dialog dialog;
    private PullToRefreshListView lv_pull_to_refresh;
    private ImageView iv_no_data;
    /**
     * One-based page number sent with each request; pull-up increments it, and it is reset to 1
     * wherever list is cleared.
     */
    private int pageNum = 1;
    /**
     * Rows per page, sent as a string like the other request fields.
     */
    private String pageCount = "10";
    /**
     * Backing list shared with the adapter; rows are only appended here, so the adapter must be
     * notified after each change.
     */
    private List<MyCardList> list = new ArrayList<>();
    private TextView search;
    private LinearLayout search_a;
    private EditText tv_search;
    private String searchName = "";// 点搜索时的客户名，上拉翻页时照此筛选，下拉刷新和返回本页时清空
    String name;
    private TextView tv_1, tv_2, tv_3, tv_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_wu_tong_ji);

        sharedPreUtil = new SharedPreUtil(this);
        getTitleView();
        setListView();
    }

    /**
     * Runs after onCreate and on every return to this screen, so the list is always rebuilt from
     * page one with no filter; setListView must already have created the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        searchName = "";
        pulldownloaddata();
    }

    /**
     * Reloads the current pageNum without clearing list, so the returned rows are added after the
     * ones already shown.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        pulldownloaddata();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        ibt_right = (TextView) view_title.findViewById(R.id.ibt_right);
        ibt_right1 = (TextView) view_title.findViewById(R.id.ibt_right1);
        search = (TextView) view_title.findViewById(R.id.search);
        search_a = (LinearLayout) view_title.findViewById(R.id.search_a);
        tv_search = (EditText) view_title.findViewById(R.id.tv_search);
        tv_title_name.setText("实物统计");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Opening search hides the title and shows the input box. The cancel and search listeners
        // are set again on each opening, and setOnClickListener replaces the earlier ones, so they
        // do not pile up.
        ibt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ibt_right.setVisibility(View.GONE);
                ibt_right1.setVisibility(View.VISIBLE);
                tv_title_name.setVisibility(View.GONE);
                search_a.setVisibility(View.VISIBLE);
                ibt_right1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ibt_right.setVisibility(View.VISIBLE);
                        ibt_right1.setVisibility(View.GONE);
                        tv_title_name.setVisibility(View.VISIBLE);
                        search_a.setVisibility(View.GONE);
                    }
                });
                search.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Reads the text before the box is cleared below; an empty box gives an
                        // empty searchName, the same value an unfiltered load sends.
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
        // The totals views are looked up in the activity layout, not in the title include.
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);

    }

    protected void setListView() {
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        // Mode BOTH turns on both pull-down refresh and pull-up paging, handled by the two
        // callbacks of the OnRefreshListener2 below.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);

        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each position is read as one past the list index, so position 1 opens list.get(0).
            // The whole row is passed, and the cast throws ClassCastException unless MyCardList
            // implements Serializable. This screen then finishes, so coming back creates it again.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("postion----" + position);
                Intent intent = new Intent();
                intent.setClass(ShiWuTongJiActivity_XiaoShou.this, ShiWuTongJiDetailActivity.class);
                intent.putExtra("KeyNum", list.get(position - 1).getKeyNum());
                intent.putExtra("Data", (Serializable) list.get(position - 1));
                startActivity(intent);
                finish();
            }
        });

        adapter = new ShiWuTongJiShouAdapter_Xiaoshou(ShiWuTongJiActivity_XiaoShou.this, list);
        lv_pull_to_refresh.setAdapter(adapter);
        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                searchName = "";
                pulldownloaddata();
            }

            // Keeps searchName, so the next page uses the same filter; once pages run out, pageNum
            // still advances and the empty result only shows the no-more-data toast.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                pulldownloaddata();
            }
        });

    }

    /**
     * Creates the loading dialog only if none is open, so overlapping loads share one; each path
     * that dismisses it also sets the field to null, so the next load creates a new dialog.
     */
    protected void pulldownloaddata() {

        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
            dialog.show();
        }

        JSONObject object = new JSONObject();
        try {
            object.put("Action", "GetClientList");
            object.put("LoginName", sharedPreUtil.getToggleString("userName"));
            object.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            object.put("pageNum", String.valueOf(pageNum));//第几页
            object.put("pageCount", pageCount);//每页显示几条
            // ClientName carries the search filter and is empty for unfiltered loads.
            object.put("IsT", "2");
            object.put("ClientName", searchName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = JiaJieMi.dataJiamiMethod(object);

        DataRequestMethod.requestPost_listView(this, lv_pull_to_refresh, "http://service.example/api/client.ashx?", params,
                new DataRequestMethod.Request() {
                    @Override
                    public void success(String str) {


                        // Any result other than the failure text must be JSON with SumCount,
                        // SumMoney and rows; otherwise the JSONException branch below only closes
                        // the dialog.
                        String result = ProcessCallBackData.ProcessData("GetBookList", str);
                        System.out.println("开卡记录------" + result);
                        try {
                            if (!result.equals("获取数据失败")) {

                                JSONObject object = new JSONObject(result);
                                // Totals that are blank or a single space are shown as 0; any
                                // other value is shown as received.
                                if (JSONObjectUtil.getData(object, "SumCount").equals("") || JSONObjectUtil.getData(object, "SumCount").equals(" ")) {
                                    tv_1.setText("0");
                                } else {
                                    tv_1.setText(JSONObjectUtil.getData(object, "SumCount"));
                                }

                                if (JSONObjectUtil.getData(object, "SumMoney").equals("") || JSONObjectUtil.getData(object, "SumMoney").equals(" ")) {
                                    tv_2.setText("0");
                                } else {
                                    tv_2.setText(JSONObjectUtil.getData(object, "SumMoney"));
                                }

                                JSONArray array = object.getJSONArray("rows");
                                // An empty page leaves list unchanged, so earlier pages stay
                                // visible and only a toast is shown.
                                if (array.length() == 0) {
                                    Toast.makeText(ShiWuTongJiActivity_XiaoShou.this, "没有数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < array.length(); i++) {
                                        // MyCardList's book fields hold client data here: BookName
                                        // gets the client name, BookNum the count and BookPic the
                                        // money total.
                                        MyCardList data = new MyCardList();
                                        JSONObject ob = array.getJSONObject(i);
                                        data.setBookName(JSONObjectUtil.getData(ob, "ClientName"));
                                        data.setBookNum(JSONObjectUtil.getData(ob, "SumCount"));
                                        data.setBookPic(JSONObjectUtil.getData(ob, "SumMoney"));
                                        data.setKeyNum(JSONObjectUtil.getData(ob, "KeyNum"));

                                        list.add(data);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    Toast.makeText(ShiWuTongJiActivity_XiaoShou.this, "加载成功", Toast.LENGTH_SHORT).show();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Reached for the failure text, for an empty page and for a full page
                            // alike, so the dialog is closed and the no-data image shows whether
                            // list holds any rows after this response.
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (list.isEmpty()) {
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }


                    }

                    // On a request error only the dialog closes; list, pageNum and the totals keep
                    // their previous values.
                    @Override
                    public void error(String str) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
    }

}
