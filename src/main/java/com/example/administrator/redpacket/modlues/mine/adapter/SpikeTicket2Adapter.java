/*
 * Binds the same coupon items as SpikeTicket1Adapter but always shows the picture in grayscale. It
 * fills the title, prices and validity range, with no button logic and no strike-through. It keeps
 * its own static toGrayScale helper.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetMySpikeTicket;

import java.util.List;

/**我的秒杀券
 *
 */
public class SpikeTicket2Adapter extends BaseQuickAdapter<GetMySpikeTicket.DataBean,BaseViewHolder> {
    public SpikeTicket2Adapter(int layoutResId, @Nullable List<GetMySpikeTicket.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetMySpikeTicket.DataBean item) {
        final ImageView iv_content = helper.getView(R.id.iv_content);
        // asBitmap makes Glide hand a Bitmap to setResource, which toGrayScale needs.
        Glide.with(helper.itemView.getContext())
                .load(item.getCoupon().getMain_pic())
                .asBitmap()//强制Glide返回一个Bitmap对象
                .into(new BitmapImageViewTarget(iv_content) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // Every loaded picture is converted, whatever the item's state.
                        iv_content.setImageBitmap(toGrayScale(bitmap));

                    }
                });
        helper.setText(R.id.tv_title,item.getCoupon().getTitle());
        helper.setText(R.id.tv_disaccount_price,item.getCoupon().getSk_price());
        helper.setText(R.id.tv_price,item.getCoupon().getPrice());
        helper.setText(R.id.tv_time,item.getStime()+"-"+item.getEtime());

    }
    /**
     * Returns a new same-size bitmap drawn through a zero-saturation color filter, and the source
     * bitmap is not modified.
     */
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        //ARGB
        //R  0-255
        //G
        //B 如果R=G=B 就表示灰度
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();
        Bitmap bmpGrayScale = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);//每个像素占16位（2字节）
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // With saturation 0, pure blue (0,0,255) becomes about 18 in each channel, since blue has
        // the smallest luminance weight.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayScale;
    }
}
