/*
 * Binds sale-discount rows with only the discount amount, the end date and the minimum-spend
 * condition. Taps on the close icon are reported through BaseQuickAdapter's child-click listener.
 * A static helper returns a greyed copy of a bitmap.
 */
package com.example.administrator.redpacket.modlues.find;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleDisaccout;

import java.util.List;

public class FindSaleDisaccountAdapter1 extends BaseQuickAdapter<GetSaleDisaccout.SaleDisaccout, BaseViewHolder> {

    public FindSaleDisaccountAdapter1(int layoutResId, @Nullable List<GetSaleDisaccout.SaleDisaccout> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSaleDisaccout.SaleDisaccout item) {
        helper.setText(R.id.tv_money, item.getDiscount());
        helper.setText(R.id.tv_end_time, "有效期至" + item.getEnd_time());
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        // Without this registration, taps on the close icon would not reach the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.iv_close);
    }


    /**
     * Draws the source through a colour matrix with saturation 0 onto a fresh RGB_565 bitmap of
     * equal size. That format has no alpha channel, so any transparency in the source is lost.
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
