/*
 * Builds the settings screen. onCreate sets the layout, wires the title bar's back button, then
 * binds each menu row to the screen it opens. Labels and row visibility come from values kept in
 * SharedPreUtil, such as AccountType, GiftPhonePay and GiftClientTitle. A version-check chain runs
 * from request, which posts an encrypted GetConfig query, to banBen, which compares the installed
 * versionName with Sys_Ver, and then to download and installApk for the package at Sys_App. exit
 * asks for confirmation, drops the stored password, finishes the main screen for the account's
 * role and returns to LoginActivity.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Activity.kehu.MainActivity;
import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;
import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.DialogUtils;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    private SharedPreUtil sharedPreUtil;
    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_setting;

    private LinearLayout ll_change_password, ll_feed_back, ll_lianxi1, ll_lianxi2, ll_chong_zhi, ll_shouzhijilu, ll_kehu, ll_exit_login;
    private TextView tv_yijianfankui, tv_lianxichangjia;
    private TextView tv_version;
    private LinearLayout ll_check_version;
    /**
     * Installed versionName, read again on every banBen call and compared as a string with the
     * server's Sys_Ver.
     */
    private String versionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must be created before initView, which reads AccountType, GiftPhonePay and
        // GiftClientTitle through it.
        sharedPreUtil = new SharedPreUtil(SettingsActivity.this);
        getTitleView();
        initView();
    }


    private void initView() {
        PackageManager manager = this.getPackageManager();
        try {
            String jynum = manager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
        ll_feed_back = (LinearLayout) findViewById(R.id.ll_feed_back);
        ll_lianxi1 = (LinearLayout) findViewById(R.id.ll_lianxi1);
        ll_lianxi2 = (LinearLayout) findViewById(R.id.ll_lianxi2);
        ll_chong_zhi = (LinearLayout) findViewById(R.id.ll_chong_zhi);
        ll_kehu= (LinearLayout) findViewById(R.id.ll_kehu);
        ll_shouzhijilu = (LinearLayout) findViewById(R.id.ll_shouzhijilu);
        //客户账号按GiftPhonePay决定是否显示充值、收支记录
        if(sharedPreUtil.getToggleString("AccountType").equals("客户")){
            if (sharedPreUtil.getToggleString("GiftPhonePay").equals("1")){
                ll_kehu.setVisibility(View.VISIBLE);
            }else{
                ll_kehu.setVisibility(View.GONE);

            }
        }
        ll_exit_login = (LinearLayout) findViewById(R.id.ll_exit_login);


        ll_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ChangePassWordActivity.class));//修改密码
            }
        });

        ll_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, FeedBackActivity.class));//意见反馈
            }
        });

        // Both contact rows open LianXiActivity, and the "type" extra ("1" here, "2" below) is the
        // only difference between them.
        ll_lianxi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this,LianXiActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });

        ll_lianxi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this,LianXiActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });

        ll_chong_zhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, ChongZhiActivity.class);//充值
                startActivity(intent);
            }
        });
        ll_shouzhijilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, ShouZhiJiLuActivity.class);//收支记录
                startActivity(intent);
            }
        });

        ll_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();//退出登录
            }
        });

        tv_yijianfankui = (TextView) findViewById(R.id.tv_yijianfankui);
        // Both labels append the same stored GiftClientTitle, so the feedback row and the contact
        // row name the same party.
        tv_yijianfankui.setText("意见反馈给" + sharedPreUtil.getToggleString("GiftClientTitle"));
        tv_lianxichangjia = (TextView) findViewById(R.id.tv_lianxichangjia);
        tv_lianxichangjia.setText("联系" + sharedPreUtil.getToggleString("GiftClientTitle"));

        findViewById(R.id.ll_xie_yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //协议政策
                startActivity(new Intent(SettingsActivity.this, XieYiZhengCeActivity.class));
            }
        });

    }

    private void getTitleView() {
        view_title = (View) findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("设置");
        ibt_setting = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void request() {
        // Connectivity is checked in two steps, each with its own toast, and no request is sent
        // when either check fails.
        if (!NetworkUtils.isNetConnected(this)) {
            Toast.makeText(this, "您的网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, "您的网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        // The GetConfig payload with plat "0" is turned into form fields by JiaJieMi before being
        // posted.
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "GetConfig");
            json.put("plat", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> jiamiMap = JiaJieMi.dataJiamiMethod(json);
        DataRequestMethod.startRequestPost(SettingsActivity.this, "http://plat.api.example/api/client.ashx?", jiamiMap, new DataRequestMethod.Request() {
            @Override
            public void success(String data) {
                // The processed result is compared with the literal "获取数据失败". Any other text is
                // parsed as a JSON object that must hold Sys_Ver and Sys_App, otherwise getString
                // throws and the exception is only printed.
                String processData = ProcessCallBackData.ProcessData("GetConfig", data);//系统设置返回值
                try {
                    if (!processData.equals("获取数据失败")) {
                        JSONObject jsonObject = new JSONObject(processData);
                        String sys_Ver = jsonObject.getString("Sys_Ver");//系统版本
                        String sys_App = jsonObject.getString("Sys_App");//app下载地址
                        banBen(sys_Ver, sys_App);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing to the user.
            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * 检测版本
     */
    private void banBen(final String sys_ver, final String sys_app) {
        PackageManager manager = this.getPackageManager();
        try {
            versionNum = manager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The check is exact string equality, so any difference counts, older or newer. Installed
        // "1.2" against server "1.2.0" still offers the update.
        if (!versionNum.equals(sys_ver)) {
            // DialogUtils is subclassed inline. setDetermine starts the download from the
            // server-supplied address, and setCancel does nothing.
            DialogUtils dialog = new DialogUtils(SettingsActivity.this) {
                @Override
                public void setDetermine() {
                    download(sys_app);
                }

                @Override
                public void setCancel() {

                }
            };
            dialog.setTop("检测新版本");
            dialog.setContent("检测到新版本：" + sys_ver);
        } else {
            Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载apk
     */
    private void download(String sys_app) {

        // Inflated without a parent because it becomes the dialog window's content below.
        View downloadView = LayoutInflater.from(this).inflate(R.layout.downloadview, null);
        final ProgressBar progressBar = (ProgressBar) downloadView.findViewById(R.id.progressBar);
        final TextView jindu = (TextView) downloadView.findViewById(R.id.jindu);
        final TextView daxiao = (TextView) downloadView.findViewById(R.id.daxiao);
        final Dialog diapress = new AlertDialog.Builder(this).create();
        diapress.setCancelable(false);//在false模式下，用户不能关闭这个对话框
        // The dialog is shown first, then its window is widened and given downloadView as content.
        diapress.show();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = diapress.getWindow().getAttributes();
        // On a 1080-pixel-wide display this gives (int)(1080 × 0.95) = 1026 pixels.
        lp.width = (int) (display.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        diapress.getWindow().setAttributes(lp);
        diapress.getWindow().setContentView(downloadView);

        // The dialog cannot be cancelled, so it stays on screen until the success or error
        // callback dismisses it.
        DataRequestMethod.startRequestFile(this, sys_app, new DataRequestMethod.RequestFile() {
            @Override
            public void success(File file) {
                // installApk also finishes this activity, and the dialog is dismissed right after
                // the install intent is started.
                installApk(file);
                diapress.dismiss();
            }

            @Override
            public void error(String error) {
                diapress.dismiss();

            }

            @Override
            public void onProgress(float value, long total, int state) {
                // value is treated as a fraction and truncated to a whole percent: 0.456 becomes
                // 45 and is shown as "45%".
                int progress = (int) (value * 100);
                Log.e("prg", progress + "____::" + total);
                progressBar.setProgress(progress);
                jindu.setText(progress + "%");
                // The size shown is rebuilt from the truncated percent rather than taken from the
                // callback. For example 45 × 2,000,000 / 100 = 900,000 is printed as
                // "900000/2000000".
                int i = (int) (progress * total / 100);
                daxiao.setText(i + "/" + total);
            }

        });

    }

    /**
     * 安装apk
     */
    protected void installApk(File file) {

        // ACTION_VIEW with the package-archive MIME type hands the downloaded file, as a file:
        // URI, to whatever handles APK installs.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // The settings screen closes as soon as the install intent is sent.
        finish();
    }


    /**
     * 退出当前账号
     */

    private void exit() {
        // Nothing changes until the confirm button's setDetermine runs. Cancelling leaves the
        // session as it was.
        DialogUtils dialog = new DialogUtils(SettingsActivity.this) {
            @Override
            public void setDetermine() {
                SharedPreUtil sharedPreUtil1 = new SharedPreUtil(SettingsActivity.this);
                // Only the stored password is removed. userName and the other stored values stay.
                sharedPreUtil1.Delete("passWord");
                // The role's main screen is closed through its static activityInstance. "客户" and
                // "销售" each pick their own screen, and every other AccountType value falls through
                // to MainActivityLeader.
                if(sharedPreUtil1.getToggleString("AccountType").equals("客户")){
                    MainActivity.activityInstance.finish();
                }else if(sharedPreUtil1.getToggleString("AccountType").equals("销售")){
                    MainSalesActivity.activityInstance.finish();
                }else{
                    MainActivityLeader.activityInstance.finish();//账号级别领队
                }

                // The login screen is started before this activity finishes.
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, LoginActivity.class);
                startActivity(intent);
                SettingsActivity.this.finish();

            }

            @Override
            public void setCancel() {

            }
        };
        dialog.setTop("退出登录");
        dialog.setContent("确定要退出此账号吗?");

    }

}
