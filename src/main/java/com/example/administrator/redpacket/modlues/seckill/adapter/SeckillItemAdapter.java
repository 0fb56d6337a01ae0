/*
 * Binds each flash-sale listing: picture, shop, address, rounded distance, title, sale and
 * original prices, and buyer count. The sale price gets mixed text sizes and the original price is
 * struck through. The buy button's background and label follow the item's state. Tapping it opens
 * SeckillDetailActivity with the uid and coupon id as strings.
 */
package com.example.administrator.redpacket.modlues.seckill.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillResult;

import java.text.DecimalFormat;
import java.util.List;

public class SeckillItemAdapter extends BaseQuickAdapter<SeckillResult.DataBean, BaseViewHolder>{

    public SeckillItemAdapter(int layoutResId, @Nullable List<SeckillResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SeckillResult.DataBean item) {
        // The distance is taken as metres; turning it into text and back lets any numeric type
        // through, while non-numeric text throws NumberFormatException.
        double distance = Double.parseDouble(""+item.getDistance());
        String distanceStr = "";
        // The pattern "0" rounds to whole numbers using DecimalFormat's default HALF_EVEN: 856.4
        // gives "856m", 2500 gives 2.5 and so "2km", and 3500 gives "4km".
        DecimalFormat df = new DecimalFormat("0");
        if(distance<1000){
            distanceStr = df.format(distance)+"m";
        }else{
            distanceStr = df.format(distance/1000)+"km";
        }

        Glide.with(mContext).load(item.getMain_pic()).into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.store_name, item.getShop_name())
                .setText(R.id.tv_position, item.getAddress())
                .setText(R.id.tv_add, distanceStr)
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_price, "¥"+item.getSk_price())
                .setText(R.id.tv_original_price, "¥"+item.getPrice())
                .setText(R.id.tv_number, item.getBuy_nums()+"人抢购");
        TextView tv_price = helper.getView(R.id.tv_price);
        // Reads back the "¥" plus price text set just above.
        String str = tv_price.getText().toString();
        int dot = str.lastIndexOf(".");
        // a price without decimals gets the large size up to its end
        if (dot < 0) {
            dot = str.length();
        }
        SpannableString spannableString = new SpannableString(tv_price.getText().toString());
        AbsoluteSizeSpan absoluteSizeSpanShort = new AbsoluteSizeSpan(12,true);
        AbsoluteSizeSpan absoluteSizeSpanLong = new AbsoluteSizeSpan(20,true);
        // The symbol is 12sp and the integer part up to the last '.' is 20sp, while the decimals
        // keep the view's own size; for "¥19.90" the dot is at 3, so "19" is large and ".90" is
        // not.
        spannableString.setSpan(absoluteSizeSpanShort, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpanLong, 1, dot, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_price.setText(spannableString);
        TextView tv_original_price = helper.getView(R.id.tv_original_price);
        // setFlags replaces the paint's flags with only the strike-through flag.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // States 1, 2 and 3 each set a background and label; other values change neither.
        if(item.getState()==1){
            helper.getView(R.id.btn_buy).setBackground(mContext.getResources().getDrawable(R.drawable.btn_go_gradient_shape));
            helper.setText(R.id.btn_buy, "马上购");
        }else if(item.getState()==2){
            helper.getView(R.id.btn_buy).setBackground(mContext.getResources().getDrawable(R.drawable.btn_go_gray_shape_4));
            helper.setText(R.id.btn_buy, "已售罄");
        }else if(item.getState()==3){
            helper.getView(R.id.btn_buy).setBackground(mContext.getResources().getDrawable(R.drawable.btn_go_gray_shape_4));
            helper.setText(R.id.btn_buy, "已结束");
        }
        // The listener is attached whatever the state.
        helper.getView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SeckillDetailActivity.class);
                intent.putExtra("Uid", ""+item.getUid());
                intent.putExtra("SeckillCouponId", ""+item.getCoupon_id());
                mContext.startActivity(intent);
            }
        });
    }
}
