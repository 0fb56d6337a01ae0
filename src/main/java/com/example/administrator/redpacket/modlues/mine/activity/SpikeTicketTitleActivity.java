/*
 * Edits a single title. The text passed in as TicketTitle fills the field, confirm returns the
 * current text under the same key with RESULT_OK, reset empties the field, and back closes without
 * a result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

public class SpikeTicketTitleActivity extends BaseActivity implements View.OnClickListener {
    EditText etTitle;
    TextView tvReset;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_spike_ticket_title;
    }
    @Override
    protected void findViews() {
        etTitle = findViewById(R.id.et_title);
        tvReset = findViewById(R.id.tv_reset);
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }
    @Override
    protected void init() {

    }
    @Override
    protected void loadData() {
        // A missing extra gives null, which setText shows as an empty field.
        etTitle.setText(getIntent().getStringExtra("TicketTitle"));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                Intent intent = new Intent();
                // The title is returned even when empty, for example after pressing reset.
                intent.putExtra("TicketTitle",etTitle.getText().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_reset:
                etTitle.setText("");
                break;
        }
    }
}
