/*
 * Shows a card type picker: a ListView of categories and, in a MyFragment3, the card types of the
 * selected category. getData posts GetClassifyList with the stored login and the KeyNum extra.
 * Each returned row adds its category name to l_string and its "sonrow" object to l_j at the same
 * index. After loading, the first category's cards are shown; onItemClick rebuilds the card list
 * from l_j at the tapped index and swaps in a new fragment. The loading dialog opened in onCreate
 * is dismissed on every outcome of the request.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.MyAdapter3;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.MyFragment3;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoShouXuanZeKaXingActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
    private LinearLayout ibt_left;
    private TextView tv_title_name;
    private View view_title;
    private ListView listView;
    /**
     * Category names shown by the adapter; index i here matches index i in l_j.
     */
    private List<String> l_string = new ArrayList<>();
    /**
     * Each category's "sonrow" object, whose "rows" array lists that category's card types.
     */
    private List<JSONObject> l_j = new ArrayList<>();
    private MyAdapter3 adapter;
    private SharedPreUtil sharedPreUtil;
    /**
     * Index of the selected category, held statically; it is set to 0 on load and to the tapped
     * row on each click, each time followed by notifyDataSetChanged so the list redraws.
     */
    public static int mPosition;
    /**
     * Card entries handed to MyFragment3, built from l_j for the selected category.
     */
    private ArrayList<MyCardList> list = new ArrayList<>();
    private MyFragment3 MyFragment3;
    /**
     * Sent as ClientKeyNum; read from the launching intent's "KeyNum" extra, and null if that
     * extra is absent.
     */
    private String KeyNum;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_xiao_shou_xuan_ze_ka_xing);
        sharedPreUtil=new SharedPreUtil(this);
        KeyNum = getIntent().getStringExtra("KeyNum");
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
            dialog.show();
        }
        getTitleView();
        // initView has to run before getData so that the adapter exists when the reply calls
        // notifyDataSetChanged.
        initView();
        getData();
    }
    private void getData() {
        JSONObject jo=new JSONObject();
        try {
            jo.put("Action", "GetClassifyList");
            jo.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jo.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jo.put("pageNum","-1");
            jo.put("IsT","1");
            jo.put("ClientKeyNum",KeyNum);
            System.out.println("kaxing-----"+KeyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(XiaoShouXuanZeKaXingActivity.this,"http://service.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jo), new DataRequestMethod.Request() {
            @Override
            public void success(String result) {
                try {
                    // The reply passes through ProcessCallBackData.ProcessData; the text 获取数据失败 is
                    // treated as failure and only closes the dialog, leaving the lists untouched.
                    String res= ProcessCallBackData.ProcessData("GetAdvertList",result);
                    System.out.println("选择卡类型-------" + res);
                    if(!res.equals("获取数据失败")) {
                        l_string.clear();
                        l_j.clear();
                        JSONArray ja=null;
                        JSONObject jo3=new JSONObject(res);
                        ja=jo3.getJSONArray("rows");
                        for(int i=0;i<ja.length();i++){
                            JSONObject jo4=ja.getJSONObject(i);
                            l_string.add(jo4.getString("ClassifyName"));
                            l_j.add(jo4.getJSONObject("sonrow"));
                        }
                        mPosition=0;
                        adapter.notifyDataSetChanged();
                        // 默认显示第一个分类下的卡型
                        JSONArray ja1=l_j.get(0).getJSONArray("rows");
                        for(int k=0;k<ja1.length();k++){
                            JSONObject jo5=ja1.getJSONObject(k);
                            MyCardList list1 =new MyCardList();
                            list1.setBookName(jo5.getString("BookName"));
                            // CardCount fills both BookNum and BookGroup, and MarketPrice goes
                            // into ToIntegral, the same mapping onItemClick uses.
                            list1.setBookNum(jo5.getString("CardCount"));
                            list1.setBookGroup(jo5.getString("CardCount"));
                            list1.setKeyNum(jo5.getString("KeyNum"));
                            list1.setToIntegral(jo5.getString("MarketPrice"));
                            list.add(list1);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        MyFragment3 = new MyFragment3();
                        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, MyFragment3);
                        Bundle b=new Bundle();
                        // The fragment reads its cards from the "MyFragment" key of its arguments.
                        b.putSerializable("MyFragment", list);
                        MyFragment3.setArguments(b);
                        fragmentTransaction.commit();
                    } else if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                    // Any parse or field failure only closes the dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            }

            @Override
            public void error(String exception) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Only this path also clears the dialog field.
                    dialog=null;
                }
            }
        });
    }

    private void getTitleView() {
        view_title =findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("选择卡型");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter3(XiaoShouXuanZeKaXingActivity.this, l_string);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition=position;
        adapter.notifyDataSetChanged();
        // Cleared first so the fragment gets only the tapped category's cards; if that category's
        // rows fail to parse, it gets the entries read before the failure.
        list.clear();
        try {
            JSONArray ja1= l_j.get(position).getJSONArray("rows");
            for(int k=0;k<ja1.length();k++){
                JSONObject jo3=ja1.getJSONObject(k);
                MyCardList list1 =new MyCardList();
                list1.setBookName(jo3.getString("BookName"));
                list1.setBookNum(jo3.getString("CardCount"));
                list1.setBookGroup(jo3.getString("CardCount"));
                list1.setKeyNum(jo3.getString("KeyNum"));
                list1.setToIntegral(jo3.getString("MarketPrice"));
                list.add(list1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new fragment replaces the old one on every tap, even when the already selected
        // category is tapped again.
        MyFragment3 = new MyFragment3();
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        Bundle b=new Bundle();
        b.putSerializable("MyFragment", list);
        MyFragment3.setArguments(b);
        System.out.println("22222---"+b.getSerializable("MyFragment"));
        fragmentTransaction.replace(R.id.fragment_container, MyFragment3);
        fragmentTransaction.commit();
    }
}
