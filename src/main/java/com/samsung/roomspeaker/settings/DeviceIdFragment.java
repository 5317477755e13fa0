/*
 * Shows the device ID of each known speaker. onResume registers this fragment as a CPM observer,
 * clears the list and sends GetDeviceId to all speakers. Each DeviceId reply is matched to a
 * speaker by IP, then either added to deviceEntries or used to replace that speaker's earlier
 * entry, and the list is redrawn. A reply with a failed result shows a toast instead. onPause
 * unregisters the observer, so replies that arrive while paused are not seen.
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

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class DeviceIdFragment extends Fragment implements SettingsActivity.BackStackListener, CpmResponseObserver {
    public static final String TAG = "DeviceIdFragment";
	private ListView listView;
	private DeviceAdapter adapter;
	/**
	 * Holds at most one entry per speaker IP, because replies go through indexOf and
	 * DeviceEntry.equals; it is emptied on every resume.
	 */
	private AbstractList<DeviceEntry> deviceEntries;
	private FragmentManager fragmentManager;
	private TextView titleText;
	private String deviceIdText = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.settings_device_id, container, false);
		titleText = (TextView) contentView.findViewById(R.id.setting_title_text);
		titleText.setText(R.string.device_id);
		contentView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                fragmentManager.popBackStack();
            }
        });
		
		listView = (ListView) contentView.findViewById(R.id.setting_device_id_list);
		deviceEntries = new ArrayList<DeviceEntry>();
		// The adapter is attached in onResume, after the list has been cleared.
		adapter = new DeviceAdapter();
		return contentView;
    }
	
	@Override
    public void onResume() {
	    super.onResume();
	    RemoteController remote = MultiRoomUtil.getRemoteController();
        if (remote != null) {
            remote.addCpmObserver(this);
        }
	    deviceEntries.clear();
	    if (SpeakerList.getInstance().getSpeakerCount() > 0) {
	        // Replies come back asynchronously through onCpmResponse; no request is sent when no
	        // speakers are known.
	        RemoteCommands.sendToAllSpeakers("CPM?cmd=<name>GetDeviceId</name>");
	    }
	    listView.setAdapter(adapter);
	}
	
	@Override
    public void onPause() {
	    RemoteController remote = MultiRoomUtil.getRemoteController();
        if (remote != null) {
            remote.removeCpmObserver(this);
        }
	    super.onPause();
	}
	
	@Override
    public void onBackStackUpdate(FragmentManager mFragmentManager) {
		fragmentManager.popBackStack();
	}
	
	@Override
    public void onCpmResponse(CpmData cpmData) {
	    final String connectedIp = MultiRoomUtil.getRemoteController().getUuid();
        // Only replies addressed to this controller's uuid or to "public" are handled.
        if (!cpmData.getUserIdentifier().equals(connectedIp) && !cpmData.getUserIdentifier().equals("public")) {
            return;
        }
	    
	    if (MessageNames.matchesName(cpmData, "DeviceId")) {
	        if (RemoteProtocol.isOkResult(cpmData)) {
	            final String deviceId = cpmData.getDeviceId();
	            final String speakerIp = cpmData.getSpeakerIp();
	            
	            final List<SpeakerInfo> allSpeakers = SpeakerList.getInstance().getAllSpeakers();
	            for (SpeakerInfo speaker : allSpeakers) {
	                // The IP match ignores case; only the first speaker that matches is used.
	                if (speaker.getIpAddress().equalsIgnoreCase(speakerIp)) {
	                    final DeviceEntry entry = new DeviceEntry(speaker, deviceId);
	                    // indexOf relies on DeviceEntry.equals, which compares IPs, so a repeated
	                    // reply from the same speaker replaces its row instead of adding a second
	                    // one.
	                    int index = deviceEntries.indexOf(entry);
	                    if (index != -1) {
	                        deviceEntries.set(index, entry);
	                    } else {
	                        deviceEntries.add(entry);
	                    }
	                    adapter.notifyDataSetChanged();
	                    break;
	                }
	            }
	        } else {
	            final String message = getResources().getString(R.string.cant_obtain_device_id);
	            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
	private class DeviceAdapter extends BaseAdapter {
	    
	    @Override
        public int getCount() {
            return deviceEntries.size();
        }
	    
	    @Override
        public Object getItem(int position) {
            // Returns null when there are no entries.
            return !deviceEntries.isEmpty() ? deviceEntries.get(position) : null;
        }

	    @Override
        public long getItemId(int position) {
            return position;
        }
	    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                // The row is inflated without a parent, and its views are cached in a ViewHolder
                // stored as the tag so recycled rows skip findViewById.
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.settings_device_id_row, null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) rowView.findViewById(R.id.listview_settings_device_id_row_speakername);
                holder.idView = (TextView) rowView.findViewById(R.id.listview_settings_device_id_text);
                rowView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.nameView.setText(deviceEntries.get(position).speaker.getDisplayName());
            holder.idView.setText(deviceEntries.get(position).deviceId);
            return rowView;
        }
    }
	
	private class ViewHolder {
        protected TextView nameView;
        protected TextView idView;
    }
	
	/**
	 * Pairs a speaker with its reported ID; entries count as equal when their speakers share an
	 * IP.
	 */
	private class DeviceEntry {
	    public final SpeakerInfo speaker;
        public final String deviceId;
	    
	    private DeviceEntry(SpeakerInfo speaker, String deviceId) {
            this.speaker = speaker;
            this.deviceId = deviceId;
        }
	    
	    @Override
        public boolean equals(Object o) {
	        boolean result = false;
	        if (this != o) {
	            if (o != null) {
	                final DeviceEntry deviceEntry = (DeviceEntry) o;
	                // Casts without a type check. Two entries are equal when their speakers have
	                // equal IPs, or when both speakers are null.
	                if (speaker != null ? speaker.getIpAddress().equals(deviceEntry.speaker.getIpAddress()) : deviceEntry.speaker == null) {
	                    result = true;
	                }
	            }
	        } else {
	            result = true;
	        }
	        return result;
	    }
	    
	    @Override
        public int hashCode() {
	        return speaker != null ? speaker.hashCode() : 0;
	    }
	}
	
}
