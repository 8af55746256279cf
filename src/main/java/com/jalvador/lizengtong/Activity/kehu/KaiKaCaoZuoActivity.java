/*
 * Runs the card-opening screen. The user picks a card type, the server returns the lowest free
 * card number, and a batch of card numbers is fetched and listed one per line. The list is then
 * submitted as one comma-separated "LockEdit" request. In scan mode, a QR code is decoded instead
 * and its card number is submitted at once. The shared-preference key "nowtype" holds the mode
 * ("1" typed batch, "2" scanning) and decides which panel onResume shows and whether a successful
 * submit leaves the screen. BookKeyNum and CardCount are set when the type picker returns, and the
 * query button reads them. Every request is a JSONObject passed through JiaJieMi.dataJiamiMethod
 * and posted with DataRequestMethod.startRequestPost.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechSynthesizer;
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
 * 开卡操作
 */
public class KaiKaCaoZuoActivity extends BaseActivity {

    private TextView tv_title_name;
    private View view_title;//标题
    private LinearLayout ibt_left;//返回

    private EditText et_enter_cardnumber;//输入卡号
    private LinearLayout input;//输入卡号模块
    private LinearLayout erweima;//扫描卡号模块
    private TextView tv_kaxing;//卡型tv
    private TextView tv_clear;//模块切换tv
    private EditText et_total;//输入数量
    private EditText et_start;//开始卡号
    private EditText et_en;//开始卡号
    private Button bt_open_card;//开卡按钮
    private Button bt_card_list;//查询按钮

    /**
     * Shows CreditsMonery_Now from the balance reply; tv_money2 shows RemainMoney.
     */
    private TextView tv_money1;

    private CaptureFragment captureFragment;//扫描二维码工具
    private SharedPreUtil sharedPreUtil;
    private SpeechSynthesizer ssp;

    /**
     * An empty string means no card type has been picked yet; the query button refuses to call
     * getCardList while it is empty.
     */
    private String BookKeyNum = "";
    private TextView tv_card_num;
    private EditText remark;

    /**
     * Filled from the type picker's "CardCount" extra; getCardList parses it with Integer.valueOf
     * to cap the requested quantity.
     */
    private String CardCount;//总数量

    private TextView tv_money2;

