/*
 * Lists the user's customers with a membership icon, avatar, name, company and view statistics.
 * Tapping the icon sends the customer's uid and the current user's token to the server to move the
 * customer one level: types "1" and "2" are upgraded, and type "3" is reduced back to "2". When
 * the server answers with code "0", the item's type is changed in place and the row is rebound,
 * which redraws the icon and re-creates the click listener with the new type. Tapping the send
 * button opens a chat with that customer.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetMyCustomer;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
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

public class MyCustomerAdapter extends BaseQuickAdapter<GetMyCustomer.MyCustomer, BaseViewHolder> {
    public MyCustomerAdapter(int layoutResId, @Nullable List<GetMyCustomer.MyCustomer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetMyCustomer.MyCustomer item) {
        final ImageView imageView = helper.getView(R.id.iv_type);
        // Read once per bind, and the click listener acts on this captured value. A changed type
        // therefore only takes effect after the row is rebound.
        final String type = item.getType();
        if (type.equals("1")) {
            imageView.setImageResource(R.mipmap.icon_no_person);
        } else if (type.equals("2")) {
            imageView.setImageResource(R.mipmap.icon_new_person);
        } else if (type.equals("3")) {
            imageView.setImageResource(R.mipmap.icon_old_person);
        } else {
            // Any type other than "1", "2" or "3" gets this icon, and tapping it sends no request.
            imageView.setImageResource(R.mipmap.icon_black_person);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {//普通会员

                    // From type "1", a successful upgrade sets the type to "2".
                    OkGo.post("https://mp.redpacket.example/api/Client_User/upgrade.html").tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("uid", item.getUid())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // The body goes through StringUtil.decode before it is parsed
                                    // as JSON. The "msg" text is toasted whether or not "code" is
                                    // "0". A parse error or a missing field is only printed, and
                                    // then no toast appears.
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", s);
                                    try {
                                        Gson gson = new Gson();
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getString("code").equals("0")) {
                                            item.setType("2");
                                            // Rebinding refreshes both the icon and the type
                                            // captured by the new click listener.
                                            notifyItemChanged(helper.getAdapterPosition());
                                        }
                                        ToastUtil.showToast(helper.itemView.getContext(), jsonObject.getString("msg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // A network or server failure shows a generic error toast and
                                    // leaves the type unchanged.
                                    ToastUtil.showErrorToast(helper.itemView.getContext());
                                }
                            });
                } else if (type.equals("2")) {

                    // Type "2" calls the same upgrade request; on success it becomes "3".
                    OkGo.post("https://mp.redpacket.example/api/Client_User/upgrade.html").tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("uid", item.getUid())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", s);
                                    try {
                                        Gson gson = new Gson();
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getString("code").equals("0")) {
                                            item.setType("3");
                                            notifyItemChanged(helper.getAdapterPosition());
                                        }
                                        ToastUtil.showToast(helper.itemView.getContext(), jsonObject.getString("msg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(helper.itemView.getContext());
                                }
                            });
                } else if (type.equals("3")) {//老会员降级


                    // Type "3" calls the reduce request; on success it goes back to "2". Repeated
                    // taps therefore move a customer between "2" and "3".
                    OkGo.post("https://mp.redpacket.example/api/Client_User/reduce.html").tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("uid", item.getUid())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", s);
                                    try {
                                        Gson gson = new Gson();
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getString("code").equals("0")) {
                                            item.setType("2");
                                            notifyItemChanged(helper.getAdapterPosition());
                                        }
                                        ToastUtil.showToast(helper.itemView.getContext(), jsonObject.getString("msg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(helper.itemView.getContext());
                                }
                            });
                }
            }
        });
        final ImageView imageView1 = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(imageView1);
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_company, item.getCompany());
        // Combines the view count and the last view time, e.g. a count of 5 yields "浏览次数5，最后浏览 "
        // followed by the time.
        helper.setText(R.id.tv_time, "浏览次数" + item.getView_num() + "，最后浏览 " + item.getView_time());
        helper.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String touid = item.getUid();
                // The customer's uid is compared with the logged-in user's uid so a user cannot
                // open a chat with themselves.
                if (touid.equals(NewUserInfo.getInstance().getUid())){
                    ToastUtil.showToast(helper.itemView.getContext(),"自己不能和自己聊天");
                    return;
                }
                // The chat screen receives the target uid, nickname and avatar as extras under
                // ChatActivity's own key constants.
                Intent intent = new Intent(helper.itemView.getContext(), ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, touid);
                intent.putExtra(ChatActivity.NAME, item.getNickname());
                intent.putExtra(ChatActivity.HEAD, item.getAvatar());
                helper.itemView.getContext().startActivity(intent);
            }
        });
    }
}
