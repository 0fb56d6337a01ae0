/*
 * Lists the user's customers of one type in a paged RecyclerView with pull-to-refresh, and opens a
 * customer's detail screen on tap. The type comes from the arguments and the data type from a
 * static key on MyCustomerActivity; both are sent with each request. The adapter shares mlist, so
 * loadData appends to that list and notifies the adapter. A refresh rebuilds the adapter over the
 * cleared list before loading page 1. Each successful parse advances page, and a page with fewer
 * than 10 customers ends load-more.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.MyCustomerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.NewCustomerPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyCustomerAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMyCustomer;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCustomerFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptr;
    /**
     * Backing list handed to the adapter; item clicks index into it, so it has to match what the
     * adapter shows.
     */
    private List<GetMyCustomer.MyCustomer> mlist=new ArrayList<>();
    /**
     * Filled from the "type" argument in init and sent as the type parameter.
     */
    String type = "";
    MyCustomerAdapter adapter;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_my_customer;
    }

    @Override
    protected void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        ptr = view.findViewById(R.id.ptr);
    }

    @Override
    protected void initEvent() {
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                freash();
            }
        });
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The arguments must carry "type"; getArguments is used without a null check.
        type = getArguments().getString("type");
        initAdapter();
    }

    /**
     * Clears the list and resets page to 1 before building a fresh adapter, so a refresh starts
     * empty and the next load is treated as the first page.
     */
    public void initAdapter(){
        mlist.clear();
        page = 1;
        adapter = new MyCustomerAdapter(R.layout.layout_my_customer,mlist);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getActivity(), NewCustomerPersonDataActivity.class);

                // The tapped customer's uid and nickname are passed as the "uid" and "name"
                // extras.
                intent.putExtra("uid",mlist.get(position).getUid());
                intent.putExtra("name",mlist.get(position).getNickname());
                startActivity(intent);
            }
        });
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }
    int page = 1;
    @Override
    protected void loadData() {
        // Tagging the request with this fragment lets OkGo cancel it by that tag.
        OkGo.post("https://mp.service.example/api/Client_User/userLists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",page+"")
                .params("type",type)
                .params("data_type", MyCustomerActivity.key)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("客户类型 - "+s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            GetMyCustomer getMyCustomer = gson.fromJson(s, GetMyCustomer.class);
                            // Results go straight into mlist rather than through the adapter's
                            // data methods; notifyDataSetChanged makes the shared list's new
                            // entries appear.
                            mlist.addAll(getMyCustomer.getData());
                            adapter.notifyDataSetChanged();
                            // Example: a first page of 10 customers keeps load-more open and page
                            // becomes 2; a later page of 3 calls loadMoreEnd.
                            if (getMyCustomer.getData().size()<10){
                                adapter.loadMoreEnd();
                            }else {
                                adapter.loadMoreComplete();
                            }
                            // Only the first page follows a pull-to-refresh, so only then is the
                            // refresh indicator closed.
                            if (page == 1){
                                ptr.refreshComplete();
                            }
                            page++;
                        }catch (Exception e){
                            e.printStackTrace();
                            if (page == 1){
                                ptr.refreshComplete();
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (page == 1){
                            ptr.refreshComplete();
                        }
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }

    public void freash(){
        // Skips the refresh when the fragment is no longer attached to an activity.
        if (getActivity() == null){
            return;
        }
        initAdapter();
        loadData();
    }
}
