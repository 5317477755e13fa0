/*
 * Runs the TuneIn preset screen. It sends CPM commands to fetch the preset list, fills a sectioned
 * drag-and-drop grid from each PresetList response, and asks for further pages when the grid is
 * scrolled to its end. A tap plays a preset. A drop sends a move command whose direction comes
 * from the two grid positions. A confirmed delete sends a remove command. The selected index,
 * paging counters and pending-play fields are set by these UI events and read when the next
 * PresetList response arrives; edit mode turns dragging on and swaps the back and edit button
 * bars.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.browse;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.customlistview.SectionedDragDropGridView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.modes.controllers.tunein.adapters.SectionedDragDropAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.c.PresetTransition;
import com.samsung.roomspeaker.modes.controllers.tunein.model.item.TuneInItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.player.impl.TuneInPlayer;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class TuneInPresetController extends TuneInBaseTabController
        implements View.OnClickListener, AbsListView.OnScrollListener, CustomizedPopupDialog.OnActionListener,
        SectionedDragDropAdapter.ItemClickListener {

    /**
     * True while the grid allows dragging; isContentShown reads this to decide whether to leave
     * edit mode.
     */
    private boolean editMode = false;
    /**
     * Taken from the response's max length in updatePaging; the next page request starts at this
     * value plus 200.
     */
    private int listOffset;
    /**
     * Entries still to fetch; paging stops once this is zero or negative.
     */
    private int remainingCount;
    private SectionedDragDropGridView presetListView;
    private SectionedDragDropAdapter presetAdapter;
    private View backButtonLayout;
    private View editButtonLayout;
    private View presetBackButton;
    /**
     * Set while a page request is outstanding, so the next response is appended instead of
     * clearing the adapter and no second page request is sent.
     */
    private boolean loadingMore;
    private View optionButton;
    /**
     * Preset index of the selected item, matched against each station's title when the list is
     * rebuilt; an empty string means nothing is selected.
     */
    private String selectedPresetIndex;
    /**
     * Set when a delete is confirmed; the next successful list response hands the name and id to
     * TuneInPlayer.onPresetRemoved, and a failed response clears all three.
     */
    private boolean pendingPlay;
    private String pendingPlayName;
    private String pendingPlayId;
    /**
     * Null when built through the two-argument constructor, in which case the back button does
     * nothing.
     */
    private BackListener listener;

    /**
     * Views and the adapter are bound before the first list request, so the response has an
     * adapter to fill.
     */
    public TuneInPresetController(ViewGroup container, BackListener listener, Activity ctx) {
        super(container, ctx);
        this.listener = listener;
        initViews();
        loadPresets();
    }

    public TuneInPresetController(ViewGroup container, Activity ctx) {
        this(container, null, ctx);
    }

    private void initViews() {
        presetListView = (SectionedDragDropGridView) container.findViewById(R.id.speaker_preset_list_view);
        
        backButtonLayout = container.findViewById(R.id.rl_preset_back_button);
        
        editButtonLayout = container.findViewById(R.id.rl_preset_edit_button);

        presetBackButton = container.findViewById(R.id.preset_back_button);
        presetBackButton.setOnClickListener(this);
        
        optionButton = container.findViewById(R.id.option_button);
        optionButton.setOnClickListener(this);
        View doneButton = container.findViewById(R.id.edit_done_btn);
        doneButton.setOnClickListener(this);

        presetAdapter = new SectionedDragDropAdapter(context, presetListView, this,
        		R.layout.tablet_tunein_preset_listview_row, R.layout.row_header);

        presetListView.setAdapter(presetAdapter);

        presetListView.setOnScrollListener(this);

        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playPreset((TuneInItem) presetAdapter.getItem(position));
            }
        });
        
	    // A drop sends the move to the device at once; the local list is refreshed only when a
	    // later PresetList response arrives.
	    presetListView.setOnDropListener(new SectionedDragDropGridView.OnDropListener() {
	    	
	    	@Override
	    	public void onDrop(int from, int to) {
	    		showTimeoutProgress();
	    		TuneInItem toItem = (TuneInItem) presetAdapter.getItem(to);
	    		
	    		TuneInItem fromItem = (TuneInItem) presetAdapter.getItem(from);
	    	
	    		// Keep the selected preset index on the item that was moved.
	    		if (toItem.isSelected()) {
	    			selectedPresetIndex = fromItem.getPresetIndex();
	    		}
	    		if (fromItem.isSelected()) {
	    			selectedPresetIndex = toItem.getPresetIndex();
	    		}
	    						
	    		// Determine transition direction.
	    		PresetTransition direction = PresetTransition.IDLE;
	    		// Grid positions 0 to 2 count as speaker presets and the rest as my presets. For
	    		// example, from=1 and to=5 gives SPEAKER_PRESET_TO_MY_PRESET.
	    		if (from < 3) {
	    			// From speaker presets
	    			if (to >= 3) {
	    				direction = PresetTransition.SPEAKER_PRESET_TO_MY_PRESET;
	    			} else {
	    				direction = PresetTransition.SPEAKER_PRESET_TO_SPEAKER_PRESET;
	    			}
	    		} else {
	    			// From my presets
	    			if (to >= 3) {
	    				direction = PresetTransition.MY_PRESET_TO_MY_PRESET;
	    			} else {
	    				direction = PresetTransition.MY_PRESET_TO_SPEAKER_PRESET;
	    			}
	    		}
    			    		
	    		String sendMove = "CPM?cmd=<name>SetMovePreset</name>\n" +
	    				    "<p type=\"dec\" name=\"presetfromindex\" val=\"%s\"/>" +
	    				    "<p type=\"dec\" name=\"presettoindex\" val=\"%s\"/>" +
	    				    "<p type=\"dec\" name=\"movedirection\" val=\"%s\"/>";
	    		// Send the message, perform the move request.
	    		sendCommand(sendMove, new Object[]{fromItem.getPresetIndex(), toItem.getPresetIndex(), direction.getCode()});
	    	}
	
	    	@Override
	    	public void onDragEnded() {
	    	}
	    	
	    });
    }

    /**
     * Sends SetPlayPreset only when the station id differs from the now-playing title, or not at
     * all when no player controller exists. The selection and stable id are recorded in every
     * case.
     */
    private void playPreset(TuneInItem line) {
        PlayerView playerController = getPlayerController();
        if (null != playerController) {
            // if we are changing only the selected state, we may not have to send a message
            if (!line.getStationId().equals(getNowPlayingTitle())) {
                playerController.playCommand(String.format("CPM?cmd=<name>SetPlayPreset</name>\n" +
                        "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"presettype\" val=\"%s\"/>", line.getPresetIndex(),
                        line.getSource().getCode()));
            }
        }
        selectedPresetIndex = line.getPresetIndex();
        presetAdapter.registerStableId(line);
    }

    /**
     * In edit mode this leaves edit mode and returns true, so the first call only ends editing and
     * the next call returns false.
     */
    @Override
    public boolean isContentShown() {
        boolean b = editMode;
        if (editMode) {
            setEditMode(false);
        }
        return b;
    }

    /**
     * The adapter's dragging flag, the grid's edit flag and the two button bars are always
     * switched together.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        presetAdapter.setDragging(editMode);
        presetListView.setEditMode(editMode);
        if (editMode) {
            backButtonLayout.setVisibility(View.GONE);
            editButtonLayout.setVisibility(View.VISIBLE);
        } else {
            backButtonLayout.setVisibility(View.VISIBLE);
            editButtonLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Each time the screen is shown, the list is fetched again from index 0.
     */
    @Override
    public void onShow() {
        loadPresets();
    }

    /**
     * Always asks for the first 200 entries; further pages come from loadMoreIfAtEnd after
     * updatePaging has set the counters.
     */
    private void loadPresets() {
        final String command = "CPM?cmd=<name>GetPresetList</name>" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        sendCommand(command, new Object[]{0, 200});
        showTimeoutProgress();
    }

    @Override
    public void confirmDelete(final TuneInItem line) {
        // Only the second button acts; the first just lets the dialog close.
        DialogFactory.newOneButtonDialog(
                context, context.getString(R.string.tunein_following), line.getStationName(), R.string.delete, new TwoButtonDialog2.TwoButtonListener() {
                    
                    @Override
                    public void onFirstAction() {
                    }
                    
                    @Override
                    public void onSecondAction() {
                        pendingPlay = true;
                        pendingPlayName = line.getStationName();
                        pendingPlayId = line.getGenre();
                        showTimeoutProgress();
                        // The remove is sent first, then the item is dropped locally and the
                        // selected index is shifted to match the device's renumbering. With "5"
                        // selected, deleting 2 gives "4", deleting 5 clears the selection, and
                        // deleting 7 leaves it as it was.
                        sendCommand("CPM?cmd=<name>SetRemovePreset</name>\n<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>", new Object[]{line.getPresetIndex()});
                        int index = CommonUtils.parseIntOrMin(line.getPresetIndex());    
                        presetAdapter.removeItem(line);
                        if(!TextUtils.isEmpty(selectedPresetIndex)){
                            int selectedIndex=CommonUtils.parseIntOrMin(selectedPresetIndex);
                            if (index < selectedIndex) {
                                selectedPresetIndex = String.valueOf(selectedIndex - 1);
                            } else if (index == selectedIndex) {
                                selectedPresetIndex = "";
                            }                            
                        }
                    }
                }).show();
    }

    /**
     * A PresetList response is displayed, an enabled SavePreset response triggers a full reload,
     * and any other message is ignored.
     */
    @Override
    protected void handleRadioResponse(CpmData cpm) {
        if (MessageNames.matchesName(cpm, "PresetList")) {
            onPresetListReceived(cpm);
        } else if (MessageNames.isNamedAndEnabled(cpm, "SavePreset")) {
            loadPresets();
        }
    }

    private void onPresetListReceived(CpmData cpm) {
        hideProgressBar();
        if (RemoteProtocol.isOkResult(cpm)) {
            // Paging counters are updated before display, and loadingMore is cleared only after
            // display, so an appended page is not wiped by clear().
            updatePaging(cpm);
            displayPresets(cpm.getAccounts());
            loadingMore = false;
            if (pendingPlay) {
                pendingPlay = false;
                PlayerView playerController = PlayerManager.getInstance().getPlayer();
                // The pending delete is passed on only when the current player source is TuneIn,
                // which makes the cast safe.
                if (null != playerController && playerController.getCurrentItem() == MusicSourceType.TUNE_IN) {
                    TuneInPlayer tip = (TuneInPlayer) playerController;
                    tip.onPresetRemoved(pendingPlayName, pendingPlayId);
                }
            }
        } else {
            // On a failed result the device's message is shown and the pending delete notice is
            // dropped.
            Toast.makeText(context, CommonUtils.getCpmDisplayText(context, cpm), Toast.LENGTH_SHORT).show();
            pendingPlay = false;
            pendingPlayName = null;
            pendingPlayId = null;
        }
    }

    /**
     * A null list leaves the adapter untouched. The "presets" header is always added. The
     * "following" header is added only when the last account's scope is MY, and headers are
     * attached after all items.
     */
    private void displayPresets(List<Account> stations) {
        if (null != stations) {
            if (!loadingMore) {
                presetAdapter.clear();
            }
            List<String> sections = new ArrayList<String>();
            sections.add(context.getString(R.string.presets));
  
            Account.AccountScope lastScope = null;
            for (Account station : stations) {
                lastScope = station.getScope();
                TuneInItem line = new TuneInItem(station);
                line.setSelected(CommonUtils.equalsNullSafe(selectedPresetIndex, station.getTitle()));
                presetAdapter.addItem(line);
            }
            if (lastScope != null) {
                if (lastScope == Account.AccountScope.MY) {
                    sections.add(context.getString(R.string.tunein_following));
                }
            }
            presetAdapter.addHeaders(sections);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        loadMoreIfAtEnd(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Listeners and the adapter are detached from the grid before the base class is released, so
     * the grid holds no reference back to this controller.
     */
    @Override
    public void release() {
        if (presetListView != null) {
            // Null out any references in the ListView that might have circular references.
            presetListView.setOnScrollListener(null);
            presetListView.setOnTouchListener(null);
            presetListView.setOnItemClickListener(null);
            presetListView.setAdapter(null);
        }
        if (presetAdapter != null) {
            // Clean up the sections of this adapter.
            presetAdapter.reset();
        }
        presetAdapter = null;
        super.release();
    }
    
    
    /**
     * The grid is at its end when first + visible equals total; for example, 10 + 5 with 15 items.
     * The count asked for is capped at 200, so a remainingCount of 350 requests 200 entries
     * starting at listOffset + 200.
     */
    private void loadMoreIfAtEnd(int firstVisibileItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = (firstVisibileItem + visibleItemCount == totalItemCount);
        if (atEnd && !loadingMore && remainingCount > 0) {
            loadingMore = true;
            showTimeoutProgress();
            sendCommand("CPM?cmd=<name>GetPresetList</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    new Object[]{listOffset + 200, remainingCount > 200 ? 200 : remainingCount});
        }
    }

    /**
     * For example, priority 450, max length 0 and page size 200 leave remainingCount at 250, so
     * one more page can be requested.
     */
    private void updatePaging(CpmData cpm) {
        listOffset = cpm.getMaxLength();
        int priority = cpm.getPriority();
        int pageSize = cpm.getPageSize();
        remainingCount = priority - listOffset - pageSize;
    }

    @Override
    public void onAction(CustomizedPopupDialog dialog, int position, int action) {
        switch (action) {
            // ACTION_EDIT is the only option created in onClick, and it must stay in step with the
            // IDs array there; the dialog is dismissed for every action.
            case CustomizedPopupDialog.ACTION_EDIT:
                setEditMode(true);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Done and cancel both only leave edit mode; moves were already sent on each drop, so cancel
     * does not undo them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preset_back_button) {
            if (listener != null) {
                listener.onBack();
            }
        } else if (id == R.id.option_button) {
            // The popup offers a single edit action, which onAction turns into edit mode.
            int[] IDs = new int[] { CustomizedPopupDialog.ACTION_EDIT };
            DialogFactory.createPopup(context, v, IDs, this);
        } else if (id == R.id.edit_done_btn || id == R.id.edit_cancel_btn) {
            setEditMode(false);
        }
    }
}
