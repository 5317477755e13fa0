/*
 * Renders one speaker group as a list cell: the master speaker's name and device icon, what it is
 * playing or which input it is on, rows for the other members, and a "configuring" overlay while
 * the group is not yet complete. The constructor inflates the layout, picks an icon from the
 * master's type and calls refresh. Refresh rebuilds the member rows and the group-mode badge.
 * Later changes arrive through onSpeakerDataChanged, which goes through setMasterSpeakerInfo,
 * showMode and setSubSpeakerName. showGroupingView starts a 60-second timer on the shared handler.
 * If hideGroupingView does not clear that timer first, the cell switches to the failed-group view.
 * Tapping the cell makes the master the connected speaker in SpeakerList and then backs out of the
 * activity.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SelectableRelativeLayout;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.region.LocationHelper;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.fragment.SpeakerViewFragment;
import com.samsung.roomspeaker.modes.dialogs.NetworkSignalWeakDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.SpeakerOptionDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.SpeakerRenameDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell for one SpeakerGroup. Its selected state tracks whether that group's master is the
 * connected speaker. Every method reads speakerUnit, so the group passed in must be non-null.
 */
public class SpeakerCellView extends SelectableRelativeLayout {

    private static final String LOG_TAG = "SpeakerCell";
    private static final boolean DEBUG = false;
    /**
     * Normal cell content, which carries the click and long-click listeners. showGroupFailed hides
     * it and hideGroupingView makes it visible again.
     */
    private RelativeLayout cellLayout;
    /**
     * Overlay shown while the group is still being configured. It is sized to cover the cell and
     * swallows clicks.
     */
    private LinearLayout groupingLayout;
    /**
     * Overlay shown when the grouping timer expires. Its button ungroups every member.
     */
    private LinearLayout groupFailedLayout;

    private View speakerImage;
    private TextView speakerName;
    private LinearLayout songInfoLayout;
    private ImageView playStatusIcon;
    private TextView songInfoText;
    /**
     * Holds one row per member, tagged with that member's SpeakerInfo, so setSubSpeakerName can
     * find a row with findViewWithTag.
     */
    private LinearLayout subSpeakersList;

    /**
     * One animation instance, loaded once in the constructor. It is started for PLAY and RESUME
     * and stopped for STOP, PAUSE, OFF and NULL, so each status change reuses the same drawable.
     */
    private AnimationDrawable playIndicator;
    private ImageView groupModeImage;
    private View optionButton;
    /**
     * Set while the grouping overlay is up. It keeps repeated showGroupingView calls from posting
     * a second timer. hideGroupingView and the ungroup button clear it.
     */
    boolean groupingActive = false;

    private SpeakerViewFragment callback;

    /**
     * Created in the constructor on the thread that builds the view. It holds the grouping timer,
     * and hideGroupingView drops every pending post on it.
     */
    private Handler handler;

    private LayoutInflater inflater;
    public SpeakerGroup speakerUnit;
    private Context context;

    /**
     * Finds a master for the initial name and icon: the group's master, or else its first speaker.
     * For example, a group with no master whose first speaker is an M5 gets the M7 icon. Speaker
     * types not listed here keep the layout's default image. refresh then fills in the rest.
     */
    @SuppressLint("NewApi")
    public SpeakerCellView(Context context, SpeakerGroup speakerUnit, SpeakerViewFragment callback) {
        super(context);
        Logger.debug("SpeakerCell", "make new cell");
        this.context = context;
        this.speakerUnit = speakerUnit;
        this.callback = callback;

        handler = new Handler();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.speaker_cell_base, this);

        cellLayout = (RelativeLayout) findViewById(R.id.speaker_cell);
        groupingLayout = (LinearLayout) findViewById(R.id.grouping_layout);
        groupFailedLayout = (LinearLayout) findViewById(R.id.group_failed_layout);

        speakerImage = findViewById(R.id.speaker_img);
        speakerName = (TextView) findViewById(R.id.speaker_name);

        songInfoLayout = (LinearLayout) findViewById(R.id.layout_song_info);
        playStatusIcon = (ImageView) findViewById(R.id.play_status);
        songInfoText = (TextView) findViewById(R.id.text_song_info);
        // A TextView must stay selected for a marquee ellipsis to scroll. Each later text change
        // re-selects it for the same reason.
        songInfoText.setSelected(true);

        subSpeakersList = (LinearLayout) findViewById(R.id.sub_speakers_list);

        playIndicator = (AnimationDrawable) context.getResources().getDrawable(R.drawable.speakerlist_play_indicator_on);

        SpeakerInfo masterSpeaker = null;
        if (speakerUnit.getMaster() != null) {
            Logger.debug("SpeakerCell", "master speaker ip = " + speakerUnit.getMaster().getIpAddress());
            masterSpeaker = speakerUnit.getMaster();
        } else if (speakerUnit.getSpeakers().size() != 0 && speakerUnit.getSpeakers().get(0) != null) {
            masterSpeaker = speakerUnit.getSpeakers().get(0);
            Logger.debug("SpeakerCell",
                    "unit.getSpeakerList().get(0) ip = " + speakerUnit.getSpeakers().get(0).getIpAddress());
        } else {
            Logger.debug("SpeakerCell", "unit.getSpeakerList().get(0) is null");
        }

