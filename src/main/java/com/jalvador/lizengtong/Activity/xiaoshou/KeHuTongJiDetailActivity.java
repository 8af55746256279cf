/*
 * Shows card statistics for one client, grouped by classification, as a list of classification
 * names, a fragment listing that classification's cards, and four totals. getData posts an
 * encrypted GetClassifyList request for the KeyNum passed by the list screen. It stores each row's
 * ClassifyName in l_string, which is the adapter's data, and its sonrow object in l_j at the same
 * index, then shows the first classification. onItemClick reuses l_j to switch classification
 * without another request, rebuilding list and replacing the MyFragment2 each time. Both back
 * routes start a new KeHuTongJiActivity, because that screen finished itself when it opened this
 * one.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.ShiWuTongJI_XiaoshouAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.MyFragment2;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeHuTongJiDetailActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private View view_title;
    private TextView tv_title_name;// 页面标题
    private LinearLayout ibt_left;// 标题左上角返回键
    private ListView listView;
    private MyFragment2 myFragment;
    /**
     * Cards of the selected classification, passed whole to each new MyFragment2 through its
     * arguments bundle.
     */
    private ArrayList<MyCardList> list = new ArrayList<>();
    private ShiWuTongJI_XiaoshouAdapter adapter;
    /**
     * Index of the selected classification; public and static so other classes can read it. It is
     * set to 0 after loading and to the clicked position in onItemClick, each time just before the
     * adapter is refreshed.
     */
    public static int mPosition = 0;
    private List<String> l_string = new ArrayList<>();// 解析一级菜单
    /**
     * l_string.get(i) and l_j.get(i) come from the same response row, so a click at position i in
     * the name list selects l_j.get(i).
     */
    private List<JSONObject> l_j = new ArrayList<>();// 解析二级菜单
    private TextView tv_1, tv_2, tv_3, tv_4;// 统计
    private SharedPreUtil sharedPreUtil;// 本地存储
    private String KeyNum;// 客户键值
    private Dialog dialog;// 加载圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置页面为竖屏
        setContentView(R.layout.activity_ke_hu_tong_ji_detail);
        sharedPreUtil = new SharedPreUtil(this);
        // KeyNum comes from the list screen's extra and identifies the client in the request; the
        // Data extra sent alongside it is not read here.
        KeyNum = getIntent().getStringExtra("KeyNum");

        System.out.println("2222---" + KeyNum);
        getTitleView();
        // initView must run before getData, because getData's callback calls
        // adapter.notifyDataSetChanged.
        initView();
        getData();
    }

    /**
     * 点击系统返回键直接返回到上一页面
     */
    @Override
    public void onBackPressed() {
        // super finishes this screen, and a fresh list screen is then started, since the previous
        // one finished when this screen opened.
        super.onBackPressed();
        //返回按钮事件
        Intent intent = new Intent(KeHuTongJiDetailActivity.this, KeHuTongJiActivity.class);
        startActivity(intent);
    }

    /**
     * 根据客户键值获取列表
     */
    private void getData() {
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(
                    KeHuTongJiDetailActivity.this, "正在加载请稍后.....");
            dialog.show();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetClassifyList");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", "-1");
            jsonObject.put("IsT", "2");
            // If the extra was missing, KeyNum is null and JSONObject.put leaves the ClientKeyNum
            // key out.
            jsonObject.put("ClientKeyNum", KeyNum);
            System.out.println("1111-------" + jsonObject.optString("Action") + " " + KeyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> encryption = JiaJieMi.dataJiamiMethod(jsonObject);
        DataRequestMethod.startRequestPost(KeHuTongJiDetailActivity.this, "http://service.example/api/client.ashx?", encryption,
                new DataRequestMethod.Request() {
                    @Override
                    public void success(String result) {
                        try {
                            String data = ProcessCallBackData.ProcessData("GetAdvertList", result);
                            System.out.println("选择卡类型-------" + data);
                            if (!data.equals("获取数据失败")) {
                                // Both parallel lists are cleared before refilling so their
                                // indexes keep matching the new rows.
                                l_string.clear();
                                l_j.clear();
                                JSONObject json = new JSONObject(data);//初始化json
                                JSONArray jsonArrays = json.getJSONArray("rows");//根据key来获取json数组

                                for (int i = 0; i < jsonArrays.length(); i++) {

                                    JSONObject jsonInfo = jsonArrays.getJSONObject(i);
                                    // getString and getJSONObject throw when a key is missing,
                                    // which ends parsing and lands in the catch that only closes
                                    // the dialog.
                                    l_string.add(jsonInfo.getString("ClassifyName"));
                                    l_j.add(jsonInfo.getJSONObject("sonrow"));
                                }


                                // The first classification is selected by default.
                                mPosition = 0;
                                adapter.notifyDataSetChanged();
                                // With no classifications, l_j.get(0) throws, and the catch closes
                                // the dialog, leaving the fragment area and totals untouched.
                                JSONArray jsonInfos = l_j.get(0).getJSONArray("rows");
                                System.out.println("2221");
                                for (int j = 0; j < jsonInfos.length(); j++) {
                                    JSONObject jsonObject = jsonInfos.getJSONObject(j);
                                    MyCardList myCardList = new MyCardList();
                                    // Here WeiCount goes to bookGroup, KaiCount to bookStatus and
                                    // KaiMoney to bookPic, a different mapping from the one the
                                    // list screen uses.
                                    myCardList.setBookName(jsonObject.getString("BookName"));
                                    myCardList.setBookNum(jsonObject.getString("ZongCount"));
                                    myCardList.setBookGroup(jsonObject.getString("WeiCount"));
                                    myCardList.setBookStatus(jsonObject.getString("KaiCount"));
                                    myCardList.setBookPic(jsonObject.getString("KaiMoney"));
                                    myCardList.setKeyNum(jsonObject.getString("KeyNum"));
                                    list.add(myCardList);
                                }
                                // A new fragment replaces the container's content and receives
                                // list under the "MyFragment" key.
                                myFragment = new MyFragment2();
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.fragment_container, myFragment);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("MyFragment", list);
                                myFragment.setArguments(bundle);
                                fragmentTransaction.commit();
                                // Totals come from the sonrow object, not from the row itself.
                                // Empty or single-space values show "0"; for example, KaiMoney ""
                                // shows 0.
                                if (l_j.get(0).getString("ZongCount").equals("") || l_j.get(0).getString("ZongCount").equals(" ")) {
                                    tv_1.setText("0");
                                } else {
                                    tv_1.setText(l_j.get(0).getString("ZongCount"));
                                }
                                if (l_j.get(0).getString("WeiCount").equals("") || l_j.get(0).getString("WeiCount").equals(" ")) {
                                    tv_2.setText("0");
                                } else {
                                    tv_2.setText(l_j.get(0).getString("WeiCount"));
                                }
                                if (l_j.get(0).getString("KaiCount").equals("") || l_j.get(0).getString("KaiCount").equals(" ")) {
                                    tv_3.setText("0");
                                } else {
                                    tv_3.setText(l_j.get(0).getString("KaiCount"));
                                }
                                if (l_j.get(0).getString("KaiMoney").equals("") || l_j.get(0).getString("KaiMoney").equals(" ")) {
                                    tv_4.setText("0");
                                } else {
                                    tv_4.setText(l_j.get(0).getString("KaiMoney"));
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else if (dialog != null) {
                                dialog.dismiss();
                            }


                        } catch (Exception e) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void error(String error) {
                        // A failed request only closes the dialog; the name list, fragment area
                        // and totals stay empty.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });


    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("卡册统计");

        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);// 标题栏返回键
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh list screen and finishes this one. The list screen shown here
                // does not read the "dialog" extra, and its onResume reloads page 1.
                Intent intent = new Intent(KeHuTongJiDetailActivity.this, KeHuTongJiActivity.class);
                intent.putExtra("dialog", "null");
                startActivityForResult(intent, 1);

                KeHuTongJiDetailActivity.this.finish();
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        // The adapter shows l_string, so it stays in step only because getData refreshes it after
        // refilling that list.
        adapter = new ShiWuTongJI_XiaoshouAdapter(this, l_string);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching needs no request, because the chosen sonrow in l_j already holds its rows and
        // totals.
        mPosition = position;
        adapter.notifyDataSetChanged();
        // list is emptied first so only the new classification's cards reach the fragment.
        list.clear();
        try {
            JSONArray jsonInfos = l_j.get(position).getJSONArray("rows");
            for (int j = 0; j < jsonInfos.length(); j++) {
                JSONObject jsonObject = jsonInfos.getJSONObject(j);
                MyCardList myCardList = new MyCardList();
                myCardList.setBookName(jsonObject.getString("BookName"));
                myCardList.setBookNum(jsonObject.getString("ZongCount"));
                myCardList.setBookGroup(jsonObject.getString("WeiCount"));
                myCardList.setBookStatus(jsonObject.getString("KaiCount"));
                myCardList.setBookPic(jsonObject.getString("KaiMoney"));
                myCardList.setKeyNum(jsonObject.getString("KeyNum"));

                list.add(myCardList);
            }
            // Unlike getData, these totals are shown without the "0" fallback, so an empty string
            // appears blank.
            tv_1.setText(l_j.get(position).getString("ZongCount"));
            tv_2.setText(l_j.get(position).getString("WeiCount"));
            tv_3.setText(l_j.get(position).getString("KaiCount"));
            tv_4.setText(l_j.get(position).getString("KaiMoney"));
        } catch (JSONException e) {
            // A JSONException stops the loop, and the fragment below still receives the cards
            // built so far.
            e.printStackTrace();
        }


        // A new fragment is created on each click rather than the existing one being updated, so
        // it reads the current list from its arguments.
        myFragment = new MyFragment2();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyFragment", list);
        myFragment.setArguments(bundle);
        System.out.println("22222---" + bundle.getSerializable("MyFragment"));
        fragmentTransaction.replace(R.id.fragment_container, myFragment);
        fragmentTransaction.commit();

    }

}
