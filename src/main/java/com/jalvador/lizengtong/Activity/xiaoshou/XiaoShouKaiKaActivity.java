/*
 * Shows a paged, pull-to-refresh list of clients for card opening, loaded from a server. onCreate
 * builds the title bar and list and shows a loading dialog. onResume, pulling down and the
 * title-bar search button each clear the shared list, reset pageNum to 1 and call
 * pulldownloaddata; pulling up increments pageNum and appends the next page. pulldownloaddata
 * builds a JSON request from stored login values, the page and the search text, passes it through
 * JiaJieMi.dataJiamiMethod, posts it, and turns the returned "rows" into MyCardList entries for
 * the adapter. Tapping a row opens XiaoShouKaiKaCaoZuoActivity with that entry and closes this
 * screen.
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

import com.jalvador.lizengtong.Adapter.XiaoShouKaiKaAdapter;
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
 * 销售开卡-------客户列表页面
 */

public class XiaoShouKaiKaActivity extends BaseActivity{
    private LinearLayout ibt_left;//返回键
    private LinearLayout search_a; //导航栏上面的搜索栏
    private PullToRefreshListView lv_pull_to_refresh;//listView
    private XiaoShouKaiKaAdapter adapter;//自定义Adapter
    /**
     * Starts at 1 and is set back to 1 whenever the list is cleared; each pull-up adds one first,
     * so the second pull-up after a refresh requests page 3.
     */
    private int pageNum=1;// 当前页数
    /**
     * Sent as the page size in every request, as a string rather than a number.
     */
    private String pageCount = "10";//页面展示行数
    /**
     * The same list object is handed to the adapter in setListView, so every change here is
     * followed by notifyDataSetChanged to redraw the rows.
     */
    private List<MyCardList> list = new ArrayList<>();
    /**
     * Non-null means a loading dialog is showing; the request callbacks dismiss it and set it back
     * to null so the next request can create a fresh one.
     */
    private Dialog dialog;//正在加载
    private ImageView iv_no_data; //没有数据时显示的imageView

