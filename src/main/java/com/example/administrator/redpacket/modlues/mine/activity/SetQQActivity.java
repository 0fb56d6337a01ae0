/*
 * Edits a single text value passed in under the "qq" extra and hands the edited text back to the
 * caller as the activity result. init fills the field from the launching intent, and the
 * right-hand top-bar button returns the text under the same key with RESULT_OK. Back closes the
 * screen without setting a result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class SetQQActivity extends BaseActivity implements View.OnClickListener {
    EditText etGroupName;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_qq;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_right:
                Intent intent =new Intent();
                // The text is returned as typed, including an empty string; nothing is validated
                // here.
                intent.putExtra("qq",etGroupName.getText().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void findViews() {
        etGroupName=findViewById(R.id.et_group_name);
    }

    @Override
    protected void initEvent() {
        // The field bound in findViews is read in init and onClick, so binding must come first.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);


    }

    @Override
    protected void init() {
        etGroupName.setText(getIntent().getStringExtra("qq"));

        findViewById(R.id.topbar).setBackgroundColor((Color.parseColor(App.getMainColor())));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }


}
