/*
 * Shows the user's groups in two tabs and can send the current location into one of them as a chat
 * message. init binds MessageService, whose binder hands back the service instance used for
 * sending, and wires a TabLayout to a two-page ViewPager. A "send" intent extra marks
 * location-sharing mode: it hides the create-group button and is passed to each page's fragment.
 * In that mode, Send asks for confirmation, builds a "qunChat" socket message of type "location"
 * from the intent's name, address and coordinate extras, and closes the screen with RESULT_OK.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.fragment.MyAddGroupFragment;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.google.gson.Gson;

public class GroupActivity extends BaseActivity implements View.OnClickListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    int page = 0;
    TextView mRight;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in init when the screen is destroyed.
        if (conn != null) unbindService(conn);
    }

    /**
     * Set once the binding connects. It is null before that, and then Send only logs.
     */
    MessageService service;
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            // The binder is MessageService's MyBinder, which hands back the service object
            // directly.
            MessageService.MyBinder my = (MessageService.MyBinder) iservice;
            service = my.getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.v("tag", "onServiceDisconnected  A");
        }
    };

    @Override
    protected void findViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        mRight = findViewById(R.id.m_right);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // Opens the group-creation form.
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;
        }
    }

    @Override
    protected void init() {
        // Binding is asynchronous, so service stays null until onServiceConnected runs.
        bindService(new Intent(this, MessageService.class), conn, Context.BIND_AUTO_CREATE);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The tabs take their labels from GroupAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.orange));
        tabLayout.setTabTextColors(Color.GRAY, ContextCompat.getColor(this, R.color.orange));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new GroupAdapter(getSupportFragmentManager()));
        // In location-sharing mode the create-group button is hidden.
        if (getIntent().getBooleanExtra("send", false)) {
            mRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group;
    }

    public class GroupAdapter extends FragmentPagerAdapter {

        public GroupAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new MyAddGroupFragment whose arguments hold only the send flag from
            // this activity's intent.
            MyAddGroupFragment myAddGroupFragment = new MyAddGroupFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("send", getIntent().getBooleanExtra("send", false));
            myAddGroupFragment.setArguments(bundle);
            return myAddGroupFragment;


        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "我创建的群";
                case 1:
                    return "我加入的群";
            }
            // With getCount at 2, only positions 0 and 1 are requested; any other position falls
            // back to the superclass title.
            return super.getPageTitle(position);
        }
    }

    /**
     * Shows a confirmation dialog with the group's name, its icon and the address to share.
     * Confirming sends the location message to group qid.
     */
    public void Send(final String qid, String group_name, String group_icon) {
        View view = getLayoutInflater().inflate(R.layout.dialog_send_location, null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Gson gson = new Gson();
                // Without a bound service nothing is sent, yet the screen still returns RESULT_OK
                // and finishes.
                if (service != null) {
                    SocketDataBean socketDataBean = new SocketDataBean();
                    socketDataBean.setAction("qunChat");
                    SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                    dataBean.setQid(qid);
                    dataBean.setToken(NewUserInfo.getInstance().getToken());
                    // The message text joins name, address and "longitude,latitude" with
                    // "[location]" markers. For name "Cafe", address "Main St", longitude "116.4"
                    // and latitude "39.9" it becomes "Cafe[location]Main
                    // St[location][location]116.4,39.9".
                    dataBean.setMsg(getIntent().getStringExtra("name") + "[location]" + getIntent().getStringExtra("attress") + "[location]" + "[location]" + getIntent().getStringExtra("longitude") + "," + getIntent().getStringExtra("latitude"));
                    // The timestamp is the current time in milliseconds, sent as a string.
                    dataBean.setTimestamp(System.currentTimeMillis() + "");
                    dataBean.setType("location");
                    socketDataBean.setData(dataBean);
                    LogUtil.i("tag", gson.toJson(socketDataBean));
                    service.send(gson.toJson(socketDataBean));
                } else {
                    Log.i("TAG", "service null");
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        ((TextView)view.findViewById(R.id.tv_name)).setText(group_name);
        ((TextView)view.findViewById(R.id.tv_location)).setText("[位置]"+getIntent().getStringExtra("attress"));
        ImageView iv_head = view.findViewById(R.id.iv_head);
        // The group icon is drawn as a circle through CircleTransform into the dialog's head
        // image.
        Glide.with(this)
                .load(group_icon)
                .transform(new CircleTransform(this))
                .into(iv_head);
        dialog.show();

    }

}
