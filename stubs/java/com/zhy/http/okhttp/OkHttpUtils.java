/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils, not served by Maven Central), keeping only
 * what DataRequest/DataRequestMethod calls; requests go through okhttp3. This class: the entry points
 * post() / get(), the shared OkHttpClient, and posting callbacks to the Android main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs r on the Android main thread. */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
