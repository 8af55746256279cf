package com.jalvador.lizengtong.DataRequest;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求与返回的编码：请求 JSON 文本以 UTF-8 编码后 Base64，放在表单字段 data 中；返回体为返回 JSON 的 Base64。
 */
public final class JiaJieMi {
    public static final String PARAM_NAME = "data";

    private JiaJieMi() {
    }

    // 加密：请求 JSON → 表单参数
    public static Map<String, String> dataJiamiMethod(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        map.put(PARAM_NAME, encode(json.toString()));
        return map;
    }

    // 文本 → Base64
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // 解密：返回体 → JSON 文本；null 返回 null，无法解码返回 ""
    public static String dataJiemiMethod(String enmsg) {
        if (enmsg == null) {
            return null;
        }
        try {
            return new String(Base64.decode(enmsg.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
