/*
 * Shows the page whose address arrives in the url intent extra inside a WebView with JavaScript
 * on, under a title bar reading 首页广告. Links clicked in the page load in the same WebView. The back
 * key steps back through the page history before leaving, and the title's left button closes the
 * screen.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.R;

public class PhotoWebViewActivity extends BaseActivity {

    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private View view_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_web_view);
        getTitleView();
        setWebView();
        
    }

    private void setWebView() {
        // This is null when the launching intent carries no url extra.
        String url = getIntent().getStringExtra("url");


        webView = (WebView) findViewById(R.id.webView);

        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // 链接在当前WebView内打开
        webView.setWebViewClient(new HelloWebViewClient());
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 设置要加载的URL
            view.loadUrl(url);
            // Returning true after loading the URL itself keeps link navigation inside this
            // WebView instead of handing it to another app.
            return true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; on the first page it falls through
        // to the default handling, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);

        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("首页广告");

        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
