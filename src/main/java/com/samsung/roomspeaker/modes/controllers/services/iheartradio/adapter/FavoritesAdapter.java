/*
 * Shows a caller-supplied list of BrowserItem as favorites grid tiles, reusing views through
 * FavoritesViewHolder and reporting remove taps to an OnItemActionListener. The list passed in is
 * itself the backing list, so addItem, restoreItems and release also change the caller's list.
 * Entering edit mode copies the items into backup; restoreItems puts that copy back and leaves
 * edit mode. After release the context and image loader are dropped, so getView must not run
 * again.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.CustomGridView;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends ArrayAdapter {

    /**
     * Action code sent as the listener's second argument on every remove tap.
     */
    private static final int DEFAULT_POSITION = 0;

    private List<BrowserItem> items;
    private OnItemActionListener actionListener;
    private boolean editMode = false;
    private Context context;
    private List<BrowserItem> backup;
    private ImageLoader imageLoader;
    private int headerCount = 0;
    /**
     * Leading slots that stay enabled even when they hold a placeholder. With 6, an empty slot at
     * position 3 is enabled and bound, while an empty slot at position 7 is disabled.
     */
    private int lockedCount = 6;

    public FavoritesAdapter(Context context, List<BrowserItem> appList,
                            OnItemActionListener listener) {

        super(context, R.layout.iheart_favorites_item, appList);
        this.actionListener = listener;
        items = appList;
        backup = new ArrayList<BrowserItem>();
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder created once per inflated view and kept in the view's tag, so recycled views skip
        // the findViewById calls.
        FavoritesViewHolder row;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.iheart_favorites_item, parent, false);
            row = new FavoritesViewHolder(convertView);
            convertView.setTag(row);
        } else {
            row = (FavoritesViewHolder) convertView.getTag();
        }

        // Wraps the current params as CustomGridView.GridLayoutParams on every bind.
        CustomGridView.GridLayoutParams gridRows = new CustomGridView.GridLayoutParams(
                convertView.getLayoutParams());

        convertView.setLayoutParams(gridRows);


        // Empty slots past the first lockedCount positions stay disabled
        if(getItemAt(position).isPopulated() || (position < lockedCount && !getItemAt(position).isPopulated())){
            // Binding happens only on this branch, so a disabled slot's recycled view is not
            // rebound.
            convertView.setEnabled(true);
            row.bind(position);
        }else{
            // Disabled slots also lose any click listener that a previous use of the recycled view
            // may have set.
            convertView.setOnClickListener(null);
            convertView.setEnabled(false);
        }

        return convertView;
    }

    public void addItem(BrowserItem item) {
        items.add(item);
    }

    public List<BrowserItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public BrowserItem getItemAt(int position) {
        return items.get(position);
    }

    public boolean isEditing() {
        return editMode;
    }

    /**
     * Expects one setEditing(true) per editing session: each call appends the whole list to
     * backup, and backup is emptied only by setEditing(false).
     */
    public void setEditing(boolean isEditing) {
        this.editMode = isEditing;
        if (isEditing) {
            backup.addAll(items);
        } else {
            backup.clear();
        }
    }

    /**
     * Replaces items with the copy taken on entering edit mode, then leaves edit mode, which
     * empties backup. Called outside edit mode, it empties the list, because backup is empty then.
     */
    public void restoreItems() {
        items.clear();
        items.addAll(backup);
        setEditing(false);

    }

    /**
     * Clears the shared list and drops the image loader and context. getView needs the context, so
     * the adapter cannot render after this.
     */
    public void release() {
        if (items != null) {
            items.clear();
        }

        if (imageLoader != null) {
            imageLoader.clearViews();
            imageLoader = null;
        }
        context = null;
    }

    /**
     * Reads the position that bind stored in the remove button's tag and forwards it with
     * DEFAULT_POSITION. The tag is set on every bind, so it follows the view's current slot.
     */
    View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            actionListener.onItemAction(position, DEFAULT_POSITION);
        }
    };

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * Caches one tile's child views. The remove listener is attached once, when the holder is
     * created, and each bind updates only the button's position tag.
     */
    final private class FavoritesViewHolder {

        private SpeakerListThumbnailView thumbnail;
        private TextView title;
        private TextView subtitle;
        private View removeButton;
        private View removeBackground;
        public final View moveIcon;

        private FavoritesViewHolder(View v) {
            thumbnail = (SpeakerListThumbnailView) v
                    .findViewById(R.id.thumbnail);
            title = (TextView) v.findViewById(R.id.menu_title);
            subtitle = (TextView) v.findViewById(R.id.second_title);
            removeButton = v.findViewById(R.id.remove_favorite_item);
            removeButton.setOnClickListener(removeClickListener);
            removeBackground = v.findViewById(R.id.remove_favorite_bg);
            moveIcon = v.findViewById(R.id.move_icon);
        }

        public void bind(int position) {
            BrowserItem item = getItemAt(position);
            // Position goes into the tag here because the same button object is reused for
            // different slots as views recycle.
            removeButton.setTag(position);

            title.setText(item.getTitle());
            // getDetails never returns null, so an item with no details hides the subtitle instead
            // of showing an empty line.
            if (!item.getDetails().isEmpty()) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(item.getDetails());
            } else {
                subtitle.setVisibility(View.GONE);
            }
            thumbnail.setVisibility(View.VISIBLE);
            // The image URL goes into the tag before the load starts, so the thumbnail view
            // carries the URL it was asked to show.
            thumbnail.setTag(item.getImageUrl());
            thumbnail.setThumbnailDebug(item.getImageUrl(), true);
            // The remove button, its background and the move handle are shown or hidden together,
            // following the adapter's edit flag.
            if (isEditing()) {
                removeButton.setVisibility(View.VISIBLE);
                removeBackground.setVisibility(View.VISIBLE);
                moveIcon.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
                removeBackground.setVisibility(View.GONE);
                moveIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sends ArrayAdapter's add straight into items. Anything that is not a BrowserItem fails the
     * cast with ClassCastException.
     */
    @Override
    public void add(Object object) {
        addItem((BrowserItem) object);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
}
