/*
 * Sends the user to this app's system details page, where permissions can be turned on by hand
 * after a denial.
 */
package com.jalvador.lizengtong.QingQiuQuanXian;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PerUtils {

    /**
     * 打开本应用的系统设置页（用户在那里开启权限）
     */
    public static void openApplicationSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }
}
