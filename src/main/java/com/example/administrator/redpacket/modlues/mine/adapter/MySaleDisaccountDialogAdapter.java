/*
 * Binds coupons in a picker list: a title or a threshold fallback, the amount, the validity range,
 * the threshold and an action button. Items with enable 0 are grayed out, show a reason and get an
 * inactive button. Other items use the toolbar color, show "立即领取" or "立即使用" according to
 * is_receive, and register the button for the adapter's child-click callback. A "not usable" hint
 * block shows on a disabled row at position 0 or right after an item with enable 1, which marks
 * the boundary when usable coupons come first. getItemId returns the coupon id.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetMySaleDisaccoutBean;

import java.util.List;

public class MySaleDisaccountDialogAdapter extends BaseQuickAdapter<GetMySaleDisaccoutBean.DataBean.EnableBean, BaseViewHolder> {
    public MySaleDisaccountDialogAdapter(int layoutResId, @Nullable List<GetMySaleDisaccoutBean.DataBean.EnableBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, GetMySaleDisaccoutBean.DataBean.EnableBean item) {
        //有title就显示title，无值就用满减规则补位
        helper.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle())? "满"+item.getFull()+"可用":item.getTitle());

        helper.setText(R.id.tv_money, item.getDiscount());
        helper.setText(R.id.tv_end_time, item.getStart_time() + "-" + item.getEnd_time());
        helper.setText(R.id.tv_condition, "满" + item.getFull() + "可用");
        final TextView tv_money = helper.getView(R.id.tv_money);
        final TextView tv_moeny_type = helper.getView(R.id.tv_moeny_type);

        final TextView tv_btn_info = helper.getView(R.id.tv_btn_info);

        if (item.getEnable() == 0) {
            // With a remark, the remark replaces the label and the reason line is empty. Without
            // one, the label is "不可用原因：" and the reason is built from full: for example, full 100
            // gives "消费金额需满100元".
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.light_gray))
                    .setTextColor(R.id.tv_money_type, mContext.getResources().getColor(R.color.light_gray))
                    .setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.light_gray))
                    .setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.light_gray))
                    .setText(R.id.tv_user_false_info, TextUtils.isEmpty(item.getRemark()) ? "不可用原因：" : item.getRemark())
                    .setText(R.id.tv_user_false_info_reason, TextUtils.isEmpty(item.getRemark()) ? "消费金额需满"+item.getFull()+"元" : "")
                    .setVisible(R.id.tv_user_false_info,true)
                    .setVisible(R.id.tv_user_false_info_reason,true)
                    .setVisible(R.id.tv_user_false_show,false);
            tv_btn_info.setBackgroundResource(R.drawable.solid_gray_da_circle_rectangel_shape);
            tv_btn_info.setText("暂不可用");
            // Removes any click listener a usable row set on this recycled button, so disabled
            // coupons do not respond to taps.
            tv_btn_info.setOnClickListener(null);
            // Example: with enables [1, 1, 0, 0], position 2 shows the hint because the item
            // before it has 1, and position 3 hides it because the item before it has 0.
            if (helper.getAdapterPosition() == 0) {
                if (item.getEnable() == 0) {
                    helper.setVisible(R.id.ll_not_user_hint,true);
                }
            } else {
                if (item.getEnable() == 0) {
                    // Compares with the item just before this one in mData.
                    if (mData.get(helper.getAdapterPosition() - 1).getEnable() == 1)
                        helper.setVisible(R.id.ll_not_user_hint,true);
                    else helper.setVisible(R.id.ll_not_user_hint,false);
                }
            }


        } else {
            // The usable branch hides the hint and the reason views, so a recycled disabled row
            // does not keep them.
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.toolbar))
                    .setTextColor(R.id.tv_money_type, mContext.getResources().getColor(R.color.toolbar))
                    .setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.toolbar))
                    .setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.black_bg))
                    .setText(R.id.tv_user_false_info,"暂不可用")
                    .setText(R.id.tv_user_false_info_reason,"")
                    .setVisible(R.id.tv_user_false_info,false)
                    .setVisible(R.id.tv_user_false_info_reason,false)
                    .setVisible(R.id.ll_not_user_hint,false)
                    .setVisible(R.id.tv_user_false_show,true);
            tv_btn_info.setBackgroundResource(R.drawable.solid_more_red_shape);
            // is_receive 0 gives the claim label, and any other value gives the use label.
            if (item.getIs_receive() == 0) {
                tv_btn_info.setText("立即领取");
            }else {
                tv_btn_info.setText("立即使用");
            }

            // The tap reaches the adapter's item-child click listener with this row's position.
            helper.addOnClickListener(R.id.tv_btn_info);
        }
    }

    /** With stable ids on (the screens listing these coupons turn them on), a row's id is its coupon's id. */
    @Override
    public long getItemId(int position) {
        // Returns -1 when getItem has no item for the position. Otherwise it returns the coupon
        // id, so a row keeps its id when rows move.
        GetMySaleDisaccoutBean.DataBean.EnableBean item = getItem(position);
        return item == null ? -1 : item.getCoupon_id();
    }

    /**
     * Same conversion as MySaleDisaccountAdapter.toGrayScale: a new RGB_565 copy of origin drawn
     * at zero saturation, with origin left unchanged.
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
