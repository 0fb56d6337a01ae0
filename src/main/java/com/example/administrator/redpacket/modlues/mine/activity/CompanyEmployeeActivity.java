/*
 * Shows company employees in tabs, one tab per department, with an extra first tab for all
 * departments. loadData posts the token, parses the department list into department, puts an entry
 * with id 0 at its front, and sets a FragmentPagerAdapter whose page count and titles come from
 * that list. Each page is a CompanyEmployeeFragment that receives its department id as the string
 * argument "department". The tabs are bound to the pager in findViews, before any adapter exists,
 * so they follow whichever adapter is set later.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetDepartment;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.CompanyEmployeeFragment;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 企业员工
 */

public class CompanyEmployeeActivity extends BaseActivity implements View.OnClickListener {


    TabLayout mTabLayout;
    ViewPager mViewPager;

    @Override
    protected void findViews() {
        findViewById(R.id.m_back).setOnClickListener(this);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // Binding happens before the adapter is set. TabLayout rebuilds its tabs when the pager's
        // adapter is later set in loadData.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_company_employee;
    }

    @Override
    protected void init() {

    }

    /**
     * Page positions index straight into this list. Position 0 is always the all-departments entry
     * added after a successful load.
     */
    List<GetDepartment.Department> department = new ArrayList<>();


    @Override
    protected void loadData() {
        OkGo.post("https://api.example/api/Client_User/newDepartment.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String body = StringUtil.decode(s);
                        LogUtil.e("TAG", body);
                        Gson gson = new Gson();
                        try {
                            GetDepartment getDepartment = gson.fromJson(body, GetDepartment.class);
                            department.clear();
                            department.addAll(getDepartment.getData());
                            // Inserted after the server's entries, e.g. 3 departments from the
                            // server give 4 tabs, the first with id 0.
                            department.add(0, new GetDepartment.Department(0, "所有部门"));
                            // A new adapter is created on each successful load, and it reads
                            // department at call time.
                            mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    CompanyEmployeeFragment fragment = new CompanyEmployeeFragment();
                                    Bundle bundle = new Bundle();
                                    // The id is passed as a string, so the all-departments tab
                                    // passes "0".
                                    bundle.putString("department", department.get(position).getId() + "");
                                    fragment.setArguments(bundle);
                                    return fragment;
                                }

                                @Override
                                public int getCount() {
                                    return department.size();
                                }

                                @Override
                                public CharSequence getPageTitle(int position) {
                                    return department.get(position).getName() + "";
                                }
                            });
                        } catch (Exception e) {
                            // On a parse failure no adapter is set, so no tabs appear and only the
                            // error toast is shown.
                            e.printStackTrace();
                            ToastUtil.showErrorToast(CompanyEmployeeActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(CompanyEmployeeActivity.this);
                    }
                });
    }

    @Override
    protected void initEvent() {

    }
    
    
}
