/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils, not served by Maven Central), keeping only
 * what DataRequest/DataRequestMethod calls; requests go through okhttp3. This class: the base of the
 * callbacks; parseNetworkResponse runs on OkHttp's thread, the rest on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Download progress, 0..1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful response into the result handed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
