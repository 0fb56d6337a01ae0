/*
 * Shows a customer-manager screen with one tab per department, where the departments are fetched
 * from the server. findViews wires the back and right buttons, hides the back button when the
 * arguments carry type "0", and links the TabLayout to the ViewPager. loadData posts the user
 * token, decodes the reply with StringUtil, parses it with Gson into GetDepartment and fills the
 * shared department list. The pager adapter reads that list for the page count and titles, and
 * gives each page a NewCustomerManagerItemFragment whose "department" argument is that
 * department's id as text.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.CompanyEmployeeActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetDepartment;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CompanyCustomerManagerFragment extends BaseFragment implements View.OnClickListener {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Backs the pager adapter: position i shows department i, so entry 0 is the extra item
     * inserted after parsing and the server's departments start at position 1.
     */
    List<GetDepartment.Department> department = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_company_cusomer_manager;
    }

    @Override
    protected void findViews(View view) {
        view.findViewById(R.id.m_back).setOnClickListener(this);
        view.findViewById(R.id.m_right).setOnClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only the exact string "0" hides the back button; a missing or different type leaves
            // it shown, and putting the literal first means a null type needs no check.
            if ("0".equals(arguments.getString("type"))) {
                view.findViewById(R.id.m_back).setVisibility(View.GONE);
            }
        }


        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        // Tabs are built from the adapter's page titles once loadData sets an adapter, so the tab
        // strip stays empty until a reply has been parsed.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {
        PostRequest request = OkGo.post("https://mp.redpacket.example/api/Client_User/newDepartment.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Gson parses the decoded text, not the raw body s.
                String decode = StringUtil.decode(s);
                LogUtil.e("TAG", decode);

                Gson gson = new Gson();
                try {
                    GetDepartment getDepartment = gson.fromJson(decode, GetDepartment.class);
                    department.addAll(getDepartment.getData());
                    // Inserting at index 0 after addAll shifts every server department one place
                    // right; with two server departments A and B the list becomes [0, A, B], the
                    // pager shows three tabs, and the first tab sends department "0".
                    department.add(0, new GetDepartment.Department(0, "所有部门"));
                    // The adapter is set only after a successful parse, so a failed request or
                    // parse leaves the pager with no pages.
                    mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                        @Override
                        public Fragment getItem(int position) {
                            NewCustomerManagerItemFragment fragment = new NewCustomerManagerItemFragment();
                            Bundle bundle = new Bundle();
                            // Concatenation turns the numeric id into text, so id 0 becomes "0",
                            // stored under the "department" key that the item fragment reads.
                            bundle.putString("department", "" + department.get(position).getId());
                            fragment.setArguments(bundle);
                            return fragment;
                        }

                        @Override
                        public int getCount() {
                            return department.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            // Concatenating with "" turns a null name into the text "null" rather
                            // than passing null as the title.
                            return "" + department.get(position).getName();
                        }
                    });
                } catch (Exception e) {
                    // Any exception from parsing, from addAll on a null data list, or from the
                    // adapter setup ends here with the generic error toast.
                    e.printStackTrace();
                    ToastUtil.showErrorToast(getActivity());
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                // This closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.m_right:
                startActivity(new Intent(getActivity(), CompanyEmployeeActivity.class));
                break;
        }
    }
}
