/*
 * Shows card-book statistics grouped by classification: a left list of classification names, a
 * fragment listing the card books of the selected classification, and four totals. getData posts
 * one request and splits each returned row into its ClassifyName (l_string, shown by adapter) and
 * its nested "sonrow" object (l_j). The two lists share indexes, so row i in the list maps to
 * l_j.get(i). After loading, the first classification is displayed. onItemClick rebuilds list and
 * the totals from l_j at the tapped position, then swaps in a new MyFragment1 that carries list as
 * its argument.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.MyAdapter1;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.MyFragment1;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaCeTongJiActivity extends FragmentActivity implements AdapterView.OnItemClickListener{
	private View view_title;
	private TextView tv_title_name;
	private LinearLayout ibt_left;
	private ListView listView;
	private MyAdapter1 adapter;
	private LinearLayout leftLine;

	/**
	 * Index of the selected classification; it is set to 0 after loading and to the tapped
	 * position on click, each time just before notifyDataSetChanged, and it is static so code
	 * outside this instance can read it.
	 */
	public static int mPosition;

	// 统计卡册
	private TextView tv_1, tv_2, tv_3,tv_4;
	// 给碎片传输的数据集
	private ArrayList<MyCardList> list = new ArrayList<MyCardList>();
	private MyFragment1 myFragment;
	/**
	 * Parallel to l_j: entry i is the ClassifyName of the row whose sonrow object is entry i of
	 * l_j.
	 */
	private List<String> l_string = new ArrayList<String>();
	private List<JSONObject> l_j = new ArrayList<JSONObject>();

	private Dialog dialog;
	private SharedPreUtil sharedPreUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ka_ce_tong_ji);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sharedPreUtil = new SharedPreUtil(this);
		getTitleView();
		initView();
		getData();
	}
	private void getData() {
		// A dialog is created only when none is held; the failure paths null it after dismissing,
		// so a later call can create a fresh one.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(
					KaCeTongJiActivity.this, "正在加载请稍后.....");
			dialog.show();
		}
		JSONObject object = new JSONObject();
		try {
			object.put("Action", "GetClassifyList");
			object.put("LoginName", sharedPreUtil.getToggleString("userName"));
			object.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			object.put("pageNum", "-1");
			object.put("IsT", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api-host.example/api/client.ashx?";
		Map<String, String> data = JiaJieMi.dataJiamiMethod(object);
		DataRequestMethod.startRequestPost(KaCeTongJiActivity.this, url, data,
				new DataRequestMethod.Request() {
					@Override
					public void success(String result) {
						try {
							// Failure comes back as the sentinel string compared on the next line,
							// not as an exception.
							String dataResult = ProcessCallBackData
									.ProcessData("GetAdvertList", result);
							System.out.println("选择卡类型-------" + dataResult);
							if(!dataResult.equals("获取数据失败")){
								// Both parallel lists are cleared together so their indexes keep
								// matching.
								l_string.clear();
								l_j.clear();
								JSONObject object = new JSONObject(dataResult);
								JSONArray jsonArray = object.getJSONArray("rows");
								for(int j=0;j<jsonArray.length();j++){
									JSONObject obj = jsonArray.getJSONObject(j);
									l_string.add(obj.getString("ClassifyName"));
									l_j.add(obj.getJSONObject("sonrow"));
								}
								mPosition = 0;
								adapter.notifyDataSetChanged();
								
								// The first classification's sonrow is shown by default; if rows
								// is empty, get(0) throws, and the catch below only closes the
								// dialog.
								JSONArray jsonArray2 = l_j.get(0).getJSONArray("rows");
								System.out.println("2221");
								for(int a = 0;a<jsonArray2.length();a++){
									JSONObject object2 = jsonArray2.getJSONObject(a);
									MyCardList cardList = new MyCardList();
									cardList.setBookName(object2.getString("BookName"));
									// MyCardList setters are reused for counts: ZongCount goes to
									// BookNum, WeiCount to BookGroup, KaiCount to BookStatus and
									// KaiMoney to BookPic.
									cardList.setBookNum(object2.getString("ZongCount"));
									cardList.setBookGroup(object2.getString("WeiCount"));
									cardList.setBookStatus(object2.getString("KaiCount"));
									cardList.setBookPic(object2.getString("KaiMoney"));
									cardList.setKeyNum(object2.getString("KeyNum"));
									list.add(cardList);
								}
								// A new fragment is built for each display; it gets the data only
								// through the Serializable argument bundle, which is attached
								// before commit.
								myFragment = new MyFragment1();
								FragmentManager fm = getSupportFragmentManager();
								FragmentTransaction transaction = fm.beginTransaction();
								transaction.replace(R.id.fragment_container, myFragment);
								Bundle bundle = new Bundle();
								bundle.putSerializable("MyFragment", list);
								myFragment.setArguments(bundle);
								transaction.commit();

								// A blank total, either empty or a single space, displays as "0";
								// for example, ZongCount " " shows 0 while "12" shows 12, and the
								// same rule covers the other three totals.
								if(l_j.get(0).getString("ZongCount").equals("") || l_j.get(0).getString("ZongCount").equals(" ")){
									tv_1.setText("0");
								}else{
									tv_1.setText(l_j.get(0).getString("ZongCount"));
								}
								if(l_j.get(0).getString("WeiCount").equals("") || l_j.get(0).getString("WeiCount").equals(" ")){
									tv_2.setText("0");
								}else{
									tv_2.setText(l_j.get(0).getString("WeiCount"));
								}
								if(l_j.get(0).getString("KaiCount").equals("") || l_j.get(0).getString("KaiCount").equals(" ")){
									tv_3.setText("0");
								}else{
									tv_3.setText(l_j.get(0).getString("KaiCount"));
								}
								if(l_j.get(0).getString("KaiMoney").equals("") || l_j.get(0).getString("KaiMoney").equals(" ")){
									tv_4.setText("0");
								}else{
									tv_4.setText(l_j.get(0).getString("KaiMoney"));
								}
								if (dialog != null) {
									dialog.dismiss();
								}
							} else if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						} catch (Exception e) {
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						}
					}

					@Override
					public void error(String error) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
	}

	/**
	 * Post请求
	 * @param nvps
	 * @param URL
	 * @return String 返回类型
	 */
	private static String requestPost(List<NameValuePair> nvps, String URL) {
		String strResult = null;
		BufferedReader reader = null;
		try {
			// 定义HttpPost对象并设置参数
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// 设置连接5秒超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			// 设置读取超时为35秒
			HttpConnectionParams.setSoTimeout(httpParams, 35000);
			HttpPost request = new HttpPost(URL);
			request.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			HttpResponse response = httpClient.execute(request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuffer strBuffer = new StringBuffer("");
			String line = null;
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line + NL);
			}
			reader.close();
			strResult = strBuffer.toString();
			Log.d("返回数据", strResult);
			return strResult;
		} catch (Exception e) {
			Log.i("Error", "Exception" + e.getMessage());
			return "NetError";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void getTitleView(){
		view_title = findViewById(R.id.include_title); 
		tv_title_name = (TextView)view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("卡册统计");
		ibt_left = (LinearLayout)view_title.findViewById(R.id.ibt_title_left);
		ibt_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		listView = (ListView)findViewById(R.id.listview);
		adapter = new MyAdapter1(KaCeTongJiActivity.this,l_string);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(KaCeTongJiActivity.this);
		leftLine = (LinearLayout) findViewById(R.id.leftLine);

		// 统计
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selected index is recorded before the adapter is told to redraw.
		mPosition = position;
		adapter.notifyDataSetChanged();
		
		// list is cleared and refilled from l_j at the same index, so tapping row 2 shows the
		// books in l_j.get(2)'s rows; after a JSON error, list keeps whatever was added before the
		// error, and the fragment is still replaced with it.
		list.clear();
		JSONArray jsonArray = null;
		try {
			jsonArray = l_j.get(position).getJSONArray("rows");
			for(int a = 0;a<jsonArray.length();a++){
				JSONObject object = jsonArray.getJSONObject(a);
				MyCardList cardList = new MyCardList();
				cardList.setBookName(object.getString("BookName"));
				cardList.setBookNum(object.getString("ZongCount"));
				cardList.setBookGroup(object.getString("WeiCount"));
				cardList.setBookStatus(object.getString("KaiCount"));
				cardList.setBookPic(object.getString("KaiMoney"));
				cardList.setKeyNum(object.getString("KeyNum"));
				list.add(cardList);
			}
			// Here the totals are shown as returned, without the blank-to-"0" mapping used after
			// loading.
			tv_1.setText(l_j.get(position).getString("ZongCount"));
			tv_2.setText(l_j.get(position).getString("WeiCount"));
			tv_3.setText(l_j.get(position).getString("KaiCount"));
			tv_4.setText(l_j.get(position).getString("KaiMoney"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// As in getData, the argument bundle is attached before replace and commit.
		myFragment = new MyFragment1();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MyFragment", list);
		myFragment.setArguments(bundle);
		transaction.replace(R.id.fragment_container, myFragment);
		transaction.commit();
	}

}
