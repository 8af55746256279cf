/*
 * Shows the details of one payment record, taken entirely from the string extras that the record
 * list sends. onCreate sets the layout, then getTitleView, then initView. initView turns the
 * "recordImg" value into Image entries for a grid and puts each text extra into its own TextView,
 * with a fixed message in place of any empty value. Every extra read here is expected to be
 * present, since equals is called on each one directly.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.Adapter.GridViewSimAdapter1;
import com.jalvador.lizengtong.Data.Image;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;
import com.jalvador.lizengtong.Toolkit.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ShouKuanJiLuDetail extends BaseActivity{

    private TextView tv_title_name;
    private TextView tv_right;
    private View view_title;
    private LinearLayout ibt_left;
    private TextView tv_1;//打款账号
    private TextView tv_11;//开户人
    private TextView tv_2;//申请时间
    private TextView tv_3;//打款金额
    private TextView tv_4;//打款备注
    private TextView tv_5;//审核状态
    private TextView tv_6;//审核时间
    private TextView tv_7;//审核批注
    private TextView tv_8;//开户行
    private TextView tv_22;//打款时间
    private MyGridView gview;
    /**
     * Backs the image grid; after initView it always holds at least one entry.
     */
    private List<Image> list=new ArrayList<Image>();
    private GridViewSimAdapter1 gridViewSimAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiudetail);
        getTitleView();
        initView();
    }

    private void initView() {
        tv_1=(TextView)findViewById(R.id.tv_1);
        tv_11=(TextView)findViewById(R.id.tv_11);
        tv_2=(TextView)findViewById(R.id.tv_2);
        tv_3=(TextView)findViewById(R.id.tv_3);
        tv_4=(TextView)findViewById(R.id.tv_4);
        tv_5=(TextView)findViewById(R.id.tv_5);
        tv_6=(TextView)findViewById(R.id.tv_6);
        tv_7=(TextView)findViewById(R.id.tv_7);
        tv_8=(TextView)findViewById(R.id.tv_8);
        tv_22=(TextView)findViewById(R.id.tv_22);
        gview=(MyGridView)findViewById(R.id.gview);
        Image image;

        // "recordImg" holds the FileUrl of the record and may list several values separated by
        // commas.
        String s=getIntent().getStringExtra("recordImg");
        if (s.contains(",")){
            // "a.jpg,b.jpg" gives two Image entries. String.split drops trailing empty pieces, so
            // "a.jpg," gives only one.
            String[]arr=s.split(",");
            for (int i=0;i<arr.length;i++){
                image=new Image(arr[i]);
                list.add(image);
            }

        }else {

            // A single non-empty value becomes one entry. An empty value becomes one entry holding
            // the text "没有图片", so the grid is never given an empty list.
            if (!s.equals("")){
                image=new Image(s);
                list.add(image);
            } else {
                image=new Image("没有图片");
                list.add(image);
            }

        }
        // The adapter is built only after list is filled, so it sees every entry from the start.
        gridViewSimAdapter=new GridViewSimAdapter1(this,list);
        gview.setAdapter(gridViewSimAdapter);

        // Each field follows the same rule: an empty extra shows a fixed notice in place of the
        // value.
        if(getIntent().getStringExtra("AccountName").equals("")){
            tv_8.setText("暂未获取到开户行！");
        }else {
            tv_8.setText(getIntent().getStringExtra("AccountName"));
        }

        if(getIntent().getStringExtra("AccountUserName").equals("")){
            tv_11.setText("暂未获取到开户人！");
        }else{
            tv_11.setText(getIntent().getStringExtra("AccountUserName"));
        }
        if(getIntent().getStringExtra("AccountNum").equals("")){
            tv_1.setText("暂未获取到打款账号！");
        }else{
            tv_1.setText(getIntent().getStringExtra("AccountNum"));
        }
        if(getIntent().getStringExtra("CreTime").equals("")){
            tv_2.setText("暂未获取到申请时间！");
        }else{
            tv_2.setText(getIntent().getStringExtra("CreTime"));
        }
        if(getIntent().getStringExtra("FundValue").equals("")){
            tv_3.setText("暂未获取到打款金额！");
        }else{
            tv_3.setText(getIntent().getStringExtra("FundValue"));
        }
        if(getIntent().getStringExtra("TransferTime").equals("")){
            tv_22.setText("暂未获取到打款时间！");
        }else{
            tv_22.setText(getIntent().getStringExtra("TransferTime"));
        }
        if(getIntent().getStringExtra("ClientRemark").equals("")){
            tv_4.setText("暂无打款备注！");
        }else{
            tv_4.setText(getIntent().getStringExtra("ClientRemark"));
        }

        if(getIntent().getStringExtra("AuditStatus").equals("")){
            tv_5.setText("暂未获取到审核状态！");
        }else{
            tv_5.setText(getIntent().getStringExtra("AuditStatus"));
        }
        // AuditTime and AuditRemark both fall back to the same "暂未审核" text when empty.
        if(getIntent().getStringExtra("AuditTime").equals("")){
            tv_6.setText("暂未审核");
        }else{
            tv_6.setText(getIntent().getStringExtra("AuditTime"));
        }
        if(getIntent().getStringExtra("AuditRemark").equals("")){
            tv_7.setText("暂未审核");
        }else{
            tv_7.setText(getIntent().getStringExtra("AuditRemark"));
        }


    }

    /**
     * Hides the right-hand title action, which this screen does not use, and makes the left button
     * close the screen.
     */
    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_right = (TextView) view_title.findViewById(R.id.tv_right);
        tv_title_name.setText("记录详情");
        tv_right.setVisibility(View.GONE);
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
