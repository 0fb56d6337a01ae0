/*
 * Shows a paged list of market circles near the device's stored location inside a pull-to-refresh
 * RecyclerView. loadData and setArea both call loadNear, which requests page nearPage with
 * App.mLongitude and App.mLatitude, decodes the body with StringUtil.decode and parses it with
 * Gson. A successful first page rebuilds the adapter around nearList and wires the refresh,
 * load-more and item-click handlers; later pages append to the same list. The handlers call
 * loadNear again, so nearPage, nearList and nearAdapter are state shared by every request and
 * callback.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.MaketcircleSearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.MaketCircleNewAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;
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

/**
 *  附近
 */

public class HomeItem3Fragment extends BaseFragment {

    String cate_id;
    String city_id;
    String town_id;


    @Override
    protected int setLayoutId() {
        // The layout must contain the rv_near and ptr_near views looked up in findViews.
        return R.layout.fragment_home_item1;
    }

    RecyclerView rv_near;

    PtrClassicFrameLayout ptr_near;

    @Override
    protected void findViews(View view) {
        rv_near = view.findViewById(R.id.rv_near);

        ptr_near = view.findViewById(R.id.ptr_near);


        // Gives the list the window background colour.
        rv_near.setBackgroundColor(getResources().getColor(R.color.window_background));
    }

    @Override
    protected void init() {
        // A vertical linear layout is set up front; the adapter is attached later, when the first
        // page arrives.
        rv_near.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void requestNetData() {

    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    @Override
    protected void loadData() {
        // First fetch uses the current nearPage, which is 1 until a page has loaded.
        loadNear();
    }

    public void setArea(String city_id, String town_id) {
        LogUtil.i("tag", "setarea");

        this.city_id = city_id;
        this.town_id = town_id;
        // Resetting to 1 makes the next response count as a first page, so it replaces the list
        // instead of appending to it.
        nearPage = 1;

        loadNear();
    }

    /**
     * Next 1-based page to request; it rises only after a response with code "0", so after pages 1
     * and 2 load it holds 3.
     */
    int nearPage = 1;
    /**
     * Backing list handed to the adapter: cleared and refilled on page 1, appended to on later
     * pages, and read by the item-click handler by position.
     */
    List<GetMaketCircle.MaketCircle> nearList = new ArrayList<>();
    /**
     * Stays null until the first page-1 success, which is why the error paths check it before
     * calling loadMoreComplete.
     */
    MaketCircleNewAdapter nearAdapter;

    /**
     * Fetches page nearPage and merges it into nearList; sends only lng, lat and page, and every
     * outcome clears the refresh and load-more indicators.
     */
    private void loadNear() {
        OkGo.get("https://market.example/Api/Market/getCityMarket.html")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", "" + nearPage)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is decoded before Gson sees it; parsing the raw string would
                        // fail.
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        final GetMaketCircle getMaketCircle;
                        // On a parse failure the indicators are stopped and the method returns
                        // without touching nearPage, so the next refresh or load-more asks for the
                        // same page again.
                        try {
                            getMaketCircle = new Gson().fromJson(s, GetMaketCircle.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(getActivity());
                            if (ptr_near != null) {
                                ptr_near.refreshComplete();
                            }
                            if (nearAdapter != null) {
                                nearAdapter.loadMoreComplete();
                            }
                            return;
                        }
                        // Stops the pull indicator for any parsed response, including one whose
                        // code is not "0".
                        if (ptr_near != null) {
                            ptr_near.refreshComplete();
                        }

                        // Only code "0" counts as success; any other code shows a toast and leaves
                        // nearPage and nearList as they were.
                        if ("0".equals(getMaketCircle.getCode())) {
                            if (nearPage == 1) {
                                nearList.clear();
                                nearList.addAll(getMaketCircle.getData());
                                // Each first-page load builds a new adapter, so the refresh,
                                // load-more and click listeners below are bound to this new
                                // instance.
                                nearAdapter = new MaketCircleNewAdapter(R.layout.layout_maket_circle_card, nearList);
                                rv_near.setAdapter(nearAdapter);

                                ptr_near.setPtrHandler(new PtrDefaultHandler() {
                                    @Override
                                    public void onRefreshBegin(PtrFrameLayout frame) {
                                        // Pull-to-refresh starts again from page 1, so the
                                        // response clears and rebuilds the list.
                                        nearPage = 1;
                                        loadNear();
                                    }
                                });

                                nearAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                                nearAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
                                    @Override
                                    public void onLoadMoreRequested() {
                                        loadNear();
                                    }
                                });
                                nearAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
                                    @Override
                                    public void onLoadMoreRequested() {
                                        loadNear();
                                    }
                                });
                                nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // Only a status of "1" opens the detail screen; any other
                                        // status sends the user to LoginActivity instead.
                                        if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                            return;
                                        } else {
                                            Intent intent = new Intent(getActivity(), MaketcircleSearchActivity.class);
                                            // Passes the tapped row's id and name as the "cid" and
                                            // "name" extras, read from nearList at the adapter
                                            // position.
                                            intent.putExtra("cid", nearList.get(position).getId());
                                            intent.putExtra("name", nearList.get(position).getName());
                                            startActivity(intent);
                                        }

                                    }
                                });

                                ptr_near.refreshComplete();

                                // Pages hold 10 items, so a shorter page ends paging: 7 items
                                // calls loadMoreEnd(true), while 10 leaves load-more enabled for
                                // the next page.
                                if (getMaketCircle.getData().size() < 10) {
                                    nearAdapter.loadMoreEnd(true);
                                } else {
                                    nearAdapter.loadMoreComplete();
                                }
                                nearAdapter.notifyDataSetChanged();
                            } else {
                                // Later pages append to nearList; the adapter already holds this
                                // list, so notifyDataSetChanged is enough to show the new rows.
                                nearList.addAll(getMaketCircle.getData());
                                if (getMaketCircle.getData().size() < 10) {
                                    nearAdapter.loadMoreEnd(true);
                                } else {
                                    nearAdapter.loadMoreComplete();
                                }
                                nearAdapter.notifyDataSetChanged();
                                nearAdapter.loadMoreComplete();
                            }
                            // Advanced only on success, so a failed page is requested again rather
                            // than skipped.
                            nearPage++;

                        } else {
                            ToastUtil.showToast(getActivity(), "网络开小差了，你稍后重新刷新一下");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network failures toast and clear both indicators; nearPage is unchanged,
                        // so a retry asks for the same page.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());

                        if (ptr_near != null) {
                            ptr_near.refreshComplete();
                        }
                        if (nearAdapter != null) {
                            nearAdapter.loadMoreComplete();
                        }
                    }
                });
    }
}
