/*
 * Shows per-classification goods totals: a list of classification names and a fragment listing
 * goods. getData fetches the classifications, selects the first one and calls getRows with its key
 * number. getRows fetches that classification's goods, shows SumQuantity and SumMoney, turns each
 * row into a MyCardList, and replaces the fragment with a new one carrying that list. Tapping a
 * name sets the static sPosition and runs getRows for the matching key. One loading dialog spans
 * these requests.
 */
package com.jalvador.lizengtong.Activity.kehu;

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
 * 实物统计详情
 **/
public class ShiWuTongJiActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	private LinearLayout ibt_left;
	private TextView tv_title_name,tv_1,tv_2,tv_3,tv_4;
	private LinearLayout leftLine;
	private SharedPreUtil sharedPreUtil;
	private View view_title;
	private ShiWuTongJIAdapter adapter;
	private ListView listView; 
	/**
	 * Public and static so code outside this class can read the selected index. Each change is
	 * followed by adapter.notifyDataSetChanged().
	 */
	public static int sPosition;
	private Dialog dialog;
	private ShiWuTongJIFragment myFragment;
	/**
	 * Reused across requests: it is cleared before each fill and put into every new fragment's
	 * arguments.
	 */
	private ArrayList<MyCardList> list = new ArrayList<MyCardList>();
	private List<String> l_string = new ArrayList<String>();
	/**
	 * Parallel to l_string by index, so a clicked position picks its classification key.
	 */
	private List<String> l_keunum = new ArrayList<String>();
	private List<JSONObject> l_j = new ArrayList<JSONObject>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_wu_tong_ji_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sharedPreUtil = new SharedPreUtil(ShiWuTongJiActivity.this);
		getTitleView();
		initView();
		getData();
	}
	
	private void getData() {
		// A dialog is created only when the field is null. Error paths null it out, but the
		// success path only dismisses it, so a later getData would show no new dialog.
		if (dialog==null) {
			dialog = LoadingDialog.createLoadingDialog(ShiWuTongJiActivity.this, "正在加载请稍后.....");
			dialog.show();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("Action", "GetClassifyList");
			obj.put("LoginName", sharedPreUtil.getToggleString("userName"));
			obj.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			obj.put("pageNum", "-1");
			obj.put("IsT", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataRequestMethod.startRequestPost(ShiWuTongJiActivity.this, "http://api.example/api/client.ashx?",JiaJieMi.dataJiamiMethod(obj), new DataRequestMethod.Request() {
			
			@Override
			public void success(String json) {
				try {
					String result = ProcessCallBackData.ProcessData("GetAdvertList", json);
					System.out.println("选择卡类型-------"+result);
					if (!result.equals("获取数据失败")) {
						l_string.clear();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = jsonObject.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							l_string.add(object.getString("ClassifyName"));
							String strNum = object.getString("KeyNum");
							l_keunum.add(strNum);
						}
						// Selection returns to the first entry. If rows is empty, l_keunum.get(0)
						// throws, and the catch below dismisses the dialog.
						sPosition = 0;
						adapter.notifyDataSetChanged();
						getRows(l_keunum.get(0));
						// Dismissed while the getRows request is still outstanding; the field
						// stays non-null.
						if (dialog!=null) {
							dialog.dismiss();
						}
					} else if (dialog!=null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					if (dialog!=null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
			
			@Override
			public void error(String e) {
				if (dialog!=null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
	
	/**
	 * Requests GetGoodListByClassify for one classification key, with pageNum "-1", pageCount "10"
	 * and the stored client KeyNum.
	 */
	private void getRows(String strNum) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Action", "GetGoodListByClassify");
			obj.put("LoginName", sharedPreUtil.getToggleString("userName"));
			obj.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			obj.put("ClientKeyNum", sharedPreUtil.getToggleString("KeyNum"));
			obj.put("pageNum", "-1");
			obj.put("pageCount", "10");
			obj.put("ClassifyKeyNum", strNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataRequestMethod.startRequestPost(ShiWuTongJiActivity.this, "http://api.example/api/client.ashx?",JiaJieMi.dataJiamiMethod(obj), new DataRequestMethod.Request() {
			
			@Override
			public void success(String json) {
				try {
					String result = ProcessCallBackData.ProcessData("GetAdvertList", json);
					System.out.println("选择卡类型-------"+result);
					if (!result.equals("获取数据失败")) {
						l_j.clear();
						list.clear();
						JSONObject jsonObject = new JSONObject(result);
						tv_1.setText(jsonObject.getString("SumQuantity"));
						tv_2.setText(jsonObject.getString("SumMoney"));
						// The return value is unused, but the call throws when "rows" is missing,
						// and the empty catch then skips the list and fragment update.
						jsonObject.getJSONArray("rows");
						// Cleared just above, so index 0 is always this response.
						l_j.add(jsonObject);
						JSONArray array3 = l_j.get(0).getJSONArray("rows");
						for (int i = 0; i < array3.length(); i++) {
							JSONObject jsonObject2 = array3.getJSONObject(i);
							MyCardList item = new MyCardList();
							item.setBookName(jsonObject2.getString("GoodName"));
							item.setBookNum(jsonObject2.getString("Quantity"));
							// SumPrice is stored through setBookPic.
							item.setBookPic(jsonObject2.getString("SumPrice"));
							list.add(item);
						}
						
						// A new fragment is made for each response. Its arguments are set before
						// commit, and replace drops the previous fragment in the container.
						myFragment = new ShiWuTongJIFragment();
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.fragment_container, myFragment);
						Bundle bundle = new Bundle();
						bundle.putSerializable("MyFragment", list);
						myFragment.setArguments(bundle);
						transaction.commit();
						// On the failure marker the dialog is left as it is, and parse exceptions
						// are swallowed.
						if (dialog!=null) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void error(String e) {
				if (dialog!=null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
	
	
	/**
	 * Sends a UTF-8 form-encoded POST with a 5000 ms connect timeout and a 35000 ms read timeout.
	 * It reads the body line by line and appends the platform line separator after each line, so
	 * the body "a\nb" becomes "a\nb\n" on Unix. Any exception yields "NetError", and the finally
	 * block closes the reader again if it was opened.
	 */
	private static String requestPost(List<NameValuePair> params,String urlsss) {
		String strResult = null;
		BufferedReader in = null;
		try {
			int TimeOut = 5000;//超时时间为5秒
			int TimeOutH = 35000;//超时时间为35秒
			@SuppressWarnings("deprecation")
			HttpClient httpClient = new DefaultHttpClient();//定义请求客户端
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,TimeOut);//设置请求超时
			HttpConnectionParams.setSoTimeout(httpParameters,TimeOutH);//设置等待数据超时
			
			HttpPost request = new HttpPost(urlsss);//定义请求数据
			//设置请求数据编码
			request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = httpClient.execute(request);
			
			//调用getEntity()方法返回的 是HttpEntity对象，它封装了从服务器发回的数据
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			//NL=New Line，系统的换行符
			String NL = System.getProperty("line.separator");
			String line = "";
			//通过文本流方式获取服务器返回的数据，并变成行字符串记录在sb变量中
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			strResult = sb.toString();
			
			Log.d("返回数据", strResult);
		} catch (Exception e) {
			Log.i("Error", "Exception"+e.getMessage());
			strResult = "NetError";
		} finally {
			try {
				if(in!=null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}
	
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("实物统计");
		ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
		// The title's left button closes this screen.
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is bound to l_string itself, so it is filled in place and then notified.
		adapter = new ShiWuTongJIAdapter(ShiWuTongJiActivity.this, l_string);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		leftLine = (LinearLayout) findViewById(R.id.leftLine);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		sPosition = position;
		adapter.notifyDataSetChanged();
		list.clear();
		getRows(l_keunum.get(position));
		myFragment = new ShiWuTongJIFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MyFragment", list);
		myFragment.setArguments(bundle);
		transaction.replace(R.id.fragment_container, myFragment);
		transaction.commit();
	}
}
