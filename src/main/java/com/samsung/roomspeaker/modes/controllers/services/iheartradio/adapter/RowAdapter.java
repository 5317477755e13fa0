/*
 * Backs a list of browser rows with its own BrowserItem list, filled through addItem and emptied
 * by reset or release. getView inflates or reuses a row, writes the position into the item and
 * into the remove button's tag, and leaves drawing to RowPresenter, which picks a renderer by item
 * type. Edit mode copies the items into backup so restoreItems can undo changes made while
 * editing. Remove taps reach the OnItemActionListener with REMOVE_ACTION.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class RowAdapter extends BaseAdapter {
    /**
     * Action code sent as the listener's second argument when a remove button is tapped.
     */
    private static final int REMOVE_ACTION = 1;
    private Context context;
    private final List<BrowserItem> items;
    private final RowPresenter renderer;
    private OnItemActionListener actionListener;
    private boolean editMode;

    private List<BrowserItem> backup;

    /**
     * Handed to the presenter on every bind; null until setFilterText is called.
     */
    private String filterText;

    public RowAdapter(Context context, OnItemActionListener listener) {
        this.context = context;
        this.actionListener = listener;
        this.items = new ArrayList<BrowserItem>();
        this.backup = new ArrayList<BrowserItem>();

        renderer = new RowPresenter(context);
    }

    public void addItem(BrowserItem item) {
        items.add(item);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public BrowserItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Ids are plain positions, so they are not stable when items are added, removed or restored.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RowViewHolder row;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.iheart_listview_row, parent, false);
            row = new RowViewHolder(convertView);
            convertView.setTag(row);
        } else {
            row = (RowViewHolder) convertView.getTag();
        }

        BrowserItem item = getItemAt(position);
        // Writes the row's current position into the shared item on every bind, so getPosition
        // reports where the item was last drawn.
        item.setPosition(position);

        // clickListener reads this tag back to learn which row's remove button was tapped.
        row.removeButton.setTag(position);

        renderer.bindItem(row, item, editMode, filterText);

        // Plain-text rows are disabled and lose any click listener. All other types are
        // re-enabled, because a recycled view may come from a disabled plain-text row.
        if(item.getType() == MenuItem.MenuItemType.PLAIN_TEXT){
            convertView.setOnClickListener(null);
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
            convertView.setClickable(false);
        }

        return convertView;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Expects one setEditMode(true) per editing session: each call appends the whole list to
     * backup, which only setEditMode(false) empties.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (editMode) {
            backup.addAll(items);
        } else {
            backup.clear();
        }
    }

    /**
     * Puts back the items copied on entering edit mode, then leaves edit mode and clears backup.
     * Called outside edit mode, it empties the list.
     */
    public void restoreItems() {
        items.clear();
        items.addAll(backup);
        setEditMode(false);
    }

    public List<BrowserItem> getItems() {
        return items;
    }

    /**
     * Clears the items and the edit flag but leaves backup as it is.
     */
    public void reset() {
        editMode = false;

        items.clear();
    }

    public void setFilterText(String text) {
        this.filterText = text;
    }

    /**
     * Also releases the presenter's binder cache and thumbnail loader. Neither getView nor
     * bindItem works after this.
     */
    public void release() {
        items.clear();
        renderer.release();

        context = null;
    }

    /**
     * One listener shared by every row's remove button. Taps on views with any other id are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (v.getId() == R.id.remove_favorite_item) {
                actionListener.onItemAction(position, REMOVE_ACTION);
            }
        }
    };

    /**
     * Fields are public so that RowPresenter's binders can set each child's content and visibility
     * directly.
     */
    public class RowViewHolder {

        public final View headerBlock;
        public final TextView headerTitle;
        public final TextView title;
        public final View preTitlePanel;
        public final SpeakerListThumbnailView thumbnail;
        public final TextView subtitle;
        public final View removeButton;
        public final View removeBackground;
        public final View moveIcon;
        public final View playIcon;

        public RowViewHolder(View v) {
            headerBlock = v.findViewById(R.id.group_header_block);
            headerTitle = (TextView) v.findViewById(R.id.header_title);
            title = (TextView) v.findViewById(R.id.menu_title);

            preTitlePanel = v.findViewById(R.id.pre_title_panel);
            thumbnail = (SpeakerListThumbnailView) v.findViewById(R.id.thumbnail_icon);
            subtitle = (TextView) v.findViewById(R.id.second_title);
            removeButton = v.findViewById(R.id.remove_favorite_item);
            removeButton.setOnClickListener(clickListener);
            removeBackground = v.findViewById(R.id.remove_favorite_bg);
            moveIcon = v.findViewById(R.id.move_icon);
            playIcon = v.findViewById(R.id.play_icon);

        }
    }
}
