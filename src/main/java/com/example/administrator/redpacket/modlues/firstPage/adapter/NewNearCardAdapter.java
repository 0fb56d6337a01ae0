/*
 * Binds each nearby business-card entry to a list row: avatar, name, position, company, duty text,
 * a distance label, a colored type badge, up to four coupon tags and a collect star. Row views
 * come from a recycled holder, so every view whose look depends on the item is reset on each bind.
 * Tapping the star needs a logged-in user; it then sends the token and card id through OkGo and,
 * after the reply, flips the item's collect flag and star icon in place. Binding also edits the
 * item's own coupon list.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNewNearCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNearCardAdapter extends BaseQuickAdapter<GetNewNearCard.NewNearCard, BaseViewHolder> {


    public NewNearCardAdapter(int layoutResId, @Nullable List<GetNewNearCard.NewNearCard> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final GetNewNearCard.NewNearCard item) {
        ImageView headView = helper.getView(R.id.iv_head);
        // Falls back to the circle-photo icon when the avatar cannot be loaded; CornersTransform
        // is applied to the loaded image.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).error(R.mipmap.icon_circle_photo).transform(new CornersTransform(helper.itemView.getContext())).into(headView);
        final ImageView iv_collect = helper.getView(R.id.iv_collect);
        helper.setText(R.id.tv_name, item.getTruename());// 姓名
        helper.setText(R.id.tv_job, item.getPosition());
        // Distance arrives as a string and is parsed as a double, then truncated toward zero; a
        // parse failure leaves 0, so the label reads 0m.
        int distance2 = 0;
        try{
            distance2 = (int) Double.parseDouble(item.getDistance());
        }catch (Exception e){
            e.printStackTrace();
        }
        String distance1;
        // Values under 1000 print as meters and the rest as whole kilometers by integer division:
        // 999.9 gives 999m, 1534.7 becomes 1534 and then 1km, and 2999 gives 2km.
        if (distance2 < 1000) {
            distance1 = distance2 + "m";
        } else {
            distance1 = (distance2 / 1000) + "km";
        }
        helper.setText(R.id.tv_distance, distance1);
        helper.setText(R.id.tv_company, item.getCompany_cname());// 公司名称
        helper.setText(R.id.tv_jod_detail, item.getDuty());

        ((TextView) helper.getView(R.id.tv_company)).getPaint().setFakeBoldText(true);
        ((TextView) helper.getView(R.id.tv_job)).getPaint().setFakeBoldText(true);
        LinearLayout ll_disccount = helper.getView(R.id.ll_disccount);
        // The holder is reused across rows, so tags from the previous item must be cleared first,
        // or they would pile up.
        ll_disccount.removeAllViews();
        TextView tv_type = helper.getView(R.id.tv_type);
        tv_type.getPaint().setFakeBoldText(true);
        // Only types 2, 3 and 4 show the badge, each with its own text, background and text color;
        // any other value hides it, which also hides a badge left over from a recycled row.
        if (item.getType().equals("2")) {
            tv_type.setText("商家");
            tv_type.setBackgroundResource(R.mipmap.type_saler);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#551a1a"));
        } else if (item.getType().equals("3")) {
            tv_type.setText("企业");
            tv_type.setBackgroundResource(R.mipmap.type_company);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getType().equals("4")) {
            tv_type.setText("公益");
            tv_type.setBackgroundResource(R.mipmap.type_publish);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_type.setVisibility(View.GONE);
        }
        LayoutInflater inflater = LayoutInflater.from(helper.itemView.getContext());
        // With seckill stock the label is written into the item's own coupon list, and the
        // contains check stops repeated binds of the same item from adding it twice. With fewer
        // than four coupons it goes at the end; otherwise it is inserted at index 3 so it stays
        // among the four shown, e.g. [a,b,c,d,e] becomes [a,b,c,label,d,e].
        if (item.getSeckill() > 0 && !item.getCoupon().contains("秒杀券")) {
            if (item.getCoupon().size() < 4)
                item.getCoupon().add("秒杀券");
            else
                item.getCoupon().add(3, "秒杀券");
        }

        int i = 0;
        // At most four tags are inflated; any further coupons are not shown.
        for (; i < item.getCoupon().size() && i < 4; i++) {
            View view = inflater.inflate(R.layout.layout_disaccout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(item.getCoupon().get(i));
            ll_disccount.addView(view);
        }
        TextView tv_jod_detail = helper.getView(R.id.tv_jod_detail);
        // Single-line when there are tags; with no tags the duty text may wrap to two lines.
        tv_jod_detail.setSingleLine(item.getCoupon().size() > 0);
        if (item.getCoupon().size() == 0) {
            tv_jod_detail.setMaxLines(2);
        }
        // Any collect value other than "1" shows the gray star.
        if (item.getCollect().equals("1")) {
            iv_collect.setImageResource(R.mipmap.red_star);
        } else {
            iv_collect.setImageResource(R.mipmap.gray_star);
        }
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Users whose status is not "1" get a prompt and the login screen instead of a
                // request.
                if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
                    ToastUtil.showToast(helper.itemView.getContext(), "请登录");
                    helper.itemView.getContext().startActivity(new Intent(helper.itemView.getContext(), LoginActivity.class));
                    return;
                }
                // The star stays disabled until onSuccess or onError runs, so repeated taps cannot
                // send overlapping requests.
                view.setEnabled(false);
                OkGo.get("https://app.example/api/Business_card/collect.html").
                        params("token", NewUserInfo.getInstance().getToken())
                        .params("id", item.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The response body goes through StringUtil.decode before JSON
                                // parsing.
                                String data = StringUtil.decode(s);
                                LogUtil.i("tag", data);
                                view.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // The server message is shown for every reply that has both
                                    // code and msg; a code of "1" returns here and leaves flag and
                                    // star as they were, while any other code flips them.
                                    ToastUtil.showToast(helper.itemView.getContext(), msg);
                                    if ("1".equals(code)) {
                                        return;
                                    }
                                    // Toggles from the item's current flag rather than the icon,
                                    // and since the change is stored on the item it survives later
                                    // rebinding.
                                    if (item.getCollect().equals("1")) {
                                        item.setCollect("0");
                                        iv_collect.setImageResource(R.mipmap.gray_star);
                                    } else {
                                        item.setCollect("1");
                                        iv_collect.setImageResource(R.mipmap.red_star);
                                    }
                                } catch (JSONException e) {
                                    // A missing code or msg field, or malformed data, ends up here
                                    // with no toggle; the star was already re-enabled above.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Network or HTTP failures re-enable the star and show a generic
                                // error toast without changing the flag.
                                super.onError(call, response, e);
                                view.setEnabled(true);
                                ToastUtil.showErrorToast(helper.itemView.getContext());
                            }
                        });
            }
        });


    }
}
