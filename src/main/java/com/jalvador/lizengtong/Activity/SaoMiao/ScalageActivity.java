/*
 * Scans a QR code for a delivery number, loads that order from the server, and lets the operator
 * enter and submit a verified weight, while a pull-to-refresh list shows the paged weighing
 * history. Every server call follows one path: a JSON object with an Action name and the stored
 * login credentials goes through JiaJieMi.dataJiamiMethod into a parameter map, the network is
 * checked, DataRequestMethod posts it, and ProcessCallBackData reads the reply, where "获取数据失败"
 * marks failure. orderID carries the scanned number from the scan to the submit, and pagenum and
 * hislist are shared by every path that reloads history. A one-second timer counts ticks in i and
 * rebuilds the scanner fragment when the count reaches its limit.
 */
package com.jalvador.lizengtong.Activity.SaoMiao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jalvador.lizengtong.Adapter.QualityTestingAdapter2;
import com.jalvador.lizengtong.Data.GoodinfoList;
import com.jalvador.lizengtong.Data.HistoryGoodList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.FinishRefresh;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.TongYongActivity.LoginActivity;
import com.jalvador.lizengtong.Toolkit.BaiDuYuYinTools;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.jalvador.lizengtong.erweimasaoma.CaptureFragment;
import com.jalvador.lizengtong.erweimasaoma.CodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描，修改订单的称重复核状态
 */

public class ScalageActivity extends BaseActivity {

