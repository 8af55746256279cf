/*
 * Wraps OkHttpUtils calls behind two callback interfaces. Form posts and multi-file form posts
 * report through Request, a file download reports through RequestFile, and a list variant also
 * closes the pull-to-refresh indicator through FinishRefresh. startRequestFile and
 * requestPost_listView first check connectivity with NetworkUtils and fail at once with a Toast,
 * while the two plain post methods send without checking. One shared spinner ProgressDialog is
 * shown by press and closed by dimssPress, so press must run first.
 */
package com.jalvador.lizengtong.DataRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jalvador.lizengtong.Data.Image;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DataRequestMethod {
    // 进度条
    static ProgressDialog progressDialogBA;

    /**
     * Posts param as form fields with 90-second connect, read and write timeouts. Any failure
     * passes the fixed text "失败" to request.error instead of the exception, and the response body
     * goes to request.success unmodified.
     */
    public static void startRequestPost(Context context, String url, Map<String, String> param, final Request request) {
        OkHttpUtils.post().url(url).params(param).build()
                .connTimeOut(90000)
                .readTimeOut(90000)
                .writeTimeOut(90000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.print(e + "--------------------------------------");
                request.error("失败");
            }

            @Override
            public void onResponse(String response, int id) {

                request.success(response);
            }
        });

    }

    /*
       * 发送带文件的post请求
       */
    public static void startRequestPostsMoreFile(Context context, String url, Map<String, String> param, List<Image> files, final Request request) {
        // Each Image becomes one multipart part: getnName gives the form field name, and the file
        // name sent is the last path segment of getUrl. With an empty list the form is still sent,
        // carrying only param.
        PostFormBuilder mPostFormBuilder = OkHttpUtils.post();
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i).getUrl());
            mPostFormBuilder.addFile(files.get(i).getnName(), file.getName(), file);
            System.out.println("name@@@" + files.get(i).getnName());
        }
        mPostFormBuilder.url(url).params(param).build().connTimeOut(90000).readTimeOut(90000).writeTimeOut(90000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("url" + e.toString());
                request.error("失败");
            }

            @Override
            public void onResponse(String response, int id) {
                request.success(response);
            }
        });

    }

    public static void startRequestFile(Context context, String url, final RequestFile request) {
        // Not connected and connected-but-unavailable differ only in the Toast text; both call
        // request.error before any download begins.
        if (!NetworkUtils.isNetConnected(context)) {
            Toast.makeText(context, "您的网络未连接", Toast.LENGTH_SHORT).show();
            request.error("失败");
        } else if (!NetworkUtils.isNetAvailable(context)) {
            Toast.makeText(context, "您的网络不可用", Toast.LENGTH_SHORT).show();
            request.error("失败");
        } else {
            // Saves the download as client.apk in the external storage root. Unlike the post
            // methods, no timeouts are set here, and progress, failure and the saved File are
            // passed on to request.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "client" + ".apk") {
                //传递的参数为你要存放的路径和文件名字
                @Override
                public void inProgress(float progress, long total, int id) {
                    request.onProgress(progress, total, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    request.error("失败");
                    Log.e("lujing", "失败");
                }

                @Override
                public void onResponse(File file, int id) {
                    Log.e("lujing", file.getAbsolutePath());
                    request.success(file);
                }
            });
        }
    }

    // 带加载数据请求
    public static void requestPost_listView(Context context, final PullToRefreshListView listView, String url, Map<String, String> param, final Request request) {
        if (!NetworkUtils.isNetConnected(context)) {
            Toast.makeText(context, "您的网络未连接", Toast.LENGTH_SHORT).show();
            // Each failure path finishes the refresh, so the list's loading indicator does not
            // stay up when no response arrives.
            new FinishRefresh(listView).execute();
            request.error("失败");
        } else if (!NetworkUtils.isNetAvailable(context)) {
            Toast.makeText(context, "您的网络不可用", Toast.LENGTH_SHORT).show();
            new FinishRefresh(listView).execute();
            request.error("失败");
        } else {
            OkHttpUtils.post().url(url).params(param).build()
                    .connTimeOut(90000)
                    .readTimeOut(90000)
                    .writeTimeOut(90000).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    new FinishRefresh(listView).execute();
                    request.error("失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    request.success(response);
                    // The list is switched to Mode.BOTH, enabling both pull directions, only on
                    // success. request.success runs first, so the callback sees the list before
                    // the mode change and refresh completion.
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    new FinishRefresh(listView).execute();
                }
            });
        }
    }

    // 进度条
    public static void press(Context context, String msg) {
        progressDialogBA = new ProgressDialog(context);
        // 设置进度条风格，风格为圆形，旋转的
        progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogBA.setMessage(msg);
        progressDialogBA.show();
    }

    // 进度条取消
    public static void dimssPress() {
        // Throws NullPointerException if press has never run, since progressDialogBA starts as
        // null.
        progressDialogBA.dismiss();
    }

    /**
     * Callers implement both methods; every error call in this class passes the same fixed string,
     * so the cause cannot be read from msg.
     */
    public interface Request {
        void success(String response);

        void error(String msg);
    }

    /**
     * onProgress receives progress, total and id exactly as FileCallBack reports them.
     */
    public interface RequestFile {
        void success(File file);

        void onProgress(float progress, long total, int id);

        void error(String msg);
    }
}
