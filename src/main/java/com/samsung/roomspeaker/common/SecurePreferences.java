/*
 * A SharedPreferences wrapper that stores every value as an encrypted Base64 string in a delegate
 * SharedPreferences. Writes go through SecureEditor, which turns values into text, encrypts them
 * with PBEWithMD5AndDES and puts the ciphertext into the delegate's editor. Reads fetch the
 * string, decrypt it and parse it back. The key is derived from a fixed password and the salt
 * comes from the device's ANDROID_ID, read through the stored context, so stored values decrypt
 * only while that ID stays the same. The key constants come in enable, id and password triples.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class SecurePreferences implements SharedPreferences {

    /**
     * Holds only ciphertext strings, including values that were written as booleans or numbers.
     */
    protected SharedPreferences delegate;
    protected Context context;
    protected static final String ENCODING = "utf-8";
    public static final String NAPSTER_ON_KEY = "pref_key_napster_on";
    public static final String NAPSTER_ID_KEY = "pref_key_napster_id";
    public static final String NAPSTER_PW_KEY = "pref_key_napster_pw";
    public static final String PANDORA_ON_KEY = "pref_key_pandora_on";
    public static final String PANDORA_ID_KEY = "pref_key_pandora_id";
    public static final String PANDORA_PW_KEY = "pref_key_pandora_pw";
    public static final String QOBUZ_ON_KEY = "pref_key_qobuz_on";
    public static final String QOBUZ_ID_KEY = "pref_key_qobuz_id";
    public static final String QOBUZ_PW_KEY = "pref_key_qobuz_pw";
    public static final String RHAPSODY_ON_KEY = "pref_key_rhapsody_on";
    public static final String RHAPSODY_ID_KEY = "pref_key_rhapsody_id";
    public static final String RHAPSODY_PW_KEY = "pref_key_rhapsody_pw";
    public static final String SEVEN_DIGITAL_ON_KEY = "pref_key_seven_digital_on";
    public static final String SEVEN_DIGITAL_ID_KEY = "pref_key_seven_digital_id";
    public static final String SEVEN_DIGITAL_PW_KEY = "pref_key_seven_digital_pw";
    public static final String TIDAL_ON_KEY = "pref_key_tidal_on";
    public static final String TIDAL_ID_KEY = "pref_key_tidal_id";
    public static final String TIDAL_PW_KEY = "pref_key_tidal_pw";
    public static final String TUNEIN_ON_KEY = "pref_key_tunein_on";
    public static final String TUNEIN_ID_KEY = "pref_key_tunein_id";
    public static final String TUNEIN_PW_KEY = "pref_key_tunein_pw";
    public static final String SIRIUSXM_ON_KEY = "pref_key_siriusxm_on";
    public static final String SIRIUSXM_ID_KEY = "pref_key_siriusxm_id";
    public static final String SIRIUSXM_PW_KEY = "pref_key_siriusxm_pw";
    /**
     * Name of the preferences file; the constructor receives a delegate that is already open, so
     * the caller opens this file.
     */
    public static final String PREFS_FILE_NAME = "com.samsung.roomspeaker3.securePreference";

    public static final String ANGHAMI_ON_KEY = "pref_key_anghami_on";
    public static final String ANGHAMI_ID_KEY = "pref_key_anghami_id";
    public static final String ANGHAMI_PW_KEY = "pref_key_anghami_pw";
    public static final String BUGS_ON_KEY = "pref_key_bugs_on";
    public static final String BUGS_ID_KEY = "pref_key_bugs_id";
    public static final String BUGS_PW_KEY = "pref_key_bugs_pw";
    public static final String DEEZER_ON_KEY = "pref_key_deezer_on";
    public static final String DEEZER_ID_KEY = "pref_key_deezer_id";
    public static final String DEEZER_PW_KEY = "pref_key_deezer_pw";
    public static final String EIGHT_TRACKS_ON_KEY = "pref_key_eight_tracks_on";
    public static final String EIGHT_TRACKS_ID_KEY = "pref_key_eight_tracks_id";
    public static final String EIGHT_TRACKS_PW_KEY = "pref_key_eight_tracks_pw";
    public static final String IHEART_ON_KEY = "pref_key_iheart_on";
    public static final String IHEART_ID_KEY = "pref_key_iheart_id";
    public static final String IHEART_PW_KEY = "pref_key_iheart_pw";
    public static final String JUKE_ON_KEY = "pref_key_juke_on";
    public static final String JUKE_ID_KEY = "pref_key_juke_id";
    public static final String JUKE_PW_KEY = "pref_key_juke_pw";
    public static final String MELON_ON_KEY = "pref_key_melon_on";
    public static final String MELON_ID_KEY = "pref_key_melon_id";
    public static final String MELON_PW_KEY = "pref_key_melon_pw";
    public static final String MURFIE_ON_KEY = "pref_key_murfie_on";
    public static final String MURFIE_ID_KEY = "pref_key_murfie_id";
    public static final String MURFIE_PW_KEY = "pref_key_murfie_pw";


    // This password is used for encrypting the preferences.
    private static final char[] PBE_PASSWORD = "PBE_PASSWORD_PLACEHOLDER".toCharArray();
    
    /**
     * Each call returns a new SecureEditor wrapping its own delegate editor.
     */
    @Override
    public SharedPreferences.Editor edit()
    {
		return newEditor();
    }
    

    public SecurePreferences(Context context, SharedPreferences delegate)
    {
		this.delegate = delegate;
		this.context = context;
    }
    
    public SecureEditor newEditor()
    {
		return new SecureEditor();
    }
    
    /**
     * Routes every standard put through its encrypted variant, so both kinds of putter store the
     * same format. Changes stay buffered in the delegate editor until commit or apply.
     */
    public class SecureEditor implements SharedPreferences.Editor
    {

		protected SharedPreferences.Editor editor;
		
		public SecureEditor()
		{
			editor = delegate.edit();
		}
		
		public SecureEditor putEncryptedBoolean(String key, boolean value)
		{
		    // Booleans and numbers are stored as their toString text, for example "true" or "1.5",
		    // and are encrypted afterwards; the getters parse that text back.
		    editor.putString(key, encrypt(Boolean.toString(value)));
		    return this;
		}
		
		public SecureEditor putEncryptedFloat(String key, float value)
		{
		    editor.putString(key, encrypt(Float.toString(value)));
		    return this;
		}
		
		public SecureEditor putEncryptedInt(String key, int value)
		{
		    editor.putString(key, encrypt(Integer.toString(value)));
		    return this;
		}
		
		public SecureEditor putEncryptedLong(String key, long value)
		{
		    editor.putString(key, encrypt(Long.toString(value)));
		    return this;
		}
		
		public SecureEditor putEncryptedString(String key, String value)
		{
		    // A null value is encrypted as zero bytes, so the entry exists and reads back as an
		    // empty string instead of being removed.
		    editor.putString(key, encrypt(value));
		    return this;
		}

		public SecureEditor clearStored()
		{
		    editor.clear();
		    return this;
		}
	
		@Override
		public boolean commit()
		{
		    return editor.commit();
		}
	
		public SecureEditor removeKey(String key)
		{
		    editor.remove(key);
		    return this;
		}

		@Override
		public Editor putBoolean(String key, boolean value) {
			return putEncryptedBoolean(key, value);
		}

		@Override
		public Editor putFloat(String key, float value) {
			return putEncryptedFloat(key, value);
		}

		@Override
		public Editor putInt(String key, int value) {
			return putEncryptedInt(key, value);
		}

		@Override
		public Editor putLong(String key, long value) {
			return putEncryptedLong(key, value);
		}

		@Override
		public Editor putString(String key, String value) {
			return putEncryptedString(key, value);
		}

		@Override
		public Editor remove(String key) {
			return removeKey(key);
		}

		@Override
		public void apply() {
			editor.apply();
			
		}

		@Override
		public Editor clear() {
			return clearStored();
		}

		@Override
		public Editor putStringSet(String key, Set<String> values) {
			return null;
		}
    }
    

    @Override
    public Map<String,?> getAll() {
    	// Values exist only as ciphertext, so callers must read them by key.
    	throw(new UnsupportedOperationException());
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
    	// A missing key or an undecryptable value gives defaultValue, and unlike getString the
    	// entry is left in place. Any decrypted text other than "true" (ignoring case) parses as
    	// false.
    	String v = delegate.getString(key, null);
    	String d = v != null ? decrypt(v) : null;
    	return d != null ? Boolean.parseBoolean(d) : defaultValue;
    }


    @Override
    public float getFloat(String key, float defaultValue) {
    	String v = delegate.getString(key, null);
    	String d = v != null ? decrypt(v) : null;
    	return d != null ? Float.parseFloat(d) : defaultValue;
    }
    

    @Override
    public int getInt(String key, int defaultValue) {
    	String v = delegate.getString(key, null);
    	String d = v != null ? decrypt(v) : null;
    	// Decrypted text that is not an integer, such as a value written with putFloat, throws
    	// NumberFormatException; the same applies to getFloat and getLong.
    	return d != null ? Integer.parseInt(d) : defaultValue;
    }
    

    @Override
    public long getLong(String key, long defaultValue) {
    	String v = delegate.getString(key, null);
    	String d = v != null ? decrypt(v) : null;
    	return d != null ? Long.parseLong(d) : defaultValue;
    }
    

    @Override
    public String getString(String key, String defaultValue) {
    	String v = delegate.getString(key, null);
		String returnValue = null;
		if (v != null) {
		    returnValue = decrypt(v);
		    if ((returnValue == null)) {
		    	// An undecryptable entry is deleted with a synchronous commit, so later reads skip
		    	// the decryption attempt and return the default.
		    	newEditor().removeKey(key).commit(); // Value could not be decrypted, return default
		    }
		}
		return returnValue != null ? returnValue : defaultValue;
    }
 
    @Override
    public boolean contains(String s) {
    	// Checks the raw key, so it returns true even when the stored value cannot be decrypted.
    	return delegate.contains(s);
    }
    

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
    	// Listeners receive the raw keys, and values read from the underlying store are
    	// ciphertext.
    	delegate.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
    	delegate.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
    

    protected String encrypt(String value)
    {
	// Derives the key again on every call, using the ANDROID_ID bytes as salt and 20 iterations.
	// NO_WRAP keeps the Base64 output on one line. Any failure is rethrown as RuntimeException, so
	// a put fails at once.
	try {
	    final byte[] bytes = value!=null ? value.getBytes(ENCODING) :new byte[0];
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
	    SecretKey key = keyFactory.generateSecret(new PBEKeySpec(PBE_PASSWORD));
	    Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
	    pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(Settings.Secure.getString(this.context.getContentResolver(),
	    	    Settings.Secure.ANDROID_ID).getBytes(ENCODING), 20));
	    return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP),ENCODING);
	} catch( Exception e ) {
	    throw new RuntimeException(e);
	}
    }
    
    protected String decrypt(String value)
    {
	String returnValue = null;
	// Base64.DEFAULT also accepts NO_WRAP output. Every failure, such as bad Base64, a different
	// ANDROID_ID or a padding error, gives null instead of an exception, and callers read null as
	// "cannot decrypt".
	try {
	    final byte[]  bytes = value!=null ? Base64.decode(value,Base64.DEFAULT) : new byte[0];
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
	    SecretKey key = keyFactory.generateSecret(new PBEKeySpec(PBE_PASSWORD));
	    Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
	    pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(Settings.Secure.getString(this.context.getContentResolver(),
		    Settings.Secure.ANDROID_ID).getBytes(ENCODING), 20));
	    returnValue =  new String(pbeCipher.doFinal(bytes, 0, bytes.length), ENCODING);
	} catch( Exception e ) {
	}
	return returnValue;
    }


	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		return null;
	}

}
