/*
 * Lists the known speakers, sorted by IP, as the entry point to per-speaker hidden settings.
 * onResume rebuilds the list from SpeakerList each time the screen is shown and attaches a new
 * adapter. Tapping a row opens HiddenModeActivity with that speaker's IP in the "HiddenSpeakerIP"
 * extra.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HiddenSpeakerListActivity extends BaseSettingsActivity {

    private List<SpeakerInfo> speakers;
    private ListView listView;
	private SpeakerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_speaker_list);
        setActionBarTitle(R.string.hidden_mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView = (ListView) findViewById(R.id.hidden_speakers_list);

        // Starts empty so the adapter has a list to count even when SpeakerList.getInstance()
        // returns null.
        speakers = new ArrayList<SpeakerInfo>();

        if(SpeakerList.getInstance() != null)
            speakers = SpeakerList.getInstance().getAllSpeakers();

        Collections.sort(speakers, new Comparator(){
            public int compare(Object obj1, Object obj2){
                return compareByIpAddress((SpeakerInfo) obj1,(SpeakerInfo) obj2);
            }

            public int compareByIpAddress(SpeakerInfo obj1,SpeakerInfo obj2 ){
                return obj1.getIpAddress().compareTo(obj2.getIpAddress());
            }
        });

        adapter = new SpeakerAdapter();
        listView.setAdapter(adapter);
    }

    private void openHiddenMode(int position){
        String speakerIp = ((SpeakerInfo) adapter.getItem(position)).getIpAddress();
        Intent successIntent = new Intent(this, HiddenModeActivity.class);
        successIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(successIntent);
    }

    private class SpeakerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakers.size();
        }

        @Override
        public Object getItem(int position) {
            // An empty list yields null instead of an out-of-range exception.
            if(speakers == null || speakers.isEmpty())
                return null;
                return speakers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(HiddenSpeakerListActivity.this);
                // Reuses the software-update row layout; its toggle and version text are hidden so
                // only the speaker name shows.
                v = inflater.inflate(R.layout.listview_settings_software_update_row, null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) v.findViewById(R.id.listview_settings_software_row_speakername);
                holder.versionView = (TextView) v.findViewById(R.id.listview_settings_software_row_version);
                v.findViewById(R.id.listview_settings_software_row_toogle).setVisibility(View.GONE);
                holder.versionView.setVisibility(View.GONE);
                v.setTag(holder);
            }
            // The listener is rebound on every call because a recycled row may now stand for a
            // different position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHiddenMode(position);
                }
            });
            if(speakers != null){
                SpeakerInfo speakerInfo = speakers.get(position);
                ViewHolder holder = (ViewHolder) v.getTag();
                // Trimmed so leading or trailing spaces in the display name do not shift the
                // label.
                holder.nameView.setText(speakerInfo.getDisplayName().trim());
                holder.nameView.setSelected(true);
            }

            return v;
        }
    }

    /**
     * Caches the row's text views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        protected TextView nameView;
        protected TextView versionView;
    }
}
