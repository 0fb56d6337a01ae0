/*
 * Builds each banner page for the youth banner library. createImageView inflates a page layout,
 * and displayImage treats the page's data object as a BannerInfo. It fills that page's
 * RecyclerView with a three-column grid of item titles. Tapping an item opens its eurl in a
 * browser, but only when that URL is non-empty.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.BannerInfo;
import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;
import com.youth.banner.loader.ImageLoaderInterface;

public class AdLoader implements ImageLoaderInterface<View> {

    @Override
    public void displayImage(final Context context, Object path, View imageView) {
        RecyclerView recyclerView = imageView.findViewById(R.id.banner_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The banner must be given BannerInfo objects as page data, or this cast throws
        // ClassCastException.
        final BannerInfo data = (BannerInfo) path;
        CommonRecyclerAdapter<RecommendInfo> recommendInfoCommonRecyclerAdapter =
                new CommonRecyclerAdapter<RecommendInfo>(context, data.getData(), R.layout.first_banner_item) {
                    @Override
                    protected void bindData(RecyclerViewHolder holder, int position) {
                        holder.setText(R.id.item_tv, data.getData().get(position).getTitle());
                    }
                };
        recommendInfoCommonRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // TextUtils.isEmpty treats both null and "" as empty, so items without a URL
                // ignore taps.
                String eulr = data.getData().get(position).getEurl();
                if (!TextUtils.isEmpty(eulr)) {
                    openBrowser(context, eulr);
                }
            }
        });
        recyclerView.setAdapter(recommendInfoCommonRecyclerAdapter);
    }

    @Override
    public View createImageView(Context context) {
        // Inflating with a null parent means the layout's own root layout_ attributes are not
        // applied here.
        return LayoutInflater.from(context).inflate(R.layout.first_banner_fragment, null);
    }

    /**
     * Builds an implicit ACTION_VIEW intent from the raw URL string and lets the system pick the
     * app that handles it.
     */
    private void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
