/*
 * Lets the user pick a card classification and shows that classification's cards in a fragment. A
 * single request returns every classification with its cards nested under "sonrow". The names go
 * to l_string for the left list, and each sonrow object goes to l_j at the same index. The cards
 * of the first classification, or later of whichever one is tapped, are copied into list and
 * handed to a new MyFragment that replaces the content of fragment_container. mPosition holds the
 * selected index for the list adapter.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.app.Dialog;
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

import com.jalvador.lizengtong.Adapter.MyAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.MyFragment;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择卡型
 */
public class XuanZeKaXingActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout ibt_left;
    private TextView tv_title_name;
    private View view_title;
    /**
     * The selected classification index. Being public static, it is one value shared by every
     * instance. It is set to 0 after each successful load and to the tapped row on a click.
     */
    static public int mPosition;
    /**
     * The cards of the selected classification, sent to each new fragment under the "MyFragment"
     * argument key.
     */
    private ArrayList<MyCardList> list = new ArrayList<MyCardList>();
    private Dialog dialog;
    private SharedPreUtil sharedPreUtil;

    /**
     * Classification names in response order, used as the data of the left list adapter.
     */
    private List<String> l_string = new ArrayList<>();
    /**
     * Matches l_string by index: entry i is the "sonrow" object of classification i.
     */
    private List<JSONObject> l_j = new ArrayList<>();
    private MyAdapter adapter;

    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_xuan_ze_ka_xing);
        sharedPreUtil = new SharedPreUtil(this);

        // initView must run before getData so that the adapter exists when the success callback
        // notifies it.
        getTitleView();
        initView();
        getData();
    }

    /**
     * Fetches all classifications and their cards in one request, then shows the first
     * classification.
     */
    private void getData() {
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
            // 显示
            dialog.show();
        }
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("Action", "GetClassifyList");
            jsonobject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonobject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonobject.put("pageNum", "-1");
            jsonobject.put("IsT", "1");
            jsonobject.put("ClientKeyNum", sharedPreUtil.getToggleString("KeyNum"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(this, "http://server.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonobject), new DataRequestMethod.Request() {
            @Override
            public void success(String data) {
                try {
                    String date = ProcessCallBackData.ProcessData("GetAdvertList", data);
                    System.out.println("选择卡类型-------" + date);
                    if (!date.equals("获取数据失败")) {
                        // Both lists are cleared together so that their indexes stay matched.
                        l_string.clear();
                        l_j.clear();
                        JSONObject jsonObject1 = new JSONObject(date);
                        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String classifyName = jsonObject.getString("ClassifyName");
                            l_string.add(classifyName);
                            // A row without "sonrow" throws here, and the outer catch closes the
                            // dialog.
                            JSONObject sonrow = jsonObject.getJSONObject("sonrow");
                            l_j.add(sonrow);
                            // The dialog is closed after the first row. With zero rows it stays up
                            // until l_j.get(0) throws, and the catch below closes it.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        // Selects the first classification and redraws the left list to match.
                        mPosition = 0;
                        adapter.notifyDataSetChanged();
                        JSONArray array = l_j.get(0).getJSONArray("rows");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject2 = array.getJSONObject(j);
                            MyCardList myCardList = new MyCardList();
                            // CardCount is stored as both BookNum and BookGroup, and MarketPrice
                            // is stored as ToIntegral.
                            myCardList.setBookName(jsonObject2.getString("BookName"));
                            myCardList.setBookNum(jsonObject2.getString("CardCount"));
                            myCardList.setBookGroup(jsonObject2.getString("CardCount"));
                            myCardList.setKeyNum(jsonObject2.getString("KeyNum"));
                            myCardList.setToIntegral(jsonObject2.getString("MarketPrice"));
                            list.add(myCardList);
                        }
                        // 开启Fragment
                        myFragment = new MyFragment();
                        // The fragment is created only after list holds the cards it is meant to
                        // show.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, myFragment);
                        // 数据传递
                        Bundle bundle = new Bundle();
                        // list is an ArrayList, so it can be placed in the Bundle as a
                        // Serializable.
                        bundle.putSerializable("MyFragment", list);
                        myFragment.setArguments(bundle);
                        fragmentTransaction.commit();
                    } else if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e) {
                    // Any parse or index error only closes and clears the dialog; the screen stays
                    // as it was.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }

            @Override
            public void error(String data) {
                // Clearing the dialog here lets a later call create a new one.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 初始化标题
     */
    private void getTitleView() {
        // Sets the title, and makes the left button close the screen.
        view_title = findViewById(R.id.include_title);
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

    /**
     * Binds the name list to l_string and sends row taps to onItemClick in this class.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter(XuanZeKaXingActivity.this, l_string);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped index and redraws the list so that the adapter can reflect the new
        // selection.
        mPosition = position;
        adapter.notifyDataSetChanged();

        // The same list instance is emptied and refilled, so tapping position 2 leaves it holding
        // only the rows of l_j.get(2).
        list.clear();
        try {
            JSONArray array = l_j.get(position).getJSONArray("rows");
            for (int j = 0; j < array.length(); j++) {
                JSONObject jsonObject2 = array.getJSONObject(j);
                MyCardList myCardList = new MyCardList();
                myCardList.setBookName(jsonObject2.getString("BookName"));
                myCardList.setBookNum(jsonObject2.getString("CardCount"));
                myCardList.setBookGroup(jsonObject2.getString("CardCount"));
                myCardList.setKeyNum(jsonObject2.getString("KeyNum"));
                myCardList.setToIntegral(jsonObject2.getString("MarketPrice"));
                list.add(myCardList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 开启Fragment
        myFragment = new MyFragment();
        // Each tap builds a new fragment whose arguments are set before the commit and which
        // replaces the one shown before.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 数据传递
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyFragment", list);
        myFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, myFragment);

        fragmentTransaction.commit();
    }
}
