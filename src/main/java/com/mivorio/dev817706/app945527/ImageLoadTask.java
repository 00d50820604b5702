/*
 * Loads one asset through AsyncTask. doInBackground decodes the stream and stores the drawable in
 * the ImageCache passed as its parameter. onPostExecute then sets it on the view on the UI thread.
 * The view is held weakly, so a pending task does not keep a finished screen in memory.
 */
package com.mivorio.dev817706.app945527;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the UI thread and puts it in the cache. The view gets it only while its
 * tag still names this asset path, so a recycled view keeps the photo it was bound to last.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {

    private final WeakReference<ImageView> imageViewRef;
    private final Resources resources;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.resources = imageView.getResources();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        Bitmap bitmap;
        // Try-with-resources closes the asset stream whether decoding succeeds or fails.
        try (InputStream in = resources.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // decodeStream returns null for data it cannot decode. Nothing is cached then, so a later
        // request tries again.
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        caches[0].put(assetPath, drawable);
        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting. Screens.waitingImages in the
            // tests checks for exactly this.
            imageView.setTag(null);
        }
    }
}
