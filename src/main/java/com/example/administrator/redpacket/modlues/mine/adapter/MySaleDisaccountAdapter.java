/*
 * Binds coupon rows: issuer name, discount, a "start-end" validity range, the threshold condition
 * and the issuer avatar, all read from the item's coupon object. The avatar is loaded as a Bitmap.
 * When the item's enable flag is 0 it is passed through toGrayScale before display, so disabled
 * coupons show gray. The use button is hidden in every row of this list.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.example.administrator.redpacket.modlues.mine.been.GetMySaleDisaccout;

import java.util.List;

public class MySaleDisaccountAdapter extends BaseQuickAdapter<GetMySaleDisaccout.DataBean, BaseViewHolder> {
    public MySaleDisaccountAdapter(int layoutResId, @Nullable List<GetMySaleDisaccout.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetMySaleDisaccout.DataBean item) {
        // getCoupon must not be null, because it is dereferenced for every field below.
        helper.setText(R.id.tv_name, item.getCoupon().getUsername());
        helper.setText(R.id.tv_money, item.getCoupon().getDiscount());
        // Start and end times are joined with a hyphen exactly as they arrive.
        helper.setText(R.id.tv_end_time, item.getCoupon().getStart_time() + "-" + item.getCoupon().getEnd_time());
        helper.setText(R.id.tv_condition, "满" + item.getCoupon().getFull() + "可用");
        final TextView tv_money = helper.getView(R.id.tv_money);
        final TextView tv_moeny_type = helper.getView(R.id.tv_moeny_type);
        final ImageView iv = helper.getView(R.id.iv_head);
        // Loaded as a Bitmap into a BitmapImageViewTarget so that the image can be converted to gray
        // before it is set.
        Glide.with(helper.itemView.getContext()).load(item.getCoupon().getAvatar()).asBitmap().into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                // Only enable 0 turns the image gray. Any other value shows the original bitmap.
                if (item.getEnable() == 0) {
                    iv.setImageBitmap(toGrayScale(resource));
                } else iv.setImageBitmap(resource);
            }
        });
        // The button is hidden on every bind.
        helper.getView(R.id.tv_use).setVisibility(View.GONE);
    }


    /**
     * Draws origin onto a new RGB_565 bitmap of the same size and leaves origin unchanged. RGB_565
     * has no alpha channel, so pixels that are transparent in origin come out black over the new
     * bitmap's zeroed pixels.
     */
    public static Bitmap toGrayScale(Bitmap origin) {
        // 得到源bitmap的高度
        int height = origin.getHeight();
        // 得到源bitmap的宽度
        int width = origin.getWidth();
        // 得到一个新的灰度图bitmap，用RGB_565的模式
        Bitmap grayBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        // 把灰度图片输出到grayBitmap中，把origin转换成灰度图片
        // 新建一个Canvas对象，并将grayBitmap它的边界形状作为它绘图的边界
        Canvas canvas = new Canvas(grayBitmap);
        // A zero-saturation ColorMatrix on the paint maps each pixel to its luminance while it is
        // drawn.
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // 设置饱和度为0
        colorMatrix.setSaturation(0);
        // 用颜色矩阵创建颜色过滤器并设置给画笔
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        // 绘制灰色图片
        canvas.drawBitmap(origin, 0, 0, paint);
        // 返回一个灰度图bitmap
        return grayBitmap;
    }
}
