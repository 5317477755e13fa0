/*
 * Shows a list of speakers, each with a toggle for its audio prompts, and keeps the rows in step
 * with replies from the speakers. On resume it registers for UIC messages and asks every speaker
 * for its audio UI state. Each AudioUI reply adds or replaces that speaker's row in items and
 * redraws the list through SpeakerAdapter. Flipping a toggle records the row and the new state in
 * pendingPosition and pendingEnabled before sending SetAudioUI, so a failed reply can flip that
 * row back. Speaker list changes, heard from onCreate until onDestroy, empty the list and query
 * all speakers again.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.AbstractList;
import java.util.ArrayList;

public class SoundFeedbackFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener, SpeakerDataListener {

    public static final String TAG = "SoundFeedbackFragment";

    private ListView listView;
    /**
     * Rows in reply order, one per speaker IP address, since SoundSpeakerItem equality compares
     * IPs. The list is created in onCreateView, so the listener callbacks below rely on the view
     * having been created.
     */
    private AbstractList<SoundSpeakerItem> items;
    private SpeakerAdapter adapter;
    private View rootView;
    private FragmentManager fragmentManager;
    private View progressView;
    /**
     * Row whose SetAudioUI request is awaiting a reply, or -1 when none; set by
     * sendSoundFeedbackState and reset only after a failure reply is handled.
     */
    private int pendingPosition = -1;
    /**
     * State requested for pendingPosition; a failure reply turns that row to the opposite value.
     */
    private boolean pendingEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so speaker list changes arrive even while the
        // fragment is paused, unlike UIC messages.
        SpeakerDataNotifier.getInstance().addListener(this);
        fragmentManager = getFragmentManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_frontled_activity, container, false);
        ((TextView)rootView.findViewById(R.id.setting_title_text)).setText(R.string.settings_audio_prompt_onoff);
        View actionbarLayout = rootView.findViewById(R.id.actionbar_speaker_layout);
        actionbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.popBackStack();
            }
        });
        progressView = rootView.findViewById(R.id.settings_sound_feedback_progress);
        // The spinner stays up until the first AudioUI reply arrives, whether it succeeded or not.
        setProgressVisible(true);
        listView = (ListView)rootView.findViewById(R.id.setting_frontled_speakers_list);
        items = new ArrayList<SoundSpeakerItem>();
        adapter = new SpeakerAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The UIC listener lives only between onResume and onPause, so replies arriving while
        // paused are dropped and the list is rebuilt on the next resume.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        // Rows are cleared and gathered again from fresh replies on every resume; with no speakers
        // no request goes out and the list stays empty.
        items.clear();
        if(SpeakerList.getInstance().getSpeakerCount() > 0){
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetAudioUI</name>", new Object[0]);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onMessage(UicPage uicPage) {
        // Group changes do not alter any row here; the list is only redrawn.
        if(MessageNames.matchesName(uicPage,"MultispkGroup") || MessageNames.matchesName(uicPage,"Ungroup")){
            adapter.notifyDataSetChanged();
        } else if(MessageNames.matchesName(uicPage,"AudioUI")){
            // Hidden on any AudioUI reply, including a failed one.
            setProgressVisible(false);
            if(RemoteProtocol.isOkResult(uicPage)){
                for(SpeakerInfo speaker : SpeakerList.getInstance().getAllSpeakers()){
                    // A reply is tied to a speaker by comparing IP addresses without regard to
                    // case; a reply from an IP not in SpeakerList is ignored.
                    if(speaker.getIpAddress().equalsIgnoreCase(uicPage.getSpeakerIp())){
                        SoundSpeakerItem item = new SoundSpeakerItem(speaker, "on".equalsIgnoreCase(uicPage.getAudioUi()));
                        // Because equality is by IP, a second reply from the same speaker replaces
                        // its row in place. For example, replies from A, then B, then A again
                        // leave two rows, with A's updated state at index 0.
                        int indexOf = items.indexOf(item);
                        if(indexOf != -1){
                            items.set(indexOf,item);
                        } else {
                            items.add(item);
                        }
                        adapter.notifyDataSetChanged();

                        break;
                    }
                }
            } else {
                String errorMsg = getResources().getString(R.string.command_failed);
                CustomizedToast toast = new CustomizedToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
                toast.show();
                // The bounds check covers the list having been cleared or shortened since the
                // toggle was pressed. Resetting to -1 keeps a later failure reply from flipping
                // the same row again.
                if(adapter != null && pendingPosition >= 0 && pendingPosition < items.size()){
                    adapter.setItemEnabled(pendingPosition, pendingEnabled);
                    pendingPosition = -1;
                }
            }
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType type) {
        switch (type){

            // Any add or remove of a speaker or unit drops all rows and redraws at once, then
            // rebuilds the list from the replies to a fresh query.
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                items.clear();
                adapter.notifyDataSetChanged();
                if(SpeakerList.getInstance().getSpeakerCount() > 0){
                    RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetAudioUI</name>", new Object[0]);
                }
                break;
        }
    }

    protected void sendFormattedCommand(String address, String formatString, Object... args){
        // Arguments are substituted with String.format, so the format must hold one specifier per
        // argument.
        RemoteCommands.sendCommand(address, String.format(formatString,args));
    }

    private void sendSoundFeedbackState(int position, boolean state){
        // Recorded before sending so that a failure reply handled in onMessage knows which row to
        // restore.
        pendingPosition = position;
        pendingEnabled = state;
        // For state true the payload ends with val="on", and for false with val="off"; position
        // must index an existing row.
        sendFormattedCommand(items.get(position).speaker.getIpAddress(),
                "UIC?cmd=<pwron>on</pwron><name>SetAudioUI</name><p type=\"str\" name=\"audioui\" val=\"%s\"/>",
                state ?  "on" : "off");
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered here to match the registration in onCreate.
        SpeakerDataNotifier.getInstance().removeListener(this);
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        // Pops this fragment's own stored manager; the manager passed in is not used.
        this.fragmentManager.popBackStack();
    }

    protected void setProgressVisible(boolean visible){
        if(progressView != null){
            // INVISIBLE rather than GONE keeps the spinner's space in the layout. The null check
            // covers calls made before onCreateView has found the view.
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Binds items to list rows. Every method reads the outer items list, so changes to it appear
     * after notifyDataSetChanged.
     */
    private class SpeakerAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an empty list instead of indexing into it.
            return items.isEmpty() ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // ListView recycles rows, so a ViewHolder is built only when a fresh row is inflated
            // and is reused through the view tag afterwards.
            if(null == view){
                view = LayoutInflater.from(getContext()).inflate(R.layout.settings_frontled_row,null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.listview_settings_frontled_row_speakername);
                holder.toggle = (CustomizedToggleButton)view.findViewById(R.id.listview_settings_frontled_row_toogle);
                // Widens the toggle's touch area by 20dp, converted to pixels for this screen's
                // density.
                holder.toggle.extendTouchArea(view, (int)CommonUtils.dpToPx(getContext(),20), (int)CommonUtils.dpToPx(getContext(),20));
                view.setTag(holder);
			}

            ViewHolder holder = (ViewHolder)view.getTag();
            holder.nameView.setText(items.get(position).speaker.getDisplayName());
            holder.nameView.setSelected(true);
            holder.nameView.setTextColor(getResources().getColor(R.color.color_606060));
            // The listener is replaced on every bind, so a recycled toggle reports the position it
            // now shows rather than the one it was first created for.
            holder.toggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
                @Override
                public void onStateChanged(boolean isPlus) {
                    sendSoundFeedbackState(position, isPlus);
                }
            });
            // The toggle shows the last state a speaker reported, or the state restored after a
            // failure.
            holder.toggle.setChecked(items.get(position).enabled);
            holder.toggle.setEnabled(true);

            return view;
        }

        // Reverts the item to the opposite of the state that failed to apply.
        public void setItemEnabled(int position, boolean enabled) {
            items.get(position).enabled = !enabled;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder{
        protected TextView nameView;
        protected CustomizedToggleButton toggle;
    }

    /**
     * One row: a speaker plus its audio prompt state; setItemEnabled changes enabled in place.
     */
    private class SoundSpeakerItem{
        public final SpeakerInfo speaker;
        public boolean enabled;

        private SoundSpeakerItem(SpeakerInfo speaker,boolean enabled){
            this.speaker = speaker;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            SoundSpeakerItem that = (SoundSpeakerItem) o;

            // Two items are equal when their speakers' IP strings match exactly, or both speakers
            // are null. The enabled flag is ignored, which lets indexOf find a speaker's row
            // whatever its state.
            if (speaker != null ? !speaker.getIpAddress().equals(that.speaker.getIpAddress()) : that.speaker != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }


}
