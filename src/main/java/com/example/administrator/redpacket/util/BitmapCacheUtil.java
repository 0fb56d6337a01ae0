/*
 * A static LruCache shared by all instances, which evicts the least recently used bitmaps.
 */
package com.example.administrator.redpacket.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** One memory cache of bitmaps (1/8 of the heap) shared by every instance. */
public class BitmapCacheUtil {
    /**
     * The limit and the sizes are both in KB. For example, a 256 MB heap gives 262144 / 8 = 32768
     * KB.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key wins. Later puts for that key are ignored while the
        // entry stays cached.
        if (key != null && bitmap != null && CACHE.get(key) == null) CACHE.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : CACHE.get(key);
    }
}
