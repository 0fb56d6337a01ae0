/*
 * Binds each published flash-sale coupon row. It loads the main picture through Glide, shown in
 * color when the item's state is 1 and as a grayscale copy otherwise. Text colors and the button
 * follow the same state, and the price, validity time and stock fields are filled in. Tapping the
 * button posts the user token and coupon id, and on code "0" the item is set to state 0 and the
 * whole list is redrawn. The other click targets open detail activities with the coupon id as a
 * string, and toGrayScale is a static helper used by the image callback.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.example.administrator.redpacket.modlues.mine.activity.PurchaseDetailsSeckillCouponActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ReleaseOfSeckillVoucherActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleSpikeTicket;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**秒杀券中心已发布
 *
 */
public class SaleSpikeTicketAdapter extends BaseQuickAdapter<GetSaleSpikeTicket.SaleSpikeTicket,BaseViewHolder> {
    /**
     * The data list goes straight to BaseQuickAdapter and may be null, as the annotation allows.
     */
    public SaleSpikeTicketAdapter(int layoutResId, @Nullable List<GetSaleSpikeTicket.SaleSpikeTicket> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetSaleSpikeTicket.SaleSpikeTicket item) {
        // Final because the Glide target below captures it.
        final ImageView iv_content = helper.getView(R.id.iv_content);
        TextView tv2= helper.getView(R.id.tv_2);
        TextView tv_price= helper.getView(R.id.tv_price);
        // Both price views get strike-through.
        tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Tagging the view with its item lets setResource drop a bitmap whose load ends after a
        // recycled row has been rebound to another item.
        iv_content.setTag(R.id.iv_content, item);
        Glide.with(helper.itemView.getContext())
                .load(item.getMain_pic())
                .asBitmap()//强制Glide返回一个Bitmap对象
                .into(new BitmapImageViewTarget(iv_content) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // This is a reference comparison: any other object in the tag means the
                        // row no longer shows this item.
                        if (iv_content.getTag(R.id.iv_content) != item) {
                            return;
                        }
                        // Only state 1 keeps the picture's colors. Every other state value gets a
                        // desaturated copy.
                        if (item.getState()==1) {
                            iv_content.setImageBitmap(bitmap);
                        }else{
                            iv_content.setImageBitmap(toGrayScale(bitmap));
                        }
                    }
                });


        //设置划线
        TextView tv_price_disaccount=helper.getView(R.id.tv_price);
        tv_price_disaccount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_price_start= helper.getView(R.id.tv_2);
        tv_price_start.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Both branches set the same views, so a recycled row never keeps colors left by the item
        // it showed before.
        if(item.getState()!=1){
            ((TextView)helper.getView(R.id.tv_title)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_1)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_disaccount_price)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_2)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            tv_price.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_3)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_time)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_btn)).setBackground(mContext.getResources().getDrawable(R.drawable.solid_light_gray_circle_rectangel_shape));
            ((TextView)helper.getView(R.id.tv_time)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_buy)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));

        }else{
            ((TextView)helper.getView(R.id.tv_title)).setTextColor(mContext.getResources().getColor(R.color.black_text_color));
            ((TextView)helper.getView(R.id.tv_1)).setTextColor(Color.parseColor("#c41e0c"));
            ((TextView)helper.getView(R.id.tv_disaccount_price)).setTextColor(Color.parseColor("#c41e0c"));
            ((TextView)helper.getView(R.id.tv_2)).setTextColor(mContext.getResources().getColor(R.color.light_text_color));
            tv_price.setTextColor(mContext.getResources().getColor(R.color.light_text_color));
            ((TextView)helper.getView(R.id.tv_3)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_time)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_btn)).setBackground(mContext.getResources().getDrawable(R.drawable.soilid_cicle_orange_shape));
            ((TextView)helper.getView(R.id.tv_time)).setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
            ((TextView)helper.getView(R.id.tv_buy)).setTextColor(mContext.getResources().getColor(R.color.blue));
        }

        helper.setText(R.id.tv_title,item.getTitle());
        // Appending "" turns each value into a String before it is set as text.
        helper.setText(R.id.tv_disaccount_price,item.getSk_price()+"");
        helper.setText(R.id.tv_price,item.getPrice()+"");
        // Start and end times are joined with a hyphen, giving a single range such as
        // "stime-etime".
        helper.setText(R.id.tv_time,item.getStime()+"-"+item.getEtime());
        helper.setText(R.id.tv_all_num,item.getNums()+"");
        helper.setText(R.id.tv_now_num,item.getBalance()+"");
        TextView tv_btn= helper.getView(R.id.tv_btn);
        // The button can only be pressed while the coupon is active (state 1).
        tv_btn.setEnabled(item.getState()==1);
        //如果下架，就显示已下架，否则显示下架
        if (item.getState()==1){
            // An active coupon reads "下架" on an orange background. The other branch keeps the
            // light gray background set above and reads "已下架".
            tv_btn.setText("下架");
            ((TextView)helper.getView(R.id.tv_btn)).setBackground(mContext.getResources().getDrawable(R.drawable.soilid_cicle_orange_shape));

        }else{
            tv_btn.setText("已下架");

        }

        // The button is disabled at once so that repeated taps cannot send further requests while
        // one is pending.
        helper.getView(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ( helper.getView(R.id.tv_btn)).setEnabled(false);

                // The request carries the current user's token and this coupon's id.
                OkGo.post("https://api.redpacket.example/v_1_0_1/Supplier_Coupon/under.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", item.getCoupon_id())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                (helper.getView(R.id.tv_btn)).setEnabled(true);
                                try {
                                    // The body must be JSON with "msg" and "code". A JSONException
                                    // is only printed, and the item and list stay as they were.
                                    JSONObject jsonObject = new JSONObject(s);

                                    ToastUtil.showToast(mContext, jsonObject.getString("msg"));



                                    // Only code "0" sets the item to state 0 and redraws the whole
                                    // list, so the row turns gray and reads 已下架. The msg text is
                                    // shown in a toast whatever the code.
                                    if ("0".equals(jsonObject.getString("code"))) {
                                        item.setState(0);
                                        // Rebinding all rows runs convert again for this item with
                                        // state 0, which disables and grays its button.
                                        notifyDataSetChanged();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A failed request re-enables the button and shows a generic error
                                // toast, and the item keeps state 1.
                                super.onError(call, response, e);
                                (helper.getView(R.id.tv_btn)).setEnabled(true);
                                ToastUtil.showErrorToast(mContext);
                            }
                        });

            }
        });
        /**点击我购买的列表*/
        helper.getView(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳到购买详情
                Intent intent=new Intent(mContext, PurchaseDetailsSeckillCouponActivity.class);
                // The purchase details screen receives the coupon id as a String under "id".
                intent.putExtra("id",item.getCoupon_id()+"");
                mContext.startActivity(intent);
            }
        });



        /**点的秒杀券的详情*/
        helper.getView(R.id.cv_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先传券Id,再传Uid
                Intent intent=new Intent(mContext, SeckillDetailActivity.class);
                // The detail screen receives the coupon id and the owner's uid, both as Strings.
                intent.putExtra("SeckillCouponId",item.getCoupon_id()+"");
                intent.putExtra("Uid",item.getUid()+"");
                mContext.startActivity(intent);

            }
        });
        /**点的秒杀详情**/
        helper.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(mContext, ReleaseOfSeckillVoucherActivity.class);
                // The release screen gets the same coupon id under the key "SpikeTicketId".
                intent.putExtra("SpikeTicketId",item.getCoupon_id()+"");
                mContext.startActivity(intent);

            }
        });
    }
    /**
     * Draws the source into a new bitmap of the same size through a zero-saturation color filter
     * and returns the new bitmap, leaving the source untouched. RGB_565 has no alpha channel, so
     * transparency in the source is not carried over.
     */
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();
        Bitmap bmpGrayScale = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 sets all three channels to one weighted luminance value. Pure red
        // (255,0,0), for example, becomes about 54 in each channel.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayScale;
    }
}
