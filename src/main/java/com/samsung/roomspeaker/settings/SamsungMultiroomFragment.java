/*
 * Builds a read-only summary of the speaker setup as stacked sections inside one LinearLayout.
 * Each section is a title followed by rows of title, body and second text, separated by dividers.
 * refreshList discards every view and rebuilds from SpeakerList units and hub state whenever the
 * fragment resumes, relevant speaker data changes, or HubWatcher reports a hub found or lost.
 * Speaker events and the hub watcher are registered from onResume to onPause, and the watcher,
 * made in onCreate, is released in onDestroy. Sections appear in a fixed order: single speakers,
 * the hub, avsync groups, other groups, then a closing divider.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.bhub.BHubDetector;
import com.samsung.roomspeaker.bhub.BHubManager;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.hub.HubWatcher;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Samsung multiroom Info
 */
public class SamsungMultiroomFragment extends Fragment implements SettingsActivity.BackStackListener,
        SpeakerDataListener, HubWatcher.HubCallback {

    /**
     * Created with this fragment as its callback. register, unregister and release are tied to
     * onResume, onPause and onDestroy.
     */
    private HubWatcher presenter;

    public static final String TAG = "SamsungMultiroomFragment";
    private FragmentManager fragmentManager;
    /**
     * Parent of every section. refreshList empties it first, so repeated refreshes never stack
     * copies.
     */
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        presenter = new HubWatcher(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.settings_samsung_multiroom_activity, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.setting_title_text);
        title.setText(R.string.samsung_multiroom);

        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for returning to setting fragment;
                fragmentManager.popBackStack();
            }
        });

        this.container = (LinearLayout)rootView.findViewById(R.id.linear_body);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SpeakerDataNotifier.getInstance().addListener(this);
        presenter.register();
        // Rebuilds at once, because events that fired while paused were not heard.
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        SpeakerDataNotifier.getInstance().removeListener(this);
        presenter.unregister();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }


    @Override
    public void onBackStackUpdate(FragmentManager manager) {
        // for returning to setting fragment;
        fragmentManager.popBackStack();
    }

    private void refreshList() {
        // Iterate units
        container.removeAllViews();
        // Single-unit speakers go to groups, except masters of type HTS, which are left out. Every
        // multi-speaker unit goes to hts.
        List<SpeakerInfo> groups = new ArrayList<SpeakerInfo>();
        List<SpeakerGroup> hts = new ArrayList<SpeakerGroup>();
        SpeakerList speakerModel = SpeakerList.getInstance();
        List<SpeakerGroup> units = speakerModel.getUnits();

        for(SpeakerGroup unit : units) {
            if(!unit.isSingleUnit())
                hts.add(unit);
            else {
                // A single unit contributes only its master to the list.
                SpeakerInfo speaker = unit.getMaster();
                if(speaker.getSpeakerType() != SpeakerType.HTS)
                    groups.add(speaker);
            }
        }

        if(!groups.isEmpty()) {
            String allSpeakerTitle = getString(R.string.all_speakers);
            // All single speakers share one section under the all-speakers title.
            ArrayList<RowData> childs = buildSpeakerRows(groups);
            container.addView(createSection(allSpeakerTitle, childs));
        }

        // The hub section appears only when this detector call returns true. Its one row shows the
        // hub title, the server version as text, and an empty second line.
        if(BHubDetector.getInstance().notifyListener()) {
            String hubTile = getString(R.string.hub);
            // Appending to a StringBuffer turns whatever the server version is into a String.
            StringBuffer sb = new StringBuffer();
            BHubManager bhubmanager = BHubManager.getInstance();
            sb.append(bhubmanager.getServerVersion());
            String hubVersion = sb.toString();
            String wattings = "";
            ArrayList<RowData> hubRows = new ArrayList<RowData>();
            hubRows.add(new RowData(hubTile, hubVersion, wattings));
            container.addView(createSection(hubTile, hubRows));
        }

        if(!hts.isEmpty()) {
            // Non-avsync group sections are held here and added after the loop, so every avsync
            // section comes before them regardless of unit order.
            ArrayList<View> views = new ArrayList<View>();
            for(SpeakerGroup f : hts) {
                SpeakerInfo speaker = f.getMaster();
                // Units without a master are skipped.
                if(speaker == null)
                    continue;
                if("avsync".equals(speaker.getAsyncTag())) {
                    // multi ch
                    String tilte;
                    SpeakerType type = speaker.getSpeakerType();
                    // Sound bars, HTS masters and masters in an AV source mode are labelled
                    // multichannel; all others are labelled stereo. For example, display name
                    // "Living" gives "Living(" plus the stereo text and ")".
                    if(type == SpeakerType.SOUND_BAR || type == SpeakerType.HTS || speaker.getModeType().isAvSourceMode()) {
                        tilte = String.format("%s(%s)", speaker.getDisplayName(), getString(R.string.speaker_multich));
                    } else {
                        tilte = String.format("%s(%s)", speaker.getDisplayName(), getString(R.string.stereo));
                    }

                    ArrayList<RowData> childs = buildSpeakerRows(f.getSpeakers());
                    container.addView(createSection(tilte, childs));
                } else {
                    // A non-avsync unit holding only one HTS speaker gets no section.
                    if(f.getSpeakerCount() == 1 && f.getSpeakers().get(0).getSpeakerType() == SpeakerType.HTS)
                        continue;

                    // Titled with the master's group name, with rows for every speaker in the
                    // unit.
                    View wfdView = createSection(speaker.getGroupName(), buildSpeakerRows(f.getSpeakers()));
                    views.add(wfdView);
                }
            }

            for(View child : views) {
                container.addView(child);
            }
        }
        // A closing divider is always added, even when no section was built.
        container.addView(createDivider());
    }

    private ArrayList<RowData> buildSpeakerRows(List<SpeakerInfo> speakers) {
        ArrayList<RowData> childs = new ArrayList<RowData>();

        for(SpeakerInfo speaker : speakers) {
            RowData child = buildSpeakerRow(speaker);

            childs.add(child);
        }
        return childs;
    }

    private RowData buildSpeakerRow(SpeakerInfo speaker) {
        // Channel labels are used only for avsync speakers with an input index above zero;
        // everything else shows the display name.
        String title = "avsync".equals(speaker.getAsyncTag()) && speaker.getInputIndex()>0? getSpeakerLabel(getContext(), speaker) : speaker.getDisplayName();
        // Example: song "Hello" with service "Radio" gives "Hello/Radio"; with no service name the
        // body is just "Hello".
        String body = speaker.getServiceName() != null?speaker.getSongTitle() + "/" + speaker.getServiceName():speaker.getSongTitle();
        // The second text is the wifi region label, a space and the model name, or null when the
        // model name is null.
        String wificountry = speaker.getModelName() != null? getString(R.string.wifi_region) + " " + speaker.getModelName():null;

        return new RowData(title, body, wificountry);
    }

    private String getSpeakerLabel(Context context, SpeakerInfo targetSpeaker) {
        // Channel codes from the now-playing title are matched case-insensitively and swapped for
        // localized labels. An unmatched value is returned unchanged.
        String speakerlabel = targetSpeaker.getNowPlayingTitle();
        if (SpeakerChannel.FL.getCode().equalsIgnoreCase(speakerlabel)) {
            speakerlabel = context.getString(R.string.front_l);
        } else if (SpeakerChannel.FR.getCode().equalsIgnoreCase(speakerlabel)) {
            speakerlabel = context.getString(R.string.front_r);
        } else if (SpeakerChannel.RL.getCode().equalsIgnoreCase(speakerlabel)) {
            speakerlabel = context.getString(R.string.surround_l);
        } else if (SpeakerChannel.RR.getCode().equalsIgnoreCase(speakerlabel)) {
            speakerlabel = context.getString(R.string.surround_r);
        } else if (speakerlabel.equalsIgnoreCase("front")) {
            // multich centor
            speakerlabel = context.getString(R.string.soundbar);
        } else if(SpeakerChannel.C.getCode().equalsIgnoreCase(speakerlabel)) {
            speakerlabel = context.getString(R.string.center);
        }
        return speakerlabel;
    }

    private View createDivider() {
        View horizontal = new View(getContext());
        horizontal.setBackgroundColor(getResources().getColor(R.color.base_background));
        // Full width and one pixel high, from the 1px dimension resource, in the base background
        // color.
        ViewGroup.MarginLayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_1px));
        horizontal.setLayoutParams(vp);
        return horizontal;
    }

    private View createSection(String title, ArrayList<RowData> childs) {
        LinearLayout vFilter = (LinearLayout) View.inflate(getContext(), R.layout.settings_samsung_multiroom_item, null);
        // Forced vertical so the title and the rows stack.
        vFilter.setOrientation(LinearLayout.VERTICAL);
        TextView trackTitle = (TextView) vFilter.findViewById(R.id.txt_wam_child_title);
        trackTitle.setText(title);
        int count = 0;
        for(RowData child : childs) {
            View horizontal = View.inflate(getContext(), R.layout.settings_samsung_multiroom_child, null);
            TextView titleView = (TextView) horizontal.findViewById(R.id.samsung_multiroom_child_title_text);
            TextView bodyView = (TextView) horizontal.findViewById(R.id.samsung_multiroom_child_body_text);
            TextView detailView = (TextView) horizontal.findViewById(R.id.samsung_multiroom_child_second_text);
            titleView.setText(child.title);
            bodyView.setText(child.body);
            detailView.setText(child.secondText);
            vFilter.addView(horizontal);
            // Dividers go only between rows, so three rows give row, divider, row, divider, row.
            if(count != childs.size() - 1) {
                vFilter.addView(createDivider());
            }
            count ++;
        }
        return vFilter;
    }

    /**
     * A plain holder of the three strings one child row shows. Any of them may be null or empty
     * and is set as it is.
     */
    private class RowData {

        private final String title;
        private final String body;
        private final String secondText;

        public RowData(String title, String body, String secondText) {
            this.title = title;
            this.body = body;
            this.secondText = secondText;
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case CHANGE_NAME:
            case SET_SPK_BUYER_CODE:
            case CHANGE_WIFI_REGION:
                // Only the listed types trigger a rebuild, and only when the speaker and its
                // display name, service name and model name are all non-null. Any other event is
                // ignored.
                if (speaker != null && speaker.getDisplayName() != null &&
                        speaker.getServiceName() != null && speaker.getModelName() != null) {
                    refreshList();
                }
        }
    }

    @Override
    public void onHubFound() {
        refreshList();
    }

    @Override
    public void onHubLost() {
        refreshList();
    }

}
