/*
 * Shows a stock-on-hand screen: a ListView of goods categories and, in a fragment container, the
 * goods of the chosen category. On create it posts one GetGoodListToClassify request with the
 * stored login. The callback keeps every returned row in l_j and builds a de-duplicated category
 * list in l_string for the adapter. It then shows the goods of the first category. Tapping a
 * category re-filters l_j by its ClassifyName and swaps in a new XiaoShouEDetailFragment carrying
 * the filtered list.
 */
package com.jalvador.lizengtong.Activity.leader;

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

import com.jalvador.lizengtong.Adapter.XianhuotongjiAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.XiaoShouEDetailFragment;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class XianhuotongjiActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
    private LinearLayout ibt_left;
    private ListView listView;
    private XianhuotongjiAdapter adapter;
    /**
     * Index of the selected category in l_string. It is public and static so code outside this
     * instance can read it, and it is set before each notifyDataSetChanged call.
     */
    public static int mPosition;
    /**
     * Goods of the selected category, handed to the detail fragment; each entry is a MyCardList
     * built from one row of l_j.
     */
    private ArrayList<MyCardList> list = new ArrayList<>();
    /**
     * Every row from the last response, kept so that a category tap can filter without a new
     * request.
     */
    private List<JSONObject> l_j = new ArrayList<>();
    /**
     * Distinct ClassifyName values backing the adapter. The adapter holds this same list object,
     * so it is cleared and refilled in place, never reassigned.
     */
    private List<String> l_string = new ArrayList<>();
    private XiaoShouEDetailFragment myFragment;
    private SharedPreUtil sharedPreUtil;
    private Dialog dialog;
    private String KeyNum;
    private TextView tv_1,tv_2,tv_3,tv_4;
    private View view_title;
    private TextView tv_title_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shijifahuo);
        sharedPreUtil = new SharedPreUtil(this);
        Intent intent = getIntent();
        KeyNum = intent.getStringExtra("KeyNum");
        getTitleView();
        initView();
        getData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Posts the classify request and fills l_j and l_string from the reply. The loading dialog is
     * created and shown only when none exists yet.
     */
    private void getData(){
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
            dialog.show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action","GetGoodListToClassify");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));

            jsonObject.put("pageNum", "-1");
            jsonObject.put("pageCount", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(this, "http://plat.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
            @Override
            public void success(String body) {
                try {
                    // ProcessData returns either the decoded payload or the failure marker checked
                    // next. Any exception from parsing, including a reply without a rows array,
                    // lands in the outer catch, which only closes the dialog.
                    String data = ProcessCallBackData.ProcessData("GetAdvertList", body);
                    System.out.println("选择卡类型-------" +data);
                    if (!data.equals("获取数据失败")) {
                        // Both lists are cleared before refilling, so a repeated load replaces the
                        // category data instead of appending to it.
                        l_string.clear();
                        l_j.clear();
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            l_string.add(json.getString("ClassifyName")); //分类名字
                            l_j.add(json);
                        }
                        // Passing the names through a HashSet removes duplicates: rows classified
                        // X, Y, X give two categories. The HashSet's iteration order, not the
                        // server order, decides the display order.
                        Set<String> set = new HashSet<String>(l_string);
                        l_string.clear();
                        l_string.addAll(set);
                        // The first category becomes selected, matching the filter below that uses
                        // l_string.get(0).
                        mPosition = 0;
                        adapter.notifyDataSetChanged();
                        try {
                            // On an empty rows array, get(0) throws IndexOutOfBoundsException,
                            // which this JSONException catch does not take. The outer catch
                            // handles it, so no fragment is shown.
                            String classifyName = l_string.get(0).toString();
                            // new JSONArray(l_j) wraps the collected rows. The loop keeps only
                            // rows whose ClassifyName equals the selected name and copies their
                            // GoodName, Quantity and KeyNum into MyCardList entries.
                            JSONArray json=new JSONArray(l_j);
                            for(int i=0;i< json.length();i++){
                                JSONObject item = json.getJSONObject(i);
                                MyCardList userlist=new MyCardList();
                                String rowClassifyName = item.getString("ClassifyName");
                                System.out.print(rowClassifyName);
                                if(item.getString("ClassifyName").equals( classifyName)){
                                    userlist.setBookName(item.getString("GoodName"));
                                    userlist.setQuantity(item.getString("Quantity"));
                                    userlist.setKeyNum(item.getString("KeyNum"));
                                    list.add(userlist);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A fresh fragment replaces whatever is in fragment_container and receives
                        // the list as a Serializable argument under the key MyFragment.
                        myFragment = new XiaoShouEDetailFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,myFragment);
                        Bundle bundle =new Bundle();
                        bundle.putSerializable("MyFragment", list);
                        myFragment.setArguments(bundle);
                        transaction.commit();
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }else{
                        if (dialog != null){
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                } catch (Exception e) {
                    if (dialog != null){
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
            @Override
            public void error(String str) {
                if (dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
    /**
     * Sets the fixed title text and makes the left title button close the screen.
     */
    private void getTitleView(){
        view_title=findViewById(R.id.include_title);
        tv_title_name=(TextView)view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("现货统计");
        ibt_left=(LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new XianhuotongjiAdapter(this,l_string);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPosition = position;
            adapter.notifyDataSetChanged();
            // list is cleared first so goods from the previously shown category do not remain.
            list.clear();
            try {
                System.out.print(position);
                String classifyName = l_string.get(position).toString();
                JSONArray json=new JSONArray(l_j);
                for(int i=0;i< json.length();i++){
                    JSONObject item = json.getJSONObject(i);
                    MyCardList userlist=new MyCardList();
                    String rowClassifyName = item.getString("ClassifyName");
                    System.out.print(rowClassifyName);
                    if(item.getString("ClassifyName").equals( classifyName)){
                        userlist.setBookName(item.getString("GoodName"));
                        userlist.setQuantity(item.getString("Quantity"));
                        userlist.setKeyNum(item.getString("KeyNum"));
                        list.add(userlist);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            myFragment = new XiaoShouEDetailFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle =new Bundle();
            bundle.putSerializable("MyFragment", list);
            myFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_container,myFragment);
            transaction.commit();
    }
}
