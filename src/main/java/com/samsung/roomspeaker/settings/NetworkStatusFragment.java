package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Fragment which display network status according for each speaker.
 *
 */
public class NetworkStatusFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener,
        SpeakerDataListener {

    /** Fragment name */
    public static final String TAG = "NetworkStatusFragment";

    /** Constant value for flag string*/
    private static final String ETHERNET_TYPE = "ethernet";

    /** Delay before the update notice is shown when no speaker answers */
    private static final int REFRESH_DELAY_MS = 5000;

    /**
     * Shown in place of statusContent when no speaker reports network information, whether because
     * of the delayed check or because every speaker replied empty.
     */
    private View updateAvailView;

    /** Reference to the progress view. */
    private View progressView;

    /** Reference to the network status tab. */
    private View statusContent;

    /** List with speakers. */
    private ListView speakerList;

    /** Reference to the text area of update.  */
    private TextView updateText;

    /** List adapter for controlling access into list items */
    private NetworkStatusAdapter adapter;

    /** List of connected speaker network information */
    private AbstractList<ApStatusItem> apInfos;

    /** Reference to the fragment manager */
    private FragmentManager fragmentManager;

    /** Number of speakers that reported no network information */
    private int missingCount = 0;

    /** Reference to the layout of Fragment. */
    private View rootView;

    /** Reference to the speaker manager. */
    private SpeakerList speakerManager;

    /** Refresh button reference */
    private View refreshButton;

    /** Tap times check */
    long[] tapTimes = new long[10];

    /** Response Check flag */
    private boolean responded = false;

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

        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
        // This listener lives from onCreate to onDestroy, unlike the UIC listener, which lives
        // from onResume to onPause. Speaker add and remove events therefore arrive even while the
        // page is paused.
        SpeakerDataNotifier.getInstance().addListener(this);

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

        rootView = inflater.inflate(R.layout.settings_network_status, container, false);

        ((TextView) rootView.findViewById(R.id.setting_title_text)).setText(R.string.network_status);
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                // With nothing on the back stack this page is the activity's root, so back closes
                // the activity instead of popping.
                if (fragmentManager.getBackStackEntryCount() <= 0) {
                    getActivity().finish();
                } else {
                    fragmentManager.popBackStack();
                }
            }
        });

        progressView = rootView.findViewById(R.id.settings_network_status_progress);
        statusContent = rootView.findViewById(R.id.settings_network_status);
        updateAvailView = rootView.findViewById(R.id.settings_network_status_update_avail);
        updateText = (TextView) rootView.findViewById(R.id.settings_network_status_update_text);
        // The spinner stays until the first APInfo reply arrives or the delayed check in onResume
        // fires.
        setProgressVisible(true);


        // Hidden entrance: rapid taps open the front LED settings
        View v = rootView.findViewById(R.id.test_page);

        // Rapid taps on the test_page view open the front LED settings; see handleRapidTaps.
        v.setOnTouchListener(new View.OnTouchListener() {

            /*-------------------------------------------------------------------------*/
            /**
             * Callback method to handle touch activity. Records each touch
             * down for the hidden entrance.
             * 
             * @param v
             *            The view that was touched.
             * @param event
             *            Event reference.
             * @return True if the listener has consumed the event, false
             *         otherwise.
             */
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                // Only ACTION_DOWN counts as a tap. Returning true for every event, including
                // ACTION_DOWN, keeps the whole gesture on this view.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleRapidTaps();
                    break;
                }
                return true;
            }

        });

        return rootView;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called when the fragment is visible to the user.
     */
    @Override
    public void onResume() {

        super.onResume();
        MultiRoomUtil.getRemoteController().addUicListener(this);
        speakerList = (ListView) rootView.findViewById(R.id.setting_network_status_speakers_list);
        refreshButton = rootView.findViewById(R.id.btn_refresh);
        // Refresh does nothing when there are no speakers. Otherwise it resets the empty-reply
        // count and the rows before asking every speaker again.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (SpeakerList.getInstance().getSpeakerCount() > 0) {
                    missingCount = 0;
                    setProgressVisible(true);
                    apInfos.clear();
                    adapter.notifyDataSetChanged();
                    RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetApInfo</name>", new Object[0]);
                }
            }
        });
        speakerManager = SpeakerList.getInstance();
        if (speakerManager.getSpeakerCount() > 0) {
            // Asks every speaker for its network information. Replies are handled in onMessage.
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetApInfo</name>", new Object[0]);
            // show the update notice if no speaker has answered after the delay
            if (updateText != null) {
                // The Handler is created on the UI thread here, so the delayed check also runs on
                // the UI thread. Example: if no APInfo reply has arrived after 5000 ms, the
                // spinner and status list are replaced by the update notice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // responded is set by any APInfo reply, even a failed one, and nothing
                        // shown here clears it. A screen left meanwhile has no context to show it in.
                        if (!responded && isAdded()) {
                            setProgressVisible(false);
                            statusContent.setVisibility(View.GONE);
                            updateAvailView.setVisibility(View.VISIBLE);
                            updateText.setVisibility(View.VISIBLE);
                            updateText.setText(getContext().getResources().getText(R.string.menu_tree_missing_258) + "\n"
                                    + getContext().getResources().getText(R.string.menu_tree_missing_259));
                        }
                    }
                }, REFRESH_DELAY_MS);
            }
        }
        // The rows and the adapter are recreated on every resume, so only replies from this round
        // of queries fill the list.
        apInfos = new ArrayList<NetworkStatusFragment.ApStatusItem>();
        adapter = new NetworkStatusAdapter();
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
     * Called when the fragment is being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SpeakerDataNotifier.getInstance().removeListener(this);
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
     *            Parameters for message.
     */
    @Override
    public void onMessage(final UicPage uicPage) {

        // Only APInfo messages are handled here. Every other message name is ignored.
        if (MessageNames.matchesName(uicPage, "APInfo")) {

            // Any APInfo reply, even a failed one, cancels the pending notice in onResume and
            // shows the status list.
            responded = true;
            setProgressVisible(false);
            statusContent.setVisibility(View.VISIBLE);

            if (uicPage.getResult().equalsIgnoreCase("ok")) {

                ApStatusItem item;
                NetworkStatusAdapter adapter = (NetworkStatusAdapter) speakerList.getAdapter();
                for (SpeakerInfo speaker : speakerManager.getAllSpeakers()) {

                    // The reply is matched to a speaker by IP address, ignoring case. A reply from
                    // an unlisted IP changes nothing.
                    if (speaker.getIpAddress().equalsIgnoreCase(uicPage.getSpeakerIp())) {

                        item = new ApStatusItem(speaker, uicPage.getApSsid(), uicPage.getWifiDirectSsid(),
                                uicPage.getApChannel(), uicPage.getWifiDirectChannel(), uicPage.getApRssi(),
                                uicPage.getWifiDirectRssi(), uicPage.getConnectionType());

                        // A reply counts as having data when the AP name is non-empty or the
                        // connection type is ethernet. getApName() must be non-null here because
                        // equals is called on it.
                        if (!uicPage.getApSsid().equals("")
                                || (uicPage.getConnectionType() != null && uicPage.getConnectionType().equals(ETHERNET_TYPE))) {
                            // indexOf uses ApStatusItem.equals, which compares speaker IPs. An
                            // existing row for the same speaker is reused and overwritten in
                            // place, so rows keep their first-reply order.
                            int position = apInfos.indexOf(item);
                            if (position != -1) {
                                item = apInfos.get(position);
                            }

                            item.apName = uicPage.getApSsid();
                            item.goName = uicPage.getWifiDirectSsid();
                            item.apChannel = uicPage.getApChannel();
                            item.goChannel = uicPage.getWifiDirectChannel();
                            item.apSignal = uicPage.getApRssi();
                            item.goSignal = uicPage.getWifiDirectRssi();
                            item.connectionType = uicPage.getConnectionType();

                            if (position != -1) {
                                apInfos.set(position, item);
                            } else {
                                apInfos.add(item);
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            // Each empty reply raises the count. Example: with 3 speakers, 3 empty
                            // replies and no rows yet, the update notice replaces the list. If any
                            // speaker has already supplied data, the notice never shows from here.
                            missingCount++;
                            if ((apInfos.size() == 0) && (missingCount == SpeakerList.getInstance().getAllSpeakers().size())) {

                                statusContent.setVisibility(View.GONE);
                                updateAvailView.setVisibility(View.VISIBLE);
                                updateText.setVisibility(View.VISIBLE);
                                updateText.setText(getString(R.string.menu_tree_missing_258) + "\n"
                                        + getString(R.string.menu_tree_missing_259));
                            }
                        }
                        // Stops after the first speaker whose IP matches.
                        return;
                    }
                }

            }
        }
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Row holder, for view reuse. Holding text views and image view from list
     * item view.
     * 
     */
    private class NetworkStatusRowHolder {

        /** Group owner information row */
        protected View rowView;

        /** Speaker name */
        protected TextView speakerName;

        /** Access point name */
        protected TextView apNameView;

        /** Group owner information */
        protected TextView goInfoView;

        /** Access point icon */
        protected ImageView apIcon;

        /** Access point notice icon */
        protected ImageView apNoticeIcon;

        /** Group owner icon */
        protected ImageView goIcon;

        /** Group owner notice icon */
        protected ImageView goNoticeIcon;

        /** Group owner icon location */
        protected View goIconLayout;

        /** Notice information area */
        protected View noticeLayout;

        /** Notice text view */
        protected TextView noticeTextView;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Class holding data for one row in speaker list.
     * 
     */
    private class ApStatusItem {

        /** Speaker instance. */
        public SpeakerInfo speaker = null;

        /** Name of AP. */
        public String apName = null;

        /** Name of GO. */
        public String goName = null;

        /** Channel in AP. */
        public String apChannel = null;

        /** Channel in GO. */
        public String goChannel = null;

        /** Signal in AP. */
        public String apSignal = null;

        /** Signal in GO. */
        public String goSignal = null;

        /** Network type. (Wired/Wireless) */
        public String connectionType = null;

        /*-------------------------------------------------------------------------*/
        /**
         * Constructor method for class.
         * 
         */
        private ApStatusItem(final SpeakerInfo selectedSpeaker, final String apName, final String goName,
                final String apChannel, final String goChannel, final String signalAp, final String signalGo,
                final String networkType) {

            this.speaker = selectedSpeaker;
            this.apName = apName;
            this.goName = goName;
            this.apChannel = apChannel;
            this.goChannel = goChannel;
            this.apSignal = signalAp;
            this.goSignal = signalGo;
            this.connectionType = networkType;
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
            // are null. The network fields are not compared.
            if (this == other) {
                return true;
            }

            if (other == null) {
                return false;
            }

            // The cast assumes other is an ApStatusItem. When speaker is set, otherItem.speaker
            // must be non-null too.
            final ApStatusItem otherItem = (ApStatusItem) other;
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
    /**
     * Adapter used for showing list with speakers details in tab area.
     * 
     */
    private class NetworkStatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // apInfos must already exist when the list asks for its size. It is created in
            // onResume before this adapter is set.
            return apInfos.size();
        }

        @Override
        public Object getItem(final int position) {

            // Returns null when there are no rows. Otherwise position must be within apInfos.
            return (apInfos == null || apInfos.isEmpty() ? null : apInfos.get(position));
        }

        @Override
        public long getItemId(final int position) {

            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View row = convertView;
            NetworkStatusRowHolder holder = null;
            // A new row is inflated only when there is no recycled view. The holder is stored in
            // the row's tag.
            if (row == null) {
                row = View.inflate(getContext(), R.layout.settings_network_status_row, null);
                holder = new NetworkStatusRowHolder();
                holder.rowView = row.findViewById(R.id.network_status_go_view);

                holder.speakerName = (TextView) row.findViewById(R.id.network_status_speakername_text);
                holder.apNameView = (TextView) row.findViewById(R.id.network_status_apname);
                holder.goInfoView = (TextView) row.findViewById(R.id.network_status_go_information);

                holder.apIcon = (ImageView) row.findViewById(R.id.network_status_icon_ap);
                holder.apNoticeIcon = (ImageView) row.findViewById(R.id.network_status_notice_icon_ap);
                holder.goIcon = (ImageView) row.findViewById(R.id.network_status_icon_go);
                holder.goNoticeIcon = (ImageView) row.findViewById(R.id.network_status_notice_icon_go);

                holder.goIconLayout = row.findViewById(R.id.network_status_go_icon);
                holder.noticeLayout = row.findViewById(R.id.network_status_notice);

                holder.noticeTextView = (TextView) row.findViewById(R.id.network_status_notice_text);
                row.setTag(holder);
            } else {
                holder = (NetworkStatusRowHolder) row.getTag();
            }

            final ApStatusItem item = apInfos.get(position);

            // Speaker name
            holder.speakerName.setText(item.speaker.getDisplayName());
            // The notice text is two strings joined by a newline and is set for every row. Its
            // visibility is decided by the AP signal below.
            holder.noticeTextView.setText(getString(R.string.settings_network_status_toast)
                    + "\n"
                    + getString(R.string.network_status_msg));

            // Wired rows hide all GO views and show the wired icon without a notice icon.
            if ((item.connectionType != null) && item.connectionType.equals(ETHERNET_TYPE)) {
                /*Wired only*/
                holder.apNameView.setText(R.string.wired);

                /*Hide GO information*/
                holder.rowView.setVisibility(View.GONE);
                holder.goIconLayout.setVisibility(View.GONE);

                /*Show AP icon and hide the AP notice icon*/
                holder.apIcon.setVisibility(View.VISIBLE);
                holder.apIcon.setImageResource(R.drawable.network_status_ic_wired);
                holder.apNoticeIcon.setVisibility(View.INVISIBLE);
            } else {
                /*Wireless*/
                String apName = item.apName;
                // The channel goes straight after the AP name. Example: name "Home" and channel
                // "6" give "Home(" + channel_unit + "6)". The GO name below has a space before the
                // parenthesis.
                if (item.apChannel != null) {
                    apName = apName + "(" + getString(R.string.channel_unit) + item.apChannel + ")";
                }
                holder.apNameView.setText(apName);

                /*AP signal*/
                if (item.apSignal != null) {
                    // Levels "0" and "1" show the notice, while "2", "4", "-1" and the literal
                    // string "null" hide it. "3" leaves the notice as the recycled row had it, and
                    // any other value leaves both the icon and the notice unchanged.
                    if (item.apSignal.equals("0")) {
                        holder.apIcon.setVisibility(View.VISIBLE);
                        holder.apIcon.setImageResource(R.drawable.network_status_ic_wifi_00);
                        holder.noticeLayout.setVisibility(View.VISIBLE);
                    } else if (item.apSignal.equals("1")) {
                        holder.apIcon.setVisibility(View.VISIBLE);
                        holder.apIcon.setImageResource(R.drawable.network_status_ic_wifi_01);
                        holder.noticeLayout.setVisibility(View.VISIBLE);
                    } else if (item.apSignal.equals("2")) {
                        holder.apIcon.setVisibility(View.VISIBLE);
                        holder.apIcon.setImageResource(R.drawable.network_status_ic_wifi_02);

                        /*Wifi signal*/
                        holder.noticeLayout.setVisibility(View.GONE);
                    } else if (item.apSignal.equals("3")) {
                        holder.apIcon.setVisibility(View.VISIBLE);
                        holder.apIcon.setImageResource(R.drawable.network_status_ic_wifi_03);
                    } else if (item.apSignal.equals("4") || item.apSignal.equals("-1") || item.apSignal.equals("null")) {
                        holder.apIcon.setVisibility(View.VISIBLE);
                        holder.apIcon.setImageResource(R.drawable.network_status_ic_wifi_04);
                        holder.noticeLayout.setVisibility(View.GONE);
                    }
                }

                // The GO row is shown only when the name, channel and signal are all non-empty.
                // When goName is non-empty, goChannel and goSignal must be non-null because equals
                // is called on them.
                if ((item.goName != null) && !item.goName.equals("")
                        && !item.goChannel.equals("")
                        && !item.goSignal.equals("")) {
                    /*WFD*/
                    holder.rowView.setVisibility(View.VISIBLE);
                    holder.goIconLayout.setVisibility(View.VISIBLE);
                    String goName = item.goName;
                    if (item.goChannel != null) {
                        goName = goName + " (" + getString(R.string.channel_unit) + item.goChannel + ")";
                    }
                    holder.goInfoView.setText(goName);

                    /*GO signal*/
                    if (item.goSignal != null) {
                        // For GO levels "0" to "2", the signal icon is hidden and the error notice
                        // icon is shown. For "3", "4", "-1" and "null", the signal icon is shown
                        // and the notice icon is hidden.
                        if (item.goSignal.equals("0")) {
                            holder.apIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setVisibility(View.GONE);
                            holder.goIcon.setImageResource(R.drawable.network_status_ic_wifi_00);
                            holder.goNoticeIcon.setVisibility(View.VISIBLE);
                            holder.goNoticeIcon.setImageResource(R.drawable.network_status_ic_error);
                        } else if (item.goSignal.equals("1")) {
                            holder.apIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setVisibility(View.GONE);
                            holder.goIcon.setImageResource(R.drawable.network_status_ic_wifi_01);
                            holder.goNoticeIcon.setVisibility(View.VISIBLE);
                            holder.goNoticeIcon.setImageResource(R.drawable.network_status_ic_error);
                        } else if (item.goSignal.equals("2")) {
                            holder.apIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setVisibility(View.GONE);
                            holder.goIcon.setImageResource(R.drawable.network_status_ic_wifi_02);
                            holder.goNoticeIcon.setVisibility(View.VISIBLE);
                            holder.goNoticeIcon.setImageResource(R.drawable.network_status_ic_error);
                        } else if (item.goSignal.equals("3")) {
                            holder.apIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setImageResource(R.drawable.network_status_ic_wifi_03);
                            holder.goNoticeIcon.setVisibility(View.GONE);
                            holder.goNoticeIcon.setImageResource(R.drawable.network_status_ic_error);
                        } else if (item.goSignal.equals("4") || item.goSignal.equals("-1") || item.goSignal.equals("null")) {
                            holder.apIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setVisibility(View.VISIBLE);
                            holder.goIcon.setImageResource(R.drawable.network_status_ic_wifi_04);
                            holder.goNoticeIcon.setVisibility(View.GONE);
                            holder.goNoticeIcon.setImageResource(R.drawable.network_status_ic_error);
                        }
                    }
                } else {
                    /*No WFD*/
                    holder.rowView.setVisibility(View.GONE);
                    holder.goIconLayout.setVisibility(View.GONE);
                }
            }

            return row;
        }
    }

    /*-------------------------------------------------------------------------*/
    @Override
    public void onSpeakerDataChanged(final SpeakerInfo speaker, final SpeakerDataType type) {

        // Any speaker add or remove starts a full refresh. Other data changes leave the list
        // alone.
        switch (type) {
        case CHANGE_SPEAKER_LIST_ADD:
        case CHANGE_SPEAKER_UNIT_ADD:
        case CHANGE_SPEAKER_LIST_REMOVE:
        case CHANGE_SPEAKER_UNIT_REMOVE: {
            // With no speakers left, nothing is cleared or re-sent, so the rows from the last
            // round stay visible.
            if (SpeakerList.getInstance().getSpeakerCount() > 0) {
                missingCount = 0;
                setProgressVisible(true);
                apInfos.clear();
                adapter.notifyDataSetChanged();
                RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetApInfo</name>", new Object[0]);
            }
            break;
        }
        default:
            break;
        }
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
     * Opens the front LED settings after ten taps within three seconds.
     */
    protected void handleRapidTaps() {

        //shift items to left
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);

        //record current tap time
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();

        // tapTimes holds the last ten tap times, oldest at index 0. The page opens when the
        // tenth-latest tap is at most 3000 ms old. Example: ten taps 300 ms apart span 2700 ms, so
        // the tenth tap opens it.
        if (tapTimes[0] >= SystemClock.uptimeMillis() - 3000) {
            FragmentTransaction ft;

            // The flag only picks which container view receives the fragment. In both cases the
            // fragment is added on top and can be popped with back.
            if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                ft = fragmentManager.beginTransaction();
                ft.add(R.id.setting_content_view, new FrontLedFragment2(), "FrontLedFragment");
                ft.addToBackStack(null);
                ft.commit();
            } else {

                ft = fragmentManager.beginTransaction();
                ft.add(R.id.settings_layout, new FrontLedFragment2(), "FrontLedFragment");
                ft.addToBackStack(null);
                ft.commit();

            }

        }

    }

}
