/*
 * Binds business card rows for a RecyclerView through BaseMultiItemQuickAdapter, choosing one of
 * four card layouts by each item's type. convert copies the contact fields of
 * item.getUserPostCard() into the row and shows "暂无数据" (no data) for any empty field. It then
 * reads a title, a type label and an in-use badge from the free list of
 * item.getCardStyleListResult(), taking the entry at the row's adapter position. The whole bind
 * runs in one try block, so a failure is logged and the row is left partly filled.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.BusinessCardMultipleItem;

import java.util.List;

public class BusinessCardFreeAdapter extends BaseMultiItemQuickAdapter<BusinessCardMultipleItem, BaseViewHolder> {

    /**
     * Item types 0 to 3 each inflate their own cardstyle_item layout. Every layout must hold the
     * view ids that convert looks up, except tv_address_2, which type 3 never reads.
     */
    public BusinessCardFreeAdapter(List<BusinessCardMultipleItem> data) {
        super(data);
        addItemType(0, R.layout.cardstyle_item_0);
        addItemType(1, R.layout.cardstyle_item_1);
        addItemType(2, R.layout.cardstyle_item_2);
        addItemType(3, R.layout.cardstyle_item_3);

    }
    @Override
    protected void convert(BaseViewHolder helper, BusinessCardMultipleItem item) {
        // A null item binds nothing, so the recycled row keeps what it last showed.
        if (item == null) {
            return ;
        }

        try {
            // Without a free list there is no entry to take by position, so the row is left
            // unbound.
            if (item.getCardStyleListResult().getFree() == null) {
                return;
            }

            ImageView ivHeadPic = helper.getView(R.id.iv_head);
            TextView tvName = helper.getView(R.id.tv_name);
            TextView tvPosition = helper.getView(R.id.tv_positon);
            TextView tvCompany = helper.getView(R.id.tv_company);
            TextView tvPhone = helper.getView(R.id.tv_phone);
            TextView tvTelphone = helper.getView(R.id.tv_telphone);
            TextView tvAddress = helper.getView(R.id.tv_address);
            TextView tvAddress2 = null;
            TextView tvDuty = helper.getView(R.id.tv_duty);
            TextView tvState = helper.getView(R.id.tv_state);
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvTYpeId = helper.getView(R.id.tv_typeid);


            // Type 3 rows never look up tv_address_2. The other types get the detailed address, or
            // the placeholder when it is null or empty.
            if (helper.getItemViewType() != 3) {
                //详细地址
                tvAddress2 = helper.getView(R.id.tv_address_2);
                if (!TextUtils.isEmpty(item.getUserPostCard().getDetailed_address())) {
                    tvAddress2.setText(item.getUserPostCard().getDetailed_address());
                }
                else {
                    tvAddress2.setText("暂无数据");
                }
            }

            // Glide loads the avatar asynchronously, and the text fields below are set without
            // waiting for it.
            Glide.with(mContext).load(item.getUserPostCard().getAvatar()).into(ivHeadPic);

            //名字
            if (!TextUtils.isEmpty(item.getUserPostCard().getTruename())) {
                tvName.setText(item.getUserPostCard().getTruename());
            }
            else {
                tvName.setText("暂无数据");
            }

            //职位
            if (!TextUtils.isEmpty(item.getUserPostCard().getPosition())) {
                tvPosition.setText(item.getUserPostCard().getPosition());
            }
            else {
                tvPosition.setText("暂无数据");

            }
            //公司名称
            if (!TextUtils.isEmpty(item.getUserPostCard().getCompany_cname())) {
                tvCompany.setText(item.getUserPostCard().getCompany_cname());
            }
            else {
                tvCompany.setText("暂无数据");

            }
            //电话
            if (!TextUtils.isEmpty(item.getUserPostCard().getMobile())) {
                tvPhone.setText(item.getUserPostCard().getMobile());
            }
            else {
                tvPhone.setText("暂无数据");

            }
            //座机
            if (!TextUtils.isEmpty(item.getUserPostCard().getTel())) {
                tvTelphone.setText(item.getUserPostCard().getTel());
            }
            else {
                tvTelphone.setText("暂无数据");

            }
            //地址
        if (!TextUtils.isEmpty(item.getUserPostCard().getAddress())) {
            tvAddress.setText(item.getUserPostCard().getAddress());
        }
        else {
            tvAddress.setText("暂无数据");

        }
            //部门
        if (!TextUtils.isEmpty(item.getUserPostCard().getDuty())) {
            tvDuty.setText(item.getUserPostCard().getDuty());
        }
        else {
            tvDuty.setText("暂无数据");
        }

            // Entry n of the free list has to describe row n. If the list is shorter than the
            // position, IndexOutOfBoundsException reaches the catch and leaves the title, type and
            // badge unchanged.
            if (!TextUtils.isEmpty(item.getCardStyleListResult().getFree().get(helper.getAdapterPosition()).getTitle())) {
                tvTitle.setText(item.getCardStyleListResult().getFree().get(helper.getAdapterPosition()).getTitle());
            }
            else {
                tvTitle.setText("");
            }

            // Appending "" turns the int typeid into text that is never empty, so this test always
            // passes. The label reads "免费" (free) for a typeid of 1 and for every other value
            // alike.
            if (!TextUtils.isEmpty(item.getCardStyleListResult().getFree().get(helper.getAdapterPosition()).getTypeid()+"")) {
                if (item.getCardStyleListResult().getFree().get(helper.getAdapterPosition()).getTypeid() == 1) {
                    tvTYpeId.setText("免费");
                }
                else {
                    tvTYpeId.setText("免费");
                }
            }

            // The same never-empty test means the badge logic always runs. An is_use of 1 shows
            // "使用中" (in use) on the red background, and any other value hides the badge.
            if (!TextUtils.isEmpty(item.getCardStyleListResult().getFree().get(helper.getAdapterPosition()).getIs_use()+"")) {
                //状态
                tvState.setVisibility(View.VISIBLE);
                tvState.setBackgroundResource(R.drawable.solid_white_shape_card_style_blue);

                if (item.getCardStyleListResult().getFree().get(helper.getAdapterPosition()).getIs_use() == 1) {
                    tvState.setText("使用中");
                    tvState.setBackgroundResource(R.drawable.solid_white_shape_card_style_red);
                }
                else {
                    tvState.setVisibility(View.GONE);
                }

            }
            else {
                tvState.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // The position in the log ties a failed bind to its row. Views not reached before the
            // failure keep their recycled values.
            Log.e("BusinessCardFreeAdapter", "convert failed at position " + helper.getAdapterPosition(), e);
        }
    }
}
