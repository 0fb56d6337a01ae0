/*
 * Shows a group management screen with two entry rows, each shown or hidden by the caller's role,
 * and each forwarding the group id to the next screen. init reads the "group_id" and "role"
 * extras, sets the visibility of both rows, and tints the top bar and status bar with the app's
 * main color. A tap on either row starts GroupDataSettingActivity or AddGroupManagerActivity with
 * the same id as "group_id", and the back icon closes the screen. init uses the row fields, so
 * findViews must have run before it.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class GroupManageActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout ll_manager_group_data;
    LinearLayout ll_manager_member;
    /**
     * qid holds the "group_id" extra that is passed on to both child screens; role is the caller's
     * role string read from the intent.
     */
    String qid,role;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_manager_group_data:{
                Intent intent=new Intent(GroupManageActivity.this,GroupDataSettingActivity.class);
                intent.putExtra("group_id",qid);
                startActivity(intent);
                break;
            }
            case R.id.ll_manager_member:{
                Intent intent=new Intent(GroupManageActivity.this,AddGroupManagerActivity.class);
                intent.putExtra("group_id",qid);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void findViews() {
        ll_manager_member = findViewById(R.id.ll_manager_member);
        ll_manager_group_data = findViewById(R.id.ll_manager_group_data);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_manager_member).setOnClickListener(this);
        ll_manager_group_data.setOnClickListener(this);
    }

    @Override
    protected void init() {
        qid=getIntent().getStringExtra("group_id");
        role = getIntent().getStringExtra("role");
        // Only role "3" shows the member row, and any role other than "1" shows the group data
        // row. So "3" sees both rows, "2" sees only the data row, and "1" sees neither.
        if(role.equals("3")){
            ll_manager_member.setVisibility(View.VISIBLE);
        }else {
            ll_manager_member.setVisibility(View.GONE);
        }
        if(!role.equals("1")){
            ll_manager_group_data.setVisibility(View.VISIBLE);
        }else {
            ll_manager_group_data.setVisibility(View.GONE);
        }
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(GroupManageActivity.this, Color.parseColor(App.getMainColor()));

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_manage;
    }
}
