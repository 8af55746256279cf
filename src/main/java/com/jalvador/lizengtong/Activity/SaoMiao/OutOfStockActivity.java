/*
 * Scanning screen for shipping orders: an embedded capture fragment decodes a code, and each
 * result drives a lookup, then possibly a ship request, then a reload of the history list. On a
 * successful decode, getOrderInfo fetches the order and fills the detail card. If the order is not
 * yet shipped it calls SetOutOfStock, which on success clears and reloads the paged history
 * through getHistoryOrderList and announces the outcome through setToast. A one-second Timer
 * counts ticks in the shared counter i and swaps in a new CaptureFragment when a threshold is
 * reached; a scan resets the counter. The list, the page number, the counter and the current
 * fragment are shared by these callbacks.
 */
package com.jalvador.lizengtong.Activity.SaoMiao;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.jalvador.lizengtong.Adapter.QualityTestingAdapter3;
import com.jalvador.lizengtong.Data.HistoryGoodList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.FinishRefresh;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.TongYongActivity.LiZengTongDB;
import com.jalvador.lizengtong.TongYongActivity.LoginActivity;
import com.jalvador.lizengtong.Toolkit.BaiDuYuYinTools;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.jalvador.lizengtong.erweimasaoma.CaptureFragment;
import com.jalvador.lizengtong.erweimasaoma.CodeUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutOfStockActivity extends BaseActivity {
    private TextView exit;
    private SpeechSynthesizer ssp;
    SQLiteDatabase db;
    private SharedPreUtil sharedPreUtil;
    private PullToRefreshListView lv_pull_to_refresh;
    /**
     * Backing list handed to the adapter; every loader appends to it, so callers clear it first
     * whenever page 1 is requested.
     */
    private List<HistoryGoodList> list = new ArrayList<>();
    private QualityTestingAdapter3 adapter;
    private LinearLayout iv_nodate;
    private TextView submit_btn;
    private TextView name, phone, Province, City, Area, LinkAddress, DeliveryType, DeliveryType1, remark, address, address1, top_1,lv_pull_to_refresh_1;
    private EditText et_1;
    private LinearLayout top, lin_1, lin_2, top_lin, lin_toast;
    private TextView tv_toast;
    /**
     * Created only when both timer fields are null; onPause and onDestroy cancel and null both, so
     * the next onResume starts from a clean state.
     */
    private Timer mTimer2;                //计时器
    private TimerTask mTask2;            //当前计时器所要执行的任务

    /**
     * Counts one-second timer ticks since the capture fragment was last rebuilt; it is only read
     * and written on the UI thread.
     */
    private int i = 0;
    private CaptureFragment captureFragment;
    /**
     * One-based page index sent as pageNum; reset to 1 on every full reload and incremented only
     * by pull-up.
     */
    private int pagenum = 1;

    /**
     * After a decode, the order lookup starts at once. Two seconds later a fresh fragment replaces
     * the current one so scanning resumes, and i is zeroed so the timer does not also rebuild it
     * straight away.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            System.out.println("result--------" + result);
            getOrderInfo(result);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    i = 0;
                    captureFragment = new CaptureFragment();
                    // 为二维码扫描界面设置定制化界面
                    CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);

                    captureFragment.setAnalyzeCallback(analyzeCallback);
                    // This runs 2000 ms after the scan, possibly after the activity has saved its
                    // state; commitAllowingStateLoss avoids the IllegalStateException that
                    // commit() throws in that case.
                    getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commitAllowingStateLoss();
                }
            }, 2000);
        }

        // A failed decode is ignored; the current fragment keeps scanning until the timer or a
        // resume rebuilds it.
        @Override
        public void onAnalyzeFailed() {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.outofstock);
        sharedPreUtil = new SharedPreUtil(this);
        exit = (TextView) findViewById(R.id.exit);
        top_lin = (LinearLayout) findViewById(R.id.top_lin);
        BaiDuYuYinTools baiDuYuYinTools = new BaiDuYuYinTools(this);
        ssp = baiDuYuYinTools.NewSpeech();
        // The database handle is kept for the activity's lifetime and closed in onDestroy.
        LiZengTongDB liZengTongDB = new LiZengTongDB(this, "LiveMetting", null, 1);
        db = liZengTongDB.getWritableDatabase();
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);

        captureFragment.setAnalyzeCallback(analyzeCallback);
        // Places the first capture fragment in the erweima container; later rebuilds replace
        // whatever fragment is there.
        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the stored password means later requests read no saved password for
                // this user until they log in again.
                sharedPreUtil.Delete("passWord");
                startActivity(new Intent(OutOfStockActivity.this, LoginActivity.class));
                finish();
            }
        });


        // initView and setListView must both run before onResume, which calls
        // adapter.notifyDataSetChanged and loads the history.
        initView();
        setListView();
        // onResume runs right after onCreate, finds this timer set and replaces it with its own
        // task. That task uses a threshold of 50 ticks instead of 30.
        if (mTimer2 == null && mTask2 == null) {
            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the counter and the
                    // fragment transaction are moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            i++;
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
            // No initial delay and a 1000 ms period, so the rebuild at i == 30 happens about 30
            // seconds after the last reset.
            mTimer2.schedule(mTask2, 0, 1 * 1000);
        }

    }

    /**
     * Loads one page of the shipping log. It builds the request JSON with page size 10 and the
     * current pagenum, encrypts it into form parameters, checks connectivity and posts it. The
     * rows returned are appended to list, so page 1 callers must clear list first.
     */
    private void getHistoryOrderList() {
        String LoginName = sharedPreUtil.getToggleString("userName");
        String LoginPwd = sharedPreUtil.getToggleString("passWord");
        JSONObject map = new JSONObject();
        try {
            map.put("Action", "Get_OrderCheckLog_list");
            map.put("LoginName", LoginName);
            map.put("LoginPwd", LoginPwd);
            map.put("pageNum", String.valueOf(pagenum));
            map.put("pageCount", "10");
            map.put("Type", "发货");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parameters are encrypted before the connectivity checks; if either check fails only a
        // Toast is shown and no request is made.
        Map<String, String> params = JiaJieMi.dataJiamiMethod(map);
        if (!NetworkUtils.isNetConnected(OutOfStockActivity.this)) {
            Toast.makeText(OutOfStockActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetAvailable(OutOfStockActivity.this)) {
            Toast.makeText(OutOfStockActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            DataRequestMethod.startRequestPost(OutOfStockActivity.this, "http://plat.example/Api/WareZhiJian.ashx?", params, new DataRequestMethod.Request() {
                @Override
                public void success(String result) {
                    // The pull-to-refresh indicator is finished first, so it stops whether or not
                    // the response parses.
                    FinishRefresh finishRefresh = new FinishRefresh(lv_pull_to_refresh);
                    finishRefresh.execute();//listview刷新数据完成操作
                    try {
                        String results = ProcessCallBackData.ProcessData("Get_OrderCheckLog_list", result);
                        System.out.println("@@@@@@@@" + results);
                        // The code treats exactly this string as a failure and shows it to the
                        // user as a Toast; any other text is parsed as JSON.
                        if (!results.equals("获取数据失败")) {
                            JSONObject results1 = new JSONObject(results);
                            // rows arrives as a string value and is parsed a second time into an
                            // array.
                            JSONArray rows = new JSONArray(results1.getString("rows"));
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject object = new JSONObject(rows.get(i).toString());
                                HistoryGoodList goodlist = new HistoryGoodList();
                                goodlist.setName(object.getString("LinkMan"));
                                goodlist.setPhone(object.getString("CellPhone"));
                                // Parts are joined with no separator, e.g. Province "A", City "B",
                                // Area "C", LinkAddress "D" gives "ABCD".
                                goodlist.setAddress(object.getString("Province") + object.getString("City") + object.getString("Area") + object.getString("LinkAddress"));
                                goodlist.setOrdertype(object.getString("DeliveryType"));
                                goodlist.setOrdernum(object.getString("DeliveryNum"));
                                goodlist.setRemark(object.getString("ClientRemark"));
                                goodlist.setTime(object.getString("Isok"));
                                goodlist.setCheckTime(object.getString("CheckTime"));
                                goodlist.setOrder_Weight_Receive(object.getString("Order_Weight_Receive"));
                                goodlist.setOrder_GoodNumber_Receive(object.getString("Order_GoodNumber_Receive"));
                                goodlist.setOrder_GoodNumber_ByOrder(object.getString("Order_GoodNumber_ByOrder"));
                                goodlist.setOrder_Weight_ByOrder(object.getString("Order_Weight_ByOrder"));
                                // Appended after earlier pages, e.g. after pages 1 and 2 the list
                                // holds up to 20 rows in page order.
                                list.add(goodlist);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(OutOfStockActivity.this, results, Toast.LENGTH_SHORT).show();
                        }
                        // An empty list shows the clickable placeholder in place of the list; this
                        // rule is repeated in the catch block and in error() so every outcome
                        // updates visibility.
                        if (list.size() > 0) {
                            iv_nodate.setVisibility(View.GONE);
                            lv_pull_to_refresh.setVisibility(View.VISIBLE);
                        } else {
                            iv_nodate.setVisibility(View.VISIBLE);
                            lv_pull_to_refresh.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (list.size() > 0) {
                            iv_nodate.setVisibility(View.GONE);
                            lv_pull_to_refresh.setVisibility(View.VISIBLE);
                        } else {
                            iv_nodate.setVisibility(View.VISIBLE);
                            lv_pull_to_refresh.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void error(String exception) {
                    FinishRefresh finishRefresh = new FinishRefresh(lv_pull_to_refresh);
                    finishRefresh.execute();//listview刷新数据完成操作
                    if (list.size() > 0) {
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
     * Binds the detail card views that getOrderInfo fills; these must exist before the first scan
     * result arrives.
     */
    private void initView() {
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        Province = findViewById(R.id.Province);
        City = findViewById(R.id.City);
        Area = findViewById(R.id.Area);
        LinkAddress = findViewById(R.id.LinkAddress);
        DeliveryType = findViewById(R.id.DeliveryType);
        DeliveryType1 = findViewById(R.id.DeliveryType1);
        remark = findViewById(R.id.remark);
        top_1 = findViewById(R.id.top_1);
        top = findViewById(R.id.top);
        address = findViewById(R.id.address);
        address1 = findViewById(R.id.address1);
        lin_1 = findViewById(R.id.lin_1);
        lin_2 = findViewById(R.id.lin_2);
        lin_toast = findViewById(R.id.lin_toast);
        tv_toast = findViewById(R.id.tv_toast);
    }

    /**
     * Sends the ship request, identified only by DeliveryNum, with the saved credentials. On
     * success the history reloads from page 1; otherwise the time argument, which holds the order
     * status, chooses the failure message.
     */
    private void SetOutOfStock(final String DeliveryNum, final String name, final String phone, final String address, final String DeliveryNum1, final String DeliveryType, final String remark, final String time) {
        //获取用户名和密码
        String LoginName = sharedPreUtil.getToggleString("userName");
        String LoginPwd = sharedPreUtil.getToggleString("passWord");

        JSONObject map = new JSONObject();
        try {
            map.put("Action", "Set_Order_FaHuo");
            map.put("LoginName", LoginName);
            map.put("LoginPwd", LoginPwd);
            map.put("DeliveryNum", DeliveryNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = JiaJieMi.dataJiamiMethod(map);

        if (!NetworkUtils.isNetConnected(OutOfStockActivity.this)) {
            Toast.makeText(OutOfStockActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetAvailable(OutOfStockActivity.this)) {
            Toast.makeText(OutOfStockActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            DataRequestMethod.startRequestPost(OutOfStockActivity.this, "http://plat.example/Api/WareZhiJian.ashx?", params, new DataRequestMethod.Request() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void success(String result) {
                    try {
                        // The response is decrypted directly here rather than through
                        // ProcessCallBackData; the field slay equal to "0" is treated as success.
                        String results = JiaJieMi.dataJiemiMethod(result);
                        JSONObject object = new JSONObject(results);
                        System.out.println(object + "___" + object.getString("slay"));
                        if (object.getString("slay").equals("0")) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

                            Date date = new Date(System.currentTimeMillis());

                            // Reloading from page 1 makes the newly shipped order appear in the
                            // history list.
                            pagenum = 1;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            getHistoryOrderList();
                            setToast("订单发货：恭喜您,操作成功!", "恭喜您,操作成功!", "0");
                        } else {
                            // The order status string passed in by the caller is compared with the
                            // shipped status to pick the message.
                            if (time.equals("已发货")) {
                                setToast("订单发货：该订单已发货！", "抱歉，该订单已发货", "1");
                            } else {
                                setToast("订单发货：订单为不可发货状态！", "抱歉，订单为不可发货状态", "1");
                            }

                        }
                    } catch (Exception e) {
                        System.out.println("Exception" + e.toString());
                        e.printStackTrace();
                    }

                }

                // Network errors for the ship request are ignored silently.
                @Override
                public void error(String exception) {

                }
            });
        }
    }

    /**
     * Mode BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
     * page.
     */
    protected void setListView() {
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);

        iv_nodate = (LinearLayout) findViewById(R.id.iv_nodate);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter holds the same list instance, so clearing or appending to list followed by
        // notifyDataSetChanged is how the view updates.
        adapter = new QualityTestingAdapter3(OutOfStockActivity.this, list);

        lv_pull_to_refresh.setAdapter(adapter);
        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagenum = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getHistoryOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up does not clear: after pages 1 and 2, this requests pageNum 3 and its
                // rows are appended.
                pagenum++;
                getHistoryOrderList();
            }
        });
        // The empty placeholder doubles as a retry button that reloads page 1.
        iv_nodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagenum = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getHistoryOrderList();
            }
        });

    }

    /**
     * Looks up an order by the scanned code and shows its recipient details. An already shipped
     * order gets the green-named backgrounds and a spoken notice. Any other status gets the
     * red-named backgrounds and triggers SetOutOfStock with the same code.
     */
    private void getOrderInfo(String GoodBarcode) {
        String LoginName = sharedPreUtil.getToggleString("userName");
        String LoginPwd = sharedPreUtil.getToggleString("passWord");
        JSONObject map = new JSONObject();
        try {
            map.put("Action", "Get_Order_info");
            map.put("LoginName", LoginName);
            map.put("LoginPwd", LoginPwd);
            map.put("DeliveryNum", GoodBarcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = JiaJieMi.dataJiamiMethod(map);

        if (!NetworkUtils.isNetConnected(OutOfStockActivity.this)) {
            Toast.makeText(OutOfStockActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetAvailable(OutOfStockActivity.this)) {
            Toast.makeText(OutOfStockActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            DataRequestMethod.startRequestPost(OutOfStockActivity.this, "http://plat.example/Api/WareZhiJian.ashx?", params, new DataRequestMethod.Request() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void success(String result) {

                    // The detail area becomes visible as soon as a response arrives, before it is
                    // parsed.
                    top_lin.setVisibility(View.VISIBLE);
                    try {
                        String results = ProcessCallBackData.ProcessData("Get_Order_info", result);
                        if (!results.equals("获取数据失败")) {
                            JSONObject results1 = new JSONObject(results);
                            JSONArray rows = new JSONArray(results1.getString("rows"));
                            // Only the first row is used; an empty rows array throws here and is
                            // caught by the outer catch, leaving the card unchanged.
                            JSONObject object = new JSONObject(rows.get(0).toString());
                            // The status string decides both the background colour and whether a
                            // ship request is sent, so exactly one of the two branches runs per
                            // successful lookup.
                            if (object.getString("OrderStatus").equals("已发货")) {
                                setToast("订单发货：抱歉，该订单已发货！", "抱歉，该订单已发货！", "1");
                                lin_1.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));
                                lin_2.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));
                            } else {
                                lin_1.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));
                                lin_2.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));
                                // The scanned code, not the DeliveryNum from the response,
                                // identifies the order in the ship request.
                                SetOutOfStock(GoodBarcode, object.getString("LinkMan"), object.getString("CellPhone"), object.getString("Province") + object.getString("City") + object.getString("Area") + object.getString("LinkAddress")
                                        , object.getString("DeliveryNum"), object.getString("DeliveryType"), object.getString("ClientRemark"), object.getString("OrderStatus"));
                            }

                            // View updates for the card are posted to the UI thread; object is
                            // captured from the enclosing callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        top.setVisibility(View.VISIBLE);
                                        top_1.setVisibility(View.GONE);
                                        String linkMan = object.getString("LinkMan");
                                        // Shows only the first character; Math.min keeps an empty
                                        // name from throwing, e.g. "" gives "".
                                        name.setText(linkMan.substring(0, Math.min(1, linkMan.length())));
                                        phone.setText(object.getString("CellPhone"));
                                        Province.setText(object.getString("Province"));
                                        City.setText(object.getString("City"));
                                        Area.setText(object.getString("Area"));
                                        LinkAddress.setText(object.getString("LinkAddress"));
                                        remark.setText("备注:" + object.getString("ClientRemark"));
                                        DeliveryType.setText(object.getString("DeliveryNum"));
                                        address1.setText(object.getString("LinkAddress"));
                                        address.setText(object.getString("Province") + object.getString("City") + object.getString("Area"));
                                        // Splits the number into all but its last four characters
                                        // and the last four, e.g. "AB123456" gives "AB12" and
                                        // "3456". If it is shorter than four, e.g. "12", the first
                                        // part is empty and the second is the whole string.
                                        String DeliveryType1s = object.getString("DeliveryNum");
                                        DeliveryType.setText(DeliveryType1s.substring(0, Math.max(0, DeliveryType1s.length() - 4)));
                                        DeliveryType1.setText(DeliveryType1s.substring(Math.max(0, DeliveryType1s.length() - 4)));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String exception) {

                }
            });
        }
    }

    /**
     * Every resume places a new capture fragment and restarts the tick timer with a threshold of
     * 50. It then reloads the history from page 1, so returning to the screen always shows fresh
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Activity  onPause");
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();
        // After onPause both fields are null and this branch runs; right after onCreate they are
        // set and the else branch replaces them.
        if (mTimer2 == null && mTask2 == null) {
            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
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
            mTimer2.schedule(mTask2, 0, 1 * 1000);
        } else {
            // The old timer is cancelled before a new one is made so only one task increments i
            // each second.
            if (mTimer2 != null) {
                mTimer2.cancel();
                mTimer2 = null;
            }
            if (mTask2 != null) {
                mTask2.cancel();
                mTask2 = null;
            }
            // Same task as above: about 50 seconds without a scan triggers a fragment rebuild.
            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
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
            mTimer2.schedule(mTask2, 0, 1 * 1000);
        }

        // Reset, clear and notify before loading so the reloaded page replaces rather than extends
        // the list.
        pagenum = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        getHistoryOrderList();
    }

    /**
     * Shows the banner with msg for 2000 ms and speaks speak unless it is empty. A stutus of "0"
     * selects the green-named background; any other value selects the other one.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setToast(String msg, String speak, String stutus) {

        if (!speak.equals("")) {
            ssp.speak(speak);
        }
        if (stutus.equals("0")) {
            lin_toast.setBackground(getResources().getDrawable(R.drawable.hui_button_touming_green_noborder));
        } else {
            lin_toast.setBackground(getResources().getDrawable(R.drawable.hui_button_touming_noborder));
        }
        lin_toast.setVisibility(View.VISIBLE);
        tv_toast.setText(msg);
        // Each call schedules its own hide. A banner shown at 0 ms and replaced at 1500 ms is
        // still hidden at 2000 ms by the first call's runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lin_toast.setVisibility(View.GONE);
            }
        }, 2000);


    }

    /**
     * Stopping the timer here means no fragment transactions are attempted while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("Activity  onPause");
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTask2 != null) {
            mTask2.cancel();
            mTask2 = null;
        }
    }

    /**
     * Closes the database opened in onCreate and cancels the timer again in case onPause did not
     * run first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Activity  onDestroy");
        db.close();
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTask2 != null) {
            mTask2.cancel();
            mTask2 = null;
        }
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 means the first press always
     * shows it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2000 ms finish the activity. With a first press at 10000 ms, a press
        // at 11500 ms finishes, while one at 12500 ms only shows the hint again and restarts the
        // window. Returning true consumes the key so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
