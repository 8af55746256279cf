/*
 * Lists sales figures per person, page by page, with four totals above the list, all loaded from a
 * server request. Every load goes through pulldownloaddata, which sends the current pageNum and
 * personName and appends the returned rows to list, the same object the adapter displays.
 * Pull-down, onResume and a search reset list and pageNum to 1 before loading, while pull-up only
 * advances pageNum, so rows accumulate. The dialog field is shared by all loads: it is created
 * when null and set back to null by each success or error path.
 */
package com.jalvador.lizengtong.Activity.leader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.lizengtong.Adapter.XiaoShouETongJiAdapter;
import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.JSONObjectUtil;
import com.jalvador.lizengtong.Toolkit.LoadingDialog;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 销售统计
 */
public class LeaderXiaoShouEActivity extends BaseActivity {
	String a;
	private View view_title;
	private LinearLayout ibt_left;
	private TextView ibt_right,tv_1,tv_2,tv_3,tv_4;
	private TextView ibt_right1;
	private TextView tv_title_name,search;
	private EditText tv_search;
	private LinearLayout search_a;

	private ImageView iv_no_data;
	private SharedPreUtil sharedPreUtil;


	private XiaoShouETongJiAdapter adapter;
	private PullToRefreshListView lv_pull_to_refresh;
	/**
	 * Page to request, starting at 1. Pull-up raises it by one and every reset sets it back to 1;
	 * for example, two pull-ups after a reset request page 3 with 10 rows per page.
	 */
	private int pageNum=1;
	private String pageCount="10";
	/**
	 * Null means no loading dialog is showing. pulldownloaddata only creates one when this is
	 * null, so overlapping loads reuse the open one.
	 */
	private Dialog dialog;//加载框
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<MyCardList> list = new ArrayList<>();
	private String personName = "";//搜索的姓名，上拉翻页时一并发送，下拉刷新和返回本页时清空


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderxiaoshoue);
		sharedPreUtil = new SharedPreUtil(this);
		getTitleView();
		setListView();

	}

	/**
	 * Runs on first display as well as on every return, so the list is reloaded from page 1 with
	 * no name filter. The adapter already exists here because setListView ran in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		adapter.notifyDataSetChanged();
		pageNum = 1;
		personName = "";
		pulldownloaddata();

	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
		pulldownloaddata();
	}

	/**
	 * 初始化顶部标题栏
	 */
	private void getTitleView() {
		view_title = findViewById(R.id.include_title);
		tv_title_name = ((TextView) view_title.findViewById(R.id.tv_title));
		ibt_right=(TextView)view_title.findViewById(R.id.ibt_right);
		ibt_right1=(TextView)view_title.findViewById(R.id.ibt_right1);
		search=(TextView)view_title.findViewById(R.id.search);
		search_a=(LinearLayout)view_title.findViewById(R.id.search_a);
		tv_search=(EditText) view_title.findViewById(R.id.tv_search);
		tv_title_name.setText("销售额统计");
		ibt_left = ((LinearLayout) view_title.findViewById(R.id.ibt_title_left));
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button switches the title bar into search mode. The cancel and search handlers
		// are attached each time search mode opens, replacing the earlier ones.
		ibt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ibt_right.setVisibility(View.GONE);
				ibt_right1.setVisibility(View.VISIBLE);
				tv_title_name.setVisibility(View.GONE);
				search_a.setVisibility(View.VISIBLE);
				ibt_right1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ibt_right.setVisibility(View.VISIBLE);
						ibt_right1.setVisibility(View.GONE);
						tv_title_name.setVisibility(View.VISIBLE);
						search_a.setVisibility(View.GONE);
					}
				});
				// Search starts a fresh first page filtered by the typed name, then leaves search
				// mode and clears the input. The name stays in personName, so later pull-ups keep
				// the filter until a pull-down or onResume clears it.
				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.clear();
						adapter.notifyDataSetChanged();
						pageNum = 1;
						personName = tv_search.getText().toString();
						pulldownloaddata();
						ibt_right.setVisibility(View.VISIBLE);
						ibt_right1.setVisibility(View.GONE);
						tv_title_name.setVisibility(View.VISIBLE);
						search_a.setVisibility(View.GONE);
						tv_search.setText("");
					}
				});
			}
		});

		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_2=(TextView)findViewById(R.id.tv_2);
		tv_3=(TextView)findViewById(R.id.tv_3);
		tv_4=(TextView)findViewById(R.id.tv_4);

	}
	/**
	 * 加载listview
	 */
	protected void setListView() {
		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
		lv_pull_to_refresh = (PullToRefreshListView) findViewById(R
				.id.lv_pull_to_refresh);
		// Both pull directions are enabled: pulling down resets the list and pulling up loads the
		// next page.
		lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LeaderXiaoShouEActivity.this, XiShouETongJiDetailActivity.class);
				// The clicked position is one above the list index, so position 1 opens list entry
				// 0. The detail screen receives that row's KeyNum, and this screen finishes.
				intent.putExtra("KeyNum", list.get(position - 1).getKeyNum());
				startActivity(intent);
				finish();
			}
		});
		adapter = new XiaoShouETongJiAdapter(this, list);
		lv_pull_to_refresh.setAdapter(adapter);
		lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list.clear();
				adapter.notifyDataSetChanged();
				pageNum=1;
				personName = "";
				pulldownloaddata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				pulldownloaddata();
			}
		});
	}
	/**
	 * Builds the request from the stored login, the page number, the page size and the name
	 * filter, and turns it into a parameter map through JiaJieMi.dataJiamiMethod. It then posts
	 * the map, and the callbacks fill the four totals and append the returned rows.
	 */
	protected void pulldownloaddata() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(this, "正在加载请稍后.....");
			dialog.show();
		}
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("Action", "GetPersonSellList");
			jsonObject1.put("LoginName", sharedPreUtil.getToggleString("userName"));
			jsonObject1.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
			jsonObject1.put("pageNum", String.valueOf(pageNum));
			jsonObject1.put("pageCount", pageCount);
			jsonObject1.put("PersonName", personName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = JiaJieMi.dataJiamiMethod(jsonObject1);
		DataRequestMethod.requestPost_listView(this, lv_pull_to_refresh,
				"http://service.example/api/client.ashx?", map,
				new DataRequestMethod.Request() {

					@Override
					public void success(String json) {
						String kaikajilu = ProcessCallBackData.ProcessData("GetBookList", json);
						System.out.println("开卡记录------" + kaikajilu);
						try {
							if (!kaikajilu.equals("获取数据失败")) {
								JSONObject jsonObject = new JSONObject(kaikajilu);// 第一层解析
								// A total that comes back empty or as a single space is shown as
								// 0; for example, SumOpenMoney " " leaves tv_2 reading 0.
								if (!JSONObjectUtil.getData(jsonObject, "SumOpenQuantity").equals("") && !JSONObjectUtil.getData(jsonObject, "SumOpenQuantity").equals(" ")) {
									tv_1.setText(JSONObjectUtil.getData(jsonObject, "SumOpenQuantity"));
								} else {
									tv_1.setText("0");
								}
								if (!JSONObjectUtil.getData(jsonObject, "SumOpenMoney").equals("") && !JSONObjectUtil.getData(jsonObject, "SumOpenMoney").equals(" ")) {
									tv_2.setText(JSONObjectUtil.getData(jsonObject, "SumOpenMoney"));
								} else {
									tv_2.setText("0");
								}
								if (!JSONObjectUtil.getData(jsonObject, "SumSettleQuantity").equals("") && !JSONObjectUtil.getData(jsonObject, "SumSettleQuantity").equals(" ")) {
									tv_3.setText(JSONObjectUtil.getData(jsonObject, "SumSettleQuantity"));
								} else {
									tv_3.setText("0");
								}
								if (!JSONObjectUtil.getData(jsonObject, "SumSettleMoney").equals("") && !JSONObjectUtil.getData(jsonObject, "SumSettleMoney").equals(" ")) {
									tv_4.setText(JSONObjectUtil.getData(jsonObject, "SumSettleMoney"));
								} else {
									tv_4.setText("0");
								}
								JSONArray array = jsonObject.getJSONArray("rows");// 第二层解析
								// An empty rows array adds nothing, so a pull-up past the last
								// page keeps the rows already shown and only shows a toast.
								if (array.length() == 0) {
									Toast.makeText(LeaderXiaoShouEActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
								} else {
									for (int i = 0; i < array.length(); i++) {
										MyCardList myCardList = new MyCardList();
										JSONObject object = array.getJSONObject(i);
										myCardList.setPersonNum(JSONObjectUtil.getData(object, "PersonNum"));
										myCardList.setSettleMoney(JSONObjectUtil.getData(object, "SettleMoney"));
										myCardList.setOpenQuantity(JSONObjectUtil.getData(object, "OpenQuantity"));
										myCardList.setPersonName(JSONObjectUtil.getData(object, "PersonName"));
										myCardList.setOpenMoney(JSONObjectUtil.getData(object, "OpenMoney"));
										myCardList.setKeyNum(JSONObjectUtil.getData(object, "KeyNum"));
										myCardList.setPersonID(JSONObjectUtil.getData(object, "PersonID"));
										myCardList.setSettleQuantity(JSONObjectUtil.getData(object, "SettleQuantity"));
										myCardList.setRealName(JSONObjectUtil.getData(object, "RealName"));
										myCardList.setBaseKeyNum(JSONObjectUtil.getData(object, "BaseKeyNum"));

										list.add(myCardList);
									}
									if (dialog != null) {
										dialog.dismiss();
										dialog = null;
									}
									Toast.makeText(LeaderXiaoShouEActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
									adapter.notifyDataSetChanged();
								}
							}
							// Reached on every path that has no JSON error, including the failure
							// text, so the dialog is closed even when no rows arrived.
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							// The placeholder image is shown only when no rows are held across all
							// loaded pages.
							if (list.isEmpty()) {
								iv_no_data.setVisibility(View.VISIBLE);
							} else {
								iv_no_data.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						}
					}

					@Override
					public void error(String s) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});


	}

}
