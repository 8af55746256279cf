/*
 * Builds banner pages on demand from a caller-owned list of ImageViews. instantiateItem attaches a
 * view for a page and destroyItem detaches it again. A view can sit in only one page at a time,
 * which is why an attached view is copied.
 */
package com.jalvador.lizengtong.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvador.lizengtong.TongYongActivity.PhotoWebViewActivity;

import java.util.List;

/**
 * 首页轮播图adapter。页数取很大，第 position 页显示 views.get(position % 图片数)，可以一直向后翻；
 * 点击一页打开 PhotoWebViewActivity，extra "url" 为同一下标的广告网址（没有广告时 urls 为空，点击无反应）。
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> views;
    private List<String> urls;

    public BannerAdapter(Context context, List<ImageView> views, List<String> urls) {
        this.context = context;
        this.views = views;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // With this count, a position reaches an image only through the modulo in instantiateItem.
        // The views list must not be empty, or that modulo divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 4 images, position 10 gives index 2 and position 3 gives index 3.
        final int index = position % views.size();
        ImageView view = views.get(index);
        // A view that still has a parent is shown on another page. Adding it to the pager again
        // would throw, because an Android view accepts only one parent.
        if (view.getParent() != null) {
            // 图片少于三张时，相邻两页会同时用到同一张：另做一个显示同一图片的 ImageView
            ImageView copy = new ImageView(context);
            copy.setScaleType(view.getScaleType());
            // The copy shares the original's drawable and scale type, so both pages look the same.
            copy.setImageDrawable(view.getDrawable());
            view = copy;
        }
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // urls is read at click time, so a list the caller fills later still works. A
                // click on an index past the end of urls does nothing.
                if (index < urls.size()) {
                    Intent intent = new Intent(context, PhotoWebViewActivity.class);
                    intent.putExtra("url", urls.get(index));
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached. The original ImageView stays in views for the next page that
        // needs it.
        container.removeView((View) object);
    }
}
