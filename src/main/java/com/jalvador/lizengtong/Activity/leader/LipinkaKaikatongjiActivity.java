/*
 * Shows gift card opening statistics as a list of card classifications beside a detail fragment
 * that lists the book rows of the selected classification. onCreate posts two requests: getCard
 * fills the parallel name and key lists behind the ListView adapter, and getData loads every book
 * row into l_j. Both results meet in the same filter. It keeps rows whose ClassifyKeyNum equals
 * the selected classification key, copies them into the shared list and hands that list to a fresh
 * XiaoShouEDetailFragment. Either callback may be handled first, so each one runs the filter for
 * position 0, and only the later one sees both lists filled.
 */
package com.jalvador.lizengtong.Activity.leader;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.LiPinkaikaAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod.Request;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.Fragment.XiaoShouEDetailFragment;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LipinkaKaikatongjiActivity extends FragmentActivity implements OnItemClickListener {

	private TextView tv_1,tv_2,tv_3,tv_4;
	/**
	 * Rows of the currently selected classification; the same list object goes into each new
	 * fragment's arguments and is rebuilt on every selection.
	 */
	private ArrayList<MyCardList> list=new ArrayList<MyCardList>();
	private TextView tv_title_name;
	private LinearLayout ibt_left;
	private View view_title;
	private SharedPreUtil sharedPreUtil;
	private Dialog dialog;
	private ListView listView;
	/**
	 * Classification names shown by the adapter; index i lines up with the key at index i of
	 * l_stringkey.
	 */
	private List<String> l_string = new ArrayList<String>();
	private List<String> l_stringkey = new ArrayList<String>();
	private List<JSONObject> l_strings=new ArrayList<JSONObject>();
	/**
	 * Every book row from GetBookListToClassify, unfiltered; filtering is done per selection, so
	 * switching classifications needs no further request.
	 */
	private List<JSONObject> l_j=new ArrayList<JSONObject>();
	private LiPinkaikaAdapter adapter;
	/**
	 * Index of the selected classification, reset to 0 when the book rows arrive and set on each
	 * click; being public static, it is shared by all instances.
	 */
	public static int mPosition = 0;
	
	private XiaoShouEDetailFragment myFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_shijifahuo);
		sharedPreUtil = new SharedPreUtil(this);
		// The success callbacks of both requests call adapter.notifyDataSetChanged, so they rely
		// on initView having created the adapter before they are handled.
		getCard();
		getTitleView();
		initView();
		getData();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
