/*
 * Lists coupons near the user's location with pull-to-refresh and load-more, and lets the user
 * claim a coupon by tapping it. loadData posts token, App.mLatitude, App.mLongitude and the shared
 * page counter. A page-1 reply replaces the adapter's data and ends the refresh, a later page is
 * appended, and page then advances; a reply with fewer than 10 items ends load-more. Tapping an
 * item calls receiveCoupon, which posts that coupon's id and removes the row when the server
 * answers code 0. It then opens a success dialog whose buttons can open CouponCenterActivity or
 * ask a GetCouponCenterActivity host to show its share dialog.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.CouponCenterActivity;
import com.example.administrator.redpacket.modlues.mine.activity.GetCouponCenterActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CollectCouponsAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CollectCouponsResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券
 */
public class GetCouponFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    /**
     * Created with an empty list when the fragment is built, so init can attach it before any data
     * arrives; its data list is what receiveCoupon reads and edits by position.
     */
    CollectCouponsAdapter disaccountAdapter = new CollectCouponsAdapter(R.layout.layout_disaccount, new ArrayList<>());
    PtrClassicFrameLayout ptrFrameLayout;//下拉刷新
    /**
     * Next page to request; a refresh resets it to 1 and each successfully parsed reply adds one,
     * so after pages 1 and 2 have loaded it holds 3.
     */
    int page = 1;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_my_coupon;
    }


    @Override
    protected void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.rv_content);
        ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(disaccountAdapter);
        disaccountAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        // The adapter calls this when the list is scrolled to its end while load-more is enabled,
        // and loadData fetches whatever page currently holds.
        disaccountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });


        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page first makes the reply take the replace branch, which also closes
                // the refresh header.
                page = 1;
                loadData();
            }
        });

        disaccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the index into the adapter's data list at the moment of the tap.
                receiveCoupon(position);
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void loadData() {
        PostRequest request = OkGo.post("https://mp.redpacket.example//v_1_0_1/index/couponList.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("page", "" + page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.i("tag", decode);
                try {
                    CollectCouponsResult collectCouponsResult = new Gson().fromJson(decode, CollectCouponsResult.class);
                    // On page 1 the refresh header is closed and the list is replaced; on later
                    // pages the new items are added below the existing ones.
                    if (page == 1) {
                        ptrFrameLayout.refreshComplete();
                        disaccountAdapter.setNewData(collectCouponsResult.getData());
                    } else {
                        disaccountAdapter.addData(collectCouponsResult.getData());
                    }
                    // page advances only after a successful parse, so a page that fails is
                    // requested again with the same number on the next load-more.
                    page++;
                    // 10 is treated as a full page: 10 or more items keep load-more enabled, while
                    // a reply of 7 items calls loadMoreEnd(true), which ends paging and hides the
                    // footer.
                    if (collectCouponsResult.getData().size() < 10)
                        disaccountAdapter.loadMoreEnd(true);
                    else
                        disaccountAdapter.loadMoreComplete();


                } catch (Exception e) {
                    // A parse failure, including a null data list, closes the refresh header and
                    // marks load-more as failed, and page is not advanced.
                    e.printStackTrace();
                    ptrFrameLayout.refreshComplete();
                    disaccountAdapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network errors show a toast and end any loading state, and the page number
                // stays as it was.
                ToastUtil.showErrorToast(getActivity());
                ptrFrameLayout.refreshComplete();
                disaccountAdapter.loadMoreFail();
            }
        });
    }


    /**
     * Claims the coupon at position, reading its id from the adapter's data at call time, while a
     * SpotsDialog spinner is shown for the whole request.
     */
    public void receiveCoupon(final int position) {
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(getActivity());
        spotsDialog.show();
        OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", disaccountAdapter.getData().get(position).getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed before parsing, so the spinner closes even when the reply
                        // cannot be read.
                        spotsDialog.dismiss();
                        String decode = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            int code = jsonObject.getInt("code");
                            // Only code 0 counts as success; any other code leaves the row and the
                            // screen unchanged, with no message.
                            if (code == 0) {
                                // The row is removed by the index captured at tap time, and then
                                // the whole list is redrawn.
                                disaccountAdapter.getData().remove(position);
                                disaccountAdapter.notifyDataSetChanged();
                                showCollectSuccessDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        // On a network error the spinner closes after the toast and the coupon
                        // stays in the list.
                        spotsDialog.dismiss();
                    }
                });
    }


    /**
     * Builds a new Dialog from dialog_collect_coupons_success on each call; each of its four
     * buttons dismisses it before doing anything else.
     */
    public void showCollectSuccessDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_custom_m40);
        View view = getLayoutInflater().inflate(R.layout.dialog_collect_coupons_success, null);
        dialog.setContentView(view);
        view.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.tv_look)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), CouponCenterActivity.class));
            }
        });
        ((Button) view.findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sharing needs the host to be a GetCouponCenterActivity; in any other host this
                // button only closes the dialog.
                if (getActivity() instanceof GetCouponCenterActivity) {
                    ((GetCouponCenterActivity) getActivity()).showShareDialog();
                }
            }
        });


        Window window = dialog.getWindow();
        // getWindow may return null, and then the dialog keeps its default size, position and
        // animation.
        if (window != null) {
            // The dialog is full width, as tall as its content, centred, and uses the AnimBottom
            // style for its window animations.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        // Tapping outside the dialog also closes it, as the close buttons do.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
