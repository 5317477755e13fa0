/*
 * Base list adapter that owns the ListItem list, a layout inflater and an image loader for
 * subclasses. Subclasses turn menu results into rows through setResults and addItems; reset
 * empties the list, the loader's views and its memory cache before a new listing.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ThumbnailAdapter extends BaseAdapter {
    protected static final String TAG = "PANDORA_ADAPTER_TAG";

    protected final Context context;
    /**
     * Created once in the constructor and final, so the null checks in getCount and getItem always
     * pass.
     */
    protected final ArrayList<ListItem> items;
    protected final LayoutInflater inflater;
    protected ImageLoader imageLoader;
    protected boolean selectionEnabled;
    protected boolean allSelected;

    public ThumbnailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<ListItem>();
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        // When a default image is shown, the view is cast to ImageView and set to icon_default_01;
        // the other hooks do nothing.
        imageLoader.setOnImageLoadedListener(new ImageLoader.ImageLoadListener() {
            @Override
            public void onBeforeDisplay(View v) {
            }

            @Override
            public void onDefaultImageShown(View v) {
                ((ImageView)v).setImageResource(R.drawable.icon_default_01);
            }

            @Override
            public void onLoadingStarted(View v) {
            }

            @Override
            public void onImageLoaded(View v) {
            }
        });
        imageLoader.setShowDefaultImage(true);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * Ids are row positions, so they change whenever rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Besides the rows, this clears the loader's views and the shared image memory cache through
     * the static ImageLoader call.
     */
    public void reset() {
        if(!items.isEmpty()) {
            items.clear();
        }
        if(imageLoader!=null) {
            imageLoader.clearViews();
            ImageLoader.clearMemoryCache(false);
        }
        notifyDataSetChanged();
    }

    public abstract void setResults(List<MenuItem> results);

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Refreshes because subclasses such as PandoraAdapter change row count and layout by this
     * flag.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }

    protected void addItems(List<ListItem> results) {
        items.addAll(results);
        notifyDataSetChanged();
    }
}
