package com.samsung.roomspeaker.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by URL, least recently used dropped first, within an eighth of the heap.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    /** Empties the cache; with recycle, each dropped bitmap is recycled too. */
    public void clear(boolean recycle) {
        if (recycle) {
            for (Bitmap bitmap : cache.snapshot().values()) {
                bitmap.recycle();
            }
        }
        cache.evictAll();
    }
}
