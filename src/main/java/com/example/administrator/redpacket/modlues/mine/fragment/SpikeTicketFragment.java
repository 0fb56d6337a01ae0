/*
 * Shows the user's seckill coupons in a paged list with pull-to-refresh, and lets the user redeem
 * or review each coupon. Both refresh and load-more call load(), which posts the current page,
 * replaces or appends the adapter data, and then advances the page counter. Tapping a used coupon
 * that has no review opens EvaluateActivity directly. Tapping any other coupon fetches its details
 * and shows a dialog with its image, QR code, validity times and code, and remembers the coupon's
 * coupon_id, title and image. A receiver registered in init and unregistered in onDestroy listens
 * for "seckill_pay" messages; when one carries the remembered coupon_id, it closes the dialog and
 * opens EvaluateActivity with the remembered title and image.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.ChatForGsonBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.firstPage.been.GetSpikeTicketDetail;
import com.example.administrator.redpacket.modlues.mine.activity.EvaluateActivity;
import com.example.administrator.redpacket.modlues.mine.activity.TimeOutSpikeTicketActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.SpikeTicket1Adapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMySpikeTicket;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒杀券
 */

public class SpikeTicketFragment extends BaseFragment {

    RecyclerView rv_content;
    SpikeTicket1Adapter spikeTicket1Adapter;
    PtrClassicFrameLayout ptr_frame_layout;

    /**
     * Backing list passed to the adapter when it is built; later pages reach the adapter through
     * setNewData and addData.
     */
    List<GetMySpikeTicket.DataBean> list = new ArrayList<>();



    /**
     * coupon_id comes from the last detail fetched and is compared by IncomingReceiver against
     * each payment message; select_postion records the row that was tapped.
     */
    int coupon_id,select_postion;
    /**
     * Title and main picture of the last coupon fetched, passed to EvaluateActivity when its
     * payment message arrives; both stay empty until a detail request succeeds.
     */
    String title = "";
    String image = "";
    IncomingReceiver receiver;


    /**
     * Dialog for the last coupon opened; its close buttons dismiss it, and so does the receiver
     * when it is not null.
     */
    AlertDialog pay_dialog;

