/*
 * Screen for sending user feedback. onCreate wires the title bar's back button to finish and wires
 * the submit button to a handler that rejects empty text and otherwise calls getData. getData
 * reads the app's version name and builds an AdviceEdit JSON request with the stored contact name,
 * phone and bKey. It posts that request after passing it through JiaJieMi.dataJiamiMethod. A
 * success reply clears the text box and leaves the screen open; any other reply shows a toast
 * asking the user to resubmit.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    /**
     * Created in onCreate before initView, because getData reads the contact fields and bKey from
     * it.
     */
    private SharedPreUtil  sharedPreUtil;
    private View view_title;                      //标题
    private TextView tv_title_name;               //标题名称
    private LinearLayout ibt_setting;
    private EditText et_feed_back;
    private TextView tv_tijiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        sharedPreUtil = new SharedPreUtil(FeedBackActivity.this);

        getTitleView();//获取顶部标题栏布局
        initView();
    }

    private void initView() {
        et_feed_back = (EditText) findViewById(R.id.et_feed_back);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_feed_back.getText().toString();
                // Only a fully empty string is rejected; text made only of spaces passes and is
                // sent.
                if (content.equals("")){
                    Toast.makeText(FeedBackActivity.this,"意见反馈不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    //网络请求
                    getData(content);
                }

            }
        });
    }

    /**
     * 获取顶部标题栏布局
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title); //获取标题
        tv_title_name.setText("意见反馈"); //为标題赋值
        ibt_setting = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });

    }

    /**
     * 意见反馈网络请求
     * @param content
     */
    private void   getData(String content) {

        //获取当前版本号
        PackageManager packageManager = this.getPackageManager();
        // Stays null if the package lookup fails. JSONObject.put with a null value removes the key
        // instead of adding it, so the request then carries no VersionName.
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("Action","AdviceEdit");
            object.put("Plat","0");
            object.put("VersionName",versionName);
            object.put("LinkMan",sharedPreUtil.getToggleString("RealName"));
            object.put("LinkTel",sharedPreUtil.getToggleString("CellPhone"));
            object.put("Remark",content);
            object.put("bKey",sharedPreUtil.getToggleString("Sys_bKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataRequestMethod.startRequestPost(FeedBackActivity.this, "http://platform.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(object), new DataRequestMethod.Request() {
            @Override
            public void success(String body) {
                String result = ProcessCallBackData.ProcessData("AdviceEdit", body);
                System.out.println("result--------"+result);
                // Success is an exact match on the processed AdviceEdit reply. Unlike the password
                // screen, this screen stays open on success, with the input field cleared.
                if (result.equals("操作成功！")){
                    Toast.makeText(FeedBackActivity.this,"反馈成功",Toast.LENGTH_LONG).show();
                    et_feed_back.setText("");

                }else {
                    Toast.makeText(FeedBackActivity.this,"反馈失败，请重新提交！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String statu) {

            }
        });
    }
}
