/*
 * Contact screen that shows a web page in a WebView. The "type" intent extra is read at the start
 * of onCreate, before getTitleView and initView use it, and it picks the target. With "1", the
 * screen loads the path stored under Sys_LinkUrl and builds its title from GiftClientTitle. Any
 * other value loads Sys_SoftUrl under a fixed developer-contact title. The back button in the
 * title bar finishes the activity.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

public class LianXiActivity extends BaseActivity {
    private SharedPreUtil sharedPreUtil;
    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_setting;
    private WebView wv_web;
    /**
     * Overwritten from the intent in onCreate, so the empty default applies only before that read.
     */
    private String type  ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_xi);
        type = getIntent().getStringExtra("type");
        sharedPreUtil = new SharedPreUtil(LianXiActivity.this);
        getTitleView();//获取顶部标题栏布局
        initView();

    }

    private void initView() {
        wv_web = (WebView) findViewById(R.id.wv_web);
        wv_web.getSettings().setJavaScriptEnabled(true);
        if (type.equals("1")){
            wv_web.loadUrl("http://platform.example/"+sharedPreUtil.getToggleString("Sys_LinkUrl"));
        }else {
            wv_web.loadUrl("http://platform.example/"+sharedPreUtil.getToggleString("Sys_SoftUrl"));
        }


        // Installs the client that keeps followed links inside this WebView.
        wv_web.setWebViewClient(new HelloWebViewClient());
    }

    /**
     * 获取顶部标题栏布局
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title); //获取标题
        if (type.equals("1")){
            tv_title_name.setText("联系"+sharedPreUtil.getToggleString("GiftClientTitle"));
        }else {
           tv_title_name.setText("联系软件开发商");
        }
        ibt_setting = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LianXiActivity.this.finish();
            }
        });

    }
    /**
     * Keeps navigation inside this WebView: each requested URL is loaded here, and returning true
     * tells the WebView the request is handled, so no external browser opens.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
