/*
 * Stand-in for Baidu's TTS client (com.baidu.tts.client.SpeechSynthesizer; a vendor jar with native
 * libraries that cannot be had here). It keeps only what the app uses: the singleton, setContext and
 * speak(String), and hands the text on to Android's own android.speech.tts.TextToSpeech.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SpeechSynthesizer {

    private static SpeechSynthesizer instance;
    private TextToSpeech tts;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /** Starts a TextToSpeech engine on this context (replacing the one of an earlier context), set to Chinese. */
    public void setContext(Context context) {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    /** Speaks the text after whatever is already being spoken; returns TextToSpeech's result code (0 = queued). */
    public int speak(String text) {
        return tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
