/*
 * Handles taps and long presses on a music ListView backed by a MusicListAdapter. A tap resolves
 * the row's TrackItem and only goes on for containers, audio rows, or adapters that hide row
 * actions. Containers are passed to a ContainerSelectListener. Playable rows either start DMS
 * playback from an index, send a folder playback command for USB browsing, or toggle a favorite
 * check. getPlayer picks the player view matching the adapter's browse mode, opening a new one
 * through MainActivity when the current player holds another source. selectedItem, clickPosition,
 * objectId and playerType are shared fields, set by selectItem and getPlayer and read by the later
 * steps.
 */
package com.samsung.roomspeaker.modes.list.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.media.PlaybackState;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.GlobalState;
import com.samsung.roomspeaker.modes.browser.list.MusicListAdapter;
import com.samsung.roomspeaker.modes.browser.list.SongListAdapter;
import com.samsung.roomspeaker.modes.list.type.SourceType;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 *         This class is responsible for Managing click events for media types
 */
public class MusicItemClickHandler implements SpeakerDataListener {

	/**
	 * Kept as a field because the DMS-ready callback reads it after playWithDms returns. An empty
	 * subtitle leaves the previous value in place.
	 */
	int startIndex = 0;

	private PlayerView currentPlayer;
	private Context context;
	private ListView listView;
	private TrackItem selectedItem;
	private MusicListAdapter adapter;
	private ContainerSelectListener listener;
	private PlayerChangeListener playerListener;
	private boolean playDirectly;
	private String objectId;
	private String playerType;
	private static String TAG = "MusicItemClickHandler";
	private int clickPosition;
	private int itemPosition;

