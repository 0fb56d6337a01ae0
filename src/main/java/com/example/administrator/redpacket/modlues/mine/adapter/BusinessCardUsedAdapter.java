/*
 * Binds rows for cards in the used list. It fills the four card layouts from
 * item.getUserPostCard(), using "暂无数据" (no data) for empty fields, then takes the title and a paid
 * or free label from the used list of item.getCardStyleListResult() at the row's adapter position.
 * Every bind that reaches the end hides the in-use badge. A null item or a missing used list
 * leaves the row unbound.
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

public class BusinessCardUsedAdapter extends BaseMultiItemQuickAdapter<BusinessCardMultipleItem, BaseViewHolder> {

    /**
     * Item types 0 to 3 inflate the matching cardstyle_item layout. All four layouts must hold the
     * ids read in convert, except tv_address_2 on type 3.
     */
    public BusinessCardUsedAdapter(List<BusinessCardMultipleItem> data) {
        super(data);
        addItemType(0, R.layout.cardstyle_item_0);
        addItemType(1, R.layout.cardstyle_item_1);
        addItemType(2, R.layout.cardstyle_item_2);
        addItemType(3, R.layout.cardstyle_item_3);

    }
    @Override
    protected void convert(BaseViewHolder helper, BusinessCardMultipleItem item) {
        // A null item returns before the try, so nothing is logged and the row keeps its old
        // views.
        if (item == null) {
            return ;
        }
        // Exceptions stop binding and are logged, including an index past the end of the used list.
        // Fields after the failure keep the recycled row's values.
        try {
            // A null used list returns quietly. If getCardStyleListResult() itself is null, the
            // call throws instead, and the catch logs it.
            if (item.getCardStyleListResult().getUsed() == null) {
                return;
            }

            ImageView ivHeadPic = helper.getView(R.id.iv_head);
            TextView tvName = helper.getView(R.id.tv_name);
            TextView tvPosition = helper.getView(R.id.tv_positon);
            TextView tvCompany = helper.getView(R.id.tv_company);
            ImageView ivTypeImg = helper.getView(R.id.iv_type);
            TextView tvPhone = helper.getView(R.id.tv_phone);
            TextView tvTelphone = helper.getView(R.id.tv_telphone);
            TextView tvAddress = helper.getView(R.id.tv_address);
            TextView tvAddress2 = null;
            TextView tvDuty = helper.getView(R.id.tv_duty);
            TextView tvState = helper.getView(R.id.tv_state);
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvTYpeId = helper.getView(R.id.tv_typeid);

            // Type 3 rows never read tv_address_2. The other types show the detailed address, or
            // the placeholder for null or "".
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

            // Glide fills the head image asynchronously, so the text below is set before the
            // avatar appears.
            Glide.with(mContext).load(item.getUserPostCard().getAvatar()).into(ivHeadPic);

            //名字
            if (!TextUtils.isEmpty(item.getUserPostCard().getTruename())) {
                // Like every card field below, an empty or null name falls back to the placeholder
                // instead of leaving the recycled text.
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

            // The used list is indexed by adapter position, so entry n must describe row n. An
            // empty title clears the view.
            if (!TextUtils.isEmpty(item.getCardStyleListResult().getUsed().get(helper.getAdapterPosition()).getTitle())) {
                tvTitle.setText(item.getCardStyleListResult().getUsed().get(helper.getAdapterPosition()).getTitle());
            } else {
                tvTitle.setText("");
            }

            // The concatenated text is never empty, so the typeid comparison always decides. A
            // typeid of 2 shows "付费" (paid) and 1 shows "免费" (free); any other value clears it.
            if (!TextUtils.isEmpty(item.getCardStyleListResult().getUsed().get(helper.getAdapterPosition()).getTypeid()+"")) {
                if (item.getCardStyleListResult().getUsed().get(helper.getAdapterPosition()).getTypeid() == 2) {
                    tvTYpeId.setText("付费");
                }
                else if (item.getCardStyleListResult().getUsed().get(helper.getAdapterPosition()).getTypeid() == 1) {
                    tvTYpeId.setText("免费");
                }
                else {
                    tvTYpeId.setText("");
                }
            }
            // Only a bind that gets this far hides the badge. A failure earlier in the try leaves
            // it as the recycled row had it.
            tvState.setVisibility(View.GONE);

        }
        catch (Exception e) {
            // The position in the message points to the row whose bind failed.
            Log.e("BusinessCardUsedAdapter", "convert failed at position " + helper.getAdapterPosition(), e);
        }

    }
}
