/*
 * Gets the shared speech synthesizer from getInstance, attaches the application context to it and
 * returns it, so the caller can call speak(text) straight away.
 */
package com.jalvador.lizengtong.Toolkit;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;

/**
 * 语音播报：NewSpeech() 返回可直接 speak(文字) 的百度语音合成器。
 */
public class BaiDuYuYinTools {

    private Context context;

    public BaiDuYuYinTools(Context context) {
        this.context = context;
    }

    public SpeechSynthesizer NewSpeech() {
        SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 用应用的 Context：合成器是全局单例，不随某个页面销毁而失效
        mSpeechSynthesizer.setContext(context.getApplicationContext());
        return mSpeechSynthesizer;
    }
}
