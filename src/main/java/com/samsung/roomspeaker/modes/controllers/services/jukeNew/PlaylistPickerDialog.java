/*
 * Shows the Juke playlists in a dialog and sends add-to-playlist commands to the current speaker.
 * onStart registers for CPM responses and requests up to 200 playlists. onCpmResponse keeps only
 * Juke-cookie responses and dispatches them by message name to the list, add and create handlers,
 * which update the list or show a toast and dismiss. A click on a playlist row sends an
 * add-current-track or an add-selected-items command, chosen by addToCurrent, and the progress
 * view shows until a response arrives. onStop unregisters the observer.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RadioListener;
import com.samsung.roomspeaker.common.remote.cp.callback.SearchListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.BaseDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.CreatePlaylistDialog;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the user's Juke playlists so the selected items, or the current track, can be added to
 * one, or a new playlist created. Responses arrive in onCpmResponse and are routed by message
 * name to the listener methods.
 */
public class PlaylistPickerDialog extends SettingsAwareDialog
        implements PullToRefreshBase.OnRefreshListener<ListView>, PageListener,
        SearchListener, RadioListener, CpmResponseObserver {

    private PullToRefreshListView listView;
    private TextView emptyView;
    private FrameLayout listFrame;
    private MenuAdapter listController;
    private View cancelButton, createButton;
    /**
     * True adds the currently playing track instead of selectedIds.
     */
    private boolean addToCurrent;
    private ViewGroup container;
    private View progressView;

    /**
     * Name of the playlist last clicked, shown in the success toast.
     */
    private String lastPlaylistName;
    private BaseDialog addDialog;
    /**
     * Item ids to add; a copy made in the constructor, so later changes to the caller's array do
     * not reach it.
     */
    private final Integer[] selectedIds;

    /**
     * selected must not be null; its length sizes the copy.
     */
    public PlaylistPickerDialog(Context context, Integer[] selected, boolean addToCurrent) {
        super(context);
        this.selectedIds = new Integer[selected.length];
        this.addToCurrent = addToCurrent;
        System.arraycopy(selected, 0, selectedIds, 0, selected.length);
    }

    /**
     * Clears the adapter's selection and drops it. After this, the OK-result branches in
     * onCpmResponse are no longer taken, since they require a non-null listController.
     */
    @Override
    public void dismiss() {
        if (listController != null) {
            listController.clearSelection();
        }
        listController = null;
        super.dismiss();
    }

    /**
     * Swaps the list for the no-result text and shows the server message as a long toast.
     */
    @Override
    public void onUserPlaylistsFailed(int code, String message) {
        emptyView.setText(R.string.no_result);
        emptyView.setVisibility(View.VISIBLE);
        listFrame.setVisibility(View.GONE);
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserPlaylists(CpmData response) {
        // The no-result text shows only when the response and the adapter are both empty;
        // otherwise the response replaces the adapter's items and any selection.
        List<MenuItem> items = response.getMenuItems();
        if (items.isEmpty() && listController.isEmpty()) {
            emptyView.setText(R.string.no_result);
            emptyView.setVisibility(View.VISIBLE);
            listFrame.setVisibility(View.GONE);
        } else {
            listController.clearSelection();
            listController.setItems(items);
            listFrame.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each add or create outcome ends with a toast and closes the picker.
     */
    @Override
    public void onAddToPlaylistFailed(int code, String message) {
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
        dismiss();
    }

    @Override
    public void onPlaylistCreated() {
        new CustomizedToast(getContext(), getContext().getString(R.string.create_the_playlist), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onPlaylistCreateFailed(int code, String message) {
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
        dismiss();
    }

    /**
     * The count appears only for more than one item. With three ids the format gets 3 and
     * <<name>>; with one it gets an empty string in place of the count.
     */
    @Override
    public void onAddedToPlaylist() {
        if (selectedIds != null) {
            int len = selectedIds.length;
            String str;
            str = len > 1 ?
                    String.format(getContext().getString(R.string.items_added_to),
                            len, "<<" + lastPlaylistName + ">>") :
                    String.format(getContext().getString(R.string.items_added_to),
                            "", "<<" + lastPlaylistName + ">>");

            new CustomizedToast(getContext(), str, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onCpmResponse(final CpmData response) {
        // Only responses whose cookie equals the Juke display name are handled; others are ignored
        // entirely, including by the progress view.
        if (MusicService.JUKE.getDisplayName().equals(response.getCookie())) {
            if (MessageNames.matchesName(response, "UserPlaylists")) {
                // A failed result, or a dismissed dialog where listController is null, goes to the
                // failure handler with the response key parsed as the error code.
                if (RemoteProtocol.isOkResult(response) && listController != null) {
                    onUserPlaylists(response);
                } else {
                    onUserPlaylistsFailed(CommonUtils.parseIntOrDefault(response.getKey(), 0), response.getErrorMessage());
                }
            } else if (MessageNames.matchesName(response, "PlaylistAdded")) {
                if (RemoteProtocol.isOkResult(response) && listController != null) {
                    onAddedToPlaylist();
                } else {
                    onAddToPlaylistFailed(CommonUtils.parseIntOrDefault(response.getKey(), 0), response.getErrorMessage());
                }
            } else if (MessageNames.matchesName(response, "PlaylistCreated")) {
                if (RemoteProtocol.isOkResult(response) && listController != null) {
                    onPlaylistCreated();
                } else {
                    onPlaylistCreateFailed(CommonUtils.parseIntOrDefault(response.getKey(), 0), response.getErrorMessage());
                }
            }
            // Runs after any Juke response, even one with an unrecognised name, so the spinner
            // does not outlive a reply.
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * A new create dialog is built each time, replacing the previous addDialog reference.
     */
    private void showAddDialog() {
        addDialog = createAddDialog();
        addDialog.show();
    }

    private BaseDialog createAddDialog() {
        final CreatePlaylistDialog cpd = new CreatePlaylistDialog(getContext(), selectedIds, true);

        cpd.setFirstButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cpd.dismiss();
            }
        });

        // With an empty title the click does nothing and the dialog stays open. Otherwise the
        // picker's progress view is shown and the create dialog closes. This listener sends no
        // command itself.
        cpd.setSecondButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!cpd.isTitleEmpty()) {
                    progressView.setVisibility(View.VISIBLE);
                    cpd.dismiss();
                }
            }
        });

        return cpd;
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Requests the next 25 entries, starting at the list count minus 2 and clamped at 0; with
        // 27 rows the request starts at index 25.
        ListView list = refreshView.getRefreshableView();
        int adapterCount = list.getCount();
        int startindex;
        startindex = adapterCount - 2;

        logMessage("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" " +
                "name=\"startindex\" val=\"%s\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", startindex < 0 ? 0 : startindex,
                25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.juke_dialog);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView mList = listView.getRefreshableView();
        emptyView = (TextView) findViewById(R.id.empty);
        listFrame = (FrameLayout) findViewById(R.id.play_list_frame_layout);

        // Pull-to-refresh is disabled, and the inner list draws no dividers or cache colour.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (mList != null) {
            mList.setCacheColorHint(0);
            mList.setDrawingCacheEnabled(false);
            mList.setScrollingCacheEnabled(false);
            mList.setDivider(null);
            mList.setDividerHeight(0);
        }
        // The adapter is created here rather than in the constructor, so it exists only between
        // onCreate and dismiss.
        listController = new JukeListAdapter(getContext(), false);
        listView.setAdapter(listController);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one, clamped at 0, before the item is looked up
                // in the wrapped adapter; clicks on non-playlist items do nothing.
                int index = position - 1 < 0 ? 0 : position - 1;
                MenuItem item = (MenuItem) ((WrapperListAdapter)parent.getAdapter()).getWrappedAdapter().getItem(index);
                if (item.getType() == MenuItem.MenuItemType.PLAYLIST) {
                    PlaylistPickerDialog.this.lastPlaylistName = item.getName();
                    if (addToCurrent) {
                        logMessage("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n"
                                + "<p type=\"dec\" name=\"playlistid\" "
                                + "val=\"%s\"/>", new Object[]{item.getId()});
                    } else {
                        // The selected ids go out as an XML item array built by
                        // RemoteProtocol.toXmlItems.
                        logMessage("CPM?cmd=<name>AddToPlaylist</name>\n" +
                                "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n" +
                                "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                item.getId(), RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                    }

                    // The list stays hidden and the progress view shown until a Juke response
                    // arrives. progressView is assigned below, before any click can reach this
                    // handler.
                    listView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
        progressView = findViewById(R.id.list_progress);
        cancelButton = findViewById(R.id.btn_cancel);
        createButton = findViewById(R.id.btn_create_playlist);

        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        // The observer is added before the request is sent so the reply is observed; the first 200
        // playlists are fetched from index 0.
        MultiRoomUtil.getRemoteController().addCpmObserver(this);

        logMessage("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" " +
                "name=\"startindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 200);

        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Unregisters so a closed dialog stops receiving CPM responses.
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        super.onStop();
    }

    /**
     * Same sending rule as ConfirmDialog.logMessage: the format is sent verbatim when there are no
     * arguments.
     */
    private void logMessage(String format, Object... param) {
        String message;
        message = (param == null || param.length <= 0) ? format : String.format(format, param);
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(message);
    }
}
