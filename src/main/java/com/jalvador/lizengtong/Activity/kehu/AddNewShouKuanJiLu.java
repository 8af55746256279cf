/*
 * Lets the user pick a payment account, type an amount and a remark, and attach voucher images,
 * then sends them together in one multi-file request. The account chooser and the system image
 * picker both return through onActivityResult. The chosen account key is kept in bankKeyNum. Each
 * picked image is copied to a cache file and appended to list. The grid adapter holds that same
 * list by reference, so an append followed by notifyDataSetChanged shows the new cell. Submitting
 * needs an account, an amount and at least one image. It sends the saved login values with the
 * form, and the screen closes only when the reply's slay is "0".
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.GridViewSimAdapter1;
import com.jalvador.lizengtong.Data.Image;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.MyGridView;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增付款：选择打款账号，填写金额和备注，选择打款凭证图片后提交
 */
public class AddNewShouKuanJiLu extends BaseActivity {
    // 选择打款账号
    private static final int REQUEST_BANK = 1;
    // 选择凭证图片
    private static final int REQUEST_PIC = 2;

    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_left;
    private TextView tv_bank, tv_add_pic, tv_tijiao;
    private EditText et_money, et_remark;
    private MyGridView gview;
    private GridViewSimAdapter1 adapter;
    // 打款凭证
    private List<Image> list = new ArrayList<Image>();
    /**
     * Key of the chosen payment account. It stays empty until a chooser result sets it, and the
     * submit button will not send while it is empty.
     */
    private String bankKeyNum = "";
    private SharedPreUtil sharedPreUtil;
    /**
     * Created on the first submit and reused after that. Both the success and the error callbacks
     * dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnewshoukuanjilu);
        // Must be set before any submit, because submit reads the saved login name, password and
        // client key from it.
        sharedPreUtil = new SharedPreUtil(this);
        getTitleView();
        initView();
    }

    private void initView() {
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_money = (EditText) findViewById(R.id.et_money);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        gview = (MyGridView) findViewById(R.id.gview);
        // The adapter keeps list by reference, so images appended in onActivityResult appear as
        // soon as notifyDataSetChanged is called.
        adapter = new GridViewSimAdapter1(this, list);
        gview.setAdapter(adapter);

        tv_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's answer comes back to onActivityResult under REQUEST_BANK.
                startActivityForResult(new Intent(AddNewShouKuanJiLu.this, ChooseBankActivity.class), REQUEST_BANK);
            }
        });
        tv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PIC);
            }
        });
        tv_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order account, amount, images, and only the first one that
                // fails is toasted. The amount is sent as the raw text, and only an empty string
                // is rejected. The remark may be empty.
                String money = et_money.getText().toString();
                if (bankKeyNum.equals("")) {
                    Toast.makeText(AddNewShouKuanJiLu.this, "请选择打款账号", Toast.LENGTH_SHORT).show();
                } else if (money.equals("")) {
                    Toast.makeText(AddNewShouKuanJiLu.this, "请输入打款金额", Toast.LENGTH_SHORT).show();
                } else if (list.isEmpty()) {
                    Toast.makeText(AddNewShouKuanJiLu.this, "请选择打款凭证", Toast.LENGTH_SHORT).show();
                } else {
                    submit(money, et_remark.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 321 with an Intent counts as a bank choice. Any other code, including a
        // cancel, leaves the current choice and label unchanged.
        if (requestCode == REQUEST_BANK && resultCode == 321 && data != null) {
            // 返回键回来时 BankKeyNum 为空，保留原来的选择
            if (!data.getStringExtra("BankKeyNum").equals("")) {
                bankKeyNum = data.getStringExtra("BankKeyNum");
                tv_bank.setText(data.getStringExtra("bankname"));
            }
        } else if (requestCode == REQUEST_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The content Uri is copied to a file because the upload needs a path. If the copy
                // fails, the exception is only logged, nothing is added to the list and no message
                // is shown.
                File file = copyToCache(data.getData());
                // The second value is "file" plus the current size, so the first three images get
                // file0, file1 and file2. They stay distinct because this activity only ever
                // appends to list.
                list.add(new Image(file.getAbsolutePath(), "file" + list.size()));
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把选中的图片复制到缓存目录，上传时需要文件路径
     */
    private File copyToCache(Uri uri) throws IOException {
        // The extension comes from the Uri's MIME type, e.g. image/png gives png. When no
        // extension is known the name falls back to jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // The millisecond timestamp in the name keeps successive picks from overwriting each other
        // in the cache directory.
        File file = new File(getCacheDir(), "pingzheng_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        // Copies in 8 KB chunks until read returns -1. The finally block closes both streams even
        // when a read or write throws, and that exception then reaches onActivityResult.
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * 提交付款申请
     */
    private void submit(String money, String remark) {
        // A single dialog instance serves every submit, so repeated taps reuse it rather than
        // stacking new ones.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(AddNewShouKuanJiLu.this, "正在提交请稍后.....");
        }
        dialog.show();
        // The body holds the action AddClientApplication, the saved login name, password and
        // client key, the chosen account key, the amount and the remark. A JSONException is only
        // logged, and the request still goes out with whatever fields were put.
        JSONObject object = new JSONObject();
        try {
            object.put("Action", "AddClientApplication");
            object.put("LoginName", sharedPreUtil.getToggleString("userName"));
            object.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            object.put("ClientKeyNum", sharedPreUtil.getToggleString("KeyNum"));
            object.put("BankKeyNum", bankKeyNum);
            object.put("Money", money);
            object.put("Remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JiaJieMi.dataJiamiMethod turns the JSON into the form map. The image list is sent with
        // it in the same request.
        Map<String, String> map = JiaJieMi.dataJiamiMethod(object);
        DataRequestMethod.startRequestPostsMoreFile(AddNewShouKuanJiLu.this, "http://server.example/api/client.ashx?", map, list, new DataRequestMethod.Request() {
            @Override
            public void success(String result) {
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be read.
                dialog.dismiss();
                try {
                    // The reply goes through JiaJieMi.dataJiemiMethod before parsing. Its msg is
                    // toasted whatever the outcome. If parsing fails, the error is only logged and
                    // the form stays as filled.
                    JSONObject object = new JSONObject(JiaJieMi.dataJiemiMethod(result));
                    Toast.makeText(AddNewShouKuanJiLu.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (object.getString("slay").equals("0")) {
                        // 付款管理在 onResume 里重新加载列表
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String msg) {
                // On error only the dialog closes. The typed values and the picked images stay, so
                // the user can submit again.
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void getTitleView() {
        // The title bar is the included layout include_title. Its left button just finishes the
        // screen without saving anything.
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("新增付款");
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
