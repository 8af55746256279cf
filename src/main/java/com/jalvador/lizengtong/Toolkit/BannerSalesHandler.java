/*
 * Turns the banner in the same way as BannerHandler, but reads viewPager from MainSalesActivity;
 * the constructor's parameter type makes sure the cast in getViewPager holds.
 */
package com.jalvador.lizengtong.Toolkit;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;

import java.lang.ref.WeakReference;

/**
 * 销售首页的轮播图自动播放，做法同 BannerHandler。
 */
public class BannerSalesHandler extends BannerHandler {

    public BannerSalesHandler(WeakReference<MainSalesActivity> weakReference) {
        super(weakReference);
    }

    @Override
    protected ViewPager getViewPager(Activity activity) {
        return ((MainSalesActivity) activity).viewPager;
    }
}
