/*
 * Opens the business card that matches the type passed in the Intent extras, using one fragment
 * per card type and a fallback fragment for any other value. onCreate runs layout, view lookup,
 * events, init and loading in a fixed order; only the layout and loading steps do work here.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.fragment.CompanyPostcardFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.MerchantPostcardFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.MovePostcardFrament;
import com.example.administrator.redpacket.modlues.mine.fragment.NotPostcardFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.PublicPostcardFragment;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.ToastUtil;

/**
 * 快捷明信片
 */
public class PostCard3Activity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected int setLayoutId() {
        return R.layout.activity_post_card3;
    }

    protected void findViews() {
    }

    protected void initEvent() {
    }

    protected void init() {
    }


    //设置状态栏透明
    public void setTranslucentStatus() {
        NewStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        NewStatusBarUtil.setTranslucentStatus(this);
        if (!NewStatusBarUtil.setStatusBarDarkTheme(this, false)) {
            // If the dark status bar text cannot be applied, a fixed status bar color is used
            // instead.
            NewStatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    protected void loadData() {

        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        String type = intent.getStringExtra("type");//类型（0或1、2、3、4 对应不同名片，其它显示无名片）
        // Both extras are required; if either is missing or empty, the screen shows a prompt and
        // closes before any fragment is made.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(type)) {
            ToastUtil.showToast(this, "参数不全");
            finish();
            return;

        }
        Fragment fragment = null;
        // Types "0" and "1" open the same fragment, and each known card type also makes the status
        // bar translucent; the fallback card keeps the normal status bar.
        if ("1".equals(type) || "0".equals(type)) {
            fragment = new MovePostcardFrament();
            setTranslucentStatus();
        } else if ("2".equals(type)) {
            fragment = new MerchantPostcardFragment();
            setTranslucentStatus();

        } else if ("3".equals(type)) {
            fragment = new CompanyPostcardFragment();
            setTranslucentStatus();

        } else if ("4".equals(type)) {
            fragment = new PublicPostcardFragment();
            setTranslucentStatus();

        }
        if (null == fragment)
            fragment = new NotPostcardFragment();

        Bundle bundle = new Bundle();
        // Only the uid reaches the fragment; the type is used here just to choose which fragment
        // to show.
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        // When the activity is recreated, the fragment manager restores the earlier fragment, so a
        // new one is added only when the container is empty, which avoids stacking two cards.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();

    }


}
