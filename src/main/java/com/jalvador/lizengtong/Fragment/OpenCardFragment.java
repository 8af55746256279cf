/*
 * Loads, page by page, the cards of one book whose lock status is 已开卡 and shows them in a
 * pull-to-refresh list. lazyLoad runs only after onCreateView has set up the list and marked the
 * view prepared, and only while the inherited isVisible flag is true; it then resets to page 1 and
 * calls pulldownloaddata. Pulling down also resets and reloads page 1, and pulling up asks for the
 * next page. Each successful response appends its rows to the list the adapter draws. The request
 * is built as JSON, passed through JiaJieMi.dataJiamiMethod and posted with
 * DataRequestMethod.requestPost_listView.
 */
package com.jalvador.lizengtong.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvador.lizengtong.Activity.kehu.KaiKaTongJiDetailActivity;
import com.jalvador.lizengtong.Adapter.FragmentOpenCardAdapter;
import com.jalvador.lizengtong.Data.CardGivingList;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.DataRequest.ProcessCallBackData;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.lizengtong.PullToRefreshListView.PullToRefreshListView;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//开卡统计详细界面的开卡
public class OpenCardFragment extends LazyFragment {

    private KaiKaTongJiDetailActivity activity;
    private PullToRefreshListView lv_pull_to_refresh;
    private FragmentOpenCardAdapter adapter;
    private List<CardGivingList> list = new ArrayList<>();
    private SharedPreUtil sharedPreUtil;
    private ImageView iv_no_data;
    /**
     * Page index sent to the server, starting at 1. Pull-up only increments it, and both pull-down
     * and lazyLoad reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Page size, sent in the request as the text "10".
     */
    private String pageCount = "10";
    /**
     * Becomes true only once the views exist, so lazyLoad returns early while the list and
     * empty-state image are still null.
     */
    private boolean isPrepared;

    public OpenCardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_card,
                container, false);
        setListView(view);
        // Set after setListView, so the lazyLoad call just below finds the list and adapter ready.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because every pulldownloaddata call reads the stored login name and
        // password from it.
        sharedPreUtil = new SharedPreUtil(getContext());
    }


    protected void setListView(View view) {
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) view
                .findViewById(R.id.lv_pull_to_refresh);
        // BOTH enables pull-down and pull-up, which the listener below turns into reload and next
        // page.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FragmentOpenCardAdapter(getContext(), list);
        lv_pull_to_refresh.setAdapter(adapter);

        // Set a listener to be invoked when the list should be refreshed.
        lv_pull_to_refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Clearing before the request makes the new page 1 replace the old rows
                        // instead of following them.
                        if (list.size() != 0) {
                            list.clear();
                        }
                        pageNum = 1;
                        pulldownloaddata();
                    }

                    // 上拉加载更多
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // For example, after two pull-ups pageNum is 3, and the third page of 10
                        // is appended after the 20 rows already loaded.
                        pageNum += 1;
                        pulldownloaddata();
                    }
                });
    }

    // 获取列表中的数据
    protected void pulldownloaddata() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetCardNumByBook");
            jsonObject.put("LoginName", sharedPreUtil.getToggleString("userName"));
            jsonObject.put("LoginPwd", sharedPreUtil.getToggleString("passWord"));
            jsonObject.put("pageNum", String.valueOf(pageNum));
            jsonObject.put("pageCount", pageCount);
            jsonObject.put("BookKeyNum", activity.KeyNum);
            // This status filter is the only request field that differs from
            // OpenCardReadyFragment.
            jsonObject.put("LockStatus", "已开卡");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON becomes the posted parameter map here; the list view is passed along with it to
        // the request call.
        Map<String, String> params = JiaJieMi.dataJiamiMethod(jsonObject);
        DataRequestMethod.requestPost_listView(getContext(), lv_pull_to_refresh,
                "http://plat.example/api/client.ashx?", params, new DataRequestMethod.Request() {
                    @Override
                    public void success(String responseInfo) {
                        String result = ProcessCallBackData.ProcessData(
                                "GetCardNumByBook", responseInfo);
                        System.out.println("result-------" + result);
                        try {
                            // When ProcessData returns this failure text, nothing is parsed and
                            // only the empty-state image is updated.
                            if (!result.equals("获取数据失败")) {
                                JSONObject jsonObject1 = new JSONObject(result);
                                JSONArray rows = jsonObject1
                                        .getJSONArray("rows");
                                if (rows.length() == 0) {
                                    // An empty page only shows a toast; the adapter is not
                                    // notified.
                                    Toast.makeText(getContext(), "没有数据",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < rows.length(); i++) {
                                        CardGivingList cardGivingList = new CardGivingList();
                                        JSONObject jsonObject2 = rows
                                                .getJSONObject(i);
                                        // CardNum is stored through setCardID and LockStatus
                                        // through setBookName.
                                        cardGivingList.setCardID(jsonObject2.getString("CardNum"));
                                        cardGivingList.setBookName(jsonObject2.getString("LockStatus"));
                                        list.add(cardGivingList);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs after both the failure text and parsed rows, so the image
                            // matches the list after every response that reaches this point.
                            if (list.isEmpty()) {
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request changes neither the list nor the empty-state image.
                    @Override
                    public void error(String error) {

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void lazyLoad() {
        // Returns until onCreateView has marked the view prepared and the inherited isVisible flag
        // is true.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (list.size() != 0) {
            list.clear();
        }
        pageNum = 1;
        pulldownloaddata();
    }
}
