/*
 * Shows the user's card-opening records page by page in a pull-to-refresh list, with totals for
 * count and money. onResume and pull-down both clear the list, reset pageNum to 1 and reload.
 * Pull-up increases pageNum and adds the next page to the same list. pulldownloaddata posts the
 * stored login name and password with the page number and a page size of 10, then parses the reply
 * into MyCardList rows and the two totals. Tapping a row opens KaiKaJiLuDetailActivity with that
 * record.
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

import com.jalvador.lizengtong.Adapter.KaiKaJiLuAdapter;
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

public class KaiKaJiLuActivity extends BaseActivity {

    private KaiKaJiLuAdapter adapter;
    private List<MyCardList> list = new ArrayList<>();
    private SharedPreUtil sharedPreUtil;
    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private View view_title;
    //下拉刷新
    private PullToRefreshListView lv_pull_to_refresh;
    //设置分页页数
    private int pageNum = 1;
    //设置每页的条数
    private String pageCount = "10";

    private ImageView iv_no_data;
    private TextView tv_total;
    private TextView tv_total_money;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka_ji_lu);
        sharedPreUtil = new SharedPreUtil(this);
        getTitleView();
        setListView();

    }

    /**
     * Reloads from page 1 every time the screen becomes visible, including the first time, so
     * onCreate does no loading itself. The adapter already exists here because onCreate calls
     * setListView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        pulldownloaddata();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("开卡记录");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
    }

    protected void setListView() {
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pull_to_refresh.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("postion----" + position);
                Intent intent = new Intent();
                intent.setClass(KaiKaJiLuActivity.this, KaiKaJiLuDetailActivity.class);
                // The clicked position is one ahead of the list index: position 1 maps to
                // list.get(0). The whole record is also passed as a Serializable under "Data".
                intent.putExtra("KeyNum", list.get(position - 1).getKeyNum());
                intent.putExtra("reamrk", list.get(position - 1).getRemark());
                intent.putExtra("Data", (Serializable) list.get(position - 1));
                intent.putExtra("BookName_Son", list.get(position - 1).getBookName_Son());
                startActivity(intent);
            }
        });
        adapter = new KaiKaJiLuAdapter(this, list);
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
                pageNum++;
                pulldownloaddata();
            }
        });
    }

    protected void pulldownloaddata() {
        // The loading dialog is created and shown only while the field is null. A successful load
        // dismisses it but keeps the reference, so it appears again only after the error path or a
        // failure result sets it back to null.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(KaiKaJiLuActivity.this, "正在加载请稍后.....");
            dialog.show();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("Action", "GetLockList");
            obj.put("LoginName", sharedPreUtil.getToggleString("userName"));
            obj.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            obj.put("pageNum", String.valueOf(pageNum));
            obj.put("pageCount", pageCount);
            obj.put("LockType", "开卡");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://plat.example/api/client.ashx?";
        Map<String, String> map = JiaJieMi.dataJiamiMethod(obj);
        DataRequestMethod.requestPost_listView(this, lv_pull_to_refresh, url, map, new DataRequestMethod.Request() {
            @Override
            public void success(String response) {
                // ProcessCallBackData turns the raw reply into JSON text. The string "获取数据失败"
                // marks a failure.
                String result = ProcessCallBackData.ProcessData("GetBookList", response);
                System.out.println("开卡记录------" + result);
                try {
                    if (!result.equals("获取数据失败")) {
                        JSONObject obj = new JSONObject(result);
                        // An empty or single-space sumCount is shown as "0". sumMoney below is
                        // handled the same way.
                        if (!JSONObjectUtil.getData(obj, "sumCount").equals("") && !JSONObjectUtil.getData(obj, "sumCount").equals(" ")) {
                            tv_total.setText(JSONObjectUtil.getData(obj, "sumCount"));
                        } else {
                            tv_total.setText("0");
                        }
                        if (!JSONObjectUtil.getData(obj, "sumMoney").equals("") && !JSONObjectUtil.getData(obj, "sumMoney").equals(" ")) {
                            tv_total_money.setText(JSONObjectUtil.getData(obj, "sumMoney"));
                        } else {
                            tv_total_money.setText("0");
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // If "rows" is missing, getJSONArray throws JSONException. The catch logs
                        // it, and the list and no-data image are left as they were.
                        JSONArray arr = obj.getJSONArray("rows");

                        // An empty page adds nothing. On pull-up, pageNum keeps its increased
                        // value.
                        if (arr.length() == 0) {
                            Toast.makeText(KaiKaJiLuActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < arr.length(); i++) {
                                MyCardList kaiKaJiLu = new MyCardList();
                                JSONObject js = arr.getJSONObject(i);
                                kaiKaJiLu.setClientName(JSONObjectUtil.getData(js, "ClientName"));
                                kaiKaJiLu.setBookName(JSONObjectUtil.getData(js, "BookName"));
                                // The setters put server fields into MyCardList slots with
                                // different names: LockTime goes into BookNum, CardCount into
                                // BookPic, and Money into HoldCount.
                                kaiKaJiLu.setBookNum(JSONObjectUtil.getData(js, "LockTime"));
                                kaiKaJiLu.setBookPic(JSONObjectUtil.getData(js, "CardCount"));
                                kaiKaJiLu.setKeyNum(JSONObjectUtil.getData(js, "KeyNum"));
                                kaiKaJiLu.setHoldCount(JSONObjectUtil.getData(js, "Money"));
                                kaiKaJiLu.setBookName_Son(JSONObjectUtil.getData(js, "BookName_Son"));
                                kaiKaJiLu.setRemark(JSONObjectUtil.getData(js, "Remark"));
                                list.add(kaiKaJiLu);
                            }
                            Toast.makeText(KaiKaJiLuActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }

                    } else if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The no-data image follows the whole accumulated list, not just this page. It
                    // also shows after a failure result if nothing has been loaded.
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
            public void error(String result) {
                // Clearing the field lets the next load create and show a fresh loading dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
