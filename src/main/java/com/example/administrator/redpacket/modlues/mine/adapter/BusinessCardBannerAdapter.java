/*
 * Maps business card items to one of four postcard layouts by item type 0 to 3. convert switches
 * on the row's view type but sets no views, so each row shows its layout as inflated.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.BusinessCardMultipleItem;

import java.util.List;

public class BusinessCardBannerAdapter extends BaseMultiItemQuickAdapter<BusinessCardMultipleItem, BaseViewHolder> {
    public BusinessCardBannerAdapter(List<BusinessCardMultipleItem> data) {
        super(data);
        // These type numbers are the values a BusinessCardMultipleItem has to report to select
        // each layout.
        addItemType(0, R.layout.company_postcard_0);
        addItemType(1, R.layout.company_postcard_1);
        addItemType(2, R.layout.company_postcard_2);
        addItemType(3, R.layout.company_postcard_3);
    }

    @Override
    public int getItemCount() {
        // The count comes only from the data list and is 0 when that list is null.
        return getData() == null ? 0 : getData().size();
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessCardMultipleItem item) {

        switch (helper.getItemViewType()) {
            case 0:

                break;

            case 1:

                break;

            case 2:

                break;

            case 3:

                break;
        }
    }


}
