/*
 * Shows the user's customers in tabs, one MyCustomerFragment per customer type, with a filter
 * panel that opens from the title. loadData chains two POST requests. The first loads key/value
 * filter options into list1 and appends an "all" option. Only after it succeeds does the second
 * fetch the customer types with their counts, prepend an "all customers" entry, and build the
 * fragments and pager. Picking a filter stores its key in the static field key and then calls
 * freash() on every fragment in mFragments. The top-right button opens a popup offering two
 * message-push screens.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.find.GroupSendingMessageActivity;
import com.example.administrator.redpacket.modlues.find.MessagePushActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.TradeType1Adapter;
import com.example.administrator.redpacket.modlues.mine.been.GetCustomerTypeResult;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.MyCustomerFragment;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCustomerActivity extends BaseActivity implements View.OnClickListener {


    TabLayout mTabLayout;
    ViewPager mViewPager;
    FragmentPagerAdapter mPagerAdapter;
    View ll_type;
    RecyclerView recycler_view1;
    TextView m_title;
    /**
     * Filter options shown in the title panel; they are filled by the first request in loadData,
     * with a selected "all" entry (key "") appended last.
     */
    List<GetKeyValue.KeyValue> list1 = new ArrayList<>();
    /**
     * Current filter key. Being static, it is shared by every instance and outlives the activity.
     * It starts as "", the same key as the appended "all" option, and changes on each filter tap.
     */
    public static String key = "";

    @Override
    protected void findViews() {
        m_title = findViewById(R.id.m_title);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        ll_type = findViewById(R.id.ll_type);
        recycler_view1 = findViewById(R.id.recycler_view1);

    }

    @Override
    protected void initEvent() {
        m_title.setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                ll_type.setVisibility(View.GONE);
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.m_title:
                // Tapping the title toggles the panel; each time it opens, a new grid adapter over
                // list1 is set, so the highlighted option comes from the KeyValue select flags.
                if (ll_type.getVisibility() == View.VISIBLE) {
                    ll_type.setVisibility(View.GONE);
                } else {
                    ll_type.setVisibility(View.VISIBLE);
                    // Three columns, so for example seven options lay out as rows of 3, 3 and 1.
                    recycler_view1.setLayoutManager(new GridLayoutManager(this, 3));
                    TradeType1Adapter adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3, list1);
                    recycler_view1.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            //那么先把所有都变成false
                            for (GetKeyValue.KeyValue keyValue : list1) {
                                keyValue.setSelect(false);
                            }
                            //再把当前这一项改成true
                            list1.get(position).setSelect(true);
                            adapter.notifyDataSetChanged();
                            m_title.setText(list1.get(position).getValue());
                            // key is updated before the loop below, so each fragment's freash()
                            // runs with the new filter value already in place.
                            key = list1.get(position).getKey();
                            //请求数据
                            for (MyCustomerFragment myCustomerFragment : mFragments) {
                                // Every fragment is refreshed, not only the visible tab, because
                                // all tabs share the same filter.
                                myCustomerFragment.freash();
                            }
                            ll_type.setVisibility(View.GONE);
                        }
                    });
                }

                break;
            case R.id.m_right://推送方式选择弹窗
                // The popup content is inflated fresh on each tap; its two options are wired after
                // the popup is shown, and each one dismisses the popup after starting its screen.
                View conentView = getLayoutInflater().inflate(R.layout.layout_push_choose, null);
                CustomPopWindow mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(conentView)
                        .enableBackgroundDark(true)
                        .setBgDarkAlpha(0.7f)
                        .create()
                        .showAsDropDown(view, 0, 20);
                conentView.findViewById(R.id.tv_push_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MyCustomerActivity.this, GroupSendingMessageActivity.class));
                        mCustomPopWindow.dissmiss();
                    }
                });
                conentView.findViewById(R.id.tv_push_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyCustomerActivity.this, MessagePushActivity.class);
                        startActivity(intent);
                        mCustomPopWindow.dissmiss();
                    }
                });
                break;
        }
    }

    /**
     * One fragment per customer type, in tab order; the pager's getItem indexes into it by
     * position, and the filter handler refreshes each one.
     */
    List<MyCustomerFragment> mFragments = new ArrayList<>();

    @Override
    protected void loadData() {

        // This loading dialog is closed when the first request succeeds or fails, not when the
        // second request finishes.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        //先初始化key值
        OkGo.post("https://api.redpacket.example/api/index/getOption.html")
                .tag(this)
                .params("type", "client_user_data")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        //先解密
                        String decode = StringUtil.decode(json);
                        LogUtil.e("TAG", decode);
                        try {
                            Gson gson = new Gson();
                            // Dismissed before parsing, so a parse failure still closes the
                            // dialog.
                            dialog.dismiss();
                            GetKeyValue keyValue = gson.fromJson(decode, GetKeyValue.class);
                            list1.addAll(keyValue.getData());
                            // The "all" option goes last and starts selected, and its empty key
                            // matches the initial value of key.
                            list1.add(new GetKeyValue.KeyValue("", "全部", true));


                            // Nested inside the first callback, so the tabs are built only after
                            // the filter options have loaded.
                            OkGo.post("https://api.redpacket.example/api/Client_User/typeData.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("data_type", "client_user_type")
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String json, Call call, Response response) {
                                            //先解密
                                            String decode = StringUtil.decode(json);
                                            LogUtil.e("TAG", decode);
                                            try {
                                                Gson gson = new Gson();
                                                GetCustomerTypeResult getCustomerTypeResult = gson.fromJson(decode, GetCustomerTypeResult.class);

                                                //那么每一项做成一个fragment
                                                List<GetCustomerTypeResult.DataBean.ListBean> list = getCustomerTypeResult.getData().getList();
                                                // Inserting at index 0 makes "全部客户" the first tab,
                                                // with the response's total as its count and an
                                                // empty key; types A(3) and B(5) with total 8 give
                                                // tabs 全部客户(8), A(3), B(5).
                                                list.add(0, new GetCustomerTypeResult.DataBean.ListBean("全部客户", getCustomerTypeResult.getData().getTotal(), ""));
                                                for (int i = 0; i < getCustomerTypeResult.getData().getList().size(); i++) {
                                                    MyCustomerFragment myFragment = new MyCustomerFragment();
                                                    Bundle bundle = new Bundle();
                                                    // Each fragment receives its type key as the "type"
                                                    // argument, and the first fragment gets "".
                                                    bundle.putString("type", getCustomerTypeResult.getData().getList().get(i).getKey());
                                                    myFragment.setArguments(bundle);
                                                    mFragments.add(myFragment);
                                                }
                                                mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                                                    @Override
                                                    public Fragment getItem(int position) {
                                                        return mFragments.get(position);
                                                    }

                                                    @Override
                                                    public CharSequence getPageTitle(int position) {
                                                        // Tab title is the name plus the count in
                                                        // parentheses, read from the same list that created
                                                        // the fragments, so titles and fragments line up.
                                                        return getCustomerTypeResult.getData().getList().get(position).getName() + "(" + getCustomerTypeResult.getData().getList().get(position).getNums() + ")";
                                                    }

                                                    @Override
                                                    public int getCount() {
                                                        // The count includes the prepended entry and so
                                                        // matches mFragments.size().
                                                        return getCustomerTypeResult.getData().getList().size();
                                                    }
                                                };
                                                mViewPager.setAdapter(mPagerAdapter);
                                                mTabLayout.setupWithViewPager(mViewPager);


                                            } catch (Exception e) {
                                                // A parse failure of the second reply only prints
                                                // the stack trace, and the pager is left without an
                                                // adapter.
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(MyCustomerActivity.this);
                                        }
                                    });
                        } catch (Exception e) {
                            // A parse failure of the first reply only prints the stack trace, and
                            // the second request is not sent.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyCustomerActivity.this);
                        // On a network failure of the first request, the loading dialog is closed
                        // here, after the error toast.
                        dialog.dismiss();
                    }
                });

    }

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_customer;
    }
}
