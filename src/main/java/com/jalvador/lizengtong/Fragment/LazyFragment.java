/*
 * ViewPager pages extend this and put their loading in lazyLoad(), which runs on every switch to
 * visible, not only the first one.
 */
package com.jalvador.lizengtong.Fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载碎片：放在 ViewPager 里，切到这一页（对用户可见）时才调用 lazyLoad() 加载数据
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible; // 当前是否对用户可见

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
