/*
 * Binds each nearby-person row: a name with a gender icon, a distance-and-town line, an optional
 * signature, a rounded avatar and two tappable children. The caller supplies the layout. Each
 * convert call resets every view it touches, because rows are reused for different items.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.NearbyPersonBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class NearbyPersonAdapter extends BaseQuickAdapter<NearbyPersonBean.DataBean, BaseViewHolder> {


    public NearbyPersonAdapter(@LayoutRes int layoutResId, @Nullable List<NearbyPersonBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NearbyPersonBean.DataBean item) {
        // juli must be whole-number text such as "2500". parseInt throws NumberFormatException on
        // anything else, including decimals, and the row then fails to bind.
        int juli = Integer.parseInt(item.getJuli());
        holder.setText(R.id.tv_name, item.getNickname());
        TextView tv_name = holder.getView(R.id.tv_name);
        // The gender icon sits at the right end of the name. The final branch clears it so a
        // reused row does not keep the previous person's icon.
        if ("1".equals(item.getGender())) {//男
            Drawable drawable = holder.itemView.getResources().getDrawable(R.mipmap.near_men);

            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if ("2".equals(item.getGender())) {//女
            Drawable drawable = holder.itemView.getResources().getDrawable(R.mipmap.near_women);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


        // Below 1000 the value is shown as metres, e.g. 850 gives "850米-" followed by the town.
        if (juli < 1000) {
            holder.setText(R.id.tv_distance, juli + "米" + "-" + item.getTown());
        } else if (juli < 10000000) {
            // Integer division truncates, so 2500 shows as "2公里" and 10999 as "10公里". Values of
            // 10,000,000 and above fall through to the fixed no-distance text.
            holder.setText(R.id.tv_distance, (juli / 1000) + "公里" + "-" + item.getTown());
        } else {
            holder.setText(R.id.tv_distance, "无法获取距离");
        }
        // A null or empty signature hides the view. The other branch must set VISIBLE again
        // because the row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(item.getSign())) {
            holder.getView(R.id.tv_signature).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_signature).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_signature, item.getSign());
        }

        //vip
        holder.getView(R.id.iv_vip).setVisibility(View.GONE);
        //头像
        Glide.with(holder.itemView.getContext())
                .load(item.getAvatar())
                .transform(new CornersTransform(holder.itemView.getContext()))
                .into((ImageView) holder.getView(R.id.iv_icon));

        //添加好友点击
        TextView tv_add = holder.getView(R.id.tv_add);
        // Taps on the add button and the avatar are reported to the adapter's item-child click
        // listener, which the owning screen registers.
        holder.addOnClickListener(R.id.tv_add);
        holder.addOnClickListener(R.id.iv_icon);

    }
}
