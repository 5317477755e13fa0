/*
 * Lists the user's playlists for one music service in a pull-to-refresh list, so the user can add
 * item ids, or the current item in a subclass, to the chosen playlist. onStart registers as a CPM
 * observer and requests the first page. onCpmResponse sends UserPlaylists replies to the list and
 * PlaylistAdded replies to the toast and dismiss handling, and onStop unregisters and drops the
 * adapter and listeners. Choosing a playlist row hides the list and shows progress until the
 * PlaylistAdded reply arrives. The first button runs the ActionListener's first-button hook and
 * the second runs the DismissListener; both then dismiss.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RadioListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.modes.controllers.services.anghami.AnghamiListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.deezerNew.DeezerNewListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalListAdapter;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog that allow to add items to playlist <br>
 */
public class PlaylistAddDialog extends BaseDialog implements OnRefreshListener<ListView>, PageListener, RadioListener,
        CpmResponseObserver {

    /**
     * Click Listener for the second button
     * 
     */
    public interface DismissListener {
        /**
         * Called when the second button is clicked
         */
        public void onSecondButtonClick();
    }

    /**
     * Listener for called actions <br>
     * onPlaylistAdded() - When items were added to the playlist successfully <br>
     * * onFirstButtonClick() - First button clicked
     */
    public interface ActionListener {
        void onPlaylistAdded();

        void onFirstButtonClick();
    }

    /**
     * Number of playlists asked for in each GetMyPlaylists request, for both the first page and
     * each pull-up page.
     */
    private static final int PAGE_SIZE = 25;
    private String serviceName;
    private MenuAdapter adapter;
    private PullToRefreshListView listView;
    private TextView emptyView;
    private View progressView;
    private ViewGroup container;
    /**
     * Despite its name, this holds the chosen item's name (item.getName()), which is only used as
     * the playlist name in the success toast.
     */
    private String playlistId;
    private DismissListener dismissListener;
    private ActionListener actionListener;
    /**
     * Copied from the caller, or empty when null is passed. The two constructors without ids leave
     * it null; PlaylistDialog, which uses those constructors, overrides both methods that read it.
     */
    private Integer[] itemIds;

    /**
     * Standard layout: Cancel as the first button and Create playlist as the second, both
     * dismissing after their listener runs.
     */
    public PlaylistAddDialog(Context context, String serviceName, Integer[] itemsIds) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
        this.serviceName = serviceName;
        this.itemIds = new Integer[itemsIds != null ? itemsIds.length : 0];
        if (itemsIds != null) {
            System.arraycopy(itemsIds, 0, this.itemIds, 0, itemsIds.length);
        }
    }

    /** Variant without a first button; the second button cancels */
    public PlaylistAddDialog(Context context, String serviceName, Integer[] itemsIds, boolean flag) {
        // flag is not read; the overload only selects the layout with no first button (text id 0)
        // and Cancel as the second.
        super(context, R.string.add_to_playlist, true, 0, R.string.cancel);
        this.serviceName = serviceName;
        this.itemIds = new Integer[itemsIds != null ? itemsIds.length : 0];
        if (itemsIds != null) {
            System.arraycopy(itemsIds, 0, this.itemIds, 0, itemsIds.length);
        }
    }

    public PlaylistAddDialog(Context context, String serviceName) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
        this.serviceName = serviceName;
    }

    public PlaylistAddDialog(Context context, String serviceName, boolean flag) {
        super(context, R.string.add_to_playlist, true, 0, R.string.cancel);
        this.serviceName = serviceName;
    }

    /**
     * Only shows the service's message; the dialog stays open with whatever list it already shows.
     */
    @Override
    public void onUserPlaylistsFailed(int errorCode, String friendlyErrorDescription) {
        new CustomizedToast(getContext(), friendlyErrorDescription, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserPlaylists(CpmData data) {
        // The reply's isPlayable flag decides whether pull-from-end paging stays enabled.
        List<MenuItem> tracks = data.getMenuItems();
        showPlaylists(data.isPlayable(), tracks);

    }

    /**
     * Ends any running refresh and sets the paging mode. Then it shows either the no-result text
     * or the list, sized by item count.
     */
    private void showPlaylists(boolean hasMorePages, List<MenuItem> tracks) {
        if (listView != null) {
            listView.onRefreshComplete();
            listView.setMode(hasMorePages ? Mode.PULL_FROM_END : Mode.DISABLED);
            // The empty text appears only when both the reply and the adapter are empty; an empty
            // later page with items already loaded goes on to setItems.
            if (tracks.isEmpty() && adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.no_result);
                listView.setVisibility(View.GONE);
            } else {

                adapter.clearSelection();
                adapter.setItems(tracks);

                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // The list height is capped: 1, 2 or 3 items use the 61/122/183dp dimensions, and
                // 5 items use the 201dp cap. A count of 0 leaves the height at 0.
                int height = 0;

                if ((adapter.getCount()) > 3) {
                    height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_201dp);
                } else if ((adapter.getCount()) == 3) {
                    height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_183dp);
                } else if ((adapter.getCount()) == 2) {
                    height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_122dp);
                } else if ((adapter.getCount()) == 1) {
                    height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_61dp);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                listView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onAddToPlaylistFailed(int errorCode, String friendlyErrorDescription) {
        // Unlike onUserPlaylistsFailed, this toasts and then closes the dialog.
        new CustomizedToast(getContext(), friendlyErrorDescription, Toast.LENGTH_LONG).show();
        this.dismiss();
    }

    @Override
    public void onAddedToPlaylist() {
        if (actionListener != null) {
            actionListener.onPlaylistAdded();
        }
        dismiss();
    }

    /**
     * Fills items_added_to with the item count and the name in angle-bracket quotes; e.g. 3 ids
     * added to "Road" format as 3 and "<<Road>>".
     */
    protected void showAddedMessage(String playlistName) {
        String message = String.format(getContext().getString(R.string.items_added_to), itemIds.length, "<<"
                + playlistName + ">>");
        new CustomizedToast(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCpmResponse(CpmData data) {
        // Replies are matched by message name; any other name only hides the progress view below.
        if (MessageNames.matchesName(data, "UserPlaylists")) {
            if (RemoteProtocol.isOkResult(data)) {
                onUserPlaylists(data);
            } else {
                onUserPlaylistsFailed(CommonUtils.parseIntOrDefault(data.getErrorCode(), 0), data.getErrorMessage());
            }
        } else if (MessageNames.matchesName(data, "PlaylistAdded")) {
            if (RemoteProtocol.isOkResult(data)) {
                onAddedToPlaylist();

                // The reply's cookie is compared with the Deezer display name. For Deezer, success
                // shows no toast, and failure dismisses silently instead of showing the error.
                if(!data.getCookie().equalsIgnoreCase(MusicService.DEEZER.getDisplayName())){
                    showAddedMessage(playlistId);
                }

            } else {
                if(!data.getCookie().equalsIgnoreCase(MusicService.DEEZER.getDisplayName())){
                onAddToPlaylistFailed(CommonUtils.parseIntOrDefault(data.getErrorCode(), 0), data.getErrorMessage());
                }
                else{
                    dismiss();
                }
            }
        }
        // Runs after every CPM reply, handled or not, which also ends the progress shown after
        // choosing a playlist.
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        // Registering here and removing in onStop limits CPM replies to the time the dialog is
        // started. The first page asks for startindex 0 and PAGE_SIZE items.
        MultiRoomUtil.getRemoteController().addCpmObserver(this);
        String query = String.format("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, PAGE_SIZE);
        sendCommand(query);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Detaches the adapter and clears both listeners, so a dialog shown again needs its
        // listeners set again.
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        adapter = null;
        dismissListener = null;
        actionListener = null;

        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the base default, back and outside touches both close this dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (firstButton != null) {
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(actionListener!=null) {
                        actionListener.onFirstButtonClick();
                    }

                    dismiss();
                }
            });
        }

        if (secondButton != null) {
            // Enabled at once, since this dialog has no input that must be filled first.
            secondButton.setEnabled(true);
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (dismissListener != null) {
                        dismissListener.onSecondButtonClick();
                    }

                    dismiss();
                }
            });
        }

        FrameLayout layout = (FrameLayout) findViewById(R.id.seven_digital_list_frame_layout);

        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        // Looked up through contentView and used without a null check, so the layout must contain
        // this list.
        listView = (PullToRefreshListView) contentView.findViewById(R.id.listView);
        ListView list = listView.getRefreshableView();

        emptyView = (TextView) findViewById(R.id.seven_digital_list_empty_view);
        listView.setOnRefreshListener(this);
        listView.setMode(Mode.PULL_FROM_END);
        if (list != null) {
            list.setCacheColorHint(0);
            list.setDrawingCacheEnabled(false);
            list.setScrollingCacheEnabled(false);
            list.setDivider(null);
            list.setDividerHeight(0);
        }
        // Picks the row adapter by display name, ignoring case; a service other than these three
        // leaves the adapter null.
        if (serviceName.equalsIgnoreCase(MusicService.ANGHAMI.getDisplayName())) {
            adapter = new AnghamiListAdapter(getContext(), false);
        } else if (serviceName.equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName())) {
            adapter = new SevenDigitalListAdapter(getContext(), false);
        } else if (serviceName.equalsIgnoreCase(MusicService.DEEZER.getDisplayName())) {
            adapter = new DeezerNewListAdapter(getContext(), false);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // The wrapped list's rows are offset by one from the item positions (clamped at
                // 0), so the item is read from the wrapped adapter at position-1.
                int pos = position-1;
                if (pos < 0) {
                    pos = 0;
                }

                WrapperListAdapter wla = ((WrapperListAdapter) parent.getAdapter());
                final MenuItem item = (MenuItem) wla.getWrappedAdapter().getItem(pos);

                // Only playlist or tag rows start an add; other rows do nothing.
                if ((item.getType() == MenuItem.MenuItemType.TAG || item.getType() == MenuItem.MenuItemType.PLAYLIST)
                        && adapter != null) {

                    PlaylistAddDialog.this.playlistId = item.getName();
                    addItemsToPlaylist(item);
                    // The list stays hidden and progress stays shown until onCpmResponse handles
                    // the reply.
                    listView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);

                }
            }
        });
        // Looked up last, but onStart, which shows it, runs after onCreate, so it is set by then.
        progressView = findViewById(R.id.seven_digital_list_progress);

    }

    /**
     * Sends the chosen row's id as playlistid and all stored item ids as one dec_arr list.
     */
    protected void addItemsToPlaylist(MenuItem item) {
        String query = String.format("CPM?cmd=<name>AddToPlaylist</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                item.getId(), RemoteProtocol.toXmlItems(Arrays.asList(itemIds)));
        sendCommand(query);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The row count includes two non-item rows, so subtracting 2 gives the number of loaded
        // playlists, used as the next start index; e.g. 27 rows request startindex 25, and a
        // negative result becomes 0.
        int count = ((AbsListView) refreshView.getRefreshableView()).getCount() - 2;
        String command = String.format("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", count < 0 ? 0 : count, PAGE_SIZE);
        sendCommand(command);

    }

    /**
     * Called when the second button is pressed, before dismiss; onStop clears it.
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;

    }
}
