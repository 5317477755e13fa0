/*
 * Lists a caller-supplied set of speakers by display name in a template dialog with a single
 * cancel button. buildContentView wires a DialogBuilder with an adapter over the list, an item
 * handler and a button handler. Tapping a row looks up the speaker by position in that adapter and
 * hands it to the listener set through setListener, while cancel cancels the dialog. The listener
 * is optional and can be set any time before a tap, since it is read only when a row is clicked.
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

import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.ItemClickListener;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class SpeakerPickDialog extends TemplateDialog {
    /**
     * The same list object the adapter reads, so rows show whatever it holds when the list view
     * asks for them.
     */
    List<SpeakerInfo> speakers;
    /**
     * Handed unchanged to the builder's setTitle.
     */
    int selectedIndex = -1;
    SpeakerPickListener listener;

    public interface SpeakerPickListener {
        public void onSpeakerPicked(SpeakerInfo speaker);
    }

    public SpeakerPickDialog(Context context, List<SpeakerInfo> speakers, int selectedIndex) {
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
                .setAdapter(new SpeakerPickerAdapter())
                .setButton(R.string.cancel, ButtonPosition.FIRST)
                .setDialog(this)
                .setItemClickListener(new ItemClickListener<SpeakerPickerAdapter>() {

                    // The position indexes the adapter's list directly, so row 0 maps to the first
                    // speaker in it.
                    @Override
                    public void onClick(DialogInterface dialog, AdapterView<SpeakerPickerAdapter> lv, int position) {
                        // Speaker was selected
                        notifySelected(lv.getAdapter().getSpeaker(position));
                    }
                })
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, ButtonPosition position) {
                        // Cancel was pressed, close the dialog
                        if (position == ButtonPosition.FIRST) {
                            // Only one button is added above, at the first position; the check
                            // keeps any other position from closing the dialog.
                            dialog.cancel();
                        }
                    }
                })
                .createView();
    }

    /**
     * With no listener the pick is dropped silently; this class does not close the dialog on a
     * pick either way.
     */
    private void notifySelected(SpeakerInfo speaker) {
        if (listener != null) {
            listener.onSpeakerPicked(speaker);
        }
    }

    public SpeakerPickListener getListener() {
        return listener;
    }

    public void setListener(SpeakerPickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the row's two child views in the row's tag, so recycled rows skip the lookups.
     */
    class PickerViewHolder {
        TextView titleView;
        View arrowView;

        PickerViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.speaker_title);
            arrowView = itemView.findViewById(R.id.speaker_arrow);
        }
    }

    class SpeakerPickerAdapter extends BaseAdapter {
        /**
         * Reads the outer dialog's field when buildContentView creates the adapter.
         */
        List<SpeakerInfo> speakers = SpeakerPickDialog.this.speakers;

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
            // A row is inflated and tagged only when no recycled view is offered; otherwise the
            // holder from its earlier inflation is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_speaker_list_view_row, parent, false);
                convertView.setTag(new PickerViewHolder(convertView));
            }

            PickerViewHolder holder = (PickerViewHolder) convertView.getTag();
            SpeakerInfo speaker = getSpeaker(position);
            holder.titleView.setText(speaker.getDisplayName());
            // The arrow is set visible on every bind, so a recycled row never carries over another
            // state.
            holder.arrowView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

}
