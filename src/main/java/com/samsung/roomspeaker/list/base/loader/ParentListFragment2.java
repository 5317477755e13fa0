/*
 * Base fragment for local music lists read from a MediaStore audio cursor, adding a multi-select
 * mode and actions that turn selected rows into queue playback, queue additions, playlist
 * additions and favorite changes. The selection is the inherited selectedPositions list of row
 * positions; the actions convert those positions into MediaItem or Song objects through the
 * adapter's cursor and then clear the list. While resumed, it follows remote UIC and CPM messages
 * and speaker-data changes to mark the playing row through the adapter's playingId and playing
 * fields. Subclasses supply loadData and updateAddQueueOption, which run again after each
 * selection change. Playback either starts at once or waits for the playback state's DMS-ready
 * callback.
 */
package com.samsung.roomspeaker.list.base.loader;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DatabaseManager.Callback;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.media.PlaybackState;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.dialog.playlist.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.util.CoachMarkManager;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentListFragment2<T extends BaseListAdapter> extends BaseListFragment<T> implements
        LoaderManager.LoaderCallbacks<Cursor>, CpmResponseObserver, UicListener, SpeakerDataListener {
    
    /**
     * Passed to getIdFromCursor so a subclass can choose which id column to read for each action;
     * the base implementation ignores it.
     */
    public enum ListAction {
        ADD_TO_FAVORITE,
        REMOVE_FROM_FAVORITE,
        REMOVE_FROM_PLAYLIST
    }
    
    private static String TAG = "ParentListFragment";
    /**
     * Target playlist name, resolved to an id by findPlaylistId; while null,
     * addPendingPlaylistItems and removeFromPlaylist do nothing.
     */
    protected String playlistName;
    
    /**
     * Rebuilt by loadSelectedItems and reused across calls. The DMS-ready callback in
     * playSelectedItems reads this field when it fires, so it sees whatever the latest
     * loadSelectedItems left here.
     */
    protected List<MediaItem> queueItems = null;
    
    /**
     * When true, a tap toggles the row's selection instead of playing it.
     */
    protected boolean selectMode = false;
    /**
     * In playlist mode, the coach mark is not shown, applySelectMode leaves the sub menu panel
     * alone, and addPendingPlaylistItems is allowed to run.
     */
    protected boolean playlistMode = false;
    
    /**
     * Holds the remove-favorites dialog so its button handlers can dismiss it and reset the field.
     */
    protected BaseDialog dialog = null;
    /**
     * Must be assigned before updateSelectMenuVisibility, setSelectAllIcon or applySelectMode run,
     * because they call into it directly.
     */
    public SubMenuPanelLayout subMenuPanel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Restores the highlight only when the now-playing song's DMS id equals the DMS uuid the
        // app's playback state reports; songs from any other server leave the list unmarked.
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(speaker != null 
                && speaker.getNowPlaying() != null){
            String currentDMS = speaker.getNowPlaying().getSongItem().getDmsId();
            if( currentDMS != null){
                if(currentDMS.equals(MultiRoomUtil.getPlaybackState().getDmsUuid()) ){
                    highlightPlayingItem(speaker.getNowPlaying().getSongKey(), speaker.getNowPlaying().isPlaying());
                }
            }
        }
        
        // UIC and CPM listeners are removed in onDestroyView rather than onPause, so their
        // messages can still update the highlight while the fragment is paused.
        if (MultiRoomUtil.getRemoteController() != null) {
            MultiRoomUtil.getRemoteController().addUicListener(this);
            MultiRoomUtil.getRemoteController().addCpmObserver(this);
        }
        // Paired with removeListener in onPause.
        SpeakerDataNotifier.getInstance().addListener(this);
        registerQueueListener();
        // The cast assumes the host activity is MainActivity.
        if(!playlistMode){
            CoachMarkManager.getInstance(getActivity()).showPage6(((MainActivity)getActivity()).hasPlayableContent());
        }
        ((SelectableListAdapter)getAdapter()).setItemListener(new ItemClickListener() {
            
            @Override
            public void onItemClick(int position, View view) {

                // Created lazily, so later code in this handler and in playSingleItem can rely on
                // a non-null list.
                if(selectedPositions == null) {
                    selectedPositions = new ArrayList<Integer>();
                    selectedPositions.clear();
                }
                
                if(selectMode){
                
                    // Finds the index that holds this value and removes by that index; calling
                    // remove(position) on a List<Integer> would remove by index, not by value.
                    if(selectedPositions.contains(position)){
                        for(int i = 0; i < selectedPositions.size(); i ++){
                            if(selectedPositions.get(i) == position){
                                selectedPositions.remove(i);
                                break;
                            }
                        }
                    }
                    else {
                        // Inserts so the list stays ascending. Example: for [2, 5, 9], tapping 7
                        // checks 9, then finds 5 < 7 and inserts at index 2, giving [2, 5, 7, 9];
                        // tapping 1 finds no smaller value, reaches i == 0 and inserts at 0,
                        // giving [1, 2, 5, 9].
                        if(selectedPositions.size() == 0){
                            selectedPositions.add(position);
                        }
                        else {
                            for(int i = selectedPositions.size()-1; i >= 0; i--){
                                if(selectedPositions.get(i) < position){
                                    selectedPositions.add(i+1, position);
                                    break;
                                }
                                else {
                                    if(i == 0){
                                        selectedPositions.add(i, position);
                                    }
                                }
                            }
                        }
                    }
                    
                    // The select-all icon shows the selected state only when every row is
                    // selected, for example 4 of 4 rows.
                    if(selectedPositions.size() == getAdapter().getItemCount()){
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all_selected);
                    }
                    else {
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all);
                    }
                    
                    // Refreshes the menu and subclass state first, then gives the adapter the
                    // updated selection and redraws so the checkmarks match.
                    updateSelectMenuVisibility();
                    updateAddQueueOption();
                    loadData();
                    
                    ((SelectableListAdapter)getAdapter()).setSelectedPositions(selectedPositions);
                    getAdapter().notifyDataSetChanged();
                }
                else {
                    if(position == -1){
                        Logger.error(TAG, "position is -1. Need to check");
                    }
                    // Outside select mode, a tap plays the row through the overridable
                    // onItemClicked.
                    onItemClicked(position);
                }
            }
            
            @Override
            public boolean onItemLongClick(int position, View view) {
                // A long press enters select mode and selects the pressed row by reusing
                // onItemClick, then returns true to consume the event; in select mode it returns
                // false.
                if(!selectMode){
                    enterSelectMode();
                    onItemClick(position, view); //Long push item selected by default.
                    return true;
                }
                return false;
            }
        });
        
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Hides coach page 6 and stops speaker-data callbacks.
        CoachMarkManager.getInstance(getActivity()).hidePage(CoachMarkManager.CoachPageId.PAGE_6);
        SpeakerDataNotifier.getInstance().removeListener(this);
    }
    
    /**
     * Default tap action; subclasses can override it to navigate instead of playing.
     */
    protected void onItemClicked(int position) {
      playSingleItem(position);
    }


    /**
     * Replaces any selection with this single position and plays it. The selection list must
     * already exist; the item listener creates it before calling here.
     */
    private void playSingleItem(int position) {
        if (selectedPositions.size() != 0){
            selectedPositions.clear();
        }        
        selectedPositions.add(position);
        Logger.debug("PlayTest", "Play one Song");
        playSelectedItems();
    }
    
    /**
     * Strips the ".audio" suffix that createItem appends, so the id matches the adapter's raw _ID
     * value. For example, "123.audio" becomes "123". A null URI leaves the current highlight
     * unchanged.
     */
    public void highlightPlayingItem(String URI, boolean isPlaying) {
        Logger.debug("PlayTest", "[setHighlight] id : " + URI + ", playing : " + isPlaying);
        if (URI != null){
            if (URI.contains(".audio")){
                URI = URI.replace(".audio", "");
            }   
        ((SelectableListAdapter)getAdapter()).playingId = URI;
        ((SelectableListAdapter)getAdapter()).playing = isPlaying;
        getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(UicPage message) {
        // Ignores messages addressed to a speaker other than the connected one; messages without a
        // speaker id still pass.
        final String dms= message.getSpeakerId();
        final SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        
        if(speaker != null && dms != null && !speaker.getDeviceId().equals(dms) ){
            Logger.debug("MultiQueue", "onUicResponse, return");
            return ;
        }

        // Uses the same DMS match as onResume; curPlayId stays null when the song is from another
        // server, and highlightPlayingItem then does nothing.
        String curPlayId = null;
        if(speaker != null 
                && speaker.getNowPlaying() != null){
            String currentDMS = speaker.getNowPlaying().getSongItem().getDmsId();
            if( currentDMS != null){
                if(currentDMS.equals(MultiRoomUtil.getPlaybackState().getDmsUuid()) ){
                    curPlayId = speaker.getNowPlaying().getSongKey();
                }
            }
        }
        
        // MusicInfo highlights the URI carried in the message, but only while the connected
        // speaker reports PLAY.
        if (MessageNames.matchesName(message, "MusicInfo")){
            if ( RemoteProtocol.isOkResult(message)){
                Logger.debug("MultiQueue", "onUicResponse, MUSIC_INFO called");

                if (speaker !=null && speaker.getNowPlaying() != null && speaker.getNowPlaying().getPlayStatus() == PlayStatus.PLAY) {
                    highlightPlayingItem(message.getPlayingUri(), true);
                }
            }
        }
        
        else if (MessageNames.matchesName(message, "StartPlaybackEvent")) {
            // Marks the current song as playing and calls setProgressShown(true, true), the same
            // call the queue timeout makes.
            if ( RemoteProtocol.isOkResult(message)){
                Logger.debug("MultiQueue", "onUicResponse, START_PLAYBACK_EVENT called");
                    highlightPlayingItem(curPlayId, true);
                setProgressShown(true, true);
            }
        }
        else if (MessageNames.matchesName(message, "PausePlaybackEvent")
                || MessageNames.matchesName(message, "EndPlaybackEvent") ) {
            // Pause and end keep the highlighted row but mark it as not playing.
            if ( RemoteProtocol.isOkResult(message)){
                Logger.debug("MultiQueue", "onUicResponse, PAUSE_PLAYBACK_EVENT called");

                    highlightPlayingItem(curPlayId, false);
                    
            }
        }
        else if (MessageNames.matchesName(message, "LastMusicEvent")){
                // LastMusicEvent clears the highlight entirely.
                if (RemoteProtocol.isOkResult(message)){
                Logger.debug("MultiQueue", "onUicResponse, LAST_MUSIC_EVENT called");
                ((SelectableListAdapter)getAdapter()).playingId = null;
                ((SelectableListAdapter)getAdapter()).playing = false;
                getAdapter().notifyDataSetChanged();
            }
        }
        else if (MessageNames.matchesName(message, "CurrentFunc")) {
            // The function check runs before the result check, so a "wifi" CurrentFunc never
            // clears the highlight.
            if (!"wifi".equals(message.getFunction())) {
                if (RemoteProtocol.isOkResult(message)) {
                    Logger.debug("MultiQueue", "onUicResponse, CURRENT_FUNC called");
                    ((SelectableListAdapter) getAdapter()).playingId = null;
                    ((SelectableListAdapter) getAdapter()).playing = false;
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }
    
    @Override
    public void onCpmResponse(CpmData message) {
        // A successful RadioInfo response clears any highlighted row.
        if (MessageNames.matchesName(message, "RadioInfo")){
            if (RemoteProtocol.isOkResult(message)){
                Logger.debug("MultiQueue", "onCpmResponse, RADIO_INFO called");
                ((SelectableListAdapter)getAdapter()).playingId = null;
                ((SelectableListAdapter)getAdapter()).playing = false;
                getAdapter().notifyDataSetChanged();
            }
        }        
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
        SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        Logger.debug(TAG, "onSpeakerDataChanged() = " + dataType);
        // Only CHANGE_CONNECTED_SPEAKER is handled; other data types only log.
        switch(dataType) {
            case CHANGE_CONNECTED_SPEAKER:
                if (currentSpeaker != null
                        && currentSpeaker.isSameDevice(speaker)) {
                    
                    // When the connected speaker has nothing playing, the highlight is left as it
                    // was; a DMS mismatch clears it.
                    if ( currentSpeaker.getNowPlaying() != null){
                        String currentDMS = currentSpeaker.getNowPlaying().getSongItem().getDmsId();
                        if( currentDMS != null
                                && currentDMS.equals(MultiRoomUtil.getPlaybackState().getDmsUuid()) ){
                            highlightPlayingItem(currentSpeaker.getNowPlaying().getSongKey(), currentSpeaker.getNowPlaying().isPlaying());
                        }
                        else {
                            ((SelectableListAdapter)getAdapter()).playingId = null;
                            ((SelectableListAdapter)getAdapter()).playing = false;
                            getAdapter().notifyDataSetChanged();
                        }
                    }                                    
                }
                break;
        }
    }

    /**
     * The queue timeout callback calls setProgressShown(true, true), as a successful
     * StartPlaybackEvent does.
     */
    private void registerQueueListener() {
        Logger.debug("MultiQueue", "register Queue Processing Listener : music source");
        PlaylistQueue.getInstance().setListener(new PlaylistQueue.QueueCallback() {
            @Override
            public void onTimeout() {
                setProgressShown(true, true);
            }
        });
    }
    
    @Override
    public void onDestroyView() {
        // Removing the listeners before super.onDestroyView stops messages from arriving after the
        // view and adapter are torn down.
        if (MultiRoomUtil.getRemoteController() != null) {
            MultiRoomUtil.getRemoteController().removeUicListener(this);
            MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        }
        
        super.onDestroyView();
    }
    
    /**
     * Sets only the flag; applySelectMode also updates the panel and the adapter.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }
    
    public void setPlaylistMode(boolean isPlaylistMode) {
        playlistMode = isPlaylistMode;
    }

    /**
     * Builds a MediaItem from the adapter's cursor row. The object id is _ID + ".audio" and the
     * album is ALBUM_ID + ".image"; for example, _ID 42 and ALBUM_ID 7 give "42.audio" and
     * "7.image". A null cursor yields an empty MediaItem.
     */
    protected MediaItem createItem(int position) {
        Cursor cursor = getAdapter().getCursorAt(position);
        MediaItem item = new MediaItem();
        if(cursor != null) {
            // Moves the cursor to the row before any column is read.
            cursor.moveToPosition(position);
            String id             = cursor.getString(cursor.getColumnIndex(Media._ID)) + ".audio";
            String albumId   = cursor.getString(cursor.getColumnIndex(Media.ALBUM_ID)) + ".image";
            item.setTitle(cursor.getString(cursor.getColumnIndex(Media.TITLE)));
            item.setArtist(cursor.getString(cursor.getColumnIndex(Media.ARTIST)));
            item.setObjectId(id);
            item.setAlbum(albumId);
            item.setDuration(position);

        }
        return item;
    }
    
    /**
     * Converts the selection into queueItems in list order, skipping and logging negative
     * positions, then clears the selection. Requires selectedPositions to be non-null.
     */
    private void loadSelectedItems() {

        if(queueItems == null){
            queueItems = new ArrayList<MediaItem>();
        }

        // Clearing the reused list keeps items from an earlier action out of this one.
        queueItems.clear();
        for (int index = 0; index < selectedPositions.size(); index++) {
            if(selectedPositions.get(index) >= 0){
                final MediaItem item = createItem(selectedPositions.get(index));
                queueItems.add(item);
            }
            else {
                Logger.error(TAG, "Skip index : " + index + ", value : " + selectedPositions.get(index) + " of mPosition_array. Because value is smaller than 0");
            }
        }
        // Clearing here means exitSelectMode, which callers run next, finds nothing left to reset
        // in the adapter.
        selectedPositions.clear();
    }
    
    /**
     * Builds one SimpleSong per selected position, using the raw ALBUM_ID as the thumbnail id
     * (without the ".image" suffix) and the action-specific id as the audio id, then clears the
     * selection. Returns a new list, empty when nothing is selected.
     */
    private List<Song> collectSelectedSongs(ListAction action) {
        List<Song> genreSongs = new ArrayList<Song>();
        genreSongs.clear();
        
        for(int i = 0; i < this.selectedPositions.size(); i++){
            Cursor cursor = getAdapter().getCursorAt(selectedPositions.get(i));
            Song song = new SimpleSong();
            song.setThumbnailId(cursor.getString(cursor.getColumnIndex(Media.ALBUM_ID)));
            song.setAudioId((long) getIdFromCursor(cursor, action));
            song.setTitle(cursor.getString(cursor.getColumnIndex(Media.TITLE)));
            song.setArtist(cursor.getString(cursor.getColumnIndex(Media.ARTIST)));
            genreSongs.add(song);
        }
        selectedPositions.clear();
        return genreSongs;
    }
    
    /**
     * The default reads _ID for every action; subclasses whose cursor holds a different id column
     * can override this.
     */
    protected int getIdFromCursor(Cursor cursor, ListAction action) {
        return cursor.getInt(cursor.getColumnIndex(Media._ID));
    }
    
    /**
     * If the playback state reports state 1, playback starts at once with its DMS uuid. Otherwise
     * a ready callback is registered, start() is called, and playback begins when the callback
     * fires.
     */
    protected void playSelectedItems() {
        Logger.debug("PlayTest", "playMusicItems() is called.");

        loadSelectedItems();

        if (MultiRoomUtil.getPlaybackState().getState() == 1) {
            Logger.debug("DMSTest", "DMS Already Start. Play");
            PlaylistQueue.getInstance().startPlayback(queueItems, MultiRoomUtil.getPlaybackState().getDmsUuid());
        } else {
            Logger.debug("DMSTest", "DMS not yet Start.");
            MultiRoomUtil.getPlaybackState().setDmsReadyCallback(new PlaybackState.DmsReadyCallback() {
                @Override
                public void onDmsReady() {                
                    Logger.debug("DMSTest", "DMS Start. Play.");

                    PlaylistQueue.getInstance().startPlayback(queueItems, MultiRoomUtil.getPlaybackState().getDmsUuid());
                }
            });
            MultiRoomUtil.getPlaybackState().start();
        }
        // The progress call and leaving select mode happen right away, without waiting for the DMS
        // callback.
        setProgressShown(false, true);
        exitSelectMode();

    }
    
    /**
     * Shows the confirmation toast before sending, then sends the selection as a queue using the
     * DMS uuid the playback state currently reports.
     */
    protected void addSelectedToQueue() {
        String message = getActivity().getString(R.string.added_to_your_queue);
        CustomizedToast toast = new CustomizedToast(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();

        setProgressShown(false, true);
        loadSelectedItems();
        PlaylistQueue.getInstance().sendMultiQueue(queueItems, MultiRoomUtil.getPlaybackState().getDmsUuid());
        exitSelectMode();
    }

    /**
     * The selection is read only when the user picks an existing playlist or enters a new name, so
     * cancelling keeps it. Cancelling the create dialog shows the playlist list again.
     */
    protected void showAddToPlaylistDialog(final Context context) {
        final AddToPlaylistDialog playlistDialog = new AddToPlaylistDialog(context);
        playlistDialog.setCallback(new AddToPlaylistDialog.PlaylistCallback() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                loadSelectedItems();
                PlaylistQueue.getInstance().addItemsToPlaylistAt(queueItems, playlist.getId());
                exitSelectMode();
            }
            
            @Override
            public void onCreatePlaylist() {
                final CreatePlaylistDialog createDialog = new CreatePlaylistDialog(context, new CreatePlaylistDialog.NameListener() {
                    @Override
                    public void onNameEntered(String playlistName) {
                        loadSelectedItems();
                        PlaylistQueue.getInstance().addFilesToPlaylist(playlistName, queueItems);
                        exitSelectMode();
                    }
                });
                createDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        playlistDialog.show();
                    }
                });
                createDialog.show();
            }
        });
        playlistDialog.show();
    }
    
    /**
     * Collects the selected songs, which clears the selection, then marks them as favorites with
     * flag true. A toast is shown on success and onError does nothing. Select mode is left right
     * away, without waiting for the database callback.
     */
    protected void addSelectedToFavorites(final Context context) {
        
        List<Song> favorites = collectSelectedSongs(ListAction.ADD_TO_FAVORITE);

        if (favorites != null) {
            PlaylistQueue.getInstance(context).getDatabase().setFavoriteSongs(favorites, true, new Callback<Boolean>() {

                private static final long serialVersionUID = 1L;

                @Override
                public void onSuccess(Boolean ret) {
                    CustomizedToast toast = new CustomizedToast(context, context.getResources().getString(
                            R.string.added_favorites), Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                public void onError(DatabaseError error) {
                }
            });
            
            exitSelectMode();
        }
    }
    
    /**
     * Called after each selection change, so a subclass can enable or disable its add-to-queue
     * option.
     */
    protected abstract void updateAddQueueOption();
    
    /**
     * Called after each selection change and on exiting select mode.
     */
    protected abstract void loadData();
    
    /**
     * Fills the selection with 0 .. itemCount-1 in ascending order; zero rows gives an empty
     * selection.
     */
    protected void selectAll(){
        if(selectedPositions == null){
            selectedPositions = new ArrayList<Integer>();
        }
        selectedPositions.clear();
        final int itemCount = getAdapter().getItemCount();
        for(int i = 0; i < itemCount; i ++){
            selectedPositions.add(i);
        }
    }
    
    /**
     * Works outside select mode too: it selects every row, then plays them, and playSelectedItems
     * leaves select mode afterwards.
     */
    public void playAll(){
        Logger.debug(TAG, "Play All Clicked.");
        if(selectedPositions == null){
            selectedPositions = new ArrayList<Integer>();
        }        
        selectAll();
        playSelectedItems();
    }
    
    public void enterSelectMode(){
        applySelectMode(true);
    }
    

    /**
     * Selects all unless every row is already selected, in which case it clears. Example: with 5
     * rows, 3 selected becomes 5 selected, and 5 selected becomes 0.
     */
    public void toggleSelectAll(){
        if(selectedPositions == null || (selectedPositions.size() != getAdapter().getItemCount())){
            selectAll();
            setSelectAllIcon(R.drawable.browser_list_btn_select_all_selected);
        }
        else {
            selectedPositions.clear();
            setSelectAllIcon(R.drawable.browser_list_btn_select_all);
        }
        
        updateSelectMenuVisibility();
        updateAddQueueOption();
        loadData();
        
        ((SelectableListAdapter)getAdapter()).setSelectedPositions(selectedPositions);
        getAdapter().notifyDataSetChanged();
    }
    
    /**
     * The adapter's selection is reset only if something was selected; the refresh hooks, icon
     * reset and mode change always run.
     */
    public void exitSelectMode(){
        if(selectedPositions != null && selectedPositions.size() > 0){
            selectedPositions.clear();
            ((SelectableListAdapter)getAdapter()).setSelectedPositions(selectedPositions);
            getAdapter().notifyDataSetChanged();            
        }
        updateSelectMenuVisibility();
        updateAddQueueOption();
        loadData();
        setSelectAllIcon(R.drawable.browser_list_btn_select_all);
        applySelectMode(false);
    }
    
    /**
     * Shows the selection menu only in select mode, and only while at least one row is selected.
     */
    protected void updateSelectMenuVisibility(){
        if(selectMode && selectedPositions != null){
            subMenuPanel.setVisibleSelectMenu(selectedPositions.size() != 0);
        }
    }
    
    protected void setSelectAllIcon(int resId){
        subMenuPanel.setSelectAllImage(resId);
    }
    
    /**
     * In playlist mode the panel keeps its state, but the flag and the adapter still switch.
     */
    protected void applySelectMode(boolean state){

        if(!playlistMode){
            subMenuPanel.setSelectMode(state);
        }
        setSelectMode(state);
        ((SelectableListAdapter)getAdapter()).setSelectionMode(state);
        getAdapter().notifyDataSetChanged();
    }
    
    /**
     * Queries external MediaStore playlists by exact name and returns the _id of the first row.
     * Any exception, such as no matching row, is logged and 0 is returned; the cursor is always
     * closed in finally.
     */
    private int findPlaylistId(String name) {
        int id = 0;
        Cursor cursor = null;
        try {
            final String[] PROJECTION = {"_id", "name", "date_modified"};
            String selection = "name = ?";
            String[] selectionArgs = {name};
            Context context = getContext();
            cursor = context.getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, null);
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        } catch (Exception exception) {
            Logger.debug("Playlist", "Can't read playlist", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }
    
    /**
     * Runs only in playlist mode with a playlist name and an existing selection. It adds the
     * selected items to the playlist id found by name, or 0 if the lookup failed, then leaves
     * playlist mode.
     */
    public void addPendingPlaylistItems() {
        if(playlistMode
                && playlistName != null
                && selectedPositions != null){
            
            loadSelectedItems();
            PlaylistQueue.getInstance().addItemsToPlaylistAt(queueItems, findPlaylistId(playlistName));
            setPlaylistMode(false);
        }
    }
    
    /**
     * The selection is consumed before the dialog opens, so answering No still leaves nothing
     * selected; this method does not leave select mode.
     */
    public void showRemoveFavoritesDialog() {
        final List<Song> favorites = collectSelectedSongs(ListAction.REMOVE_FROM_FAVORITE);
        
        dialog = new MessageDialog(getContext())
                .setHeaderText(R.string.remove)
                .setBodyText(R.string.do_you_want_to_delete_all)                
                .setButtonTexts(R.string.no, R.string.yes)
                .setButtonListeners(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // NO button
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // YES button
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        
                               // Flag false removes the songs from favorites; on success the list
                               // redraws and a toast is shown.
                               PlaylistQueue.getInstance(getContext()).getDatabase().setFavoriteSongs(favorites, false, new Callback<Boolean>() {
                                   private static final long serialVersionUID = 1L;

                                @Override
                                   public void onSuccess(Boolean ret) {                                       
                                       getAdapter().notifyDataSetChanged();
                                       CustomizedToast toast = new CustomizedToast(getContext(), getContext().getResources().getString(
                                               R.string.removed_favorites), Toast.LENGTH_SHORT);
                                       toast.show();
                                   }

                                   @Override
                                   public void onError(DatabaseError error) {
                                   }
                               });
                    }
                }).create();

        dialog.show();
    }
    
    
    /**
     * Needs playlistName. It shows the removal dialog with the collected songs and the looked-up
     * playlist id, then leaves select mode at once, before the dialog is answered.
     */
    public void removeFromPlaylist() {
        
        if(playlistName != null){
            final List<Song> songs = collectSelectedSongs(ListAction.REMOVE_FROM_PLAYLIST);
            
            DialogFactory.newRemoveFromPlaylistDialog(getContext(), songs, findPlaylistId(playlistName)).show();
            exitSelectMode();
        }
    
    }
    
    /**
     * Wires each option that exists in optionMenuView to its action and dismisses the menu after
     * that action. The favorites option is forced visible and the remove option is hidden.
     */
    @Override
    protected void afterViewSetup() {
        
        addPlaylistOption = optionMenuView.findViewById(R.id.browser_add_playlist_option);
        if(addPlaylistOption != null){
            addPlaylistOption.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showAddToPlaylistDialog(getContext());
                    optionMenu.dismiss();
                    
                }
            });
        }

        addQueueOption2 = optionMenuView.findViewById(R.id.browser_add_queue_option);
        if(addQueueOption2 != null){
            addQueueOption2.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    addSelectedToQueue();
                    optionMenu.dismiss();
                }
            });
        }
        
        addFavoritesOption = optionMenuView.findViewById(R.id.browser_add_favorites_option);
        if(addFavoritesOption != null){
            addFavoritesOption.setVisibility(View.VISIBLE);
            addFavoritesOption.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    addSelectedToFavorites(getContext());
                    optionMenu.dismiss();
                }
            });
            
        }
        
        optionMenuView.findViewById(R.id.browser_remove_option).setVisibility(View.GONE);
    }
    
    /**
     * Assigned in afterViewSetup from optionMenuView; they stay null when the layout lacks them.
     */
    protected View addPlaylistOption, addQueueOption2;
    protected View addFavoritesOption;
}
