/*
 * Entry screen for finding people. It shows the current user's uid, tints the top bar and status
 * bar with the app's main color, and sends its three clickable views to one of three places:
 * closing the screen, the keyword search screen or the nearby-people screen. It loads no data of
 * its own.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search2;
    }

    @Override
    protected void findViews() {
        TextView tvId = findViewById(R.id.tv_id);
        // The uid comes from the NewUserInfo singleton and is read only once, here, so a later
        // change to it is not shown until the screen is built again.
        tvId.setText("我的id："+ NewUserInfo.getInstance().getUid());
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.ll_nearby).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // App.getMainColor() must return a string that Color.parseColor accepts; otherwise parsing
        // throws IllegalArgumentException and screen setup stops.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this,SearchPerson1Activity.class));
                break;
            case R.id.ll_nearby:
                startActivity(new Intent(this,NearbyPersonActivity.class));
                break;
            default:
        }
    }
}
