/*
 * Offers the speakers of a group for selection in a template dialog with a cancel button, after
 * filtering them into a flat list. The adapter builds that list once, through
 * getSelectableSpeakers, when buildContentView creates it during onCreate, so later changes to the
 * group are not shown. A tapped row's speaker goes to the listener set through setListener; cancel
 * cancels the dialog. The master comes first unless it is a link-mate speaker, and link-mate and
 * HTS speakers are left out.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.ItemClickListener;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class SpeakerSelectDialog extends TemplateDialog {
    /**
     * Source group; it is read only when the adapter is built.
     */
    SpeakerGroup speakers;
    /**
     * Handed unchanged to the builder's setTitle.
     */
    int selectedIndex = -1;
    SpeakerSelectListener listener;

    public interface SpeakerSelectListener {
        public void onSpeakerSelected(SpeakerInfo speaker);
    }

    public SpeakerSelectDialog(Context context, SpeakerGroup speakers, int selectedIndex) {
        super(context);
        this.speakers = speakers;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
    }

    private View buildContentView() {
        return new DialogBuilder(getContext())
                .setTitle(selectedIndex)
                .setAdapter(new SpeakerSelectAdapter())
                .setButton(R.string.cancel, ButtonPosition.FIRST)
                .setDialog(this)
                .setItemClickListener(new ItemClickListener<SpeakerSelectAdapter>() {

                    // The position is an index into the filtered list, not into the group, so it
                    // can differ from the speaker's place in the group.
                    @Override
                    public void onClick(DialogInterface dialog, AdapterView<SpeakerSelectAdapter> lv, int position) {
                        // Speaker was selected
                        notifySelected(lv.getAdapter().getSpeaker(position));
                    }
                })
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, ButtonPosition position) {
                        // Cancel was pressed, close the dialog
                        if (position == ButtonPosition.FIRST) {
                            // Only the first position holds the cancel button added above.
                            dialog.cancel();
                        }
                    }
                })
                .createView();
    }

    /**
     * The pick is dropped when no listener is set.
     */
    private void notifySelected(SpeakerInfo speaker) {
        if (listener != null) {
            listener.onSpeakerSelected(speaker);
        }
    }

    public SpeakerSelectListener getListener() {
        return listener;
    }

    public void setListener(SpeakerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Kept in each row's tag so recycled rows reuse the two looked-up views.
     */
    class SpeakerViewHolder {
        TextView titleView;
        View arrowView;

        SpeakerViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.speaker_title);
            arrowView = itemView.findViewById(R.id.speaker_arrow);
        }
    }

    class SpeakerSelectAdapter extends BaseAdapter {
        /**
         * Snapshot taken when the adapter is constructed, so speakers must already be set, which
         * the constructor does before onCreate runs.
         */
        List<SpeakerInfo> speakers = getSelectableSpeakers();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getCount() {
            return speakers.size();
        }

        public SpeakerInfo getSpeaker(int position) {
            return speakers.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getSpeaker(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated and tagged only when new; recycled rows already carry a holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_speaker_list_view_row, parent, false);
                convertView.setTag(new SpeakerViewHolder(convertView));

            }

            SpeakerViewHolder holder = (SpeakerViewHolder) convertView.getTag();
            SpeakerInfo speaker = getSpeaker(position);
            holder.titleView.setText(speaker.getDisplayName());
            holder.arrowView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Builds the order shown: the master first, then the other group members in iteration order.
     * Example: master A (normal type) with members A, B (LINK_MATE), C (HTS) and D gives [A, D]. A
     * is not repeated because the loop skips any entry on the same device as the master.
     */
    private List<SpeakerInfo> getSelectableSpeakers() {
        List<SpeakerInfo> speakerList = new ArrayList<SpeakerInfo>();

        SpeakerInfo master = speakers.getMaster();
        if (master != null) {
            // A link-mate master is not put first, and the loop drops it as well, since it matches
            // the master and is link-mate.
            if (master.getSpeakerType() != SpeakerType.LINK_MATE) {
                speakerList.add(master);
            }
        }

        // An entry is kept only when it matches none of the three exclusions; the empty branch is
        // the skip.
        for (SpeakerInfo speaker : speakers) {
            // Speaker is the master speaker, do not add it again.
            if ((speaker != null && speaker.isSameDevice(master))
                    // Link mate speakers are not listed.
                    || (speaker != null && speaker.getSpeakerType() == SpeakerType.LINK_MATE)
                    // HTS speakers are not listed.
                    || (speaker != null && speaker.getSpeakerType() == SpeakerType.HTS)) {
            } else {
                speakerList.add(speaker);
            }
        }
        return speakerList;
    }

}
