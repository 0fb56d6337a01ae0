/*
 * Lists coupons that can be claimed, each row showing the owner's nickname, avatar, discount,
 * minimum spend and a claim button. The button's look comes only from the item's isGeted flag, so
 * a successful claim marks the item and rebinds the whole list. A tap with no stored token opens
 * LoginActivity. Otherwise the tap posts the token and coupon id to the receive endpoint, decodes
 * the reply with StringUtil.decode, parses it as JSON, shows its msg and checks its code.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetRandomDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RandomDisaccountAdapter extends BaseQuickAdapter<GetRandomDisaccout.Disaccout, BaseViewHolder> {
    public RandomDisaccountAdapter(@LayoutRes int layoutResId, @Nullable List<GetRandomDisaccout.Disaccout> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetRandomDisaccout.Disaccout item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_money, item.getDiscount());
        // With full set to "100", the text reads "满100可用".
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        TextView btnGet = helper.getView(R.id.tv_get);
        // Both branches reset alpha, text and enabled state because holders are recycled. A
        // claimed coupon shows "已领取" at 40% opacity and cannot be tapped.
        if (item.isGeted()) {
            btnGet.setAlpha(0.4f);
            btnGet.setText("已领取");
            btnGet.setEnabled(false);
        } else {
            btnGet.setAlpha(1f);
            btnGet.setText("领取");
            btnGet.setEnabled(true);
        }
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty or null token means nobody is logged in, so no claim is sent and the
                // login screen opens; the button stays enabled.
                if (TextUtils.isEmpty(NewUserInfo.getInstance().getToken())) {
                    helper.itemView.getContext().startActivity(new Intent(helper.itemView.getContext(), LoginActivity.class));
                } else {
                    // Disabled before the request so repeat taps cannot send a second claim while
                    // one is in flight. Only a failed or refused claim enables it again.
                    v.setEnabled(false);
                    OkGo.post("https://mp.coupon-shop.example/api/Coupon/receive.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("id", item.getId())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // The raw body goes through StringUtil.decode before it is
                                    // read as JSON.
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", s);
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // If "msg" is missing, getString throws. The catch then
                                        // skips marking the item and enables the button again.
                                        String msg = jsonObject.getString("msg");
                                        ToastUtil.showToast(helper.itemView.getContext(), msg);
                                        // Only code 0 marks the item as claimed; the server's
                                        // message is shown either way.
                                        if ("0".equals(jsonObject.getString("code"))) {
                                            item.setGeted(true);
                                            // Rebinding runs convert again, and its isGeted branch
                                            // keeps the button disabled with the claimed label.
                                            notifyDataSetChanged();
                                        } else {
                                            v.setEnabled(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        v.setEnabled(true);
                                        ToastUtil.showErrorToast(helper.itemView.getContext());
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    // A network or HTTP failure enables the tapped button again
                                    // and shows the generic error toast, so the user can retry.
                                    super.onError(call, response, e);
                                    v.setEnabled(true);
                                    ToastUtil.showErrorToast(helper.itemView.getContext());
                                }
                            });
                }
            }
        });
    }
}
