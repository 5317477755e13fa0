/*
 * Supplies the rows of a playlist list and handles three ways of working on them: checking rows in
 * edit mode, renaming one row in place, and a per-row popup that offers delete or rename.
 * Playlists come from PlaylistQueue, and each Playlist object carries its own checked and selected
 * flags, so state survives row recycling. getView reuses rows through a cached ViewHolder and then
 * runs the bind steps in a fixed order. editMode, selectedPlaylist and checkedPlaylists are shared
 * by all rows. The overridden notifyDataSetChanged tidies checkedPlaylists and reports counts to
 * checkedListener before the list redraws.
 */
package com.samsung.roomspeaker.library.playlist;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.database.DatabaseEngine;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public mode change ends in notifyDataSetChanged, so the checked count is reported again
 * after each change.
 */
public class PlaylistListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "EFFICIENT_LIBRARY_ADAPTER";  

    /**
     * Starts as an empty list so getCount and isEmpty work before the first refresh.
     * refreshPlaylists replaces the reference wholesale.
     */
    private List<Playlist> playlists = new ArrayList<Playlist>(0);
    /**
     * Null means nothing is checked. It is created lazily on the first check and set back to null
     * when the last entry is removed, so every reader treats null as a count of zero.
     */
    private List<Playlist> checkedPlaylists;
    /**
     * Receives onSelectionCountChanged with the edit mode, the checked count and the total row
     * count.
     */
    private VolumeListener checkedListener;
    private boolean showArrow = false;
    private boolean editMode;
    /**
     * The single playlist whose title is being edited inline. The visible state comes from that
     * playlist's own selected flag.
     */
    private Playlist selectedPlaylist;
    /**
     * Kept in a field so the OK button's listener can dismiss it and clear it.
     */
    private BaseDialog dialog; 
    private boolean indented = false;
    /**
     * Stays 0 unless the indented constructor fills it.
     */
    private int indentPadding = 0; 
    
    public PlaylistListAdapter(Context context) {
        Logger.info(LOG_TAG, "constructor()");
        // Must be set before refreshPlaylists runs, because that call passes context to
        // PlaylistQueue.
        this.context = context;
        imageLoader = new ImageLoader(context);
        // Placeholder and default images fade in over 200 and real images over 500, so a loaded
        // cover appears more gently.
        imageLoader.setOnImageLoadedListener(new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(View view) {
                fadeIn(view, 200);
            }

            @Override
            public void onImageLoaded(View view) {
                fadeIn(view, 500);
            }

            @Override
            public void onBeforeDisplay(View view) {
                // empty
            }

            @Override
            public void onDefaultImageShown(View view) {
                fadeIn(view, 200);
            }

        });
        // Loads the playlists at once, so the first layout pass sees the stored playlists instead
        // of an empty list.
        refreshPlaylists();
    }
    
    /**
     * Runs the main constructor first, then reads the padding that applyIndent puts on the title
     * area of every row.
     */
    public PlaylistListAdapter(Context context, boolean indented) {
        this(context);
        this.indented = indented;
        indentPadding = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_10dp);
    }

    /**
     * Inflated without a parent; the list attaches it after getView returns.
     */
    View newRowView() {
        return View.inflate(context, R.layout.library_listview_row, null);
    }

    @Override
    public Object getItem(int position) {
        return getPlaylist(position);
    }

    /**
     * This method is overridden to avoid check for null objects
     */
    @Override
    public boolean isEmpty() {
        Logger.info(LOG_TAG, "isEmpty()");
        return playlists == null ? true : playlists.isEmpty();
    }
    
    /**
     * Holds one row's view lookups and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        CustomizedTextView title;
        CustomizedTextView subtitle;
        SpeakerListThumbnailView thumbnail;
        View arrowButton;
        CheckBox checkBox;
        CustomizedEditText titleInput;
        Button clearButton;
        View editButton;
        View listArea;
        View titleArea;
        RelativeLayout inputPanel;
        View albumStroke;
    }

    /**
     * In edit mode a tap on the list area is routed to the row's check box, and the input panel
     * stops taking taps. Outside edit mode no new listener is set, and the area is simply made
     * non-clickable. bindInputPanel runs later in getView and sets listArea clickability again.
     */
    void bindListAreaClick(final ViewHolder holder, Playlist playlist, final int position) {
        if (holder.listArea != null) {
            holder.listArea.setClickable(editMode);
            holder.inputPanel.setClickable(!editMode);
            if (editMode) {
                holder.listArea.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // The check box is looked up under the tapped view. performClick then runs
                        // the listener installed by bindCheckbox, so checking by row and checking
                        // by box share one path.
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
                        if (checkBox != null) {
                            checkBox.performClick();
                            PlaylistListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });    
            }
        }
    }

    /**
     * The listener is installed again on each bind because a recycled row must point at its
     * current playlist. setChecked comes after it; it does not fire an OnClickListener, so
     * restoring the state from the playlist leaves checkedPlaylists untouched.
     */
    void bindCheckbox(final int position, View view, ViewHolder holder, final Playlist playlist) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                // Mirrored on the Playlist so the state survives recycling; getCheckedPlaylists
                // reads this flag.
                playlist.setChecked(checked);

                if (checked) {
                    if (checkedPlaylists == null) {
                        checkedPlaylists = new ArrayList<Playlist>(0);
                    }
                    // The contains guard keeps a playlist from being listed twice.
                    if (!checkedPlaylists.contains(playlist)) {
                        checkedPlaylists.add(playlist);
                    }
                } else {
                    if (checkedPlaylists != null && !checkedPlaylists.isEmpty()) {
                        checkedPlaylists.remove(playlist);
                        
                        // Returns to null when the last entry is removed, keeping the rule that
                        // null means none.
                        if (checkedPlaylists.isEmpty()) {
                            checkedPlaylists = null;
                        }
                    }
                }
                
                // Example: with 5 playlists in edit mode, checking a second row reports (true, 2,
                // 5).
                if (checkedListener != null) {
                    checkedListener.onSelectionCountChanged(isEditMode(), 
                            checkedPlaylists == null ? 0 : checkedPlaylists.size(), getCount());
                }
            }
        });
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(playlist.isChecked());
    }

    /**
     * @return the editMode
     */
    public final boolean isEditMode() {
        return editMode;
    }

    /**
     * True only while a rename is open, meaning the remembered playlist still has its selected
     * flag.
     */
    public boolean hasSelection() {
        return selectedPlaylist != null && selectedPlaylist.isSelected();  
    }

    /**
     * Acts only on a real change. It clears every checked flag, and the notify then also drops
     * checkedPlaylists when leaving edit mode. Unlike setEditMode, it leaves any selected playlist
     * selected.
     */
    public final void toggleEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
    
            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist i : playlists) {
                    i.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    /**
     * Asks the database for the song count on every bind. The text is built as the count followed
     * by the songs string, and the view is then hidden.
     */
    void bindSubtitle(ViewHolder holder, Playlist playlist) {
        int songs = DatabaseEngine.getPlaylistSongCount(playlist.getId());
        holder.subtitle.setText(songs + context.getString(R.string.songs));
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * The first album of the playlist supplies the artwork. The album id, as a string, is kept as
     * the thumbnail's tag.
     */
    void bindThumbnail(final ViewHolder holder, Playlist playlist) {
        // Get the thumbnail from the album id
        long dbRowArtAlbumId = DatabaseEngine.getFirstAlbumId(playlist.getId());
        holder.thumbnail.setTag(String.valueOf(dbRowArtAlbumId));
        holder.thumbnail.setLocalThumbnailDebug(dbRowArtAlbumId, null, false);
        // The cover stroke is hidden while the row is being renamed.
        holder.albumStroke.setVisibility(playlist.isSelected() ?  View.GONE : View.VISIBLE);
    }

    /**
     * Runs once for each newly inflated row. The listeners added here refer only to the holder,
     * not to a playlist, so they stay valid after the row is recycled.
     */
    void findViews(View newRowView, final ViewHolder holder) {
        holder.listArea = newRowView.findViewById(R.id.list_area);
        holder.titleArea = newRowView.findViewById(R.id.title_area);
        holder.checkBox = (CheckBox) newRowView.findViewById(R.id.cb_checkbox);
        holder.title = (CustomizedTextView) newRowView.findViewById(R.id.tv_title);
        holder.subtitle = (CustomizedTextView) newRowView.findViewById(R.id.tv_subtitle);
        holder.thumbnail = (SpeakerListThumbnailView) newRowView.findViewById(R.id.iv_thumbnail);
        holder.albumStroke = newRowView.findViewById(R.id.albumcover_stroke);
        holder.arrowButton = newRowView.findViewById(R.id.img_arrow);
        holder.titleInput = (CustomizedEditText) newRowView.findViewById(R.id.et_input_title);
        holder.titleInput.addTextChangedListener(new TextWatcher() {
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // clearButton is assigned only after this watcher is added, hence the null check.
                // The button shows only while the field holds text.
                if (holder.clearButton != null) {
                    holder.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty
            }
        
            @Override
            public void afterTextChanged(Editable s) {
                // empty
            }
        });
        holder.clearButton = (Button) newRowView.findViewById(R.id.btn_clear);
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.titleInput != null) {
                    holder.titleInput.setText("");
                }
            }
        });
        holder.editButton = newRowView.findViewById(R.id.btn_edit);
        holder.inputPanel = (RelativeLayout) newRowView.findViewById(R.id.panel_input_title);
    }
    
    private final ImageLoader imageLoader;
    private Context context;

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. The log tag reads getItem
     * because getItem delegates here.
     */
    public Playlist getPlaylist(int position) {
        Logger.info(LOG_TAG, "getItem()");
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        Logger.info(LOG_TAG, "getItemId()"); 
        // The row id is the playlist's database id.
        return playlists.get(position).getId();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Playlist playlist = getPlaylist(position);
    
        ViewHolder holder = null;
    
        // A new row gets a fresh holder; a recycled row reuses the holder saved in its tag.
        if (convertView == null) {
            convertView = newRowView();
            holder = new ViewHolder();
            findViews(convertView, holder);
    
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The order matters: bindInputPanel comes after bindListAreaClick and overrides its
        // clickability. The Playlist flags alone decide what each bind shows.
        bindListAreaClick(holder, playlist, position);
        bindCheckbox(position, convertView, holder, playlist);
        bindTitle(holder, playlist);
        bindSubtitle(holder, playlist);
        bindThumbnail(holder, playlist);
        bindTitleEditor(holder, position, playlist);
        bindClearButton(holder, playlist);
        bindEditButton(holder, position, playlist);
        bindArrowButton(holder, playlist);
        bindInputPanel(holder,playlist);
        applyIndent(holder);
        Logger.info(LOG_TAG, "getView()");
        return convertView;
    }

    /**
     * Padding is only ever set, never reset. Every row of one adapter shares the same indented
     * value, so recycled rows stay consistent.
     */
    private void applyIndent(ViewHolder holder) {
        if (indented) {
            holder.titleArea.setPadding(indentPadding, 0, 0, 0);
        }
    }

    /**
     * The panel shows in edit mode or while renaming. Example: in edit mode with this row
     * selected, the list area becomes non-clickable, so taps reach the text field instead of
     * toggling the check box.
     */
    private void bindInputPanel(ViewHolder holder, final Playlist playlist) {
        boolean visible = editMode || playlist.isSelected();
        holder.inputPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (editMode) {
            holder.listArea.setClickable(!playlist.isSelected());
        } else {
            holder.listArea.setClickable(false);
        }
    }

    /**
     * Shown in edit mode only on rows that are not being renamed. The position tag is what
     * selectPlaylist uses to find the playlist.
     */
    private void bindEditButton(final ViewHolder holder, final int position, final Playlist playlist) {
        boolean show = editMode && !playlist.isSelected();
        holder.editButton.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlaylist(holder);
            }

        });
        holder.editButton.setTag(position);
    }

    /**
     * Hidden when showArrow is off or in edit mode. The click handler checks again, because a
     * stale tap can arrive after the mode changes.
     */
    private void bindArrowButton(final ViewHolder holder, final Playlist playlist) {
        holder.arrowButton.setVisibility(!showArrow || editMode ? View.GONE
                : View.VISIBLE);
        holder.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode || playlist.isSelected()) {
                    return;
                }
                int actions[] = {
                        CustomizedPopupDialog.ACTION_DELETE,
                        CustomizedPopupDialog.ACTION_EDIT_NAME
                };
                // The popup offers delete and rename for this row only.
                DialogFactory.createPopup(context,
                        view,
                        actions,
                        new CustomizedPopupDialog.OnActionListener() {

                            @Override
                            public void onAction(CustomizedPopupDialog dialog, int item, int action) {
                                dialog.dismiss();
                                switch (action) {
                                    case CustomizedPopupDialog.ACTION_EDIT_NAME:
                                        // Rename reuses selectPlaylist, which reads the position
                                        // that bindEditButton put on this row's edit button.
                                        selectPlaylist(holder);
                                        break;
                                    case CustomizedPopupDialog.ACTION_DELETE:
                                        // The delete dialog receives a one-element list holding
                                        // only this playlist.
                                        DialogFactory.newDeleteSelectedDialog(
                                                context,
                                                Collections.singletonList(playlist))
                                                .show();
                                        break;
                                }
                            }
                        });
            }
        });
    }

    /**
     * Only one playlist is renamed at a time: the previous one loses its flag first. Example: row
     * 3 is open and row 1's edit is tapped, so row 3 is cleared, row 1 is set, and the redraw
     * swaps which title field shows.
     */
    private void selectPlaylist(ViewHolder holder) {
        if (selectedPlaylist != null) {
            selectedPlaylist.setSelected(false);
        }
        selectedPlaylist = playlists.get((Integer) holder.editButton.getTag());
        selectedPlaylist.setSelected(true);
        CommonUtils.showKeyboard(context, holder.titleInput);
        notifyDataSetChanged();
    }

    /**
     * Clears the flag but keeps the selectedPlaylist reference. The keyboard is hidden only if
     * something holds focus.
     */
    public void clearSelection(boolean hideKeyboard) {
        if (selectedPlaylist != null) {
            selectedPlaylist.setSelected(false);
        }
        CommonUtils.hideKeyboardIfFocused(context);
        notifyDataSetChanged();
    }

    void bindClearButton(ViewHolder holder, Playlist playlist) {
        holder.clearButton.setVisibility(playlist.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * The field is reset from the playlist's title on every bind, so text typed but not saved is
     * replaced whenever the row redraws.
     */
    void bindTitleEditor(final ViewHolder holder, final int position, final Playlist playlist) {
        holder.titleInput.setVisibility(playlist.isSelected() ? View.VISIBLE : View.GONE);
        if (playlist.getTitle() != null) {
            holder.titleInput.setText(playlist.getTitle());
        }
    
        holder.titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || 
                    actionId == EditorInfo.IME_ACTION_NEXT) { //IME_ACTION_DONE IME_ACTION_NEXT
                    // After trimming, every character must be a letter, a digit or a space
                    // character. The first one that is not shows a notice and returns false,
                    // leaving the editor open. Example: "Road Trip" passes, "Road-Trip" stops at
                    // the hyphen.
                    String title = view.getText().toString().trim();
                    for (int i = 0; i < title.length(); i++) {
                        if (!Character.isLetterOrDigit(title.charAt(i)) &&
                                !Character.isSpaceChar(title.charAt(i))) {
                            dialog = new MessageDialog(context)
                                    .setHeaderText(R.string.notice)
                                    .setBodyText(R.string.you_cannot_enter_speacial_character)
                                    .setSecondButtonText(R.string.ok)
                                    .setSecondButtonListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                            // Selects the whole entry so the user can type over it
                                            // at once.
                                            if (view instanceof EditText) {
                                                ((EditText) view).selectAll();
                                            }
                                        }
                                    })
                                    .create();
                            dialog.show();
                            return false;
                        }
                    }
                    boolean isTitleChanged = false;
                    // An empty title, after trimming, is not saved. The keyboard still hides, the
                    // row stays selected, and false is returned.
                    if (!TextUtils.isEmpty(title)) {
                        // Persists through PlaylistQueue, then updates the in-memory playlist so
                        // the list shows the new name without a reload.
                        PlaylistQueue.getInstance(context).renamePlaylist(playlist.getId(), title);
                        playlist.setTitle(title);
                        playlist.setSelected(false);
                        notifyDataSetChanged();
                        isTitleChanged = true;
                    }
                    CommonUtils.hideKeyboard(context, holder.titleInput);
                    return isTitleChanged;
                }
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        Logger.info(LOG_TAG, "getCount()");
        return playlists == null ? 0 : playlists.size();
    }

    /**
     * When edit mode is off or the list is empty, the checked list is dropped. The count is then
     * reported on every call before the view redraws. The checked flags on the Playlist objects
     * are not reset here.
     */
    @Override
    public void notifyDataSetChanged() {
        Logger.info("LIBRARY_VIEW_CONTROLLER", "notifyDataSetChanged()");
        // Somehow the user has exited edit mode or the list is empty. Either
        // way clear up
    
        if ((playlists != null && playlists.isEmpty()) || !isEditMode()) {
            if (checkedPlaylists != null) {
                if (!checkedPlaylists.isEmpty()) {
                    checkedPlaylists.clear();
                    checkedPlaylists = null;
                }
            }
        }
        if (checkedListener != null) {
            checkedListener.onSelectionCountChanged(isEditMode(), 
                    checkedPlaylists == null ? 0 : checkedPlaylists.size(), getCount());
        }
        super.notifyDataSetChanged();
    }

    /**
     * Built from the flags on each Playlist, not from checkedPlaylists. It returns a new list in
     * display order on each call.
     */
    public List<Playlist> getCheckedPlaylists() {
        List<Playlist> checked = new ArrayList<Playlist>();
        for (Playlist i : playlists) {
            if (i.isChecked()) {
                checked.add(i);
            }
        }
        Logger.info(LOG_TAG, "getCheckedPlaylists()");
        return checked;
    }

    /**
     * Takes the list reference returned by PlaylistQueue and redraws, which also reports the new
     * total.
     */
    public void refreshPlaylists() {
        playlists = PlaylistQueue.getInstance(context).getPlaylists();
        notifyDataSetChanged();
        Logger.info(LOG_TAG, "refreshPlaylists()");
    }

    /**
     * Unlike toggleEditMode, this always assigns and notifies. Leaving edit mode also clears the
     * selected flag and unchecks every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (selectedPlaylist != null && !this.editMode) {
            selectedPlaylist.setSelected(false);
        }
        if (!this.editMode) {
            setAllChecked(false);
        }
        notifyDataSetChanged();
        Logger.info(LOG_TAG, "setEditMode()");
    }

    /**
     * A null or empty list does nothing, not even a notify. Otherwise checkedPlaylists is rebuilt.
     * Example: 4 playlists checked in edit mode gives 4 entries and a report of (true, 4, 4).
     * Unchecking leaves an empty, non-null list, which still reports 0.
     */
    public void setAllChecked(boolean checked) {
        if (playlists != null) {
            if (!playlists.isEmpty()) {
                if (checkedPlaylists == null) {
                    checkedPlaylists = new ArrayList<Playlist>(0);
                }
                checkedPlaylists.clear();
                for (Playlist i : playlists) {
                    i.setChecked(checked);
                    if (checked) {
                        checkedPlaylists.add(i);
                    }
                }
                notifyDataSetChanged();
            }
        }
        Logger.info(LOG_TAG, "setPlaylistsChecked()");
    }

    void bindTitle(ViewHolder holder, Playlist playlist) {
        // The title is hidden while the title field takes its place.
        holder.title.setText(playlist.getTitle());
        holder.title.setVisibility(playlist.isSelected() ? View.GONE : View.VISIBLE);
    }

    public final void setCheckedListener(VolumeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Scans the playlists in order for a matching id and returns that playlist's song count, or 0
     * when no id matches.
     */
    public int getPlaylistIdForItemId(int id) {
        for (Playlist p : playlists) {
            if (p.getId() == id) {
                return Integer.valueOf(p.getSongCount());
            }
        }
        return 0;
    }
}
