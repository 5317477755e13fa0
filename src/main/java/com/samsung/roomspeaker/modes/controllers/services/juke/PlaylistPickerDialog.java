/*
 * Shows a dialog that lists the user's Juke playlists and adds either the chosen items or the
 * currently playing track to the selected playlist. onStart registers the dialog as a CPM observer
 * and requests the playlists, and onStop unregisters it. Responses come back through
 * onCpmResponse, which keeps only those whose cookie equals the Juke display name. It dispatches
 * UserPlaylists and PlaylistAdded results to the matching success or failure methods. A tap on a
 * playlist row sends the add command and shows the progress view. The add result then shows a
 * toast and dismisses the dialog.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RadioListener;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

public class PlaylistPickerDialog extends SettingsAwareDialog implements PullToRefreshBase.OnRefreshListener<ListView>, PageListener,
        RadioListener, CpmResponseObserver {

    /**
     * Holds a private copy of the positions passed in, so later changes to the caller's array do
     * not change the ids sent with AddToPlaylist.
     */
    private final Integer[] itemIds;

    private MenuAdapter adapter;

    private View cancelButton;

    private View progressView;

    private PullToRefreshListView playlistView;

    private String selectedName;

    /**
     * When true, a tap adds whatever is playing now and ignores itemIds.
     */
    private boolean currentPlaying;

    private TextView emptyText;

    private ViewGroup rootLayout;

    private FrameLayout listFrame;

    public PlaylistPickerDialog(Context context, Integer[] positions, boolean currentPlaying) {
        super(context);
        // A null positions array throws here, because its length is read before anything else
        // happens.
        this.itemIds = new Integer[positions.length];
        this.currentPlaying = currentPlaying;
        System.arraycopy(positions, 0, itemIds, 0, positions.length);
    }

    @Override
    public void dismiss() {
        // With the adapter nulled, onCpmResponse no longer sends responses to the success
        // handlers.
        if (adapter != null) adapter.clearSelection();
        adapter = null;
        super.dismiss();
    }

    @Override
    public void onUserPlaylistsFailed(int code, String message) {
        emptyText.setText(R.string.no_result);
        emptyText.setVisibility(View.VISIBLE);
        listFrame.setVisibility(View.GONE);
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserPlaylists(CpmData data) {
        List<MenuItem> menuItems = data.getMenuItems();
        // The "no result" text is shown only when the response is empty and the adapter already
        // holds nothing. If the response is empty but earlier rows exist, setItems is still called
        // with the empty list.
        if (menuItems.isEmpty() && adapter.isEmpty()) {
            emptyText.setText(R.string.no_result);
            emptyText.setVisibility(View.VISIBLE);
            listFrame.setVisibility(View.GONE);
        } else {
            this.adapter.clearSelection();
            this.adapter.setItems(menuItems);
            listFrame.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddToPlaylistFailed(int code, String message) {
        new CustomizedToast(getContext(), message, Toast.LENGTH_LONG).show();
        dismiss();
    }

    @Override
    public void onAddedToPlaylist() {
        if (itemIds == null) return;
        final int countOfSongs = itemIds.length;
        final String msg;
        // The count is formatted into the message only when there is more than one item. For
        // example, three ids give 3 and "<<Name>>", while a single id puts an empty string where
        // the count would go.
        if (countOfSongs > 1) {
            msg = String.format(getContext().getString(R.string.items_added_to),
                    countOfSongs, "<<" + selectedName + ">>");
        } else {
            msg = String.format(getContext().getString(R.string.items_added_to),
                    "", "<<" + selectedName + ">>");
        }
        new CustomizedToast(getContext(), msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onCpmResponse(CpmData data) {
        // The cookie check drops responses meant for other services. Any Juke response, even one
        // with an unmatched name, still hides the progress view below.
        if (MusicService.JUKE.getDisplayName().equals(data.getCookie())) {
            if (MessageNames.matchesName(data, "UserPlaylists")) {
                // A successful response that arrives after dismiss has nulled the adapter falls
                // into the failure branch. A missing or unparsable error code becomes 0.
                if (RemoteProtocol.isOkResult(data) && adapter != null) {
                    onUserPlaylists(data);
                } else {
                    onUserPlaylistsFailed(CommonUtils.parseIntOrDefault(data.getErrorCode(),0),data.getErrorMessage());
                }
            } else if (MessageNames.matchesName(data, "PlaylistAdded")) {
                if (RemoteProtocol.isOkResult(data) && adapter != null) {
                    onAddedToPlaylist();
                } else {
                    onAddToPlaylistFailed(CommonUtils.parseIntOrDefault(data.getErrorCode(),0),data.getErrorMessage());
                }
            }
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshListView) {
        // The request starts two rows before the current row count and is clamped at zero. For
        // example, 27 rows give a start index of 25, and 1 row gives -1, which becomes 0. Each
        // request asks for 25 entries.
        int startAt = ((AbsListView) pullToRefreshListView.getRefreshableView()).getCount() - 2;
        sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                (startAt < 0 ? 0 : startAt), 25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.juke_dialog);
        playlistView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView actualListView = playlistView.getRefreshableView();
        emptyText = (TextView) findViewById(R.id.empty);
        listFrame = (FrameLayout) findViewById(R.id.play_list_frame_layout);
        // Pull-to-refresh is turned off, so the list is not refreshed by a pull gesture.
        playlistView.setMode(PullToRefreshBase.Mode.DISABLED);

        if (actualListView != null) {
            actualListView.setCacheColorHint(0);
            actualListView.setDrawingCacheEnabled(false);
            actualListView.setScrollingCacheEnabled(false);
            actualListView.setDivider(null);
            actualListView.setDividerHeight(0);
        }
        // The adapter exists only between onCreate and dismiss. Both the success handlers and the
        // dismiss logic test it for null.
        adapter = new JukeListAdapter(getContext(), false);
        playlistView.setAdapter(adapter);
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the wrapping list puts a header at position 0
                int wrappedPosition = position - 1 < 0 ? 0 : position - 1;
                MenuItem item = (MenuItem) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter().getItem(wrappedPosition);
                // Only playlist rows react to a tap. Taps on rows of other types are ignored.
                if (item.getType() == MenuItem.MenuItemType.PLAYLIST) {
                    selectedName = item.getName();
                    // Both commands carry the playlist id. AddToPlaylist also carries the selected
                    // item ids as an XML array built by RemoteProtocol.toXmlItems.
                    if (currentPlaying) {
                        sendCommand("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",
                                item.getId());
                    } else {
                        sendCommand("CPM?cmd=<name>AddToPlaylist</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                item.getId(), RemoteProtocol.toXmlItems(Arrays.asList(itemIds)));
                    }
                    // The list is hidden and the progress view shown until the PlaylistAdded
                    // response arrives, which either closes the dialog or reports the failure.
                    playlistView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
        progressView = findViewById(R.id.list_progress);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        // The observer is registered before the request is sent, so the response to that request
        // can be received.
        MultiRoomUtil.getRemoteController().addCpmObserver(this);
        // One request fetches up to 200 playlists, starting at index 0.
        sendCommand("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 200);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Removing the observer stops responses from reaching a stopped dialog, whose views and
        // adapter may be gone.
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        super.onStop();
    }

    private void sendCommand(String command, Object... args) {
        // The template is formatted only when arguments are given. Without arguments it is sent
        // unchanged, so any placeholders stay literal.
        if(args!=null && args.length>0){
            command = String.format(command, args);
        }
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(command);
    }

}
