/*
 * Edits a single text value passed in under the "singature" extra and returns the edited text to
 * the caller as the activity result. init fills the field from the launching intent. The
 * right-hand top-bar button sends the text back under the same key with RESULT_OK, and back closes
 * without a result.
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

public class SetSingatureActivity extends BaseActivity implements View.OnClickListener {
    EditText etGroupName;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_singature;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_right:
                Intent intent =new Intent();
                // The text is returned as typed, including an empty string, with no validation.
                intent.putExtra("singature",etGroupName.getText().toString());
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
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);


    }

    @Override
    protected void init() {
        // The field bound in findViews is used here, so findViews must have run first.
        etGroupName.setText(getIntent().getStringExtra("singature"));

        findViewById(R.id.topbar).setBackgroundColor((Color.parseColor(App.getMainColor())));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }


}
