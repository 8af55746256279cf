package com.jalvador.lizengtong.Toolkit;

import org.json.JSONObject;

public final class JSONObjectUtil {

    /**
     * 取 json 中 key 的值（数字取其文字），没有这个 key 或值为 null 时返回 ""
     */
    public static String getData(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }
}
