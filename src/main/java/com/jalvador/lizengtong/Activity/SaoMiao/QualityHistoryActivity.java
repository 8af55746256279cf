/*
 * Shows a paged list of past check records that the user pulls to refresh or to load more. Page 1
 * loads each time the activity resumes, and also on a pull-down or a tap on the empty view; a
 * pull-up asks for the next page. getHistoryList builds a JSON request with the stored login and
 * the current page. It sends the request through JiaJieMi and DataRequestMethod, parses the rows
 * into HistoryGoodList items and appends them to the list the adapter shows. Every path ends the
 * refresh animation and swaps between the list and the empty view by row count.
 */
package com.jalvador.lizengtong.Activity.SaoMiao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.QualityTestingAdapter1;
import com.jalvador.lizengtong.Data.HistoryGoodList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.FinishRefresh;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityHistoryActivity extends BaseActivity {
    private SharedPreUtil sharedPreUtil;
    private LinearLayout left_btn;
    /**
     * This same list is the adapter's backing list, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<HistoryGoodList> list = new ArrayList<>();
    private PullToRefreshListView lv_pull_to_refresh;
    private QualityTestingAdapter1 adapter;
    /**
     * This is the 1-based page number sent as pageNum. It is reset to 1 whenever the list is
     * cleared and raised by one on each pull-up.
     */
    private int pagenum = 1;
    /**
     * This empty-state view takes the list's place when no rows are held, and tapping it reloads
     * page 1.
     */
    private LinearLayout iv_nodate;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualityhistory);
        sharedPreUtil = new SharedPreUtil(this);
        left_btn = (LinearLayout) findViewById(R.id.left_btn);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setListView();
    }
    protected void setListView() {
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        iv_nodate = (LinearLayout) findViewById(R.id.iv_nodate);
        // BOTH mode turns on both callbacks of the OnRefreshListener2 below: pull-down and
        // pull-up.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new QualityTestingAdapter1(QualityHistoryActivity.this, list);
        lv_pull_to_refresh.setAdapter(adapter);
        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request, so page 1 replaces what was shown
                // instead of being appended to it.
                pagenum = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getHistoryList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After two pages of 10 rows, pagenum goes from 2 to 3 and rows 21 to 30 are
                // appended to the existing 20.
                pagenum++;
                getHistoryList();
            }

        });
        iv_nodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagenum = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getHistoryList();
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here, and every
        // return to the activity starts again from page 1.
        list.clear();
        adapter.notifyDataSetChanged();
        pagenum = 1;
        getHistoryList();
    }
    private void getHistoryList() {
        // The login and password are read from SharedPreUtil on every call, so a changed login
        // takes effect on the next page request.
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "Get_OrderCheckLog_list");
            jsonObject.put("LoginName", userName);
            jsonObject.put("LoginPwd", passWord);
            // The paging values are sent as strings, and pageCount fixes the page size at 10 rows.
            jsonObject.put("pageNum", String.valueOf(pagenum));
            jsonObject.put("pageCount", "10");
            jsonObject.put("Type", "质检");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoded map built here, not the raw JSON, is what gets posted.
        Map<String, String> jiamiMap = JiaJieMi.dataJiamiMethod(jsonObject);
        // With no connection or no usable network, no request is made: only the toast and the end
        // of the refresh animation happen, and the list is left as it was.
        if (!NetworkUtils.isNetConnected(this)) {
            Toast.makeText(this, "您的网络未连接", Toast.LENGTH_SHORT).show();
            new FinishRefresh(lv_pull_to_refresh).execute();
        } else if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, "您的网络不可用", Toast.LENGTH_SHORT).show();
            new FinishRefresh(lv_pull_to_refresh).execute();
        } else {
            DataRequestMethod.startRequestPost(this, "http://api.example/Api/WareZhiJian.ashx?", jiamiMap, new DataRequestMethod.Request() {
                @Override
                public void success(String dataBack) {
                    // The refresh animation is stopped before parsing, so it ends even if the
                    // parsing below throws.
                    new FinishRefresh(lv_pull_to_refresh).execute();
                    try {
                        String result = ProcessCallBackData.ProcessData("Get_OrderCheckLog_list", dataBack);
                        System.out.println("@@@@############@@@@" + result);
                        // ProcessCallBackData returns this fixed text on failure, and that text is
                        // shown as a toast instead of being parsed.
                        if (!result.equals("获取数据失败")) {
                            JSONObject returndMessage = new JSONObject(result);
                            // Here, and for each row below, the value is read as a string and
                            // parsed again into a new JSON object.
                            JSONArray rows_json = new JSONArray(returndMessage.getString("rows"));
                            for (int i = 0; i < rows_json.length(); i++) {
                                JSONObject item = new JSONObject(rows_json.get(i).toString());
                                HistoryGoodList historyList = new HistoryGoodList();
                                historyList.setName(item.getString("LinkMan"));
                                historyList.setPhone(item.getString("CellPhone"));
                                // The four address parts are joined with no separator between
                                // them.
                                historyList.setAddress(item.getString("Province") + item.getString("City") +
                                        item.getString("Area") + item.getString("LinkAddress"));
                                historyList.setOrdertype(item.getString("DeliveryType"));
                                historyList.setOrdernum(item.getString("DeliveryNum"));
                                historyList.setRemark(item.getString("ClientRemark"));
                                historyList.setTime(item.getString("Isok"));
                                historyList.setCheckTime(item.getString("CheckTime"));
                                historyList.setOrder_Weight_Receive(item.getString("Order_Weight_Receive"));
                                historyList.setOrder_GoodNumber_Receive(item.getString("Order_GoodNumber_Receive"));
                                historyList.setOrder_GoodNumber_ByOrder(item.getString("Order_GoodNumber_ByOrder"));
                                historyList.setOrder_Weight_ByOrder(item.getString("Order_Weight_ByOrder"));
                                // A row missing any of these keys makes getString throw, which
                                // stops the rest of the page. Rows already added stay in the list,
                                // but notifyDataSetChanged is skipped.
                                list.add(historyList);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(QualityHistoryActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                        // The view is chosen by total row count: with 0 rows the empty view shows
                        // and the list is hidden.
                        if (list.size()>0){
                            iv_nodate.setVisibility(View.GONE);
                            lv_pull_to_refresh.setVisibility(View.VISIBLE);
                        }else {
                            iv_nodate.setVisibility(View.VISIBLE);
                            lv_pull_to_refresh.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (list.size()>0){
                            iv_nodate.setVisibility(View.GONE);
                            lv_pull_to_refresh.setVisibility(View.VISIBLE);
                        }else {
                            iv_nodate.setVisibility(View.VISIBLE);
                            lv_pull_to_refresh.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void error(String error) {
                    // On a request error the rows already held stay in place, and the list is
                    // shown only if there are any.
                    new FinishRefresh(lv_pull_to_refresh).execute();
                    if (list.size()>0){
                        iv_nodate.setVisibility(View.GONE);
                        lv_pull_to_refresh.setVisibility(View.VISIBLE);
                    }else {
                        iv_nodate.setVisibility(View.VISIBLE);
                        lv_pull_to_refresh.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

}
