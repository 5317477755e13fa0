/*
 * Lists the link-mate speakers and lets the user switch each one's output between variable and
 * fixed. On resume it registers for UIC messages, asks every link-mate speaker for its current
 * output mode and installs an empty adapter. Rows appear only as LinkMateOutput replies arrive
 * through onMessage, which adds or replaces the row for the replying speaker. Flipping a row's
 * toggle updates that row's label at once, shows a notice dialog and sends the matching set
 * command to the speaker; the item in the adapter changes only when a later LinkMateOutput reply
 * replaces it. Grouping and ungrouping messages just redraw the existing rows.
 */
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

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class LinkmateOutputFragment extends Fragment
        implements SettingsActivity.BackStackListener, UicListener {
    public static final String TAG = "LinkmateOutputFragment";

    /**
     * Shown to the user in the fixed-mode notice, formatted into the linkmate_fixed_dialog_info_2
     * string.
     */
    private static final int FIXED_VOLUME_LIMIT = 30;

    private ListView listView;

    private FragmentManager fragmentManager;

    private View progressView;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_linkmate_output_activity, container, false);

        ((TextView)rootView.findViewById(R.id.setting_title_text)).setText(R.string.linkmate_output);

        View.OnClickListener closeAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        };
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(closeAction);

        progressView = rootView.findViewById(R.id.settings_sound_feedback_progress);
        // Stays visible until the first LinkMateOutput reply arrives, whether that reply reports
        // success or failure.
        setProgressVisible(true);

        return rootView;
    }

    @Override
    public void onMessage(UicPage result) {
        // Redraws the existing rows for group changes without replacing any item.
        if(result.getMethod().equals("MultispkGroup") ||
                result.getMethod().equals("Ungroup")) {

            ((LinkmateOutputAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        if(result.getMethod().equals("LinkMateOutput")) {
            setProgressVisible(false);
            // Only an ok reply carries a usable mode; any other result shows a failure toast and
            // leaves the list unchanged.
            if (result.getResult().equalsIgnoreCase("ok")) {
                LinkmateOutputAdapter adapter = (LinkmateOutputAdapter) listView.getAdapter();
                SpeakerInfo speaker = null;

                List<SpeakerInfo> speakers = SpeakerList.getInstance().getSpeakersByType(
                        SpeakerType.LINK_MATE);

                // Matches the reply to a speaker by IP, ignoring case; a reply from a speaker no
                // longer in the link-mate list is dropped.
                for(SpeakerInfo temp : speakers) {
                    if(temp.getIpAddress().equalsIgnoreCase(result.getSpeakerIp())) {
                        speaker = temp;
                        break;
                    }
                }

                if(speaker == null) {
                    return;
                }

                // Any mode string other than variable, in any letter case, is treated as fixed.
                LinkmateOutputItem item = new LinkmateOutputItem(
                        speaker, result.getLinkmateOutput().equalsIgnoreCase("variable"));

                // ArrayAdapter.getPosition compares with equals, which matches items by speaker IP
                // only, so this finds the existing row for the same speaker whatever its old mode.
                // Removing and reinserting at the same index swaps in the new mode without
                // reordering the list.
                int pos = adapter.getPosition(item);
                if(pos != -1) {
                    adapter.remove(item);
                    adapter.insert(item, pos);
                } else {
                    // On the first reply from this speaker the row goes at the end, so row order
                    // follows reply order.
                    adapter.add(item);
                }

                adapter.notifyDataSetChanged();

            } else {
                String errorText = getResources().getString(R.string.command_failed);
                CustomizedToast toast = new CustomizedToast(getActivity(), errorText,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the requests below go out, so their replies can reach onMessage.
        MultiRoomUtil.getRemoteController().addUicListener(this);

        listView = (ListView) rootView.findViewById(R.id.setting_frontled_speakers_list);

        List<SpeakerInfo> linkmateSpeakers = SpeakerList.getInstance().getSpeakersByType(SpeakerType.LINK_MATE);

        if(linkmateSpeakers.size() > 0) {
            for(SpeakerInfo speaker : linkmateSpeakers) {
                // Sends one request per speaker; each reply is handled on its own in onMessage.
                RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetLinkMateOutput</name>");
            }
        }

        // A fresh empty adapter on every resume drops the rows from before the pause; they are
        // rebuilt from the replies to the requests just sent.
        LinkmateOutputAdapter adapter = new LinkmateOutputAdapter(getActivity(),
                R.layout.settings_frontled_row, new ArrayList<LinkmateOutputItem>());

        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replies arriving while paused are not delivered to this fragment.
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    protected void setProgressVisible(boolean visible) {
        if(progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setOutputMode(int position, boolean isChecked) {

        // Reads the item at the moment the toggle changes, so the command goes to the speaker
        // currently shown at that position.
        LinkmateOutputItem item = (LinkmateOutputItem) listView.getAdapter().getItem(position);
        // The %s receives variable when the toggle is on and fixed when it is off.
        RemoteCommands.sendFormattedCommand(item.speaker.getIpAddress(),
                "UIC?cmd=<pwron>on</pwron><name>SetLinkMateOutput</name><p type=\"str\" name=\"linkmateoutput\" val=\"%s\"/>",
                new Object[]{isChecked ? "variable" : "fixed"});
    }

    /**
     * Caches a row's child views in the row tag, so recycled rows skip the findViewById lookups.
     */
    private static class LinkmateOutputViewHolder {
        TextView nameText;
        CustomizedToggleButton toggle;
        CustomizedTextView modeText;
    }

    private class LinkmateOutputAdapter extends ArrayAdapter<LinkmateOutputItem> {

        public LinkmateOutputAdapter(Context context, int resource,
                                     List<LinkmateOutputItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            if (rowView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.settings_linkmate_output_row, null);

                LinkmateOutputViewHolder holder = new LinkmateOutputViewHolder();

                holder.nameText = (TextView) rowView.findViewById(R.id.listview_settings_linkmate_output_row_speakername);
                holder.toggle = (CustomizedToggleButton) rowView.findViewById(R.id.listview_settings_linkmate_output_row_toogle);
                // Widens the toggle's touch area within the row by 100 dp converted to pixels,
                // with the same amount passed for both arguments.
                holder.toggle.extendTouchArea(rowView, (int) CommonUtils.dpToPx(this.getContext(), 100),
                        (int) CommonUtils.dpToPx(this.getContext(),100));
                holder.modeText = (CustomizedTextView) rowView.findViewById(R.id.listview_settings_linkmate_output_row_toggle_text);

                rowView.setTag(holder);
            }

            final LinkmateOutputViewHolder holder = (LinkmateOutputViewHolder) rowView.getTag();

            final LinkmateOutputItem item = getItem(position);

            // Only a speaker whose connection type is 'N' gets the toggle and mode label; any
            // other type shows a dimmed name with both hidden.
            if(item.speaker.getConnectionType() != 'N') {
                holder.nameText.setTextColor(getActivity().getResources().getColor(R.color.color_black_opacity_30));
                holder.toggle.setVisibility(View.GONE);
                holder.modeText.setVisibility(View.GONE);
            } else {
                holder.nameText.setTextColor(getActivity().getResources().getColor(R.color.color_606060));
                holder.toggle.setVisibility(View.VISIBLE);
                holder.modeText.setVisibility(View.VISIBLE);
            }

            holder.nameText.setText(item.speaker.getDisplayName());
            holder.nameText.setSelected(true);
            holder.toggle.setChecked(item.variable);

            if(item.variable) {
                holder.modeText.setText(R.string.variable);
                holder.modeText.setTextColor(getContext().getResources().getColor(
                        R.color.color_player_title));
            } else {
                holder.modeText.setText(R.string.fixed);
                holder.modeText.setTextColor(getContext().getResources().getColor(
                        R.color.color_a0a0a0));
            }

            // A new listener is set on each bind because recycled rows move between positions, and
            // it captures this call's position.
            holder.toggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
                @Override
                public void onStateChanged(boolean on) {
                    final String dialogInfoText;

                    if(on) {
                        dialogInfoText =
                                getString(R.string.linkmate_variable_dialog_info);
                        holder.modeText.setText(R.string.variable);
                        holder.modeText.setTextColor(getContext().getResources().getColor(
                                R.color.color_player_title));
                    } else {
                        dialogInfoText =
                                getString(R.string.linkmate_fixed_dialog_info) + "\n" +
                                        String.format(getString(R.string.linkmate_fixed_dialog_info_2),
                                                FIXED_VOLUME_LIMIT);
                        holder.modeText.setText(R.string.fixed);
                        holder.modeText.setTextColor(getContext().getResources().getColor(
                                R.color.color_a0a0a0));
                    }
                    // The command below is sent right after the dialog is shown, not from the
                    // dialog itself.
                    DialogFactory.newOptionDialogWithText(getContext(),
                                                             R.string.notice, dialogInfoText, null)
                            .show();
                    setOutputMode(position, on);
                }
            });

            holder.toggle.setEnabled(true);
            return rowView;
        }
    }

    /**
     * Identity is the speaker's IP address alone, so two items for the same speaker are equal
     * whatever their variable flag; ArrayAdapter.getPosition and remove rely on this.
     */
    private static class LinkmateOutputItem {
        public SpeakerInfo speaker = null;
        public boolean variable;

        private LinkmateOutputItem(SpeakerInfo speaker, boolean mode) {
            this.speaker = speaker;
            this.variable = mode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LinkmateOutputItem that = (LinkmateOutputItem) o;
            return !(speaker != null ?
                    !speaker.getIpAddress().equals(that.speaker.getIpAddress()) : that.speaker != null);

        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        // Pops the manager captured in onCreate; the argument is not used.
        this.fragmentManager.popBackStack();
    }
}
