/*
 * Loads an image from a URL into an ImageView with Glide, which fetches it in the background and
 * sets it when done.
 */
package com.jalvador.lizengtong.Toolkit;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 首页轮播图加载：把网络图片异步加载到 ImageView。
 */
public class PictureUtil {

    private Context context;

    public PictureUtil(Context context) {
        this.context = context;
    }

    public void setImage(String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
