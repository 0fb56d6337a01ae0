/*
 * Binds share records to rows: a circular avatar, name, position, a badge chosen from the type
 * field, company name, date and time, money and view count. The divider line above a row is hidden
 * only for the first data row, counted after any header views.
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
import com.example.administrator.redpacket.modlues.mine.been.GetShareCard;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class PostcardShareAdapter extends BaseQuickAdapter<GetShareCard.ShareCard,BaseViewHolder>
 {
     public PostcardShareAdapter( @LayoutRes int layoutResId,  @Nullable List<GetShareCard.ShareCard> data) {
         super(layoutResId, data);
     }

     @Override
     protected void convert(final BaseViewHolder helper, GetShareCard.ShareCard item) {
         ImageView ivHead=helper.getView(R.id.iv_head);
         // CircleTransform is applied to the avatar before it reaches iv_head.
         Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(ivHead);
         helper.setText(R.id.tv_name,item.getTruename());
         helper.setText(R.id.tv_positon,item.getPosition());
         // type: 1-个人认证 2-销售认证 3-公司认证 4-公共号认证
         ImageView ivAuth=helper.getView(R.id.iv_auth);
         // The type is compared as a string. Any value other than "1" to "4" clears the image.
         if ("1".equals(item.getType())){
             ivAuth.setImageResource(R.mipmap.person_auth);
         }else if ("2".equals(item.getType())){
             ivAuth.setImageResource(R.mipmap.sale_auth);
         }else if ("3".equals(item.getType())){
             ivAuth.setImageResource(R.mipmap.comapy_auth);
         }else if ("4".equals(item.getType())){
             ivAuth.setImageResource(R.mipmap.public_auth);
         }else {
             ivAuth.setImageDrawable(null);
         }
         helper.setText(R.id.tv_company,item.getCompany_cname());
         // The date and time strings are joined with a single space into one text.
         helper.setText(R.id.tv_time,item.getDate()+" "+item.getTime());
         helper.setText(R.id.tv_money,item.getMoney());
         helper.setText(R.id.tv_click,item.getView());

         // Adapter positions include header views, so the header count is subtracted first. With
         // one header, adapter position 1 becomes data row 0 and loses its upper line. Both
         // branches set visibility because holders are reused.
         if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
             helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
         } else {
             helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
         }
     }
}
