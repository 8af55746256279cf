/*
 * Scans QR codes on a portrait-locked screen through an embedded CaptureFragment, takes a base
 * address and a card number from each scan, and posts a lookup request to look that card up. The
 * sound pool is built in onCreate before the fragment starts, and it is released in onDestroy.
 * analyzeCallback handles every scan: two recognised text shapes go to getCardData, and any other
 * text, or any parse error, opens a dialog that shows the raw text. After each scan the fragment
 * is replaced 500 ms later, so scanning can go on. A successful reply fills in the card number and
 * status and plays one of two preloaded sounds.
 */
package com.jalvador.lizengtong.Activity.kehu;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KaiKaChaXunActivity extends FragmentActivity {


    private TextView tv_kahao;
    private TextView tv_zhuangtai;
    private SharedPreUtil sharedPreUtil;
    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private AlertDialog.Builder builder;
    private CaptureFragment captureFragment;
    private Button bt_1;
    private Button bt_2;
    private LinearLayout ll_tishi;
    private SoundPool mSoundPool = null;
    private HashMap<Integer, Integer> soundID = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_kai_ka_cha_xun);
        sharedPreUtil = new SharedPreUtil(this);
        // The sounds must be loaded before any reply arrives. A failure here is only logged, so
        // the scanner still opens.
        try {
            initSP();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getTitleView();
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment,R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // The scanner is shown inside fl_zxing_container, and each later rescan replaces it in the
        // same container.
        getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("开卡查询");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These views show the card number and status from the lookup reply. bt_1 opens
        // KaHaoChaXunActivity and bt_2 closes this screen.
        tv_kahao = (TextView) findViewById(R.id.tv_kahao);
        tv_zhuangtai = (TextView) findViewById(R.id.tv_zhuangtai);
        bt_1 = (Button) findViewById(R.id.bt_1);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KaiKaChaXunActivity.this, KaHaoChaXunActivity.class));
            }
        });
        bt_2 = (Button) findViewById(R.id.bt_2);
        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ll_tishi stays as the layout sets it until a reply with slay "0" makes it visible.
        ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            System.out.println("result--------" + result);
            try {
                // For text like "base/path?cardnumber=123", splitting on "?" gives "base/path" and
                // "cardnumber=123", and splitting the second part on "=" gives "123". The call
                // becomes getCardData("base/path", "123").
                if (result.contains("?cardnumber=")) {
                    String[] strings = result.split("\\?");
                    System.out.println("A--------" + strings[0]);
                    String[] strings1 = strings[1].split("=");
                    getCardData(strings[0], strings1[1]);
                } else if (result.contains("?k=")) {
                    String[] strings = result.split("[/ : =]");
                    System.out.print(strings[1] + "-------" + strings[2] + "------" + strings[3] + "---" + strings[5]);
                    System.out.println("A--------" + strings[3]);
                    getCardData(strings[3], strings[5]);
                } else {
                    showSimpleDialog(result);
                }
            } catch (Exception e) {
                showSimpleDialog(result);
            }

            // 重新初始化扫码界面以便继续扫码
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    captureFragment = new CaptureFragment();
                    // 为二维码扫描界面设置定制化界面
                    CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

                    captureFragment.setAnalyzeCallback(analyzeCallback);

                    getFragmentManager().beginTransaction()
                            .replace(R.id.fl_zxing_container, captureFragment).commitAllowingStateLoss();

                }
            }, 500);
        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(KaiKaChaXunActivity.this, "扫码失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds a JSON request with the GetCardNumInfoByCardNum action, the card number and the base
     * address, and turns it into form parameters with JiaJieMi.dataJiamiMethod. The reply is
     * passed through JiaJieMi.dataJiemiMethod and then parsed as JSON.
     */
    private void getCardData(String url, String crNum) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Action", "GetCardNumInfoByCardNum");
            obj.put("CardNum", crNum);
            obj.put("BUrl",url);
            System.out.print(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = JiaJieMi.dataJiamiMethod(obj);
        DataRequestMethod.startRequestPost(this, "http://plat.example/api/client.ashx?", map, new DataRequestMethod.Request() {
            @Override
            public void success(String response) {
                try {

                    String result = JiaJieMi.dataJiemiMethod(response);
                    System.out.println("result-----" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // When slay is "0", rs is an object holding the card details. Otherwise rs is
                    // a message string, which is shown as a toast.
                    if (jsonObject.getString("slay").equals("0")) {
                        //开卡
                        JSONObject rs = jsonObject.getJSONObject("rs");
                        ll_tishi.setVisibility(View.VISIBLE);
                        tv_kahao.setText(rs.getString("CardNum"));
                        tv_zhuangtai.setText(rs.getString("LockStatus")+"!");
                        // Only the exact status "已开卡" gets the kacetongji colour and sound 1. Any
                        // other status gets the title_bg colour and sound 2. The status text is
                        // shown with "!" appended.
                        if (rs.getString("LockStatus").equals("已开卡")) {
                            tv_zhuangtai.setTextColor(getResources().getColor(R.color.kacetongji));
                            mSoundPool.play(soundID.get(1), 1, 1, 0, 0, 1);
                        } else {
                            tv_zhuangtai.setTextColor(getResources().getColor(R.color.title_bg));
                            mSoundPool.play(soundID.get(2), 1, 1, 0, 0, 1);
                        }
                    } else {
                        Toast.makeText(KaiKaChaXunActivity.this, jsonObject.getString("rs"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String result) {

            }
        });
    }

    /**
     * 扫码结果
     *
     * @param result
     */
    private void showSimpleDialog(final String result) {
        // A new builder is made on each call and replaces the field. Both buttons only close the
        // dialog, and it can also be cancelled with back.
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("扫码结果");
        builder.setMessage(result);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool's native resources. The null check covers the case where initSP
        // failed.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    // 配置播放器
    private void initSP() throws Exception {
        // From API 21 the pool is built with SoundPool.Builder, allowing 2 streams on the music
        // stream type. Older versions use the legacy constructor with the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {

            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        // Key 1 holds the sound played for an opened card, and key 2 holds the sound for any other
        // status. The values are the sample IDs that load returns.
        soundID.put(1, mSoundPool.load(this, R.raw.yikaika, 1));
        soundID.put(2, mSoundPool.load(this, R.raw.weikaika, 1));
    }
}
