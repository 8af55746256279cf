/*
 * Shows per-category statistics for physical goods, with category names in a list and the chosen
 * category's goods in a fragment. onCreate binds the title bar and the list, then getData fetches
 * every category. Its success handler fills l_string and l_keunum in the same order, resets the
 * selection to 0 and calls getRows for the first category. getRows fetches that category's goods
 * for the client whose KeyNum came in the Intent, shows the totals in tv_1 and tv_2, rebuilds list
 * and swaps in a new ShiWuTongJIFragment. Tapping a category calls getRows again with that
 * category's key.
 */
package com.jalvador.lizengtong.Activity.xiaoshou;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Activity.kehu.ShiWuTongJiActivity;
import com.jalvador.lizengtong.Adapter.ShiWuTongJIAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.ShiWuTongJIFragment;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

/**
 * The activity is its own list click listener, so a tapped position indexes straight into
 * l_keunum.
 */
public class ShiWuTongJiDetailActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	private ShiWuTongJIFragment myFragment;
	private LinearLayout ibt_left;
	private TextView tv_title_name;
	private View view_title;
	private ListView listView;
	private ShiWuTongJIAdapter adapter;
	private LinearLayout leftLine;
	private TextView tv_1,tv_2,tv_3,tv_4;
	/**
	 * Goods rows of the selected category; getRows clears and refills it, and each new fragment
	 * receives it in its arguments.
	 */
	private ArrayList<MyCardList> list=new ArrayList<>();
	/**
	 * Category names shown by adapter; index i here matches index i in l_keunum.
	 */
	private List<String> l_string=new ArrayList<>();
	/**
	 * Category key numbers, sent as ClassifyKeyNum and looked up by list position.
	 */
	private List<String> l_keunum=new ArrayList<>();
	/**
	 * Holds the parsed getRows response as its only element; it is cleared before each add.
	 */
	private List<JSONObject> l_j=new ArrayList<>();
	/**
	 * Selected category index, set together with ShiWuTongJiActivity.sPosition each time this
	 * class changes it.
	 */
	public static int sPosition=0;
	private SharedPreUtil sharedPreUtil;
	/**
	 * Loading dialog; getData creates and shows one only when this is null, and the error
	 * callbacks dismiss it and null it so a later getData builds a new one.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_wu_tong_ji_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sharedPreUtil=new SharedPreUtil(this);
		// getData must run after initView, because its success handler calls
		// adapter.notifyDataSetChanged and getRows writes to tv_1 and tv_2.
		getTitleView();
		initView();
		getData();
	}
	
	/**
	 * Sends pageNum -1 and IsT 2 with the stored login, and passes the JSON through
	 * JiaJieMi.dataJiamiMethod as the request body.
	 */
	private void getData(){
		if (dialog==null){
			dialog=LoadingDialog.createLoadingDialog(this,"正在加载请稍后.....");
			dialog.show();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Action","GetClassifyList");
			jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
			jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			jsonObject.put("pageNum", "-1");
			jsonObject.put("IsT", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataRequestMethod.startRequestPost(this, "http://plat.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject),
				new DataRequestMethod.Request() {
					@Override
					public void success(String result) {
						try {
							// The reply goes through ProcessCallBackData.ProcessData with the tag
							// GetAdvertList, and only text that differs from the fixed failure
							// message is parsed.
							String result1 = ProcessCallBackData.ProcessData("GetAdvertList", result);
							System.out.println("选择卡类型-------" + result1);
							if (!result1.equals("获取数据失败")) {
								l_string.clear();
								JSONObject j=new JSONObject(result1);
								// Each element of rows must carry ClassifyName and KeyNum; a
								// missing key throws JSONException, and the catch only dismisses
								// the dialog.
								JSONArray jsonArray = j.getJSONArray("rows");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									String ClassifyName = jsonObject.getString("ClassifyName");
									l_string.add(ClassifyName);//分类名
									String KeyNum = jsonObject.getString("KeyNum");
									l_keunum.add(KeyNum);
								}
								// Selects the first category by default: both static positions
								// become 0 before the list redraws.
								sPosition=ShiWuTongJiActivity.sPosition=0;
								adapter.notifyDataSetChanged();
								// With an empty rows array, get(0) throws
								// IndexOutOfBoundsException; the catch below dismisses the dialog
								// and no goods are loaded.
								getRows(l_keunum.get(0));
								if (dialog!=null){
									dialog.dismiss();
								}
							} else if (dialog!=null){
								dialog.dismiss();
							}
						} catch (Exception e) {
							if (dialog!=null){
								dialog.dismiss();
							}
						}
					}

					@Override
					public void error(String result) {
						if (dialog!=null){
							dialog.dismiss();
							dialog=null;
						}
					}
				});
	}
	/**
	 * Loads the goods of the category whose key is s, for the client named by the KeyNum extra of
	 * the starting Intent; pageNum -1 and pageCount 10 are sent as given.
	 */
	private void getRows(String s){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Action","GetGoodListByClassify");
			jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
			jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			jsonObject.put("ClientKeyNum",getIntent().getStringExtra("KeyNum"));
			jsonObject.put("pageNum", "-1");
			jsonObject.put("pageCount", "10");
			jsonObject.put("ClassifyKeyNum", s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataRequestMethod.startRequestPost(this, "http://plat.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject),
				new DataRequestMethod.Request() {
					@Override
					public void success(String result) {
						try {
							String result1 = ProcessCallBackData.ProcessData("GetAdvertList", result);
							System.out.println("选择卡类型-------" + result1);
							// A failure reply leaves the views and the dialog as they are, and the
							// empty catch below ignores any parse error.
							if (!result1.equals("获取数据失败")) {
								l_j.clear();
								JSONObject j=new JSONObject(result1);
								// SumQuantity and SumMoney are totals for the whole category,
								// shown in tv_1 and tv_2.
								tv_1.setText(j.getString("SumQuantity"));
								tv_2.setText(j.getString("SumMoney"));
								j.getJSONArray("rows");
								l_j.add(j);
								JSONArray jsonArray1 = l_j.get(0).getJSONArray("rows");
								list.clear();
								// Each row maps GoodName, Quantity and SumPrice onto MyCardList's
								// name, number and pic fields; for example, a row with Quantity 3
								// and SumPrice 45 gives bookNum 3 and bookPic 45.
								for (int i = 0; i < jsonArray1.length(); i++) {
									JSONObject jsonObject=jsonArray1.getJSONObject(i);
									MyCardList myCardList=new MyCardList();
									myCardList.setBookName(jsonObject.getString("GoodName"));
									myCardList.setBookNum(jsonObject.getString("Quantity"));
									myCardList.setBookPic(jsonObject.getString("SumPrice"));
									list.add(myCardList);
								}
								// A fresh fragment replaces whatever fragment_container holds, and
								// it receives the rows in its arguments under the key MyFragment.
								myFragment=new ShiWuTongJIFragment() ;
								android.support.v4.app.FragmentTransaction transaction = ShiWuTongJiDetailActivity.this.getSupportFragmentManager().beginTransaction();
								transaction.replace(R.id.fragment_container, myFragment);
								Bundle bundle=new Bundle();
								bundle.putSerializable("MyFragment",list);
								myFragment.setArguments(bundle);
								transaction.commit();
								if (dialog!=null){
									dialog.dismiss();
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void error(String result) {
						if (dialog!=null){
							dialog.dismiss();
							dialog=null;
						}
					}
				});
	}

	/**
	 * Posts the pairs as a UTF-8 URL-encoded form with a 5 s connect timeout and a 35 s read
	 * timeout. It returns the body with the platform line separator after each line, so lines a
	 * and b give a+NL+b+NL. Any exception, such as a timeout or a bad URL, returns the fixed text
	 * NetError instead of throwing.
	 */
	private static String requestPost(List<NameValuePair> postparamer, String uRL) {
		BufferedReader reader = null;
		String str = "";
		try {
			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();// 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 35000);
			HttpPost httpPost = new HttpPost(uRL);
			httpPost.setEntity(new UrlEncodedFormEntity(postparamer, "utf-8"));// 设置参数
			HttpResponse response = client.execute(httpPost);
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();

			str = sb.toString();
			Log.d("返回数据", str);
		} catch (Exception e) {
			Log.i("Error", "Exception" + e.getMessage());
			str = "NetError";// 网络错误，请检查网络连接
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Sets the title text and makes the left title button close the activity.
	 */
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("实物统计详情");
		ibt_left = (LinearLayout) view_title
				.findViewById(R.id.ibt_title_left);
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	private void initView() {
		listView=(ListView)findViewById(R.id.listview);
		// The adapter is built on l_string itself, so getData's notifyDataSetChanged shows the
		// refreshed names.
		adapter=new ShiWuTongJIAdapter(this,l_string);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		leftLine=(LinearLayout)findViewById(R.id.leftLine);
		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_2=(TextView)findViewById(R.id.tv_2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the tapped index in both static positions so the adapter redraw reflects it,
		// then requests that category's goods.
		sPosition=ShiWuTongJiActivity.sPosition=position;
		adapter.notifyDataSetChanged();
		list.clear();
		getRows(l_keunum.get(position));
		// Shows a fragment with the just-cleared list at once; when getRows succeeds, it replaces
		// this with another fragment that holds the loaded rows.
		myFragment=new ShiWuTongJIFragment() ;
		android.support.v4.app.FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		Bundle bundle=new Bundle();
		bundle.putSerializable("MyFragment",list);
		myFragment.setArguments(bundle);
		transaction.replace(R.id.fragment_container, myFragment);
		transaction.commit();
	}

}
