package com.example.administrator.redpacket.modlues.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;

/**
 * 商品详情: shows the item's detail HTML, which TreasureDetailActivity hands over as the
 * "GoodDetail" argument once the detail request has come back.
 */
public class XiaoXiongProductFragment extends BaseFragment {
    WebView web_content;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_xiao_xiong_product;
    }

    @Override
    protected void findViews(View view) {
        web_content = view.findViewById(R.id.web_content);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            web_content.loadDataWithBaseURL(null, arguments.getString("GoodDetail"), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void requestNetData() {

    }
}
