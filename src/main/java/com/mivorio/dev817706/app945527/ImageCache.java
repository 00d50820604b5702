/*
 * Holds decoded asset drawables in one process-wide LruCache whose size depends on the heap. A hit
 * is handed back at once. A miss starts the given ImageLoadTask, which later stores its result
 * through put.
 */
package com.mivorio.dev817706.app945527;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The memory cache of decoded photos and thumbnails, keyed by asset path, that the grid and the
 * viewer share.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // For a heap of 262144 KB this gives 32768 KB. sizeOf counts each entry in the same KB
        // unit, so the two match.
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // The size is rounded down to whole KB and never below 1, so even a tiny bitmap
                // uses some of the budget.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached drawable for the asset, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask loadTask) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null && loadTask != null) {
            // A miss returns null at once. The task decodes on the shared thread pool and receives
            // this cache as its parameter.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
