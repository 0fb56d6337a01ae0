/*
 * Hosts AdRecommendFragment in fl_content as a standalone screen. Only the status bar is coloured
 * here.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import android.graphics.Color;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

/** The same-city ads list (AdRecommendFragment with its top bar and back button) as a page of its own. */
public class AdRecommendActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_ad_recommend;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Adds the fragment only when the container is empty. After the activity is recreated, the
        // fragment manager restores the old fragment, and adding another would stack a second
        // copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new AdRecommendFragment()).commit();
        }
    }

    @Override
    protected void loadData() {
    }
}
