/*
 * Shows a paged, pull-to-refresh list of city ads chosen by the device's latitude and longitude,
 * and opens a tapped ad's link in Ad2Activity. init builds the adapter over mList, and initEvent
 * wires the refresh handler. loadData serves first load, refresh and load-more alike. Each call
 * sends two independent requests: a town lookup that stores region ids and names in App fields and
 * then fetches the town owner's profile, and the cityads page request, which does not wait for the
 * town lookup. The fields page and loadGen decide which page is requested and whether a reply
 * still counts.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecommendFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    PtrClassicFrameLayout mPtrFrameLayout;
    RecyclerView mRecyclerView;
 
 
    AdRecommendAdapter adapter;
    ArrayList<GetAdRecommendBean.AdRecommendBean> mList;

 
    /**
     * Filled from the owner_info reply; uid becomes "0" when that reply's code is "1", and a field
     * keeps its earlier value when the reply lacks its key.
     */
    String avatar,nickname,uid;
 
    /**
     * Next cityads page to request: reset to 1 on refresh and advanced only after a page parses,
     * so a failed page is requested again on the next load.
     */
    int page=1;

    /**
     * Advanced on each pull-to-refresh. A cityads reply sent under an earlier value is dropped.
     */
    int loadGen=0;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_ad_recommend;
    }

    @Override
    protected void findViews(View view) {
        mPtrFrameLayout=view.findViewById(R.id.ptr_frame_layout);
        mRecyclerView=view.findViewById(R.id.recycler_view);
        // The top bar takes the app's main color, so App.getMainColor must return a string
        // Color.parseColor accepts, or this throws.
        view.findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        if(getArguments()!=null){
            // An argument type of "0" hides the top bar; no arguments or any other value keep it
            // shown.
            if ("0".equals(getArguments().getString("type"))){
                view.findViewById(R.id.topbar).setVisibility(View.GONE);
            }
        }
        view.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Order matters: page back to 1 and the generation bumped before anything else,
                // then the list emptied and redrawn, then page 1 fetched, so the old rows never
                // sit in front of the fresh ones.
                page=1;
                loadGen++;

                mList.clear();
                adapter.notifyDataSetChanged();

                loadData();
            }
        });
    }

    @Override
    protected void init() {
        mList=new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built over mList itself, so later code adds to mList and calls
        // notifyDataSetChanged instead of handing the adapter new data.
        adapter=new AdRecommendAdapter(R.layout.layout_ad_recommend,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped ad's link, passed to Ad2Activity as the "url" extra.
                Intent intent=new Intent(getActivity(), Ad2Activity.class);
                intent.putExtra("url",mList.get(position).getLink());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {

        // Town lookup, sent with the user's token and current coordinates; its reply sets the
        // region fields in App and then triggers the owner profile request.
        OkGo.get("https://api.redpacket.example/Api/Index/getCurrentTownid.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        String json = StringUtil.decode(result);
                        LogUtil.e("tag", "onSuccess: " + json);
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject data = object.getJSONObject("data");
                            // Any missing key throws here and lands in the outer catch, which only
                            // prints the trace, so the owner_info request below is skipped for
                            // that reply.
                            App.province_id = data.getString("province_id");
                            App.city_id = data.getString("city_id");
                            App.town_id = data.getString("town_id");
                            App.province = data.getString("province");
                            App.city = data.getString("city");
                            App.district = data.getString("district");
                            OkGo.post("https://api.redpacket.example/api/Cityowner/owner_info.html")
                                    .tag(this)
                                    .params("town_id", App.town_id)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String result, Call call, Response response) {
                                            String json = StringUtil.decode(result);
                                            LogUtil.e("tag", "onSuccess6: " + json);
                                            try {


                                                JSONObject object1 = new JSONObject(json);
                                                // Code "1" sets uid to "0" and leaves nickname and
                                                // avatar as they were; any other code reads data and
                                                // copies each of the three keys only when present.
                                                if (object1.getString("code").equals("1")) {
                                                    uid = "0";
                                                } else {
                                                    JSONObject data = object1.getJSONObject("data");
                                                    if (data.has("nickname")) {
                                                        nickname = data.getString("nickname");
                                                    }
                                                    if (data.has("avatar")) {
                                                        avatar = data.getString("avatar");
                                                    }
                                                    if (data.has("uid")) {
                                                        uid = data.getString("uid");
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);

                                            LogUtil.e("tag", "onError: ");
                                            // Only the owner_info failure shows an error toast; a
                                            // failed town lookup is only logged.
                                            ToastUtil.showErrorToast(getActivity());
                                        }
                                    });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError:sendLoginMsgToService: ");

                    }
                });

        // gen is fixed at send time and compared in both callbacks below; a mismatch returns
        // before the list, page or indicators are touched.
        final int gen=loadGen;
        OkGo.post("https://api.redpacket.example/api/index/cityads.html")
                .tag(this)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("page", page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        String json = StringUtil.decode(result);
                        LogUtil.e("tag", "onSuccess6: " + json);
                        // The check comes after logging but before any list change, so an outdated
                        // page is logged yet never shown.
                        if(gen!=loadGen){
                            return;
                        }
                        GetAdRecommendBean bean;
                        try {
                            bean=new Gson().fromJson(json,GetAdRecommendBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure the refresh header and load-more footer are both
                            // released and page stays unchanged, so the next load retries the same
                            // page.
                            if(page==1){
                                mPtrFrameLayout.refreshComplete();
                            }
                            adapter.loadMoreComplete();
                            ToastUtil.showErrorToast(getActivity());
                            return;
                        }
                        mList.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                        // A page of fewer than 10 items is taken as the last: 4 items ends
                        // load-more for good, while exactly 10 keeps it open and a later scroll
                        // requests the next page.
                        if(bean.getData().size()<10){
                            adapter.loadMoreEnd();
                        }else {
                            adapter.loadMoreComplete();
                        }
                        // Only a page-1 reply finishes the pull-to-refresh indicator; later pages
                        // came from load-more.
                        if(page==1){
                            mPtrFrameLayout.refreshComplete();
                        }
                        // Advanced last, after the page==1 check, so that check still sees the
                        // page just loaded: page 1 succeeds, refresh completes, then page becomes
                        // 2.
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        LogUtil.e("tag", "onError: ");
                        // A current-generation error releases both indicators and leaves page as
                        // is, so the same page is retried next time.
                        if(gen!=loadGen){
                            return;
                        }
                        if(page==1){
                            mPtrFrameLayout.refreshComplete();
                        }
                        adapter.loadMoreComplete();
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more requests the next page, which onSuccess appends to mList.
        loadData();
    }
}
