package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Network standby fragment for connected speaker.
 *
 */
public class NetworkStandbyFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener {

    /** Fragment name */
    public static final String TAG = "NetworkStandbyFragment";

    /** List with speakers. */
    private ListView speakerList;

    /** Reference to the fragment manager */
    private FragmentManager fragmentManager;

    /** Reference to the progress view. */
    private View progressView;

    /** Reference to the layout of Fragment. */
    private View rootView;

    /*-------------------------------------------------------------------------*/
    /*---------------------------Fragment Callbacks----------------------------*/
    /**
     * Called to do initial creation of a fragment.
     * 
     * @param savedInstanceState
     *            If the fragment is being re-created from a previous saved
     *            state, this is the state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // The manager is captured once here and reused by the back button and onBackStackUpdate,
        // both of which pop the back stack.
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called to have the fragment instantiate its user interface view.
     * 
     * @param inflater
     *            The LayoutInflater object that can be used to inflate any
     *            views in the fragment,
     * @param container
     *            If non-null, this is the parent view that the fragment's UI
     *            should be attached to.
     * @param savedInstanceState
     *            If non-null, this fragment is being re-constructed from a
     *            previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_network_standby, container, false);

        
        ((TextView) rootView.findViewById(R.id.setting_title_text)).setText(R.string.soundbar_network_standby);
        // Tapping the action bar speaker area pops one back stack entry to return to the previous
        // settings page.
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {

                fragmentManager.popBackStack();
            }
        });
        progressView = rootView.findViewById(R.id.settings_network_standby_progress);
        // The spinner stays up until the first NetworkStandByMode reply reaches onMessage, whether
        // that reply succeeded or not.
        setProgressVisible(true);
        return rootView;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called when the fragment is visible to the user.
     */
    @Override
    public void onResume() {

        super.onResume();
        // The listener is added here and removed in onPause, so replies that arrive while the page
        // is paused are dropped.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        speakerList = (ListView) rootView.findViewById(R.id.setting_network_standby_speakers_list);
        // One query goes to each sound bar. Replies come back one at a time through onMessage, and
        // each reply adds or updates one row.
        for (SpeakerInfo speaker : SpeakerList.getInstance().getSpeakersByType(SpeakerType.SOUND_BAR)) {
            RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetNetworkStandByMode</name>");
        }
        // A fresh, empty adapter is set on every resume, so all rows are rebuilt from the replies
        // to the queries above.
        StandbyAdapter adapter = new StandbyAdapter(this.getActivity(), R.layout.settings_frontled_row, new ArrayList<StandbySpeakerItem>());
        speakerList.setAdapter(adapter);
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called when a fragment loses an interaction with the user.
     */
    @Override
    public void onPause() {

        super.onPause();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called when a fragment's back stack changes.
     * 
     * @param fm
     *            Fragment manager reference ,
     */
    @Override
    public void onBackStackUpdate(final FragmentManager fm) {

        fragmentManager.popBackStack();
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Callback method called when getting new message from speaker.
     * 
     * @param uicPage
     *            Parameters of speaker status.
     */
    @Override
    public void onMessage(final UicPage uicPage) {

        // Only NetworkStandByMode messages are handled here. Every other message name is ignored.
        if (MessageNames.matchesName(uicPage, "NetworkStandByMode")) {

            setProgressVisible(false);

            // On any result other than "ok" (case-insensitive), the list is left unchanged and
            // only a toast is shown.
            if (uicPage.getResult().equalsIgnoreCase("ok")) {

                StandbyAdapter adapter = (StandbyAdapter) speakerList.getAdapter();
                for (SpeakerInfo speaker : SpeakerList.getInstance().getSpeakersByType(SpeakerType.SOUND_BAR)) {
                    // The reply is matched to a sound bar by IP address, ignoring case. A reply
                    // from an IP that is not a listed sound bar changes nothing.
                    if (speaker.getIpAddress().equalsIgnoreCase(uicPage.getSpeakerIp())) {

                        // Only "on" (any case) means enabled. Any other mode value gives a row
                        // with standby off.
                        StandbySpeakerItem item = new StandbySpeakerItem(speaker, uicPage.getNetworkStandbyMode()
                                .equalsIgnoreCase("on"));

                        // getPosition uses StandbySpeakerItem.equals, which compares only speaker
                        // IPs, so the new item finds the existing row for the same speaker.
                        // Removing and reinserting at the same index keeps the row order, which is
                        // the order the first replies arrived.
                        final int pos = adapter.getPosition(item);
                        if (pos != -1) {
                            adapter.remove(item);
                            adapter.insert(item, pos);
                        } else {
                            adapter.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        // Stops after the first sound bar whose IP matches.
                        return;
                    }
                }
            } else {
                final String errorStr = getResources().getString(R.string.command_failed);
                // The toast is built from getActivity(), so it needs the fragment to still be
                // attached when the reply arrives.
                new CustomizedToast(this.getActivity(), errorStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Row holder, for view reuse. Holding text views and toggle button from
     * list item view.
     * 
     */
    private class StandbyRowHolder {

        /** Speaker name */
        protected TextView speakerNameView;

        /** Enable/Disable network standby mode */
        protected CustomizedToggleButton stateToggle;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Class holding data for one row in speaker list.
     * 
     */
    private class StandbySpeakerItem {

        /** Speaker instance. */
        public SpeakerInfo speaker = null;

        /** Enable/disable network standby mode. */
        public boolean enabled;

        /*-------------------------------------------------------------------------*/
        /**
         * Constructor method for class.
         * 
         */
        private StandbySpeakerItem(final SpeakerInfo speaker, final boolean enabled) {

            // Equality and the hash depend only on speaker, so the enabled flag does not affect
            // list lookups.
            this.speaker = speaker;
            this.enabled = enabled;
        }

        /*-------------------------------------------------------------------------*/
        /**
         * Two items are equal when their speakers have the same IP address.
         * 
         * @param other
         *            the reference object with which to compare.
         * @return {@code true} if both items refer to the same speaker;
         *         {@code false} otherwise.
         */
        @Override
        public boolean equals(final Object other) {

            // Items are equal when their speakers have the same IP address, or when both speakers
            // are null. The enabled state is not compared.
            if (this == other) {
                return true;
            }

            if (other == null) {
                return false;
            }

            // The cast assumes other is a StandbySpeakerItem. When speaker is set,
            // otherItem.speaker must be non-null too.
            final StandbySpeakerItem otherItem = (StandbySpeakerItem) other;
            if (speaker != null) {
                if (!speaker.getIpAddress().equals(otherItem.speaker.getIpAddress())) {
                    return false;
                }
            } else {
                if (otherItem.speaker != null) {
                    return false;
                }
            }
            return true;
        }

        /*-------------------------------------------------------------------------*/
        /**
         * Returns the hash code of the speaker, or 0 if there is none.
         * 
         * @return a hash code value for this object.
         */
        @Override
        public int hashCode() {

            // A null speaker hashes to 0, matching the branch of equals where both speakers are
            // null.
            final int hashCode = speaker != null ? speaker.hashCode() : 0;
            return hashCode;
        }
    }

    /*****************************************************************************************/
    /*-------------------------------------------------------------------------*/
    /**
     * Adapter used for showing list with speakers details in tab area.
     * 
     */

    private class StandbyAdapter extends ArrayAdapter<StandbySpeakerItem> {

        public StandbyAdapter(final Context context, final int resource, final List<StandbySpeakerItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View row = convertView;
            StandbyRowHolder holder = null;
            // A new row is inflated only when there is no recycled view. The holder is stored in
            // the row's tag so recycled rows skip the findViewById calls.
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.settings_frontled_row, null);
                holder = new StandbyRowHolder();
                holder.speakerNameView = (TextView) row.findViewById(R.id.listview_settings_frontled_row_speakername);
                holder.stateToggle = (CustomizedToggleButton) row.findViewById(R.id.listview_settings_frontled_row_toogle);
                row.setTag(holder);
            } else {
                holder = (StandbyRowHolder) row.getTag();
            }

            final StandbySpeakerItem item = getItem(position);
            holder.speakerNameView.setText(item.speaker.getDisplayName());
            // A TextView runs a marquee only while it is selected. This keeps a long speaker name
            // scrolling if the row layout uses marquee ellipsizing.
            holder.speakerNameView.setSelected(true);
            // The listener is replaced on every bind because rows are recycled. It captures this
            // bind's position, which is looked up again when the toggle changes.
            holder.stateToggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {

                @Override
                public void onStateChanged(final boolean state) {

                    /* show warning message */
                    if (!state) {
                        // The warning is only informational. The off command is still sent right
                        // after it.
                        showStandbyOffWarning();
                    }
                    setNetworkStandbyMode(position, state);
                }
            });
            holder.stateToggle.setChecked(item.enabled);
            // The toggle accepts input whether the speaker reports standby as on or off.
            holder.stateToggle.setEnabled(true);

            return row;

        } // end getView()	
    }

    /*****************************************************************************************/
    /**
     * Set network standby mode for special speaker.
     * 
     * @param position
     *            Position of speaker in list of connected devices.
     * @param enabled
     *            If true, network standby mode - enabled.
     */
    private void setNetworkStandbyMode(final int position, final boolean enabled) {

        // The item is fetched by position when the toggle changes, so position must still index
        // the same row in the adapter. Nothing in the local list changes here. The row shows the
        // new state only after a later NetworkStandByMode reply.
        StandbyAdapter adapter = (StandbyAdapter) speakerList.getAdapter();
        StandbySpeakerItem speaker = adapter.getItem(position);
        RemoteCommands.sendFormattedCommand(speaker.speaker.getIpAddress(),
                "UIC?cmd=<name>SetNetworkStandByMode</name><p type=\"str\" name=\"networkstandbymode\" val=\"%s\"/>",
                new Object[] { enabled ? "on" : "off" });
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Set progress view visible or not.
     * 
     * @param visible
     *            If true, progress is visible.
     */
    protected void setProgressVisible(final boolean visible) {

        // progressView is null until onCreateView has run, so calls made before then do nothing.
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Show warning message if user try to turn off.
     */
    public void showStandbyOffWarning() {

        // The toast is posted to the UI thread, so this method can be called from any thread while
        // the fragment is attached.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final CustomizedToast customizedToast = new CustomizedToast(getActivity(),
                        getContext().getResources().getString(R.string.alert_message_for_networkstanbymode_off),
                        Toast.LENGTH_LONG);
                customizedToast.show();
            }
        });
    }
}
