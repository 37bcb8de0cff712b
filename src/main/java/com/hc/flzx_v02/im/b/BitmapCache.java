package com.hc.flzx_v02.im.b;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide in-memory bitmap cache for the chat screen, sized to an eighth of the heap and
 * counted in bytes. The least recently used bitmaps are dropped first.
 */
public class BitmapCache {
    private static final Object LOCK = new Object();
    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null)
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        return instance;
    }

    /**
     * Null when nothing is cached under key.
     */
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    /**
     * A null key or bitmap is ignored.
     */
    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null)
            cache.put(key, bitmap);
    }
}
