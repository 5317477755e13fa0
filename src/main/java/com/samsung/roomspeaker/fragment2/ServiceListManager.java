/*
 * Orders the music-service menu entries for one key and stores the result in DMS settings: the
 * titles in order, plus an index that marks where the "more" part begins. Sorting splits the
 * entries into three groups: services pinned for the current buyer code, entries whose getCount()
 * is 1, and everything else. Each group is sorted with its own comparator, and the groups are
 * joined with the count-1 entries first, pinned ones second and the rest last. applySignInOrder
 * then moves titles queued by markSignedIn to the front and titles queued by markSignedOut to the
 * end, clears both queues and saves the titles. All state is static and shared, including the
 * buyer code that PriorityComparator reads during sorting.
 */
package com.samsung.roomspeaker.fragment2;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceListManager {

	public static final String TAG = "ServiceListManager";

	/**
	 * The per-key preference name is built by connectedKeyFor, which appends "_" and the
	 * lowercased key.
	 */
	private static final String PREF_CONNECTED_KEY = "pre_save_connected_cp_service_key";
	/**
	 * Used with "_" and the raw key, which is not lowercased, so keys differing only in case get
	 * separate entries.
	 */
	private static final String PREF_LAST_KEY = "pre_save_last_cp_service_key";
	private static final String PREF_MORE_KEY = "pre_save_more_key";

	/**
	 * Overwritten by every sortBySignInState call and read by PriorityComparator, so the
	 * comparator sees the code of the most recent sort.
	 */
	private static String buyerCode;
	/**
	 * Pending title queues, filled by markSignedIn and markSignedOut and emptied by
	 * applySignInOrder; each mark removes the title from the other list, so a title sits in at
	 * most one of them.
	 */
	public static ArrayList<String> signedInServices = new ArrayList<String>();
	public static ArrayList<String> signedOutServices = new ArrayList<String>();
	/**
	 * Holds the value from the latest updateMoreIndex call, while getMoreIndex reads the saved
	 * preference instead.
	 */
	public static int moreIndex = 0;
	
	/**
	 * Only titles are stored, in list order, so loading gives back strings and not entries.
	 */
	public static void saveServiceOrder(String key, List<MenuEntry> services) {
		List<String> list = new ArrayList<String>();
		
		for(int i = 0; i < services.size(); i++) {
			list.add(services.get(i).getTitle());
		}
		MultiRoomUtil.getDmsSettings().setStringList(connectedKeyFor(key), list);
	}

	public static List<String> loadServiceOrder(String key) {
		return MultiRoomUtil.getDmsSettings().getStringList(connectedKeyFor(key), "");
	}

	/**
	 * For key "AB" the name is "pre_save_connected_cp_service_key_ab"; a null key yields "", so
	 * every null-key save and load shares that one name.
	 */
	public static String connectedKeyFor(String key) {
		if (key != null) {
			return PREF_CONNECTED_KEY + "_" + key.toLowerCase();
		}
		
		return "";
	}

	/**
	 * Returns the services sorted by region and sign-in state.
	 */
	public static List<MenuEntry> sortServices(String key, String buyerCode, List<MenuEntry> services) {
		// Through the delegate, this call also overwrites the shared buyerCode and saves a more
		// index for the sorted list.
		return sortBySignInState(key, buyerCode, services);
	}

	/**
	 * Apply sign-in/out
	 */
	public static List<MenuEntry> applySignInOrder(String key, String buyerCode, List<MenuEntry> services) {
		// Moves are made on this copy while the loops iterate defaultList, so removing and
		// inserting never disturbs the iteration.
		List<MenuEntry> unorderedList = new ArrayList<MenuEntry>();
		List<MenuEntry> defaultList = sortBySignInState(key, buyerCode, services);
		unorderedList.addAll(defaultList);
		
		// apply sign-in
		for (int i = 0; i < signedInServices.size(); i++) {
			for (MenuEntry entry : defaultList) {
				String appTitle = signedInServices.get(i);
				if (isPinnedForRegion(buyerCode, appTitle)) {
					continue;
				}
				if (entry.getTitle().equals(appTitle)) {
					unorderedList.remove(entry);
					unorderedList.add(0, entry);
				}
			}
		}
		// apply sign-out
		for (int i = 0; i < signedOutServices.size(); i++) {
			for (MenuEntry entry : defaultList) {
				String appTitle = signedOutServices.get(i);
				if (isPinnedForRegion(buyerCode, appTitle)) {
					continue;
				}
				if (entry.getTitle().equals(appTitle)) {
					unorderedList.remove(entry);
					unorderedList.add(entry);
				}
			}
		}
		// update moreIndex
		updateMoreIndex(key, buyerCode, unorderedList);
		
		// The queues are cleared after use so the next call does not apply the same moves again.
		signedInServices.clear();
		signedOutServices.clear();
		
		// The reordered list is what gets saved, and its more index replaces the one saved earlier
		// for the default order.
		saveServiceOrder(key, unorderedList);
		return unorderedList;
	}

	/**
	 * Sorting Apps order according to buyer code
	 */
	private static List<MenuEntry> sortBySignInState(String key, String code, List<MenuEntry> services) {

		// The code is set before any sort runs because PriorityComparator reads the static field
		// rather than a parameter. A null code makes isPinnedForRegion true for every title, so
		// all entries go to pinnedList.
		buyerCode = code;
		Logger.debug(TAG, "sortSignInSignOut buyerCode = " + buyerCode);

		List<MenuEntry> list = new ArrayList<MenuEntry>();

		List<MenuEntry> pinnedList = new ArrayList<MenuEntry>();
		List<MenuEntry> cpApps = new ArrayList<MenuEntry>();
		List<MenuEntry> tobeEx = new ArrayList<MenuEntry>();

		// separate services
		for (MenuEntry menuEntry : services) {
			String appName = menuEntry.getTitle();
			if (isPinnedForRegion(buyerCode, appName)) {
				pinnedList.add(menuEntry);
			} else {
				// Only a count of exactly 1 selects cpApps; 0, 2 or any other value goes to
				// tobeEx.
				if (menuEntry.getCount() == 1) {
					cpApps.add(menuEntry);
				} else {
					tobeEx.add(menuEntry);
				}
			}
		}

		Collections.sort(pinnedList, new PriorityComparator());
		Collections.sort(cpApps, new NameComparator());
		Collections.sort(tobeEx, new NameComparator());
		// Example: count-1 entry A, pinned entry B and count-2 entry C join as [A, B, C], which
		// updateMoreIndex turns into a more index of 2.
		list.addAll(cpApps);
		list.addAll(pinnedList);
		list.addAll(tobeEx);
		
		// update More index
		updateMoreIndex(key, buyerCode, list);
		return list;
	}

	/**
	 * This method saves last connected application
	 */
	public static void saveLastCpService(String key, String title) {
		MultiRoomUtil.getDmsSettings().setString(PREF_LAST_KEY + "_" + key, title);
	}

	/**
	 * This method loads last connected application
	 */
	public static String loadLastCpService(String key) {
		// Returns "" when nothing has been saved for this key.
		return MultiRoomUtil.getDmsSettings().getString(PREF_LAST_KEY + "_" + key, "");
	}

	/**
	 * This method saves index of last app before more app
	 */
	public static void saveMoreIndex(String key, int index) {
		MultiRoomUtil.getDmsSettings().setInt(PREF_MORE_KEY + "_" + key, index);
	}

	public static int loadMoreIndex(String key) {
		// Defaults to 2 when no index has been saved for this key.
		return MultiRoomUtil.getDmsSettings().getInt(PREF_MORE_KEY + "_" + key, 2);
	}

	/**
	 * This method saves signed-in application
	 */
	public static void markSignedIn(String name) {
		// Keeps the queue free of duplicates and keeps the first queued position, so marking the
		// same title twice does not move it.
		if (!signedInServices.contains(name)) {
			signedInServices.add(name);
		}

		if (signedOutServices.contains(name)) {
			signedOutServices.remove(name);
		}
	}

	/**
	 * This method saves signed-out application
	 */
	public static void markSignedOut(String name) {
		if (!signedOutServices.contains(name)) {
			signedOutServices.add(name);
		}

		if (signedInServices.contains(name)) {
			signedInServices.remove(name);
		}
	}

	public static int getMoreIndex(String key) {
		// The preference is read twice, once for the log line and once for the return value.
		Logger.debug(TAG, "getMoreIndexPreference mac = " + key + ", moreIndex = " + loadMoreIndex(key));
		return loadMoreIndex(key);
	}
	
	public static void updateMoreIndex(String key,String buyerCode, List<MenuEntry> list) {
		// Scans from the end, so the first hit is the last count-1 or pinned entry. For [A(count
		// 1), B(pinned), C(count 2), D(count 0)], the hit is B at index 1, so moreIndex is 2. If
		// nothing matches, moreIndex is saved as 0.
		moreIndex = 0;
		for (int index = list.size()-1; index>=0; index--) {
			String appTitle = list.get(index).getTitle();
			// With a null buyer code every title counts as pinned, so a non-empty list gets a more
			// index equal to its size.
			if (list.get(index).getCount() == 1 || isPinnedForRegion(buyerCode, appTitle)) {
				moreIndex = index+1;
				break;
			}
		}
		Logger.debug(TAG, "updateMoreIndex mac = " + key + ", moreIndex = " + moreIndex);
		// The value is saved even when it is 0, which replaces any earlier value for this key.
		saveMoreIndex(key, moreIndex);
	}

	/**
	 * Codes match case-insensitively. A null code treats every title as pinned, and a code not
	 * listed falls to the final branch.
	 */
	private static boolean isPinnedForRegion(String buyerCode, String appTitle) {
		if (buyerCode == null)
			return true;
		if (buyerCode.equalsIgnoreCase("XY")) {
			return appTitle.equals(MusicService.SPOTIFY.getDisplayName())
					|| appTitle.equals(MusicService.MILK_MUSIC.getDisplayName())
					|| appTitle.equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("KR")) {
			return appTitle.equals(MusicService.MELON.getDisplayName())
					|| appTitle.equals(MusicService.BUGS.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("XZ")) {
			return appTitle.equals(MusicService.EIGHT_TRACKS.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("ZA") || buyerCode.equalsIgnoreCase("JP")) {
			return appTitle.equals(MusicService.AMAZON.getDisplayName())
					|| appTitle.equals(MusicService.MILK_MUSIC.getDisplayName())
					|| appTitle.equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName())
					|| appTitle.equals(MusicService.PANDORA.getDisplayName());
			
		} else if (buyerCode.equalsIgnoreCase("ZD")) {
			return appTitle.equals(MusicService.DEEZER.getDisplayName())
					|| appTitle.equals(MusicService.DEEZER_RADIO.getDisplayName())
					|| appTitle.equals(MusicService.SPOTIFY.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("XA")) {
			return appTitle.equals(MusicService.DEEZER.getDisplayName())
					|| appTitle.equals(MusicService.DEEZER_RADIO.getDisplayName())
					|| appTitle.equals(MusicService.TIDAL.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("ZK")) {
			return appTitle.equals(MusicService.SPOTIFY.getDisplayName())
					|| appTitle.equals(MusicService.TIDAL.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("SQ")) {
			return appTitle.equals(MusicService.TIDAL.getDisplayName())
					|| appTitle.equals(MusicService.EIGHT_TRACKS.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("ZW") || buyerCode.equalsIgnoreCase("TK")) {
			return appTitle.equals(MusicService.TUNE_IN.getDisplayName())
					|| appTitle.equals(MusicService.EIGHT_TRACKS.getDisplayName())
					|| appTitle.equals(MusicService.SPOTIFY.getDisplayName());
		} else if (buyerCode.equalsIgnoreCase("SH") || buyerCode.equalsIgnoreCase("XD") || buyerCode.equalsIgnoreCase("SJ") || buyerCode.equalsIgnoreCase("XP")
				|| buyerCode.equalsIgnoreCase("RU") || buyerCode.equalsIgnoreCase("UM") || buyerCode.equalsIgnoreCase("XT") || buyerCode.equalsIgnoreCase("ZN")
				|| buyerCode.equalsIgnoreCase("XV")) {
			return appTitle.equals(MusicService.DEEZER.getDisplayName())
					|| appTitle.equals(MusicService.DEEZER_RADIO.getDisplayName())
					|| appTitle.equals(MusicService.EIGHT_TRACKS.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		} else {
			// The default set for any buyer code not named above.
			return appTitle.equals(MusicService.SPOTIFY.getDisplayName())
					|| appTitle.equals(MusicService.DEEZER.getDisplayName())
					|| appTitle.equals(MusicService.DEEZER_RADIO.getDisplayName())
					|| appTitle.equals(MusicService.TUNE_IN.getDisplayName());
		}
	}

	// Orders the services pinned for the current buyer code
	private static class PriorityComparator implements Comparator<MenuEntry> {
		@Override
		public int compare(MenuEntry obj0, MenuEntry obj1) {
			// Only entries from pinnedList reach this comparator. Example under "ZA":
			// compare(TuneIn, Amazon) returns -1 and compare(Amazon, Pandora) also returns -1, so
			// TuneIn comes first and Pandora last.
			int result = -1;
			// Only "ZA" takes this branch; "JP" pins the same set but is ordered by the general
			// rules below.
			if (buyerCode != null && buyerCode.equalsIgnoreCase("ZA")) {
				if (obj0.getTitle().equals(MusicService.TUNE_IN.getDisplayName())
						|| obj1.getTitle().equals(MusicService.PANDORA.getDisplayName())) {
					result = -1;
				} else if (obj1.getTitle().equals(MusicService.TUNE_IN.getDisplayName())
						|| obj0.getTitle().equals(MusicService.PANDORA.getDisplayName())) {
					result = 1;
				} else if (obj0.getTitle().equals(MusicService.AMAZON.getDisplayName())) {
					if (obj1.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())
							|| obj1.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
						result = -1;
					} else {
						result = 1;
					}
				} else if (obj1.getTitle().equals(MusicService.AMAZON.getDisplayName())) {
					if (obj0.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())
							|| obj0.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					// Collator.getInstance() compares using the default locale, so ties between
					// other titles can order differently on other devices.
					result = Collator.getInstance().compare(obj0.getTitle(), obj1.getTitle());
				}
			} else {
				// General order: TuneIn first, then Amazon, Spotify or Melon, with the Milk Music
				// entries, 8tracks and Bugs pushed back. Example: compare(Spotify, Bugs) gives -1.
				if (obj0.getTitle().equals(MusicService.TUNE_IN.getDisplayName())) {
					result = -1;
				} else if (obj0.getTitle().equals(MusicService.AMAZON.getDisplayName())
						|| obj0.getTitle().equals(MusicService.SPOTIFY.getDisplayName())
						|| obj0.getTitle().equals(MusicService.MELON.getDisplayName())) {
					if (obj1.getTitle().equals(MusicService.TUNE_IN.getDisplayName())) {
						result = 1;
					} else {
						result = -1;
					}
				} else if (obj1.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())
						|| obj1.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())
						|| obj1.getTitle().equals(MusicService.EIGHT_TRACKS.getDisplayName())
						|| obj1.getTitle().equals(MusicService.BUGS.getDisplayName())) {
					result = -1;
				} else if (obj0.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())
						|| obj0.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())
						|| obj0.getTitle().equals(MusicService.EIGHT_TRACKS.getDisplayName())
						|| obj0.getTitle().equals(MusicService.BUGS.getDisplayName())) {
					result = 1;
				} else if (obj0.getTitle().equals(MusicService.DEEZER.getDisplayName())
						|| obj0.getTitle().equals(MusicService.DEEZER_RADIO.getDisplayName())) {
					if (obj1.getTitle().equals(MusicService.TIDAL.getDisplayName())) {
						result = -1;
					} else {
						result = 1;
					}
				} else if (obj0.getTitle().equals(MusicService.TIDAL.getDisplayName())) {
					if (obj1.getTitle().equals(MusicService.DEEZER.getDisplayName()) || obj1.getTitle().equals(MusicService.DEEZER_RADIO.getDisplayName())
							|| obj1.getTitle().equals(MusicService.TUNE_IN.getDisplayName()) || obj1.getTitle().equals(MusicService.SPOTIFY.getDisplayName())) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					result = Collator.getInstance().compare(obj0.getTitle(), obj1.getTitle());
				}
			}

			return result;
		}

	}

	// Orders the remaining services, titles starting with a digit first
	private static class NameComparator implements Comparator<MenuEntry> {

		@Override
		public int compare(MenuEntry object0, MenuEntry object1) {
			// Amazon first, then TuneIn, then the Milk Music entries; other titles are ordered by
			// the checks in the last branch.
			int ret = -1;
			if (object0.getTitle().equals(MusicService.AMAZON.getDisplayName())) {
				ret = -1;
			} else if (object0.getTitle().equals(MusicService.TUNE_IN.getDisplayName())) {
				if (object1.getTitle().equals(MusicService.AMAZON.getDisplayName())) {
					ret = 1;
				} else {
					ret = -1;
				}
			} else if (object0.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())
					|| object0.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
				if (object1.getTitle().equals(MusicService.TUNE_IN.getDisplayName())
						|| object1.getTitle().equals(MusicService.AMAZON.getDisplayName())) {
					ret = 1;
				} else {
					ret = -1;
				}
			} else if (object1.getTitle().equals(MusicService.AMAZON.getDisplayName())
					|| object1.getTitle().equals(MusicService.TUNE_IN.getDisplayName())
					|| object1.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())
					|| object1.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
				ret = 1;
			} else {
				// Assumes each title has at least one character, since charAt(0) throws
				// StringIndexOutOfBoundsException on an empty title.
				String title0 = String.valueOf(object0.getTitle().charAt(0));
				String title1 = String.valueOf(object1.getTitle().charAt(0));
				// Titles starting with a digit go first. Example: "7digital" against "Apple"
				// returns -1, and two digit-led titles fall back to the collator.
				if (TextUtils.isDigitsOnly(title0)) {
					if (TextUtils.isDigitsOnly(title1)) {
						ret = Collator.getInstance().compare(object0.getTitle(), object1.getTitle());
					} else {
						ret = -1;
					}
				} else if (TextUtils.isDigitsOnly(title1)) {
					ret = 1;
				} else {
					ret = Collator.getInstance().compare(object0.getTitle(), object1.getTitle());
				}
			}
			return ret;
		}
	}
}
