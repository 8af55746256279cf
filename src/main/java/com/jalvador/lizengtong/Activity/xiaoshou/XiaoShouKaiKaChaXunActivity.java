/*
 * Scans a card's QR code with an embedded CaptureFragment, takes a base address and a card number
 * from the scanned text, and asks the server for that card's status. onCreate sets up the sound
 * pool, wires the title bar and buttons, then installs the scanner. Each successful scan either
 * calls getCardData or shows the raw text in a dialog, and half a second later a fresh scanner
 * fragment replaces the old one. The lookup reply fills the card number and status views, colours
 * the status and plays one of two preloaded sounds. For that reason initSP runs before the scanner
 * is installed, and onDestroy releases the pool.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.jalvador.lizengtong.erweimasaoma.CaptureFragment;
import com.jalvador.lizengtong.erweimasaoma.CodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoShouKaiKaChaXunActivity extends FragmentActivity{
    private LinearLayout ibt_left;
    private TextView tv_title_name;
    private View view_title;

    private AlertDialog.Builder builder;
    private TextView tv_kahao;
    private TextView tv_zhuangtai;
    private Button bt_1;
    private Button bt_2;
    private CaptureFragment captureFragment;
    private SharedPreUtil sharedPreUtil;
    /**
     * Result panel; it becomes visible only once a successful lookup reply arrives.
     */
    private LinearLayout ll_tishi;
    /**
     * Created in initSP and released in onDestroy; getCardData plays from it using the sample IDs
     * stored in soundID.
     */
    private SoundPool mSoundPool = null;
    private HashMap<Integer,Integer> soundID = new HashMap<Integer,Integer>();//用于存放声音
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_xiao_shou_kai_ka_cha_xun);
        sharedPreUtil = new SharedPreUtil(this);
        // A failure while setting up sounds is only printed, so the screen still opens with the
        // scanner.
        try {
            initSP();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        getTitleView();
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // fragment添加二维码扫描
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // getFragmentManager returns the framework manager, not the support one, so
        // CaptureFragment is a framework Fragment; this same container is replaced again after
        // every scan.
        getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }
    private void getTitleView() {
        view_title =findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("开卡查询");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_kahao = (TextView)findViewById(R.id.tv_kahao);
        tv_zhuangtai = (TextView)findViewById(R.id.tv_zhuangtai);
        bt_1 = (Button)findViewById(R.id.bt_1);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XiaoShouKaiKaChaXunActivity.this,XiaoShouKaHaoChaXunActivity.class));
            }
        });
        bt_2 = (Button)findViewById(R.id.bt_2);
        // This button and the title bar's back area both just close the screen.
        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_tishi = (LinearLayout)findViewById(R.id.ll_tishi);
    }

    //二维码扫描回调
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            System.out.println("result--------" + result);
            try {
                // The "?cardnumber=" form is checked first, so text holding both markers takes
                // this path. Text before '?' is the base address and text after the first '=' is
                // the card number; e.g. "host?cardnumber=42" gives BUrl "host" and card "42".
                if (result.contains("?cardnumber=")) {
                    String[] st1 = result.split("\\?");
                    System.out.println("A--------" + st1[0]);
                    String[] st2 = st1[1].split("=");
                    getCardData(st1[0], st2[1]);
                }
                else if(result.contains("?k=")){
                    String[] st = result.split("[/ : =]");
                    System.out.print(st[1] + "-------" + st[2] + "------" + st[3] + "---" + st[5]);
                    System.out.println("A--------" + st[3]);
                    getCardData(st[3], st[5]);
                }
                else {
                    // Any text with neither marker is shown unchanged.
                    showSimpleDialog(result);
                }
            } catch (Exception e) {
                // 带标记却读不出卡号的码，同样显示扫码结果
                showSimpleDialog(result);
            }
            // 延迟后重新创建扫描界面，以便继续扫码
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    captureFragment = new CaptureFragment();
                    // 为二维码扫描界面设置定制化界面
                    CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
                    // fragment添加二维码扫描
                    captureFragment.setAnalyzeCallback(analyzeCallback);
                    // commitAllowingStateLoss is used because this runs 500 ms later, possibly
                    // after the activity has saved its state, where commit would throw
                    // IllegalStateException.
                    getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commitAllowingStateLoss();
                }
            }, 500);

        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(XiaoShouKaiKaChaXunActivity.this, "扫码失败", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Posts a GetCardNumInfoByCardNum request for the card number and base address, with the JSON
     * passed through JiaJieMi.dataJiamiMethod; the reply goes through dataJiemiMethod before it is
     * parsed.
     */
    private void getCardData(String BUrl,String CardNum) {
        JSONObject jo = new JSONObject();
        try {
            // Shows the parsed card number and base address before the request is sent.
            Toast.makeText(this, "CardNum" + CardNum + "BUrl" + BUrl, Toast.LENGTH_SHORT).show();
            jo.put("Action", "GetCardNumInfoByCardNum");
            jo.put("CardNum", CardNum);
            jo.put("BUrl", BUrl);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        DataRequestMethod.startRequestPost(XiaoShouKaiKaChaXunActivity.this, "http://service.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jo), new DataRequestMethod.Request() {
            @Override
            public void success(String result) {
                try {
                    String res = JiaJieMi.dataJiemiMethod(result);
                    System.out.println("result-----" + res);
                    JSONObject jo = new JSONObject(res);
                    // A "slay" of "0" means the card record is under "rs"; any other value carries
                    // a message string in "rs", which is shown as a toast.
                    if (jo.getString("slay").equals("0")) {
                        JSONObject rs;
                        rs = jo.getJSONObject("rs");
                        ll_tishi.setVisibility(View.VISIBLE);
                        tv_kahao.setText(rs.getString("CardNum"));
                        tv_zhuangtai.setText(rs.getString("LockStatus") + "!");
                        // Only the exact status text 已开卡 gets the kacetongji colour and sound key
                        // 1 (yikaika); every other status gets title_bg and key 2 (weikaika).
                        if (rs.getString("LockStatus").equals("已开卡")) {
                            tv_zhuangtai.setTextColor(getResources().getColor(R.color.kacetongji));
                            mSoundPool.play(soundID.get(1), 1, 1, 0, 0, 1);
                        } else {
                            tv_zhuangtai.setTextColor(getResources().getColor(R.color.title_bg));
                            mSoundPool.play(soundID.get(2), 1, 1, 0, 0, 1);
                        }
                    } else {
                        Toast.makeText(XiaoShouKaiKaChaXunActivity.this, jo.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing field is only printed, and the views keep
                    // what they showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String exception) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded samples; the pool cannot play after this.
        mSoundPool.release();
    }

    /**
     * Shows the scanned text in a cancelable dialog; both buttons only close it.
     */
    private void showSimpleDialog(String sta){
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setTitle("扫码结果");

        builder.setMessage(sta);

        builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    private void initSP()throws Exception{
        // API 21 and later build the pool with at most two streams on the music stream type; older
        // versions use the deprecated constructor with the system stream.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            android.media.SoundPool.Builder builder = new android.media.SoundPool.Builder();
            builder.setMaxStreams(2);//设置最多同时播放的音频数量
            android.media.AudioAttributes.Builder attrBuilder = new android.media.AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool  = builder.build();
        } else {
            /**
             * SoundPool()构造方法参数：
             * 第一个参数是int,最多可容纳的MediaPlayer数量
             * 第二个参数为播放流的类型，一般为STREAM_MUSIC
             * 第三个参数为播放质量，目前无作用，可填0
             */
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        //加载一个资源,返回给soundId，并放进hashMap中
        //系统每次加载一个资源，会返回一个标识给soundId，调用play放法时就设置调哪个声音
        soundID.put(1, mSoundPool.load(this, R.raw.yikaika, 1));//这里的soundId用于区分载入的声音
        soundID.put(2, mSoundPool.load(this, R.raw.weikaika, 1));//这里的soundId用于区分载入的声音
    }
}
