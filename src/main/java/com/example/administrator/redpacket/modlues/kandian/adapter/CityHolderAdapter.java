/*
 * Adapter for purchasable city rows: shows each area name and its price with two decimals. It
 * shows a buy button or a purchased mark depending on is_buy, and only rows with is_buy "0" report
 * buy-button taps through the adapter's child-click listener.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBean;

import java.text.DecimalFormat;
import java.util.List;

public class CityHolderAdapter extends BaseQuickAdapter<GetCityBean.CityBean, BaseViewHolder> {

    public CityHolderAdapter(int layoutResId, @Nullable List<GetCityBean.CityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCityBean.CityBean item) {
        helper.setText(R.id.tv_name, item.getArea_name());
        // The price string is parsed and formatted to two decimals with a yuan suffix, e.g. "12.5"
        // becomes "12.50元"; a non-numeric price makes parseDouble throw.
        helper.setText(R.id.tv_price, new DecimalFormat("0.00").format(Double.parseDouble(item.getPrice())) + "元");
        View buyBtn = helper.getView(R.id.tv_buy);
        View buyLogo = helper.getView(R.id.iv_payed);
        // "0" means not yet bought: the button is shown and its clicks are registered; any other
        // value hides the button and shows the purchased icon.
        if ("0".equals(item.getIs_buy())) {
            helper.addOnClickListener(R.id.tv_buy);
            buyBtn.setVisibility(View.VISIBLE);
            buyLogo.setVisibility(View.GONE);
        } else {
            buyBtn.setVisibility(View.GONE);
            buyLogo.setVisibility(View.VISIBLE);
        }
    }
}
