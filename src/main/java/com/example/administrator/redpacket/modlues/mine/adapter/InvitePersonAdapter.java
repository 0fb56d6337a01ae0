/*
 * Binds each invited person to a list row: a circular avatar, nickname, creation time, a VIP
 * badge, and two icons whose taps go to the adapter's child-click listener. The connecting line
 * above a row is hidden only for the first data row.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetInvitePersoon;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class InvitePersonAdapter extends BaseQuickAdapter<GetInvitePersoon.InvitePerson, BaseViewHolder> {
    @Override
    protected void convert(final BaseViewHolder helper, final GetInvitePersoon.InvitePerson item) {
        ImageView imageView=helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(imageView);
        helper.setText(R.id.tv_name,item.getNickname());
        helper.setText(R.id.tv_time,item.getCreate_time());
        // Only the exact string "1" shows the badge; null or any other value hides it. Both
        // branches are needed because rows are reused.
        if ("1".equals(item.getIs_vip())){
            helper.setVisible(R.id.iv_vip,true);
        }else {
            helper.setVisible(R.id.iv_vip,false);
        }
        helper.addOnClickListener(R.id.iv_code);
        helper.addOnClickListener(R.id.iv_send);
       // Adapter positions count header views, so subtracting them gives the data index. With one
       // header, position 1 is the first person and loses its upper line.
       if (helper.getAdapterPosition()-getHeaderLayoutCount()==0){
           helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
       }else {
           helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
       }
    }

    public InvitePersonAdapter(@LayoutRes int layoutResId, @Nullable List<GetInvitePersoon.InvitePerson> data) {
        super(layoutResId, data);
    }
}
