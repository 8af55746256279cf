/*
 * Shows sales statistics for one client, whose key comes in the intent extra KeyNum. The left list
 * holds classification names, the fragment holds that classification's items, and four TextViews
 * hold its totals. getData sends one encoded POST with the client key. Each response row gives a
 * name to l_string and its sonrow object to l_j, so both lists share the same index. The first
 * classification is shown on load, and onItemClick repeats the same mapping for any tapped index.
 * Leaving through the back key or the title button opens LeaderXiaoShouEActivity.
 */
package com.jalvador.lizengtong.Activity.leader;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.XiaoShouEDetailAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.XiaoShouEDetailFragment;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiShouETongJiDetailActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private View view_title;
    private LinearLayout ibt_left;
    private TextView tv_title_name;
    private ListView listView;
    private XiaoShouEDetailAdapter adapter;
    private XiaoShouEDetailFragment myFragment;
    private String KeyNum;
    /**
     * Static and shared by all instances of this class. It is reset to 0 on load and set to the
     * tapped index on click, each time just before the adapter is refreshed.
     */
    public static int mPosition;
    private TextView tv_1,tv_2,tv_3,tv_4;
    private ArrayList<MyCardList> list = new ArrayList<>();
    /**
     * Names in server order with no dedupe, so index i here matches index i in l_j.
     */
    private List<String> l_string = new ArrayList<>();
    /**
     * Holds the sonrow object of each response row. Each one carries a rows array of items plus
     * the totals ZongCount, WeiCount, KaiCount and KaiMoney.
     */
    private List<JSONObject> l_j = new ArrayList<>();
    private Dialog dialog;
    private SharedPreUtil sharedPreUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ke_hu_tong_ji_detail);
        sharedPreUtil = new SharedPreUtil(XiShouETongJiDetailActivity.this);
        KeyNum = getIntent().getStringExtra("KeyNum");
        System.out.println("2222---" + KeyNum);
        getTitleView();
        initView();
        getData();
    }

    /**
     * super finishes this activity, and the statistics list activity is then started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(XiShouETongJiDetailActivity.this, LeaderXiaoShouEActivity.class));
    }

    /**
     * The request carries the client key read in onCreate, and the callback fills both lists, the
     * fragment and the four totals for index 0.
     */
    private void getData(){
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(XiShouETongJiDetailActivity.this, "正在加载请稍后.....");
            dialog.show();
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetClassifyList");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", "-1");

            jsonObject.put("IsT", "2");
            // A null KeyNum, when the extra is missing, is stored by put as a removed key rather
            // than as a value.
            jsonObject.put("ClientKeyNum", KeyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(XiShouETongJiDetailActivity.this, "http://server.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
            @Override
            public void success(String returnData) {
                try {
                    String REQUEST_UPLOAD = "GetAdvertList";
                    String resultsData = ProcessCallBackData.ProcessData(REQUEST_UPLOAD, returnData);
                    System.out.println("选择卡类型-------" + resultsData);
                    // The fixed failure text from ProcessData skips parsing, and the dialog is
                    // then only closed.
                    if (!resultsData .equals("获取数据失败")){
                        l_string.clear();
                        l_j.clear();
                        JSONObject jsonObject1 = new JSONObject(resultsData);
                        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            l_string.add(object.getString("ClassifyName"));
                            // getJSONObject throws if any row lacks sonrow. The outer catch then
                            // closes the dialog before the list is refreshed.
                            l_j.add(object.getJSONObject("sonrow"));
                        }
                        mPosition = 0;
                        adapter.notifyDataSetChanged();
                        //获取数据 第一条
                        JSONArray jsonArray1 = l_j.get(0).getJSONArray("rows");
                        System.out.println("2221");
                        for (int i = 0; i < jsonArray1.length(); i++){
                            JSONObject object = jsonArray1.getJSONObject(i);
                            MyCardList myCardList = new MyCardList();
                            myCardList.setBookName(object.getString("BookName"));
                            // Item fields go into MyCardList setters as stored: ZongCount to
                            // BookNum, WeiCount to BookGroup, KaiCount to BookStatus, KaiMoney to
                            // BookPic.
                            myCardList.setBookNum(object.getString("ZongCount"));
                            myCardList.setBookGroup(object.getString("WeiCount"));
                            myCardList.setBookStatus(object.getString("KaiCount"));
                            myCardList.setBookPic(object.getString("KaiMoney"));
                            myCardList.setKeyNum(object.getString("KeyNum"));
                            list.add(myCardList);
                        }

                        myFragment = new XiaoShouEDetailFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fragment_container, myFragment);
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("MyFragment", list);
                        myFragment.setArguments(bundle);
                        transaction.commit();

                        // An empty or single-space total is shown as 0. For example, ZongCount " "
                        // shows 0, and "15" shows 15.
                        if ( l_j.get(0).getString("ZongCount").equals(""))tv_1.setText("0");
                        else if ( l_j.get(0).getString("ZongCount").equals(" "))tv_1.setText("0");
                        else tv_1.setText(l_j.get(0).getString("ZongCount"));

                        if ( l_j.get(0).getString("WeiCount").equals(""))tv_2.setText("0");
                        else if ( l_j.get(0).getString("WeiCount").equals(" "))tv_2.setText("0");
                        else tv_2.setText(l_j.get(0).getString("WeiCount"));
                        if ( l_j.get(0).getString("KaiCount").equals(""))tv_3.setText("0");
                        else if ( l_j.get(0).getString("KaiCount").equals(" "))tv_3.setText("0");
                        else tv_3.setText(l_j.get(0).getString("KaiCount"));
                        if ( l_j.get(0).getString("KaiMoney").equals(""))tv_4.setText("0");
                        else if ( l_j.get(0).getString("KaiMoney").equals(" "))tv_4.setText("0");
                        else tv_4.setText(l_j.get(0).getString("KaiMoney"));
                        // Success leaves the dismissed dialog in the field, while the failure
                        // paths clear it to null.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                } catch (Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }

            @Override
            public void error(String errorData) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * The title button starts LeaderXiaoShouEActivity for a result, passing the extra dialog with
     * the text null, and then finishes this activity.
     */
    private void getTitleView(){
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("销售额统计详情");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(XiShouETongJiDetailActivity.this, LeaderXiaoShouEActivity.class);
                intent1.putExtra("dialog", "null");
                XiShouETongJiDetailActivity.this.startActivityForResult(intent1, 1);
                finish();
            }
        });
    }

    /**
     * The adapter holds l_string itself. The four totals TextViews are found here, before getData
     * needs them.
     */
    private void initView(){
        listView = (ListView) findViewById(R.id.listview);
        adapter = new XiaoShouEDetailAdapter(XiShouETongJiDetailActivity.this, l_string);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);

    }

    /**
     * Uses position as an index into l_j, which is valid because l_j is filled in the same order
     * as l_string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        adapter.notifyDataSetChanged();
        // The shared list is emptied, so the new fragment shows only the tapped classification.
        list.clear();
        try {
            JSONArray jsonArray = l_j.get(position).getJSONArray("rows");

            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                MyCardList myCardList = new MyCardList();
                myCardList.setBookName(object.getString("BookName"));
                myCardList.setBookNum(object.getString("ZongCount"));
                myCardList.setBookGroup(object.getString("WeiCount"));
                myCardList.setBookStatus(object.getString("KaiCount"));
                myCardList.setBookPic(object.getString("KaiMoney"));
                myCardList.setKeyNum(object.getString("KeyNum"));
                list.add(myCardList);
            }
            // Totals for the tapped entry are copied as returned. A missing key throws
            // JSONException, which is logged, and the fragment is still replaced with whatever
            // items were collected.
            tv_1.setText(l_j.get(position).getString("ZongCount"));
            tv_2.setText(l_j.get(position).getString("WeiCount"));
            tv_3.setText(l_j.get(position).getString("KaiCount"));
            tv_4.setText(l_j.get(position).getString("KaiMoney"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myFragment = new XiaoShouEDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyFragment", list);
        myFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, myFragment);
        transaction.commit();

    }
}
