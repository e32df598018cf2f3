/*
 * Holds one LruCache of thumbnails for the process, keyed by asset path; a miss starts the
 * caller's ImageLoadTask, which puts its result back here.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The thumbnails decoded so far, shared by the whole app and bounded by their size in bytes.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the memory the app may use.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counting bytes makes the limit a memory bound; a 200 by 200 ARGB_8888 bitmap
                // weighs 160000.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The shared cache.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached drawable of the path, or null after starting the task that loads it.
     */
    public BitmapDrawable getOrLoad(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // The pool executor lets several thumbnails decode at once; an AsyncTask runs only
            // once, so each call needs a new task, which stays unused on a hit.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
