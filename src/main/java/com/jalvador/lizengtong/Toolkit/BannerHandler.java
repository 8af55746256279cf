/*
 * Turns the home banner on its own, on the main thread. The home screen posts messages to this
 * handler. On each turn the handler moves the pager from getViewPager one page on and posts the
 * next turn MSG_DELAY ms later, so one queued turn keeps the loop alive until a drag message
 * removes it. currentItem is the handler's own page count: turns increase it, and page-changed
 * messages overwrite it. Each message first checks that the activity still exists and is not
 * finishing.
 */
package com.jalvador.lizengtong.Toolkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.jalvador.lizengtong.Activity.kehu.MainActivity;

import java.lang.ref.WeakReference;

/**
 * 首页轮播图自动播放（客户首页；销售、领导首页的 BannerSalesHandler / BannerleaderHandler 继承它，只换取 ViewPager 的页面）。
 * 消息：1 = 翻到下一页并在 3000 毫秒后再翻；2 = 用户正在拖动，停止自动翻页；4 = 选中了第 arg1 页。
 */
public class BannerHandler extends Handler {

    private static final int MSG_UPDATE_IMAGE = 1;
    private static final int MSG_KEEP_SILENT = 2;
    private static final int MSG_PAGE_CHANGED = 4;
    private static final long MSG_DELAY = 3000;

    /**
     * A weak reference, so that a delayed turn still queued does not keep a closed activity alive;
     * handleMessage treats a cleared reference as a closed page.
     */
    private WeakReference<? extends Activity> weakReference;
    /**
     * The next turn goes to currentItem + 1. The count never wraps here; the indicator takes it
     * modulo the page count.
     */
    private int currentItem = 0;

    public BannerHandler(WeakReference<? extends Activity> weakReference) {
        super(Looper.getMainLooper());
        this.weakReference = weakReference;
    }

    /** 页面上的轮播 ViewPager */
    protected ViewPager getViewPager(Activity activity) {
        // The base class casts to MainActivity, so it may only be built with a reference to the
        // customer home; the subclasses override this cast for their own activities.
        return ((MainActivity) activity).viewPager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = weakReference.get();
        if (activity == null || activity.isFinishing()) {
            //页面已关闭，不再翻页
            return;
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                // 滑动结束时页面也会发 1，先去掉还没到时间的，免得越积越多
                removeMessages(MSG_UPDATE_IMAGE);
                currentItem++;
                getViewPager(activity).setCurrentItem(currentItem);
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                removeMessages(MSG_UPDATE_IMAGE);
                break;
            case MSG_PAGE_CHANGED:
                // Example: a page-changed message with arg1 = 4 makes the next turn go to page 5,
                // not to the page after the handler's stale count.
                currentItem = msg.arg1;
                break;
        }
    }
}
