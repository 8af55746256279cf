/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils, not served by Maven Central), keeping only
 * what DataRequest/DataRequestMethod calls; requests go through okhttp3. This class: one built request; the
 * timeouts (ms) apply to it, execute() runs it asynchronously and calls back on the main thread, a non-2xx
 * status being an error.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final int ID = 0;
    private Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    /**
     * Unlike okhttputils, whose execute also calls the callback's onBefore before the request is
     * queued and onAfter once the result or error is delivered, this stub calls only
     * parseNetworkResponse and then onResponse or onError, and does not swap a null callback for a
     * default one.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient.Builder builder = OkHttpUtils.getOkHttpClient().newBuilder();
        if (connTimeOut > 0) {
            builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (writeTimeOut > 0) {
            builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        }
        builder.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response code is " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final Callback<?> callback) {
        OkHttpUtils.runOnMain(() -> callback.onError(call, e, ID));
    }
}
