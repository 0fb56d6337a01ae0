/*
 * Edits a nickname passed in by the caller and hands it back as a result. init fills the field
 * from the nickname extra and paints the top bar and the status bar in the app's main colour. The
 * right button returns RESULT_OK with the edited text under the same extra key, while the back
 * button finishes without setting a result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    EditText etGroupName;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                Intent intent = new Intent();
                // The text is returned as typed, even when it is empty.
                intent.putExtra("nickname",etGroupName.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    protected void findViews() {
        etGroupName = findViewById(R.id.et_group_name);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void init() {
        etGroupName.setText(getIntent().getStringExtra("nickname"));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_nick_name;
    }
}
