/*
 * Shows a merchant's discount coupons and lets the merchant take one off sale from its row. Each
 * bind reads the item's state and enable codes: state 2 or enable 0 counts as delisted, which dims
 * the row, greys the amount, disables the action button and turns the header image grayscale
 * through toGrayScale. Tapping the action posts the coupon id with the user's token; on a success
 * code the item's state is set to 2 and the same views are updated in place, so a later rebind and
 * a pending image callback both keep the delisted look.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.CollectCouponsDetailActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SaleDisaccountAdapter extends BaseQuickAdapter<GetSaleDisaccout.SaleDisaccout, BaseViewHolder> {
    public SaleDisaccountAdapter(int layoutResId, @Nullable List<GetSaleDisaccout.SaleDisaccout> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetSaleDisaccout.SaleDisaccout item) {
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_money, item.getDiscount());
        // An empty or null remark falls back to a fixed note that the coupon is valid only at this
        // shop and cannot be combined with other offers.
        if (!TextUtils.isEmpty(item.getRemark())) {
            helper.setText(R.id.tv_tips, item.getRemark());
        } else {
            helper.setText(R.id.tv_tips, "仅限该店使用,不与其他优惠同享");
        }
        helper.setText(R.id.tv_end_time, "有效期:" + item.getStart_time() + "-" + item.getEnd_time());
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        helper.setText(R.id.tv_number, "总数(张)：" + item.getTotal() + "      剩余(张)：" + item.getBalance());
        // The detail tap passes only the coupon id, under the extra key id.
        helper.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CollectCouponsDetailActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });
        String enable = item.getEnable();
        String state = item.getState();
        final TextView tv_money = helper.getView(R.id.tv_money);
        final TextView tv_moeny_type = helper.getView(R.id.tv_moeny_type);
        final ImageView iv = helper.getView(R.id.iv_head);
        // The image loads asynchronously, so setResource may run after the delist request has
        // already changed the item.
        Glide.with(helper.itemView.getContext()).load(item.getHeader()).asBitmap().into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                // State and enable are read again here instead of using the values captured at
                // bind time, so a coupon delisted while its image was loading still comes out
                // grey.
                String enable = item.getEnable();
                String state = item.getState();
                if ("2".equals(state) || "0".equals(enable)) {
                    iv.setImageBitmap(toGrayScale(resource));
                } else {
                    iv.setImageBitmap(resource);
                }
            }
        });
        final TextView tv_endable = helper.getView(R.id.tv_enable);
        // Both branches set alpha, text, enabled state, colours and background, because a recycled
        // row may still carry the other look; for example a row that showed a delisted coupon at
        // alpha 0.5 must return to 1 for an active one.
        if ("2".equals(state) || "0".equals(enable)) {
            helper.itemView.setAlpha(0.5f);
            tv_endable.setText("已下架");
            tv_endable.setEnabled(false);
            tv_money.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_text_color));
            tv_moeny_type.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_text_color));
            tv_endable.setBackgroundResource(R.drawable.gray_border_shape);
            tv_endable.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_text_color));
        } else {
            helper.itemView.setAlpha(1);
            tv_endable.setText("下架");
            tv_endable.setEnabled(true);
            tv_money.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.red));
            tv_moeny_type.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.red));
            tv_endable.setBackgroundResource(R.drawable.red_border_shape);
            tv_endable.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.red));
        }
        helper.getView(R.id.tv_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed in both onSuccess and onError, and in onSuccess before
                // any parsing, so a malformed reply still closes it.
                final SpotsDialog dialog = SpotsUtils.getSpotsDialog(helper.itemView.getContext());
                OkGo.post("https://api.example/api/Coupon/del.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", item.getId()).
                        execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                dialog.dismiss();
                                // The body is passed through StringUtil.decode before it is parsed
                                // as JSON.
                                String result = StringUtil.decode(s);
                                LogUtil.i("tag", result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Only code 0 counts as success; any other code leaves the row
                                    // as it is, but its msg is still shown by the toast below.
                                    if ("0".equals(jsonObject.getString("code"))) {
                                        helper.itemView.setAlpha(0.5f);
                                        // Marking the item delisted keeps the change when the row
                                        // is rebound, since convert and the image callback both
                                        // check state.
                                        item.setState("2");
                                        tv_money.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_text_color));
                                        tv_moeny_type.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_text_color));
                                        tv_endable.setText("已下架");
                                        tv_endable.setEnabled(false);
                                        tv_endable.setBackgroundResource(R.drawable.gray_border_shape);
                                        tv_endable.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_text_color));

                                        // The avatar currently on screen is captured from the
                                        // view's drawing cache, and the bitmap is taken before the
                                        // cache is switched off again.
                                        iv.setDrawingCacheEnabled(true);
                                        Bitmap mBitmap = Bitmap.createBitmap(iv.getDrawingCache());
                                        iv.setDrawingCacheEnabled(false);
                                        if (null != mBitmap) {
                                            iv.setImageBitmap(toGrayScale(mBitmap));
                                        }
                                    }
                                    ToastUtil.showToast(helper.itemView.getContext(), jsonObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                dialog.dismiss();
                                // On a network or HTTP failure the row stays unchanged and only an
                                // error toast is shown.
                                ToastUtil.showErrorToast(helper.itemView.getContext());
                            }
                        });
            }
        });
    }

//          创建灰度图的方法：
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        // Produces a grayscale bitmap the same size as the input, leaving the input untouched.
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        // RGB_565 has no alpha channel, so transparent parts of the source are not kept.
        Bitmap bmpGrayScale = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 makes the color matrix map each pixel to its luminance, removing all
        // colour.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        // Drawing at offset 0,0 with the filtered paint writes every pixel of the source into the
        // new bitmap.
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayScale;
    }
}
