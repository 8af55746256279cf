/*
 * Keeps string settings in the private preferences file "lizengtong". Every instance opens that
 * same file, so a value written through one instance can be read through any other.
 */
package com.jalvador.lizengtong.Toolkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录信息和配置（账号、密码、系统配置等），所有实例共用同一个 SharedPreferences 文件。
 */
public class SharedPreUtil {

    private static final String FILE_NAME = "lizengtong";
    private SharedPreferences sp;

    public SharedPreUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取值，没有保存过返回 ""
     */
    public String getToggleString(String key) {
        // An absent key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return sp.getString(key, "");
    }

    public void setToggleString(String key, String value) {
        // commit() writes to disk before returning, so the value is already saved when the method
        // returns; its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    public void Delete(String key) {
        sp.edit().remove(key).commit();
    }
}
