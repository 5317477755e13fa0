/*
 * Shows a caller-chosen placeholder while an image loads, and makes the view visible whenever it
 * sets an image. It shares the parent's view-to-URL map, caches and executor. RequestTask fetches
 * through getBitmap and posts a RequestDisplayTask to the view with no delay. Both tasks drop the
 * result if the view was rebound in the meantime.
 */
package com.samsung.roomspeaker.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class PlaceholderImageLoader extends ImageLoader {

    public PlaceholderImageLoader(Context context) {
        super(context);
    }

    /**
     * Load image in background. If image is in mem cache - draw it right away.
     * If image is not present - display a default illustration.
     *
     * @param url
     * @param imageView
     * @param defaultId resource id of placeholder image, -1 for no placeholder
     * @param localSource if source is assumed to be on the disk
     */

    public void displayWithPlaceholder(String url, ImageView imageView, int defaultId,
            boolean localSource) {

        imageViews().put(imageView, url);
        Bitmap bitmap = getMemoryCache().get(url);

        // Draw bitmap / default illustration
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {

            // A value of -1 leaves whatever the view already shows, and its visibility, unchanged.
            if (defaultId != -1) {
                imageView.setImageResource(defaultId);
                imageView.setVisibility(View.VISIBLE);
            }

            // localSource skips the fetch entirely, so an image that is not already in the memory
            // cache is never loaded by this call.
            if (!TextUtils.isEmpty(url) && !localSource) {
                loadAsync(url, imageView);
            }

        }

    }

    private void loadAsync(String url, ImageView view) {
        ViewRequest viewRequest = new ViewRequest(url, view);
        executorService().submit(new RequestTask(viewRequest));
    }

    class RequestTask implements Runnable {

        final ViewRequest request;

        RequestTask(ViewRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (isViewReused(request)) {
                return;
            }

            Bitmap bmp = getBitmap(request.url);
            // Cache bitmap.
            getMemoryCache().put(request.url, bmp);

            // The view may be rebound while getBitmap runs, so the map is checked again before
            // posting.
            if (isViewReused(request)) {
                return;
            }

            request.imageView.post(new RequestDisplayTask(bmp, request));
        }

    }

    class RequestDisplayTask implements Runnable {

        final ViewRequest request;
        final Bitmap bitmap;

        public RequestDisplayTask(Bitmap bitmap, ViewRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {

            if (isViewReused(request)) {
                return;
            }

            // A null bitmap leaves the placeholder in place.
            if (bitmap != null) {
                request.imageView.setImageBitmap(bitmap);
                request.imageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Same rule as isImageViewReused: true unless the view's mapped URL equals the request's.
     */
    boolean isViewReused(ViewRequest request) {
        String tag = imageViews().get(request.imageView);

        if (tag == null || !tag.equals(request.url)) {
            return true;
        }

        return false;
    }

    private static class ViewRequest {

        public final String url;
        public final ImageView imageView;

        private ViewRequest(String url, ImageView view) {
            this.url = url;
            this.imageView = view;
        }
    }
}
