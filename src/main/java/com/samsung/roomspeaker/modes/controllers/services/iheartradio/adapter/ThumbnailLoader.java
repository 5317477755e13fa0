/*
 * Wraps an ImageLoader set to show a default image and to fade target views in when loading
 * starts, when an image arrives, or when the default is shown. display sets the default image
 * resource before each request, then loads the item's image URL into the view. After clear, the
 * loader is null and display must not be called.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker3.R;

public class ThumbnailLoader {

    private ImageLoader imageLoader;

    public ThumbnailLoader(final Context context) {
        imageLoader = new ImageLoader(context);
        // The listener is attached in the constructor, so the fades apply from the first request
        // on.
        bindListener();
        imageLoader.setShowDefaultImage(true);
    }

    private void bindListener() {
        imageLoader
                .setOnImageLoadedListener(new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(View target) {
                fadeIn(target, 200);
            }

            @Override
            public void onImageLoaded(View target) {
                // A loaded image fades in with 500, longer than the 200 used for the start and
                // default cases.
                fadeIn(target, 500);
            }

            @Override
            public void onDefaultImageShown(View target) {
                fadeIn(target, 200);
            }

            // Nothing needs preparing before an image is displayed.
            @Override
            public void onBeforeDisplay(View target) {
            }
        });
    }

    public void display(BrowserItem item, ImageView target){
        imageLoader.setDefaultImageResourceId(R.drawable.icon_default_01);
        imageLoader.displayImage(item.getImageUrl(), target);
    }

    /**
     * Releases the loader's views and drops it. Calling clear again does nothing, because of the
     * null check.
     */
    public void clear(){
        if (imageLoader != null) {
            imageLoader.clearViews();
            imageLoader = null;
        }
    }

}