    /**
     * Replaced with a new instance each time the scanner is rebuilt, so this always holds the
     * fragment currently in R.id.erweima.
     */
    private CaptureFragment captureFragment;
    private SharedPreUtil sharedPreUtil;
    private QualityTestingAdapter2 adapter;
    /**
     * Filled with the goods in the scanned order's "sonlist"; cleared before each refill.
     */
    private List<GoodinfoList> list = new ArrayList<>();
    /**
     * Backing list of the history adapter; each refresh path clears it and resets pagenum
     * together, and load-more appends to it.
     */
    private List<HistoryGoodList> hislist = new ArrayList<>();
    private TextView Province, City, Area, LinkAddress, DeliveryType, DeliveryType1, submit_btn, address,
            address1, name, phone, remark, exit, czzl;
    private LinearLayout buttom, buttom1, lin_1, lin_2, lin_toast;
    private LinearLayout top_lin;
    private EditText et_1;
    private TextView tv_toast;
    /**
     * Delivery number from the last successful scan; an empty string means no order is loaded, and
     * SubmitScalage refuses to send in that case.
     */
    private String orderID = "";
    private PullToRefreshListView lv_pull_to_refresh;
    private LinearLayout iv_nodate;
    private Timer mTimer2;
    private TimerTask mTask2;
    /**
     * Ticks counted by the timer since the scanner was last rebuilt; resetting it to 0 restarts
     * the countdown.
     */
    private int i = 0;
    private SpeechSynthesizer ssp;
    /**
     * Receives decoded scan results from every CaptureFragment this activity creates, because each
     * new fragment is given this same callback.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            System.out.println("result--------" + result);
            // Stored first so a later submit sends the number that was just scanned.
            orderID = result;
            getOrderInfo(result);
            // After one second a fresh scanner replaces the old one so the next code can be
            // scanned, and i is reset so the periodic rebuild does not fire right after.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    i = 0;
                    captureFragment = new CaptureFragment();
                    // 为二维码扫描界面设置定制化界面
                    CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
                    captureFragment.setAnalyzeCallback(analyzeCallback);
                    // commitAllowingStateLoss lets the replacement run even if the activity state
                    // has already been saved by the time the delayed runnable fires, where commit
                    // would throw.
                    getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commitAllowingStateLoss();
                }
            }, 1000);

        }

        @Override
        public void onAnalyzeFailed() {
            // A decode failure only shows a toast; orderID and the current screen are left as they
            // are.
            Toast.makeText(ScalageActivity.this, "暂未查询到结果！", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Page requested by getHistoryList, starting at 1; a pull-down refresh resets it and a pull-up
     * adds one.
     */
    private int pagenum = 1;
    /**
     * Time of the last first back press, used to require a second press within 2000 ms to leave.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scalageactivity);

        // Speech synthesizer used by setToast to read result messages aloud.
        ssp = new BaiDuYuYinTools(this).NewSpeech();

        sharedPreUtil = new SharedPreUtil(ScalageActivity.this);

        exit = (TextView) findViewById(R.id.exit);
        czzl = (TextView) findViewById(R.id.czzl);

        address = (TextView) findViewById(R.id.address);
        address1 = (TextView) findViewById(R.id.address1);
        top_lin = (LinearLayout) findViewById(R.id.top_lin);

        // Sets up the first scanner with the custom camera layout and this activity's callback
        // before the timer starts rebuilding it.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out drops only the stored password; the user name stays for the login
                // screen.
                sharedPreUtil.Delete("passWord");
                startActivity(new Intent(ScalageActivity.this, LoginActivity.class));
                finish();
            }
        });
        // setListView must run here because it creates the adapter that onResume uses straight
        // away.
        initView();
        setListView();

        // Android calls onResume right after onCreate, and onResume finds this timer non-null,
        // cancels it and starts its own 50-tick timer in its place.
        if (mTimer2 == null && mTask2 == null) {
            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            i++;
                            // With a 1000 ms period, 30 ticks rebuild the scanner about every 30
                            // seconds.
                            if (i == 30) {

                                i = 0;

                                captureFragment = new CaptureFragment();
                                // 为二维码扫描界面设置定制化界面
                                CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
                                captureFragment.setAnalyzeCallback(analyzeCallback);
                                getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();

                            }

                        }
                    });
                }
            };

            // Zero delay and a 1000 ms period; the task only counts on the UI thread through
            // runOnUiThread, since fragment transactions belong there.
            mTimer2.schedule(mTask2, 0, 1000); // 启动定时器
        }
    }

    protected void setListView() {

        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        iv_nodate = (LinearLayout) findViewById(R.id.iv_nodate);
        //设置刷新模式:上拉加载,下拉刷新,或者两者
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter shows hislist, so every change to that list must be followed by
        // notifyDataSetChanged.
        adapter = new QualityTestingAdapter2(ScalageActivity.this, hislist);
        lv_pull_to_refresh.setAdapter(adapter);

        //设置刷新的回调函数
        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Clears the list before the reload so page 1 is not appended to rows already
                // shown.
                pagenum = 1;
                hislist.clear();
                adapter.notifyDataSetChanged();
                getHistoryList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Keeps the current rows and asks for the next page; getHistoryList appends the
                // result.
                pagenum = pagenum + 1;
                getHistoryList();

            }
        });

        // Tapping the empty-state view retries loading from page 1.
        iv_nodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pagenum = 1;
                hislist.clear();
                adapter.notifyDataSetChanged();
                getHistoryList();
            }
        });
    }

    private void initView() {
        et_1 = (EditText) findViewById(R.id.et_1);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);

        Province = (TextView) findViewById(R.id.Province);
        City = (TextView) findViewById(R.id.City);
        Area = (TextView) findViewById(R.id.Area);
        LinkAddress = (TextView) findViewById(R.id.LinkAddress);

        DeliveryType = (TextView) findViewById(R.id.DeliveryType);
        DeliveryType1 = (TextView) findViewById(R.id.DeliveryType1);
        lin_1 = (LinearLayout) findViewById(R.id.lin_1);
        lin_2 = (LinearLayout) findViewById(R.id.lin_2);

        remark = (TextView) findViewById(R.id.remark);

        buttom = (LinearLayout) findViewById(R.id.buttom);
        buttom1 = (LinearLayout) findViewById(R.id.buttom1);

        // Submitting uses the weight typed in et_1 and the stored orderID.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitScalage();
            }
        });
        lin_toast = (LinearLayout) findViewById(R.id.lin_toast);
        tv_toast = (TextView) findViewById(R.id.tv_toast);
    }


    /**
     * 提交称重
     */
    private void SubmitScalage() {

        // An empty weight is rejected before any request; other text is sent as typed in
        // VerWeight.
        if (et_1.getText().toString().equals("")) {
            Toast.makeText(ScalageActivity.this, "请输入称重重量！", Toast.LENGTH_SHORT).show();
            return;
        }

        // A submit without a scanned order is refused, which also covers the state right after a
        // successful submit clears orderID.
        if (orderID.equals("")) {
            Toast.makeText(ScalageActivity.this, "暂未获取到快递单号，请重新扫描！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Credentials come from shared preferences on each call, so a logout that deletes the
        // password affects the next request at once.
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");

        JSONObject object = new JSONObject();
        try {
            object.put("Action", "Set_Order_ChengZhong");
            object.put("LoginName", userName);
            object.put("LoginPwd", passWord);
            object.put("DeliveryNum", orderID);
            object.put("VerWeight", et_1.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSONException above is only printed, so a partly filled object can still be sent.
        final Map<String, String> map = JiaJieMi.dataJiamiMethod(object);

        // Connected and available are checked separately so the toast can say which one failed; in
        // both cases no request is made.
        if (!NetworkUtils.isNetConnected(ScalageActivity.this)) {
            Toast.makeText(ScalageActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetAvailable(ScalageActivity.this)) {
            Toast.makeText(ScalageActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
        } else {


            DataRequestMethod.startRequestPost(ScalageActivity.this, "http://api.example/Api/WareZhiJian.ashx?", map, new DataRequestMethod.Request() {
                @Override
                public void success(String data) {


                    try {
                        // result is checked for the failure marker, and msg1 is the server's
                        // message shown to the user either way.
                        String result = ProcessCallBackData.ProcessData("Set_Order_ChengZhong", data);

                        String msg1 = ProcessCallBackData.ProcessData1("Set_Order_ChengZhong", data);

                        if (!result.equals("获取数据失败")) {
                            setToast("订单称重：恭喜您，操作成功！", "恭喜您，操作成功！", "0");
                            Toast.makeText(ScalageActivity.this, msg1, Toast.LENGTH_SHORT).show();

                            // Clearing orderID and the weight means the next submit needs a new
                            // scan.
                            orderID = "";
                            et_1.setText("");

                            // Swaps the order-detail bar back to the other bottom panel, the
                            // reverse of what getOrderInfo shows on a scan.
                            buttom1.setVisibility(View.VISIBLE);
                            buttom.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(ScalageActivity.this, msg1, Toast.LENGTH_SHORT).show();
                            setToast("订单称重：抱歉，操作失败！", "抱歉，操作失败！", "1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String error) {
                    // A request error shows the same red banner and speech as a failed reply.
                    setToast("订单称重：抱歉，操作失败！", "抱歉，操作失败！", "1");
                }
            });
        }

    }


    /**
     * 货物复核历史记录
     */
    private void getHistoryList() {
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");

        JSONObject object = new JSONObject();
        try {
            object.put("Action", "Get_OrderCheckLog_list");
            object.put("LoginName", userName);
            object.put("LoginPwd", passWord);
            // Pages hold 10 rows; for example pagenum 3 asks for rows 21 to 30, and the type
            // limits the log to weighing records.
            object.put("pageNum", String.valueOf(pagenum));
            object.put("pageCount", "10");
            object.put("Type", "称重");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Map<String, String> map = JiaJieMi.dataJiamiMethod(object);

        if (!NetworkUtils.isNetConnected(ScalageActivity.this)) {
            Toast.makeText(ScalageActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetAvailable(ScalageActivity.this)) {
            Toast.makeText(ScalageActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
        } else {


            DataRequestMethod.startRequestPost(ScalageActivity.this, "http://api.example/Api/WareZhiJian.ashx?", map, new DataRequestMethod.Request() {
                @Override
                public void success(String data) {

                    // Ends the pull-to-refresh animation first, whatever the parsing below does.
                    new FinishRefresh(lv_pull_to_refresh).execute();
                    try {
                        String msg = ProcessCallBackData.ProcessData("Get_OrderCheckLog_list", data);
                        System.out.println("@@@@@@@@#########" + msg);
                        if (!msg.equals("获取数据失败")) {

                            // 解析Json数据，封装成实体类
                            JSONObject jsonObject = new JSONObject(msg);

                            // Each row object is read with getString, which throws on a missing
                            // key; rows added before that stay in hislist and the catch below
                            // still sets the empty view.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("rows"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                                HistoryGoodList historyList = new HistoryGoodList();
                                historyList.setName(jsonObject2.getString("LinkMan"));
                                historyList.setPhone(jsonObject2.getString("CellPhone"));
                                // The four address parts are joined with no separator, for example
                                // "浙江省"+"杭州市"+"西湖区"+"文三路1号".
                                historyList.setAddress(jsonObject2.getString("Province") + jsonObject2.getString("City") + jsonObject2.getString("Area") + jsonObject2.getString("LinkAddress"));
                                historyList.setOrdertype(jsonObject2.getString("DeliveryType"));
                                historyList.setOrdernum(jsonObject2.getString("DeliveryNum"));
                                historyList.setRemark(jsonObject2.getString("ClientRemark"));
                                historyList.setTime(jsonObject2.getString("Isok"));
                                historyList.setCheckTime(jsonObject2.getString("CheckTime"));
                                historyList.setOrder_Weight_Receive(jsonObject2.getString("Order_Weight_Receive"));
                                historyList.setOrder_GoodNumber_Receive(jsonObject2.getString("Order_GoodNumber_Receive"));
                                historyList.setOrder_GoodNumber_ByOrder(jsonObject2.getString("Order_GoodNumber_ByOrder"));
                                historyList.setOrder_Weight_ByOrder(jsonObject2.getString("Order_Weight_ByOrder"));

                                // Appending rather than replacing is what lets pull-up pages build
                                // on earlier ones.
                                hislist.add(historyList);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ScalageActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        // The list is shown only if it has rows after this page, otherwise the
                        // tappable empty view takes its place.
                        if (hislist.size() > 0) {
                            iv_nodate.setVisibility(View.GONE);
                            lv_pull_to_refresh.setVisibility(View.VISIBLE);
                        } else {
                            iv_nodate.setVisibility(View.VISIBLE);
                            lv_pull_to_refresh.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // On a parse error the same visibility rule runs so the screen never keeps
                        // a stale state.
                        e.printStackTrace();
                        if (hislist.size() > 0) {
                            iv_nodate.setVisibility(View.GONE);
                            lv_pull_to_refresh.setVisibility(View.VISIBLE);
                        } else {
                            iv_nodate.setVisibility(View.VISIBLE);
                            lv_pull_to_refresh.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void error(String error) {
                    // A failed request also stops the refresh animation and applies the empty-view
                    // rule to whatever rows are already loaded.
                    new FinishRefresh(lv_pull_to_refresh).execute();
                    if (hislist.size() > 0) {
                        iv_nodate.setVisibility(View.GONE);
                        lv_pull_to_refresh.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodate.setVisibility(View.VISIBLE);
                        lv_pull_to_refresh.setVisibility(View.GONE);
                    }
                }
            });
        }

    }


    /**
     * Fetches the scanned order and fills the detail panel, the weight input state and the goods
     * list; on success or error it also reloads history from page 1 so the log reflects the latest
     * scan.
     */
    private void getOrderInfo(String DeliveryNum) {
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");

        JSONObject object = new JSONObject();
        try {
            object.put("Action", "Get_Order_info");
            object.put("LoginName", userName);
            object.put("LoginPwd", passWord);
            object.put("DeliveryNum", DeliveryNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Map<String, String> map = JiaJieMi.dataJiamiMethod(object);

        if (!NetworkUtils.isNetConnected(ScalageActivity.this)) {
            Toast.makeText(ScalageActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetAvailable(ScalageActivity.this)) {
            Toast.makeText(ScalageActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            DataRequestMethod.startRequestPost(ScalageActivity.this, "http://api.example/Api/WareZhiJian.ashx?", map, new DataRequestMethod.Request() {
                @Override
                public void success(String data) {
                    // History is reloaded before the order is parsed, so it refreshes even when
                    // the order reply is a failure.
                    pagenum = 1;
                    hislist.clear();
                    adapter.notifyDataSetChanged();
                    getHistoryList();

                    // The top panel is shown as soon as any reply arrives, before the reply is
                    // checked.
                    top_lin.setVisibility(View.VISIBLE);

                    try {
                        final String msg = ProcessCallBackData.ProcessData("Get_Order_info", data);

                        if (!msg.equals("获取数据失败")) {

                            // 解析Json数据，封装成实体类
                            JSONObject jsonObject = new JSONObject(msg);

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("rows"));
                            // Only the first row is used; an empty rows array throws here, the
                            // outer catch prints it and the panel keeps its old values.
                            final JSONObject jsonObject2 = new JSONObject(jsonArray.get(0).toString());

                            // runOnUiThread runs the block at once when already on the UI thread
                            // and otherwise posts it there.
                            runOnUiThread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void run() {

                                    try {
                                        buttom.setVisibility(View.VISIBLE);
                                        buttom1.setVisibility(View.GONE);
                                        String linkMan = jsonObject2.getString("LinkMan");
                                        // Only the first character of the contact name is shown;
                                        // Math.min keeps an empty name from throwing, showing ""
                                        // instead.
                                        name.setText(linkMan.substring(0, Math.min(1, linkMan.length())));
                                        phone.setText(jsonObject2.getString("CellPhone"));

                                        Province.setText(jsonObject2.getString("Province"));
                                        City.setText(jsonObject2.getString("City"));
                                        Area.setText(jsonObject2.getString("Area"));
                                        LinkAddress.setText(jsonObject2.getString("LinkAddress"));

                                        address1.setText(jsonObject2.getString("LinkAddress"));
                                        address.setText(jsonObject2.getString("Province") + jsonObject2.getString("City") + jsonObject2.getString("Area"));

                                        remark.setText("备注:" + jsonObject2.getString("ClientRemark"));

                                        String ordernum = jsonObject2.getString("DeliveryNum");
                                        // The delivery number is split so the last four characters
                                        // sit in their own view, for example "SF12345678" gives
                                        // "SF1234" and "5678", and "123" gives "" and "123".
                                        DeliveryType.setText(ordernum.substring(0, Math.max(0, ordernum.length() - 4)));
                                        DeliveryType1.setText(ordernum.substring(Math.max(0, ordernum.length() - 4)));


                                        String czzl1 = jsonObject2.getString("OrderWeight_WuCha_1");
                                        String czzl2 = jsonObject2.getString("OrderWeight_WuCha_2");

                                        // Shows the two tolerance values as a range, for example
                                        // "1.2" and "1.5" give "(1.2-1.5)".
                                        czzl.setText("(" + czzl1 + "-" + czzl2 + ")");


                                        // Only the "已质检" status opens the order for weighing: red
                                        // backgrounds, an editable focused empty input and a
                                        // visible submit button.
                                        if (jsonObject2.getString("OrderStatus").equals("已质检")) {
                                            setToast("订单称重：请输入订单重量！", "该商品未称重，请输入重量！","0");
                                            lin_1.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));
                                            lin_2.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));

                                            et_1.setFocusableInTouchMode(true);
                                            et_1.setFocusable(true);
                                            et_1.requestFocus();
                                            et_1.setText("");

                                            submit_btn.setVisibility(View.VISIBLE);

                                        } else {
                                            setToast("订单称重：抱歉，该订单已称重", "抱歉，该订单已称重", "1");

                                            // Any other status shows the stored weight read-only
                                            // with green backgrounds and no submit button.
                                            et_1.setText(jsonObject2.getString("VerWeight"));

                                            submit_btn.setVisibility(View.GONE);

                                            // Both focus flags are cleared so the field can't be
                                            // edited, the reverse of the branch above.
                                            et_1.setFocusable(false);
                                            et_1.setFocusableInTouchMode(false);
                                            lin_1.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));
                                            lin_2.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));

                                        }
                                    } catch (
                                            JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Cleared before parsing so goods from a previous scan don't mix with
                            // this order's.
                            list.clear();
                            JSONArray jsonArray2 = new JSONArray(jsonObject2.getString("sonlist"));


                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject3 = new JSONObject(jsonArray2.get(j).toString());
                                GoodinfoList info = new GoodinfoList();
                                info.setGoodName(jsonObject3.getString("GoodName"));
                                info.setGoodNum(jsonObject3.getString("GoodNum"));
                                info.setQuantity(jsonObject3.getString("Quantity"));
                                info.setGoodBarcode(jsonObject3.getString("GoodBarcode"));
                                info.setIschecked(false);
                                // Each item starts unchecked with a second quantity of 0.
                                info.setQuantity1(0);
                                info.setKeyNum(jsonObject3.getString("KeyNum"));
                                list.add(info);
                            }

                            adapter.notifyDataSetChanged();

                        }

                    } catch (
                            Exception e) {
                        // Any parse failure here only prints; history has already been reloaded
                        // above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String error) {
                    // On a request error only history is reloaded; the order panel keeps its
                    // previous content.
                    pagenum = 1;
                    hislist.clear();
                    adapter.notifyDataSetChanged();
                    getHistoryList();

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Activity  onPause");

        // Each return to the screen reloads history from page 1 and builds a new scanner.
        pagenum = 1;
        hislist.clear();
        adapter.notifyDataSetChanged();
        getHistoryList();

        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();

        // Both branches end with a fresh 50-tick timer; the else branch first cancels the one left
        // by onCreate.
        if (mTimer2 == null && mTask2 == null) {
            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            i++;
                            System.out.println("@@@@@" + i);
                            // With a 1000 ms period, 50 ticks rebuild the scanner about every 50
                            // seconds unless a scan resets i first.
                            if (i == 50) {

                                i = 0;

                                captureFragment = new CaptureFragment();
                                // 为二维码扫描界面设置定制化界面
                                CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
                                captureFragment.setAnalyzeCallback(analyzeCallback);
                                getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();

                            }

                        }
                    });
                }
            };
            mTimer2.schedule(mTask2, 0, 1000); // 启动定时器
        } else {

            // Cancelling both fields before creating new ones keeps only one timer counting i.
            if (mTimer2 != null) {
                mTimer2.cancel();
                mTimer2 = null;
            }
            if (mTask2 != null) {
                mTask2.cancel();
                mTask2 = null;
            }

            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            i++;
                            System.out.println("@@@@@" + i);
                            if (i == 50) {

                                i = 0;

                                captureFragment = new CaptureFragment();
                                // 为二维码扫描界面设置定制化界面
                                CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
                                captureFragment.setAnalyzeCallback(analyzeCallback);
                                getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();

                            }

                        }
                    });
                }
            };
            // Same schedule as above: no initial delay, one tick per second.
            mTimer2.schedule(mTask2, 0, 1000); // 启动定时器
        }

    }


    /**
     * Shows a banner with text, reads msg aloud unless it is empty, and hides the banner after two
     * seconds; Isok "0" picks the green background and any other value the other one.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setToast(String text, String msg, String Isok) {

        if (!msg.equals("")) {
            ssp.speak(msg);
        }

        if (Isok.equals("0")) {
            lin_toast.setBackground(getResources().getDrawable(R.drawable.hui_button_touming_green_noborder));
        } else {
            lin_toast.setBackground(getResources().getDrawable(R.drawable.hui_button_touming_noborder));
        }

        lin_toast.setVisibility(View.VISIBLE);

        tv_toast.setText(text);

        // Each call posts its own delayed hide on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                lin_toast.setVisibility(View.GONE);
            }
        }, 2000);        //2秒后自动隐藏
    }


    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("Activity  onPause");

        // Stopping the timer while paused means no scanner rebuild can run until onResume starts a
        // new timer.
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTask2 != null) {
            mTask2.cancel();
            mTask2 = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Activity  onDestroy");

        // Cancels the timer here too so its thread stops when the activity is destroyed without
        // onPause having cleared it.
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTask2 != null) {
            mTask2.cancel();
            mTask2 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press records the time and shows a hint; a second within 2000 ms finishes
        // the activity, for example presses at 0 ms and 1500 ms exit, but 0 ms and 2500 ms only
        // show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //单击两次之间退出的设置
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
