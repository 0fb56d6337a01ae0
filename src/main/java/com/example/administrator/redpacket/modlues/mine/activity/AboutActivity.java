/*
 * Shows an about page: the app version from SystemUtil plus three texts passed in as intent extras
 * under the keys xinxi, banquan and dibubanquan. findViews binds the five views, initEvent makes
 * the back arrow close the screen, and init paints the top bar and status bar in the app's main
 * color and then fills the texts. init therefore needs findViews to have run first, or the text
 * views are still null.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.se7en.utils.SystemUtil;

public class AboutActivity extends BaseActivity {

    // 相关信息
    private TextView tvVersion, tvContent;
    // 版权所有
    private TextView tvBanquan;
    private TextView tvDibu;
    private ImageView ivBack;
    private String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void findViews() {
        tvVersion = this.findViewById(R.id.tv_version);
        tvContent = this.findViewById(R.id.tv_content);
        ivBack = this.findViewById(R.id.iv_back);
        tvBanquan = this.findViewById(R.id.tv_banquan);
        tvDibu = this.findViewById(R.id.tv_dibu);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        findViewById(R.id.topbar).setBackgroundColor(Color
                .parseColor(App.getMainColor()));
        // After this, the body text gets two ideographic spaces as a paragraph indent. If the
        // xinxi extra is absent, the string concatenation shows the word null, while an absent
        // banquan or dibubanquan just leaves that view empty.
        StatusBarCompat.compat(AboutActivity.this, Color.parseColor(App.getMainColor()));
        //获取版本号
        String systemVersion = SystemUtil.getSystemVersion();
        //设置版本号
        tvVersion.setText("V" + systemVersion + "版");
        //获取intent
        Intent intent = getIntent();
        //获取相关信息
        String xinxi = intent.getStringExtra("xinxi");
        //获取版权
        String banquan = intent.getStringExtra("banquan");
        //获取底部版权
        String dibubanquan = intent.getStringExtra("dibubanquan");
        //显示相关信息
        tvContent.setText("\u3000\u3000" + xinxi);
        //版权
        tvBanquan.setText(banquan);
        //底部版权
        tvDibu.setText(dibubanquan);
    }

    /**
     * Nothing is fetched here; every text on the screen comes from the launching intent or
     * SystemUtil.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
