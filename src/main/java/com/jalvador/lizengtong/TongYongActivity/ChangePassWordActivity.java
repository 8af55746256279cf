/*
 * Screen for changing the account password. onCreate inflates the layout, wires the title bar's
 * back button to finish, then wires the submit button. A click checks the three input fields in
 * order and calls getData only when all of them pass. getData posts an AccountPwd request that
 * carries the stored login name and password together with the old and new passwords. If the
 * processed reply equals the success text, the new password replaces the stored one and the screen
 * closes; any other reply shows a failure toast.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends BaseActivity {
    /**
     * Created in onCreate before getTitleView and initView; getData reads the stored login values
     * from it and writes the new password back to it.
     */
    private SharedPreUtil sharedPreUtil;
    private View view_title;
    private TextView tv_title_name;
    private LinearLayout ibt_setting;
    private TextView tv_tijiao;
    private EditText et_old_word;
    private EditText et_new_word;
    private EditText et_sure_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        sharedPreUtil = new SharedPreUtil(ChangePassWordActivity.this);
        getTitleView();//获取顶部标题栏布局
        initView();
    }

    private void initView() {
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        et_old_word = (EditText) findViewById(R.id.et_old_word);
        et_new_word = (EditText) findViewById(R.id.et_new_word);
        et_sure_new = (EditText) findViewById(R.id.et_sure_new);
        tv_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old_word = et_old_word.getText().toString();
                String new_word = et_new_word.getText().toString();
                String sure_new_word = et_sure_new.getText().toString();
                // The checks run in order and stop at the first one that fails, so each click
                // shows one toast. For example, an empty old field with mismatched new fields
                // reports only the missing old password.
                if (old_word.equals("")){//旧密码不能为空
                    Toast.makeText(ChangePassWordActivity.this,"请输入旧密码",Toast.LENGTH_SHORT).show();
                }else if (new_word.equals("")){//新密码不能为空
                    Toast.makeText(ChangePassWordActivity.this,"请输入新密码",Toast.LENGTH_SHORT).show();
                }else if (sure_new_word.equals("")){//确认密码不能为空
                    Toast.makeText(ChangePassWordActivity.this,"请再次输入新密码",Toast.LENGTH_SHORT).show();
                }else if (!new_word.equals(sure_new_word)){//两次输入的新密码不一致
                    Toast.makeText(ChangePassWordActivity.this,"新密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    getData(old_word,new_word);//修改密码网络请求
                }

            }
        });

    }

    /**
     * 获取顶部标题栏布局
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title); //获取标题
        tv_title_name.setText("修改密码"); //为标題赋值
        ibt_setting = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangePassWordActivity.this.finish();
            }
        });

    }


    /**
     * 修改密码网络请求
     * @param old_word
     * @param new_word
     */
    private void getData(String old_word, final String new_word) {
        // LoginName and LoginPwd come from storage, not from the form; the typed old password is
        // sent separately as oldPwd.
        JSONObject object = new JSONObject();
        try {
            object.put("Action","AccountPwd");
            object.put("LoginName",sharedPreUtil.getToggleString("userName"));
            object.put("LoginPwd",sharedPreUtil.getToggleString("passWord"));
            object.put("oldPwd",old_word);
            object.put("newPwd",new_word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is passed through JiaJieMi.dataJiamiMethod before it is posted, and the
        // reply arrives in success or error.
        DataRequestMethod.startRequestPost(ChangePassWordActivity.this, "http://platform.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(object), new DataRequestMethod.Request() {
            @Override
            public void success(String body) {

                String result = ProcessCallBackData.ProcessData("AccountPwd", body);
                System.out.println("result--------"+result);
                // Only an exact match with the success text counts; any other processed reply
                // falls to the failure toast.
                if (result.equals("操作成功！")){
                    Toast.makeText(ChangePassWordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    // The stored password is updated only after the server accepts the change, so
                    // later requests that reuse the stored value send the new password.
                    sharedPreUtil.setToggleString("passWord",new_word);
                    ChangePassWordActivity.this.finish();
                }else {
                    Toast.makeText(ChangePassWordActivity.this,"修改失败，请核对信息后重试！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String statu) {

            }
        });
    }
}
