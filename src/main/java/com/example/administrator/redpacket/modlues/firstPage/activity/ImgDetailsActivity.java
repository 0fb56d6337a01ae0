/*
 * Full-screen image viewer. init reads a start index and a list of image paths from the launching
 * intent, hands the paths to a ViewPager adapter and shows a current/total counter. The back arrow
 * finishes the activity, and the page listener keeps the counter in step as the user swipes.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.ImgPagerAdapter;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.util.ArrayList;

public class ImgDetailsActivity extends BaseActivity {

    private String TAG = "ImgDetailsActivity";
    private ImageView ivBack;
    private RelativeLayout rlContainer;
    private ViewPager viewPager;
    private TextView tvCount,tvTotal;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_img_details;
    }

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        rlContainer = findViewById(R.id.rl_container);
        viewPager = findViewById(R.id.view_pager);
        tvCount = findViewById(R.id.tv_count);
        tvTotal = findViewById(R.id.tv_total);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based while the counter is one-based, so page 2 shows 3.
                tvCount.setText(position+1+"");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // -1 marks a missing extra; init then logs and stops, leaving the pager without an
        // adapter.
        int tag = intent.getIntExtra("tag",-1);
        if (tag==-1){
            LogUtil.e(TAG,"-1");
            return;
        }
        // pathList is used without a null check; its size gives the total, so five paths show /5.
        ArrayList<String> pathList = intent.getStringArrayListExtra("pathList");
        ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(this,pathList);
        viewPager.setAdapter(imgPagerAdapter);
        viewPager.setCurrentItem(tag);
        tvTotal.setText("/"+pathList.size());
        // Set directly because choosing the start page need not fire onPageSelected, for example
        // when tag is 0 and page 0 is already current.
        tvCount.setText(tag+1+"");

        //虚拟导航栏 状态栏颜色设置
        StatusBarCompat.compat(this, getResources().getColor(R.color.black));
    }

    /**
     * Nothing to load; all content arrives through the intent.
     */
    @Override
    protected void loadData() {

    }
}
