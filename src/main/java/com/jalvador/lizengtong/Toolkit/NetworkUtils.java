/*
 * Answers whether the device has a network, using the default network from ConnectivityManager;
 * both checks return false when there is none.
 */
package com.jalvador.lizengtong.Toolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isConnected also requires that a connection is set up; isAvailable only says the network
        // could be used.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network exists, which is why both
        // callers check for null first.
        return manager.getActiveNetworkInfo();
    }
}