        if (masterSpeaker != null) {
            setMasterSpeakerName(masterSpeaker.getDisplayName());

            if (SpeakerType.R1.equals(masterSpeaker.getSpeakerType())
                    || SpeakerType.R3.equals(masterSpeaker.getSpeakerType())
                    || SpeakerType.R5.equals(masterSpeaker.getSpeakerType())) {
                speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_r3);
            } else if (SpeakerType.AMB_MOVABLE.equals(masterSpeaker.getSpeakerType()) || SpeakerType.AMB_SOLO.equals(masterSpeaker
                                                                                                                 .getSpeakerType())) {
                speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_r7);
            } else if (SpeakerType.M3.equals(masterSpeaker.getSpeakerType())
                    || SpeakerType.M5.equals(masterSpeaker.getSpeakerType())
                    || SpeakerType.M7.equals(masterSpeaker.getSpeakerType())) {
                speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_m7);
            } else if (SpeakerType.SOUND_BAR.equals(masterSpeaker.getSpeakerType())) {
                speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_soundbar);
            } else if (SpeakerType.LINK_MATE.equals(masterSpeaker.getSpeakerType())) {
                speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_linkmate);
            }
        }
        // Must run after every view lookup above, because refresh and the methods it calls use all
        // of these fields.
        refresh();

        // Logs the milliseconds elapsed since MultiRoomUtil.lastRefreshTime, so draw time is
        // measured from the last list refresh.
        Logger.debug("TiggerPerformanceTest", "Draw Speaker" + " : Start time + "
                + Long.toString((System.currentTimeMillis() - MultiRoomUtil.lastRefreshTime)) + " ms");

    }

    /**
     * Slot values returned by speakerChannelSlot. A channel role that is neither front nor rear
     * gives -1 instead.
     */
    private interface CellSide {
        public static final int FRONT = 0;
        public static final int SURROUND = 1;
    }

    /**
     * Returns immediately if the overlay is already active, so the 60-second timer is posted at
     * most once per activation.
     */
    public void showGroupingView() {
        if (groupingActive == false) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            groupingActive = true;
            // If hideGroupingView has not cleared this timer within 60000 ms,
            // masterMissingRunnable switches the cell to the failed-group view.
            handler.postDelayed(masterMissingRunnable, 60000);
            cellLayout.setEnabled(true);
            // The overlay height is the larger of the current height and dimen_149dp. Before the
            // first layout getHeight() is 0, so the overlay falls back to the dimension and never
            // collapses to nothing.
            groupingLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, getHeight() > getResources().getDimension(
                    R.dimen.dimen_149dp) ? getHeight() : (int) getResources().getDimension(
                    R.dimen.dimen_149dp)));
            groupingLayout.setVisibility(View.VISIBLE);
            // swallow clicks while the grouping overlay is shown
            groupingLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {}
            });
            // Hides any earlier failure view so the two overlays are never shown together.
            groupFailedLayout.setVisibility(View.GONE);

            TextView groupingMsg = (TextView) groupingLayout.findViewById(R.id.grouping_msg);
            groupingMsg.setText(context.getString(R.string.configuring) + "\n"
                    + context.getString(R.string.music_services_loading_2));
        }
    }

    /**
     * Can be called while the overlay is hidden. removeCallbacksAndMessages(null) cancels the
     * pending timer along with any other post on this handler.
     */
    public void hideGroupingView() {
        groupingActive = false;
        handler.removeCallbacksAndMessages(null);
        // Restores the content that showGroupFailed sets to GONE.
        cellLayout.setVisibility(View.VISIBLE);
        cellLayout.setEnabled(true);
        groupingLayout.setVisibility(View.GONE);
        groupFailedLayout.setVisibility(View.GONE);

    }

    /**
     * Fired by the grouping timeout. It replaces the configuring overlay with the failed view.
     */
    private Runnable masterMissingRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("SurroundTest", "masterMissingRunnable is called, call showUngroup()");
            showGroupFailed();
        }
    };

    /**
     * Hides both the content and the configuring overlay. The failure view takes the cell's
     * current height, which is 0 if the cell has not been laid out yet.
     */
    public void showGroupFailed() {
        cellLayout.setVisibility(View.GONE);
        groupingLayout.setVisibility(View.GONE);
        groupFailedLayout.setVisibility(View.VISIBLE);
        groupFailedLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getHeight()));
        Button ungroup = (Button) groupFailedLayout.findViewById(R.id.group_failed_button);
        // The button collects every member's MAC address and has the fragment wait on those
        // addresses before the ungroup request goes out. It then clears groupingActive so the
        // overlay can be armed again later.
        ungroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.debug("SpeakerCell", "ungroup button is clicked");
                List<String> updatingMacList = new ArrayList<String>();
                for (SpeakerInfo spk : speakerUnit) {
                    updatingMacList.add(spk.getMacAddress());
                }
                callback.startGroupingWait(context.getString(R.string.speaker_list_ungrouping_message)
                        + "\n" + context.getString(R.string.music_services_loading_2),
                        updatingMacList);
                SpeakerGroupManager.ungroupAll(speakerUnit);
                groupingActive = false;
            }
        });
    }

    /**
     * Rebuilds member rows, the name, the icon, the mode text and the badge from the current group
     * state. It is safe to call repeatedly because the rows are cleared first.
     */
    @SuppressLint("InflateParams")
    public void refresh() {
        // An empty group hides the cell, but the rest of the method still runs and resolves its
        // master as usual.
        if (speakerUnit.getSpeakerCount() == 0) {
            setVisibility(View.GONE);
        }

        subSpeakersList.removeAllViews();
        SpeakerInfo master = speakerUnit.getMaster();

        // A group without a master clears the song line and shows the configuring overlay. No rows
        // are added.
        if (master == null) {
            showNoMusic();
            showGroupingView();
         } else if("aasync".equals(master.getAsyncTag()) || speakerUnit.isSingleUnit()){
            for (SpeakerInfo spk : speakerUnit) {
                // Searches the whole cell for a view tagged with this member. A new row is
                // inflated only when none is found.
                if (findViewWithTag(spk) == null) {
                    View subSpeakerView = inflater.inflate(R.layout.speaker_list_group_item_layout, null);
                    subSpeakerView.setTag(spk);

                    TextView subSpeakerName = (TextView) subSpeakerView.findViewById(R.id.sub_spk_name);
                    subSpeakerName.setText(spk.getDisplayName());

                    if (spk.isSameDevice(master)) {
                        subSpeakersList.addView(subSpeakerView, 0);
                        setMasterSpeakerInfo(master);
                        setButtonListener(spk);
                        ModeType mode = spk.getModeType();
                        showMode(mode);
                        if (mode != ModeType.SUBDEVICE) {
                            hideGroupingView();
                        }
                    } else {
                        subSpeakersList.addView(subSpeakerView);
                    }
                } else {
                    setMasterSpeakerInfo(master);
                    setButtonListener(master);
                    if (spk.getModeType() != ModeType.SUBDEVICE) {
                        hideGroupingView();
                    }
                }
            }
        }
          else {
            // isUnitCollapsed returns false for every group, so refresh continues to the loop
            // below.
            if (isUnitCollapsed(speakerUnit)) {
                setFourChannelNames(master);
                return;
            }
            // For other groups, such as "avsync", the master has no row and its data drives the
            // cell header. Every other member gets a sub-item row.
            for (SpeakerInfo spk : speakerUnit) {
                if (spk.isSameDevice(master)) {
                    setButtonListener(master);
                    setMasterSpeakerInfo(master);
                    showMode(spk.getModeType());
                    // The overlay is hidden once getVolume equals the member count. For example,
                    // with 3 members and getVolume 2 the overlay stays.
                    if (speakerUnit.getVolume() == speakerUnit.getSpeakerCount()) {
                        hideGroupingView();
                    } else {
                        showGroupingView();
                    }
                } else {
                    if (findViewWithTag(spk) == null) {
                        View subSpeakerView = inflater.inflate(R.layout.speaker_list_sub_item_layout, null);
                        subSpeakerView.setTag(spk);

                        TextView subSpeakerName = (TextView) subSpeakerView.findViewById(R.id.sub_spk_name);
                        subSpeakerName.setText(spk.getDisplayName());

                        subSpeakersList.addView(subSpeakerView);
                    }
                }
            }

        }

        // set group mode image
        groupModeImage = (ImageView) findViewById(R.id.group_mode_image);
        // The badge appears only for a multi-speaker, non-single group with a master. This check
        // needs getAsyncTag to be non-null.
        if (master != null && !speakerUnit.isSingleUnit() && speakerUnit.getSpeakerCount() > 1) {
            groupModeImage.setVisibility(View.VISIBLE);
            if (master.getAsyncTag().equals("avsync")) {
                // For "avsync", a soundbar master or a master in an AV source mode shows the
                // surround badge. Any other master shows the stereo badge.
                subSpeakersList.setVisibility(View.VISIBLE);
                if (SpeakerType.SOUND_BAR.equals(master.getSpeakerType())) {
                    groupModeImage.setImageResource(R.drawable.speaker_list_ic_surround);
                } else if (master.getModeType().isAvSourceMode()) {
                    groupModeImage.setImageResource(R.drawable.speaker_list_ic_surround);
                } else {
                    groupModeImage.setImageResource(R.drawable.speaker_list_ic_stereo);
                }
            } else {
                subSpeakersList.setVisibility(View.VISIBLE);
                groupModeImage.setImageResource(R.drawable.speaker_list_ic_group);
            }
        }
        else {
            // Single units and groups with no master drop their rows here and hide the list,
            // including any rows added above.
            subSpeakersList.removeAllViews();
            groupModeImage.setVisibility(View.GONE);
            subSpeakersList.setVisibility(View.GONE);
        }

        updateSelected();

        // removing sound bar entries from source speaker list
        removeSoundBars();

    }

    /**
     * Returns false for any group. Every caller here therefore takes its non-collapsed path, and
     * the front/surround naming helpers are not reached through it.
     */
    public static boolean isUnitCollapsed(SpeakerGroup speakerGroup) {
           return false;
       }

    /**
     * Stopping only halts the animation. Hiding or replacing the icon is left to the caller.
     * Status values not listed change nothing.
     */
    private void setPlayStatusIcon(PlayStatus status) {
        switch (status) {
        case PLAY:
        case RESUME:
            playStatusIcon.setVisibility(View.VISIBLE);
            playStatusIcon.setImageDrawable(playIndicator);
            playIndicator.start();
            break;
        case STOP:
        case PAUSE:
        case OFF:
        case NULL:
            playIndicator.stop();
            break;
        default:
            break;
        }
    }

    /**
     * A null now-playing stops the animation and hides the song line.
     */
    private void showNowPlaying(NowPlaying nowPlaying) {
        if (nowPlaying == null) {
            Logger.debug("SpeakerCell", "nowPlaying is null, set no music", new Throwable());
            setPlayStatusIcon(PlayStatus.OFF);
            songInfoLayout.setVisibility(View.GONE);
            return;
        }
        // getMaster() is dereferenced for logging, so this method relies on the group having a
        // master.
        if (speakerUnit.getMaster().getIpAddress() != null) {
            Logger.debug("SpeakerCell", "ip = " + speakerUnit.getMaster().getIpAddress() + ", sone name = " + nowPlaying.getSongName()
                    + ", artist = " + nowPlaying.getArtistName());

        } else {
            Logger.debug("SpeakerCell", "unit.getMasterSpeaker() is null " + ", sone name = " + nowPlaying.getSongName()
                    + ", artist = " + nowPlaying.getArtistName());
        }

        PlayStatus status = nowPlaying.getPlayStatus();
        songInfoLayout.setVisibility(View.VISIBLE);
        playStatusIcon.setVisibility(View.VISIBLE);
        setPlayStatusIcon(status);
        // The text becomes "song - artist" when an artist is present. For example, song "A" and
        // artist "B" give "A - B". With no artist, only the song name is shown.
        if (nowPlaying.getArtistName() != null && !nowPlaying.getArtistName().isEmpty())
        {
            // The text is replaced only when it differs, so a running marquee does not restart on
            // every update with the same track.
            if (!songInfoText.getText().toString().equals(nowPlaying.getSongName() + " - " + nowPlaying.getArtistName())) {
                songInfoText.setText(nowPlaying.getSongName() + " - " + nowPlaying.getArtistName());
                songInfoText.setSelected(true);
            }
        }
            // When Artist names are empty
        else {
            if (!songInfoText.getText().toString().equals(nowPlaying.getSongName())) {
                songInfoText.setText(nowPlaying.getSongName());
                songInfoText.setSelected(true);
            }
        }
    }

    /**
     * Hides the play icon and fills the playing_from format string with str. The text is set only
     * when it changed.
     */
    private void showPlayingFrom(String str) {
        songInfoLayout.setVisibility(View.VISIBLE);
        playStatusIcon.setVisibility(View.GONE);
        if (!songInfoText.getText().toString().equals(String.format(getResources().getString(R.string.playing_from), str))) {
            songInfoText.setText(String.format(getResources().getString(R.string.playing_from), str));
            songInfoText.setSelected(true);
        }
    }

    /**
     * Unlike the other setters, this sets the text without comparing it first. Sound share is
     * labelled with Bluetooth in parentheses after its own name.
     */
    private void showModeLabel(int strModeId) {
        songInfoLayout.setVisibility(View.VISIBLE);
        playStatusIcon.setVisibility(View.GONE);
        if (strModeId == R.string.soundshare) {
            songInfoText.setText(getResources().getString(strModeId) + " (" + getResources().getString(R.string.bluetooth) + ")");
        }
        else {
            songInfoText.setText(getResources().getString(strModeId));
        }
        songInfoText.setSelected(true);
    }

    private void showNoMusic() {
        Logger.debug(LOG_TAG, "setNoMusic()", new Throwable());
        songInfoLayout.setVisibility(View.GONE);
    }


    /**
     * The option button is looked up again on each call and always gets a listener, even when
     * speakerInfo is null. Click and long-click are attached to the cell only when speakerInfo is
     * non-null and its connection type is not 'S'. Otherwise any listeners attached earlier stay
     * in place.
     */
    private void setButtonListener(final SpeakerInfo speakerInfo) {

        optionButton = findViewById(R.id.option_button);

        if (speakerInfo != null && speakerInfo.getConnectionType() != 'S') {
            cellLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    // Selection is handled before the weak-signal check, so the dialog appears on
                    // top of the switch rather than blocking it.
                    handleCellClick();
                    // a signal level of 0 or 1 counts as weak
                    if (speakerInfo.getMaxRetries() <= 1 && speakerInfo.getMaxRetries() >= 0) {
                        // A stored true for signal_weak_dialog_pref suppresses the dialog. When
                        // the key is missing it reads as false, so the dialog is shown.
                        boolean show = MultiRoomUtil.getPreferenceStore().getBoolean(
                                "signal_weak_dialog_pref", false);
                        if (!show) {
                            getContext().startActivity(
                                    new Intent(getContext(), NetworkSignalWeakDialog.class));
                        }
                       }
                }
            });

            cellLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press opens the rename dialog for this speaker and consumes the event,
                    // so it is not also treated as a click.
                    new SpeakerRenameDialog(context, speakerInfo,false).show();
                    return true;
                }
            });

        }

        optionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                new SpeakerOptionDialog(context, speakerUnit,speakerInfo).show();
            }
        });
    }

     /**
      * Copies the country-code toggle into LocationHelper (true when unset) and then looks up
      * location for the connected speaker. SpeakerList must therefore have a connected speaker
      * when this runs.
      */
     void refreshSpeakerState()
     {
         LocationHelper.setPendingSave( MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true));
         new LocationHelper().findLocationForBuyer(SpeakerList.getInstance().getConnectedSpeaker(), SpeakerList.getInstance().getConnectedSpeaker().getServiceName());
    }

    /**
     * Tells the fragment which master was chosen, then posts the rest with a 0 ms delay so it runs
     * after the current click is handled.
     */
    private void handleCellClick() {
        if (callback != null) {
            final SpeakerInfo masterSpeaker = speakerUnit.getMaster();
            if (masterSpeaker != null) {
                callback.selectSpeakerView(masterSpeaker);

                final Handler mainHandler = new Handler();
                Handler handler = new Handler();
                // Changes the connected speaker only if it is a different device, then refreshes
                // location state. Fifty milliseconds later it calls onBackPressed. The cast
                // requires this cell's context to be a MainActivity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        SpeakerInfo connectedspeaker = SpeakerList.getInstance().getConnectedSpeaker();

                        if (!masterSpeaker.isSameDevice(connectedspeaker)) {
                           SpeakerList.getInstance().setConnectedSpeaker(masterSpeaker);
                         }
                        refreshSpeakerState();
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).onBackPressed();
                            }
                        }, 50);
                    }
                }, 0);
            }
        }


    }

    /**
     * Selection follows whether this group's master is the connected speaker. The song text is
     * re-selected because changing the cell's selected state can also change its children's, which
     * would stop the marquee.
     */
    public void updateSelected() {
        if (speakerUnit != null) {
            setSelected(isMasterCurrent());
        }
        songInfoText.setSelected(true);
    }

    /**
     * Updates the header from the master first, or shows the overlay when there is none. The
     * change type then decides whether to refresh the mode text, hide the overlay, or rename
     * member rows.
     */
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        final SpeakerInfo masterSpeaker = speakerUnit.getMaster();
        if (masterSpeaker != null) {
            setMasterSpeakerInfo(masterSpeaker);
        } else {
            if (speaker != null) {
                Logger.debug("SpeakerCell", "speaker ip = " + speaker.getIpAddress() + ", master speaker is null");
            } else {
                Logger.debug("SpeakerCell", "speaker is null, master speaker is null");
            }
            showGroupingView();
        }


        if (speaker != null && speaker.isSameDevice(masterSpeaker)) {

            // Music and play-status changes only redraw the mode and now-playing text.
            if (type == SpeakerDataType.CHANGE_MUSIC_STATUS ||
                    type == SpeakerDataType.CHANGE_PLAY_STATUS ||
                    type == SpeakerDataType.CHANGE_PLAY_STATUS) {
                Logger.debug("SpeakerCell", "speaker ip = " + speaker.getIpAddress() + ", mode = " + speaker.getModeType());
                showMode(speaker.getModeType());
            } else if (type == SpeakerDataType.CHANGE_MODE || type == SpeakerDataType.CHANGE_CONNECTION_STATUS) {
                Logger.debug("SpeakerCell", "speaker ip = " + speaker.getIpAddress() + ", mode = " + speaker.getModeType());
                showMode(speaker.getModeType());
                if (speaker.getModeType() != ModeType.SUBDEVICE) {
                    hideGroupingView();
                }
                setSubSpeakerName(speaker);
            } else if (type == SpeakerDataType.CHANGE_AV_SOURCE) {
                Logger.debug("SpeakerCell", "speaker ip = " + speaker.getIpAddress() + ", mode = " + speaker.getModeType());
                showMode(speaker.getModeType());
            }

            // Spotify-state and kill-player events redraw the mode text again. All other types,
            // including the ones above, rename every member's row.
            if (type == SpeakerDataType.CAHNGE_SPOTIFY_STATE || type == SpeakerDataType.KILL_PLAYER) {
                Logger.debug("SpeakerCell", "speaker ip = " + speaker.getIpAddress() + ", mode = " + speaker.getModeType());
                showMode(speaker.getModeType());
            } else {
                for (SpeakerInfo spk : speakerUnit) {
                    setSubSpeakerName(spk);
                }
            }

        } else {
            // Changes from non-master speakers only refresh row names. The mode text always
            // follows the master.
            for (SpeakerInfo spk : speakerUnit) {
                setSubSpeakerName(spk);
            }
        }
        // Re-evaluated after every change, because the connected speaker may have switched.
        updateSelected();
    }

    /**
     * The name depends on the group. A single unit or a group of at most one speaker shows the
     * master's display name. A complete "avsync" group (member count equal to getVolume) shows
     * SpeakerList.getDisplayName(master), and an incomplete one shows the group name. An "aasync"
     * group shows the group name. Any other tag leaves the name unchanged.
     */
    public void setMasterSpeakerInfo(SpeakerInfo master) {
        if (isUnitCollapsed(speakerUnit)) {
            setSpeakerNameForSide(master, speakerChannelSlot(master));
        } else {
            master.getConnectionType();
            boolean wifiError = hasWifiError(speakerUnit);

            Logger.debug("SpeakerCell",
                    "ip = " + master.getIpAddress() + ", isSingle = " + speakerUnit.isSingleUnit() + ", unit count = "
                            + speakerUnit.getSpeakerCount()+ ", spknum = " + speakerUnit.getVolume()
                            + ", wifi = " + master.getMaxRetries());

            if (speakerUnit.isSingleUnit() || speakerUnit.getSpeakerCount() <= 1) {
                setMasterSpeakerName(master.getDisplayName());
            } else {
                if ("avsync".equals(master.getAsyncTag())) {
                    if (speakerUnit.getSpeakerCount() == speakerUnit.getVolume()) {
                        setMasterSpeakerName(SpeakerList.getDisplayName(master));
                    } else {
                        setMasterSpeakerName(master.getGroupName());
                    }
                }
                if ("aasync".equals(master.getAsyncTag()))
                    setMasterSpeakerName(master.getGroupName());

            }

            // Each device family has a normal icon and a Wi-Fi-error icon, and hasWifiError
            // chooses between them. Types not listed keep their current image.
            if (SpeakerType.R1.equals(master.getSpeakerType())
                    || SpeakerType.R3.equals(master.getSpeakerType())
                    || SpeakerType.R5.equals(master.getSpeakerType())) {
                if (wifiError)
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_r3_wifi_error);
                else
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_r3);
            } else if (SpeakerType.AMB_MOVABLE.equals(master.getSpeakerType())
                    || SpeakerType.AMB_SOLO.equals(master.getSpeakerType())) {
                if (wifiError)
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_r7_wifi_error);
                else
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_r7);
            } else if (SpeakerType.M3.equals(master.getSpeakerType())
                    || SpeakerType.M5.equals(master.getSpeakerType())
                    || SpeakerType.M7.equals(master.getSpeakerType())) {
                if (wifiError)
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_m7_wifi_error);
                else
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_m7);
            } else if (SpeakerType.SOUND_BAR.equals(master.getSpeakerType())) {
                if (wifiError)
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_soundbar_wifi_error);
                else
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_soundbar);
            } else if (SpeakerType.LINK_MATE.equals(master.getSpeakerType())) {
                if (wifiError)
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_linkmate_wifi_error);
                else
                    speakerImage.setBackgroundResource(R.drawable.speaker_list_ic_linkmate);
            }
        }
    }

    /**
     * A value from getMaxRetries between 0 and 1 counts as weak. Negative values and values above
     * 1 do not. In a multi-speaker group, any weak member makes the whole group weak.
     */
    private boolean hasWifiError(SpeakerGroup spk) {
        if (spk.getSpeakerCount() > 1) {
            for (SpeakerInfo speaker : spk) {
                if (speaker.getMaxRetries() <= 1 && speaker.getMaxRetries() >= 0)
                    return true;
            }

            return false;
        } else {
            // With one speaker or fewer, the master must be non-null because it is dereferenced
            // here.
            SpeakerInfo master = spk.getMaster();

            int value = master.getMaxRetries();

            // take the weakest signal among speakers whose MAC ends like the linked address
            if (master.getLinkedSpeakerCount() > 1 && null != master.getLinkedMacAddress()) {

                // Keeps the last five characters of each MAC. For example, "AA:BB:CC:DD:EE:FF"
                // gives "EE:FF", compared without regard to case. Both strings need at least five
                // characters, or substring throws.
                String groupname =  master.getLinkedMacAddress().substring(master
                        .getLinkedMacAddress().length() - 5);

                List<SpeakerInfo> allSpk = SpeakerList.getInstance().getAllSpeakers();

                // Lowers value to the minimum over every known speaker with a matching suffix, the
                // master included. For example, master 3 with a match at 1 gives 1, which counts
                // as weak.
                for (SpeakerInfo speaker : allSpk) {
                    if( speaker.getMacAddress() != null ) {
                        String speakerGroupName = speaker.getMacAddress().substring(speaker.getMacAddress().length() - 5);

                        if (speakerGroupName.equalsIgnoreCase(groupname)) {
                            if (value >= speaker.getMaxRetries()) {
                                    value = speaker.getMaxRetries();
                            }


                        }
                    }
                }
            }

            if (value <= 1 && value >= 0)
                return true;
            else
                return false;

        }
    }

    /**
     * Looks only inside the member list. A speaker without a row, such as the master of an
     * "avsync" group, is ignored.
     */
    private void setSubSpeakerName(SpeakerInfo speaker) {
        View subSpeakerView = subSpeakersList.findViewWithTag(speaker);

        if (subSpeakerView != null) {
            TextView subSpeakerName = (TextView) subSpeakerView.findViewById(R.id.sub_spk_name);
            subSpeakerName.setText(speaker.getDisplayName());
        }
    }

    /**
     * Skips setText when the name is unchanged, which avoids needless relayout.
     */
    private void setMasterSpeakerName(String name) {
        if (!speakerName.getText().toString().equals(name)) {
            speakerName.setText(name);
        }
    }

    /**
     * Returns 0 when no group is attached instead of throwing.
     */
    public int getUnitCount() {
        return speakerUnit == null ? 0 : speakerUnit.getSpeakerCount();
    }

    public SpeakerInfo findUnitSpeaker(SpeakerInfo candidate) {
        return speakerUnit.getSpeakerByMacAddress(candidate);
    }

    /**
     * "fl", "fr" and "front" map to FRONT, and "rl" and "rr" map to SURROUND. Any other role gives
     * -1. getChannelRole must not be null.
     */
    private int speakerChannelSlot(SpeakerInfo speaker) {
        if (speaker.getChannelRole().equals("fl")
                || speaker.getChannelRole().equals("fr")
                || speaker.getChannelRole().equals("front")) {
            return CellSide.FRONT;
        }
        if (speaker.getChannelRole().equals("rl")
                || speaker.getChannelRole().equals("rr")) {
            return CellSide.SURROUND;
        }
        return -1;
    }

    /**
     * Any slot other than FRONT, including -1, is labelled " (Surround)" after the master's group
     * name.
     */
    private void setSpeakerNameForSide(SpeakerInfo speaker, int speakersSide) {
        setButtonListener(speaker);
        String location = speakersSide == CellSide.FRONT ? " (Front)" : " (Surround)";
        setMasterSpeakerName(speakerUnit.getMaster().getGroupName() + location);
        Logger.debug("SpeakerCell", "speaker name = " + speaker.getDisplayName() + ", mode = " + speaker.getModeType());
    }

    /**
     * Three passes run in order: rear, then left/right front, then "front". Each later match
     * overwrites the name and listeners. For example, members with roles "fl" and "rl" end up
     * named group + "(Front)", with the "fl" speaker's listeners.
     */
    @SuppressLint("InflateParams")
    private void setFourChannelNames(SpeakerInfo master) {
        for (SpeakerInfo spk : speakerUnit) {
            if (spk.getChannelRole().equals("rl") || spk.getChannelRole().equals("rr")) {
                setButtonListener(spk);
                setMasterSpeakerName(master.getGroupName() + "(Surround)");
                Logger.debug("SpeakerCell", "speaker name = " + spk.getDisplayName() + ", mode = " + spk.getModeType());
                Logger.debug("4CHDemo", "Rear Speaker View = " + spk.getDisplayName());
                break;
            }
        }
        for (SpeakerInfo spk : speakerUnit) {
            if (spk.getChannelRole().equals("fl") || spk.getChannelRole().equals("fr")) {
                setButtonListener(spk);
                setMasterSpeakerName(master.getGroupName() + "(Front)");
                Logger.debug("SpeakerCell", "speaker name = " + spk.getDisplayName() + ", mode = " + spk.getModeType());
                Logger.debug("4CHDemo", "Front Speaker View = " + spk.getDisplayName());
                break;
            }
        }

        for (SpeakerInfo spk : speakerUnit) {
            if (spk.getChannelRole().equals("front")) {
                setButtonListener(spk);
                setMasterSpeakerName(master.getGroupName() + "(Front)");
                Logger.debug("SpeakerCell", "speaker name = " + spk.getDisplayName() + ", mode = " + spk.getModeType());
                Logger.debug("4CHDemo", "Front Speaker View = " + spk.getDisplayName());
                break;
            }
        }
    }

    /**
     * A group without a master shows the overlay. Wi-Fi CPM modes show now-playing or nothing.
     * Every other mode maps to a fixed label or a dedicated case. Soundbar sources are pruned
     * afterwards in either case.
     */
    private void showMode(ModeType mode) {
        SpeakerInfo master = speakerUnit.getMaster();
        if (master != null) {
            if (mode.isWifiCpmMode()) {
                NowPlaying nowplaying = master.getNowPlaying();
                PlayerView player = PlayerManager.getInstance().getPlayer();
                MusicSourceType playingMode = MusicSourceType.NULL;
                if (nowplaying != null) {
                    playingMode = nowplaying.getPlayerType();
                }

                else if (player != null) {
                    playingMode = player.getCurrentItem();
                }
                // A master that is not NEW_TYPE and whose group type is CONNECTED shows the
                // "playing from Spotify" line with the play animation stopped.
                if (master.getVersionType() != VersionType.NEW_TYPE && master.getGroupType() == ConnectionStatus.CONNECTED) {
                    showPlayingFrom(context.getString(R.string.spotify));

                    setPlayStatusIcon(PlayStatus.OFF);
                } else {
                    if (nowplaying != null ){
                        PlayStatus playstatus = nowplaying.getPlayStatus();
                        // A track counts as absent when its status is NULL or OFF or its song name
                        // is null or empty. In that case the song line is hidden.
                        if (playstatus == PlayStatus.NULL || playstatus == PlayStatus.OFF ||
                                nowplaying.getSongName() == null || nowplaying.getSongName().isEmpty()) {
                            showNoMusic();
                        } else {
                            setPlayStatusIcon(playstatus);
                            showNowPlaying(nowplaying);
                        }
                    }
                    else
                        showNoMusic();
                }

            } else {
                switch (mode) {
                // All four screen-mirroring modes share the Smart View label.
                case MSF:
                case DMR:
                case MIRACAST:
                case OCF:
                    showModeLabel(R.string.smart_view);
                    break;
                case BLUETOOTH:

                    setPlayStatusIcon(PlayStatus.OFF);
                    showModeLabel(R.string.bluetooth);
                    break;
                case SOUND_SHARE:
                    showModeLabel(R.string.soundshare);
                    setPlayStatusIcon(PlayStatus.OFF);
                    break;
                case AUX:
                    showModeLabel(R.string.aux);

                    setPlayStatusIcon(PlayStatus.OFF);

                    break;
                case HDMI:
                    showModeLabel(R.string.hdmi);

                    setPlayStatusIcon(PlayStatus.OFF);

                    break;
                case HDMI1:
                    showModeLabel(R.string.hdmi1);

                    setPlayStatusIcon(PlayStatus.OFF);

                    break;
                case HDMI2:
                    showModeLabel(R.string.hdmi2);

                    setPlayStatusIcon(PlayStatus.OFF);

                    break;
                case OPTICAL:
                    // An optical input is labelled D.IN on a soundbar and Optical on any other
                    // speaker.
                    if (master.getSpeakerType() == SpeakerType.SOUND_BAR) {
                        showModeLabel(R.string.d_in);
                    } else {
                        showModeLabel(R.string.optical);
                    }
                    setPlayStatusIcon(PlayStatus.OFF);

                    break;
                // Shows "playing from" with the name of the saved source device when it has a MAC
                // address. Otherwise the song line is hidden.
                case DEVICE:
                    setPlayStatusIcon(PlayStatus.OFF);
                    SavedSpeaker blueSpk = master.getPlayState();
                    if (blueSpk != null && blueSpk.getMacAddress() != null) {
                        showPlayingFrom(blueSpk.getName());
                    } else {
                        showNoMusic();
                    }
                    break;
                case USB:
                    // Only NEW_TYPE masters report USB tracks. The others, and NEW_TYPE masters
                    // with no valid track, fall back to the USB label.
                    if (master.getVersionType() == VersionType.NEW_TYPE) {
                        NowPlaying nowplaying = master.getNowPlaying();
                        if (nowplaying != null) {
                            PlayStatus playstatus = nowplaying.getPlayStatus();
                            if (playstatus == PlayStatus.NULL || playstatus == PlayStatus.OFF ||
                                    nowplaying.getSongName() == null || nowplaying.getSongName().isEmpty()) {
                                showModeLabel(R.string.usb);
                            } else {
                                setPlayStatusIcon(playstatus);
                                showNowPlaying(nowplaying);
                            }
                        } else
                        {
                            showModeLabel(R.string.usb);
                        }
                    } else showModeLabel(R.string.usb);
                    break;


                case COAXIAL:
                    showModeLabel(R.string.coaxial);
                    setPlayStatusIcon(PlayStatus.OFF);
                    break;
                case ALLSHARE:
                case MYPHONE:
                    NowPlaying nowPlaying = master.getNowPlaying();
                    if (nowPlaying != null) {
                        PlayStatus playStatus = nowPlaying.getPlayStatus();
                        // A stopped track hides the song line here, on top of the null and
                        // empty-name checks.
                        if (nowPlaying.getSongName() == null || nowPlaying.isStopped() || nowPlaying.getSongName().isEmpty()) {
                            showNoMusic();
                        } else {
                            showNowPlaying(nowPlaying);
                        }
                    } else {
                        showNoMusic();
                    }

                    break;
                case ALEXA:
                    showModeLabel(R.string.amazon_alexa);
                    break;
                // A lone SUBDEVICE is still waiting to join a group, so it gets the overlay. In
                // larger groups this mode leaves the display as it was.
                case SUBDEVICE:
                    if (speakerUnit.getSpeakerCount()==1) {
                        showGroupingView();
                        setPlayStatusIcon(PlayStatus.OFF);
                    }


                    break;
                default:
                    showNoMusic();
                    break;
                }
            }

        } else {
            showGroupingView();
        }

        // removing sound bar entries from source speaker list
        removeSoundBars();
    }

    /**
     * Collects soundbars first and removes them in a second loop, because removing while iterating
     * with for-each would throw ConcurrentModificationException. Nothing happens when the group
     * has no master.
     */
    public void removeSoundBars()
    {
        if (speakerUnit.getMaster() != null)
        {

            List<SpeakerInfo> sourceSpeakerList = SpeakerList.getInstance().getSourceSpeakers();
            List<SpeakerInfo> toRemoveSourceList = new ArrayList<>();
            for (SpeakerInfo speakerInfo : sourceSpeakerList)
            {
                if (speakerInfo.getSpeakerType() == SpeakerType.SOUND_BAR)
                {
                    toRemoveSourceList.add(speakerInfo);
                }
            }
            for (SpeakerInfo removeSpeaker : toRemoveSourceList)
            {
                sourceSpeakerList.remove(removeSpeaker);
            }


        }
    }

    /**
     * Uses reference equality rather than isSameDevice, so a different SpeakerInfo object for the
     * same device does not count as current.
     */
    private boolean isMasterCurrent() {
        SpeakerInfo master = speakerUnit.getMaster();
        SpeakerInfo connected = SpeakerList.getInstance().getConnectedSpeaker();
        return master != null && master == connected;
    }


}
