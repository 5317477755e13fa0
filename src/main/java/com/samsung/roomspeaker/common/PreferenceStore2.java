/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, to read and write boolean and int
 * values by key. Each write uses commit, which stores the change synchronously before the setter
 * returns.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore2 {

    public static final String PREFS_NAME = "com.samsung.roomspeaker.IS_DO_NOT_SHOW_AGAIN_KPI";
    private final SharedPreferences prefs;

    public PreferenceStore2(Context context){
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue){
        // Returns defaultValue when the key is absent.
        return prefs.getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public int getInt(String key, int defaultValue){
        return prefs.getInt(key, defaultValue);
    }
    /**
     * Removing an absent key leaves the file unchanged.
     */
    public void remove(String key) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.commit();
    }


}
