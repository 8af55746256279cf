/*
 * Receives the result of a WeChat payment and shows it on a result screen. onCreate finds the
 * views, creates the IWXAPI instance and passes the launching intent to handleIntent, which can
 * call back onReq or onResp on this activity. onNewIntent does the same for an intent delivered to
 * an instance that is already running. onResp changes the title, message and errcode only for
 * pay-type responses, and the back button just finishes the activity.
 */
package com.jalvador.lizengtong.TongYongActivity.chongzhi.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalvador.lizengtong.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    private TextView tv_pay_result;
    private TextView tvTitle;
    private Button btLeft;
    /**
     * Starts at 3 and is changed only in onResp: errCode -2 sets it to -2 and errCode 0 sets it to
     * 0, while any other pay error leaves its current value.
     */
    private int errcode = 3;//errcode可能为:-2,3,0

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayback);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // handleIntent can call onResp, which writes to tvTitle and tv_pay_result, so both views
        // are found before it runs.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
        btLeft = (Button) findViewById(R.id.btLeft);
        btLeft.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                                 finish();
                                      }
                                  }

        );
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this new intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("1111111---" + resp.openId);
        // Responses of any other type are ignored and leave the screen as laid out.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.i("1", "eeeee----" + String.valueOf(ConstantsAPI.COMMAND_PAY_BY_WX));
            // errCode -2 and any other non-zero code show the same failure text. They differ only
            // in that -2 also updates errcode.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                errcode = -2;
                tv_pay_result.setText("支付失败，请返回重新支付");
                tv_pay_result.setTextColor(this.getResources().getColor(R.color.black));
                tvTitle.setText("微信支付失败");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success only the title changes; tv_pay_result keeps whatever text the layout
                // gives it.
                tvTitle.setText("微信支付成功");
                errcode = 0;
            } else {
                tv_pay_result.setText("支付失败，请返回重新支付");
                tv_pay_result.setTextColor(this.getResources().getColor(R.color.black));
                tvTitle.setText("微信支付失败");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