    private TextView tv_title_name;// 标题栏文字
    private View view_title;
    private TextView search,ibt_right,ibt_right1;
    private EditText remark,tv_search;//导航栏上的编辑框
    private SharedPreUtil sharedPreUtil;//保存信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_shou_kai_ka);
        sharedPreUtil = new SharedPreUtil(this);
        getTitleView();
        setListView();
        // onResume runs right after onCreate and calls pulldownloaddata, which finds this dialog
        // already set and reuses it instead of opening a second one.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
            dialog.show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the foreground, so the list is always rebuilt
        // from page 1 rather than keeping earlier pages.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum=1;
        pulldownloaddata();
    }

    /**
     * 文字标题
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("开卡操作");
        ibt_right = (TextView) view_title.findViewById(R.id.ibt_right);
        ibt_right1 = (TextView) view_title.findViewById(R.id.ibt_right1);
        search = (TextView) view_title.findViewById(R.id.search);
        search_a = (LinearLayout) view_title.findViewById(R.id.search_a);
        tv_search = (EditText) view_title.findViewById(R.id.tv_search);
        ibt_left=(LinearLayout)view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Swaps the title for the search bar; the listeners for ibt_right1 and search are attached
        // only inside this click, so they do nothing until the first tap, and each later tap
        // replaces them.
        ibt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ibt_right.setVisibility(View.GONE);
                ibt_right1.setVisibility(View.VISIBLE);
                tv_title_name.setVisibility(View.GONE);
                search_a.setVisibility(View.VISIBLE);
                ibt_right1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ibt_right.setVisibility(View.VISIBLE);
                        ibt_right1.setVisibility(View.GONE);
                        tv_title_name.setVisibility(View.VISIBLE);
                        search_a.setVisibility(View.GONE);
                    }
                });
                // Reloads from page 1; the search text is read inside pulldownloaddata, and the
                // field is not cleared here, so the filter keeps applying to later refreshes and
                // pages.
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        pulldownloaddata();
                        ibt_right.setVisibility(View.VISIBLE);
                        ibt_right1.setVisibility(View.GONE);
                        tv_title_name.setVisibility(View.VISIBLE);
                        search_a.setVisibility(View.GONE);
                    }
                });

            }
        });

    }
    protected void setListView() {
        //提示没有数据的图片
        iv_no_data=(ImageView)findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) this.findViewById(R.id.lv_pull_to_refresh);
        // BOTH enables pull-down (refresh) and pull-up (next page) gestures.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                System.out.println("postion----" + position);
                Intent intent = new Intent();
                intent.setClass(XiaoShouKaiKaActivity.this,XiaoShouKaiKaCaoZuoActivity.class);
                // The code subtracts one from position, treating position 1 as list.get(0); the
                // OpenCount and OrderCount extras hold the values parsed from CreditsMonery_Now
                // and RemainMoney.
                intent.putExtra("OpenCount",list.get(position-1).getOpenCount());
                intent.putExtra("OrderCount",list.get(position-1).getOrderCount());
                intent.putExtra("KeyNum",list.get(position-1).getKeyNum());
                intent.putExtra("Data",(Serializable)list.get(position-1));
                startActivity(intent);
                // This screen is finished after launching the operation screen, so it is removed
                // from the back stack.
                finish();
            }
        });

        adapter = new XiaoShouKaiKaAdapter(this, list);
        lv_pull_to_refresh.setAdapter(adapter);
        //设置下拉刷新和上拉加载
        lv_pull_to_refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        pulldownloaddata();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Leaves the current rows in place; the next page's rows are appended by
                        // the success callback.
                        pageNum = pageNum + 1;
                        pulldownloaddata();
                    }
                });
    }
    //加载当前页数据
    protected void pulldownloaddata() {
        // Creates a dialog only when none is showing, such as on a pull gesture after an earlier
        // request has dismissed its dialog.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
            dialog.show();

        }

        JSONObject object = new JSONObject();
        try {
            object.put("Action", "GetClientList");
            object.put("LoginName",sharedPreUtil.getToggleString("userName"));
            object.put("LoginPwd",sharedPreUtil.getToggleString("passWord"));
            object.put("pageNum", String.valueOf(pageNum));
            object.put("pageCount", pageCount);
            object.put("IsT","1");
            // Sends whatever is in the search box at request time as the client name filter.
            object.put("ClientName",tv_search.getText());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The map returned here, not the JSON object itself, is what gets posted.
        Map<String, String> stringMap = JiaJieMi.dataJiamiMethod(object);
        // The list view is passed in alongside the callbacks; success parses rows, error only
        // closes the dialog.
        DataRequestMethod.requestPost_listView(this, lv_pull_to_refresh, "http://server.example/api/client.ashx?", stringMap, new DataRequestMethod.Request() {
            @Override
            public void success(String result) {
                // The processed text is compared with "获取数据失败" below; any other value is parsed as
                // a JSON object holding a "rows" array.
                String resultData = ProcessCallBackData.ProcessData("GetBookList", result);
                System.out.println("开卡记录------"+resultData);
                JSONArray jsonArray = null;
                try {
                    if(!resultData.equals("获取数据失败")) {
                        jsonArray = new JSONObject(resultData).getJSONArray("rows");
                        // An empty page only shows a toast; on a pull-up past the last page the
                        // rows already loaded stay in the list.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(XiaoShouKaiKaActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MyCardList myCardList = new MyCardList();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Server fields go into setters with different names: ClientName
                                // to BookName, ZongCount, WeiCount and KaiCount to BookNum,
                                // BookPic and InternalName, KaiMoney to HoldCount,
                                // CreditsMonery_Now to OpenCount and RemainMoney to OrderCount.
                                myCardList.setBookName(JSONObjectUtil.getData(jsonObject, "ClientName"));
                                myCardList.setBookNum(JSONObjectUtil.getData(jsonObject, "ZongCount"));
                                myCardList.setBookPic(JSONObjectUtil.getData(jsonObject, "WeiCount"));
                                myCardList.setInternalName(JSONObjectUtil.getData(jsonObject, "KaiCount"));
                                myCardList.setHoldCount(JSONObjectUtil.getData(jsonObject, "KaiMoney"));
                                myCardList.setKeyNum(JSONObjectUtil.getData(jsonObject, "KeyNum"));
                                myCardList.setOpenCount(JSONObjectUtil.getData(jsonObject, "CreditsMonery_Now"));
                                myCardList.setOrderCount(JSONObjectUtil.getData(jsonObject, "RemainMoney"));
                                list.add(myCardList);
                            }
                            Toast.makeText(XiaoShouKaiKaActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Reached after both a failure string and a parsed page, so the dialog is
                    // closed either way.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    //判断！list.isEmpty() 是true的，说明有数据；然后设置ImageView来处理没有数据时候的页面
                    if(!list.isEmpty()){
                        iv_no_data.setVisibility(View.GONE);
                    }else {
                        iv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse failure closes the dialog but leaves the list and the no-data image
                    // as they were.
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }

            @Override
            public void error(String result) {
                // A failed request only closes the dialog; the list, image and pageNum stay as
                // they were.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

}
