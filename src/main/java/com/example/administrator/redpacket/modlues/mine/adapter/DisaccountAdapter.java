/*
 * Binds discount-coupon rows and greys out any coupon whose enable flag is "0". Each row shows the
 * merchant name, the discount, the validity range and a minimum-spend condition. The head image is
 * loaded as a bitmap and passed through toGrayScale when the coupon is disabled. A disabled coupon
 * also shows an expired stamp and loses its use-button listener. An enabled coupon clears the
 * stamp, and tapping its use button opens the cashier screen with the merchant's sh_uid.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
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
import com.example.administrator.redpacket.modlues.mine.activity.CasherActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetDisaccout;

import java.util.List;

public class DisaccountAdapter extends BaseQuickAdapter<GetDisaccout.Disaccout, BaseViewHolder> {

    public DisaccountAdapter(int layoutResId, @Nullable List<GetDisaccout.Disaccout> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetDisaccout.Disaccout item) {
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_money, item.getDiscount());
        // Validity is shown as start and end joined by a hyphen.
        helper.setText(R.id.tv_end_time, item.getStart_time() + "-" + item.getEnd_time());
        // The full amount is wrapped in fixed text; for example, a full of 100 shows "满100可用".
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        TextView moneyView = helper.getView(R.id.tv_money);
        TextView tagView = helper.getView(R.id.tv_moeny_type);
        final ImageView iv = helper.getView(R.id.iv_head);
        // A custom target intercepts the decoded bitmap, so the enable check can choose the grey
        // or the original image before it reaches the view.
        Glide.with(helper.itemView.getContext()).load(item.getHeader()).asBitmap().into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                if ("0".equals(item.getEnable())) {
                    iv.setImageBitmap(toGrayScale(resource));
                } else {
                    iv.setImageBitmap(resource);
                }
            }
        });
        // Both branches reset the stamp and the click listener. Glide.clear drops a stamp loaded
        // for an earlier item on a recycled view, and the null listener stops a disabled row from
        // keeping an enabled item's action.
        if ("0".equals(item.getEnable())) {
            Glide.with(mContext).load(R.mipmap.icon_expired).into(((ImageView)helper.getView(R.id.iv_use)));
            helper.getView(R.id.tv_use).setOnClickListener(null);
        } else {
            Glide.clear(((ImageView)helper.getView(R.id.iv_use)));
            helper.getView(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so the sh_uid extra belongs to the row bound
                    // in this call.
                    Intent intent = new Intent(helper.itemView.getContext(), CasherActivity.class);
                    intent.putExtra("sh_uid", item.getSh_uid());
                    helper.itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    //得到灰度图
    public static Bitmap toGrayScale(Bitmap bitmap) {
        // Draws the source onto a new bitmap of the same size in RGB_565, through a color matrix
        // whose saturation is 0, which maps each pixel to grey. RGB_565 has no alpha channel, so
        // transparent areas of the source lose their transparency in the result.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorFilter colorFilter = new ColorMatrixColorFilter(
                colorMatrix);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }
}
