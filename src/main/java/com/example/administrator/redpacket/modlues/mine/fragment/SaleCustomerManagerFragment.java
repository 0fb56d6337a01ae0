/*
 * Hosts a customer-management list fragment inside fl_content below a title bar with back and
 * right buttons. Back finishes the host activity. When the "type" argument is "0", the back button
 * is hidden.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;

/**
 * 商家的客户管理
 */

public class SaleCustomerManagerFragment extends BaseFragment implements View.OnClickListener {


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_sale_customer;
    }

    @Override
    protected void findViews(View mView) {
        mView.findViewById(R.id.m_back).setOnClickListener(this);
        mView.findViewById(R.id.m_right).setOnClickListener(this);
        // The title and right button get this listener too, but onClick takes no action for them.
        mView.findViewById(R.id.tv_top_title).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if ("0".equals(bundle.getString("type"))) {
                //type为0时隐藏返回符号
                mView.findViewById(R.id.m_back).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void requestNetData() {

    }


    @Override
    protected void init() {
        // The child fragment manager ties the nested list to this fragment's lifecycle. Each call
        // to init() adds one more instance to fl_content.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fl_content, new NewCustomerManagerItemFragment());
        ft.commit();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.m_right:
                break;
            case R.id.m_back:
                getActivity().finish();
                break;
        }
    }
}
