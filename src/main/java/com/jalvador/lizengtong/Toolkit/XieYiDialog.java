/*
 * Building an instance immediately inflates a three-button layout and shows it in a non-cancelable
 * AlertDialog, then binds each button to an abstract hook that a subclass supplies. The sure and
 * cancel buttons run their hook and then dismiss the dialog, while the look button runs its hook
 * and leaves the dialog open.
 */
package com.jalvador.lizengtong.Toolkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalvador.lizengtong.R;

public abstract class XieYiDialog {

    private Context context;
    private Button bt_sure;
    private Button bt_cancel;
    private Button bt_look;
    private Dialog dialog;

    public XieYiDialog(Context context){
        this.context = context;
        // Runs inside the constructor, before any subclass fields are set, but the abstract hooks
        // are only called later from clicks.
        diaLog();
    }

    private void diaLog() {
        //填充对话框的布局
        View view = LayoutInflater.from(context).inflate(R.layout.xieyi_dialog, null);
        //初始化控件
        bt_sure = (Button) view.findViewById(R.id.bt_sure);
        bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_look = (Button) view.findViewById(R.id.bt_look);
        //将布局设置给Dialog
        dialog = new AlertDialog.Builder(context).create();
        // The back key and outside touches cannot close it, so only the sure and cancel buttons
        // do.
        dialog.setCancelable(false);
        dialog.show();
        // The layout is set after show(), because AlertDialog installs its own content when first
        // shown.
        Window mWindow = dialog.getWindow();
        mWindow.setContentView(view);
        setSureClick();
        setCancelClick();
        setXieYiClick();
    }

    /**
     * 设置确认按钮监听
     */
    private void setSureClick() {
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSure();
                dimss();
            }
        });
    }

    /**
     * 设置取消按钮监听
     */
    private void setCancelClick() {
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancel();
                dimss();
            }
        });
    }

    /**
     * 设置查看协议按钮监听
     */
    private void setXieYiClick() {
        bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setXieYi();
            }
        });
    }

    /**
     * 取消dialog
     */
    public  void dimss() {
        // Public so that subclasses, for example in setXieYi, can close the dialog themselves.
        dialog.dismiss();
    }

    public abstract void setSure();
    public abstract void setCancel();
    public abstract void setXieYi();

}
