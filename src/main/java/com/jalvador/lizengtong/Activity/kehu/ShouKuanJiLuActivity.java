/*
 * Shows the client's payment records as a paged list that can be pulled at either end, and opens a
 * detail screen for a tapped record. onCreate builds the title bar and the list. Each onResume and
 * each pull-down clears the rows and reloads from page 1, while a pull-up raises pageNum and
 * appends the next page. pulldownloaddata sends the stored login plus paging values, parses the
 * "rows" array into ShouKuanList items and adds them to the one list that the adapter renders and
 * the click handler reads.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.ShouKuanJiLuAdapter;
import com.jalvador.lizengtong.Data.ShouKuanList;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款记录
 */

public class ShouKuanJiLuActivity extends BaseActivity {

    /**
     * Pulls are enabled at both ends; the click handler subtracts one from its item positions to
     * index into list.
     */
    private PullToRefreshListView lv_pull_to_refresh;
    private TextView tv_title_name;
    private TextView tv_right;
    private LinearLayout ibt_left;
    private View view_title;
    private ShouKuanJiLuAdapter adapter;
    // 页数
    private int pageNum = 1;
    // 一页数据
    private String pageCount = "10";
    // 数据集合
    private List<ShouKuanList> list = new ArrayList<ShouKuanList>();
    /**
     * Supplies the stored userName and passWord that go into every request.
     */
    private SharedPreUtil sharedPreUtil;
    /**
     * Loading indicator. A new one is created and shown only while this is null, and only the
     * error callback sets it back to null.
     */
    private Dialog dialog;
    private TextView tv_total_money;
    private TextView tv_total;
    /**
     * Shown after each response whenever the whole list, not just the latest page, is empty.
     */
    private ImageView iv_no_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getTitleView and setListView must both run here, because onResume, which follows
        // onCreate, uses the adapter that setListView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_kuan_ji_lu);
        sharedPreUtil = new SharedPreUtil(this);