    /**
     * Next page to request, starting at 1; pull-to-refresh resets it to 1 and each successfully
     * parsed response increments it.
     */
    int page = 1;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_spike_ticket;
    }

    @Override
    protected void findViews(View view) {
        rv_content = view.findViewById(R.id.rv_content);
        ptr_frame_layout = view.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        rv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        spikeTicket1Adapter = new SpikeTicket1Adapter(R.layout.layout_spike_ticket,list);
        rv_content.setAdapter(spikeTicket1Adapter);

        // Footer below the list, with 5dp of padding on each side, that opens
        // TimeOutSpikeTicketActivity with type "0".
        TextView footer = new TextView(getActivity());
        footer.setText("查看无效券 >");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(DeviceUtils.dip2px(5),DeviceUtils.dip2px(5),DeviceUtils.dip2px(5),DeviceUtils.dip2px(5));
        spikeTicket1Adapter.addFooterView(footer);

        footer.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),TimeOutSpikeTicketActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });

        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page before load() makes the response replace the list rather than
                // append to it, and lets it complete the refresh indicator.
                page = 1;
                load();
            }
        });

        spikeTicket1Adapter.setLoadMoreView(new RecyclerLoadMore1View());
        spikeTicket1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more leaves page untouched, so it requests whatever page the last success
                // left, e.g. page 2 after the first page loaded.
                load();
            }
        });

        // The receiver is registered on the host activity, so onDestroy must unregister it from
        // that same activity.
        IntentFilter intentFilter = new IntentFilter(
                MessageService.BROADDCAST);
        receiver = new IncomingReceiver();
        // 注册接收者和过滤器
        getActivity().registerReceiver(receiver, intentFilter);


        spikeTicket1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {

                // A coupon with is_used equal to 1 and is_reply not equal to 1 skips the detail
                // dialog and goes straight to the review screen, passing its user coupon id,
                // coupon id, title and picture.
                if (spikeTicket1Adapter.getData().get(position).getIs_used() == 1 && spikeTicket1Adapter.getData().get(position).getIs_reply() != 1){
                    Intent intent = new Intent(getActivity(),EvaluateActivity.class);
                    intent.putExtra("user_coupon_id",""+spikeTicket1Adapter.getData().get(position).getId());
                    intent.putExtra("coupon_id",""+spikeTicket1Adapter.getData().get(position).getCoupon().getCoupon_id());
                    intent.putExtra("title",spikeTicket1Adapter.getData().get(position).getCoupon().getTitle());
                    intent.putExtra("image",spikeTicket1Adapter.getData().get(position).getCoupon().getMain_pic());
                    startActivity(intent);
                    return;
                }
                // Disabling the tapped row blocks repeat taps while the detail request is pending;
                // both callbacks enable it again.
                view.setEnabled(false);
                select_postion = position;
                OkGo.post("https://mp.app.example//v_1_0_1/seckill_Coupon/info.html")
                        .params("token",NewUserInfo.getInstance().getToken())
                        .params("id",spikeTicket1Adapter.getData().get(position).getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                view.setEnabled(true);
                                // The response body passes through StringUtil.decode before Gson
                                // parses it.
                                String json = StringUtil.decode(s);
                                LogUtil.i("tag",json);
                                try{
                                    Gson gson = new Gson();
                                    GetSpikeTicketDetail getSpikeTicketDetail = gson.fromJson(json,GetSpikeTicketDetail.class);
                                    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_use_spike_ticket, null);

                                    inflate.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            pay_dialog.dismiss();
                                        }
                                    });
                                    inflate.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            pay_dialog.dismiss();
                                        }
                                    });

                                    ImageView ivMain = inflate.findViewById(R.id.iv_main);
                                    Glide.with(getActivity()).load(getSpikeTicketDetail.getData().getMain_pic()).into(ivMain);

                                    ImageView ivQrcode = inflate.findViewById(R.id.iv_qrcode);
                                    Glide.with(getActivity()).load(getSpikeTicketDetail.getData().getQrcode()).into(ivQrcode);

                                    TextView tvTitle = inflate.findViewById(R.id.tv_title);
                                    tvTitle.setText(getSpikeTicketDetail.getData().getTitle());

                                    TextView tvTime = inflate.findViewById(R.id.tv_time);
                                    tvTime.setText(getSpikeTicketDetail.getData().getStime()+"-"+getSpikeTicketDetail.getData().getEtime());

                                    TextView tvID = inflate.findViewById(R.id.tv_id);
                                    tvID.setText(""+getSpikeTicketDetail.getData().getCode());

                                    // IncomingReceiver later matches and forwards these three
                                    // values, so each successful detail fetch overwrites them.
                                    coupon_id = getSpikeTicketDetail.getData().getCoupon_id();
                                    title = getSpikeTicketDetail.getData().getTitle();
                                    image = getSpikeTicketDetail.getData().getMain_pic();
                                    // Each tap builds a new dialog and replaces pay_dialog with
                                    // it.
                                    pay_dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).setView(inflate).create();
                                    pay_dialog.show();

                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Any exception while parsing or building the dialog, such as
                                    // a null data object, shows the generic error toast and no
                                    // dialog appears.
                                    ToastUtil.showErrorToast(getActivity());
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                view.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // receiver is null only if init never ran.
        if (receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Handles MessageService broadcasts: it decodes the MESSAGE extra, parses it as JSON, and acts
     * only on the "seckill_pay" action.
     */
    public class IncomingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String result = intent.getStringExtra(MessageService.MESSAGE);
            result = StringUtil.decode(result);
            try{
                JSONObject object = new JSONObject(result);
                if (object.getString("action").equals("seckill_pay")){
                    Gson gson = new Gson();
                    ChatForGsonBean.ChatSocketItem item = gson.fromJson(object.getString("data"), ChatForGsonBean.ChatSocketItem.class);
                    ChatBean datas = new ChatBean();

                    // A message is acted on only when its coupon id equals the last detail's
                    // coupon_id; for example, detail 42 with message 42 closes the dialog and
                    // opens the review screen, while any other id is ignored.
                    if (coupon_id == item.getCoupon_id()){
                        if (pay_dialog != null){
                            pay_dialog.dismiss();
                        }
                        // The ids sent to EvaluateActivity are read as strings from the raw "data"
                        // object, while title and image come from the stored detail.
                        JSONObject jsonObject = object.getJSONObject("data");
                        Intent intent1 = new Intent(getActivity(), EvaluateActivity.class);
                        intent1.putExtra("user_coupon_id", jsonObject.getString("user_coupon_id"));
                        intent1.putExtra("coupon_id", jsonObject.getString("coupon_id"));
                        intent1.putExtra("title", title);
                        intent1.putExtra("image", image);
                        startActivity(intent1);

                    }
                }


            }catch (JSONException e){
                // JSON errors, including a missing "action" or "data" key, are printed and the
                // message is dropped.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void requestNetData() {

    }



    /**
     * Fetches one page of the user's coupons, sending the token, the current page and state "1".
     */
    public void load() {
        // Captures the page this request was made for; if page has moved on when the response
        // arrives (e.g. a refresh reset it to 1), the check below discards the response.
        final int requestPage = page;
        OkGo.post("https://mp.app.example//v_1_0_1/seckill_Coupon/userLists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", "" + page)
                .params("state", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (requestPage != page) {
                            return;
                        }
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG",json);

                        try {
                            Gson gson = new Gson();
                            GetMySpikeTicket getSpikeTicket = gson.fromJson(json, GetMySpikeTicket.class);
                            List<GetMySpikeTicket.DataBean> list = getSpikeTicket.getData();
                            // A full page holds 10 items: 7 items marks the end of the list, while
                            // exactly 10 allows another load-more.
                            if (list.size() < 10)
                                spikeTicket1Adapter.loadMoreEnd(true);
                            else
                                spikeTicket1Adapter.loadMoreComplete();
                            // Page 1 replaces every row and stops the pull-to-refresh spinner;
                            // later pages are appended.
                            if (page == 1) {
                                spikeTicket1Adapter.setNewData(list);
                                ptr_frame_layout.refreshComplete();
                            } else {
                                spikeTicket1Adapter.addData(list);
                            }
                            // The page advances only after a parse with no exception, so a failed
                            // page is requested again on the next load-more.
                            page++;
                        }catch (Exception e){
                            e.printStackTrace();
                            // On a parse failure the refresh indicator is completed and load-more
                            // is marked failed.
                            ptr_frame_layout.refreshComplete();
                            spikeTicket1Adapter.loadMoreFail();
                        }
                        // Runs after both a successful parse and a parse failure.
                        spikeTicket1Adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        // A network failure shows a toast, ends the refresh and marks load-more
                        // failed, so neither indicator keeps spinning.
                        ptr_frame_layout.refreshComplete();
                        spikeTicket1Adapter.loadMoreFail();

                    }
                });

    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume starts a refresh, and the handler then resets page to 1 and reloads the
        // list.
        ptr_frame_layout.autoRefresh();
    }
}
