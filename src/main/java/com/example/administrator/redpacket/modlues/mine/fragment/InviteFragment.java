/*
 * Lists the users the current user invited, page by page, with pull-to-refresh and load-more, and
 * lets each row open a chat or manage a link code for that person. Tapping a row or its send icon
 * starts ChatActivity with the person's uid, nickname and avatar. The code icon fetches the
 * person's current code into a dialog, where OK binds the typed code and the clear button, after a
 * confirmation, cancels the link. State shared across calls is mList, page and mAdapter: a refresh
 * clears the list, resets the page, builds a new adapter, re-registers the listeners through
 * initEvent and reloads. loadData remembers which adapter was current when it sent the request, so
 * it can ignore replies that arrive after a refresh.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.activity.BonusActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.InvitePersonAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetInvitePersoon;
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

import org.json.JSONObject;

public class InviteFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    /**
     * Accumulates every loaded page; loadData appends to it and refresh clears it. It is declared
     * before mAdapter because the adapter's initializer uses it.
     */
    List<GetInvitePersoon.InvitePerson> mList = new ArrayList<>();
    /**
     * Replaced on every refresh, so listeners and callbacks read the field at the time they run
     * instead of keeping their own reference, except for the deliberate capture in loadData.
     */
    InvitePersonAdapter mAdapter = new InvitePersonAdapter(R.layout.layoutinvite_person, mList);
  PtrClassicFrameLayout ptr_frame_layout;
    /**
     * Next page to request; it starts at 1, refresh sets it back to 1 and only a parsed reply
     * advances it.
     */
    int page=1;
    @Override
    protected void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        ptr_frame_layout = view.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {
        // Rows are looked up by position in mList, which is the list every adapter instance is
        // built from.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                GetInvitePersoon.InvitePerson invitePerson = mList.get(position);


                intent1.putExtra(ChatActivity.TOUID, invitePerson.getUid());
                intent1.putExtra(ChatActivity.NAME, invitePerson.getNickname());
                intent1.putExtra(ChatActivity.HEAD, invitePerson.getAvatar());
                startActivity(intent1);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                // Only the send and code icons are handled; a click on any other child view does
                // nothing.
                switch (view.getId()){
                    case R.id.iv_send:
                        Intent intent = new Intent(getActivity(), ChatActivity.class);

                        GetInvitePersoon.InvitePerson invitePerson = mList.get(position);


                    intent.putExtra(ChatActivity.TOUID, invitePerson.getUid());
                    intent.putExtra(ChatActivity.NAME, invitePerson.getNickname());
                    intent.putExtra(ChatActivity.HEAD, invitePerson.getAvatar());
                    startActivity(intent);
                    break;
                    case R.id.iv_code:

                        // Fetches the person's current link code; the reply's data field becomes
                        // the initial text of the dialog's edit box.
                        OkGo.<String>get("https://api.redpacket.example/api/Correlation/userCode.html")
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("uid", mList.get(position).getUid())
                                .tag(this)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {


                                        String decode = StringUtil.decode(s);
                                        LogUtil.i("tag", decode);
                                        try {
                                            JSONObject jsonObject = new JSONObject(decode);
                                            // getString throws if the reply has no data key; the
                                            // catch at the end of this callback then swallows it
                                            // and no dialog appears.
                                            String data = jsonObject.getString("data");

                                            // dialog for viewing, binding and clearing the link code
                                            View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_link_code, null);
                                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.custom_dialog)
                                                    .setView(layout).create();
                                            // Taps outside do not close the dialog, so it closes
                                            // through the close icon, a successful bind or the
                                            // host dismissing it.
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                           final EditText et_id = layout.findViewById(R.id.et_id);
                                            et_id.setText(data);

                                            Window window = alertDialog.getWindow();
                                            WindowManager.LayoutParams lay = window.getAttributes();
                                            window.setGravity(Gravity.CENTER);
                                            // The window is centered and set to 241 by 291 dp,
                                            // converted to pixels with DeviceUtils.dip2px, after
                                            // show() has been called.
                                            lay.width = DeviceUtils.dip2px(241);
                                            lay.height = DeviceUtils.dip2px(291);
                                            window.setAttributes(lay);

                                            layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertDialog.cancel();
                                                }
                                            });
                                            layout.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    // An empty box stops here with a toast, so no bind
                                                    // request is sent without a code.
                                                    if (TextUtils.isEmpty(et_id.getText().toString())){

                                                        ToastUtil.showToast(getActivity(),"关联码不能为空");


                                                        return;

                                                    }

                                                    // Binds the typed code to the uid of the row that
                                                    // was clicked, since position was captured when the
                                                    // code icon was tapped.
                                                    OkGo.<String>get("https://api.redpacket.example/Api/Correlation/bindUserCode.html")
                                                            .params("token", NewUserInfo.getInstance().getToken())
                                                            .params("code", et_id.getText().toString())
                                                            .params("uid", mList.get(position).getUid())
                                                            .tag(this)
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s, Call call, Response response) {
                                                                    String decode = StringUtil.decode(s);
                                                                    LogUtil.e("tag","onSuccess: "+decode);
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(decode);
                                                                        String code = jsonObject.getString("code");
                                                                        String msg = jsonObject.getString("msg");

                                                                        // The server message is toasted whatever the code;
                                                                        // only a code of "0" closes the dialog, and any
                                                                        // other code leaves it open for another try.
                                                                        ToastUtil.showToast(getActivity(),msg);
                                                                        if (code.equals("0")){

                                                                            alertDialog.dismiss();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);

                                                                    LogUtil.e("tag", "onError:sendLoginMsgToService: ");

                                                                    ToastUtil.showErrorToast(getActivity());

                                                                }
                                                            });


                                                }
                                            });

                                            layout.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    // A confirmation dialog comes before clearing; the
                                                    // negative button only closes it.
                                                    new AlertDialog.Builder(getActivity()).setTitle("你确定清除关联码")
                                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(final DialogInterface dialog, int which) {

                                                                    // Cancels the link for the same uid.
                                                                    OkGo.<String>get("https://api.redpacket.example/api/Correlation/cancel.html")
                                                                            .params("token", NewUserInfo.getInstance().getToken())

                                                                            .params("uid", mList.get(position).getUid())
                                                                            .tag(this)
                                                                            .execute(new StringCallback() {
                                                                                @Override
                                                                                public void onSuccess(String s, Call call, Response response) {
                                                                                    String decode = StringUtil.decode(s);
                                                                                    LogUtil.e("tag", "onSuccess: " + decode);
                                                                                    try {
                                                                                        JSONObject jsonObject = new JSONObject(decode);
                                                                                        String code = jsonObject.getString("code");
                                                                                        String msg = jsonObject.getString("msg");

                                                                                        ToastUtil.showToast(getActivity(), msg);
                                                                                        // On code "0" the edit box is emptied while the
                                                                                        // link-code dialog stays open. The confirmation
                                                                                        // dialog closes after any reply that parses.
                                                                                        if (code.equals("0")) {
                                                                                            et_id.setText("");
                                                                                        }
                                                                                        dialog.dismiss();

                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onError(Call call, Response response, Exception e) {
                                                                                    super.onError(call, response, e);

                                                                                          // The confirmation dialog is also closed when the
                                                                                          // request fails, so a failed cancel never leaves it
                                                                                          // open.
                                                                                          dialog.dismiss();

                                                                                    LogUtil.e("tag", "onError:sendLoginMsgToService: ");

                                                                                    ToastUtil.showErrorToast(getActivity());

                                                                                }
                                                                            });
                                                                }
                                                            })
                                                            .create()
                                                            .show();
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

                                        // A failed code lookup only logs and shows an error toast;
                                        // no dialog is opened.
                                        ToastUtil.showErrorToast(getActivity());

                                    }
                                });
                        break;



                }




            }
        });
    }

    @Override
    protected void init() {
        // Registers load-more on the adapter built at field initialization; the refresh handler
        // repeats these steps for each replacement adapter.
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        // The first page is not requested here; it comes from loadData being called as a lifecycle
        // step.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The old adapter is notified before it is dropped so it does not keep drawing
                // rows that were just cleared.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page=1;

                // a fresh adapter resets the load-more state
                mAdapter = new InvitePersonAdapter(R.layout.layoutinvite_person, mList);

                // The new adapter gets the same load-more view and listener as the first one, so
                // paging keeps working after a refresh.
                mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadData();
                    }
                });
                mRecyclerView.setAdapter(mAdapter);


                // Click listeners belonged to the discarded adapter, so initEvent has to run again
                // to attach them to the new one.
                initEvent();
                loadData();
                FragmentActivity activity = getActivity();
                // When hosted in BonusActivity, the host reloads its own data on the same pull.
                if (activity instanceof BonusActivity){
                    ((BonusActivity) activity).loadData();

                }
            }
        });
    }

    @Override
    protected void loadData() {

        // a reply is dropped if a refresh has replaced the adapter since the request was sent
        final InvitePersonAdapter requestAdapter = mAdapter;
        // Requests the current page with the user's token; unlike the other requests in this class
        // it carries no tag.
        OkGo.<String>get("https://api.redpacket.example/Api/Member/Invote_users.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", ""+page)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String o, Call call, Response response) {
                        // Example: a load-more for page 3 is in flight when the user pulls to
                        // refresh. The refresh swaps the adapter, so the page-3 reply hits this
                        // check and returns, which keeps it out of the cleared mList and leaves
                        // page at 1.
                        if (requestAdapter != mAdapter) {
                            return;
                        }
                        String decode = StringUtil.decode(o);
                        LogUtil.i("tag", decode);
                        GetInvitePersoon getInvitePersoon = null;
                        try {
                            getInvitePersoon = new Gson().fromJson(decode, GetInvitePersoon.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An unparsable body or a missing data object ends both the refresh and
                        // the load-more as failed, and page stays the same so a retry requests it
                        // again.
                        if (getInvitePersoon == null || getInvitePersoon.getData() == null) {
                            ToastUtil.showErrorToast(getActivity());
                            ptr_frame_layout.refreshComplete();
                            mAdapter.loadMoreFail();
                            return;
                        }
                        List<GetInvitePersoon.InvitePerson> invitePersonList = getInvitePersoon.getData().getList();
                        mList.addAll(invitePersonList);
                        // The total reported by the server, not the number of rows loaded so far,
                        // is shown in a BonusActivity host.
                        if (getActivity() instanceof  BonusActivity){
                            ((BonusActivity) getActivity()).setTvInvitenum(getInvitePersoon.getData().getTotal());
                        }

                        // Fewer than 10 rows marks the end of the list; exactly 10 or more leaves
                        // load-more enabled for the next page.
                        if (invitePersonList.size()<10){
                            mAdapter.loadMoreEnd(true);
                        }else {
                            mAdapter.loadMoreComplete();
                        }

                        mAdapter.notifyDataSetChanged();
                        // Only the first page was started by a refresh, so only it ends the
                        // refresh indicator.
                        if (page==1){
                            ptr_frame_layout.refreshComplete();

                        }
                        // Example: after refresh page is 1; a reply with 10 rows fills mList and
                        // sets page to 2, and the next load-more appends page 2.
                        page=page+1;


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // The error toast appears even for a reply that belongs to a replaced
                        // adapter, but only the current adapter's state is changed below.
                        ToastUtil.showErrorToast(getActivity());
                        if (requestAdapter != mAdapter) {
                            return;
                        }
                        // Ends the refresh and fails load-more together, because the request
                        // itself does not record which of the two started it.
                        ptr_frame_layout.refreshComplete();
                        mAdapter.loadMoreFail();

                    }
                });
    }



    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_invite;
    }
}
