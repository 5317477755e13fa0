/*
 * Lets the user choose the country code by hand from a list loaded from the CountryCode.json
 * asset, or leave it to automatic detection through a sliding drawer toggle. The mode is stored
 * under LocationHelper.COUNTRY_CODE_TOGGLE_KEY in the DMS settings: true means automatic with the
 * list hidden, and false means manual with the list shown. A tap on a row writes the country name
 * to the "country" pref straight away and keeps it in static fields. In onDestroy the name and its
 * code are written to prefs and a location lookup starts, either by country or by the connected
 * speaker's buyer code. The speaker's source order is then dropped if the code changed, and its CP
 * list is requested again.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizeSlidingDrawer;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.region.LocationHelper;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeFragment extends Fragment implements AdapterView.OnItemClickListener, SettingsActivity.BackStackListener {
	public static final String TAG = "CountryCodeFragment";
	private View rootView;
	/**
	 * These four fields are static, so they outlive this instance and are shared with later ones;
	 * onDestroy reads selectedCountry and selectedCountryCode after the view is gone.
	 */
	public static String selectedCountry = null;
	public static String countryName = null;
	/**
	 * Holds the code as it was before the screen opened; clearSourceOrder compares it with
	 * selectedCountryCode.
	 */
	public static String savedCountryCode = null;
	public static String selectedCountryCode = null;
	private List<String> countryNames = new ArrayList<String>();
	private List<String> countryCodes = new ArrayList<String>();
	private CountryAdapter adapter = null;
	private ListView listView = null;
	/**
	 * -1 means no list row matched the stored country; populateList sets it, and onCreateView
	 * treats -1 as a reason to force automatic mode.
	 */
	private int selectedIndex = -1;
	private CustomizeSlidingDrawer drawer = null;

	private FragmentManager fragmentManager;
	private boolean selectionMade = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();

		// Both prefs are read before any view exists, so savedCountryCode holds the pre-edit value
		// even after onItemClick writes a new "country".
		countryName = LocationHelper.getPref(getContext().getApplicationContext(), "country");
		savedCountryCode = LocationHelper.getPref(getContext().getApplicationContext(), "countrycode");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.countrycode, container, false);
		((TextView) rootView.findViewById(R.id.setting_title_text)).setText(R.string.country_code_title);

		rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fragmentManager.popBackStack();
			}
		});
		listView = (ListView) rootView.findViewById(R.id.listview);
		// The key defaults to true, so when nothing is stored the screen starts in automatic mode
		// with the list hidden.
		if (!MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true)) {
            listView.setVisibility(View.VISIBLE);

		} else {
		    listView.setVisibility(View.GONE);

		}
        listView.setOnItemClickListener(this);

		drawer = (CustomizeSlidingDrawer) rootView.findViewById(R.id.listview_settings_row_slide);
		if (drawer != null) {

		    final View relativeView = rootView.findViewById(R.id.relative);
		    // Widens the drawer's touch target by 100dp in both directions around the relative
		    // layout.
		    drawer.expandTouchArea(relativeView, (int) CommonUtils.dpToPx(getContext(), 100), (int) CommonUtils.dpToPx(getContext(), 100));
		    drawer.setVisibility(View.VISIBLE);
			drawer.setEnabled(true);
	        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

                @Override
                public void onDrawerOpened() {
                    // Opening the drawer switches to manual mode, shows the list and locks the
                    // drawer; the adapter set up by populateList below must already exist here.
                    MultiRoomUtil.getDmsSettings().setBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, false);
                    listView.setVisibility(View.VISIBLE);
					drawer.setSlidingDrawerEnable(false);
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the row that matched the stored country, if populateList
                    // found one.
                    if (selectedIndex != -1) {
                    	listView.setSelection(selectedIndex);
                    }
                }
            });

	        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

                @Override
                public void onDrawerClosed() {
                  
                    // Closing the drawer returns to automatic mode, reruns location setup, hides
                    // the list and unlocks the drawer.
                    MultiRoomUtil.getDmsSettings().setBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true);
                    new LocationHelper().setup(getContext(), null);
                    listView.setVisibility(View.GONE);
				    drawer.setSlidingDrawerEnable(true);

                }

            });


			// populateList must run before the check below, because it is the only step that sets
			// selectedIndex and creates the adapter.
			populateList();
			// No stored country matched a row, so automatic mode is forced: the drawer is checked,
			// the key is set to true and location setup runs.
			if (selectedIndex == -1) {
				drawer.setChecked(true);
				MultiRoomUtil.getDmsSettings().setBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true);
				LocationHelper helper = new LocationHelper();
                helper.setup(getContext(), null);

				drawer.setSlidingDrawerEnable(true);
				listView.setVisibility(View.GONE);
			} else {
			    // Otherwise the drawer's checked and enabled state both follow the stored toggle.
			    drawer.setChecked(MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true));
				drawer.setSlidingDrawerEnable(MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true));
			}
		}
		return rootView;
	}

	@Override
	public void onBackStackUpdate(FragmentManager mFragmentManager) {
		fragmentManager.popBackStack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationHelper.setPendingSave(true);
		if (selectedCountry != null) {
			// Manual mode: names and codes are parallel lists, so the name's index gives its code.
			// Example: names ["France","Germany"] with codes ["FR","DE"]; choosing "Germany" gives
			// index 1 and code "DE".
			if (!MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true)) {
				LocationHelper.appContext = getContext().getApplicationContext();
				int countryNameIndex = countryNames.indexOf(selectedCountry);
				LocationHelper.putPref(getContext().getApplicationContext(), "country", selectedCountry);
				selectedCountryCode = countryCodes.get(countryNameIndex);
				LocationHelper.putPref(getContext().getApplicationContext(), "countrycode", selectedCountryCode);
				Logger.debug(TAG, "new CountryCodeCodeStart = " + selectedCountryCode);
				LocationHelper helper = new LocationHelper();
				helper.findLocationForCountry(countryCodes.get(countryNameIndex));
			} else {
				// Automatic mode keeps whatever selectedCountryCode already holds; because the
				// field is static, that may come from an earlier instance. The location is then
				// resolved from the connected speaker and its stored buyer code.
				LocationHelper.putPref(getContext().getApplicationContext(), "country", selectedCountry);
				LocationHelper.putPref(getContext().getApplicationContext(), "countrycode", selectedCountryCode);
				Logger.debug(TAG, "new CountryCodeCodeStart = " + selectedCountryCode);
				LocationHelper helper = new LocationHelper();
				String buyerCode = LocationHelper.getPref(getContext().getApplicationContext(),
				        "buyercode");
				helper.findLocationForBuyer(SpeakerList.getInstance().getConnectedSpeaker(), buyerCode);
			}

		} else {
			// No country chosen: the screen falls back to automatic mode, clears both prefs and
			// reruns location setup.
			MultiRoomUtil.getDmsSettings().setBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY, true);
			LocationHelper.putPref(getContext().getApplicationContext(), "country", null);
			selectedCountryCode = null;
			LocationHelper.putPref(getContext().getApplicationContext(), "countrycode", selectedCountryCode);
			Logger.debug(TAG, "new CountryCodeCodeStart = " + selectedCountryCode);
			LocationHelper helper = new LocationHelper();
			helper.setup(getContext(), null);
		}

		// This must run after the branches above, because clearSourceOrder reads the
		// selectedCountryCode they just set.
		clearSourceOrder();
		requestCpList();
	}

	// Drops the stored source order of the connected speaker when the country code changed.
	private void clearSourceOrder() {

		// Compares the two codes while allowing nulls. Saved null and selected "FR" counts as
		// changed; saved "FR" and selected null also counts as changed, because equals(null) is
		// false; both null counts as unchanged.
		boolean isCountryCodeChanged = false;

		if (savedCountryCode == null) {
			if (selectedCountryCode != null) {
				isCountryCodeChanged = true;
			}
		} else if (!savedCountryCode.equals(selectedCountryCode)) {
			isCountryCodeChanged = true;
		}

		if (isCountryCodeChanged) {
			Logger.debug(TAG, "checkSourceOrderDB deleted");
			// Removes the SourceOrder rows whose macaddress equals the connected speaker's device
			// id.
			getContext().getContentResolver().delete(MusicContents.SourceOrder.CONTENT_URI, "macaddress=?",
			        new String[] { SpeakerList.getInstance().getConnectedSpeaker().getDeviceId() });
		}
	}

	public String readCountryJson() {
		String json = null;
		try {
			// Reads the whole asset in one read(), sizing the buffer from available(), and decodes
			// it as UTF-8; on IOException the method returns null.
			InputStream is = getContext().getAssets().open("CountryCode.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return json;

	}

	private void populateList() {
		// The JSON is parsed only once per instance, so the lists survive a view being rebuilt.
		if (countryNames.size() == 0 && countryCodes.size() == 0) {
			String json = readCountryJson();
			try {
				JSONObject obj = new JSONObject(json);
				Map<String, String> hashMap = new HashMap<String, String>();
				// Keys are treated as codes and values as names. The name-to-code map lets the
				// codes be rebuilt in sorted-name order; if two codes share one name, both rows
				// get the code that was put into the map last.
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					countryNames.add(obj.getString(key));
					hashMap.put(obj.getString(key), key);
				}
				// Natural String order, which is case-sensitive.
				Collections.sort(countryNames);
				for (String country : countryNames) {
					countryCodes.add(hashMap.get(country));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A new adapter is built on every call, over the same lists.
		adapter = new CountryAdapter(getContext(), R.layout.countrycoderadio);

		listView.setAdapter(adapter);

		// Finds the row whose text equals the stored country; the last match wins, and
		// selectedIndex stays as it was when nothing matches.
		String countryName = LocationHelper.getPref(getContext().getApplicationContext(), "country");
		if (countryName != null) {
			for (int i = 0; i < listView.getCount(); i++) {
				String s = (String) listView.getItemAtPosition(i);
				if (countryName.equals(s)) {
					listView.setSelection(i);
					selectedIndex = i;
				}
			}
		}

	}

	private void requestCpList() {
		// Asks the current speaker for its CP list, starting at index 0 and returning at most 30
		// entries.
		RemoteCommands.sendToCurrentSpeaker(
		                "CPM?cmd=<name>GetCpList</name>" + "<p type=\"dec\" name=\"liststartindex\" val=\"" + "0"
		                                + "\"/>" + "<p type=\"dec\" name=\"listcount\" val=\"" + 30 + "\"/>");

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Only the name is recorded here; the code is looked up from it in onDestroy. The
		// "country" pref is written now so that getView checks this row on redraw.
		adapter.setSelectedPosition(position);
		selectedCountry = adapter.getItem(position).toString();

		if (selectedCountry != null) {
			selectionMade = true;
			LocationHelper.putPref(getContext().getApplicationContext(), "country", selectedCountry);
			listView.setItemChecked(position, true);
			listView.invalidate();
		}

		selectedIndex = position;
		adapter.notifyDataSetChanged();

	}

	/**
	 * Each row's checked state is taken from the "country" pref on every bind, not from
	 * selectedPosition.
	 */
	public class CountryAdapter extends BaseAdapter {
		int layoutRes;
		private int selectedPosition;
		private Context context;

		public CountryAdapter(Context mContext, int layoutResourceId) {
			layoutRes = layoutResourceId;
			context = mContext;
		}

		@Override
		public int getCount() {
			return countryNames.size();
		}

		@Override
		public Object getItem(int position) {
			return countryNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row has id 0.
			return 0;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = view;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				v = inflater.inflate(layoutRes, parent, false);
			}

			CheckBox check = (CheckBox) v.findViewById(R.id.country_code_item);
			String countryNameText = countryNames.get(position);
			if (countryNameText != null) {
				check.setText(countryNameText);
			}
			// Clears the check first because recycled views may still carry an earlier row's
			// state.
			check.setChecked(false);
			String countryName = LocationHelper.getPref(getContext().getApplicationContext(), "country");

			// With no stored country, selectedCountry is nulled, so onDestroy takes the reset
			// branch unless a row is tapped first.
			if (countryName == null) {
				adapter.setSelectedPosition(0);
				selectedCountry = null;
			} else if (countryName.equalsIgnoreCase(check.getText().toString())) {
				// The match ignores case and also moves selectedIndex to this row.
				selectedPosition = position;
				check.setChecked(true);
				selectedIndex = position;
			}
			return v;
		}

	}

}
