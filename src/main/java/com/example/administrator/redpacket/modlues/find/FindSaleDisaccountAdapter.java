/*
 * Binds sale-discount rows showing the user name, discount, end date, spend condition and the
 * total and remaining counts, with a white background pair for selected items. The header image is
 * loaded as a bitmap into a custom Glide target. That target shows the image in grey when the
 * item's state is "2" or its enable flag is "0", using the static desaturation helper at the end
 * of the class. The enable label view is always hidden.
 */
package com.example.administrator.redpacket.modlues.find;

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
import com.example.administrator.redpacket.modlues.mine.been.GetSaleDisaccout;

import java.util.List;

public class FindSaleDisaccountAdapter extends BaseQuickAdapter<GetSaleDisaccout.SaleDisaccout, BaseViewHolder> {

    public FindSaleDisaccountAdapter(int layoutResId, @Nullable List<GetSaleDisaccout.SaleDisaccout> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final GetSaleDisaccout.SaleDisaccout item) {

        helper.setText(R.id.tv_name, item.getUsername());

        helper.setText(R.id.tv_money, item.getDiscount());
        helper.setText(R.id.tv_end_time, "有效期至" + item.getEnd_time());
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        helper.setText(R.id.tv_number, "总数(张)：" + item.getTotal() + "      剩余(张)：" + item.getBalance());

        String enable = item.getEnable();
        String state = item.getState();

        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_moeny_type = helper.getView(R.id.tv_moeny_type);
        final ImageView iv_head = helper.getView(R.id.iv_head);
        TextView tv_enable = helper.getView(R.id.tv_enable);

        // Both branches set both background halves, so a recycled row drops the look of its
        // previous item.
        if (item.isSelect()) {
            helper.getView(R.id.ll_up_bg).setBackgroundResource(R.mipmap.find_up_white_bg);
            helper.getView(R.id.ll_down_bg).setBackgroundResource(R.mipmap.find_down_white_bg);

        } else {
            helper.getView(R.id.ll_up_bg).setBackgroundResource(R.mipmap.white_up_1);
            helper.getView(R.id.ll_down_bg).setBackgroundResource(R.mipmap.white_down_1);
        }

        // helper and item are final because this anonymous target captures them. The grey check
        // runs in setResource when the bitmap arrives, reading the item's fields at that moment.
        Glide.with(helper.itemView.getContext())
                .load(item.getHeader())
                .asBitmap()
                .into(new BitmapImageViewTarget(iv_head) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        String enable = item.getEnable();
                        // For example, state "2" with enable "1" shows grey, state "1" with enable
                        // "0" shows grey, and state "1" with enable "1" shows the original. The
                        // constants sit on the left, so a null field simply counts as no match.
                        if ("2".equals(item.getState()) || "0".equals(enable)) {
                            iv_head.setImageBitmap(toGrayScale(bitmap));
                        } else {
                            iv_head.setImageBitmap(bitmap);
                        }

                    }
                });

        tv_enable.setVisibility(View.GONE);

    }


    /**
     * Returns a new RGB_565 bitmap of the same size, drawn from the source through a
     * zero-saturation colour matrix so that each pixel keeps only its grey value. The source
     * bitmap is not changed.
     */
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        //返回变灰的Bitmap
        Bitmap grayedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(grayedBitmap);
        Paint bitmapPaint = new Paint();
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0);
        bitmapPaint.setColorFilter(new ColorMatrixColorFilter(saturation));
        c.drawBitmap(bmpOriginal, 0, 0, bitmapPaint);
        return grayedBitmap;
    }
}
