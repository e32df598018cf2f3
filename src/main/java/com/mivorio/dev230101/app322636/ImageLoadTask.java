/*
 * Decodes an asset in two passes, bounds then pixels with a power-of-two sample size, puts the
 * result into ImageCache from the worker thread, and on the main thread sets it on the view only
 * while the view's tag still equals the path.
 */
package com.mivorio.dev230101.app322636;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset into a thumbnail off the main thread, caches it, and shows it on the view
 * while the view's tag still holds that path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private static final String TAG = "ImageLoadTask";

    private final ImageView imageView;
    private final String path;
    /**
     * Zero, or negative for MATCH_PARENT or WRAP_CONTENT, turns subsampling off.
     */
    private final int targetSize;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        this.resources = imageView.getResources();
        // The holder sets the thumbnail's size in its layout params.
        this.targetSize = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds only: no bitmap comes back, but outWidth and outHeight are filled; each
            // decode opens the asset again because the stream is used up.
            decode(options);
            options.inSampleSize = 1;
            if (targetSize > 0) {
                // Doubles while the smaller side would stay at or above the target: 1000 by 800
                // with target 100 stops at 8, giving 125 by 100.
                while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize) {
                    options.inSampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached even when the view was rebound meanwhile, so the next bind of this path finds
            // it.
            ImageCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + path, e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view rebound to another path carries a different tag, so this result is
        // dropped; clearing the tag then marks the view as filled.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
