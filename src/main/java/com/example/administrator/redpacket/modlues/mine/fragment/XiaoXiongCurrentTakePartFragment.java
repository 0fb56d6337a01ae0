/*
 * Lists the entries of the current round for one activity in a paged list, and shows the purchased
 * codes for a tapped entry. loadData reads "ActivityId" from the fragment arguments and calls
 * getCurrentPartake only when arguments exist; load-more repeats the same call. getCurrentPartake
 * posts the token, activity id and pageNum. On a response code of 0 it replaces or appends the
 * adapter data and increments pageNum. Tapping a row posts that row's id to BuyCode and shows a
 * dialog titled with the returned nickname that lists the returned codes.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.adapter.XiaoXiongCurrentTakePartAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetCurrentAward;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 本期参加
 * */
public class XiaoXiongCurrentTakePartFragment extends BaseFragment {
    /**
     * One Gson instance shared by all page responses.
     */
    final Gson gson = new Gson();
    /**
     * Sent as activity_id; stays empty until loadData finds arguments.
     */
    private String ActivityId = "";
    /**
     * Next page to request; starts at 1 and goes up by one after each response with code 0.
     */
    private int pageNum = 1;

    RecyclerView rv_content;
    XiaoXiongCurrentTakePartAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_xiao_xiong_current_take_part;
    }

    @Override
    protected void findViews(View view) {
        rv_content = view.findViewById(R.id.rv_content);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        rv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new XiaoXiongCurrentTakePartAdapter(R.layout.layout_xiao_xiong_current_take_part, new ArrayList<GetCurrentAward.CurrentAward>());
        rv_content.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Load-more is bound to rv_content, so scrolling near the end calls getCurrentPartake with
        // the current pageNum.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCurrentPartake();
            }
        }, rv_content);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                // The row stays disabled until either callback runs, so a second tap cannot start
                // another request for the same row.
                view.setEnabled(false);

                OkGo.post("https://mp.app.example/v_1_0_1/Bear_Coin/BuyCode.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id",mAdapter.getData().get(position).getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                // The row is enabled again before parsing, so it stays tappable
                                // even if parsing fails.
                                view.setEnabled(true);

                                try{
                                    JSONObject object = new JSONObject(json);
                                    // The dialog reads "nickname" and "codes" from the "data"
                                    // object; if a key is missing, JSONException is thrown and
                                    // caught below as an error toast.
                                    JSONObject object1 = object.getJSONObject("data");
                                    View inflate = getLayoutInflater().inflate(R.layout.dialog_treasure_num, null);
                                    final Dialog dialog = new Dialog(getActivity(),R.style.custom_dialog);

                                    inflate.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    inflate.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                    TextView tvTitle = inflate.findViewById(R.id.tv_title);
                                    tvTitle.setText(object1.getString("nickname") + "的夺宝码");
                                    TextView tvCode = inflate.findViewById(R.id.tv_code);
                                    tvCode.setText(object1.getString("codes"));

                                    // A minimum width of 300dp stops the dialog from shrinking to
                                    // fit its content.
                                    inflate.setMinimumWidth(DeviceUtils.dip2px(300));
                                    dialog.setContentView(inflate);
                                    dialog.show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(getActivity());
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(getActivity());
                                view.setEnabled(true);
                            }
                        });
            }
        });


    }

    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        // Without arguments no request is made and the list stays empty.
        if (arguments != null){
            ActivityId = arguments.getString("ActivityId");
            getCurrentPartake();
        }
    }

    @Override
    protected void requestNetData() {

    }

    /**
     * Requests page pageNum of the current-round entries for ActivityId.
     */
    public void getCurrentPartake(){
        OkGo.post("https://mp.app.example/v_1_0_1/Bear_Coin/current_partake.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("activity_id",ActivityId)
                .params("page",pageNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        // Stays null when Gson throws, which sends the response to loadMoreFail
                        // below.
                        GetCurrentAward getCurrentAward = null;
                        try {
                            getCurrentAward = gson.fromJson(json, GetCurrentAward.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a non-null result with code 0 changes the list; any other code
                        // counts as failure and leaves pageNum unchanged, so the next load-more
                        // retries the same page.
                        if (getCurrentAward != null && getCurrentAward.getCode() == 0){
                            if (pageNum == 1){
                                mAdapter.setNewData(getCurrentAward.getData());
                            }else {
                                mAdapter.addData(getCurrentAward.getData());
                            }

                            // Fewer than 10 items, e.g. 4, ends load-more; 10 items lets the next
                            // scroll fetch pageNum+1.
                            if (getCurrentAward.getData().size() < 10){
                                mAdapter.loadMoreEnd();
                            }else{
                                mAdapter.loadMoreComplete();
                            }
                            pageNum++;

                        }else {
                            mAdapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors mark load-more failed and leave pageNum unchanged.
                        mAdapter.loadMoreFail();
                    }
                });

    }


}
