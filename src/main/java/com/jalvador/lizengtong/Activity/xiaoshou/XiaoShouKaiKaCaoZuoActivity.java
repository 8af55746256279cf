/*
 * Lets a sales user open cards for the client named by the KeyNum extra, either by typing
 * newline-separated card numbers or by scanning QR codes. Picking a card type on the selection
 * screen (request 11) sets BookKeyNum and CardCount and triggers getCardNumber, which fills the
 * start-number field. The batch button then asks the server for a run of numbers and fills the
 * list, and submitting sends the list, joined by commas, in a LockEdit request. The "nowtypes"
 * preference ("1" typed, "2" scanning) is shared state that onResume, the scan callback and the
 * submit result read to pick the layout, whether to rescan, and whether to leave the screen.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJieGuoActivity;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.BaiDuYuYinTools;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.jalvador.lizengtong.erweimasaoma.CaptureFragment;
import com.jalvador.lizengtong.erweimasaoma.CodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售-开卡操作
 */
public class XiaoShouKaiKaCaoZuoActivity extends BaseActivity {

    private View                    view_title;
    private TextView                tv_title_name;
    private LinearLayout            ibt_left;
    private LinearLayout            input;
    private LinearLayout            erweima;
    private TextView                tv_kaxing;//卡型
    private EditText                et_enter_cardnumber;
    private EditText                et_total;//数量
    private EditText                et_en;//开始卡号
    private Button                  bt_open_card;//开卡
    private Button                  bt_card_list;
    private TextView                tv_clear;
    private TextView                tv_card_num;//卡数量
    private LinearLayout            Line_left;
    private LinearLayout            Line_right;
    private LinearLayout            Line_main;
    private TextView                orderCount;
    private TextView                openCount;
    private EditText                remark;

