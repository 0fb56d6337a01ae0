/*
 * Binds invited-friend rows. Each row shows an avatar passed through CircleTransform, the nickname
 * and the creation time. A code icon opens the QR binding screen for that friend's uid. A divider
 * line sits above every row except the first data row.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.BindingQRCodeActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetInvitePersoon;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class InviteFriendsAdapter extends BaseQuickAdapter<GetInvitePersoon.InvitePerson, BaseViewHolder> {


    public InviteFriendsAdapter(int layoutResId, @Nullable List<GetInvitePersoon.InvitePerson> data) {
        super(layoutResId, data);
    }

    /**
     * Returns the base adapter's count unchanged.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetInvitePersoon.InvitePerson item) {
        ImageView view = helper.getView(R.id.iv_head);
        // The avatar is loaded with the row's own context and transformed by CircleTransform
        // before it is displayed.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(view);
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.getView(R.id.iv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final, so the uid extra belongs to the row bound in this
                // call. mContext is the base adapter's context.
                Intent codeQRIntent = new Intent(mContext, BindingQRCodeActivity.class);
                codeQRIntent.putExtra("uid", item.getUid());
                mContext.startActivity(codeQRIntent);
            }
        });
        // Header views are subtracted so that only the first data row hides its upper line. Other
        // rows make the line visible again on a recycled view.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
        }
    }
}
