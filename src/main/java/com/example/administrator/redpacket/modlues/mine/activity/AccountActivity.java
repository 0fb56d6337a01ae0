/*
 * Serves as the account-settings hub: each row opens its own screen, and two of them are opened
 * for a result. Returning from the certification screen with result 1002 relabels the
 * certification row as pending. Returning from the password screen with 1012 sets this screen's
 * own result to 211 and closes it, so the outcome reaches whichever screen opened this one.
 * onDestroy cancels any OkGo requests tagged with this activity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.lzy.okgo.OkGo;

/**
 * 描述：我的账户
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used when the password-change result arrives.
     */
    private String TAG = AccountActivity.class.getSimpleName();

    // 返回
    private ImageView ivBack;

    //实名认证
    private RelativeLayout realNameCertification;
    //修改密码
    private RelativeLayout changePassWord;

    String status;

    /**
     * True until the first onResume, which only clears it and returns; later resumes skip that
     * branch.
     */
    boolean firstLoad = true;

    @Override
    protected void findViews() {

        ivBack = this.findViewById(R.id.iv_back);

        realNameCertification = this.findViewById(R.id.real_name_certification);

        changePassWord = this.findViewById(R.id.change_password);

        tvCertification = findViewById(R.id.tv_certification);

    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        realNameCertification.setOnClickListener(this);
        changePassWord.setOnClickListener(this);
        // These two rows are wired by id only and are not kept as fields, since nothing else here
        // touches them.
        findViewById(R.id.bind_phone).setOnClickListener(this);
        findViewById(R.id.recent_login_record).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color
                .parseColor(App.getMainColor()));
        StatusBarCompat.compat(AccountActivity.this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstLoad){
            firstLoad = false;
            return;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //放回
                finish();
                break;
            case R.id.real_name_certification:
                //实名认证
                // Request code 1001 pairs with result code 1002 in onActivityResult.
                startActivityForResult(new Intent(this, UpdataPhotoActivity.class), 1001);
                break;
            case R.id.bind_phone:
                //换绑手机
                Intent intent = new Intent(this,RebindPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.change_password:
                //修改密码
                Intent intent1 = new Intent(this,ChangePasswordActivity.class);
                // Request code 1011 pairs with result code 1012 in onActivityResult.
                startActivityForResult(intent1, 1011);
                break;
            case R.id.recent_login_record:
                //最近登录记录
                startActivity(new Intent(this, RecentLoginRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Declared below its use in findViews, which Java allows for fields; it is only written when
     * certification returns 1002.
     */
    private TextView tvCertification;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && resultCode == 1002){
                // 认证中
            tvCertification.setText("认证中");

        }else if (requestCode == 1011 && resultCode == 1012){

            LogUtil.e(TAG, "修改");

            // Set before finish so the caller receives 211. Any other request and result pair,
            // such as backing out of either screen, leaves this activity open and unchanged.
            setResult(211);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // okgo取消请求
        OkGo.getInstance().cancelTag(this);
    }
}
