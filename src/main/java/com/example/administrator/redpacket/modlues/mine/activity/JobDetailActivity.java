/*
 * Lets the user edit one line of text passed in under the "content" extra, and returns it to the
 * caller under the same key with RESULT_OK. onCreate runs setContentView, findViews, initEvent,
 * init and loadData itself, in that order; loadData relies on findViews having set et_title.
 * Saving empty text is refused with a toast and the screen stays open; back closes without setting
 * a result here.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.ToastUtil;
import com.jph.takephoto.app.TakePhotoActivity;

public class JobDetailActivity extends TakePhotoActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }
    protected void findViews() {
        et_title =findViewById(R.id.et_title);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }
    String title="";
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                title=et_title.getText().toString();
                // Only an empty string is refused; text of only spaces passes and is returned
                // unchanged.
                if(TextUtils.isEmpty(title)){
                    ToastUtil.showToast(this,"欢迎语不能为空");
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("content",title);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
    TextView et_title;
    protected void init() {}
    protected void initEvent() {}
    protected int setLayoutId() {
        return R.layout.activity_job_detail;
    }
    protected void loadData() {
        // Fills the editor with the caller's current text so the user edits it rather than
        // starting blank.
        et_title.setText(getIntent().getStringExtra("content"));
    }
}
