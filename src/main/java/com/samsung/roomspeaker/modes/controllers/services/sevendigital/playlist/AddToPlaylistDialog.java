/*
 * Dialog that lists the user's 7digital playlists and adds the selected items to the one the user
 * taps. onStart registers the dialog as a CPM observer and requests the first page of 25
 * playlists. Replies whose cookie names 7digital are routed by message name, either to the
 * playlist display or to the add result. Pulling from the end of the list requests the next page.
 * Tapping a playlist sends the add command and shows progress until the PlaylistAdded reply
 * arrives; the action listener is then told and the dialog closes. onStop unregisters the observer
 * and drops the adapter and listeners.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RadioListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalListAdapter;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

public class AddToPlaylistDialog extends PlaylistBaseDialog implements PullToRefreshBase.OnRefreshListener<ListView>, PageListener, RadioListener, CpmResponseObserver {
    private PullToRefreshListView pullToRefreshList;
    private MenuAdapter adapter;

    private View progressView;
    private TextView emptyView;
    /**
     * Copied from the caller in the public constructor, and its length is the count shown in the
     * success toast. The protected constructor leaves it null.
     */
    private Integer[] selectedItemIds;

    private ConfirmListener createListener;
    private ActionListener cancelListener;

    /**
     * Name of the playlist tapped last, kept until the add reply arrives so the toast can name it.
     */
    private String pendingPlaylistName;

    private ViewGroup listContainer;
    /**
     * A null id array becomes an empty copy, so later code sees length 0 rather than null.
     */
    public AddToPlaylistDialog(Context context, Integer[] selectedItemIds) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
        this.selectedItemIds = new Integer[selectedItemIds != null ? selectedItemIds.length : 0];
        if (selectedItemIds != null) {
            System.arraycopy(selectedItemIds, 0, this.selectedItemIds, 0, selectedItemIds.length);
        }
    }

    /**
     * For subclasses that send their own add command and leave the selected ids unset.
     */
    protected AddToPlaylistDialog(Context context) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
    }

    @Override
    public void onUserPlaylistsFailed(int code, String message) {
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onUserPlaylists(CpmData data) {
        List<MenuItem> menuItems = data.getMenuItems();
        boolean playable = data.isPlayable();
        showPlaylists(playable, menuItems);
    }

    /**
     * Returns early if a reply arrives before onCreate has bound the list. Pull-from-end paging
     * stays on only while the reply's playable flag is set. The empty text appears only when the
     * new page and the adapter are both empty.
     */
    private void showPlaylists(boolean playable, List<MenuItem> menuItems) {
        if (pullToRefreshList == null) {
            return;
        }
        // Ends any pull-to-refresh spinner that onRefresh started.
        pullToRefreshList.onRefreshComplete();
        pullToRefreshList.setMode(playable ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);

        if (menuItems.isEmpty() && adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_result);
            pullToRefreshList.setVisibility(View.GONE);
        } else {
            adapter.setItems(menuItems);
            emptyView.setVisibility(View.GONE);
            pullToRefreshList.setVisibility(View.VISIBLE);
            // Height comes from the row count: the dimen_61dp, dimen_122dp and dimen_183dp
            // resources for one, two and three rows, and dimen_201dp for four or more. Seven
            // playlists therefore get the dimen_201dp height and scroll inside it; zero rows would
            // give height 0.
            int height = 0;
            if(adapter.getCount() > 3){
                height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_201dp);
            } else if (adapter.getCount() == 3){
                height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_183dp);
            } else if (adapter.getCount() == 2){
                height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_122dp);
            } else if (adapter.getCount() == 1){
                height = ResourceUtils.getDimensionInt(getContext(), R.dimen.dimen_61dp);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height );
            pullToRefreshList.setLayoutParams(params);  
        }
    }

    /**
     * Any failed add shows the server message and then closes the dialog.
     */
    @Override
    public void onAddToPlaylistFailed(int code, String message) {
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
        dismiss();
    }

    /**
     * Success path: the action listener's onAccept runs before the toast and the dismissal.
     */
    @Override
    public void onAddedToPlaylist() {
        if (cancelListener != null) {
            cancelListener.onAccept();
        }
        showItemsAdded(pendingPlaylistName);
        dismiss();
    }

    /**
     * Overridable. Formats the items_added_to string with the selected count and the playlist name
     * wrapped in double angle brackets, so three items added to Road pass 3 and "<<Road>>".
     */
    protected void showItemsAdded(String playlistName) {
    	String appendString = getContext().getString(R.string.items_added_to);
    	String p_positon = "<<"+playlistName+">>";
    	appendString = String.format(appendString, selectedItemIds.length,p_positon);
        new CustomizedToast(getContext(), appendString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignores replies whose cookie is not the 7digital display name. Error codes that are not
     * numbers become 0. Progress is hidden after every 7digital reply, including message names
     * this dialog does not handle.
     */
    @Override
    public void onCpmResponse(CpmData data) {
        if (MusicService.SEVEN_DIGITAL.getDisplayName().equals(data.getCookie())) {
            if (MessageNames.matchesName(data, "UserPlaylists")) {
                if (RemoteProtocol.isOkResult(data)) {
                    onUserPlaylists(data);
                } else {
                    onUserPlaylistsFailed(CommonUtils.parseIntOrDefault(data.getErrorCode(), 0), data.getErrorMessage());
                }
            } else if (MessageNames.matchesName(data, "PlaylistAdded")) {
                if (RemoteProtocol.isOkResult(data)) {
                    onAddedToPlaylist();
                } else {
                    onAddToPlaylistFailed(CommonUtils.parseIntOrDefault(data.getErrorCode(), 0), data.getErrorMessage());
                }
            }
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * The platform runs onCreate before onStart, so progressView is already bound here. The
     * observer is registered before the request goes out so the reply cannot be missed.
     */
    @Override
    protected void onStart() {
        MultiRoomUtil.getRemoteController().addCpmObserver(this);

        this.sendCommand( "CPM?cmd=<name>GetMyPlaylists</name>\n" + 
                          "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                          "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 25);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes onStart and nulls the adapter and both listeners. After this, item clicks do nothing
     * because the click handler checks the adapter.
     */
    @Override
    protected void onStop() {
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        if (pullToRefreshList != null) {
            pullToRefreshList.setAdapter(null);
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        adapter = null;
        createListener = null;
        cancelListener = null;
        super.onStop();
    }

    /**
     * Re-enables cancelling, which the base onCreate turned off, and replaces the base button
     * handlers. Cancel calls onCancel on the action listener. Confirm, enabled here although the
     * base disables it, calls the create listener. Both buttons then dismiss the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    dismiss();
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (createListener != null) {
                        createListener.onConfirm();
                    }
                    dismiss();
                }
            });
        }
        FrameLayout v = (FrameLayout) findViewById(R.id.seven_digital_list_frame_layout);
        
        if(v != null){
            v.setVisibility(View.VISIBLE);
        }
        // Found through the inflated dialog view; the other views are found through the dialog
        // window after the base onCreate has set the content view.
        pullToRefreshList = (PullToRefreshListView) dialogView.findViewById(R.id.listView);
        ListView list = pullToRefreshList.getRefreshableView();
        
        emptyView = (TextView) findViewById(R.id.seven_digital_list_empty_view);

        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        if (list != null) {
            list.setCacheColorHint(0);
            list.setDrawingCacheEnabled(false);
            list.setScrollingCacheEnabled(false);
            list.setDivider(null);
            list.setDividerHeight(0);
        }
        adapter = new SevenDigitalListAdapter(getContext(), false);
        pullToRefreshList.setAdapter(adapter);
        pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
    		public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
            	// the pull-to-refresh list adds a header row before the items
            	int p = position - 1;
            	// Clamps a tap on the header row to the first item, so positions 0 and 1 both pick
            	// item 0.
            	if(p < 0){
            		p = 0;
            	}
            	 // Reads from the wrapped adapter, whose indexes match the shifted position p.
            	 MenuItem item = (MenuItem) ((WrapperListAdapter) parent.getAdapter())
                         .getWrappedAdapter().getItem( p );
                 // Only playlist and tag rows start an add; other row types are ignored.
                 if (item.getType() == MenuItem.MenuItemType.TAG || item.getType() == MenuItem.MenuItemType.PLAYLIST) {
                     if (adapter != null) {
                         pendingPlaylistName = item.getName();
                         addSelectionToPlaylist(item);
                         // The list stays hidden behind the progress view until the reply closes
                         // the dialog, which happens on both success and failure.
                         pullToRefreshList.setVisibility(View.GONE);
                         
                         progressView.setVisibility(View.VISIBLE);
                     }   
                 }
    		}
		});
        
        // Bound last, and onStart and onCpmResponse depend on it being set.
        progressView = findViewById(R.id.seven_digital_list_progress);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Sends the chosen playlist id and all selected ids, the ids as one dec_arr element built by
     * RemoteProtocol.toXmlItems.
     */
    protected void addSelectionToPlaylist(MenuItem item) {
        this.sendCommand( "CPM?cmd=<name>AddToPlaylist</name>\n" +
                          "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n" +
                          "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                          item.getId(), RemoteProtocol.toXmlItems(Arrays.asList(selectedItemIds)));
    }
    /**
     * Requests the next page of 25, starting at the list's row count minus the two rows it holds
     * beyond the items. With 25 playlists loaded the list has 27 rows, so the request starts at
     * 25. A negative result becomes 0.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ListView listView = refreshView.getRefreshableView();
        int index = listView.getCount() - 2;
        this.sendCommand("CPM?cmd=<name>GetMyPlaylists</name>\n" + 
                         "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                         "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", index < 0 ? 0 : index, 25);
    }

    /**
     * Called when the user presses the create-playlist button, just before the dialog closes.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * onCancel fires from the cancel button, and onAccept fires after a successful add, before the
     * toast.
     */
    public interface ActionListener {
        void onCancel();
        void onAccept();
    }

    public void setCreateListener(ConfirmListener listener) {
        createListener = listener;
    }

    public void setActionListener(AddToPlaylistDialog.ActionListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
