/*
 * Looks up a card by the number typed into the input field and reports its lock status. A button
 * press builds a JSON request from the action name, the card number and a key stored in
 * preferences. JiaJieMi encrypts the request, DataRequestMethod posts it, and JiaJieMi decrypts
 * the reply. On success the card number and status appear in the prompt area, the status is
 * coloured and one of two preloaded sound clips plays. Otherwise the server message is toasted and
 * the prompt is hidden. The sound pool is built in onCreate and released in onDestroy.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡号查询
 */
public class KaHaoChaXunActivity extends BaseActivity {


    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private TextView tv_kahao;
    private TextView tv_zhuangtai;
    private Button bt_1;
    private Button bt_2;

    /**
     * Built in initSP and stays null if that call throws; released in onDestroy.
     */
    private SoundPool mSoundPool = null;
    //音频播放索引
    private HashMap<Integer,Integer> soundID = new HashMap();
    private LinearLayout ll_tishi;
    private EditText et_kahao;
    private SharedPreUtil sharedPreUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ka_hao_cha_xun);
        // Created before any query can run, because getCardData reads the stored key through it.
        sharedPreUtil=new SharedPreUtil(this);
        // A failure while building the sound pool is only logged, so the screen still opens, just
        // without sounds.
        try {
            initSP();
        }catch (Exception ex){ex.printStackTrace();}
        
        // Must run after setContentView so that findViewById can resolve the views of the inflated
        // layout.
        getTitleView();
    }

    private void getTitleView() {
        //获取到自定义的标题栏布局中的组件
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("卡号查询");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //主体
        tv_kahao = (TextView) findViewById(R.id.tv_kahao);
        tv_zhuangtai = (TextView) findViewById(R.id.tv_zhuangtai);
        bt_1 = (Button) findViewById(R.id.bt_1);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询卡信息，并提示卡状态
                getCardData();
            }
        });
        bt_2 = (Button) findViewById(R.id.bt_2);
        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes this screen so it does not stay on the back
                // stack.
                startActivity(new Intent(KaHaoChaXunActivity.this, MainActivity.class));
                finish();
            }
        });
        ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
        et_kahao = (EditText) findViewById(R.id.et_kahao);
    }

    //查询卡信息，并提示卡状态
    private void getCardData(){
        // The card number is the raw field text, sent even when empty. A JSONException is only
        // logged and the partly built request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action","GetCardNumInfoByCardNum");
            jsonObject.put("CardNum",et_kahao.getText().toString());
            jsonObject.put("bKey",sharedPreUtil.getToggleString("Sys_bKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //网络请求
        Map<String, String> map = JiaJieMi.dataJiamiMethod(jsonObject);//加密
        String url = "http://server.example/api/client.ashx?";
        // The success callback receives the response body still encrypted.
        DataRequestMethod.startRequestPost(KaHaoChaXunActivity.this, url, map, new DataRequestMethod.Request() {
            @Override
            public void success(String s) {

                try {
                    String jiemi = JiaJieMi.dataJiemiMethod(s);//解密
                    System.out.println("result-----"+jiemi);
                    JSONObject jsonObject = new JSONObject(jiemi);
                    // A "slay" value of "0" means "rs" is an object with the card fields. Any
                    // other value treats "rs" as a message string.
                    if(jsonObject.getString("slay").equals("0")){
                        JSONObject rs = jsonObject.getJSONObject("rs");
                        ll_tishi.setVisibility(View.VISIBLE);
                        tv_kahao.setText(rs.getString("CardNum"));
                        // Shows the status text with "!" appended, for example a status X is shown
                        // as "X!".
                        tv_zhuangtai.setText(rs.getString("LockStatus")+"!");
                        //判断卡状态
                        if(rs.getString("LockStatus").equals("已开卡")){
                            // Only the exact literal status gets this colour and sound clip 1.
                            // Every other status falls to clip 2 and the other colour.
                            tv_zhuangtai.setTextColor(getResources().getColor(R.color.kacetongji));
                            // Plays at full left and right volume, with priority 0, no looping
                            // (loop 0) and normal rate 1.
                            mSoundPool.play(soundID.get(1), 1, 1, 0, 0, 1);
                        }else{
                            tv_zhuangtai.setTextColor(getResources().getColor(R.color.title_bg));
                            mSoundPool.play(soundID.get(2), 1, 1, 0, 0, 1);
                        }
                    }else{
                        // In this branch "rs" is shown directly as the toast message.
                        Toast.makeText(KaHaoChaXunActivity.this, jsonObject.getString("rs"),Toast.LENGTH_SHORT).show();
                        ll_tishi.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A missing key, a parse failure or a null sound pool ends here and is only
                    // logged, leaving the views unchanged.
                    e.printStackTrace();
                }
            }

            // A failed request does nothing, so the screen keeps its previous state.
            @Override
            public void error(String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the pool never having been created.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    /**
     * 初始化语音池
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSP()throws Exception{
        // On API 21 and above, the Builder path maps STREAM_MUSIC into AudioAttributes. Older
        // devices use the constructor with STREAM_SYSTEM. Both allow two clips to play at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //最大同时播放数量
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
        //加载语音文件
        soundID.put(1, mSoundPool.load(this, R.raw.yikaika,1));
        // load returns pool sound IDs, which are stored under keys 1 and 2 and looked up by the
        // success handler.
        soundID.put(2, mSoundPool.load(this, R.raw.weikaika,1));
    }
}