private	void getData(){
	// The loading dialog is created only when none exists; the failure and error paths null the
	// field, so a later call can show a new one.
	if(dialog==null){
		dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
		dialog.show();
	}
	JSONObject jsonObject = new JSONObject();
	try {
		jsonObject.put("Action", "GetBookListToClassify");
		jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
		jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
		jsonObject.put("pageNum", "-1");
		jsonObject.put("pageCount", "12");
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
	DataRequestMethod.startRequestPost(LipinkaKaikatongjiActivity.this, 
			"http://api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new Request() {
				@Override
				public void success(String response) {
					try {
						String result = ProcessCallBackData.ProcessData("GetAdvertList", response);
						System.out.println("选择卡类型-------"+result);
						// ProcessData signals failure with this fixed marker string rather than an
						// exception; on it the dialog is closed and l_j keeps whatever rows it
						// had.
						if(!result.equals("获取数据失败")){
							l_j.clear();
							JSONArray jsonArray = new JSONObject(result).getJSONArray("rows");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									l_j.add(json);
								}
								// Resets the selection index so it matches the classification at
								// index 0 that is filtered below.
								mPosition=0; 										
								adapter.notifyDataSetChanged();
								String str_keynum = "";
								try{
									// If the classifications have not arrived yet, get(0) throws
									// IndexOutOfBoundsException, which the inner JSONException
									// catch does not take. The outer catch then closes the dialog
									// and skips the fragment. Example: book rows first,
									// classifications second gives the filled list from
									// onItemClick(0). Classifications first gives an empty list
									// from onItemClick(0), and then this block shows the rows of
									// key 0.
									l_string.get(0).toString();
									str_keynum=l_stringkey.get(0).toString();
									// Wrapping l_j in a JSONArray lets getJSONObject return the
									// stored rows; a row lacking ClassifyKeyNum, BookName,
									// Quantity or KeyNum throws JSONException and ends the loop,
									// keeping the rows added so far.
									JSONArray jsonArray_a = new JSONArray(l_j);
									for (int i = 0; i < jsonArray_a.length(); i++) {
										JSONObject jsonObject_a = jsonArray_a.getJSONObject(i);
										MyCardList myCardList=new MyCardList();
										String str=jsonObject_a.getString("ClassifyKeyNum");
										System.out.print(str);
										if(str.equals(str_keynum)){
											myCardList.setBookName(jsonObject_a.getString("BookName"));
											// getString turns a numeric Quantity into its text
											// form, so the value stored is always a String.
											myCardList.setQuantity(""+jsonObject_a.getString("Quantity"));
											myCardList.setKeyNum(jsonObject_a.getString("KeyNum"));
											list.add(myCardList);
										}
									}
								}catch(JSONException e){
									e.printStackTrace();
								}
								myFragment = new XiaoShouEDetailFragment();
								FragmentManager manager = getSupportFragmentManager();
								FragmentTransaction transaction = manager.beginTransaction();
								// replace swaps out whatever fragment fills fragment_container, so
								// only the newest detail fragment is shown.
								transaction.replace(R.id.fragment_container, myFragment);
								Bundle bundle=new Bundle();
								bundle.putSerializable("MyFragment", list);
								myFragment.setArguments(bundle);
								transaction.commit();
								if(dialog!=null){
									dialog.dismiss();
								}
								
						}else{
							if(dialog!=null){
								dialog.dismiss();
								dialog=null;
							}
						}
					} catch (Exception e) {
						if(dialog!=null){
							dialog.dismiss();
							dialog=null;
						}
					}
				}
				
				@Override
				public void error(String error) {
					if(dialog!=null){
						dialog.dismiss();
						dialog=null;
					}
				}
			});
	
}
private void getCard(){
	JSONObject jsonObject = new JSONObject();
	try {
		jsonObject.put("Action", "GetClassifyList");
		jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
		jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
		jsonObject.put("pageNum", "-1");
		jsonObject.put("IsT", "1");
		jsonObject.put("ClientKeyNum", "");
		jsonObject.put("pageCount", "12");
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
	DataRequestMethod.startRequestPost(LipinkaKaikatongjiActivity.this, 
			"http://api.example/api/client.ashx?", JiaJieMi.dataJiamiMethod(jsonObject), new Request() {
				@Override
				public void success(String response) {
					String result = ProcessCallBackData.ProcessData("GetAdvertList", response);
					try {
						// A failure marker result is not valid JSON, so it lands in the catch and
						// leaves both lists empty; a row missing KeyNum or ClassifyName stops
						// parsing, keeping the entries added so far.
						JSONArray jsonArray = new JSONObject(result).getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String KeyNum=jsonObject.getString("KeyNum");
							String ClassifyName=jsonObject.getString("ClassifyName");
							// Names and keys are appended together, so one index always picks a
							// matching pair; the lists are not cleared here, and getCard is called
							// only from onCreate.
							l_string.add(ClassifyName);
							l_stringkey.add(KeyNum);
						}
						adapter.notifyDataSetChanged();
						if (jsonArray.length() > 0) {
							// Selects the first classification in code; the null parent and view
							// are not read, because onItemClick uses only position.
							onItemClick(null, null, 0, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// A failed classification request leaves the list empty and no selection is ever
				// made.
				@Override
				public void error(String error) {
				}
			});
}
	//标题设置
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title_name.setText("礼品开卡统计");
		ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
		ibt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LipinkaKaikatongjiActivity.this.finish();
			}
		});
	}
	private void initView() {
		listView = (ListView)findViewById(R.id.listview);
		adapter = new LiPinkaikaAdapter(this, l_string);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position must lie within l_stringkey; an out-of-range index throws
		// IndexOutOfBoundsException, which the JSONException catch below does not handle.
		mPosition = position;
		adapter.notifyDataSetChanged();
		// Clearing first means rows of the previously selected classification never mix with the
		// new ones.
		list.clear();
		String str_keynum = "";
		try{
			System.out.print(position);
			l_string.get(position).toString();
			str_keynum=l_stringkey.get(position).toString();
			// Same key filter as in getData's success path; while l_j is still empty the loop adds
			// nothing and an empty fragment is shown.
			JSONArray jsonArray_a = new JSONArray(l_j);
			for (int i = 0; i < jsonArray_a.length(); i++) {
				JSONObject jsonObject_a = jsonArray_a.getJSONObject(i);
				MyCardList myCardList=new MyCardList();
				for (int j = 0; j < l_string.size(); j++) {
					
				}	
				String str=jsonObject_a.getString("ClassifyKeyNum");
				System.out.print(str);
					if(str.equals(str_keynum)){
						myCardList.setBookName(jsonObject_a.getString("BookName"));
						myCardList.setQuantity(""+jsonObject_a.getString("Quantity"));
						myCardList.setKeyNum(jsonObject_a.getString("KeyNum"));
						list.add(myCardList);
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		myFragment = new XiaoShouEDetailFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle bundle=new Bundle();
		bundle.putSerializable("MyFragment", list);
		myFragment.setArguments(bundle);
		// A new fragment with its own arguments replaces the old one on every click, rather than
		// the existing fragment being updated.
		transaction.replace(R.id.fragment_container, myFragment);
		transaction.commit();
	}
}
