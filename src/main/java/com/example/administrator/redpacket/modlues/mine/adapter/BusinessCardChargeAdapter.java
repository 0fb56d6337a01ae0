/*
 * Shows card style choices as business card previews in one of four layouts, each filled with the
 * same user card data and a charge entry that describes the style. Each row reads its user fields
 * from item.getUserPostCard() and its style from the charge list at the row's adapter position, so
 * the charge list inside each item has to line up with the adapter's row order. Empty text fields
 * show "暂无数据" (no data). Any exception during binding is logged, and the row stays partly filled.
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

public class BusinessCardChargeAdapter extends BaseMultiItemQuickAdapter<BusinessCardMultipleItem, BaseViewHolder> {


    /**
     * Layouts are registered for types 0 to 3; the type 3 layout is the one that has no
     * tv_address_2.
     */
    public BusinessCardChargeAdapter(List<BusinessCardMultipleItem> data) {
        super(data);
        addItemType(0, R.layout.cardstyle_item_0);
        addItemType(1, R.layout.cardstyle_item_1);
        addItemType(2, R.layout.cardstyle_item_2);
        addItemType(3, R.layout.cardstyle_item_3);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessCardMultipleItem item) {
        // Null items, and items whose card style result has no charge list, are skipped, so the
        // row's views keep whatever they showed before.
        if (item == null) {
            return;
        }
        try {
            if (item.getCardStyleListResult().getCharge() == null) {
                return;
            }
            ImageView iv_head = helper.getView(R.id.iv_head);
            TextView tv_name = helper.getView(R.id.tv_name);
            TextView tv_position = helper.getView(R.id.tv_positon);
            TextView tv_company = helper.getView(R.id.tv_company);
            ImageView iv_type = helper.getView(R.id.iv_type);
            TextView tv_phone = helper.getView(R.id.tv_phone);
            TextView tv_tel_phone = helper.getView(R.id.tv_telphone);
            TextView tv_address = helper.getView(R.id.tv_address);
            TextView tv_duty = helper.getView(R.id.tv_duty);
            TextView tv_state = helper.getView(R.id.tv_state);

            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_typeid = helper.getView(R.id.tv_typeid);
            // 第四种样式没有第二行地址
            if (helper.getItemViewType() != 3) {
                TextView tv_address_2 = helper.getView(R.id.tv_address_2);
                if (!TextUtils.isEmpty(item.getUserPostCard().getDetailed_address())) {
                    tv_address_2.setText(item.getUserPostCard().getDetailed_address());
                } else {
                    tv_address_2.setText("暂无数据");
                }
            }
            // The avatar is loaded asynchronously with Glide, so it appears after the text fields.
            Glide.with(mContext).load(item.getUserPostCard().getAvatar()).into(iv_head);
            if (!TextUtils.isEmpty(item.getUserPostCard().getTruename())) {
                tv_name.setText(item.getUserPostCard().getTruename());
            } else {
                tv_name.setText("暂无数据");
            }

            if (!TextUtils.isEmpty(item.getUserPostCard().getPosition())) {
                tv_position.setText(item.getUserPostCard().getPosition());
            } else {
                tv_position.setText("暂无数据");
            }

            if (!TextUtils.isEmpty(item.getUserPostCard().getCompany_cname())) {
                tv_company.setText(item.getUserPostCard().getCompany_cname());
            } else {
                tv_company.setText("暂无数据");
            }

            if (!TextUtils.isEmpty(item.getUserPostCard().getMobile())) {
                tv_phone.setText(item.getUserPostCard().getMobile());
            } else {
                tv_phone.setText("暂无数据");
            }

            if (!TextUtils.isEmpty(item.getUserPostCard().getTel())) {
                tv_tel_phone.setText(item.getUserPostCard().getTel());
            } else {
                tv_tel_phone.setText("暂无数据");
            }

            if (!TextUtils.isEmpty(item.getUserPostCard().getAddress())) {
                tv_address.setText(item.getUserPostCard().getAddress());
            } else {
                tv_address.setText("暂无数据");
            }

            if (!TextUtils.isEmpty(item.getUserPostCard().getDuty())) {
                tv_duty.setText(item.getUserPostCard().getDuty());
            } else {
                tv_duty.setText("暂无数据");
            }

            // The charge entry for the title, price and state is chosen by the row's adapter
            // position, not carried by the item. An index past the end of the list throws, and the
            // catch below handles it.
            if (!TextUtils.isEmpty(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getTitle())) {
                tv_title.setText(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getTitle());
            } else {
                tv_title.setText("");
            }

            if (!TextUtils.isEmpty(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getTypeid() + "")) {
                // Only charge entries with type id 2 show a price, taken from the monthly price
                // with a "¥" prefix, so a monthly price of 30 shows "¥30". Other types clear the
                // text.
                if (item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getTypeid() == 2) {
                    tv_typeid.setText("¥" + item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getPrice().getMonth());
                } else {
                    tv_typeid.setText("");
                }
            }

            if (!TextUtils.isEmpty(String.valueOf(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getIs_use()))) {
                // The visibility and the blue background are reset first, because this row's state
                // view may have been hidden or turned red when it was bound to another item.
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setBackgroundResource(R.drawable.solid_white_shape_card_style_blue);
                // When is_use is 0, a nonzero expire_day shows "N天后过期" (expires in N days), so 5
                // shows "5天后过期". A zero expire_day with is_buy 1 shows "已购买" (purchased). Any
                // other combination hides the state.
                if (item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getIs_use() == 0) {
                    if (!TextUtils.isEmpty(String.valueOf(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getExpire_day()))) {
                        if (!String.valueOf(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getExpire_day()).equals("0")) {
                            tv_state.setText(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getExpire_day() + "天后过期");
                        } else if (item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getIs_buy() == 1 && String.valueOf(item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getExpire_day()).equals("0")) {
                            tv_state.setText("已购买");
                        } else {
                            tv_state.setVisibility(View.GONE);
                        }
                    }
                } else if (item.getCardStyleListResult().getCharge().get(helper.getAdapterPosition()).getIs_use() == 1) {
                    // When is_use is 1, the state shows "使用中" (in use) on the red background,
                    // which replaces the blue one set above.
                    tv_state.setText("使用中");
                    tv_state.setBackgroundResource(R.drawable.solid_white_shape_card_style_red);
                }
            } else {
                tv_state.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // 数据不完整时忽略该项
            Log.e("BusinessCardChargeAdapter", "convert failed at position " + helper.getAdapterPosition(), e);
        }
    }
}
