/*
 * Builds a title-less loading dialog that shows the given message, and hands it back unshown for
 * the caller to show and dismiss.
 */
package com.jalvador.lizengtong.Toolkit;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvador.lizengtong.R;

/**
 * 加载中对话框：转圈加提示文字。返回的对话框还没有显示，由调用者 show() / dismiss()。
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView tv_loading_msg = (TextView) view.findViewById(R.id.tv_loading_msg);
        tv_loading_msg.setText(msg);
        Dialog loadingDialog = new Dialog(context);
        // A window feature has to be requested before setContentView, or the window throws; that
        // is why this call comes first.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 返回键可以关掉（有的请求失败时不会 dismiss），点外面不关
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        return loadingDialog;
    }
}
