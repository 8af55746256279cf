/*
 * Top-up screen. A tap on the pay button checks that an amount was typed, then builds a WeChat
 * PayReq and sends it through the open SDK; the title bar's left button closes the screen.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 充值：输入金额，通过微信支付，结果由 chongzhi.weixin.WXPayEntryActivity 显示
 */
public class ChongZhiActivity extends BaseActivity {
    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private EditText et_money;
    private TextView tv_pay;
    /**
     * Recreated on every pay() call rather than once per activity.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        getTitleView();
        initView();
    }

    private void initView() {
        et_money = (EditText) findViewById(R.id.et_money);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_money.getText().toString();
                // Only an empty field is rejected; any other text is passed on as typed.
                if (money.equals("")) {
                    Toast.makeText(ChongZhiActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    pay(money);
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void pay(String money) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Checked before registerApp, so nothing is sent when WeChat is not installed.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(ChongZhiActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        // partnerId、prepayId、sign 由服务端统一下单给出，代码中没有下单接口
        req.packageValue = "Sign=WXPay";
        // A UUID without dashes gives a 32-character hex nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // extData comes back with the payment response, so the result screen can read the amount.
        req.extData = money;
        api.sendReq(req);
    }

    /**
     * 获取顶部标题栏布局
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        // Looked up inside the included title layout, since tv_title and ibt_title_left belong to
        // it.
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("充值");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
