/*
 * Agreement screen. init paints the top bar and status bar in the main colour and sets the title.
 * The back button closes the screen, and loadData fetches nothing.
 */
package com.example.administrator.redpacket.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.StatusBarCompat;

/** The user agreement (opened from the login screen). */
public class AgreementActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_agreement;
    }

    /**
     * Empty because the few views used are looked up where they are needed.
     */
    @Override
    protected void findViews() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        ((TextView) findViewById(R.id.m_title)).setText(R.string.agreement_title);
    }

    @Override
    protected void loadData() {
    }
}
