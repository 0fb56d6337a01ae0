/*
 * Fills discount rows from red-packet content data with the discount amount, the end date and the
 * minimum-spend condition. Taps on the close icon are reported through the base adapter's
 * child-click mechanism. A static helper returns a desaturated copy of a bitmap.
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
import com.example.administrator.redpacket.modlues.recommend.been.GetRedPacketContentBean;

import java.util.List;

public class FindDisaccountAdapter extends BaseQuickAdapter<GetRedPacketContentBean.SaleDisaccout, BaseViewHolder> {

    public FindDisaccountAdapter(int layoutResId, @Nullable List<GetRedPacketContentBean.SaleDisaccout> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketContentBean.SaleDisaccout item) {
        helper.setText(R.id.tv_money, item.getDiscount());
        helper.setText(R.id.tv_end_time, "有效期至" + item.getEnd_time());
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        // Registering this id lets a listener set through BaseQuickAdapter's child-click API
        // receive taps on the close icon.
        helper.addOnClickListener(R.id.iv_close);
    }


    /**
     * Draws the source onto a new bitmap of the same size through a colour matrix with saturation
     * 0, so each pixel becomes its grey equivalent, and the source bitmap is left unchanged.
     * RGB_565 has no alpha channel, so transparent areas of the source come out over the new
     * bitmap's initial black.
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
