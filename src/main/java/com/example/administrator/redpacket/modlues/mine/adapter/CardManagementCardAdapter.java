/*
 * Supplies a ViewPager with one card preview page per card style, charge styles first and then
 * free styles, each page showing the same user's profile in a layout picked by the style's code.
 * The constructor reads the profile once and makes this adapter the pager's page-change listener.
 * setCardDataBean swaps the style lists and refreshes; because getItemPosition returns
 * POSITION_NONE, a refresh rebuilds every page. A tap on a page reports the style's list type,
 * code and index within that list to the ItemClickListener.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetCardStyleListResult;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.util.DisplayUtil;

import java.util.List;

public class CardManagementCardAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;
    private int currentPosition = 0;
    GetUserPostCard getUserPostCard;
    /**
     * Profile read once in the constructor; every page fills its fields from this object.
     */
    GetUserPostCard.UserPostCard  data;
    /**
     * Source of the page count and style codes; while null, getCount reports zero pages.
     */
    GetCardStyleListResult.DataBean cardDataBean;

    public GetCardStyleListResult.DataBean getCardDataBean() {
        return cardDataBean;
    }

    /**
     * Notifying makes the pager rebuild all pages, since getItemPosition returns POSITION_NONE.
     */
    public void setCardDataBean(GetCardStyleListResult.DataBean cardDataBean) {
        this.cardDataBean = cardDataBean;
        notifyDataSetChanged();
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        /**
         * type is "charge" or "free"; position is the index inside that list, not the pager
         * position.
         */
        void onItemClick(String type, String code, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CardManagementCardAdapter(Context context, GetUserPostCard  getUserPostCard , GetCardStyleListResult.DataBean cardDataBean, ViewPager viewpager) {
        mContext = context;
        // Removes every listener already on the pager, including any added elsewhere, so only this
        // adapter listens after construction.
        viewpager.clearOnPageChangeListeners();
        viewpager.addOnPageChangeListener(this);
        this.getUserPostCard = getUserPostCard;
        // getUserPostCard must not be null here; data is not reassigned later in this class.
        this.data =   getUserPostCard.getData();
        this.cardDataBean = cardDataBean;
    }

    @Override
    public int getCount() {
        if (cardDataBean != null) {
            // Charge pages come before free ones: with 2 charge and 3 free styles the count is 5,
            // pages 0-1 are charge and 2-4 are free.
            return cardDataBean.getCharge().size() + cardDataBean.getFree().size();
        } else {
            return 0;
        }
    }




    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // Outer card frame; the style layout goes into its fl_show holder below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_card, null);
        // chargePosition is the first free page index; freePostion is one past the last page.
        int chargePosition = cardDataBean.getCharge().size();
        int freePostion = cardDataBean.getCharge().size() + cardDataBean.getFree().size();
        View viewShow;
        if (position < chargePosition) {

            // Codes fresh_buy, fashion_buy and hight_buy get their own layouts; "default" and any
            // unknown code both get the default layout.
            if (cardDataBean.getCharge().get(position).getCode().equals("fresh_buy")) {
                //清新版本
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_fresh_buy, null);
            } else if (cardDataBean.getCharge().get(position).getCode().equals("fashion_buy")) {
                //时尚设计
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_fashion_buy, null);
            } else if (cardDataBean.getCharge().get(position).getCode().equals("hight_buy")) {
                //高大上
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_height_buy, null);
            } else if (cardDataBean.getCharge().get(position).getCode().equals("default")) {
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_default, null);
            } else {
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_default, null);
            }
        } else if (position >= chargePosition && position < freePostion) {
            List<GetCardStyleListResult.DataBean.FreeBean> freeBeans = cardDataBean.getFree();

            // Converts pager position to free-list index: with 2 charge styles, page 3 is free
            // item 1.
            int number = position - chargePosition;
            if (freeBeans.get(number).getCode().equals("fresh_buy")) {
                //清新版本
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_fresh_buy, null);
            } else if (cardDataBean.getFree().get(number).getCode().equals("fashion_buy")) {
                //时尚设计
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_fashion_buy, null);
            } else if (cardDataBean.getFree().get(number).getCode().equals("hight_buy")) {
                //高大上
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_height_buy, null);

            } else if (cardDataBean.getFree().get(number).getCode().equals("default")) {
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_default, null);
            } else {
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_default, null);
            }


        } else {
            // Reached only for a position at or beyond the combined count.
            viewShow = LayoutInflater.from(mContext).inflate(R.layout.cardstyle_item_default, null);
        }

        FrameLayout frameLayout = view.findViewById(R.id.fl_show);
        frameLayout.addView(viewShow);

        // 8dp padding on left and right leaves a gap between neighbouring cards.
        view.setPadding(DisplayUtil.dip2px(mContext, 8), 0, DisplayUtil.dip2px(mContext, 8), 0);

        // The dialog layout's use and close rows are hidden because the page is only a preview.
        view.findViewById(R.id.ll_use).setVisibility(View.GONE);
        view.findViewById(R.id.ll_close).setVisibility(View.GONE);

        ImageView ivHead = view.findViewById(R.id.iv_head);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvPosition = view.findViewById(R.id.tv_positon);

        TextView tvCompany = view.findViewById(R.id.tv_company);
        ImageView ivType = view.findViewById(R.id.iv_type);
        ivType.setVisibility(View.GONE);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvTelphone = view.findViewById(R.id.tv_telphone);
        TextView tvAddress2 = view.findViewById(R.id.tv_address_2);
        TextView tvAddress = view.findViewById(R.id.tv_address);
        TextView tvDuty = view.findViewById(R.id.tv_duty);

        Glide.with(mContext).load(data.getAvatar()).into(ivHead);
        // Each field falls back to the placeholder "暂无数据" when its value is null or empty, which
        // TextUtils.isEmpty treats alike.
        if (!TextUtils.isEmpty(data.getTruename())) {
            tvName.setText(data.getTruename());
        } else {
            tvName.setText("暂无数据");
        }

        if (!TextUtils.isEmpty(data.getPosition())) {
            tvPosition.setText(data.getPosition());
        } else {
            tvPosition.setText("暂无数据");
        }

        if (!TextUtils.isEmpty(data.getCompany_cname())) {
            tvCompany.setText(data.getCompany_cname());
        } else {
            tvCompany.setText("暂无数据");
        }

        if (!TextUtils.isEmpty(data.getMobile())) {
            tvPhone.setText(data.getMobile());
        } else {
            tvPhone.setText("暂无数据");
        }

        if (!TextUtils.isEmpty(data.getTel())) {
            tvTelphone.setText(data.getTel());
        } else {
            tvTelphone.setText("暂无数据");
        }


        if (!TextUtils.isEmpty(data.getAddress())) {
            tvAddress.setText(data.getAddress());
        } else {
            tvAddress.setText("暂无数据");
        }
        // Checked for null because a style layout may lack tv_address_2; the other views are used
        // unchecked, so every style layout must contain them.
        if (tvAddress2 != null) {
            if (!TextUtils.isEmpty(data.getDetailed_address())) {
                tvAddress2.setText(data.getDetailed_address());
            } else {
                tvAddress2.setText("暂无数据");
            }
        }

        if (!TextUtils.isEmpty(data.getDuty())) {
            tvDuty.setText(data.getDuty());
        } else {
            tvDuty.setText("暂无数据");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code;
                String type;
                int currentPosition;
                // Repeats the charge/free split with the captured position; the local
                // currentPosition holds the in-list index. With 2 charge styles, tapping page 4
                // reports "free", index 2.
                if (position < chargePosition) {
                    type = "charge";
                    code = cardDataBean.getCharge().get(position).getCode();
                    currentPosition = position;

                } else {
                    type = "free";
                    code = cardDataBean.getFree().get(position - chargePosition).getCode();
                    currentPosition = position - chargePosition;
                }
                // There is no null check, so setItemClickListener must be called before any page
                // is tapped.
                itemClickListener.onItemClick(type, code, currentPosition);
            }
        });
        // The page view itself is returned as the key, which isViewFromObject matches by identity.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager no existing page is reusable, so every notifyDataSetChanged destroys and
        // recreates all pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Click and page-change callbacks have empty bodies; scrolling or selecting a page changes no
     * state here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
