/*
 * Looks up a card by the number typed into et_kahao and reports its lock status in text, colour
 * and sound. onCreate prepares the SoundPool and its two samples through initSP, then binds views
 * and buttons in getTitleView. bt_1 triggers getCardData, and bt_2 opens MainSalesActivity and
 * closes this screen. getCardData posts the query through DataRequestMethod; a slay of 0 fills the
 * result panel and plays sample 1 or 2, while any other slay shows rs in a toast and hides the
 * panel.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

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

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoShouKaHaoChaXunActivity extends BaseActivity{
	private LinearLayout ibt_left;
	private TextView tv_title_name;
	private View view_title;
	private TextView tv_kahao,tv_zhuangtai;
	private Button bt_1,bt_2;
	private LinearLayout ll_tishi;
	private EditText et_kahao;
	private SoundPool mSoundPool = null ;
	/**
	 * Maps key 1 to the sample ID of R.raw.yikaika and key 2 to the sample ID of R.raw.weikaika;
	 * initSP fills it.
	 */
	private HashMap<Integer,Integer> soundID = new HashMap<Integer ,Integer>();
	private SharedPreUtil sharedPreUtil;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiao_shou_ka_hao_cha_xun);
		sharedPreUtil=new SharedPreUtil(this);
		// An exception from initSP is only printed, so the screen still opens.
		try {
			initSP();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getTitleView();
	}
	
	
	   
    
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("卡号查询");
		ibt_left = (LinearLayout) view_title
				.findViewById(R.id.ibt_title_left);
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The result views and the input are bound here along with the title, so getCardData
		// relies on this method having run.
		tv_kahao=(TextView)findViewById(R.id.tv_kahao);
		tv_zhuangtai=(TextView)findViewById(R.id.tv_zhuangtai);
		bt_1=(Button)findViewById(R.id.bt_1);
		bt_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCardData();
			}
		});
		bt_2=(Button)findViewById(R.id.bt_2);
		bt_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XiaoShouKaHaoChaXunActivity.this,MainSalesActivity.class));
				finish();
			}
		});
		
		ll_tishi=(LinearLayout)findViewById(R.id.ll_tishi);
		et_kahao=(EditText)findViewById(R.id.et_kahao);
	}
	private void getCardData(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Action", "GetCardNumInfoByCardNum");
			// Sends the typed text as it is, empty text included, along with the bKey stored in
			// preferences.
			jsonObject.put("CardNum", et_kahao.getText().toString());
			jsonObject.put("bKey", sharedPreUtil.getToggleString("Sys_bKey"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataRequestMethod.startRequestPost(this,"http://plat.example/api/client.ashx?",JiaJieMi.dataJiamiMethod(jsonObject),new DataRequestMethod.Request() {
			@Override
			public void success(String result) {
				try {
					// The reply goes through JiaJieMi.dataJiemiMethod and must be JSON with slay
					// and rs; rs is read as an object on success and as a message string
					// otherwise.
					String result1=JiaJieMi.dataJiemiMethod(result);
					System.out.println("result-----"+result1);
					JSONObject j=new JSONObject(result1);
					if (j.getString("slay").equals("0")){
						JSONObject rs=j.getJSONObject("rs");
						ll_tishi.setVisibility(View.VISIBLE);
						tv_kahao.setText(rs.getString("CardNum"));
						tv_zhuangtai.setText(rs.getString("LockStatus")+"!");
						// An exact match on this status text chooses colour kacetongji and sample
						// 1; any other status gets title_bg and sample 2.
						if (rs.getString("LockStatus").equals("已开卡")){
							tv_zhuangtai.setTextColor(getResources().getColor(R.color.kacetongji));
							int music = soundID.get(1).intValue();
							// Plays at volume 1.0 left and right, priority 0, loop 0 (play once)
							// and rate 1.0 (normal speed).
							mSoundPool.play(music, (float)1.0,(float)1.0,0,0,(float)1.0);
						}else {
							tv_zhuangtai.setTextColor(getResources().getColor(R.color.title_bg));
							int music = soundID.get(2).intValue();
							mSoundPool.play(music, (float)1.0,(float)1.0,0,0,(float)1.0);
						}
					}else{
						Toast.makeText(XiaoShouKaHaoChaXunActivity.this, j.getString("rs"), Toast.LENGTH_SHORT).show();
						ll_tishi.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Network errors are ignored, and the screen stays unchanged.
			@Override
			public void error(String result) {
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSoundPool.release();
	}

	/**
	 * On API 21 and later this builds a pool of at most two streams with music-stream attributes;
	 * earlier versions use the constructor with two streams on the system stream and quality 5.
	 * Both branches then load the two samples at priority 1.
	 */
	private void initSP() throws Exception{
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            AudioAttributes attr = attrBuilder.build();
            builder.setAudioAttributes(attr);
            mSoundPool = builder.build();
        }else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述音频流的常量；
             * 第三个参数：int srcQuality：采样率转换器的质量。
             **/
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        // load returns the sample ID that play uses later; loading finishes in the background, so
        // play has no sample to play until it completes.
        soundID.put(1,mSoundPool.load(this,R.raw.yikaika,1));
        soundID.put(2,mSoundPool.load(this,R.raw.weikaika,1));
    }
}
