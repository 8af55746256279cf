/*
 * Holds the argument key through which the scanner fragment gets its layout, and the callback
 * interface through which it reports a result.
 */
package com.jalvador.lizengtong.erweimasaoma;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 二维码扫描工具：给扫码碎片指定界面布局，扫码结果的回调接口
 */
public class CodeUtils {

    public static final String LAYOUT_ID = "layout_id";

    // 为扫码碎片设置定制化界面（布局里要有 id 为 preview_view 的 SurfaceView）
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * 解析二维码结果
     */
    public interface AnalyzeCallback {

        /**
         * CaptureFragment always passes null for mBitmap and only the decoded text.
         */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
