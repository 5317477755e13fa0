/*
 * Shows and edits the speaker's TuneIn preset list. loadPresetList asks the device for up to 200
 * presets over the CPM command channel, and handleRadioResponse routes the PresetList reply into
 * handlePresetList. processPresetList then rebuilds the adapter, adding a section header row
 * wherever the account scope changes. Scrolling to the end requests further pages using the counts
 * saved by updatePagination. Edit mode, toggled by the edit and done buttons, enables
 * drag-and-drop reordering: PresetTracker plans each drop, the adapter applies it and
 * SetMovePreset sends it. Player callbacks highlight the rows that match what is playing, and the
 * static selectedPresetIndex is kept in step with moves and removals.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.browse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropManager;
import com.samsung.roomspeaker._genwidget.customlistview.DragListStatesListener;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.state.PlayerCallback;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.modes.controllers.tunein.adapters.PresetAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.c.DropTransition;
import com.samsung.roomspeaker.modes.controllers.tunein.c.PresetTracker;
import com.samsung.roomspeaker.modes.controllers.tunein.c.PresetTransition;
import com.samsung.roomspeaker.modes.controllers.tunein.model.item.TuneInItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.player.callbacks.TuneInPlayer;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class TuneInPresetTabController extends TuneInBaseTabController implements
        View.OnClickListener, AbsListView.OnScrollListener, PlayerCallback,
        PresetAdapter.PresetSelectListener {

    private DragAndDropManager dragManager;
    private View presetEditButton;
    private View optionButton;
    private View backButton;
    private DragAndDropListView presetListView;
    private PresetTracker presetSections;
    private PresetAdapter presetAdapter;
    /**
     * Offset returned by the last PresetList reply; the next page request starts 200 rows after
     * it.
     */
    private int startIndex;
    /**
     * Presets still left on the device after the last page, as computed by updatePagination; no
     * further page is requested once it reaches zero or below.
     */
    private int remainingCount;
    /**
     * True while a follow-up page request is outstanding, so checkLoadMore sends one at a time and
     * processPresetList appends rows instead of clearing them.
     */
    private boolean loadingMore;
    private BackListener backListener;
    private View editButton;
    private String logTag = "TuneInPresetTabController";
    private boolean editMode = false;
    /**
     * Set when a delete is confirmed. The next successful PresetList reply reports the removed
     * name and id to the TuneIn player, and a failed reply clears all three fields.
     */
    private boolean pendingRemove;
    private String pendingRemoveName;
    private String pendingRemoveId;
    /**
     * Read by processPresetList to mark as selected the row whose title equals this name, or whose
     * id equals currentPresetId.
     */
    public static String currentPresetName;
    public static String currentPresetId;
    /**
     * Static, so it outlives a single controller instance; holds the preset index last played from
     * this list and is shifted by drops and removals.
     */
    private static String selectedPresetIndex;


    public TuneInPresetTabController(final ViewGroup container,
            final BackListener backListener, Activity activity) {
        // Views are wired before the first list request so that the reply has an adapter to fill.
        super(container, activity);
        this.backListener = backListener;
        setupViews();
        loadPresetList();
    }

    private void setupViews() {
        presetSections = new PresetTracker();
        presetListView = (DragAndDropListView) container
                .findViewById(R.id.speaker_preset_list_view);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity
                .findViewById(R.id.fancyscroll_target_view);
        if (panel != null) {
            panel.setScrollableView(presetListView);
        }

        backButton = container.findViewById(R.id.rl_preset_back_button);
        optionButton = container.findViewById(R.id.rl_opt_btn);
        presetEditButton = container.findViewById(R.id.rl_preset_edit_button);
        backButton.setOnClickListener(this);

        editButton = container.findViewById(R.id.option_button_edit);
        editButton.setOnClickListener(this);
        (container.findViewById(R.id.edit_done_btn)).setOnClickListener(this);

        presetAdapter = new PresetAdapter(context, this);
        presetListView.setAdapter(presetAdapter);
        // Drags start only through the touch listener set below, never on long press, and the list
        // auto-scrolls near its edges; dragging stays off until edit mode turns it on.
        dragManager = new DragAndDropManager(presetListView,
                R.id.detail_layout);
        dragManager.setDragOnLongPress(false);
        dragManager.setAutoScrollEnabled(true);
        dragManager.setStartPosition(0);
        presetListView.setDraggingItemManager(dragManager);

        presetListView.setListStatesListener(dropListener);
        presetListView.setOnScrollListener(this);

        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                TuneInItem item = presetAdapter.getItemAt(position);
                playPreset(item);
            }
        });

        presetListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                boolean result = false;

                // Looks up the edit button inside the pressed row, not the controller's own
                // editButton field.
                final View editButton = view.findViewById(R.id.option_button_edit);

                // A long press acts as a tap on the row's visible edit button and is consumed;
                // otherwise it returns false so normal long-press handling continues.
                if (editButton != null && editButton.getVisibility() == View.VISIBLE) {
                    editButton.performClick();
                    result = true;
                }

                return result;
            }
        });
        presetListView.setOnTouchListener(dragManager);
        presetListView.setDragEnabled(false);
    }

    /**
     * Re-registers this controller as the player's callback, but only when a player exists and its
     * current source is TuneIn.
     */
    private void refreshPlayerListener() {
        if (PlayerManager.getInstance().getPlayer() != null
                && PlayerManager
                        .getInstance()
                        .getPlayer()
                        .getCurrentItem() == MusicSourceType.TUNE_IN) {
            PlayerManager.getInstance().getPlayer().removeCallback(this);
            PlayerManager.getInstance().getPlayer().setCallback(this);
        }
    }

    /**
     * Local items are ignored. For other items, SetPlayPreset is sent only when the station id
     * differs from the now-playing title, so tapping the preset already playing sends nothing. The
     * row is marked playing and its preset index stored even when no player controller is
     * available.
     */
    private void playPreset(final TuneInItem item) {
        if (!item.isLocal()) {
            PlayerView playerView = getPlayerController();
            if (playerView != null) {
                playerView.setCallback(this);
                if (!item.getStationId().equals(getNowPlayingTitle())) {
                    // The preset index and the source rank are sent as the presetindex and
                    // presettype parameters.
                    playerView.playCommand(String.format(
                            "CPM?cmd=<name>SetPlayPreset</name>\n<p type=\"dec\" name=\"presetindex\" val=\"%s\"/><p type=\"dec\" name=\"presettype\" val=\"%s\"/>",
                            item.getPresetIndex(), item.getSource().getRank()));
                    showProgressWithText(false);

                }
            }
            selectedPresetIndex = item.getPresetIndex();
            presetAdapter.markPlaying(item);
        }
    }

    @Override
    public boolean isContentShown() {
        boolean handled = editMode;
        if (editMode) {
            setEditMode(false);
        }
        return handled;
    }

    /**
     * Switches adapter selection mode and list dragging together. Entering edit mode locks the
     * sliding panel's touch and listens for panel state changes, so the reorder list height
     * follows collapse and expansion. Leaving removes that listener, restores the height and
     * unlocks the panel. The back button stays visible in both modes while the edit and option
     * buttons swap places.
     */
    private void setEditMode(boolean isEdit) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view);
        editMode = isEdit;

        presetAdapter.setSelectionMode(isEdit);
        presetListView.setDragEnabled(isEdit);

        if (isEdit) {
            panel.addPanelSlideListener(panelSlideListener);
            if (panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // The height is adjusted at once only if the panel is already collapsed; later
                // changes arrive through panelSlideListener.
                WidgetSizeHelper.updateReorderListHeight((MainActivity) context, true);
            }
            panel.setTouchEnabled(false);

            backButton.setVisibility(View.VISIBLE);
            presetEditButton.setVisibility(View.VISIBLE);
            optionButton.setVisibility(View.GONE);
        } else {
            panel.removePanelSlideListener(panelSlideListener);
            WidgetSizeHelper.updateReorderListHeight((MainActivity) context, false);
            panel.setTouchEnabled(true);

            backButton.setVisibility(View.VISIBLE);
            presetEditButton.setVisibility(View.GONE);
            optionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow() {
        loadPresetList();
    }

    /**
     * Always asks for the first page (startindex 0, listcount 200) and shows a progress indicator,
     * which handlePresetList or a RadioInfo reply hides.
     */
    private void loadPresetList() {
        sendCommand("CPM?cmd=<name>GetPresetList</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 200);
        showTimeoutProgress();
        refreshPlayerListener();
    }

    @Override
    public void onItemSelected(final TuneInItem item) {
        DialogFactory.newTwoButtonDialogWithSecondResId(context, context.getString(R.string.tunein_following),
                item.getStationName(), R.string.delete, new TwoButtonDialog2.TwoButtonListener() {
                    @Override
                    public void onSecondAction() {
                        // The row is removed from the list at once, and the pending fields are
                        // kept for the next PresetList reply, which handlePresetList uses to
                        // notify the player.
                        pendingRemove = true;
                        pendingRemoveName = item.getStationName();
                        pendingRemoveId = item.getGenre();
                        presetListView.removeItemAt(item.getPosition());
                        showTimeoutProgress();
                        sendCommand("CPM?cmd=<name>SetRemovePreset</name>\n<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>",
                                item.getPresetIndex());
                    }

                    @Override
                    public void onFirstAction() {
                    }

                }).show();

    }

    @Override
    protected void handleRadioResponse(CpmData response) {
        // A PresetList reply rebuilds or extends the list, an enabled SavePreset reply triggers a
        // full reload, and a RadioInfo reply only hides the progress indicator.
        if (MessageNames.matchesName(response, "PresetList")) {
            handlePresetList(response);
        } else if (MessageNames.isNamedAndEnabled(response, "SavePreset")) {
            loadPresetList();
        } else if (MessageNames.matchesName(response, "RadioInfo")) {
            hideProgressBar();
        }
    }

    private void handlePresetList(final CpmData data) {
        // Progress is hidden first, so it disappears on both success and error.
        hideProgressBar();
        if (RemoteProtocol.isOkResult(data)) {
            // Pagination is updated before the items are processed, and loadingMore is cleared
            // only afterwards, so the rows of a follow-up page are appended after the existing
            // ones.
            updatePagination(data);
            processPresetList(data.getAccounts());
            loadingMore = false;
            if (pendingRemove) {
                pendingRemove = false;
                PlayerView tunePlayer = PlayerManager.getInstance().getPlayer();
                // The player is told about the removal only when it is playing TuneIn; the cast
                // relies on that check.
                if (tunePlayer != null && tunePlayer.getCurrentItem() == MusicSourceType.TUNE_IN) {
                    ((TuneInPlayer) tunePlayer).onTrackChanged(pendingRemoveName, pendingRemoveId);
                }
            }
        } else {
            new CustomizedToast(context, CommonUtils.getCpmDisplayText(context, data),
                    Toast.LENGTH_SHORT).show();
            pendingRemove = false;
            pendingRemoveName = null;
            pendingRemoveId = null;
        }
    }

    /**
     * A null list leaves the adapter untouched. A fresh load (loadingMore false) clears the rows,
     * the section headers and the section tracker, then scrolls to the top; a follow-up page is
     * appended instead. For scopes A, A, B the rows added are header A, item, item, header B,
     * item. Each header's position is recorded in both the list view and the PresetTracker so that
     * drops can be planned.
     */
    private void processPresetList(final List<Account> presetItems) {
        Logger.debug(logTag, "processPresetList() : presetItems = " + presetItems);
        if (presetItems != null) {

            if (!loadingMore) {
                presetAdapter.clearItems();
                presetSections = new PresetTracker();
                presetListView.clearSectionHeaders();
            }
            // Starting from the adapter's last row type lets an appended page continue the current
            // section without a second header when its first scope matches.
            final Account.AccountScope initial = getLastSectionType();
            Account.AccountScope previous = initial;
            for (final Account current : presetItems) {
                final Account.AccountScope currentSection = current.getScope();
                final TuneInItem presetItem = new TuneInItem(current);
                // A section header is inserted whenever the scope changes
                if (previous != currentSection) {
                    // The header's position is the adapter count before the header row is added,
                    // which is the index the header will occupy.
                    presetListView.addSectionHeader(presetAdapter.getCount());
                    presetSections.recordPreset(presetAdapter.getCount(),
                            currentSection);

                    presetAdapter.addItem(new TuneInItem(currentSection));
                    previous = currentSection;
                }
                // A row is selected when its title matches currentPresetName or its id matches
                // currentPresetId, compared null-safely.
                presetItem.setSelected(CommonUtils.equalsNullSafe(currentPresetName, current.getTitle()) ||
                        CommonUtils.equalsNullSafe(currentPresetId, current.getId()));
                presetAdapter.addItem(presetItem);
            }
            if (!loadingMore) {
                presetListView.setSelection(0);
            }
            presetAdapter.notifyDataSetChanged();
        }
    }

    private Account.AccountScope getLastSectionType() {
        return presetAdapter.getLastItemType();
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void release() {
        if (presetListView != null) {
            presetListView.setOnScrollListener(null);
            presetListView.setOnTouchListener(null);
            presetListView.setOnItemClickListener(null);
            presetListView.setDraggingItemManager(null);
            presetListView.setAdapter(null);
        }
        dragManager = null;

        if (presetAdapter != null) {
            presetAdapter.release();
            presetAdapter = null;
        }
        super.release();
    }

    /**
     * A page is requested only when the last visible row is the last row, no page is in flight and
     * presets remain. With startIndex 200 and remainingCount 50, the request is startindex 400,
     * listcount 50; with remainingCount 250, the listcount is capped at 200.
     */
    private void checkLoadMore(final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        boolean endReached = firstVisibleItem + visibleItemCount == totalItemCount;
        if (endReached && !loadingMore && remainingCount > 0) {
            loadingMore = true;
            showTimeoutProgress();
            sendCommand("CPM?cmd=<name>GetPresetList</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    startIndex + 200, remainingCount <= 200 ?
                    remainingCount : 200);
        }
    }

    /**
     * remainingCount is getPriority minus getMaxLength minus getPageSize. For 450 with a start of
     * 0 and a page of 200, 250 remain.
     */
    private void updatePagination(final CpmData data) {
        startIndex = data.getMaxLength();
        int priority = data.getPriority();
        int listCount = data.getPageSize();
        remainingCount = priority - startIndex - listCount;
    }


    private final DragListStatesListener dropListener = new DragListStatesListener() {

        @Override
        public void onItemMoved(final int lastPos, final int currPos) {
        }

        @Override
        public void onItemDropped(final int sourcePos, final int destPos) {
            Logger.debug(logTag, "onDrop() : from = " + sourcePos + " to = "
                    + destPos);
            final DropTransition transition = presetSections
                    .planDrop(sourcePos, destPos);
            if (transition.getTransition() != PresetTransition.IDLE) {
                showTimeoutProgress();
                // Both rows are read before applyDrop reorders the adapter, so SetMovePreset
                // carries their preset indexes from before the move.
                TuneInItem fromPreset = presetAdapter.getItemAt(transition.getFrom());
                TuneInItem toPreset = presetAdapter.getItemAt(transition.getTo());
                if (presetAdapter.applyDrop(transition)) {
                    // The playing preset's index follows the move: it takes the preset index of the row
                    // it swapped with.
                    if (fromPreset.isSelected()) {
                        selectedPresetIndex = toPreset.getPresetIndex();
                    }
                    if (toPreset.isSelected()) {
                        selectedPresetIndex = fromPreset.getPresetIndex();
                    }
                    sendCommand("CPM?cmd=<name>SetMovePreset</name>\n<p type=\"dec\" name=\"presetfromindex\" val=\"%s\"/><p type=\"dec\" name=\"presettoindex\" val=\"%s\"/><p type=\"dec\" name=\"movedirection\" val=\"%s\"/>",
                            fromPreset.getPresetIndex(), toPreset.getPresetIndex(), transition.getTransition().getCode());
                    presetAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onItemRemoved(final int position) {
            // The item is read before commitDelete so that its preset index is still available.
            TuneInItem item = presetAdapter.getItemAt(position);
            if (presetAdapter.commitDelete(position)) {
                presetAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(selectedPresetIndex)) {
                    int selectedPosition = CommonUtils.parseIntOrMin(selectedPresetIndex);
                    int removedPosition = CommonUtils.parseIntOrMin(item.getPresetIndex());
                    if (removedPosition < selectedPosition) {
                        selectedPresetIndex = String.valueOf(selectedPosition - 1);
                    } else if (removedPosition == selectedPosition) {
                        selectedPresetIndex = "";
                    }
                }
            }
        }
    };


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_preset_back_button:
                if (backListener != null) {
                    backListener.onBack();
                }
                break;
            case R.id.option_button_edit:
                setEditMode(true);
                break;
            case R.id.edit_done_btn:
                setEditMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the owner to leave this tab; the search tab takes the same interface.
     */
    public interface BackListener {
        void onBack();
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onNowPlayingChanged(PlayerItem data) {
        if (presetAdapter != null && data != null) {
            presetAdapter.highlightMatches(data.getTitle(), data.getImageUrl());
        }
    }

    @Override
    public void onPlayStopped() {
        if (presetAdapter != null) {
            presetAdapter.highlightMatches("", "");
        }
    }

    /**
     * Registered only while in edit mode; keeps the reorder list height matched to the panel,
     * using the reorder size when collapsed and restoring the normal height when expanded.
     */
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                SlidingUpPanelLayout.PanelState newState) {
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                WidgetSizeHelper.updateReorderListHeight((MainActivity) context, true);
            } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                WidgetSizeHelper.updateReorderListHeight((MainActivity) context, false);
            }
        }
    };

}
