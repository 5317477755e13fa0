/*
 * Holds one thumbnail's source, either a URL with a resource id or a URL with a drawable, plus the
 * bitmap that ThumbnailLoader fills in after a successful download. Fields not given to the chosen
 * constructor stay null or 0.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ThumbnailInfo {
    private String url;
    private int resourceId;
    /**
     * Null until a load succeeds.
     */
    private Bitmap bitmap;
    private Drawable drawable;

    public ThumbnailInfo(String url, int resourceId) {
        this.url = url;
        this.resourceId = resourceId;
    }

    public ThumbnailInfo(String url,  Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

}
