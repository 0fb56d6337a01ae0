/*
 * Loads another user's business card by uid and offers a chat button that opens ChatActivity with
 * that user's uid, nickname and avatar. init shows a progress dialog and posts the request. A
 * successful response sets data, which the chat click requires. The back button finishes the host
 * activity.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

public class NotPostcardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null until the card request succeeds and parses; the chat button checks it before
     * opening a chat.
     */
    private com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard.UserPostCard data;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_not_postcard;
    }

    @Override
    protected void findViews(View view) {
        view.findViewById(R.id.m_back).setOnClickListener(this);
        view.findViewById(R.id.tv_chat).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Target user's id from the "uid" argument, set in init before the request is sent.
     */
    String uid;

    @Override
    protected void requestNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back :
                getActivity().finish();
                break;
            case R.id.tv_chat :
                // This check runs first, so chatting with oneself is refused even before data
                // arrives; uid must be non-null here.
                if (uid.equals(NewUserInfo.getInstance().getUid())){
                    ToastUtil.showToast(getContext(),"自己不能和自己聊天");
                    return;
                }
                if (data == null){
                    ToastUtil.showToast(getContext(),"等待数据加载完毕");
                    return;
                }
                // The extras use ChatActivity's own key constants.
                Intent intent  = new Intent(getActivity(), ChatActivity.class);


                intent.putExtra(ChatActivity.TOUID,uid);
                intent.putExtra(ChatActivity.NAME,data.getNickname());
                intent.putExtra(ChatActivity.HEAD,data.getAvatar());
                startActivity(intent);
                break;
        }
    }
    SpotsDialog mDialog;
    @Override
    protected void init() {
        // The dialog stays up until the card response arrives and is dismissed on both success and
        // error.
        mDialog = SpotsUtils.getSpotsDialog(getActivity());
        mDialog.show();
        uid = getArguments().getString("uid");
        OkGo.post("https://mp.service.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            // The dialog is dismissed before parsing, so a parse failure shows an
                            // error toast with the dialog already closed.
                            mDialog.dismiss();
                            GetUserPostCard getUserPostCard = gson.fromJson(s, GetUserPostCard.class);
                            data = getUserPostCard.getData();
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showErrorToast(getActivity());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        mDialog.dismiss();
                    }
                });
    }

    @Override
    protected void loadData() {

    }

}
