/*
 * Calls onRefreshComplete on the given list from onPostExecute, after a background step that does
 * nothing, so the call runs on the UI thread.
 */
package com.jalvador.lizengtong.DataRequest;

import android.os.AsyncTask;

import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;

// 刷新
public class FinishRefresh extends AsyncTask<Void, Void, Void> {
    PullToRefreshListView listView;

    public FinishRefresh(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        listView.onRefreshComplete();
    }
}
