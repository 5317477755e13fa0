/*
 * An ImageView that loads its picture through its own WheelImageLoader. Both links and resource
 * ids go through the loader, with this view as the target. The current ThumbnailListener is handed
 * to the loader before each load, so setImageLoadListener affects the next load, not one already
 * started.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.roomspeaker.ThumbnailLoader;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;

public class InternetImageView extends ImageView {

    public final static int MAX_LOAD_ATTEMPTS = 7;

    public final static int DEFAULT_WIDTH = 350;

    public final static int DEFAULT_HEIGHT = 350;

    private WheelImageLoader imageLoader;

    private ThumbnailLoader.ThumbnailListener imageLoadListener;

    public InternetImageView(Context context) {
        super(context);
        imageLoader = new WheelImageLoader(context);
    }

    public InternetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = new WheelImageLoader(context);
    }

    public InternetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageLoader = new WheelImageLoader(context);
    }

    public void setImageLink(final String link) {
        // Loads without forcing a refresh.
        loadImage(link, false);
    }

    public void loadImage(String link, boolean forceRefresh) {
        // The tag holds the last requested link and is set before loading starts.
        setTag(link);
        imageLoader.setImageLoadListener(imageLoadListener);
        imageLoader.loadImage(link, this, forceRefresh);
    }

    @Override
    public void setImageResource(int resId) {
        // Turns on the color-variant flag for this loader. Nothing in this class turns it off, so
        // later link loads keep it.
        imageLoader.setUseColorVariant(true);
        imageLoader.setImageLoadListener(imageLoadListener);
        imageLoader.loadPreloadedImage(this, resId);
    }

    public void setImageLoadListener(final ThumbnailLoader.ThumbnailListener listener) {
        imageLoadListener = listener;
    }

    public ThumbnailLoader.ThumbnailListener getImageLoadListener() {
        return imageLoadListener;
    }
}
