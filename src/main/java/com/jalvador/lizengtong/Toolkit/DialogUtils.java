/*
 * Base for a modal confirm dialog. The constructor inflates dialog_utils, creates and shows an
 * AlertDialog at once, and then puts the inflated view into its window. setTop and setContent can
 * therefore be called after construction, because the text views already exist. Each button runs
 * its subclass callback and then dismisses the dialog; the back key and outside touches cannot
 * close it.
 */
package com.jalvador.lizengtong.Toolkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvador.lizengtong.R;

/**
 * 确认对话框（标题、内容、取消 / 确定），构造时即显示；标题和内容随后用 setTop / setContent 设置，
 * 子类实现两个按钮的动作。
 */
public abstract class DialogUtils {

    private Context context;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_sure;
    private Button bt_cancel;
    private Dialog dialog;

    public DialogUtils(Context context) {
        this.context = context;
        diaLog();
    }

    private void diaLog() {
        //填充对话框的布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);
        //初始化控件
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        bt_sure = (Button) view.findViewById(R.id.bt_sure);
        bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        // The dialog is created without a title or message; all of its visible content comes from
        // the view set on its window below.
        dialog = new AlertDialog.Builder(context).create();
        // 只能用确定或取消关闭
        dialog.setCancelable(false);
        dialog.show();
        Window mWindow = dialog.getWindow();
        // The view is set only after show(), since an AlertDialog builds its own content when
        // shown and would replace a view set earlier.
        mWindow.setContentView(view);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if it throws, the dialog stays on screen.
                setDetermine();
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancel();
                dialog.dismiss();
            }
        });
    }

    public void setTop(String title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * setDetermine runs for bt_sure and setCancel for bt_cancel, each just before the dialog
     * closes.
     */
    public abstract void setDetermine();
    public abstract void setCancel();
}
