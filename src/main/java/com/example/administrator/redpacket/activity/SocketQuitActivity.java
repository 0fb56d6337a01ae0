package com.example.administrator.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;

/**
 * Opened by MessageService when the server ends the session: "type" "0" = the socket login
 * failed, otherwise the account logged in elsewhere. The button ends the local session (stored
 * token, user info, message service) and opens the login screen.
 */
public class SocketQuitActivity extends BaseActivity {
    private TextView tvMsg;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_socket_quit;
    }

    @Override
    protected void findViews() {
        tvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                        .remove("TOKEN").remove("date").remove("closePostcard").commit();
                stopService(new Intent(SocketQuitActivity.this, MessageService.class));
                NewUserInfo.setInstance(null);
                startActivity(new Intent(SocketQuitActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void init() {
        tvMsg.setText("0".equals(getIntent().getStringExtra("type")) ? R.string.socket_login_fail : R.string.socket_quit);
    }

    @Override
    protected void loadData() {
    }
}
