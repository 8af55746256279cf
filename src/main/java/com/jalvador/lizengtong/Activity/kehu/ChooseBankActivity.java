/*
 * Shows the user's bank accounts fetched from the server and returns the tapped one to the calling
 * screen. onCreate builds the title bar, binds the list view to an adapter over the shared list
 * field, and then sends the request. The request callback fills that same list and switches
 * between the list and the empty-state view. The exits are an item tap, the title back button and
 * the hardware back key; each sets result code 321 with "bankname" and "BankKeyNum" extras, and
 * the extras are empty strings when nothing was chosen.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.ExpressCompanyAdapter;
import com.jalvador.lizengtong.Data.Company;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankActivity extends BaseActivity{
	private View view_title;
	private TextView tv_title_name,tv_right;
	private LinearLayout ibt_left;
	private ListView listView;
	private LinearLayout iv_no_datas;
	private ExpressCompanyAdapter  expressCompanyAdapter;
	/**
	 * Shared with expressCompanyAdapter: the request callback appends to it, and the item click
	 * reads from it by position, so this instance must not be replaced.
	 */
	private List<Company> list = new ArrayList<Company>();
	private TextView loading;
	private SharedPreUtil sharedPreUtil;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosebank);
		sharedPreUtil = new SharedPreUtil(ChooseBankActivity.this);
		getTitleView();
		initView();
		// Must follow initView, because the callback uses expressCompanyAdapter, listView and
		// iv_no_datas.
		getCompany();
	}
	/**
	 * 获取银行账号列表
	 */
	private void getCompany() {
		// The request is a JSON object with the action name and the saved login name and password;
		// JiaJieMi.dataJiamiMethod turns it into the form map posted below.
		JSONObject object = new JSONObject();
		try {
			object.put("Action", "GetBankList");
			object.put("LoginName", sharedPreUtil.getToggleString("userName"));
			object.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			object.put("pageNum", "-1");
			object.put("pageCount", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url="http://api-host.example/api/client.ashx?";
		Map<String, String> data=JiaJieMi.dataJiamiMethod(object);
		DataRequestMethod.startRequestPost(ChooseBankActivity.this, url, data, new DataRequestMethod.Request() {
			@Override
			public void success(String result) {
				try {
					String dataRes=JiaJieMi.dataJiemiMethod(result);
					System.out.println("result@@@@@@-----"+dataRes);
					JSONObject object=new JSONObject(dataRes);
					// Only a "slay" value of "0" leads to reading rows; any other value, an empty
					// rows array, an exception or a request error shows the empty-state view
					// instead.
					if (object.getString("slay").equals("0")) {
						JSONObject jsonObject=object.getJSONObject("rs");
						// "rows" arrives as a JSON string inside "rs", so it is parsed a second
						// time; each row becomes one Company, with KeyNum stored as its id.
						JSONArray jsonArray=new JSONArray(jsonObject.getString("rows"));
						if (jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object2=new JSONObject(jsonArray.get(i).toString());
								Company company=new Company();
								company.setName(object2.getString("BankName"));
								company.setId(object2.getString("KeyNum"));
								company.setAccountName(object2.getString("AccountName"));
								company.setAccountNum(object2.getString("AccountNum"));
								company.setAccountUserName(object2.getString("AccountUserName"));
								list.add(company);
							}
							// One notify after the loop redraws the list once for all appended
							// rows.
							expressCompanyAdapter.notifyDataSetChanged();
							listView.setVisibility(View.VISIBLE);
							iv_no_datas.setVisibility(View.GONE);
						}else {
							listView.setVisibility(View.GONE);
							iv_no_datas.setVisibility(View.VISIBLE);
						}
					}else {
						listView.setVisibility(View.GONE);
						iv_no_datas.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.setVisibility(View.GONE);
					iv_no_datas.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void error(String code) {
				listView.setVisibility(View.GONE);
				iv_no_datas.setVisibility(View.VISIBLE);
			}
		});
	}
	private void initView() {
		listView = (ListView)findViewById(R.id.listView);
		expressCompanyAdapter = new ExpressCompanyAdapter(ChooseBankActivity.this, list);
		listView.setAdapter(expressCompanyAdapter);
		iv_no_datas = (LinearLayout) findViewById(R.id.iv_no_datas);
		loading=(TextView)findViewById(R.id.loading);
		loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCompany();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// The "bankname" extra carries AccountName, not BankName, and "BankKeyNum" carries
				// the KeyNum id; arg2 is the tapped row's index into list.
				intent.putExtra("bankname", list.get(arg2).getAccountName());
				intent.putExtra("BankKeyNum", list.get(arg2).getId());
				setResult(321, intent);
				finish();
			}
		});
	}
	private void getTitleView(){
		view_title = findViewById(R.id.include_title); 
		tv_title_name = (TextView)view_title.findViewById(R.id.tv_title);
		tv_right = (TextView)view_title.findViewById(R.id.tv_right);
		tv_title_name.setText("选择打款账号");
		tv_right.setVisibility(View.GONE);
		ibt_left = (LinearLayout)view_title.findViewById(R.id.ibt_title_left);
		ibt_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Backing out still returns result 321, but with both extras empty, so the caller
				// can see that no account was picked.
				Intent intent = new Intent();
				intent.putExtra("bankname", "");
				intent.putExtra("BankKeyNum", "");
				setResult(321, intent);
				finish();
				
			}
		});
		tv_right.setText("确定");
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // The hardware back key returns the same empty result as the title back button; the
	        // method returns false for every key.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        	Intent intent = new Intent();
				intent.putExtra("bankname", "");
				intent.putExtra("BankKeyNum", "");
				setResult(321, intent);
				finish();
	        }  
	  
	        return false;  
	    }  
}
