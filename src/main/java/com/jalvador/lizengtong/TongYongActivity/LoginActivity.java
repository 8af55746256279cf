/*
 * Signs a user into one of two back ends chosen with a spinner, then opens the screen that matches
 * the role in the server's reply. onCreate builds the title and the form, and mySetup restores the
 * saved user name, password and system choice from SharedPreUtil. mySetup also keeps the boolean
 * type in step with the spinner. A login tap records stationType and calls reqeust for the card
 * pickup system or reqeust1 for the warehouse system. Both check for empty input and a network,
 * show one shared loading dialog and POST a JSON object; unless ProcessData returns 获取数据失败, they
 * store the results and start the next activity.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Activity.SaoMiao.OutOfStockActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.QualityTestingActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.ScalageActivity;
import com.jalvador.lizengtong.Activity.kehu.MainActivity;
import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;
import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.NetworkUtils;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener {
	/**
	 * Loading dialog shared by both login requests; each request creates it only when it is null,
	 * and the error and failure paths set it back to null after dismissing it.
	 */
	private Dialog dialog;

	private View view_title; // 自定义标题
	private TextView tv_title_name;
	private Button login_to;
	private TextView username;
	private TextView password;
	private CheckBox jizhu;
	private LinearLayout ibt_setting;
	private Spinner spinner;
	private List<String> data_list; //数据
	private ArrayAdapter<String> arr_adapter; //适配器
	private TextView tv_forget_password;
	/**
	 * true selects the card pickup login (reqeust, stationType "1") and false the warehouse login
	 * (reqeust1, stationType "2"); the spinner listener rewrites it on every selection.
	 */
	private boolean type = true;
	private SharedPreUtil share;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_login);
        // Asks for the permissions listed in StartActivity.PERMISSION with request code 1.
        ActivityCompat.requestPermissions(this, StartActivity.PERMISSION, 1);
        share = new SharedPreUtil(LoginActivity.this);
        // Restores type from the last login's station, but mySetup sets type again from the saved
        // spinner choice, so that later value is the one in effect once the screen is ready.
        if (share.getToggleString("stationType").equals("1")) { //客户
        	type = true;
		}else if (share.getToggleString("stationType").equals("2")) {
			type = false;
		}

        getTitleView();
        initView();        
    }
    
  //标题
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("礼赠通");
        
        ibt_setting = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_setting.setVisibility(View.GONE);

    }


	private void initView() {
		share = new SharedPreUtil(LoginActivity.this);
        login_to = (Button) findViewById(R.id.login_to);
        username = (TextView) findViewById(R.id.username);
        password = (TextView) findViewById(R.id.password);
        jizhu = (CheckBox) findViewById(R.id.jizhu);
        spinner = (Spinner) findViewById(R.id.spinner);
        //跳转协议
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, XieYiZhengCeActivity.class));
			}
		});
		// mySetup uses the views found above, so it must run after them.
		mySetup();
	}

	private void mySetup() {
		// The remember box starts ticked on every launch, so credentials are saved again unless
		// the user unticks it before logging in.
		jizhu.setChecked(true);
		login_to.setOnClickListener(this);
		// A saved password is only restored when a saved user name is present too.
		if (share.getToggleString("userName").length() != 0) {
			username.setText(share.getToggleString("userName"));
			if (share.getToggleString("passWord").length() != 0) {
				password.setText(share.getToggleString("passWord"));
			}
		}
		// Item order matters: position 0 means the card pickup system and position 1 the warehouse
		// system, here and in the listener below.
		data_list = new ArrayList<String>();
		data_list.add("卡册提货系统");
		data_list.add("库房管理系统");
		//适配器
		arr_adapter= new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_spinner_item, data_list);
		//设置样式
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		spinner.setAdapter(arr_adapter);

		// selectType holds the item text, not its index; a missing or different value falls back
		// to position 0 and type true.
		if (share.getToggleString("selectType").equals("库房管理系统") ) {
			spinner.setSelection(1);
			type = false;
		}else{
			type = true;
			spinner.setSelection(0);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the chosen item text under selectType so mySetup can restore it on the
				// next launch, then sets type: position 0 gives true, any other position false.
				System.out.println("您选择的是：" + position + "个");
				//通过SharedPreference保存选择
				share.setToggleString("selectType", data_list.get(position));
				if (position == 0) {
					type = true;
				}else{
					type = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("您选择的是：" + "nothing" + "个");
			}
		});
	}


	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_to:   //登陆
				// type decides both the station key written here and which request runs; onCreate
				// reads stationType back on the next launch.
				System.out.println("@######"+type);//判断站点类型 true则客户 false则后台
				if (type == true) {
					share.setToggleString("stationType", "1");
					reqeust();
				}else {
					share.setToggleString("stationType", "2");
					reqeust1();
				}

                break;

            default:
                break;
        }
    }


	//库房管理系统login请求
	private void reqeust1() {
		// The fields are read once; these final copies are what gets saved as remembered
		// credentials after a successful reply.
		final String userName = username.getText().toString();
		final String passWord = password.getText().toString();
		if (userName.length() == 0 || passWord.length() == 0 ) {
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// The warehouse back end takes Action Login with the name and password; the object is
			// passed to JiaJieMi.dataJiamiMethod, and the map it returns is what gets posted.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Action","Login");
				jsonObject.put("LoginName", userName);
				jsonObject.put("LoginPwd", passWord);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			final Map<String, String> maps = JiaJieMi.dataJiamiMethod(jsonObject);

			// Connection is checked before availability; in either failing case only a toast
			// appears and no dialog or request is started.
			if (!NetworkUtils.isNetConnected(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
			} else if (!NetworkUtils.isNetAvailable(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				// A dialog still showing from an earlier tap is reused instead of a second one
				// being created.
				if (dialog == null) {
					dialog = LoadingDialog.createLoadingDialog(LoginActivity.this, "正在登陆请稍后.....");
					dialog.show();
				}

				DataRequestMethod.startRequestPost(LoginActivity.this, "http://plat.inventory.example/Api/WareZhiJian.ashx?", maps, new DataRequestMethod.Request() {
					@Override
					public void success(String result) {
						try {
							// The code treats the text 获取数据失败 returned by ProcessData as the only
							// failure result; anything else is parsed as a JSON object.
							String str = ProcessCallBackData.ProcessData("Login", result);

							System.out.println("loginsssssssssss" + str);
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							if (!str.equals("获取数据失败")) {
								JSONObject jsonObject1 = new JSONObject(str);
								// Credentials are only kept when the box is ticked; unticking
								// removes a saved password but keeps the saved user name.
								if (jizhu.isChecked()) {
							      share.setToggleString("userName", userName);
							      share.setToggleString("passWord", passWord);
								}else {
									if (share.getToggleString("passWord").length() != 0) {
										share.Delete("passWord");
									}
							      }
								// AllowList picks the work screen: 1 opens QualityTestingActivity,
								// 2 ScalageActivity, 3 OutOfStockActivity. Any other value opens
								// nothing, yet finish still closes this screen. A missing
								// AllowList key makes getString throw, so the catch below skips
								// navigation.
								if (jsonObject1.getString("AllowList").equals("1")) {//品控
									Intent intent = new Intent(LoginActivity.this, QualityTestingActivity.class);
									startActivity(intent);
								}else if (jsonObject1.getString("AllowList").equals("2")) { //磅规
									Intent intent = new Intent(LoginActivity.this, ScalageActivity.class);
									startActivity(intent);
								}else if (jsonObject1.getString("AllowList").equals("3")) {//出库
									Intent intent = new Intent(LoginActivity.this, OutOfStockActivity.class);
									startActivity(intent);
								}
								finish();

							} else {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								// A rejected login clears both the stored and the typed password
								// while keeping the user name.
								Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
								//密码错误  密码重置
								if (share.getToggleString("passWord").length() != 0) {
									share.Delete("passWord");
								}
								password.setText("");
							}
						} catch (Exception e) {
							// Reply parsing errors, including any key missing for getString, end
							// here and are only printed.
							e.printStackTrace();
						}
					}

					// A failed request only closes the dialog; no message is shown from this
					// callback.
					@Override
					public void error(String error) {
						// 登陆请求后台失败
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
			}
		}
	}

	/**
	 * Card pickup login: the same input, network and dialog steps as reqeust1, but with Action
	 * AccountLogin, an extra t field and the client endpoint.
	 */
	private void reqeust() {
		final String userName = username.getText().toString();
		final String passWord = password.getText().toString();
		if (userName.length() == 0 || passWord.length() == 0 ) {
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Action","AccountLogin");
				jsonObject.put("LoginName", userName);
				jsonObject.put("LoginPwd", passWord);
				jsonObject.put("t", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final Map<String, String> maps = JiaJieMi.dataJiamiMethod(jsonObject);

			if (!NetworkUtils.isNetConnected(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, "您的网络未连接", Toast.LENGTH_SHORT).show();
			} else if (!NetworkUtils.isNetAvailable(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, "您的网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog == null) {
					dialog = LoadingDialog.createLoadingDialog(LoginActivity.this, "正在登陆请稍后.....");
					dialog.show();
				}

				DataRequestMethod.startRequestPost(LoginActivity.this, "http://plat.pickup.example/api/client.ashx?", maps, new DataRequestMethod.Request() {
					@Override
					public void success(String result) {
						try {
							String str = ProcessCallBackData.ProcessData("AccountLogin", result);

							System.out.println("login" + str);
							if (!str.equals("获取数据失败")) {
								JSONObject jsonObject1 = new JSONObject(str);
								// Each profile field in the reply is copied into SharedPreUtil
								// under the same key name; any key that is missing makes getString
								// throw before navigation happens.
								String AccountType = jsonObject1.getString("AccountType");
								share.setToggleString("AccountType", AccountType);
								share.setToggleString("Sys_ShowOrder", jsonObject1.getString("Sys_ShowOrder"));
								share.setToggleString("Sys_bKey", jsonObject1.getString("Sys_bKey"));
								share.setToggleString("RealName", jsonObject1.getString("RealName"));
								share.setToggleString("LinkPhone", jsonObject1.getString("LinkPhone"));
								share.setToggleString("KeyNum", jsonObject1.getString("KeyNum"));
								share.setToggleString("Sys_LinkUrl", jsonObject1.getString("Sys_LinkUrl"));
								share.setToggleString("Sys_SoftUrl", jsonObject1.getString("Sys_SoftUrl"));
								share.setToggleString("GiftClientTitle", jsonObject1.getString("GiftClientTitle"));
								share.setToggleString("GiftPhonePay", jsonObject1.getString("GiftPhonePay"));
								share.setToggleString("CellPhone", jsonObject1.getString("CellPhone"));
								// The app role is stored under app权限 only for the 客户 and 销售
								// account types and an empty one; for any other type the
								// previously stored role stays.
								if (AccountType.equals("客户")) {
									share.setToggleString("app权限", jsonObject1.getString("AppRole"));
									share.setToggleString("ClientName", jsonObject1.getString("ClientName"));
								}
								if(AccountType.equals("销售")){
									share.setToggleString("app权限", jsonObject1.getString("AppRole"));
								}
								if(AccountType.equals("")){
									String appRole = jsonObject1.getString("AppRole");
									share.setToggleString("app权限", jsonObject1.getString("AppRole"));
								}
								if (dialog != null) {
									dialog.dismiss();
								}

								// intent starts the role's main screen and calls finish, but the
								// remember-me step below still runs, because finish does not stop
								// this method.
								intent(AccountType);

								if (jizhu.isChecked()) {
							      share.setToggleString("userName", userName);
							      share.setToggleString("passWord", passWord);
								}else {
									if (share.getToggleString("passWord").length() != 0) {
										share.Delete("passWord");
									}
							      }

							} else {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
								//密码错误  密码重置
								if (share.getToggleString("passWord").length() != 0) {
									share.Delete("passWord");
								}
								password.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(String error) {
						// 登陆请求后台失败
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
			}
		}
	}


	/**
	 * Routes by account type: 客户 to MainActivity, 销售 to MainSalesActivity, and every other value,
	 * including an empty one, to MainActivityLeader; this screen is then closed.
	 */
	private void intent(String AccountType) {
		if(AccountType.equals("客户")){//分客户，销售，领导
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
		}else if(AccountType.equals("销售")){
			Intent intent = new Intent(LoginActivity.this, MainSalesActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(LoginActivity.this, MainActivityLeader.class);
			startActivity(intent);
		}
		finish();
	}

}
