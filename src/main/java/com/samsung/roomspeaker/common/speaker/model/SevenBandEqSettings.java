/*
 * Extends the shared sound settings with a seven-band equalizer, a numbered preset map and a short
 * "settled" window. Band values live in a seven-element array. setEqValues stores them shifted by
 * 6, while setEqValuesAndSend stores them as given and can send Set7bandEQValue to the speaker's
 * IP. setPresetList must run before createCustomPreset, which returns null while no map exists.
 * setSettled(false) opens a 2000 ms window that settleHandler closes by setting settled back to
 * true.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ValuePairImpl;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.Formatter;
import java.util.List;

/**
 * Seven-band equalizer settings of a speaker.
 */
public class SevenBandEqSettings extends SoundSettings {

	private int selectedPreset;
	private String presetName;
    /**
     * Milliseconds between setSettled(false) and the handler setting settled back to true.
     */
    private static final int SETTLE_DELAY_MS = 2000;

	// Presets keyed by preset index.
	private SparseArray<Pair> presetMap;
	/**
	 * Presets with an index at or above this count are custom.
	 */
	private int defaultPresetCount = 5;

	/**
	 * Always seven bands; each starts at 6, which setEqValues treats as a raw value of 0.
	 */
	private int[] eqValues;
	private static final int DEFAULT_EQ_OFFSET = 6;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds this object. Any message it receives marks the settings settled.
	 */
	private Handler settleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			settled = true;
		}
	};

	/**
	 * Maximum number of custom presets allowed above the default ones.
	 */
	private static final int MAX_PRESETS = 10;
	private final String logTag = "FullVersionEqualization";
	// False while EQ changes settle; set back to true after a delay.
	private boolean settled;

    public SevenBandEqSettings(SpeakerInfo speaker, RemoteController remoteClient) {
        super(speaker, remoteClient);
        eqValues = new int[7];
        for (int i = 0; i < eqValues.length; i++) {
            eqValues[i] = DEFAULT_EQ_OFFSET;
        }
        settled = true;
    }


	public int getSelectedPreset() { return selectedPreset; };
	public void setSelectedPreset(int preset) { this.selectedPreset = preset; };

	public String getPresetName() { return presetName; };
	public void setPresetName(String presetName) { this.presetName = presetName; };

	/**
	 * Stores each value plus 6; for example, -3 is stored as 3. More than seven values throws
	 * ArrayIndexOutOfBoundsException, and fewer leave the remaining bands unchanged.
	 */
	public void setEqValues(int[] values) {
		for (int i = 0; i < values.length; i++) {
			eqValues[i] = values[i] + DEFAULT_EQ_OFFSET;
		}
	}

	/**
	 * Returns the live array, so a caller writing into it changes this object's state directly.
	 */
	public int[] getEqValues() {
		return eqValues;
	}

	public int getEqOffset() { return DEFAULT_EQ_OFFSET; }

	/**
	 * Clearing the flag posts message 0 delayed by 2000 ms, and setting it removes any pending
	 * one. Calling setSettled(false) twice posts two messages, and the first to arrive restores
	 * true.
	 */
	public void setSettled(boolean settled) {
		this.settled = settled;
		if(this.settled){
			settleHandler.removeMessages(0);
		}else{
			settleHandler.sendEmptyMessageDelayed(0, SETTLE_DELAY_MS);
		}
	}

	public boolean isSettled() {
		return this.settled;
	}

	/**
	 * Indices greater than or equal to the default count are custom.
	 */
	public boolean isCustomPreset(int presetIndex) {
		return presetIndex >= defaultPresetCount;
	}

	/**
	 * Replaces the whole map each call. Each pair's key is parsed as an int. A key that fails to
	 * parse is printed and skipped, and a repeated key keeps the later pair.
	 */
	public void setPresetList(List<Pair> sevenBandPresets, int defaultPresetListCount) {
		defaultPresetCount = defaultPresetListCount;

		if (presetMap != null) {
			presetMap.clear();
			presetMap = null;
		}
		presetMap = new SparseArray<Pair>();
		for (Pair pair : sevenBandPresets) {
			try{
				int key = Integer.valueOf(pair.getKey());
				presetMap.put(key, pair);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public SparseArray<Pair> getPresetMap() {
		return presetMap;
	}

	/**
	 * Returns null when there is no map, or when custom entries (map size minus defaults) equal
	 * exactly 10. Otherwise it takes the first unused index from defaultPresetCount upward.
	 * Example: defaults 5, keys 0–6 present gives index 7, labelled with number 7 − 5 + 1 = 3. The
	 * pair is not put into presetMap.
	 */
	public Pair createCustomPreset(Context context){
		if(presetMap == null || presetMap.size() - defaultPresetCount == MAX_PRESETS){
			if(presetMap == null)
				Logger.debug(logTag,"sevenBandEqList == null");
			else
				Logger.debug(logTag,"sevenBandEqList.size() = " + presetMap.size() + "defaultPresetListCount = " + defaultPresetCount);
			return null;
		}
		int index = defaultPresetCount;
		while(presetMap.get(index) != null){
			index++;
		}
		ValuePairImpl p = new ValuePairImpl();
		p.setValue(String.format(context.getString(R.string.custom), index - defaultPresetCount + 1));
		p.setKey(String.valueOf(index));
		return p;
	}

	public int getDefaultPresetCount() {
		return defaultPresetCount;
	}

	/**
	 * Copies the values without adding the offset. If eqSettings has fewer than seven entries, the
	 * earlier bands are already overwritten when the exception is caught, and nothing is sent.
	 */
	public void setEqValuesAndSend(int selPresetCache, int[] eqSettings, boolean sendValues) {
		try{
			for (int i = 0; i < eqValues.length; i++) {
				eqValues[i] = eqSettings[i];
			}
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			return;
		}	
		if (sendValues) {
			sendEqValues(selPresetCache);
		}
	}

	/**
	 * Sends the preset index and the seven stored band values, in array order, as decimal
	 * parameters of one UIC command.
	 */
	private void sendEqValues(int selPresetCache) {
		Formatter tempBuffer=new Formatter();
		tempBuffer.format("UIC?cmd=<name>Set7bandEQValue</name>"
				+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue1\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue2\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue3\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue4\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue5\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue6\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"eqvalue7\" val=\"%s\"/>",
				selPresetCache,
				eqValues[0],
				eqValues[1],
				eqValues[2],
				eqValues[3],
				eqValues[4],
				eqValues[5],
				eqValues[6] );

		remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
		tempBuffer.close();
	}
	
	/**
	 * Example: 'M' bar alone in its group gives false, and 'M' in a two-speaker group gives true.
	 * An 'S' bar with no group or a one-speaker group gives true, and 'S' in a three-speaker group
	 * gives false.
	 */
	@Override
	public boolean isSurroundAvailable() {
		boolean surroundAvailable = false;
		// Surround sound needs a sound bar with connection type 'M' or 'S'.
		if ((speaker.getSpeakerType() == SpeakerType.SOUND_BAR)
				&& (speaker.getConnectionType() == 'M' || speaker.getConnectionType() == 'S')) {
			SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
			// Not available for a master whose group holds only itself
			if(!(speaker.getConnectionType() == 'M' && unit != null && unit.getSpeakerCount() == 1)){
				// Not available for an 'S' speaker in a group of more than one speaker
				if(!(speaker.getConnectionType() == 'S' && unit != null && unit.getSpeakerCount()  > 1)){
					surroundAvailable = true;
				}
			}
		}
		return surroundAvailable;
	}

}
