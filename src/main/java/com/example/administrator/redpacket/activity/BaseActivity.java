package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Template of the app's screens: onCreate sets the layout, then finds the views, sets their
 * listeners, fills the screen and finally loads its data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected abstract int setLayoutId();

    protected abstract void findViews();

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();
}
