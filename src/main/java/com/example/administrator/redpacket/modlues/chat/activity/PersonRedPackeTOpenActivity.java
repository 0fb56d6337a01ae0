/*
 * Shows the details of an opened one-to-one red packet using only intent extras; nothing is
 * fetched, so loadData is empty. init fills in the sender's name, amount, wish and avatar, then
 * picks the description text by the "status" extra. For "12" the receiver row stays visible. For
 * "21" the packet is shown as expired, and any other value is shown as waiting; in both of those
 * cases the receiver row is hidden. The receiver's name, avatar, amount and receive time still
 * fill that row in every case.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonRedPackeTOpenActivity extends BaseActivity {

    ImageView iv_head;
    ImageView iv_icon;
    TextView tv_money, tv_money1;
    TextView tv_name, tv_name1;
    TextView tv_blessing, tv_time;
    TextView tv_description;
    LinearLayout ll_person;
    @Override
    protected void findViews() {
        tv_name = findViewById(R.id.tv_name);
        tv_blessing = findViewById(R.id.tv_blessing);
        tv_description = findViewById(R.id.tv_description);
        tv_money = findViewById(R.id.tv_money);
        iv_icon = findViewById(R.id.iv_icon);
        iv_head = findViewById(R.id.iv_head);
        tv_money1 = findViewById(R.id.tv_money1);
        tv_name1 = findViewById(R.id.tv_name1);
        tv_time = findViewById(R.id.tv_time);
        ll_person = findViewById(R.id.ll_person);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The top-right button opens the red packet history screen.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonRedPackeTOpenActivity.this, RedPacketHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_red_packet_open;
    }

    @Override
    protected void init() {
        // Tints the status bar with the red packet background colour.
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.bag_light_red));
        Intent intent = getIntent();
        tv_name.setText(intent.getStringExtra("nickName") + "的红包");
        tv_money.setText(intent.getStringExtra("money") + "元");
        tv_blessing.setText(intent.getStringExtra("wish"));
        Glide.with(this).load(intent.getStringExtra("avator")).transform(new CircleTransform(this)).into(iv_icon);
        String status = intent.getStringExtra("status");
        // Status "12" shows the total amount and is the only case that keeps the receiver row
        // visible.
        if ("12".equals(status)) {
            tv_description.setText("一个红包共"+intent.getStringExtra("money"));
        } else if ("21".equals(status)) {
            tv_description.setText("红包已过期，钱退回余额");
            ll_person.setVisibility(View.GONE);
        } else {
            tv_description.setText("一个红包共"+intent.getStringExtra("money")+"等待领取");
            ll_person.setVisibility(View.GONE);
        }
        tv_money1.setText(intent.getStringExtra("money") + "元");
        tv_name1.setText(intent.getStringExtra("rnickname"));

        //获取时间
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String rtime = intent.getStringExtra("rtime");
        // "rtime" must be a whole number of seconds, or parseLong throws. It is multiplied by 1000
        // to get milliseconds and shown as hour and minute in the device's time zone.
        tv_time.setText(sdf.format(new Date(Long.parseLong(rtime) * 1000)));
        Glide.with(this).load(intent.getStringExtra("ravatar")).transform(new CircleTransform(this)).into(iv_head);

    }

    @Override
    protected void loadData() {

    }
}
