/*
 * Lists the employees of one department in a RecyclerView. init copies the "department" argument
 * into a field and gives the list a vertical LinearLayoutManager. loadData then posts the token,
 * the page number and that department, decodes the reply with StringUtil, parses it into
 * GetCompanyEmployee and installs a new CompanyEmployeeAdapter over its data. A failed request or
 * a failed parse shows the generic error toast.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.adapter.CompanyEmployeeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetCompanyEmployee;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class CompanyEmployeeFragment extends BaseFragment {
    RecyclerView recycler_view;
    /**
     * Sent with every request, but nothing in this class changes it, so each request asks for page
     * 1.
     */
    int page = 1;
    /**
     * Starts empty, so without arguments the request sends an empty department; if arguments exist
     * but lack the key, getString returns null and replaces this default.
     */
    String department = "";

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_company_employee;
    }

    @Override
    protected void findViews(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void init() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // loadData sends whatever department holds when it runs, so this value only reaches
            // the server if init has already run.
            department = arguments.getString("department");
        }


        // A RecyclerView lays out no rows without a layout manager, so this must be set before the
        // adapter from loadData can show anything.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {
        PostRequest request = OkGo.post("https://mp.redpacket.example/api/Client_User/employee.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", "" + page)
                .params("department", department);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("TAG", decode);
                Gson gson = new Gson();
                try {
                    GetCompanyEmployee getCompanyEmployee = gson.fromJson(decode, GetCompanyEmployee.class);

                    // Each successful reply builds a new adapter over that reply's data, so it
                    // replaces what was shown instead of appending to it.
                    CompanyEmployeeAdapter adapter = new CompanyEmployeeAdapter(R.layout.layout_company_employee, getCompanyEmployee.getData());
                    recycler_view.setAdapter(adapter);

                } catch (Exception e) {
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
}
