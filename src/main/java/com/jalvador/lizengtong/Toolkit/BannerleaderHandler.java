/*
 * Turns the banner in the same way as BannerHandler, but reads viewPager from MainActivityLeader;
 * the constructor's parameter type makes sure the cast in getViewPager holds.
 */
package com.jalvador.lizengtong.Toolkit;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;

import java.lang.ref.WeakReference;

/**
 * 领导首页的轮播图自动播放，做法同 BannerHandler。
 */
public class BannerleaderHandler extends BannerHandler {

    public BannerleaderHandler(WeakReference<MainActivityLeader> weakReference) {
        super(weakReference);
    }

    @Override
    protected ViewPager getViewPager(Activity activity) {
        return ((MainActivityLeader) activity).viewPager;
    }
}
