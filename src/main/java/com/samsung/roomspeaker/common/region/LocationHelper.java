/*
 * Chooses a location case (a LocationServiceMap value) for a speaker and applies it through
 * SpeakerDataSetter.setCpList, picking the case from a buyer code or from a country code. The
 * country code comes either from a stored preference or from reverse-geocoding a Location
 * delivered to onLocationChanged. Both lookups scan two parallel arrays, where a match in code
 * group i selects case i, and fall back to LOCATION_CASE_0 when nothing matches. Static fields
 * (appContext, pendingSave, buyerCode, countryName) carry state between setup, the lookups and
 * saveLocationCase, so setup must run before any fix arrives. Only while pendingSave is true does
 * a save also store the buyer code and persist the chosen case with a changed flag.
 */
package com.samsung.roomspeaker.common.region;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.PreferenceStore;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as a LocationListener: on the first fix it removes itself from locationManager when one is
 * set, reverse-geocodes the fix and hands the resulting country code to findLocationForCountry.
 */
public class LocationHelper implements LocationListener {

    /**
     * Set by setup; the Geocoder, getPref and the buyer-code write in saveLocationCase all depend
     * on it, so a fix that arrives before setup has nothing to work with.
     */
    public static Context appContext;
    /**
     * SharedPreferences file, opened in private mode, that putPref and getPref share for the
     * country, country code and buyer code keys.
     */
    public static final String PREFS_NAME = "mypref";
    public static final String KEY_COUNTRY = "country"; // String
    public static final String KEY_COUNTRY_CODE = "countrycode"; // String
    public static final String KEY_BUYER_CODE = "buyercode"; // String
    public static final String KEY_FEEDBACK_COUNTRY = "feedbackcountry";
    /**
     * Gate for saveLocationCase: only while it is true does a save write the buyer code and the
     * location case, and the save then resets it to false, so one request persists at most once.
     */
    public static Boolean pendingSave = false;
    /**
     * Boolean key in the DMS settings; when true, the geocoded country always wins over a stored
     * KEY_COUNTRY_CODE, and the buyer-path shortcut is also disabled.
     */
    public static String COUNTRY_CODE_TOGGLE_KEY = "CountryCodeToggle";

    public static Boolean getPendingSave() {
        return pendingSave;
    }

    public static void setPendingSave(Boolean p) {
        pendingSave = p;
    }

    private LocationManager locationManager;
    private LocationListener fallbackListener;
    private ServiceCallback callback;
    private boolean stopped = false;
    private boolean ready = false;
    /**
     * Country name from the latest geocoded address, set only on the paths that use the geocoded
     * code rather than a stored one.
     */
    public static String countryName = null;
    /**
     * Last code given to findLocationForBuyer, kept even when that call takes the country
     * shortcut, so a later persisting save can store it under KEY_BUYER_CODE.
     */
    public static String buyerCode = null;

    /**
     * Keeps the application context rather than the given one, since it is held in a static field
     * that outlives any single caller.
     */
    public void setup(Context context, ServiceCallback callback) {
        appContext = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationManager != null)
            locationManager.removeUpdates(this);

