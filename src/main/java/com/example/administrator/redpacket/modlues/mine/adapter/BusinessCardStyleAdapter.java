/*
 * Binds the four card layouts from item.getUserPostCard(): avatar, name, position, company,
 * mobile, landline, address and duty, plus the detailed address on every type but 3. Each empty or
 * null text falls back to "暂无数据" (no data). No null check or catch wraps the bind, so a null item,
 * or a null card from getUserPostCard(), throws out of convert.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.BusinessCardMultipleItem;

import java.util.List;

public class BusinessCardStyleAdapter extends BaseMultiItemQuickAdapter<BusinessCardMultipleItem, BaseViewHolder> {

    /**
     * Item types 0 to 3 map to the four cardstyle_item layouts. Each layout must contain every
     * view id that convert reads.
     */
    public BusinessCardStyleAdapter(List<BusinessCardMultipleItem> data) {
        super(data);
        addItemType(0, R.layout.cardstyle_item_0);
        addItemType(1, R.layout.cardstyle_item_1);
        addItemType(2, R.layout.cardstyle_item_2);
        addItemType(3, R.layout.cardstyle_item_3);



    }
    @Override
    protected void convert(BaseViewHolder helper, BusinessCardMultipleItem item) {


        // Every text view set below gets either the card value or the placeholder. A completed
        // bind therefore shows nothing left over from the recycled row's earlier card.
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

        // Type 3 rows skip tv_address_2. For the other types, TextUtils.isEmpty treats null and ""
        // alike, so both show the placeholder.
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

        // Glide loads the avatar asynchronously through mContext, the adapter's context, and
        // binding continues without waiting.
        Glide.with(mContext).load(item.getUserPostCard().getAvatar()).into(ivHeadPic);

        //名字
        if (!TextUtils.isEmpty(item.getUserPostCard().getTruename())) {
            // A name that is set overwrites the recycled text. Otherwise the placeholder does.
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
            // Duty is the last field bound. If the row's layout lacks tv_duty, the setText call
            // throws because nothing catches it here.
            tvDuty.setText(item.getUserPostCard().getDuty());
        }
        else {
            tvDuty.setText("暂无数据");
        }
    }
}
