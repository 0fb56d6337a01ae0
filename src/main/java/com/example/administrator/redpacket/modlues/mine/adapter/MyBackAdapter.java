/*
 * Lists bank cards. The text fields and bank logo are bound directly, while each card's background
 * image is downloaded on a worker thread and kept in an in-memory LRU cache shared by every row of
 * this adapter. A row shows a blue background until its image arrives. A tag on the background
 * view makes sure a late download only paints a row that still displays that same card.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class MyBackAdapter extends BaseQuickAdapter<MyBankBean, BaseViewHolder> {
    /**
     * Keyed by the background image URL; its capacity and entry sizes are both measured in bytes.
     */
    private LruCache<String, Drawable> memoryCache;

    public MyBackAdapter(@LayoutRes int layoutResId, @Nullable List<MyBankBean> data) {
        super(layoutResId, data);
        // 获取应用程序最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        Log.i("TAG", "该应用的最大可用内存为:" + maxMemory / 1024 + "KB");
        // maxMemory is in bytes, so the budget is one eighth of it; for example, 256 MB of heap
        // gives a 32 MB cache.
        int cacheSize = maxMemory / 8;
        // 设置图片缓存大小为程序最大可用内存的1/8
        memoryCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable drawable) {
                // Each entry counts as its bitmap's byte size, matching the byte budget. This
                // assumes every cached drawable is a BitmapDrawable.
                return ((BitmapDrawable) drawable).getBitmap().getByteCount();
            }
        };
    }


    @Override
    protected void convert(final BaseViewHolder helper, final MyBankBean item) {
        helper.setText(R.id.tv_bank,item.getBank_name()).setText(R.id.tv_name,item.getUsername())
                .setText(R.id.tv_card,item.getCard_no());
        ImageView imageView=helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getBank_pic()).into(imageView);
        final  LinearLayout ll=helper.getView(R.id.ll_bg);
        // Recycled rows get rebound to other cards, so the URL stored here is what the posted
        // update compares against.
        ll.setTag(R.id.ll_bg, item.getBank_bg());
        Drawable cacheDrawable = memoryCache.get(item.getBank_bg());
        if (cacheDrawable != null) {
            ll.setBackgroundDrawable(cacheDrawable);

        } else {
            // On a cache miss this placeholder also replaces any background left over from the
            // card this reused view showed before.
            ll.setBackgroundResource(R.color.blue);
            // 开启子线程加载网络图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        URL url = new URL(item.getBank_bg());
                        is = url.openStream();
                        // A stream that can't be decoded yields null. That case is only logged and
                        // not cached, so the next bind of this card tries again.
                        final Drawable drawable = Drawable.createFromStream(is, null);
                        if (drawable == null) {
                            Log.d("skythinking", "null drawable");
                        } else {
                            // 将图片加入缓存
                            memoryCache.put(item.getBank_bg(), drawable);
                            Log.d("skythinking", "not null drawable");
                            // View changes must run on the main thread, so the drawable is handed
                            // over by posting to the row's view.
                            helper.itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the row was rebound to a different card during the
                                    // download, the tag no longer matches, and the image is cached
                                    // but not shown.
                                    if (item.getBank_bg().equals(ll.getTag(R.id.ll_bg))) {
                                        ll.setBackgroundDrawable(drawable);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        // A failed download is only logged, and the row keeps the plain blue
                        // background.
                        Log.d("skythinking", e.getMessage());
                    } finally {
                        // Closes the stream after both success and failure; an error while closing
                        // is ignored.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
