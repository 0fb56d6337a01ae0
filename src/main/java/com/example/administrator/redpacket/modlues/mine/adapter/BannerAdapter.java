/*
 * Shows VIP privilege pages in a ViewPager, one page per VipPravateDetail, each with a round icon,
 * a name, an intro and an HTML description in a WebView. The constructor registers the adapter as
 * the pager's page listener, so onPageSelected keeps currentPosition in step with the selected
 * page and onClick reports that index to the ItemClickListener. Descriptions are fetched lazily:
 * when a page is built without a message, a network request fills it and caches the wrapped HTML
 * back into the list item, so later rebuilds of that page load it directly.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.VipPravateDetail;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context mContext;
    // 当前点击的position值
    private int currentPosition = 0;
    /**
     * The backing list is shared with the caller, and fetched messages are written back into its
     * items; getCount and getPageTitle read it directly.
     */
    ArrayList<VipPravateDetail> pricateList;

    private ItemClickListener itemClickListener;

    /**
     * Clearing first drops any page listener that other code already added to this ViewPager, so
     * such listeners have to be added after this adapter is built.
     */
    public BannerAdapter(Context mContext, ArrayList<VipPravateDetail> pricateList, ViewPager viewPager) {
        this.mContext = mContext;
        // 移除之前绑定了的页面切换监听器
        viewPager.clearOnPageChangeListeners();
        // 重新设置页面切换监听器
        viewPager.addOnPageChangeListener(this);
        this.pricateList = pricateList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        return pricateList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pricateList.get(position).getVip_name();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the inflated root view itself, which is why destroyItem can cast the
        // object back to a View and remove it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without a parent and attached by the addView call at the end of
        // this method.
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.layout_vip_private, null);
        ImageView iv_icon = parentView.findViewById(R.id.iv_icon);
        Glide.with(mContext).load(pricateList.get(position).getIcon()).transform(new CircleTransform(mContext)).into(iv_icon);
        // 设置每个Item的点击事件
        parentView.setOnClickListener(this);
        // Item功能赋值
        ((TextView) parentView.findViewById(R.id.tv_name)).setText(pricateList.get(position).getVip_name());
        ((TextView) parentView.findViewById(R.id.tv_instruct)).setText(pricateList.get(position).getIntro());
        final WebView wv_banner = parentView.findViewById(R.id.web_view);
        // The placeholder is loaded before the branch, so a page whose request fails or returns a
        // code other than "0" keeps showing it.
        wv_banner.loadDataWithBaseURL(null, "<html><head><style>body{font-size:14px; color:#666666}</style></head><body>加载中</body></html>", "text/html", "utf-8", null);
        if (!TextUtils.isEmpty(pricateList.get(position).getMessage())) {
            wv_banner.loadDataWithBaseURL(null, pricateList.get(position).getMessage(), "text/html", "utf-8", null);
        } else {
            // The request runs asynchronously and is tagged with this adapter; its callback writes
            // into the wv_banner captured from this call, and position is final for the same
            // reason.
            OkGo.<String>get("https://mp.redpacket.example/Api/Vip/Privilege_read.html")
                    .tag(this)
                    .params("id", pricateList.get(position).getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, okhttp3.Response response) {
                            // The body passes through StringUtil.decode before it is parsed as
                            // JSON; a parse failure or a missing key lands in the catch below and
                            // leaves the placeholder in place.
                            String decode = StringUtil.decode(body);
                            LogUtil.e("TAG", "onSuccess" + decode);
                            try {
                                JSONObject object = new JSONObject(decode);
                                if ("0".equals(object.getString("code"))) {
                                    JSONObject jsonData = object.getJSONObject("data");
                                    // The server text is wrapped in the same styled HTML shell as
                                    // the placeholder, so a message "abc" becomes that shell with
                                    // "abc" as its body.
                                    String message = "<html><head><style>body{font-size:14px; color:#666666}</style></head><body>" + jsonData.getString("message") + "</body></html>";
                                    // Caching into the shared item makes the TextUtils.isEmpty
                                    // check above skip the request the next time this page is
                                    // instantiated.
                                    pricateList.get(position).setMessage(message);
                                    wv_banner.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // HTTP failures show a generic error toast, and the page keeps its
                            // placeholder.
                            ToastUtil.showErrorToast(mContext);
                        }
                    });
        }

        container.addView(parentView);
        return parentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The index reported is currentPosition, the
        // last page passed to onPageSelected (0 before any selection), not the position this view
        // was built for.
        if (null != itemClickListener) {
            itemClickListener.onItemClick(currentPosition);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter receives this call only because the constructor registered it on the pager.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
