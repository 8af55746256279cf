/*
 * Shows goods grouped by classification: one list of classification names and a fragment with the
 * items of the selected one. onCreate builds the title bar and list, then getData sends one
 * encoded POST request. The success callback fills l_string (unique names) and l_j (every raw
 * row), then shows the items whose ClassifyName matches the first name. onItemClick later
 * re-filters l_j by the tapped name, rebuilds the shared list and swaps in a new
 * XiaoShouEDetailFragment. The adapter and the click handler both index into l_string, so its
 * order decides which group each row stands for.
 */
package com.jalvador.lizengtong.Activity.leader;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own ListView, so row taps reach onItemClick.
 */
public class ShijifahuoActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private View view_title;
    private LinearLayout ibt_left;
    private TextView tv_title_name;
    private ListView listView;
    private XiaoShouEDetailAdapter adapter;
    private XiaoShouEDetailFragment myFragment;
    private String KeyNum;
    /**
     * Static, so the value is shared by every instance of this activity; it is set to the selected
     * row before each adapter refresh.
     */
    public static int mPosition;
    private TextView tv_1,tv_2,tv_3,tv_4;
    private ArrayList<MyCardList> list = new ArrayList<>();
    /**
     * Classification names as shown by the adapter, which holds this same list. The dedupe step
     * means it is not aligned with l_j by index.
     */
    private List<String> l_string = new ArrayList<>();
    /**
     * Every raw row from the last response, kept so a group can be rebuilt by filtering on
     * ClassifyName without a new request.
     */
    private List<JSONObject> l_j = new ArrayList<>();
    private Dialog dialog;
    private SharedPreUtil sharedPreUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shijifahuo);
        sharedPreUtil = new SharedPreUtil(ShijifahuoActivity.this);
        KeyNum = getIntent().getStringExtra("KeyNum");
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
     * The loading dialog stays up until the callback dismisses it on success, on failure or on any
     * exception while parsing.
     */
    private void getData(){
        // Creates and shows a dialog only when none is held, so a second call does not stack
        // dialogs.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(ShijifahuoActivity.this, "正在加载请稍后.....");
            dialog.show();
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetOrderListToClassify");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", "-1");


            jsonObject.put("pageCount", "12");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON above passed through JiaJieMi.dataJiamiMethod, and the result
        // arrives through the Request callbacks.
        DataRequestMethod.startRequestPost(ShijifahuoActivity.this, "http://server.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
            @Override
            public void success(String returnData) {
                try {
                    String REQUEST_UPLOAD = "GetAdvertList";
                    String resultsData = ProcessCallBackData.ProcessData(REQUEST_UPLOAD, returnData);
                    System.out.println("选择卡类型-------" + resultsData);
                    // ProcessData returns this fixed text when the call failed; anything else is
                    // parsed as JSON with a rows array.
                    if (!resultsData .equals("获取数据失败")){
                        // Both lists are refilled in place, because the adapter reads l_string
                        // directly.
                        l_string.clear();
                        l_j.clear();
                        JSONObject jsonObject1 = new JSONObject(resultsData);
                        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            l_string.add(object.getString("ClassifyName"));
                            l_j.add(object);
                        }
                        // Removes duplicate names through a HashSet. The resulting order follows
                        // the set's iteration, not the server's row order. For rows named A, B, A,
                        // l_string ends with two entries while l_j keeps all three rows.
                        Set<String> set = new HashSet<>(l_string);
                        l_string.clear();
                        l_string.addAll(set);
                        // Marks the first row as selected before the list redraws, matching the
                        // group loaded just below.
                        mPosition = 0;
                        adapter.notifyDataSetChanged();
                        //获取数据 第一条
                        try{
                            // With an empty rows array this get throws IndexOutOfBoundsException,
                            // which skips the inner catch; the outer catch dismisses the dialog
                            // and no fragment is shown.
                            String classifyName =   l_string.get(0).toString();
                            // Wraps the saved rows in a JSONArray so they can be read with the
                            // same getJSONObject loop used in onItemClick.
                            JSONArray mArray = new JSONArray(l_j);
                            for(int i = 0; i < mArray.length();i++){
                                JSONObject object = mArray.getJSONObject(i);
                                MyCardList myCardList = new MyCardList();
                                String rowClassifyName = object.getString("ClassifyName");
                                System.out.print(rowClassifyName);
                                if (object.getString("ClassifyName").equals(classifyName)){
                                    myCardList.setBookName(object.getString("BookName"));
                                    myCardList.setQuantity(object.getString("Quantity"));
                                    myCardList.setKeyNum(object.getString("KeyNum"));
                                    list.add(myCardList);
                                }
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // The filtered list reaches the fragment only through its arguments bundle
                        // under the key MyFragment. replace drops any fragment already in the
                        // container.
                        myFragment = new XiaoShouEDetailFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fragment_container, myFragment);
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("MyFragment", list);
                        myFragment.setArguments(bundle);
                        transaction.commit();

                        // On success the dialog is dismissed but the field keeps it, whereas the
                        // failure paths also set it to null.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }else {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog =null;
                        }
                    }


                } catch (Exception e) {
                    // Any parsing or indexing failure ends here: the dialog is closed, and the
                    // list and fragment keep whatever state they had reached.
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
     * The title bar comes from an included layout, so its views are found inside include_title.
     * The left button simply closes the activity.
     */
    private void getTitleView(){
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("实际发货");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The adapter receives l_string itself, so later clear and addAll calls on that list followed
     * by notifyDataSetChanged are what update the rows.
     */
    private void initView(){
        listView = (ListView) findViewById(R.id.listview);
        adapter = new XiaoShouEDetailAdapter(ShijifahuoActivity.this, l_string);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * The position indexes l_string. The matching items are collected by name from l_j, because
     * the two lists are not aligned.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        adapter.notifyDataSetChanged();
            // Emptied first, so the new fragment gets only the tapped group and not the previous
            // one as well.
            list.clear();

        try {
            System.out.print(position);
            String classifyName =   l_string.get(position).toString();
            JSONArray mArray = new JSONArray(l_j);
            for(int i = 0; i < mArray.length();i++){
                JSONObject object = mArray.getJSONObject(i);
                MyCardList myCardList = new MyCardList();
                String rowClassifyName = object.getString("ClassifyName");
                System.out.print(rowClassifyName);
                if (object.getString("ClassifyName").equals(classifyName)){
                    myCardList.setBookName(object.getString("BookName"));
                    myCardList.setQuantity(object.getString("Quantity"));
                    myCardList.setKeyNum(object.getString("KeyNum"));
                    list.add(myCardList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh fragment is built for every tap. It carries the rebuilt list in its arguments
        // and replaces the one in fragment_container.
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