        getTitleView();
        setListView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first matters because the success callback appends. Without it, each return to
        // this screen, for example after adding a record, would repeat the rows already shown.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        pulldownloaddata();
    }

    /**
     * 初始化标题
     */
    private void getTitleView() {
        // The title bar views come from the included layout, not from the activity root.
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_right = (TextView) view_title.findViewById(R.id.tv_right);
        tv_title_name.setText("付款管理");
        tv_right.setVisibility(View.VISIBLE);
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand title text opens the form for a new record, and the onResume reload shows
        // the result on return.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShouKuanJiLuActivity.this, AddNewShouKuanJiLu.class));
            }
        });
        // These two totals are looked up in the activity layout itself.
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
    }

    /**
     * ListView加刷新
     */
    protected void setListView() {
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        // 刷新模型
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);

        // Positions are one higher than list indexes, so tapping position 1 reads list.get(0).
        // Every field goes to the detail screen as a string extra under the key it reads, with
        // FileUrl sent as "recordImg".
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                System.out.println("postion----" + postion);

                Intent intent = new Intent();
                intent.setClass(ShouKuanJiLuActivity.this,ShouKuanJiLuDetail.class);
                intent.putExtra("BankName",list.get(postion-1).getBankName());
                intent.putExtra("CreTime",list.get(postion-1).getCreTime());
                intent.putExtra("FundValue",list.get(postion-1).getFundValue());
                intent.putExtra("ClientRemark",list.get(postion-1).getClientRemark());
                intent.putExtra("AuditStatus",list.get(postion-1).getAuditStatus());
                intent.putExtra("AuditTime",list.get(postion-1).getAuditTime());
                intent.putExtra("AuditRemark",list.get(postion-1).getAuditRemark());
                intent.putExtra("recordImg",list.get(postion-1).getFileUrl());
                intent.putExtra("AccountName",list.get(postion-1).getAccountName());
                intent.putExtra("AccountNum",list.get(postion-1).getAccountNum());
                intent.putExtra("TransferTime",list.get(postion-1).getTransferTime());
                intent.putExtra("AccountUserName",list.get(postion-1).getAccountUserName());
                startActivity(intent);
            }
        });
        // The adapter shares this list instance, so adding to or clearing list and then calling
        // notifyDataSetChanged is what updates the screen.
        adapter = new ShouKuanJiLuAdapter(ShouKuanJiLuActivity.this, list);

        lv_pull_to_refresh.setAdapter(adapter);
        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Emptying the list before resetting to page 1 makes a pull-down replace the rows
                // instead of adding to them.
                list.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                pulldownloaddata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum rises before the request. After page 1, a pull-up asks for pageNum "2"
                // with pageCount "10". It is not lowered on failure or on an empty page, so the
                // next pull-up asks for the page after that.
                pageNum++;
                pulldownloaddata();
            }
        });

    }

    /**
     * Builds the request, then appends the returned page to list in the success callback.
     */
    protected void pulldownloaddata() {
        // 对话框
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(ShouKuanJiLuActivity.this, "正在加载请稍后.....");
            // 显示
            dialog.show();
        }
        // Paging values go out as strings, for example pageNum 3 becomes "3".
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("Action", "GetClientApplicationList");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", String.valueOf(pageNum));
            jsonObject.put("pageCount", pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request JSON is turned into the form map that is posted.
        Map<String, String> map = JiaJieMi.dataJiamiMethod(jsonObject);
        // The refresh list view is passed along with the map, and exactly one of success or error
        // is implemented to handle the outcome.
        DataRequestMethod.requestPost_listView(ShouKuanJiLuActivity.this, lv_pull_to_refresh, "http://server.example/api/client.ashx?", map, new DataRequestMethod.Request() {
            @Override
            public void success(String data) {

                // ProcessData returns either the payload text or the fixed failure message that is
                // checked below.
                String date = ProcessCallBackData.ProcessData("GetClientApplicationList", data);
                System.out.println("收款记录------" + date);
                if (dialog != null) {
                    dialog.dismiss();
                }
                JSONObject jsonobj = null;
                try {
                    // On the failure text, parsing is skipped but the empty-state check below
                    // still runs.
                    if (!date.equals("获取数据失败")) {
                        jsonobj = new JSONObject(date);
                        JSONArray jsonarray = jsonobj.getJSONArray("rows");
                        // A page with no rows only shows a toast; earlier rows stay, as when a
                        // pull-up goes past the last page.
                        if (jsonarray.length() == 0) {
                            Toast.makeText(ShouKuanJiLuActivity.this, "当前没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each row is copied field by field through JSONObjectUtil.getData
                            // into a new ShouKuanList.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                ShouKuanList list1 = new ShouKuanList();
                                JSONObject obj = jsonarray.getJSONObject(i);
                                list1.setCreTime(JSONObjectUtil.getData(obj, "CreTime"));
                                list1.setFundValue(JSONObjectUtil.getData(obj, "FundValue"));
                                list1.setBankName(JSONObjectUtil.getData(obj, "BankName"));
                                list1.setClientRemark(JSONObjectUtil.getData(obj, "ClientRemark"));
                                list1.setAuditStatus(JSONObjectUtil.getData(obj, "AuditStatus"));
                                list1.setAuditTime(JSONObjectUtil.getData(obj, "AuditTime"));
                                list1.setAuditRemark(JSONObjectUtil.getData(obj, "AuditRemark"));
                                list1.setFileUrl(JSONObjectUtil.getData(obj, "FileUrl"));
                                list1.setAccountName(JSONObjectUtil.getData(obj, "AccountName"));
                                list1.setAccountNum(JSONObjectUtil.getData(obj, "AccountNum"));
                                list1.setTransferTime(JSONObjectUtil.getData(obj, "TransferTime"));
                                list1.setAccountUserName(JSONObjectUtil.getData(obj, "AccountUserName"));
                                list.add(list1);
                            }
                            adapter.notifyDataSetChanged();
                        }


                    }

                    // With a failed first load the list is still empty, so the no-data image is
                    // shown.
                    if (list.isEmpty()) {
                        iv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        iv_no_data.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String data) {
                // Resetting to null lets the next load create and show a fresh dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