    /**
     * Client key taken from the launching intent; sent as ClientKeyNum in every request and passed
     * on to the card-type picker.
     */
    private String KeyNum;
    /**
     * OrderCounts and OpenCounts are compared to "0.00" in getTitleView, so both extras must be
     * present or equals throws NullPointerException.
     */
    private String OrderCounts;
    private String OpenCounts;
    /**
     * Stays empty until the picker returns a card type; while empty, the batch lookup is refused
     * with a toast.
     */
    private String BookKeyNum    = "";
    private SharedPreUtil           sharedPreUtil;
    private SpeechSynthesizer       ssp;
    /**
     * Available card count for the chosen type, from the picker result; it caps the requested
     * quantity and is parsed with Integer.valueOf, so it must be an integer string.
     */
    private String CardCount;
    /** 扫码界面 */
    private CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_shou_kai_ka_cao_zuo);
        sharedPreUtil = new SharedPreUtil(this);
        // Each fresh creation starts in typed mode, so the onResume that follows shows the input
        // panel and hides the scanner.
        sharedPreUtil.setToggleString("nowtypes", "1");
        //引入百度语音库工具类
        ssp = new BaiDuYuYinTools(this).NewSpeech();
        //上个页面传递过来的数据
        Intent intent = getIntent();
        KeyNum = intent.getStringExtra("KeyNum");//客户号
        OrderCounts = intent.getStringExtra("OrderCount");
        OpenCounts = intent.getStringExtra("OpenCount");

        /** 替换二维码 **/
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera1);
        // analyzeCallback is a field initializer, so it is already assigned by the time onCreate
        // runs.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // 替换扫描界面
        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();


        // getTitleView reads OrderCounts and OpenCounts, so it must run after the extras are read
        // above.
        getTitleView();
        initView();
    }

    private void initView() {

        input = (LinearLayout) findViewById(R.id.input);
        erweima = (LinearLayout) findViewById(R.id.erweima);

        tv_kaxing = (TextView) findViewById(R.id.tv_kaxing);
        tv_kaxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(XiaoShouKaiKaCaoZuoActivity.this, XiaoShouXuanZeKaXingActivity.class);
                intent.putExtra("KeyNum", KeyNum);
                // onActivityResult acts only when both the request code and the result code are
                // 11.
                startActivityForResult(intent, 11);
            }
        });
        et_enter_cardnumber = (EditText) findViewById(R.id.et_enter_cardnumber);
        // Keeps tv_card_num in step with the number of lines in the card list.
        et_enter_cardnumber.addTextChangedListener(new MyTextWatcher());

        et_total = (EditText) findViewById(R.id.et_total);
        et_en = (EditText) findViewById(R.id.et_en);
        bt_open_card = (Button) findViewById(R.id.bt_open_card);
        bt_card_list = (Button) findViewById(R.id.bt_card_list);
        bt_card_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BookKeyNum is set only by the picker result, so this also guarantees CardCount
                // was set with it before getCardList parses it.
                if (BookKeyNum.equals("")) {
                    Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, "请选择正确的卡型", Toast.LENGTH_SHORT).show();
                } else {
                    getCardList();
                }
            }
        });
        bt_open_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardlist = et_enter_cardnumber.getText().toString();
                if (cardlist.equals("")) {
                    Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
                } else {
                    // The server receives a comma-separated list, so "1001\n1002" is sent as
                    // "1001,1002".
                    if (cardlist.contains("\n")) {
                        cardlist = cardlist.replaceAll("\n", ",");
                    }
                    upData(cardlist);
                }

            }
        });
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as mode state: while it reads "扫码开卡" typed mode is
                // active, and a click switches to scan mode, stores "2" and attaches a new scanner
                // fragment.
                if (tv_clear.getText().equals("扫码开卡")) {
                    erweima.setVisibility(View.VISIBLE);
                    input.setVisibility(View.GONE);
                    tv_clear.setText("批量开卡");
                    sharedPreUtil.setToggleString("nowtypes", "2");
                    /** 替换二维码 **/
                    captureFragment = new CaptureFragment();
                    // 为二维码扫描界面设置定制化界面
                    CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera1);
                    captureFragment.setAnalyzeCallback(analyzeCallback);
                    // 替换扫描界面
                    getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();
                } else if (tv_clear.getText().equals("批量开卡")) {
                    // Going back to typed mode only hides the scanner container; the attached
                    // fragment is left in place.
                    erweima.setVisibility(View.GONE);
                    input.setVisibility(View.VISIBLE);
                    tv_clear.setText("扫码开卡");
                    sharedPreUtil.setToggleString("nowtypes", "1");
                }
            }
        });

        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
    }

    /**
     * 用于监听EditText
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts from the whole field rather than s; split drops trailing empty strings, so
            // "1001\n1002\n" counts 2, while an empty field still yields one element and shows 1.
            String cardlist = et_enter_cardnumber.getText().toString();
            String card[] = cardlist.split("\n");
            tv_card_num.setText(String.valueOf(card.length));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, XiaoShouKaiKaActivity is opened as a new activity, just
        // as the title bar's left button does.
        startActivity(new Intent(XiaoShouKaiKaCaoZuoActivity.this, XiaoShouKaiKaActivity.class));
        finish();
    }

    //批量获取卡号
    private void getCardList() {
        // Both the start number and the quantity must be non-empty before any request is built.
        if (et_en.getText().toString().equals("")) {
            Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, "请输入开始卡号", Toast.LENGTH_SHORT).show();
        } else if (et_total.getText().toString().equals("")) {
            Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, "请输入开卡数量", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject j = new JSONObject();
            try {
                j.put("Action", "GetCardNumListByMin");//接口名称
                j.put("LoginName", sharedPreUtil.getToggleString("userName"));//登录名
                j.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));//登录密码
                j.put("pageNum", "-1");
                j.put("ClientKeyNum", KeyNum);//客户端号
                j.put("BookKeyNum", BookKeyNum);//Bookkeynum 卡型  获取可用卡号列表
                j.put("CardNum", et_en.getText().toString());//开始卡号

                // Both values are parsed as integers; if the entered quantity exceeds CardCount,
                // the request is capped, e.g. 50 entered with CardCount 30 shows the toast and
                // sends Num "30".
                if (Integer.valueOf(et_total.getText().toString())>Integer.valueOf(CardCount)){
                    Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, "卡数不足，已选择最大开卡数量", Toast.LENGTH_SHORT).show();
                    j.put("Num", CardCount);
                }else {
                    j.put("Num", et_total.getText().toString());//数量

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataRequestMethod.startRequestPost(XiaoShouKaiKaCaoZuoActivity.this, "http://service.example/api/client.ashx?",
                    JiaJieMi.dataJiamiMethod(j), new DataRequestMethod.Request() {
                        @Override
                        public void success(String resultData) {
                            try {
                                // The response is expected to be a comma-separated list of numbers
                                // unless it equals the failure text; any exception is swallowed
                                // and the field is left as it was.
                                String result = ProcessCallBackData.ProcessData("GetAdvertList", resultData);
                                System.out.println("最小卡号-------" + result);
                                if (!result.equals("获取数据失败")) {
                                    String s[] = result.split(",");
                                    System.out.println("最小卡号-------" + s.toString());
                                    String str = "";
                                    // Re-joins the numbers with newlines, so "1001,1002,1003"
                                    // becomes three lines, matching the format the typed list and
                                    // submit button use.
                                    for (int i = 0; i < s.length; i++) {
                                        if (i==0){
                                            str = s[0];
                                        }else {
                                            str = str + "\n" + s[i];
                                        }
                                    }
                                    System.out.println("最小卡号-------" + str);
                                    et_enter_cardnumber.setText(str);
                                    // setText on the list also fires MyTextWatcher, which computes
                                    // the same count, so this line agrees with it.
                                    tv_card_num.setText(String.valueOf(s.length));
                                }
                            } catch (Exception e) {

                            }


                        }

                        // Request errors are ignored here, so the user gets no feedback when the
                        // lookup fails.
                        @Override
                        public void error(String resultData) {
                        }
                    });

        }
    }


    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("立即开卡");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);

        Line_left = (LinearLayout) findViewById(R.id.Line_left);
        Line_right = (LinearLayout) findViewById(R.id.Line_right);
        openCount = (TextView) findViewById(R.id.openCount);
        orderCount = (TextView) findViewById(R.id.orderCount);
        Line_main = (LinearLayout) findViewById(R.id.Line_main);

        // Four exclusive cases on exact string matches with "0.00": only the order amount set
        // hides Line_left, only the open amount set hides Line_right, both set fill both labels,
        // and both zero hide Line_main. A value written another way, such as "0", counts as
        // non-zero.
        if (OpenCounts.equals("0.00") && !OrderCounts.equals("0.00")) {
            Line_left.setVisibility(View.GONE);
            orderCount.setText(OrderCounts + "元");
        }
        if (!OpenCounts.equals("0.00") && OrderCounts.equals("0.00")) {
            Line_right.setVisibility(View.GONE);
            openCount.setText(OpenCounts + "元");
        }
        if (!OpenCounts.equals("0.00") && !OrderCounts.equals("0.00")) {
            orderCount.setText(OrderCounts + "元");
            openCount.setText(OpenCounts + "元");
        }
        if (OrderCounts.equals("0.00") && OpenCounts.equals("0.00")) {
            Line_main.setVisibility(View.GONE);
        }
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XiaoShouKaiKaCaoZuoActivity.this, XiaoShouKaiKaActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the layout from the stored mode on every resume, including the one right after
        // onCreate.
        if (sharedPreUtil.getToggleString("nowtypes").equals("2")) {
            erweima.setVisibility(View.VISIBLE);
            input.setVisibility(View.GONE);
            tv_clear.setText("批量开卡");
        } else {
            erweima.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
            tv_clear.setText("扫码开卡");
        }
    }

    //开卡
    private void upData(String cardlist) {
        // The remark field is looked up on each submit, and its current text is sent as Remark.
        remark = (EditText) findViewById(R.id.remark);
        JSONObject j = new JSONObject();
        try {
            j.put("Action", "LockEdit");//接口名称
            j.put("LoginName", sharedPreUtil.getToggleString("userName"));//登录名
            j.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));//登录密码
            j.put("LockType", "开卡");
            j.put("CardList", cardlist);
            j.put("ClientKeyNum", KeyNum);//客户端号
            j.put("Remark", remark.getText());//备注
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(XiaoShouKaiKaCaoZuoActivity.this, "http://service.example/api/client.ashx?",
                JiaJieMi.dataJiamiMethod(j), new DataRequestMethod.Request() {
                    @Override
                    public void success(String resultData) {
                        // The response is decoded with JiaJieMi.dataJiemiMethod before parsing;
                        // "slay" equal to "0" means success, and "rs" carries the message shown
                        // either way.
                        String result = JiaJieMi.dataJiemiMethod(resultData);
                        System.out.println("result--------" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String slay = json.getString("slay");//成功返回0
                            if (slay.equals("0")) {
                                Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, json.getString("rs"), Toast.LENGTH_SHORT).show();
                                ssp.speak("开卡成功");
                                // Only typed mode moves on to KaiKaJieGuoActivity with rs2.keynum
                                // and Type "2" and closes this screen; scan mode stays so the next
                                // scan can follow.
                                if (sharedPreUtil.getToggleString("nowtypes").equals("1")) {
                                    JSONObject json2 = json.getJSONObject("rs2");
                                    Intent intent = new Intent();
                                    intent.setClass(XiaoShouKaiKaCaoZuoActivity.this, KaiKaJieGuoActivity.class);
                                    intent.putExtra("keynum", json2.getString("keynum"));
                                    intent.putExtra("Type", "2");
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                ssp.speak("开卡失败");
                                Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, json.getString("rs"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error(String resultData) {
                    }
                });
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 11, data is expected to be non-null and to carry BookName, BookKeyNum
        // and CardCount.
        if (requestCode == 11 && resultCode == 11) {
            tv_kaxing.setText(data.getStringExtra("BookName"));
            BookKeyNum = data.getStringExtra("BookKeyNum");
            CardCount = data.getStringExtra("CardCount");
            System.out.println("返回的BookKeyNum---" + BookKeyNum);
            // Once a type is chosen, the lowest available card number is fetched to prefill the
            // start field.
            getCardNumber();
        }
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            System.out.println("result--------" + result);
            try {
                String arr[];
                String query;
                if (result.contains("?cardnumber=")) {
                    arr = result.split("\\?");
                    System.out.println("A--------" + arr[0]);
                    query = arr[1];
                    arr = query.split("=");
                    upData(arr[1]);
                } else if (result.contains("?k=")) {
                    arr = result.split("[/ : =]");
                    System.out.print(arr[1] + "-------" + arr[2] + "------" + arr[3] + "---" + arr[5]);
                    System.out.println("A--------" + arr[3]);
                    upData(arr[5]);
                }
            } catch (Exception e) {

            }


            // Each successful decode in scan mode schedules a fresh scanner fragment after 2000
            // ms. commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
            // if the delay ends after the activity's state was saved.
            if (sharedPreUtil.getToggleString("nowtypes").equals("2")) {
                // 2秒后重新开启扫描
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /** 替换二维码 **/
                        captureFragment = new CaptureFragment();
                        // 为二维码扫描界面设置定制化界面
                        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera1);
                        captureFragment.setAnalyzeCallback(analyzeCallback);
                        // 替换扫描界面
                        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commitAllowingStateLoss();
                    }
                }, 2000);

            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A decode failure only shows a toast; no rescan is scheduled here.
            Toast.makeText(XiaoShouKaiKaCaoZuoActivity.this, "开卡失败", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Asks the server for the lowest card number of the chosen type and puts the first row's
     * CardNum into the start field. An empty rows array throws inside the try and is swallowed,
     * leaving the field unchanged.
     */
    private void getCardNumber() {
        JSONObject j = new JSONObject();
        try {
            j.put("Action", "GetMinCardNumByBook");//接口名称
            j.put("LoginName", sharedPreUtil.getToggleString("userName"));//登录名
            j.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));//登录密码
            j.put("pageNum", "-1");
            j.put("ClientKeyNum", KeyNum);//客户端号
            j.put("BookKeyNum", BookKeyNum);
            System.out.println("销售获取最小卡号---" + BookKeyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(XiaoShouKaiKaCaoZuoActivity.this, "http://service.example/api/client.ashx?",
                JiaJieMi.dataJiamiMethod(j), new DataRequestMethod.Request() {
                    @Override
                    public void success(String resultData) {
                        try {
                            // The same failure text check as in getCardList guards the parse; the
                            // payload must be a JSON object with a "rows" array.
                            String result = ProcessCallBackData.ProcessData("GetAdvertList", resultData);
                            if (!result.equals("获取数据失败")) {
                                JSONObject jsons = new JSONObject(result);
                                JSONArray jsonRows = jsons.getJSONArray("rows");
                                JSONObject json = jsonRows.getJSONObject(0);
                                et_en.setText(json.getString("CardNum"));
                            }
                        } catch (Exception e) {

                        }
                    }
                    // As with the other requests, errors are dropped without a message.
                    @Override
                    public void error(String resultData) {
                    }
                });
    }
}
