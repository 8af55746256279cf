/*
 * Runs a barcode-scanning quality-check screen. A camera fragment passes each decoded code to
 * SelectOnOffLine, which either ticks off one unit of the loaded order or, when the code is not a
 * known product barcode, treats it as a waybill number and loads that order through getOrderInfo.
 * The product barcode table (goodLists) is fetched on every onResume, the current order's units
 * live in list, and the units ticked since loading accumulate in updatelist. QualityTestingOrder
 * submits an order three seconds after its last unit is ticked, or at once when a different
 * waybill is scanned while an uninspected order is loaded. Results appear in a timed banner and
 * are spoken aloud, and a one-second timer rebuilds the camera fragment after 50 idle ticks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jalvador.lizengtong.Adapter.QualityTestingAdapter;
import com.jalvador.lizengtong.Data.GoodList;
import com.jalvador.lizengtong.Data.GoodinfoList;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityTestingActivity extends BaseActivity {
    private TextView exit, submit;
    private LinearLayout lin_toast;
    private TextView tv_toast;

    private PullToRefreshListView lv_pull_to_refresh;
    SQLiteDatabase db;
    /**
     * Product barcode table from Get_Good_list, which SelectOnOffLine uses to decide between
     * product and waybill. It is empty until the first fetch succeeds, and until then every scan
     * goes to getOrderInfo.
     */
    List<GoodList> goodLists = new ArrayList<GoodList>();
    /**
     * Holds one entry per unit of the loaded order, so a line with Quantity 3 becomes three
     * entries. The adapter holds this same instance, so it must be changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<GoodinfoList> list = new ArrayList<GoodinfoList>();
    /**
     * Units ticked since the current order was loaded, in scan order. QualityTestingOrder merges
     * them by KeyNum into the submitted counts, and the delayed reload in getOrderInfo clears
     * them.
     */
    private List<GoodinfoList> updatelist = new ArrayList<GoodinfoList>();

    /**
     * Waybill number of the loaded order. An empty value means no order is loaded or the last one
     * was submitted successfully. getOrderInfo compares it with a new scan to decide whether to
     * submit the previous order first.
     */
    private String orderId = "";
    private String orderId1 = "";

    private QualityTestingAdapter adapter;
    /**
     * Counts timer ticks since the camera fragment was last rebuilt. The onResume timer advances
     * it and each scan resets it to 0, so a fresh fragment appears only after 50 ticks without a
     * scan.
     */
    private int i = 0;
    private SpeechSynthesizer ssp;
    private SharedPreUtil sharedPreUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality);
        // setToast reads every result aloud with this synthesizer, so it must exist before any
        // scan result arrives.
        ssp = new BaiDuYuYinTools(this).NewSpeech();
        sharedPreUtil = new SharedPreUtil(this);

        exit = (TextView) this.findViewById(R.id.exit);
        submit = (TextView) this.findViewById(R.id.submit);
        lookhistory = (LinearLayout) findViewById(R.id.lookhistory);

        // 退出登录，返回登录界面
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored password, which every request on this screen reads alongside
                // the user name. The screen then opens login and closes itself.
                sharedPreUtil.Delete("passWord");
                startActivity(new Intent(QualityTestingActivity.this,
                        LoginActivity.class));
                finish();
            }
        });
        //查看质检历史记录
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QualityTestingActivity.this,
                        QualityHistoryActivity.class));
            }
        });
        // Must run before any scan result arrives, because SelectOnOffLine, getOrderInfo and
        // setToast write to these views.
        initView();
        setListView();
    }

    //初始化控件
    private TextView name, number, phone, Province, City, Area, LinkAddress, DeliveryType, DeliveryType1, remark;
    /**
     * buttom and buttom1 swap visibility: buttom shows while an order is loaded and buttom1 after
     * a submission reply arrives.
     */
    private LinearLayout buttom, lookhistory, buttom1;
    private LinearLayout lin_1, lin_2;

    private ImageView lookhistory_ima;

    private void initView() {
        name = (TextView) this.findViewById(R.id.name);
        number = (TextView) this.findViewById(R.id.number);
        phone = (TextView) this.findViewById(R.id.phone);
        Province = (TextView) this.findViewById(R.id.Province);
        City = (TextView) this.findViewById(R.id.City);
        Area = (TextView) this.findViewById(R.id.Area);
        LinkAddress = (TextView) this.findViewById(R.id.LinkAddress);
        DeliveryType = (TextView) this.findViewById(R.id.DeliveryType);
        DeliveryType1 = (TextView) this.findViewById(R.id.DeliveryType1);
        remark = (TextView) this.findViewById(R.id.remark);
        buttom = (LinearLayout) this.findViewById(R.id.buttom);
        buttom1 = (LinearLayout) this.findViewById(R.id.buttom1);
        lin_1 = (LinearLayout) this.findViewById(R.id.lin_1);
        lin_2 = (LinearLayout) this.findViewById(R.id.lin_2);
        lin_toast = (LinearLayout) this.findViewById(R.id.lin_toast);
        tv_toast = (TextView) this.findViewById(R.id.tv_toast);

        lookhistory_ima = (ImageView) this.findViewById(R.id.lookhistory_ima);
    }

    // ListVoew设置刷新状态，适配器。
    protected void setListView() {
        lv_pull_to_refresh = (PullToRefreshListView) this
                .findViewById(R.id.lv_pull_to_refresh);
        // Pull gestures are disabled. The listener below only runs a FinishRefresh task on the
        // list and requests no data.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.DISABLED);

        // The adapter is given the same list instance that scanning and order loading mutate.
        adapter = new QualityTestingAdapter(this, list);
        lv_pull_to_refresh.setAdapter(adapter);

        lv_pull_to_refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        FinishRefresh task = new FinishRefresh(
                                lv_pull_to_refresh);
                        task.execute();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        FinishRefresh task = new FinishRefresh(
                                lv_pull_to_refresh);
                        task.execute();
                    }
                });
    }

    /**
     * Fetches the product barcode table. The request is a JSON object holding the action and the
     * stored credentials, which JiaJieMi.dataJiamiMethod turns into form parameters. The network
     * is checked twice, first for a connection and then for availability. Either failure only
     * shows a toast and leaves goodLists as it was.
     */
    private void getGoodList() {
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "Get_Good_list");
            jsonObject.put("LoginName", userName);
            jsonObject.put("LoginPwd", passWord);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> params = JiaJieMi.dataJiamiMethod(jsonObject);
        if (!NetworkUtils.isNetConnected(QualityTestingActivity.this)) {
            Toast.makeText(QualityTestingActivity.this, "您的网络未连接",
                    Toast.LENGTH_SHORT).show();
        } else {
            //使用网络小工具判断网络是否连接、网络是否可用
            if (!NetworkUtils.isNetAvailable(QualityTestingActivity.this)) {
                Toast.makeText(QualityTestingActivity.this, "您的网络不可用",
                        Toast.LENGTH_SHORT).show();
            } else {
                DataRequestMethod.startRequestPost(QualityTestingActivity.this,
                        "http://plat.example/Api/WareZhiJian.ashx?", params,
                        new DataRequestMethod.Request() {
                            @Override
                            public void success(String json) {
                                try {
                                    // ProcessData returns either the payload text or the literal
                                    // string 获取数据失败, which is the value the branch below compares
                                    // against.
                                    String values = ProcessCallBackData
                                            .ProcessData(
                                                    "Get_Good_list", json);
                                    System.out.println("获取数据失败" + values);
                                    if (!values.equals("获取数据失败")) {
                                        JSONObject obj = new JSONObject(values);
                                        JSONArray orders = new JSONArray(
                                                obj.getString("rows"));
                                        // The table is cleared only after the payload and its rows
                                        // array have parsed, so a bad reply keeps the previous
                                        // table. A JSON error inside the loop leaves it partly
                                        // filled, because the catch only logs.
                                        goodLists.clear();
                                        for (int i = 0; i < orders
                                                .length(); i++) {
                                            JSONObject order = new JSONObject(
                                                    orders.get(i).toString());
                                            GoodList good = new GoodList();
                                            good.setKeyNum(order
                                                    .getString("KeyNum"));
                                            good.setGoodNum(order
                                                    .getString("GoodNum"));
                                            good.setGoodName(order
                                                    .getString("GoodName"));
                                            good.setGoodBarcode(order
                                                    .getString("GoodBarcode"));
                                            goodLists.add(good);
                                        }
                                    } else {
                                        Toast.makeText(
                                                QualityTestingActivity.this,
                                                values, Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Request errors are ignored, and the screen keeps whatever table it
                            // already had.
                            @Override
                            public void error(String error) {

                            }
                        });
            }
        }
    }

    /**
     * Routes one scanned code. If the code equals a product barcode in goodLists, the first
     * unticked unit with that barcode in list is ticked and stamped with the next scanCount. The
     * list is then resorted, the counter updated, and a submit scheduled once every unit is
     * ticked. Any other code is treated as a waybill number and passed to getOrderInfo. A known
     * product barcode that is absent from the loaded order ticks nothing and returns without a
     * message.
     */
    private void SelectOnOffLine(String GoodBarcode) {
        int index = 0;
        int scanned = scanCount; // 本次扫码前已扫的件数
        while (index < goodLists.size()) {
            if (goodLists.get(index).getGoodBarcode().equals(GoodBarcode)) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getGoodBarcode().equals(GoodBarcode)) {
                        // Only the first unticked matching unit is taken. Scanning the same
                        // barcode twice therefore ticks two units when the order contains two.
                        if (list.get(j).isIschecked() == false) { //判断是否质检
                            scanCount++;
                            updatelist.add(list.get(j));
                            list.get(j).setIschecked(true);
                            // sort records scan order, and unscanned units keep the 0 set by
                            // getOrderInfo. scanCount is never reset, so the values keep rising
                            // across orders, but they are only compared with each other.
                            list.get(j).setSort(scanCount);
                            if (j != list.size()) {
                                setToast("商品扫描：成功", "扫描成功", "0");
                                break;
                            }
                        } else {
                            // This branch runs only for matching entries that are already ticked.
                            // The failure message is therefore spoken only when the last entry of
                            // list has this barcode and is itself ticked.
                            if (j == list.size() - 1) {
                                setToast("商品扫描：失败，订单中该商品已质检完毕！", "失败，订单中该商品已质检完毕！", "1");
                            }
                        }
                        if (j == list.size()) {
                            setToast("商品扫描：失败，订单中不存在该商品！", "失败，订单中不存在该商品！", "1");
                            break;
                        }
                    }
                }
                // Sorting ascending by sort puts unscanned units (sort 0) first and scanned ones
                // after them in scan order; for example, sorts 0,2,0,1 become 0,0,1,2.
                // Collections.sort is stable, so units with equal sort keep their relative order.
                Collections.sort(list, new Comparator<GoodinfoList>() {
                    @Override
                    public int compare(GoodinfoList arg0, GoodinfoList arg1) {
                        int hits0 = arg0.getSort();
                        int hits1 = arg1.getSort();
                        int i = hits0 - hits1;
                        if (i > 0) {
                            return 1;
                        } else if (i < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Progress is recounted from the flags instead of taken from scanCount. Units of
                // an order loaded as already inspected, and units ticked by the fallback in
                // getOrderInfo, are ticked without a scanCount stamp.
                int nummber = 0;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).isIschecked() == true) {
                        nummber++;
                    }
                }
                number.setText(nummber + "/" + list.size());
                adapter.notifyDataSetChanged();
                // 本次扫码扫齐了订单才提交；其间扫了别的运单时，该单已随之提交
                if (nummber == list.size() && scanCount > scanned) {
                    final String orderid = OrderNum;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Submits only if the same order is still loaded after 3 s. If another
                            // waybill was scanned in between, getOrderInfo has already handled
                            // this order and replaced OrderNum, and a successful submit clears
                            // OrderNum. In both cases this check stops the delayed task from
                            // sending it again.
                            if (OrderNum.equals(orderid)) {
                                QualityTestingOrder(orderid);
                            }
                        }
                    }, 3000);
                }
                return;
            }
            index++;
        }
        // 不是商品条码时（商品条码表还没取到时也一样），按运单号查询订单
        getOrderInfo(GoodBarcode);
    }


    // 通过订单的运单号，获取订单内的所有商品。
    private String OrderStatuss = "";
    /**
     * KeyNum of the loaded order, sent as orderKeyNum on submit. OrderStatuss above is set to 已质检
     * when the loaded order was already inspected, weighed or shipped, and to empty otherwise.
     */
    private String OrderNum = "";

    /**
     * Looks up an order by waybill number with Get_Order_info. On a failure reply the code is
     * tried once more as a product barcode against the loaded list. On success the previous order
     * may be submitted and the new order becomes current at once, while its units and header are
     * filled in after a one-second delay.
     */
    private void getOrderInfo(final String GoodBarcode) {
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "Get_Order_info");
            jsonObject.put("LoginName", userName);
            jsonObject.put("LoginPwd", passWord);
            jsonObject.put("DeliveryNum", GoodBarcode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = JiaJieMi.dataJiamiMethod(jsonObject);
        if (!NetworkUtils.isNetConnected(QualityTestingActivity.this)) {
            Toast.makeText(QualityTestingActivity.this, "您的网络未连接",
                    Toast.LENGTH_SHORT).show();
        } else {
            //使用网络小工具判断网络是否连接、网络是否可用
            if (!NetworkUtils.isNetAvailable(QualityTestingActivity.this)) {
                Toast.makeText(QualityTestingActivity.this, "您的网络不可用",
                        Toast.LENGTH_SHORT).show();
            } else {
                DataRequestMethod.startRequestPost(QualityTestingActivity.this,
                        "http://plat.example/Api/WareZhiJian.ashx?", params,
                        new DataRequestMethod.Request() {
                            @Override
                            public void success(String json) {
                                try {
                                    String values = ProcessCallBackData
                                            .ProcessData(
                                                    "Get_Order_info", json);
                                    System.out.println("@#@#@#@#@#" + values);
                                    // This fallback runs when no order matches. It ticks the first
                                    // unticked matching unit and queues it for submission. Unlike
                                    // SelectOnOffLine, it sets no sort stamp, does not update the
                                    // counter text and schedules no submit.
                                    if (values.equals("获取数据失败")) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getGoodBarcode()
                                                    .equals(GoodBarcode)) {
                                                if (list.get(i).isIschecked() == false) {
                                                    updatelist.add(list.get(i));//添加到扫描集合中
                                                    list.get(i).setIschecked(true);
                                                    break;
                                                }
                                            } else {
                                                // The not-found message fires when the loop reaches
                                                // the last entry without breaking out and that
                                                // entry's barcode differs. With an empty list the
                                                // loop body never runs, so nothing is said.
                                                if ((list.size() - 1) == i) {
                                                    setToast("商品扫描：失败，订单中不存在该商品！",
                                                            "失败，订单中不存在该商品！", "1");
                                                }
                                            }
                                        }
                                        //刷新页面
                                        adapter.notifyDataSetChanged();

                                        System.out.println("updatelist" + updatelist.size());
                                    } else {
                                        final JSONObject order = new JSONObject(
                                                values);
                                        JSONArray Columns = new JSONArray(
                                                order.getString("rows"));
                                        // Only the first element of rows is used. An empty rows
                                        // array throws here, and the outer catch drops the scan.
                                        JSONObject obj = new JSONObject(
                                                Columns.get(0).toString());

                                        // Handles switching orders. When a different waybill was
                                        // loaded before and it was not already inspected, it is
                                        // submitted now. This has to happen before the delayed
                                        // reload below clears updatelist, and QualityTestingOrder
                                        // builds its payload from updatelist before it returns.
                                        if (orderId.equals(GoodBarcode) || orderId.equals("")) {

                                        } else {
                                            if (OrderStatuss.equals("已质检")) {

                                            } else {
                                                QualityTestingOrder(OrderNum);
                                            }
                                        }
                                        // These two fields change immediately, while the unit list
                                        // is swapped a second later. During that second list still
                                        // holds the previous order's units, but OrderNum already
                                        // names the new order.
                                        OrderNum = obj.getString("KeyNum");
                                        orderId = GoodBarcode;
                                        final JSONObject orderJson = obj;

                                        // After one second, the previous order's units and both
                                        // queues are discarded and rebuilt from sonlist.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    list.clear();
                                                    updatelist.clear();
                                                    updatelist1.clear();
                                                    JSONArray orders = new JSONArray(
                                                            orderJson
                                                                    .getString("sonlist"));
                                                    for (int i = 0; i < orders
                                                            .length(); i++) {
                                                        JSONObject order1 = new JSONObject(
                                                                orders.get(i)
                                                                        .toString());
                                                        // Each order line expands to Quantity entries with
                                                        // quantity 1 each, so every scan ticks exactly one
                                                        // row. For example, Quantity 2 for one KeyNum yields
                                                        // two rows sharing that KeyNum, and
                                                        // QualityTestingOrder later merges them back into
                                                        // Number 2.
                                                        int Number = Integer.valueOf(order1.getString("Quantity"));
                                                        for (int s = 0; s < Number; s++) {
                                                            GoodinfoList good = new GoodinfoList();
                                                            good.setGoodName(order1.getString("GoodName"));//商品名称
                                                            good.setGoodNum(order1.getString("GoodNum"));
                                                            good.setQuantity("1");//商品购买数量
                                                            good.setGoodBarcode(order1.getString("GoodBarcode"));//商品条形码
                                                            // Orders already inspected, weighed or shipped load
                                                            // with every unit ticked. The counter then reads
                                                            // n/n, and no scan can tick anything further.
                                                            if (orderJson
                                                                    .getString("OrderStatus")
                                                                    .equals("已质检")
                                                                    || orderJson
                                                                    .getString("OrderStatus")
                                                                    .equals("已称重")
                                                                    || orderJson
                                                                    .getString("OrderStatus")
                                                                    .equals("已发货")) {
                                                                good.setIschecked(true);//订单已质检
                                                            } else {
                                                                good.setIschecked(false);//订单未质检
                                                            }
                                                            good.setQuantity1(1);
                                                            // A sort of 0 keeps unscanned units ahead of scanned
                                                            // ones when SelectOnOffLine sorts the list.
                                                            good.setSort(0);
                                                            good.setKeyNum(order1.getString("KeyNum"));
                                                            list.add(good);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // OrderStatuss is assigned only inside this delayed
                                                // block. A waybill scanned within that second is
                                                // therefore compared against the previous order's
                                                // status in the switching check above.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                                    public void run() {
                                                        try {
                                                            buttom.setVisibility(View.VISIBLE);
                                                            buttom1.setVisibility(View.GONE);
                                                            String linkMan = orderJson.getString("LinkMan");
                                                            // Only the first character of the contact name is
                                                            // shown. An empty name gives an empty string rather
                                                            // than an exception.
                                                            name.setText(linkMan.substring(0, Math.min(1, linkMan.length())));
                                                            phone.setText(orderJson
                                                                    .getString("CellPhone"));
                                                            Province.setText(orderJson
                                                                    .getString("Province"));
                                                            City.setText(orderJson
                                                                    .getString("City"));
                                                            Area.setText(orderJson
                                                                    .getString("Area"));
                                                            LinkAddress.setText(orderJson
                                                                    .getString("LinkAddress"));
                                                            remark.setText("备注:"
                                                                    + orderJson.getString("ClientRemark"));

                                                            String s = orderJson.getString("DeliveryNum");
                                                            // The waybill number is split across two views: all
                                                            // but the last four characters go here and the last
                                                            // four go to DeliveryType1 below. A 12-character
                                                            // number gives 8 plus 4. A 3-character number gives
                                                            // an empty string here and all 3 characters below.
                                                            DeliveryType.setText(s.substring(0, Math.max(0, s.length()-4)));

                                                            if (!orderJson
                                                                    .getString("OrderStatus").equals(
                                                                            "已质检")
                                                                    && !orderJson
                                                                    .getString("OrderStatus")
                                                                    .equals("已称重")
                                                                    && !orderJson
                                                                    .getString("OrderStatus")
                                                                    .equals("已发货")) {
                                                                OrderStatuss = "";
                                                                // Shows the plain unit count. SelectOnOffLine
                                                                // switches the counter to the ticked/total form on
                                                                // the first product scan.
                                                                number.setText(String.valueOf(list.size()));
                                                                lin_1.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));
                                                                lin_2.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));
                                                                lookhistory.setBackground(getResources().getDrawable(R.drawable.hui_button_red_1));
                                                                lookhistory_ima.setBackground(getResources().getDrawable(R.drawable.icon_weizhijian));
                                                                setToast("商品状态：未质检", "订单商品未质检，请开始质检商品信息！", "0");
                                                            } else {
                                                                // Marks the order as already inspected, so switching
                                                                // to another waybill does not submit it.
                                                                OrderStatuss = "已质检";
                                                                number
                                                                        .setText(String
                                                                                .valueOf(list
                                                                                        .size()
                                                                                        + "/"
                                                                                        + list
                                                                                        .size()));
                                                                lin_1.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));
                                                                lin_2.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));
                                                                lookhistory.setBackground(getResources().getDrawable(R.drawable.hui_button_green_1));
                                                                lookhistory_ima.setBackground(getResources().getDrawable(R.drawable.icon_yizhijian));
                                                                setToast("商品状态：已质检", "抱歉，订单商品已经质检！", "1");
                                                            }


                                                            String s1 = orderJson.getString("DeliveryNum");
                                                            DeliveryType1.setText(s1.substring(Math.max(0, s1.length()-4)));

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Refreshes the list with the units rebuilt above.
                                                // The header update posted just before may run after
                                                // this line.
                                                adapter.notifyDataSetChanged();
                                            }
                                        }, 1000);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void error(String error) {

                            }
                        });
            }
        }
    }

    // 商品质检接口
    private List<GoodinfoList> updatelist1 = new ArrayList<GoodinfoList>();
    private int scanCount = 0;

    /**
     * Submits the units ticked since the order was loaded, as Set_Order_ZhiJian for order orderid.
     * updatelist is merged into updatelist1 with one entry per KeyNum carrying a count. That list
     * is serialised as a JSON array string in SonKeyNumList and posted with the stored
     * credentials. With nothing ticked, the list is sent as an empty array.
     */
    private void QualityTestingOrder(final String orderid) {
        JSONArray jsonstring = new JSONArray();
        JSONObject jsonObject3 = null;
        System.out.println("updatelist.size()" + updatelist.size());
        // 按KeyNum合并已扫描商品的数量（每次从头合并，再次提交时数量不翻倍）
        updatelist1.clear();
        for (int i = 0; i < updatelist.size(); i++) {
            int j = 0;
            // Every queued unit is reset to 1 before merging because updatelist1 reuses the first
            // unit of each KeyNum as its counter. Without the reset, a second call would start
            // from the old total. Example: units k1, k1, k2 give [{k1,2},{k2,1}] on every call.
            updatelist.get(i).setQuantity1(1);
            if (updatelist1.size() > 0) {
                for (j = 0; j < updatelist1.size(); j++) {
                    if (updatelist.get(i).getKeyNum().equals(updatelist1.get(j).getKeyNum())) {
                        updatelist1.get(j).setQuantity1(updatelist1.get(j)
                                .getQuantity1() + 1);
                        break;
                    }
                }
                // j equal to the size means the inner loop found no entry with this KeyNum, so
                // this unit starts a new one.
                if (j == updatelist1.size()) {
                    updatelist1.add(updatelist.get(i));
                }
            } else {
                updatelist1.add(updatelist.get(i));
            }


        }
        for (int i = 0; i < updatelist1.size(); i++) {
            try {
                jsonObject3 = new JSONObject();
                jsonObject3.put("KeyNum", updatelist1.get(i).getKeyNum());
                // Number is the merged count, for example 2 for two scanned units of the same
                // order line.
                jsonObject3.put("Number", updatelist1.get(i).getQuantity1());
                jsonstring.put(jsonObject3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String userName = sharedPreUtil.getToggleString("userName");
        String passWord = sharedPreUtil.getToggleString("passWord");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "Set_Order_ZhiJian");
            jsonObject.put("LoginName", userName);
            jsonObject.put("LoginPwd", passWord);
            jsonObject.put("orderKeyNum", orderid);
            jsonObject.put("SonKeyNumList", jsonstring.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("@@@@" + jsonstring.toString());
        Map<String, String> params = JiaJieMi.dataJiamiMethod(jsonObject);
        if (!NetworkUtils.isNetConnected(QualityTestingActivity.this)) {
            Toast.makeText(QualityTestingActivity.this, "您的网络未连接",
                    Toast.LENGTH_SHORT).show();
        } else {
            //使用网络小工具判断网络是否连接、网络是否可用
            if (!NetworkUtils.isNetAvailable(QualityTestingActivity.this)) {
                Toast.makeText(QualityTestingActivity.this, "您的网络不可用",
                        Toast.LENGTH_SHORT).show();
            } else {
                DataRequestMethod.startRequestPost(QualityTestingActivity.this,
                        "http://plat.example/Api/WareZhiJian.ashx?", params,
                        new DataRequestMethod.Request() {
                            @Override
                            public void success(String json) {
                                // This result is discarded; the message shown to the user comes
                                // from ProcessData1 below.
                                ProcessCallBackData
                                        .ProcessData(
                                                "Set_Order_ZhiJian", json);
                                String returnMessage = ProcessCallBackData.ProcessData1(
                                        "Set_Order_ZhiJian", json);

                                // Clears the current order only if it is still the one just
                                // submitted. A submit of the previous order, triggered by
                                // switching waybills, therefore leaves the new order intact.
                                // Clearing orderId also stops the next waybill scan from
                                // submitting this order again.
                                if (OrderNum.equals(orderid)) {
                                    OrderNum = "";
                                    orderId = "";
                                }
                                // Status 0 is passed whatever returnMessage says, so any reply
                                // that reaches success shows a green banner. The same text is also
                                // shown as a system toast.
                                setToast("订单质检：" + returnMessage, returnMessage, "0");
                                Toast.makeText(QualityTestingActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
                                buttom1.setVisibility(View.VISIBLE);
                                buttom.setVisibility(View.GONE);

                            }

                            @Override
                            public void error(String error) {
                                // Request errors turn the banner red and speak the error text.
                                // OrderNum and orderId stay set, so scanning another waybill
                                // submits this order again unless it was loaded as already
                                // inspected.
                                setToast("订单质检:失败", error, "1");

                            }
                        });
            }
        }
    }

    // 扫码接口
    private CaptureFragment captureFragment;
    /**
     * Receives each decoded code from the camera fragment. After the code is handled, the fragment
     * is replaced by a new one two seconds later and the idle counter is reset.
     * commitAllowingStateLoss lets that replacement go through even if the activity state was
     * saved in the meantime.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            System.out.println("result--------" + result);
            // Handled before the restart is scheduled. Any network replies it triggers arrive
            // later through their callbacks.
            SelectOnOffLine(result);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    i = 0;
                    captureFragment = new CaptureFragment();
                    CodeUtils.setFragmentArgs(captureFragment,
                            R.layout.my_camera2);
                    captureFragment.setAnalyzeCallback(analyzeCallback);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.erweima, captureFragment).commitAllowingStateLoss();
                }
            }, 2000);
        }

        @Override
        public void onAnalyzeFailed() {
            // Decode failures only show a toast; no fragment restart is scheduled here, so the
            // idle timer's rebuild covers that case.
            Toast.makeText(QualityTestingActivity.this, "未查询到相应订单或商品！",
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Activity  onPause");
        // 重新加载扫码界面
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment,
                R.layout.my_camera2);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getFragmentManager().beginTransaction()
                .replace(R.id.erweima, captureFragment).commit();


        /**
         * 每秒计数一次，计满50次后重新加载扫码界面
         */
        if (mTimer2 == null && mTask2 == null) {
            mTimer2 = new Timer();
            mTask2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            i = i + 1;
                            // At 50 ticks, roughly 50 seconds without a scan, the camera fragment
                            // is rebuilt and the count starts over.
                            if (i == 50) {
                                i = 0;
                                captureFragment = new CaptureFragment();
                                CodeUtils.setFragmentArgs(captureFragment,
                                        R.layout.my_camera2);
                                captureFragment.setAnalyzeCallback(analyzeCallback);
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.erweima, captureFragment).commit();
                            }
                        }
                    });

                }
            };
            mTimer2.schedule(mTask2, 0, 1000);
        } else {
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
                        public void run() {
                            i = i + 1;
                            if (i == 50) {
                                i = 0;
                                captureFragment = new CaptureFragment();
                                CodeUtils.setFragmentArgs(captureFragment,
                                        R.layout.my_camera2);
                                captureFragment.setAnalyzeCallback(analyzeCallback);
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.erweima, captureFragment).commit();
                            }
                        }
                    });
                }
            };
            mTimer2.schedule(mTask2, 0, 1000);
        }
        // Refetched on every resume, so returning from the history screen also refreshes the
        // product table.
        getGoodList();
    }

    private TimerTask mTask1;
    private Timer mTimer1;
    private TimerTask mTask2;
    private Timer mTimer2;

    /**
     * Shows msg in the banner for two seconds and speaks speak when it is non-empty. Status "0"
     * selects the green background, and any other value selects the other one. Each call schedules
     * its own hide, so a banner shown less than two seconds after another disappears when the
     * earlier timer fires.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setToast(String msg, String speak, String status) {
        if (!speak.equals("")) {
            ssp.speak(speak);
        }
        if (status.equals("0")) {
            lin_toast.setBackground(getResources().getDrawable(R.drawable.hui_button_touming_green_noborder));
        } else {
            lin_toast.setBackground(getResources().getDrawable(R.drawable.hui_button_touming_noborder));
        }
        lin_toast.setVisibility(View.VISIBLE);
        tv_toast.setText(msg);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lin_toast.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        // Stops the idle timer so it does not rebuild the fragment while the screen is hidden.
        // onResume starts a new one.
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
     * 返回键
     */
    private long exitTime = 0;

    /**
     * Back must be pressed twice within two seconds to close the screen. The first press only
     * shows a hint and records the time in exitTime. Returning true consumes the key, so the
     * default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Activity  onDestroy");
        // Repeats the cancellation from onPause; the null checks make it a no-op when onPause
        // already cleared both fields.
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTask2 != null) {
            mTask2.cancel();
            mTask2 = null;
        }

    }
}
