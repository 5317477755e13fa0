/*
 * Android widget that draws one speaker as an icon stacked above its name. It also carries the
 * channel position and channel volume that SpeakerGroupManager.sendMultichGroupFromViews reads
 * when it builds a multichannel group. Setting the channel volume also passes it to
 * SpeakerDataSetter, while the position is held only locally.
 */
package com.samsung.roomspeaker.common.speaker.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class SpeakerView extends LinearLayout {

	public static final int ICON_ID = 1000;
	public static final int ID_RESERVED = 1001;
	public static final int NAME_ID = 1002;
	private ImageView icon ;
	private TextView nameText;
	private SpeakerInfo speaker;
	/**
	 * Null until setSpeakerPosition is called; sendMultichGroupFromViews calls getCode on it, so
	 * every view passed there needs a position.
	 */
	private SpeakerChannel position;
	/**
	 * Value reported by getChvol until setChvol is called; this default is never passed to
	 * SpeakerDataSetter.
	 */
	private int channelVolume = 4;
	public static final String BRAND_PREFIX = "[Samsung]";
	public SpeakerView(Context context, SpeakerInfo spinfo, int speakerIcon, int iconWidth, int iconHeight, int txtHeight, int leftMargin, int txtColor ) {
		super(context);
		speaker = spinfo;
		initViews(context, speakerIcon, iconWidth, iconHeight, txtHeight, leftMargin, txtColor);

	}
	private void initViews(Context context, int speakerIcon, int iconWidth, int iconHeight, int txtHeight, int leftMargin, int txtColor) {
		
		String speakerName = speaker.getDisplayName();
		// Strips the brand prefix for display, e.g. " [Samsung] Kitchen" becomes "Kitchen"; names
		// without it, or null, are shown unchanged.
		if(speakerName != null && speakerName.trim().startsWith(BRAND_PREFIX)) {
			speakerName = speakerName.trim().substring(BRAND_PREFIX.length()).trim();
		}
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(android.widget.LinearLayout.VERTICAL);
		icon = new ImageView(context);
		icon.setId(ICON_ID);

		icon.setImageResource(speakerIcon);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        addView(icon, layoutParams);
		nameText= new TextView(context);
		nameText.setId(NAME_ID);
		nameText.setTextSize(txtHeight); 
		nameText.setTextColor(txtColor);
		nameText.setText(speakerName);
		nameText.setGravity(Gravity.CENTER);
		nameText.setWidth(icon.getWidth());	
		
		
		nameText.setSingleLine(true);
		nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameText.setHorizontalFadingEdgeEnabled(true);
		// A repeat limit of -1 scrolls without end; the marquee runs only while the view is
		// selected, hence setSelected(true) below.
		nameText.setMarqueeRepeatLimit(-1);
		nameText.setFadingEdgeLength(25);
		nameText.setSelected(true);
		layoutParams = new LinearLayout.LayoutParams(iconWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		// The leftMargin argument is used as the vertical gap between icon and label.
		layoutParams.topMargin = leftMargin;
        addView(nameText, layoutParams);
        
		
	}
	/**
	 * @param position the position to set
	 */
	public void setSpeakerPosition(SpeakerChannel position) {
		this.position = position;
	}

	/**
	 * @return the speaker
	 */
	public SpeakerInfo getSpeakerInfo() {
		return speaker;
	}

	/**
	 * @return the position
	 */
	public SpeakerChannel getSpeakerPosition() {
		return position;
	}
	/**
	 * @return the chvol
	 */
	public int getChvol() {
		return channelVolume;
	}

	/**
	 * @param chvol the chvol to set
	 */
	public void setChvol(int chvol) {
		this.channelVolume = chvol;
		// Keeps the local copy for getChvol and forwards the value through SpeakerDataSetter, so
		// the speaker's own channel volume follows.
		SpeakerDataSetter.getInstance().setChannelVolume(speaker, chvol, true);
	}
}
