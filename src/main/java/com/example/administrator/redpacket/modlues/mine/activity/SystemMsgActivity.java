/*
 * Shows one system message: the launching Intent supplies the "note" and "dateline" strings,
 * initProperty copies them into fields, and init puts the note and the converted time into the two
 * text views. Tapping the back image closes the screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;

public class SystemMsgActivity extends BaseActivity {


    private ImageView ivBack;
    private TextView tvContent;
    private TextView tvTime;

    private String note;
    private String dateline;

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        // init needs findViews to have set tvContent and tvTime already. initProperty must run
        // before the setText calls so that note and dateline hold the Intent extras; a missing
        // extra leaves its field null. The dateline string is converted by StringUtil.SToDate
        // before it is shown.
        initProperty();

        tvContent.setText(note);
        String time = StringUtil.SToDate(dateline);
        tvTime.setText(time);
    }

    private void initProperty() {
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.toolbar));

        Intent intent = getIntent();
        note = intent.getStringExtra("note");
        dateline = intent.getStringExtra("dateline");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_msg;
    }
}
