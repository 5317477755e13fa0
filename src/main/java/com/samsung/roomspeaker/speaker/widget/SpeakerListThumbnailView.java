/*
 * ImageView for speaker list thumbnails that shows a default drawable at once and passes remote
 * URLs or local files to a ThumbnailLoader, with this view as the target. Default drawables are
 * decoded by setThumbnailResource, which halves their resolution when the image is wider than the
 * view. setThumbnailBitmap ignores null, so a failed decode keeps the current image. A
 * ThumbnailHandler created in initialize sets a Bitmap carried by a message and holds the view
 * only weakly. releaseResources detaches the loader's views and clears the ImageLoader memory
 * cache.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.util.ThumbnailLoader;
import com.samsung.roomspeaker3.R;

import java.lang.ref.WeakReference;

/**
 * ImageView with some additional functionality for loading and caching image
 * from URL.
 */
public class SpeakerListThumbnailView extends ImageView {
    /**
     * Created for each view in initialize; every load method delegates to it, and releaseResources
     * clears its views.
     */
    private ThumbnailLoader imageLoader;
    private Resources resources;

    private static final int MESSAGE_THUMBNAIL_LOADED = 1;

    /**
     * handleMessage casts msg.obj to Bitmap, so only Bitmap payloads may be sent to this handler.
     */
    Handler handler;

    static class ThumbnailHandler extends Handler {
        /**
         * The weak reference lets the view be garbage-collected while messages are still queued;
         * handleMessage then gets null and drops them.
         */
        private final WeakReference<SpeakerListThumbnailView> viewRef;

        ThumbnailHandler(SpeakerListThumbnailView thumbnailView) {
            viewRef = new WeakReference<SpeakerListThumbnailView>(thumbnailView);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeakerListThumbnailView view = viewRef.get();
            // Messages for a released view or without a bitmap are ignored
            if (view != null && msg != null && msg.obj != null) {
                view.setImageBitmap((Bitmap) msg.obj);
            }
        }
    }

    public SpeakerListThumbnailView(Context context) {
        super(context);
        initialize(context);
    }

    public SpeakerListThumbnailView(Context context, AttributeSet set) {
        super(context, set);
        initialize(context);
    }

    public SpeakerListThumbnailView(Context context, AttributeSet set, int defaultAttrs) {
        super(context, set, defaultAttrs);
        initialize(context);
    }

    private void initialize(Context context) {
        imageLoader = new ThumbnailLoader(context);
        resources = context.getResources();
        // CENTER_CROP scales the image to cover the whole view and crops the overflow, for both
        // default and loaded images.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        handler = new ThumbnailHandler(this);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setThumbnail(String url) {
        loadThumbnail(url, R.drawable.icon_default_01);
    }

    public void loadThumbnail(String url, int defaultResourceId) {
        if (url != null && !url.isEmpty()) {
            // The default is shown first, so the previous image is replaced right away while the
            // loader works on the URL; a null or empty URL gets only the default.
            setThumbnailResource(defaultResourceId);
            imageLoader.load(url, this);
        } else {
            setThumbnailResource(defaultResourceId);
        }
    }

    public void loadThumbnailWithFlag(String url, int defaultResourceId, boolean isDlna) {
        loadThumbnail(url, defaultResourceId);
    }

    public void setThumbnailDebug(String url, boolean isDlna) {
        Logger.debug("ThumbnailTest", "setThumbnail= " + url);
        loadThumbnail(url, R.drawable.icon_default_01);
    }

    public void setLocalThumbnail(String path) {
        // When loadSampled returns false the default icon is shown; otherwise the view is left to
        // the loader.
        if (!imageLoader.loadSampled(path, this, 4)) {
            setThumbnailResource(R.drawable.icon_default_01);
        }
    }

    public void loadLocalThumbnail(long id, String path, int defaultResourceId) {
        // Same fallback as setLocalThumbnail, but the caller chooses the default drawable.
        if (!imageLoader.loadById(id, path, this)) {
            setThumbnailResource(defaultResourceId);
        }
    }

    public void clearThumbnail(String url, int defaultResourceId, boolean isDlna) {
    }

    public void setLocalThumbnailDebug(long id, String path, boolean isDlna) {
        Logger.debug("ThumbnailTest", "setLocalThumbnail= " + id);
        loadLocalThumbnail(id, path, R.drawable.icon_default_01);
    }

    public void setThumbnailResource(int resourceId) {
        // A resource id of 0 is ignored and leaves the current image in place.
        if (resourceId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This is a bounds-only pass: decodeResource allocates no pixels here and only fills
            // outWidth.
            options.inJustDecodeBounds = true;
            Bitmap tmpBitmap = BitmapFactory.decodeResource(resources, resourceId, options);
            int decodedWidth = options.outWidth;
            options = new BitmapFactory.Options();
            // Example: a 400px-wide drawable in a 200px-wide view decodes with sample size 2, so
            // it is 200px wide. Before layout getWidth() is 0, so any drawable is halved.
            options.inSampleSize = (decodedWidth > this.getWidth()) ? 2 : 1;
            setThumbnailBitmap(BitmapFactory.decodeResource(resources, resourceId, options));
        }
    }

    public void setThumbnailBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public void releaseResources() {
        if (imageLoader != null) {
            imageLoader.clearViews();
            // This is a static call, so it acts on the ImageLoader cache and not only on this
            // view's loader.
            ImageLoader.clearMemoryCache(false);
        }
    }
}
