/*
 * Splash screen that decides where the app goes next. On first launch it waits for the user to
 * answer an agreement dialog; otherwise it starts right away by fading in an image and, 3 seconds
 * later, asking the server for its config. If the server's version string differs from the
 * installed versionName, it offers a download and installs the file only when its signer matches.
 * If the versions match, it tries an automatic login with stored credentials and routes by account
 * type or role code. No network, error callbacks and the failure marker all fall back to
 * setIntent(), which opens LoginActivity and finishes this activity.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Activity.SaoMiao.OutOfStockActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.QualityTestingActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.ScalageActivity;
import com.jalvador.lizengtong.Activity.kehu.MainActivity;
import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;
import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.QingQiuQuanXian.PerUtils;
import com.jalvador.lizengtong.QingQiuQuanXian.PerimissionsCallback;
import com.jalvador.lizengtong.QingQiuQuanXian.PermissionEnum;
import com.jalvador.lizengtong.QingQiuQuanXian.PermissionManager;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.DialogUtils;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.jalvador.lizengtong.Toolkit.XieYiDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

    /**
     * Created in onCreate before anything reads it; holds the agreement flag "xieyi_first",
     * "stationType", the stored credentials and the values saved after a login.
     */
    private SharedPreUtil shared ;
    private AlphaAnimation Alpha;
    private ImageView start_image;
    /**
     * Filled in banBen from the installed package's versionName and compared with the server's
     * Sys_Ver.
     */
    private String versionNum;
    /**
     * Runtime permission names kept as a static list; checkPermissions builds its own set through
     * PermissionEnum instead.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALL_LOG,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        shared = new SharedPreUtil(this);
        initView();
        // The flag becomes "1" once the user has pressed either agreement button, so later
        // launches take the else branch.
        if (!shared.getToggleString("xieyi_first").equals("1")){//判断是否是第一次打开此应用
            // The anonymous subclass's three hooks decide the flow: accept continues startup,
            // cancel exits the process, and the agreement link opens the policy page.
            XieYiDialog  xieYiDialog = new XieYiDialog(StartActivity.this){
                @Override
                public void setSure() {
                    //确定 执行
                    initAnimation();
                    // Animation and countdown start only after acceptance, so the config request
                    // never runs while the agreement is still pending.
                    startend();
                    shared.setToggleString("xieyi_first","1");
                }
                @Override
                public void setCancel() {
                    //取消 执行
                    shared.setToggleString("xieyi_first","1");
                    // The flag is written before exiting, so even a refusal is remembered and the
                    // dialog is not shown on the next launch.
                    System.exit(0);
                }
                @Override
                public void setXieYi() {//查看协议
                    // Opens the policy page on top; the agreement choice stays pending until the
                    // user returns and presses a button.
                    startActivity(new Intent(StartActivity.this, XieYiZhengCeActivity.class));
                }
            };
        }else {
            // Returning users go straight to the fade and the delayed check.
            initAnimation();
            startend();
        }
    }
    private void initView() {
        start_image = findViewById(R.id.start_image);
    }
    /**
     * A pattern with no fraction digits, so 12.7 formats as "13"; onProgress builds its own
     * formatter with the same pattern.
     */
    DecimalFormat df = new DecimalFormat("######0");
    // 动画
    private void initAnimation() {
        // Fades from fully transparent to opaque over 3000 ms, which is the same delay startend
        // uses, so check() starts as the fade ends.
        Alpha = new AlphaAnimation(0.0f, 1.0f);
        Alpha.setDuration(3000);
        start_image.startAnimation(Alpha);
    }
    // 倒计时
    private void startend() {
        // A Handler created here is bound to the main looper, so check() runs on the UI thread
        // where it can show toasts and start activities.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                check();
            }
        }, 3000);
    }
    /**
     * Requests storage, location and phone-state permissions under tag 1000; if all are granted it
     * continues into check(), otherwise PermissionDenied explains what is missing.
     */
    private void checkPermissions() {
        PermissionManager.with(this)
                .tag(1000)
                .permission(
                        PermissionEnum.READ_EXTERNAL_STORAGE,
                        PermissionEnum.WRITE_EXTERNAL_STORAGE,
                        PermissionEnum.ACCESS_FINE_LOCATION,
                        PermissionEnum.READ_PHONE_STATE,
                        PermissionEnum.ACCESS_COARSE_LOCATION)
                .callback(new PerimissionsCallback() {
                    @Override
                    public void onGranted( ArrayList<PermissionEnum> grantedList) {
                        //grantedList  已经获取权限的List
                        check();
                    }
                    @Override
                    public void onDenied( ArrayList<PermissionEnum> unGrantedList) {
                        //unGrantedList 没有获取权限的List
                        PermissionDenied(unGrantedList);
                    }
                })
                .checkAsk();
    }

    /**
     * Checks the network in two steps, connected first and then available; each failing step shows
     * its own toast and goes to the login screen.
     */
    private void check(){
        if (!NetworkUtils.isNetConnected(this)){
            //网络未连接
            Toast.makeText(this,"您的网络未连接",Toast.LENGTH_SHORT).show();
            setIntent();
        } else {
            if (NetworkUtils.isNetAvailable(this)){
                // Builds the GetConfig request with plat "0" and passes it through
                // JiaJieMi.dataJiamiMethod before the POST.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Action", "GetConfig");
                    jsonObject.put("plat", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DataRequestMethod.startRequestPost(StartActivity.this, "http://client-api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
                    @Override
                    public void success(String response) {
                        JSONObject json;
                        try {
                            // The code treats the exact text "获取数据失败" returned by ProcessData as
                            // the failure marker; any other string is parsed as the config JSON.
                            String data = ProcessCallBackData.ProcessData("GetConfig", response);
                            if (!data.equals("获取数据失败")){
                                json = new JSONObject(data);
                                // Sys_Ver is the server's version string, and Sys_App is the URL
                                // that banBen passes on to download().
                                banBen(json.getString("Sys_Ver"),json.getString("Sys_App"));
                            }else {
                                setIntent();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void error(String response) {
                        // A request error takes the same fallback as having no network.
                        setIntent();
                    }
                });
            }else {
                //网络不可用
                Toast.makeText(this,"您的网络不可用",Toast.LENGTH_SHORT).show();
                setIntent();
            }
        }
    }
    /**
     * The common fallback: finishing here keeps the splash off the back stack, so Back from the
     * login screen does not return to it.
     */
    private void setIntent(){
        Intent intent = new Intent();
        intent.setClass(StartActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Compares versions by exact string equality, so any difference prompts an update, newer or
     * older; for example, installed "1.2" against server "1.2.0" still shows the dialog.
     */
    private void banBen(String Sys_Ver,final String url){
        System.out.println(url+"??????????????????");
        PackageManager manager = getPackageManager();
        try {
            PackageInfo  info = manager.getPackageInfo(getPackageName(), 0);
            //版本名
            versionNum = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!versionNum.equals(Sys_Ver)){
            DialogUtils dialogUtils = new DialogUtils(StartActivity.this) {
                @Override
                public void setDetermine() {//确定下载
                    // Confirming downloads from the Sys_App URL supplied by the config response.
                    download(url);
                }

                @Override
                public void setCancel() {//取消，退出应用
                    // Cancelling finishes the splash without opening the login screen.
                    finish();
                }
            };
            dialogUtils.setTop("检测新版本");
            dialogUtils.setContent("检测到新版本："+Sys_Ver);

        }else {
            // A stored stationType of "2" uses the station login against a separate endpoint; any
            // other value uses the account login.
            if (shared.getToggleString("stationType").equals("2")){
                loginTo1();
            }else {
                loginTo();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then starts the file download; the progress
     * callbacks update its views, and on success the file is checked before installing.
     */
    private void download(final String url){
        LayoutInflater factory = LayoutInflater.from(StartActivity.this);
        final View DialogView = factory.inflate(R.layout.downloadview, null);
        final ProgressBar progressBar = (ProgressBar)DialogView.findViewById(R.id.progressBar);
        final TextView jindu = (TextView)DialogView.findViewById(R.id.jindu);
        final TextView daxiao = (TextView)DialogView.findViewById(R.id.daxiao);
        //dialog参数设置
        final  Dialog diapress = new AlertDialog.Builder(this).create();  //先得到构造器
        // Non-cancelable so Back cannot close the dialog mid-download; only the success and error
        // callbacks dismiss it.
        diapress.setCancelable(false);
        diapress.show();
        //获取屏幕大小
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = diapress.getWindow().getAttributes();
        // For example, a 1080 px wide display gives a dialog 1026 px wide.
        layoutParams.width = (int)(display.getWidth()* 0.95); //宽度为屏幕宽度的95%
        diapress.getWindow().setAttributes(layoutParams);
        // Set after show(), so the custom layout replaces the content that AlertDialog installs
        // when it is first shown.
        diapress.getWindow().setContentView(DialogView);

        DataRequestMethod.startRequestFile(StartActivity.this, url, new DataRequestMethod.RequestFile() {
            @Override
            public void success(File file) {
                System.out.println(file.toString()+"sssssssssssssssssss");
                // Installs only when the signer check passes; otherwise the file is deleted and
                // the user goes to the login screen.
                if (isSameSigner(file)) {
                    installApk(file);
                    diapress.dismiss();
                } else {
                    file.delete();
                    diapress.dismiss();
                    setIntent();
                }
            }
            @Override
            public void error(String response) {
                diapress.dismiss();
                setIntent();
            }
            @Override
            public void onProgress(float numbers, long total, int id) {
                DecimalFormat df = new DecimalFormat("######0");
                // numbers is a fraction from 0 to 1; the cast truncates, so 0.456 becomes 45.
                int progress = (int)(numbers*100);
                Log.e("prg",progress+"____::"+total);
                // Integer division happens before formatting, so sizes are whole MiB truncated
                // down: a total of 15,728,640 bytes gives "15M", and 5,000,000 bytes gives "4M".
                String daxiaos = df.format((double)(total/1024/1024))+"M";
                progressBar.setProgress(progress);
                jindu.setText(progress+"%");
                // Long arithmetic throughout: with total 15,728,640 and progress 45, the steps
                // give 7,077,888 bytes, then 6912, then 6, so the text reads "6M/15M".
                double xiaxiao =((total*progress/100)/1024/1024);
                daxiao.setText(df.format(xiaxiao)+"M/"+daxiaos);

            }
        });
    }
    /**
     * Reads the downloaded archive's signatures and rejects it if the archive can't be parsed, has
     * no signatures, or declares a different package name; only then compares it with the
     * installed app.
     */
    private boolean isSameSigner(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element, so the count and order
            // must both match the installed package's signatures.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // Starts chmod 644 on the file, which gives the owner read/write and everyone read;
            // the process is not waited for, and an IOException is ignored.
            String[] command = {"chmod", "644", file.toString()};
            new ProcessBuilder(command).start();
        } catch (IOException e) {
        }
        //适配android 7及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判读版本是否在24以上
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.jalvador.lzt.fileProvider",
                    file);
            //Granting Temporary Permissions to a URI
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From API 24 a content URI from FileProvider is used; the authority string must match
            // a provider declared in the manifest, and the read grant lets the installer open the
            // file. setFlags replaces all flags, so NEW_TASK is not set in this branch.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 the installer receives a plain file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Finishing right after handing off to the installer keeps the splash off the back stack.
        finish();
    }
    /**
     * An empty stored user name or password skips the request; otherwise it sends AccountLogin
     * with "t" set to "1".
     */
    private void loginTo(){//用户登录
        String userName = shared.getToggleString("userName");
        String passWord = shared.getToggleString("passWord");
        if(passWord.length() == 0||userName.length() == 0){
            setIntent();
        }else {
            if (!NetworkUtils.isNetConnected(this)){
                //网络未连接
                Toast.makeText(this,"您的网络未连接",Toast.LENGTH_SHORT).show();
                setIntent();
            } else {
                if (NetworkUtils.isNetAvailable(this)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Action", "AccountLogin");
                        jsonObject.put("LoginName",userName);
                        jsonObject.put("LoginPwd",passWord);
                        jsonObject.put("t","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DataRequestMethod.startRequestPost(StartActivity.this, "http://client-api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
                        @Override
                        public void success(String response) {
                            try {
                                String data = ProcessCallBackData.ProcessData("AccountLogin", response);
                                if (!data.equals("获取数据失败")){
                                    JSONObject json = new JSONObject(data);
                                    String AccountType = json.getString("AccountType");//账户类型
                                    // Stores the account type and server-supplied settings under
                                    // fixed keys for later screens to read.
                                    shared.setToggleString("AccountType",AccountType);

                                    shared.setToggleString("Sys_ShowOrder",json.getString("Sys_ShowOrder"));//是否显示代下订单
                                    shared.setToggleString("Sys_bKey",json.getString("Sys_bKey"));//是否显示钥匙
                                    shared.setToggleString("Sys_About",json.getString("Sys_About"));//关于我们网址
                                    shared.setToggleString("Sys_LinkUrl",json.getString("Sys_LinkUrl"));//帮助说明链接
                                    shared.setToggleString("Sys_SoftUrl",json.getString("Sys_SoftUrl"));//下载地址
                                    shared.setToggleString("RealName",json.getString("RealName"));
                                    shared.setToggleString("LinkPhone",json.getString("LinkPhone"));
                                    shared.setToggleString("KeyNum",json.getString("KeyNum"));
                                    shared.setToggleString("GiftClientTitle",json.getString("GiftClientTitle"));//代下计价说明
                                    shared.setToggleString("GiftPhonePay",json.getString("GiftPhonePay"));//代下金额
                                    shared.setToggleString("CellPhone",json.getString("CellPhone"));//电话
                                    // All three branches store the same AppRole value under
                                    // "app权限".
                                    if(AccountType.equals("客户")){
                                        //权限
                                        shared.setToggleString("app权限",json.getString("AppRole"));
                                    } else if(AccountType.equals("销售")){
                                        //权限
                                        shared.setToggleString("app权限",json.getString("AppRole"));

                                    } else {
                                        //权限
                                        shared.setToggleString("app权限",json.getString("AppRole"));

                                    }
                                    homeIntent(AccountType);
                                }else {//登录失败
                                    // On the failure marker the stored password entry is deleted,
                                    // so the next launch fails the empty-password check and goes
                                    // straight to the login screen; the user name is kept.
                                    shared.Delete("passWord");
                                    setIntent();
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void error(String response) {
                            setIntent();
                        }
                    });
                }else {
                    //网络不可用
                    Toast.makeText(this,"您的网络不可用",Toast.LENGTH_SHORT).show();
                    setIntent();
                }
            }
        }
    }
    /**
     * Same credential and network checks as loginTo, but sends "Login" without "t" to a different
     * endpoint, while still passing "AccountLogin" to ProcessData.
     */
    private void loginTo1(){//用户登录
        String userName = shared.getToggleString("userName");
        String passWord = shared.getToggleString("passWord");
        if(passWord.length() == 0||userName.length() == 0){
            setIntent();
        }else {
            if (!NetworkUtils.isNetConnected(this)){
                //网络未连接
                Toast.makeText(this,"您的网络未连接",Toast.LENGTH_SHORT).show();
                setIntent();
            } else {
                if (NetworkUtils.isNetAvailable(this)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Action", "Login");
                        jsonObject.put("LoginName",userName);
                        jsonObject.put("LoginPwd",passWord);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DataRequestMethod.startRequestPost(StartActivity.this, "http://quality-api.example/Api/WareZhiJian.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new DataRequestMethod.Request() {
                        @Override
                        public void success(String response) {
                            try {
                                String data = ProcessCallBackData.ProcessData("AccountLogin", response);
                                if (!data.equals("获取数据失败")){
                                    JSONObject json = new JSONObject(data);
                                    // AllowList "1", "2" and "3" open quality testing, weighing
                                    // and stock-out screens; any other value starts no screen
                                    // before the finish() below.
                                    if (json.getString("AllowList").equals("1")){//1检验--2过磅--3出库
                                        Intent intent = new Intent(StartActivity.this,QualityTestingActivity.class);
                                        startActivity(intent);
                                    }else if (json.getString("AllowList").equals("2")){//1检验--2过磅--3出库
                                        Intent intent = new Intent(StartActivity.this,ScalageActivity.class);
                                        startActivity(intent);
                                    }else if (json.getString("AllowList").equals("3")){//1检验--2过磅--3出库
                                        Intent intent = new Intent(StartActivity.this,OutOfStockActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                }else {//登录失败
                                    shared.Delete("passWord");
                                    setIntent();
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void error(String response) {
                            setIntent();
                        }
                    });
                }else {
                    //网络不可用
                    Toast.makeText(this,"您的网络不可用",Toast.LENGTH_SHORT).show();
                    setIntent();
                }
            }
        }
    }
    /**
     * Routes by exact match: "客户" opens MainActivity, "销售" opens MainSalesActivity, and any other
     * type opens MainActivityLeader.
     */
    private void homeIntent(String AccountType){
        if(AccountType.equals("客户")){
            //客户主界面
            Intent intent = new Intent(StartActivity.this,MainActivity.class);
            startActivity(intent);
        } else if(AccountType.equals("销售")){
            //销售主界面
            Intent intent = new Intent(StartActivity.this,MainSalesActivity.class);
            startActivity(intent);
        } else {
            //主界面
            Intent intent = new Intent(StartActivity.this,MainActivityLeader.class);
            startActivity(intent);
        }
        finish();
    }
    /**
     * Joins the Chinese names with commas and no trailing comma, for example [A, B, C] becomes
     * "A,B,C", and inserts the result into the permission_explain format string.
     */
    private void PermissionDenied(ArrayList<PermissionEnum> unGrantedList) {
        StringBuilder permissionNames = new StringBuilder();

        for (int i = 0; i < unGrantedList.size(); i++) {
            PermissionEnum permissionEnum = unGrantedList.get(i);
            if (i == (unGrantedList.size() - 1)) {
                permissionNames.append(permissionEnum.getName_cn());
            } else {
                permissionNames.append(permissionEnum.getName_cn() + ",");
            }
        }
        if (this == null) {
            return;
        }
        // Non-cancelable, so the user must choose: the positive button opens this app's settings
        // page, and the negative one finishes the splash.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(String.format(getResources().getString(com.jalvador.lizengtong.R.string.permission_explain), permissionNames.toString()))
                .setCancelable(false)
                .setPositiveButton(com.jalvador.lizengtong.R.string.per_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package name passed here is taken from the R class's Java package.
                        PerUtils.openApplicationSettings(StartActivity.this, com.jalvador.lizengtong.R.class.getPackage().getName());
                    }
                })
                .setNegativeButton(com.jalvador.lizengtong.R.string.per_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }
}