        Geocoder gcd = new Geocoder(appContext);
        List<Address> addresses;
        try {
            if (location != null) {
                // Requests at most one address; the Geocoder may need network access and can throw
                // IOException, which the catch below handles.
                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                  // With the toggle off, a stored country code takes priority and the geocoded
                  // code is used only when none is stored.
                  if(!MultiRoomUtil.getDmsSettings().getBoolean(COUNTRY_CODE_TOGGLE_KEY, false)){
                	  if(getPref(appContext, KEY_COUNTRY_CODE)==null){
                		// Cleared before the lookup so a geocoded result is applied to the speaker
                		// but not persisted; the stored-code branch leaves pendingSave as it is.
                		LocationHelper.setPendingSave(false);
                       	countryName = addresses.get(0).getCountryName();
                       	findLocationForCountry(addresses.get(0).getCountryCode());
                	  }else   
                		findLocationForCountry(getPref(appContext, KEY_COUNTRY_CODE));
                  }else{
                	  LocationHelper.setPendingSave(false);
                  	  countryName = addresses.get(0).getCountryName();
                  	  findLocationForCountry(addresses.get(0).getCountryCode());
                  }
                }
                // Runs after any non-null fix, whether or not an address was found; a null
                // location leaves locating running.
                stopLocating();
            }
        } catch (IOException e) {
            // A geocoder failure applies no case to the speaker and only ends locating.
            e.printStackTrace();
            stopLocating();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // A disabled provider sends no more fixes, so locating is ended.
        stopLocating();
    }

    /**
     * Removes fallbackListener rather than this object and marks locating as finished.
     */
    private void stopLocating(){
        if(locationManager != null) 
        {
        	locationManager.removeUpdates(fallbackListener);
        }
        stopped = true;
    }

    /**
     * Does nothing for a null speaker; otherwise selects the case from the buyer code unless the
     * country shortcut below applies.
     */
    public void findLocationForBuyer(SpeakerInfo speaker, String code) {
        if (speaker != null) {
            Logger.debug("MusicSource_Test", "findLocationBuyerCase() is called : " + speaker.getDisplayName());
            buyerCode = code;
            // Shortcut: when the speaker's service name equals the first code of BUYER_CASE_29,
            // the toggle is off and a country code is stored, the stored country decides the case
            // instead of the buyer code.
            if (speaker.getServiceName() != null && speaker.getServiceName().equals(BuyerCodes.BUYER_CASE_29.getCodes()[0])
                    && !MultiRoomUtil.getDmsSettings().getBoolean(COUNTRY_CODE_TOGGLE_KEY, false)
                    && getPref(MultiRoomUtil.getAppContext(), KEY_COUNTRY_CODE) != null) {
                findLocationForCountry(getPref(MultiRoomUtil.getAppContext(), KEY_COUNTRY_CODE));
            } else {
                LocationServiceMap location = null;
                int index = 0;
                // Index i here must line up with index i of arrayBuyerCodes below; both hold 38
                // entries, so adding or reordering one array requires the same change in the
                // other.
                LocationServiceMap[] locationCaseMaps = new LocationServiceMap[] { LocationServiceMap.LOCATION_CASE_1,
                        LocationServiceMap.LOCATION_CASE_2, LocationServiceMap.LOCATION_CASE_3, LocationServiceMap.LOCATION_CASE_4,
                        LocationServiceMap.LOCATION_CASE_5, LocationServiceMap.LOCATION_CASE_6, LocationServiceMap.LOCATION_CASE_7,
                        LocationServiceMap.LOCATION_CASE_8, LocationServiceMap.LOCATION_CASE_9, LocationServiceMap.LOCATION_CASE_10,
                        LocationServiceMap.LOCATION_CASE_11, LocationServiceMap.LOCATION_CASE_12, LocationServiceMap.LOCATION_CASE_13,
                        LocationServiceMap.LOCATION_CASE_14, LocationServiceMap.LOCATION_CASE_15, LocationServiceMap.LOCATION_CASE_16,
                        LocationServiceMap.LOCATION_CASE_17, LocationServiceMap.LOCATION_CASE_18, LocationServiceMap.LOCATION_CASE_19,
                        LocationServiceMap.LOCATION_CASE_20, LocationServiceMap.LOCATION_CASE_21, LocationServiceMap.LOCATION_CASE_22,
                        LocationServiceMap.LOCATION_CASE_23, LocationServiceMap.LOCATION_CASE_24, LocationServiceMap.LOCATION_CASE_25,
                        LocationServiceMap.LOCATION_CASE_26, LocationServiceMap.LOCATION_CASE_27, LocationServiceMap.LOCATION_CASE_28,
                        LocationServiceMap.LOCATION_CASE_29, LocationServiceMap.LOCATION_CASE_30, LocationServiceMap.LOCATION_CASE_31,
                        LocationServiceMap.LOCATION_CASE_32, LocationServiceMap.LOCATION_CASE_33, LocationServiceMap.LOCATION_CASE_34,
                        LocationServiceMap.LOCATION_CASE_35, LocationServiceMap.LOCATION_CASE_36, LocationServiceMap.LOCATION_CASE_37,
                        LocationServiceMap.LOCATION_CASE_38 };

                BuyerCodes arrayBuyerCodes[] = new BuyerCodes[] { BuyerCodes.BUYER_CASE_1, BuyerCodes.BUYER_CASE_2,
                        BuyerCodes.BUYER_CASE_3, BuyerCodes.BUYER_CASE_4, BuyerCodes.BUYER_CASE_5, BuyerCodes.BUYER_CASE_6,
                        BuyerCodes.BUYER_CASE_7, BuyerCodes.BUYER_CASE_8, BuyerCodes.BUYER_CASE_9, BuyerCodes.BUYER_CASE_10,
                        BuyerCodes.BUYER_CASE_11, BuyerCodes.BUYER_CASE_12, BuyerCodes.BUYER_CASE_13, BuyerCodes.BUYER_CASE_14,
                        BuyerCodes.BUYER_CASE_15, BuyerCodes.BUYER_CASE_16, BuyerCodes.BUYER_CASE_17, BuyerCodes.BUYER_CASE_18,
                        BuyerCodes.BUYER_CASE_19, BuyerCodes.BUYER_CASE_20, BuyerCodes.BUYER_CASE_21, BuyerCodes.BUYER_CASE_22,
                        BuyerCodes.BUYER_CASE_23, BuyerCodes.BUYER_CASE_24, BuyerCodes.BUYER_CASE_25, BuyerCodes.BUYER_CASE_26,
                        BuyerCodes.BUYER_CASE_27, BuyerCodes.BUYER_CASE_28, BuyerCodes.BUYER_CASE_29, BuyerCodes.BUYER_CASE_30,
                        BuyerCodes.BUYER_CASE_31, BuyerCodes.BUYER_CASE_32, BuyerCodes.BUYER_CASE_33, BuyerCodes.BUYER_CASE_34,
                        BuyerCodes.BUYER_CASE_35, BuyerCodes.BUYER_CASE_36, BuyerCodes.BUYER_CASE_37, BuyerCodes.BUYER_CASE_38 };

                // Syncing is cleared before the case is chosen, on every path through this branch.
                speaker.setSyncing(false);

                // The loop does not stop at the first match, so the last matching group wins: a
                // code listed in groups 3 and 10 ends with LOCATION_CASE_10.
                for(index = 0; index < arrayBuyerCodes.length; index++) {
            	   	String[] buyers = arrayBuyerCodes[index].getCodes();
            	   	boolean isContains = false;
            	   	for ( String b : buyers ) {
            	   		// Case-insensitive comparison; a null buyerCode never matches here, which
            	   		// leads to LOCATION_CASE_0.
            	   		if (b.equalsIgnoreCase(buyerCode)) {
            	   			isContains = true;
            	   			break;
            	   		}
            	   	}
            	   	if (isContains) {
            	   		// This check is case-sensitive, unlike the match above: a code that
            	   		// matches BUYER_CASE_25 only when case is ignored goes to the else branch
            	   		// and takes locationCaseMaps[24], which is LOCATION_CASE_25.
            	   		if(buyerCode.equals(BuyerCodes.BUYER_CASE_25.getCodes()[0])) {
            	   			// An artist value of "tizen30" selects the TIZEN variant of case 25;
            	   			// in both variants, a music source whose title equals the Amazon Prime
            	   			// display name switches to the matching AMAZON_PRIME case.
            	   			if(speaker.getArtist() != null && speaker.getArtist().equals("tizen30")) {
            	   				location = LocationServiceMap.LOCATION_CASE_25_TIZEN;
            	   				List<MenuEntry> menu = speaker.getMusicSources();
            	   				if(menu != null) {
            	   					Iterator<MenuEntry> it = menu.iterator();
            	   					while (it.hasNext()) {
            	   						MenuEntry item = it.next();
            	   						if (item.getTitle().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
            	   							location = LocationServiceMap.LOCATION_CASE_25_TIZEN_AMAZON_PRIME;
            	   							break;
            	   						}
            	   					}
            	   				}
            	   			} else {
            	   				location = LocationServiceMap.LOCATION_CASE_25;
            	   				List<MenuEntry> menu = speaker.getMusicSources();
            	   				if(menu != null) {
	            	   				Iterator<MenuEntry> it = menu.iterator();
	            	   				while (it.hasNext()) {
	            	   					MenuEntry item = it.next();
	            	   					if (item.getTitle().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
	            	   						location = LocationServiceMap.LOCATION_CASE_25_AMAZON_PRIME;
	            	   						break;
	            	   					}
	            	   				}
            	   				}
            	   			}
            	   		} else {
            	   			// Takes the case at the same index as the matched group, e.g. index 4
            	   			// (BUYER_CASE_5) gives LOCATION_CASE_5.
            	   			location = locationCaseMaps[index];
            	   		}
            	   	}
                }
            	// No matching group leaves location null, so the default LOCATION_CASE_0 is
            	// applied.
            	saveLocationCase(speaker, location != null ? location : LocationServiceMap.LOCATION_CASE_0);
                // The buyer code settles the case, so any locating in progress is ended.
                stopLocating();
                Logger.debug("MusicSource_Test", "findLocationBuyerCase() end");
            }
        }
    }

    /**
     * Works on the speaker SpeakerList reports as connected, not on a speaker passed in; with no
     * connected speaker nothing is changed.
     */
    public void findLocationForCountry(String code) {
        Logger.debug("LocationTest", "findLocationCountryCase() is called");
        LocationServiceMap location = null;
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null) {
            int index = 0;
            // Parallel to arrayCountryCodes, with 37 entries each; this pair has no case 38,
            // unlike the buyer arrays.
            LocationServiceMap[] locationCaseMaps = new LocationServiceMap[] { LocationServiceMap.LOCATION_CASE_1,
                    LocationServiceMap.LOCATION_CASE_2, LocationServiceMap.LOCATION_CASE_3, LocationServiceMap.LOCATION_CASE_4,
                    LocationServiceMap.LOCATION_CASE_5, LocationServiceMap.LOCATION_CASE_6, LocationServiceMap.LOCATION_CASE_7,
                    LocationServiceMap.LOCATION_CASE_8, LocationServiceMap.LOCATION_CASE_9, LocationServiceMap.LOCATION_CASE_10,
                    LocationServiceMap.LOCATION_CASE_11, LocationServiceMap.LOCATION_CASE_12, LocationServiceMap.LOCATION_CASE_13,
                    LocationServiceMap.LOCATION_CASE_14, LocationServiceMap.LOCATION_CASE_15, LocationServiceMap.LOCATION_CASE_16,
                    LocationServiceMap.LOCATION_CASE_17, LocationServiceMap.LOCATION_CASE_18, LocationServiceMap.LOCATION_CASE_19,
                    LocationServiceMap.LOCATION_CASE_20, LocationServiceMap.LOCATION_CASE_21, LocationServiceMap.LOCATION_CASE_22,
                    LocationServiceMap.LOCATION_CASE_23, LocationServiceMap.LOCATION_CASE_24, LocationServiceMap.LOCATION_CASE_25,
                    LocationServiceMap.LOCATION_CASE_26, LocationServiceMap.LOCATION_CASE_27, LocationServiceMap.LOCATION_CASE_28,
                    LocationServiceMap.LOCATION_CASE_29, LocationServiceMap.LOCATION_CASE_30, LocationServiceMap.LOCATION_CASE_31,
                    LocationServiceMap.LOCATION_CASE_32, LocationServiceMap.LOCATION_CASE_33, LocationServiceMap.LOCATION_CASE_34,
                    LocationServiceMap.LOCATION_CASE_35, LocationServiceMap.LOCATION_CASE_36, LocationServiceMap.LOCATION_CASE_37 };

            CountryCodes arrayCountryCodes[] = new CountryCodes[] { CountryCodes.COUNTRY_CASE_1, CountryCodes.COUNTRY_CASE_2,
                    CountryCodes.COUNTRY_CASE_3, CountryCodes.COUNTRY_CASE_4, CountryCodes.COUNTRY_CASE_5, CountryCodes.COUNTRY_CASE_6,
                    CountryCodes.COUNTRY_CASE_7, CountryCodes.COUNTRY_CASE_8, CountryCodes.COUNTRY_CASE_9, CountryCodes.COUNTRY_CASE_10,
                    CountryCodes.COUNTRY_CASE_11, CountryCodes.COUNTRY_CASE_12, CountryCodes.COUNTRY_CASE_13, CountryCodes.COUNTRY_CASE_14,
                    CountryCodes.COUNTRY_CASE_15, CountryCodes.COUNTRY_CASE_16, CountryCodes.COUNTRY_CASE_17, CountryCodes.COUNTRY_CASE_18,
                    CountryCodes.COUNTRY_CASE_19, CountryCodes.COUNTRY_CASE_20, CountryCodes.COUNTRY_CASE_21, CountryCodes.COUNTRY_CASE_22,
                    CountryCodes.COUNTRY_CASE_23, CountryCodes.COUNTRY_CASE_24, CountryCodes.COUNTRY_CASE_25, CountryCodes.COUNTRY_CASE_26,
                    CountryCodes.COUNTRY_CASE_27, CountryCodes.COUNTRY_CASE_28, CountryCodes.COUNTRY_CASE_29, CountryCodes.COUNTRY_CASE_30,
                    CountryCodes.COUNTRY_CASE_31, CountryCodes.COUNTRY_CASE_32, CountryCodes.COUNTRY_CASE_33, CountryCodes.COUNTRY_CASE_34,
                    CountryCodes.COUNTRY_CASE_35, CountryCodes.COUNTRY_CASE_36, CountryCodes.COUNTRY_CASE_37, };

            speaker.setSyncing(false);

            for(index = 0; index < arrayCountryCodes.length; index++) {
            	   	String[] arrayItem = arrayCountryCodes[index].getCodes();
            	   	boolean isContains = false;
            	   	for ( String a : arrayItem ) {
            	   		// A null code matches no group and ends in LOCATION_CASE_0, which also
            	   		// guarantees that code is non-null by the time code.equals runs below.
            	   		if (a.equalsIgnoreCase(code)) {
            	   			isContains = true;
            	   			break;
            	   		}
            	   	}
            	   	if (isContains) {
            	   		// Same case-25 refinement as in findLocationForBuyer, based on the artist
            	   		// value and the speaker's music sources, with the same case-sensitive
            	   		// comparison.
            	   		if(code.equals(CountryCodes.COUNTRY_CASE_25.getCodes()[0])) {
            	   			if(speaker.getArtist() != null && speaker.getArtist().equals("tizen30")) {
            	   				location = LocationServiceMap.LOCATION_CASE_25_TIZEN;
            	   				List<MenuEntry> menu = speaker.getMusicSources();
            	   				if(menu != null) {
            	   					Iterator<MenuEntry> it = menu.iterator();
            	   					while (it.hasNext()) {
            	   						MenuEntry item = it.next();
            	   						if (item.getTitle().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
            	   							location = LocationServiceMap.LOCATION_CASE_25_TIZEN_AMAZON_PRIME;
            	   							break;
            	   						}
            	   					}
            	   				}
            	   			} else {
            	   				location = LocationServiceMap.LOCATION_CASE_25;
            	   				List<MenuEntry> menu = speaker.getMusicSources();
            	   				if(menu != null) {
	            	   				Iterator<MenuEntry> it = menu.iterator();
	            	   				while (it.hasNext()) {
	            	   					MenuEntry item = it.next();
	            	   					if (item.getTitle().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
	            	   						location = LocationServiceMap.LOCATION_CASE_25_AMAZON_PRIME;
	            	   						break;
	            	   					}
	            	   				}
            	   				}
            	   			}
            	   		} else {
            	   			location = locationCaseMaps[index];
            	   		}
            	   	}
            }
            // The case is applied to the speaker; whether it is also persisted depends on
            // pendingSave.
            saveLocationCase(speaker, location != null ? location : LocationServiceMap.LOCATION_CASE_0);
        }
    }

    // And this is the method we need to use when we want to add or edit a
    // preference
    public static void putPref(Context context, String key, String value) {
        // commit() writes synchronously before returning, so a getPref call that follows sees the
        // new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // And this one when we need to read the value
    public static String getPref(Context context, String value) {
    	// A null key, or a key that was never stored, gives null; callers treat null
    	// KEY_COUNTRY_CODE as "no stored country".
    	if(value!=null)
    		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(value, null);
    	else
    		return null;
    }

    /**
     * Always applies the case to the speaker; the buyer code and the stored case change only when
     * pendingSave is set.
     */
    private void saveLocationCase(SpeakerInfo speaker, LocationServiceMap map) {
        Logger.debug("MusicSource_Test", "saveLocationCase speaker = " + speaker.getDisplayName());
        Logger.debug("MusicSource_Test", "saveLocationCase case = " + map);
        SpeakerDataSetter.getInstance().setCpList(speaker, map);
        if(getPendingSave()){
        // The buyer code is written only when one has been recorded and setup has supplied a
        // context.
        if(buyerCode!=null && appContext!=null)
        putPref(appContext, KEY_BUYER_CODE,buyerCode);
		// Reset before persisting, so the next save skips storage until a caller sets pendingSave
		// again.
		setPendingSave(false);
        final LocationCaseStore store = new LocationCaseStore(MultiRoomUtil.getDmsSettings());
        boolean changed = false;
        // Enum identity comparison; when the stored ordinal is out of range, getLocationCase
        // returns null, so any map counts as a change.
        if (store.getLocationCase() != map) {
            store.setLocationCase(map);
            changed = true;
        }

        // Written on every persisting save, so a save with the same case clears a change flag left
        // by an earlier one.
        store.setChanged(changed);
    }
    }

    /**
     * Persists the case as its enum ordinal, so inserting or reordering LocationServiceMap
     * constants changes which case a stored number means.
     */
    private class LocationCaseStore {
        private final PreferenceStore prefs;

        public LocationCaseStore(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public void setLocationCase(LocationServiceMap map) {
            this.prefs.setLocationCase(map.ordinal());
        }

        public LocationServiceMap getLocationCase() {
            int index = this.prefs.getLocationCase();
            LocationServiceMap serviceCase = null;
            // An ordinal beyond the current constants is logged and returned as null instead of
            // indexing past the array.
            if (LocationServiceMap.values().length <= index) {
                Logger.error("LocationDevice", "ArrayIndexOutOfBoundsException occured.");
            } else {
                serviceCase = LocationServiceMap.values()[index];
            }
            return serviceCase;
        }

        public void setChanged(boolean changed) {
            prefs.setLocationCaseChanged(changed);
        }
    }

}
