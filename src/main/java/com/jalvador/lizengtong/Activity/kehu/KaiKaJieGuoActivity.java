/*
 * Shows the result of a card operation: the paged card list for a key number plus a count of
 * loaded rows, and two buttons whose destinations depend on the "Type" extra. onCreate reads
 * "keynum" and "Type", hides the back arrow, wires the buttons and builds the list. onResume
 * resets to page 1 and fetches. Pull-down reloads from the first page and pull-up appends the next
 * one. Requests are built, encoded and posted the same way as the other list screens here.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaiKaActivity;
import com.jalvador.lizengtong.Adapter.KaiKaJieGuoAdapter;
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

public class KaiKaJieGuoActivity extends BaseActivity {
    private int pageNum = 1;
    /**
     * Page size sent with each request, as a string.
     */
    private String pageCount = "10";
    private KaiKaJieGuoAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared on reload and appended to on each page.
     */
    private List<MyCardList> list = new ArrayList<>();
    private PullToRefreshListView lv_pull_to_refresh;

    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;

    private SharedPreUtil sharedPreUtil;
    /**
     * Read from the lowercase "keynum" extra and sent as "LockKeyNum".
     */
    private String keynum;


    private Button bt_1;
    private Button bt_2;
    private TextView tv_total;
    /**
     * Selects the button targets: "1" means one flow, anything else the sales flow. Both click
     * handlers call equals on it, so the intent must supply it.
     */
    private String Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka_jie_guo);
        sharedPreUtil = new SharedPreUtil(this);
        Intent intent = getIntent();
        keynum = intent.getStringExtra("keynum");
        Type = intent.getStringExtra("Type");
        getTitleView();

        // setListView creates the adapter before onResume uses it.
        setListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts from page 1 with an empty list, so pages already shown are not
        // duplicated.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        pulldownloaddata();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("操作结果");

        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KaiKaJieGuoActivity.this.finish();
            }
        });
        // The back arrow is hidden, so this screen is left through bt_1, bt_2 or the system back
        // key.
        ibt_left.setVisibility(View.GONE);
    }

    protected void setListView() {
        tv_total = (TextView) findViewById(R.id.tv_total);

        bt_1 = (Button) findViewById(R.id.bt_1);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With Type "1", bt_1 opens KaiKaCaoZuoActivity; with any other value it opens
                // XiaoShouKaiKaActivity. This screen then finishes so it does not stay on the back
                // stack.
                if(Type.equals("1")){
                    startActivity(new Intent(KaiKaJieGuoActivity.this,KaiKaCaoZuoActivity.class));
                }else {
                    startActivity(new Intent(KaiKaJieGuoActivity.this,XiaoShouKaiKaActivity.class));
                }

                KaiKaJieGuoActivity.this.finish();
            }
        });
        bt_2 = (Button) findViewById(R.id.bt_2);
        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With Type "1", bt_2 only finishes, returning to the screen beneath. Otherwise
                // NEW_TASK|CLEAR_TASK clears the existing task and makes MainSalesActivity its new
                // root.
                if (!Type.equals("1")){
                    startActivity(new Intent(KaiKaJieGuoActivity.this, MainSalesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                KaiKaJieGuoActivity.this.finish();
            }
        });

        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        // BOTH allows pull-down reload and pull-up paging.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new KaiKaJieGuoAdapter(this, list);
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
                // Pull-up asks for the next page. For example, with 10 rows loaded, pageNum goes
                // from 1 to 2 and the new rows append after row 10.
                pageNum++;
                pulldownloaddata();
            }
        });

    }

    protected void pulldownloaddata() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetLockSonList");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            // Credentials are read from SharedPreUtil under "userName" and "passWord" on every
            // request.
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", String.valueOf(pageNum));
            jsonObject.put("pageCount", pageCount);
            jsonObject.put("LockKeyNum", keynum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = JiaJieMi.dataJiamiMethod(jsonObject);
        String url = "http://plat.example/api/client.ashx?";

        DataRequestMethod.requestPost_listView(this, lv_pull_to_refresh, url, map, new DataRequestMethod.Request() {
            @Override
            public void success(String responseInfo) {
                //处理数据
                String result = ProcessCallBackData.ProcessData("GetBookList", responseInfo);
                System.out.println("查询开卡结果----" + result);
                try {
                    JSONObject son = new JSONObject(result);
                    JSONArray jsonArray = son.getJSONArray("rows");

                    if (jsonArray.length() == 0) {
                        // An empty page shows a toast and does not change the list or tv_total.
                        Toast.makeText(KaiKaJieGuoActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Maps each row's CardNum, BookName and LockStatus into the BookName,
                            // BookNum and BookPic setters read by the adapter.
                            MyCardList myCardList = new MyCardList();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            myCardList.setBookName(jsonObject.getString("CardNum"));
                            myCardList.setBookNum(jsonObject.getString("BookName"));
                            myCardList.setBookPic(jsonObject.getString("LockStatus"));
                            list.add(myCardList);
                        }
                        Toast.makeText(KaiKaJieGuoActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                        // Shows how many rows are loaded so far, not a server total. For example,
                        // two full pages give "20". It is only updated on a non-empty page.
                        tv_total.setText(String.valueOf(list.size()));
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