    /**
     * These three rows are assigned only inside the balance callback, which finds them again on
     * every reply.
     */
    private LinearLayout Line_left;
    private LinearLayout Line_right;
    private LinearLayout Line_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka_cao_zuo);
        //初始化
        sharedPreUtil = new SharedPreUtil(this);
        // Resets the mode to typed batch each time the screen is created, so the first onResume
        // shows the input panel whatever mode was stored before.
        sharedPreUtil.setToggleString("nowtype", "1");
        ssp = new BaiDuYuYinTools(this).NewSpeech();
        getTitleView();

        // The scanner fragment is attached at start-up even though its panel stays hidden until
        // scan mode is chosen; scan results arrive in analyzeCallback.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera1);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();

        initView();
        // onResume also calls getYuE, so on a fresh start the balance is requested twice: once
        // here, once right after in onResume.
        getYuE();
    }


    /**
     * 获取用户余额
     */
    private void getYuE() {
        // The balance is read by sending the AccountLogin action again with the stored user name
        // and password.
        JSONObject jsono = new JSONObject();
        try {
            jsono.put("Action", "AccountLogin");
            jsono.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsono.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsono.put("t", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(this, "http://api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsono), new DataRequestMethod.Request() {
            @Override
            public void success(String result) {
                try {
                    // ProcessData is keyed by the action name; its output is then parsed as a JSON
                    // object.
                    result = ProcessCallBackData.ProcessData("AccountLogin", result);
                    JSONObject obj = new JSONObject(result);
                    tv_money1 = findViewById(R.id.tv_money1);
                    tv_money2 = findViewById(R.id.tv_money2);
                    Line_left = findViewById(R.id.Line_left);
                    Line_right=findViewById(R.id.Line_right);
                    Line_main=findViewById(R.id.Line_main);
                    String yu_e = obj.getString("CreditsMonery_Now");
                    String balance = obj.getString("RemainMoney");
                    // The four checks cover each pairing of the two amounts being "0.00". For
                    // example, CreditsMonery_Now "0.00" and RemainMoney "15.00" hide the left row
                    // and show "15.00元" on the right. They compare strings, so only the exact text
                    // "0.00" counts as zero.
                    if(yu_e.equals("0.00")&&!balance.equals("0.00")){
                        Line_left.setVisibility(View.GONE);
                        tv_money2.setText(balance+"元");
                    }
                    if(!yu_e.equals("0.00")&&balance.equals("0.00")){
                        Line_right.setVisibility(View.GONE);
                        tv_money1.setText(yu_e+"元");
                    }
                    if(!yu_e.equals("0.00")&&!balance.equals("0.00")){
                        tv_money1.setText(yu_e+"元");
                        tv_money2.setText(balance+"元");
                    }
                    if(yu_e.equals("0.00")&&balance.equals("0.00")){
                        Line_main.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void error(String result) {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_kaxing = findViewById(R.id.tv_kaxing);
        input = findViewById(R.id.input);
        erweima = findViewById(R.id.erweima);
        // Opens the type picker with request code 11; onActivityResult accepts the reply only when
        // the result code is also 11.
        tv_kaxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(KaiKaCaoZuoActivity.this, XuanZeKaXingActivity.class);
                startActivityForResult(intent, 11);
            }
        });
        et_enter_cardnumber = findViewById(R.id.et_enter_cardnumber);
        // Keeps the count label equal to the number of lines typed or filled into the card box.
        et_enter_cardnumber.addTextChangedListener(new MyTextWatcher());
        et_total = findViewById(R.id.et_total);
        et_en = findViewById(R.id.et_en);
        bt_open_card = findViewById(R.id.bt_open_card);
        bt_card_list = findViewById(R.id.bt_card_list);
        bt_card_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BookKeyNum.equals("")) {
                    Toast.makeText(KaiKaCaoZuoActivity.this, "请选择正确的卡型", Toast.LENGTH_SHORT).show();
                } else {
                    getCardList();
                }
            }
        });
        bt_open_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = et_enter_cardnumber.getText().toString();
                if (cardNo.equals("")) {
                    Toast.makeText(KaiKaCaoZuoActivity.this, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
                } else {
                    // Turns a list with one number per line into the comma-separated form the
                    // server takes, e.g. "1001\n1002" becomes "1001,1002".
                    if (cardNo.contains("\n")) {
                        cardNo = cardNo.replaceAll("\n", ",");
                    }
                    upData(cardNo);
                }
            }
        });

        tv_clear = findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the mode to switch to, so its current text chooses the branch.
                // Going to scan mode builds a fresh scanner fragment and stores "2"; going back
                // stores "1".
                if (tv_clear.getText().equals("扫码开卡")) {
                    erweima.setVisibility(View.VISIBLE);
                    input.setVisibility(View.GONE);
                    tv_clear.setText("批量开卡");
                    sharedPreUtil.setToggleString("nowtype", "2");
                    captureFragment = new CaptureFragment();
                    CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera1);
                    captureFragment.setAnalyzeCallback(analyzeCallback);
                    getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commit();
                } else if (tv_clear.getText().equals("批量开卡")) {
                    erweima.setVisibility(View.GONE);
                    input.setVisibility(View.VISIBLE);
                    tv_clear.setText("扫码开卡");
                    sharedPreUtil.setToggleString("nowtype", "1");
                }
            }
        });
        tv_card_num = findViewById(R.id.tv_card_num);
        tv_money1 = findViewById(R.id.tv_money1);
        tv_money2 = findViewById(R.id.tv_money2);
    }

    /**
     * 调起查询卡号的方法
     */
    private void getCardList() {
        // et_en holds the start card number, which getCardNumber fills after a type is picked;
        // both it and the quantity must be non-empty before any request is built.
        if (et_en.getText().toString().equals("")) {
            Toast.makeText(KaiKaCaoZuoActivity.this, "请输入开始卡号", Toast.LENGTH_SHORT).show();
            return;
        } else if (et_total.getText().toString().equals("")) {
            Toast.makeText(KaiKaCaoZuoActivity.this, "请输入开卡数量", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetCardNumListByMin");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", "-1");
            jsonObject.put("ClientKeyNum", sharedPreUtil.getToggleString("KeyNum"));
            jsonObject.put("BookKeyNum", BookKeyNum);
            jsonObject.put("CardNum", et_en.getText().toString());
            // Caps the quantity at the stock for the type. For example, CardCount "50" and an
            // entered total of "80" send Num "50" and show the shortage toast.
            if (Integer.valueOf(et_total.getText().toString()) > Integer.valueOf(CardCount)) {
                Toast.makeText(KaiKaCaoZuoActivity.this, "卡数不足，已选择最大开卡数量", Toast.LENGTH_SHORT).show();
                jsonObject.put("Num", CardCount);
            } else {
                jsonObject.put("Num", et_total.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(KaiKaCaoZuoActivity.this, "http://api.example/api/client.ashx?",
                JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
                    @Override
                    public void success(String result) {
                        try {
                            // A reply of "获取数据失败" after processing means no numbers were returned,
                            // and the card box is left as it was.
                            result = ProcessCallBackData.ProcessData("GetAdvertList", result);
                            System.out.println("最小卡号-------" + result);
                            if (!result.equals("获取数据失败")) {
                                // 逗号分隔的卡号改为每行一个
                                String[] cards = result.split(",");
                                System.out.println("最小卡号-------" + cards.toString());
                                String cardNo = "";
                                for (int i = 0; i < cards.length; i++) {
                                    if (i == 0) {
                                        cardNo = cards[0];
                                    } else {
                                        cardNo = cardNo + "\n" + cards[i];
                                    }
                                }
                                System.out.println("最小卡号-------" + cardNo);
                                et_enter_cardnumber.setText(cardNo);
                                tv_card_num.setText(String.valueOf(cards.length));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void error(String result) {
                    }
                });
    }

    /**
     * 获取标题控件
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("立即开卡");
        ibt_left = view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the panel and toggle label that match the stored mode, for example on return
        // from the type picker. The balance is refreshed each time.
        if (sharedPreUtil.getToggleString("nowtype").equals("2")) {
            erweima.setVisibility(View.VISIBLE);
            input.setVisibility(View.GONE);
            tv_clear.setText("批量开卡");
        } else {
            erweima.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
            tv_clear.setText("扫码开卡");
        }
        getYuE();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Submits the given comma-separated card numbers as an "开卡" LockEdit, with the remark text
     * read at call time. The open button and the scan callback both call it.
     */
    private void upData(String cardNo) {
        remark = findViewById(R.id.remark);
        JSONObject jsono = new JSONObject();
        try {
            jsono.put("Action", "LockEdit");
            jsono.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsono.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsono.put("LockType", "开卡");
            jsono.put("CardList", cardNo);
            jsono.put("ClientKeyNum", sharedPreUtil.getToggleString("KeyNum"));
            jsono.put("Remark", remark.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(this, "http://api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsono), new DataRequestMethod.Request() {
            @Override
            public void success(String result) {
                // This reply is decoded with dataJiemiMethod rather than ProcessData, and "slay"
                // equal to "0" takes the success branch.
                result = JiaJieMi.dataJiemiMethod(result);
                System.out.println("result--------" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("slay").equals("0")) {
                        ssp.speak("开卡成功");
                        Toast.makeText(KaiKaCaoZuoActivity.this, "开卡成功", Toast.LENGTH_SHORT).show();
                        // Only typed-batch mode moves to the result screen, passing the "keynum"
                        // from "rs2", and closes this one. In scan mode the screen stays open so
                        // more cards can be scanned.
                        if (sharedPreUtil.getToggleString("nowtype").equals("1")) {
                            JSONObject obj = json.getJSONObject("rs2");
                            Intent intent = new Intent();
                            intent.setClass(KaiKaCaoZuoActivity.this, KaiKaJieGuoActivity.class);
                            intent.putExtra("keynum", obj.getString("keynum"));
                            intent.putExtra("Type", "1");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ssp.speak("开卡失败");
                        // On failure, the server's "rs" text is shown as the toast.
                        Toast.makeText(KaiKaCaoZuoActivity.this, json.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String result) {

            }
        });

    }

    /**
     * Receives decoded QR text from the scanner fragment, pulls out one card number and submits it
     * through upData.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            System.out.println("result--------" + result);
            try {
                //包含卡号特征的字符串做逻辑处理
                if (result.contains("?cardnumber=")) {
                    String[] str = result.split("\\?");
                    System.out.println("A--------" + str[0]);
                    String[] str1 = str[1].split("=");
                    upData(str1[1]);
                } else if (result.contains("?k=")) {
                    String[] str = result.split("[/ : =]");
                    System.out.print(str[1] + "-------" + str[2] + "------" + str[3] + "---" + str[5]);
                    System.out.println("A--------" + str[3]);
                    upData(str[5]);
                }
            } catch (Exception e) {
            }
            // The reload runs whether or not a number was found. In scan mode the fragment is
            // replaced after 2000 ms so scanning can go on; commitAllowingStateLoss lets the
            // delayed commit go through even if the activity state has been saved by then.
            if (sharedPreUtil.getToggleString("nowtype").equals("2")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 重新加载扫码界面以继续扫描
                        captureFragment = new CaptureFragment();
                        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera1);
                        captureFragment.setAnalyzeCallback(analyzeCallback);
                        getFragmentManager().beginTransaction().replace(R.id.erweima, captureFragment).commitAllowingStateLoss();
                    }
                }, 2000);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // Shows the same failure toast as a rejected submit when the scanner cannot decode an
            // image.
            Toast.makeText(KaiKaCaoZuoActivity.this, "开卡失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the chosen type's name, key and stock count, then asks the server for that type's
        // lowest free card number.
        if (requestCode == 11 && resultCode == 11) {
            tv_kaxing.setText(data.getStringExtra("BookName"));
            BookKeyNum = data.getStringExtra("BookKeyNum");
            CardCount = data.getStringExtra("CardCount");
            System.out.println("返回的BookKeyNum---" + BookKeyNum);
            getCardNumber();
        }
    }

    /**
     * 根据卡型查询最小卡号逻辑
     */
    private void getCardNumber() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The "CardNum" of the first row in "rows" goes into et_en, and getCardList later
            // sends it as the start number.
            jsonObject.put("Action", "GetMinCardNumByBook");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", "-1");
            jsonObject.put("ClientKeyNum", sharedPreUtil.getToggleString("KeyNum"));
            jsonObject.put("BookKeyNum", BookKeyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataRequestMethod.startRequestPost(KaiKaCaoZuoActivity.this, "http://api.example/api/client.ashx?",
                JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
                    @Override
                    public void success(String result) {
                        try {
                            result = ProcessCallBackData.ProcessData("GetAdvertList", result);
                            System.out.println("最小卡号-------" + result);
                            if (!result.equals("获取数据失败")) {
                                JSONObject object = new JSONObject(result);
                                JSONArray jsonArray = object.getJSONArray("rows");
                                JSONObject data = jsonArray.getJSONObject(0);
                                et_en.setText(data.getString("CardNum"));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void error(String result) {

                    }
                });
    }


    /**
     * 震动
     */
    private void vibrate() {
        // Gets the system vibrator service.
        Vibrator vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        // Vibrate for 1000 milliseconds
        vibrator.vibrate(1000);
    }

    /**
     * 监听文本改变的接口
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cardList = et_enter_cardnumber.getText().toString();
            // String.split drops trailing empty strings, so "1001\n" counts as 1. An empty box
            // still gives one element, so the label shows 1, not 0.
            String[] cards = cardList.split("\n");
            tv_card_num.setText(String.valueOf(cards.length));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