	/**
	 * Message 0 unregisters this handler from SpeakerDataNotifier. onSpeakerDataChanged removes
	 * any pending message 0 when it unregisters itself first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SpeakerDataNotifier.getInstance().removeListener(
						MusicItemClickHandler.this);
				break;
			}
		}
	};

	/**
	 * Creates an instance of the handler to monitor the specified list view
	 * 
	 * @param listView
	 *            list of the items to be handled by this manager
	 * @param playerListener
	 *            listener for player changes
	 */
	public MusicItemClickHandler(Context context, ListView listView,
			PlayerChangeListener playerListener) {
		this.context = context;
		this.listView = listView;
		// The adapter is read from the list, so a MusicListAdapter must already be set on it, as
		// BaseListManager's constructor does. Any other adapter type makes this cast throw.
		this.adapter = (MusicListAdapter) this.listView.getAdapter();
		this.playerListener = playerListener;

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int clickPos, long id) {
				selectItem(clickPos);
			}
		});

		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int clickPos, long id) {

				// If the row has a menu button and row actions are shown, a click on it is
				// simulated and the event is consumed. Otherwise a SongListAdapter puts the player
				// into edit mode, checks the pressed row and redraws, and false reports the press
				// as unhandled.
				View button = view.findViewById(R.id.media_menu_btn);
				if (button != null && adapter != null && adapter.isHideRowActions() == false) {
					button.performClick();
				} else {
					if (adapter instanceof SongListAdapter) {
						// put sticker
						refreshPlayer();
						getItemAt(clickPos).setChecked(true);
						adapter.clearAndRefresh(false);
					}
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Rows that are neither containers nor audio get a "not supported" toast, unless the adapter
	 * hides row actions.
	 */
	public void selectItem(int clickPos) {
		this.clickPosition = clickPos;
		selectedItem = getItemAt(clickPosition);

		if (selectedItem != null) {
			if (isContainer(selectedItem) || isAudio(selectedItem) || adapter.isHideRowActions()) {
				// playDirectly is true for any non-container row. It decides below whether the
				// link or the provider name becomes the adapter's list type.
				playDirectly = !isContainer(adapter.getItemAt(clickPos));
				handleSelectedItem();
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.not_support),Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Any exception from the adapter, such as an out-of-range position, is logged and turned into
	 * null. itemPosition changes only when the lookup succeeds.
	 */
	private TrackItem getItemAt(int clickPos) {
		TrackItem item = null;
		try {
			item = adapter.getItemAt(clickPos);
			itemPosition = clickPos;
		} catch (Exception e) {
			Logger.error(this.getClass().getName(), e.toString());
		}

		return item;
	}

	public MusicItemClickHandler(Context context, ListView listView) {
		this(context, listView, null);
	}

	/**
	 * Assigns the given listener to receive notifications on click events
	 * 
	 * @param listener
	 *            listener to be notified on click events
	 */
	public void setListener(ContainerSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * The artist field carries a row-kind marker here: "CONTAINER" and "SUBMENU" both count as
	 * browsable.
	 */
	private boolean isContainer(TrackItem item) {
		return item.getArtist().equals("CONTAINER")
				|| item.getArtist().equals("SUBMENU");
	}

	private boolean isAudio(TrackItem item) {
		return item.getArtist().equals("AUDIO");
	}

	/**
	 * The same gate as in selectItem is checked again, so calls that skip selectItem are filtered
	 * too. selectedItem must be set, or this throws.
	 */
	protected void handleSelectedItem() {
		if (isContainer(selectedItem) || isAudio(selectedItem) || adapter.isHideRowActions()) {
			if (playDirectly == true) {
				objectId = selectedItem.getProviderName();

				// For a direct-play row, objectId takes the provider name. The list type becomes
				// the link paired with the image URL, or the link alone when there is no image. It
				// is left unchanged when the stored MAC address is "rspk" or the link is empty.
				if (!TextUtils.isEmpty(selectedItem.getImageUrl())) {
					adapter.setListType(selectedItem.getLink(),
							selectedItem.getImageUrl());
				} else {
					if (GlobalState.getMacAddress().equals("rspk")||TextUtils.isEmpty(selectedItem.getLink())) {
					} else {
						adapter.setListType(selectedItem.getLink(), null);
					}
				}
			} else {
				adapter.setListType(selectedItem.getProviderName(),
						selectedItem.getImageUrl());
			}

			// A container reports its key and provider name. With no listener set, the tap only
			// updates the list type.
			if (isContainer(selectedItem)) {
				if (listener != null) {
					listener.onContainerSelected(selectedItem.getKey(),
							selectedItem.getProviderName());
				}
			} else {
				if (adapter instanceof SongListAdapter) {
					playWithDms();
				} else {

					// For USB, the folder playback command fills its slots in order: device UDN,
					// player type "allshare", source "USB", the adapter's list type as parent id,
					// the click position as play index, play time 0, and objectId. For example, a
					// tap on row 3 sends playindex 3.
					if (adapter.getBrowseMode() == SourceType.USB) {
						String command = String
								.format("UIC?cmd=<pwron>on</pwron><name>SetFolderPlaybackControl</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
										+ "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
										+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
										+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
										getDeviceUdn(), "allshare", "USB",
										adapter.getListType(), String.valueOf(clickPosition),
										String.valueOf(0), objectId);

						currentPlayer = getPlayer();
						if (currentPlayer != null) currentPlayer.playCommand(command);
					} else {
						// In other modes, a checked row scans a copy of the adapter items for
						// unchecked, non-null rows with the same stream URL.
						if (selectedItem.isChecked()) {
							// collect the unchecked items with the same stream url
							List<TrackItem> items = new ArrayList<TrackItem>();
							items.clear();
							for (TrackItem item : adapter.getItemsCopy()) {
								if (item != null
										&& selectedItem != null
										&& !item.isChecked()
										&& item.getStreamUrl().equals(
												selectedItem.getStreamUrl())) {
									items.add(item);
								}
							}
		                } else {
		                    // An unchecked row flips its favorite flag and mirrors the new value
		                    // into the adapter's checked state before redrawing.
		                    selectedItem.setFavorite(!selectedItem.isFavorite());
		                    adapter.setItemChecked(selectedItem, selectedItem.isFavorite());
		                    adapter.clearAndRefresh(false);
		                }
					}

				}
			}
		}
	}

	/**
	 * The subtitle holds the start index. A non-numeric subtitle makes parseInt throw
	 * NumberFormatException.
	 */
	private void playWithDms() {
		String subTitle = "";
		if (selectedItem != null) {
			subTitle = selectedItem.getSubtitle();
		}
		if (!TextUtils.isEmpty(subTitle))
			startIndex = Integer.parseInt(subTitle);
		currentPlayer = getPlayer();
		if (currentPlayer != null) {
			// If DMS is already running, playback starts at once. Otherwise a ready callback is
			// registered before start(), and it reads currentPlayer and startIndex only when it
			// fires, so a later tap can change what it plays.
			if (MultiRoomUtil.getPlaybackState().isDmsStarted()) {
				Logger.debug("DMSTest", "DMS Already Start. run Scroll Play");
				((com.samsung.roomspeaker.player.view.PlayerView) currentPlayer)
						.playFromIndex(startIndex, getDeviceUdn());
			} else {
				Logger.debug("DMSTest", "DMS not yet Start.");
				MultiRoomUtil.getPlaybackState().setDmsReadyCallback(
						new PlaybackState.DmsReadyCallback() {
							@Override
							public void onDmsReady() {
								Logger.debug("DMSTest", "run Scroll Play.");
								((com.samsung.roomspeaker.player.view.PlayerView) currentPlayer)
										.playFromIndex(startIndex,
												getDeviceUdn());
							}
						});
				MultiRoomUtil.getPlaybackState().start();
			}
		}
	}

	/**
	 * Resolving the player can open a new one for the adapter's source before edit mode is
	 * toggled.
	 */
	private void refreshPlayer() {
		currentPlayer = getPlayer();
		((com.samsung.roomspeaker.player.view.PlayerView) currentPlayer)
				.toggleEditMode();
	}

	/**
	 * Retrieves the instance of the player view for a currently playing music
	 * item
	 * 
	 * @return player view for the currently playing music item
	 */
	public PlayerView getPlayer() {
		// For example, in PLAY_LIST mode a player whose current item is PLAY_LIST or PHONE is
		// reused, and playerType takes that item's code. A player on USB is replaced by a newly
		// opened PLAY_LIST player. A missing player, or one with no current item, is always
		// replaced. The context must be a MainActivity.
		PlayerView player = PlayerManager.getInstance().getPlayer();
		MusicSourceType type = toPlayerType(adapter);
		playerType = type.getCode();
		if (player != null) {
			MusicSourceType currentType = player.getCurrentItem();
			if (currentType != null && currentType != MusicSourceType.NULL) {
				if (currentType == type
						|| currentType == MusicSourceType.PHONE) {
					playerType = player.getCurrentItem().getCode();
				} else {
					player = ((MainActivity) context).getPlayerFragment().openPlayer(
							type);
				}
			} else {
				player = ((MainActivity) context).getPlayerFragment().openPlayer(type);
			}
		} else {
			player = ((MainActivity) context).getPlayerFragment().openPlayer(type);
		}
		return player;
	}

	/**
	 * Returns the corresponding player type for a given listview
	 * @param adapter
	 */
	private MusicSourceType toPlayerType(MusicListAdapter adapter) {
		// MY_PHONE maps to PHONE, ALL_SHARE to ALL_SHARE, PLAY_LIST and FAVORITE to PLAY_LIST, and
		// USB to USB. UNDEFINED or a null adapter gives NULL. getPlayer overwrites the playerType
		// strings set here with the type's code.
		MusicSourceType type = MusicSourceType.NULL;

		playerType = "unknown";
		if (adapter != null) {
			if (adapter.getBrowseMode() == SourceType.MY_PHONE) {
				type = MusicSourceType.PHONE;
				playerType = "myphone";
			} else if (adapter.getBrowseMode() == SourceType.ALL_SHARE) {
				type = MusicSourceType.ALL_SHARE;
				playerType = "allshare";
			} else if (adapter.getBrowseMode() == SourceType.PLAY_LIST
					|| adapter.getBrowseMode() == SourceType.FAVORITE) {
				type = MusicSourceType.PLAY_LIST;
				playerType = "library";
			} else if (adapter.getBrowseMode() == SourceType.USB) {
				type = MusicSourceType.USB;
				playerType = "allshare";
			}
		}
		return type;
	}

	/**
	 * Sets the current adapter for this handler
	 * 
	 * @param adapter
	 *            music list adapter
	 */
	public void setAdapter(MusicListAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * The selected item's genre is used as the device UDN when it is non-empty. Otherwise
	 * ALL_SHARE browsing uses the speaker IP and other modes use the DMS uuid from the playback
	 * state. selectedItem must not be null.
	 */
	private String getDeviceUdn() {
	    String fromTitle = selectedItem.getGenre();
	    if (fromTitle == null || fromTitle.equalsIgnoreCase("")) {
	        if (adapter.getBrowseMode() == SourceType.ALL_SHARE) {
	            fromTitle = GlobalState.getSpeakerIp();
	        } else {
	            fromTitle = MultiRoomUtil.getPlaybackState().getDmsUuid();
	        }
	    }
	    return fromTitle;
	}

	/**
	 * Release the resources acquired by this class
	 */
	public void release() {
		// After this, anything that touches adapter, context or listView throws, so the handler
		// must not be used again.
		listener = null;
		playerListener = null;
		currentPlayer = null;
		adapter = null;

		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView = null;
		}

		context = null;
	}

    /**
     * When a new DMS list arrives and the connected speaker reports the current UDN as available,
     * the pending message 0 is cancelled and this handler unregisters. Otherwise it keeps
     * listening for the next list. Like getDeviceUdn, this needs a selected item.
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType messageType) {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        switch (messageType) {
           case CHANGE_AVAILABLE_DMSLIST:
                if(connectedSpeaker != null && connectedSpeaker.checkAvailable(context, getDeviceUdn())){
                    Logger.debug("DMSTest", "udn ready and start song");
                    handler.removeMessages(0);
                    SpeakerDataNotifier.getInstance().removeListener(MusicItemClickHandler.this);
                }else{
                    Logger.debug("DMSTest", "Get new dms list but not in dms list");
                }
                break;
            default:
                break;
        }
    }
}
