/*
 * Maps a music source's name to what the UI and player need for it: a source color, a text
 * background color, two kinds of icon, and a MusicSourceType. The two color lookups first resolve
 * the incoming display name through MusicService.fromDisplayName and then compare enum constant
 * names, falling back to the this-phone colors. The icon and player lookups compare the raw string
 * against MusicService display names or ModeType names, and return 0 or null when nothing matches.
 * Every method is static and keeps no state; the only outside value read is
 * FeatureFlags.sDeviceType, which picks phone or tablet artwork. A new source needs its own branch
 * in each method that should know it.
 */
package com.samsung.roomspeaker.util;

import android.content.Context;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

/**
 * Static helpers only; callers pass the same source name string to whichever lookups they need.
 */
public class SourceResources {
	
    /**
     * Returns a resolved color int from the app resources, not a resource id, so the result can be
     * applied directly as a color.
     */
    public static int getSourceColor(Context context, String sourceName)
    {
    	// Comparing enum constant names rather than display strings makes the chain below
    	// independent of how the display name is spelled or cased, as far as fromDisplayName
    	// accepts it.
    	String name=MusicService.fromDisplayName(sourceName).name();
    	// Amazon and Amazon Prime share one color. For example, a name that resolves to
    	// AMAZON_PRIME yields "AMAZON_PRIME", matches the second test, and returns
    	// amazon_prime_source_color.
    	if(name.equals(MusicService.AMAZON.name())||name.equals(MusicService.AMAZON_PRIME.name()))
    	{
    		return context.getResources().getColor(R.color.amazon_prime_source_color);
    	}else{
        	if(name.equals(MusicService.JUKE.name()))
        	{
        		return context.getResources().getColor(R.color.juke_source_color);
        	}else if(name.equals(MusicService.MURFIE.name()))
        	{
        		return context.getResources().getColor(R.color.murfie_source_color);
        	}else if(name.equals(MusicService.MELON.name())){
        		return context.getResources().getColor(R.color.melon_source_color);
        	}else if(name.equals(MusicService.SIRIUSXM.name())){
        		return context.getResources().getColor(R.color.sirius_source_color);
        	}else if(name.equals(MusicService.ANGHAMI.name())){
        		return context.getResources().getColor(R.color.anghami_source_color);
        	}else if(name.equals(MusicService.NAPSTER.name()))
        	{
        		return context.getResources().getColor(R.color.napster_source_color);
        	}else if(name.equals(MusicService.DEEZER.name()))
        	{
        		return context.getResources().getColor(R.color.deezer_source_color);
        	}else if(name.equals(MusicService.PANDORA.name()))
        	{
        		return context.getResources().getColor(R.color.pandora_source_color);
        	}else if(name.equals(MusicService.RHAPSODY.name())) {
        		return context.getResources().getColor(R.color.rhapsody_source_color);
        	}else if(name.equals(MusicService.TUNE_IN.name())){
        		return context.getResources().getColor(R.color.tunein_source_color);
        	}else if(name.equals(MusicService.SEVEN_DIGITAL.name())){
        		return context.getResources().getColor(R.color.sevendigit_source_color);
        	}else if(name.equals(MusicService.EIGHT_TRACKS.name())){
        		return context.getResources().getColor(R.color.eighttrack_source_color);
        	}else if(name.equals(MusicService.BUGS.name())){
        		return context.getResources().getColor(R.color.bugs_source_color);
        	}else if(name.equals(MusicService.I_HEART.name())){
        		return context.getResources().getColor(R.color.iheartsource_color);
        	}else if(name.equals(MusicService.QOBUZ.name())){
        		return context.getResources().getColor(R.color.qobuz_source_color);
        	}else if(name.equals(MusicService.SPOTIFY.name())){
        		return context.getResources().getColor(R.color.spotify_source_color);
        	}else if(name.equals(MusicService.TIDAL.name())){
        		return context.getResources().getColor(R.color.tidal_source_color);
        	}else if(name.equals("USB")){
        		return context.getResources().getColor(R.color.usb_source_color);
        	}
        	else{
        		// Catch-all: any resolved service not tested above, including ones that have icons
        		// or player types elsewhere in this class, gets the this-phone color rather than
        		// an error.
        		return context.getResources().getColor(R.color.thisphone_source_color);
        	}
    	}
    }
    /**
     * Same resolution and branch order as getSourceColor, but returns the text background color;
     * keep the two chains in step so a source's accent and text background come from the same
     * family.
     */
    public static int getSourceTextBgColor(Context context, String sourceName)
    {
    	// Resolving through the enum here means this method and getSourceColor agree on which
    	// service a given display name denotes.
    	String name=MusicService.fromDisplayName(sourceName).name();
    	if(name.equals(MusicService.AMAZON.name())||name.equals(MusicService.AMAZON_PRIME.name()))
    	{
    		return context.getResources().getColor(R.color.amazon_prime_text_bg_color);
    	}else{
        	if(name.equals(MusicService.JUKE.name())){
        		return context.getResources().getColor(R.color.juke_text_bg_color);
        	}else if(name.equals(MusicService.MURFIE.name())){
        		return context.getResources().getColor(R.color.murfie_text_bg_color);
        	}else if(name.equals(MusicService.MELON.name())){
        		return context.getResources().getColor(R.color.melon_text_bg_color);
        	}else if(name.equals(MusicService.SIRIUSXM.name())){
        		return context.getResources().getColor(R.color.sirius_text_bg_color);
        	}else if(name.equals(MusicService.ANGHAMI.name())){
        		return context.getResources().getColor(R.color.anghami_text_bg_color);
        	}else if(name.equals(MusicService.NAPSTER.name()))
        	{
        		return context.getResources().getColor(R.color.napster_text_bg_color);
        	}else if(name.equals(MusicService.DEEZER.name()))
        	{
        		return context.getResources().getColor(R.color.deezer_text_bg_color);
        	}else if(name.equals(MusicService.PANDORA.name()))
        	{
        		return context.getResources().getColor(R.color.pandora_text_bg_color);
        	}else if(name.equals(MusicService.RHAPSODY.name())) {
        		return context.getResources().getColor(R.color.rhapsody_text_bg_color);
        	}else if(name.equals(MusicService.TUNE_IN.name())){
        		return context.getResources().getColor(R.color.tunein_text_bg_color);
        	}else if(name.equals(MusicService.SEVEN_DIGITAL.name())){
        		return context.getResources().getColor(R.color.sevendigit_text_bg_color);
        	}else if(name.equals(MusicService.EIGHT_TRACKS.name())){
        		return context.getResources().getColor(R.color.eighttrack_text_bg_color);
        	}else if(name.equals(MusicService.BUGS.name())){
        		return context.getResources().getColor(R.color.bugs_text_bg_color);
        	}else if(name.equals(MusicService.I_HEART.name())){
        		return context.getResources().getColor(R.color.iheart_text_bg_color);
        	}else if(name.equals(MusicService.QOBUZ.name())){
        		return context.getResources().getColor(R.color.qobuz_text_bg_color);
        	}else if(name.equals(MusicService.SPOTIFY.name())){
        		return context.getResources().getColor(R.color.spotify_text_bg_color);
        	}else if(name.equals(MusicService.TIDAL.name())){
        		return context.getResources().getColor(R.color.tidal_text_bg_color);
        	}else if(name.equals("USB")){
        		return context.getResources().getColor(R.color.usb_text_bg_color);
        	}
        	else{
        		return context.getResources().getColor(R.color.thisphone_text_bg_color);
        	}
    	}
    }
    /**
     * Returns a drawable resource id for the settings list row of a source, or 0 when the name
     * matches no branch; callers should treat 0 as "no icon" rather than pass it on as a real
     * drawable.
     */
    public static int getSourceListIcon(String sourceName) {
    	// Stays 0 unless a branch below assigns it, which is how an unknown name comes back.
    	int icon = 0;
    	// Four device-local modes share one icon. They are matched against ModeType names, not
    	// MusicService display names, and case is ignored; a null sourceName simply fails every
    	// equals test.
    	if(ModeType.MYPHONE.getName().equalsIgnoreCase(sourceName)||ModeType.DEVICE.getName().equalsIgnoreCase(sourceName)||ModeType.ALLSHARE.getName().equalsIgnoreCase(sourceName)||ModeType.THISPHONE.getName().equalsIgnoreCase(sourceName)){
		
    		// Phone builds show the phone icon; every other device type falls through to the
    		// tablet icon.
    		if(FeatureFlags.sDeviceType ==FeatureFlags.Option.PHONE){
    			icon = R.drawable.setting_list_icon_my_phone;
    		}else{
    			icon = R.drawable.setting_list_icon_my_tablet;
    		}
		
		}else if(ModeType.USB.getName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.usb;
		}else if(MusicService.PANDORA.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_pandora;
		}else if(MusicService.RHAPSODY.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_rhapsody;
		}else if(MusicService.TUNE_IN.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_tunein;
		}
		else if(MusicService.AMAZON.getDisplayName().equalsIgnoreCase(sourceName)||MusicService.AMAZON_PRIME.getDisplayName().equalsIgnoreCase(sourceName)) {
			// Amazon and Amazon Prime share one list icon, as Deezer and Deezer Radio do in the
			// next branch.
			icon = R.drawable.setting_list_icon_amazon_prime;
		}
		else if(MusicService.DEEZER.getDisplayName().equalsIgnoreCase(sourceName)||MusicService.DEEZER_RADIO.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_deezer;
		}
		else if(MusicService.NAPSTER.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_napster;
		}
		else if(MusicService.EIGHT_TRACKS.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_8tracks;
		}
		else if(MusicService.I_HEART.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_iheart_radio;
		}
		else if(MusicService.JUKE.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_juke;
		}
		else if(MusicService.SEVEN_DIGITAL.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_7digital;
		}
		else if(MusicService.BUGS.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_bugs;
		}
		else if(MusicService.MELON.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_melon;
		}
		else if(MusicService.MURFIE.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_murfie;
		}
		else if(MusicService.SPOTIFY.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.setting_list_icon_spotify;
		}else if(MusicService.QOBUZ.getDisplayName().equals(sourceName)){
			icon=R.drawable.setting_list_icon_qobuz;
		}else if(MusicService.TIDAL.getDisplayName().equals(sourceName)){
			icon=R.drawable.setting_list_icon_tidal;
		}else if(MusicService.SIRIUSXM.getDisplayName().equals(sourceName)){
			icon=R.drawable.setting_list_icon_siriusxm;
		}else if(MusicService.ANGHAMI.getDisplayName().equals(sourceName)){
			icon=R.drawable.setting_list_icon_anghami;
		}
		
    	// Single exit point, so the 0 default and every assigned id leave by the same path.
    	return icon;
    }
    /**
     * Same matching rules as getSourceListIcon but returns the general source icon; USB reuses the
     * same drawable in both methods, while other sources use different artwork here.
     */
    public static int getSourceIcon(String sourceName) {
    	int icon = 0;
    	// The local-mode group again chooses between phone and tablet artwork from
    	// FeatureFlags.sDeviceType.
    	if(ModeType.MYPHONE.getName().equalsIgnoreCase(sourceName)||ModeType.DEVICE.getName().equalsIgnoreCase(sourceName)||ModeType.ALLSHARE.getName().equalsIgnoreCase(sourceName)||ModeType.THISPHONE.getName().equalsIgnoreCase(sourceName)){
		
    		if(FeatureFlags.sDeviceType ==FeatureFlags.Option.PHONE){
    			icon = R.drawable.phone;
    		}else{
    			icon = R.drawable.tablet;
    		}
		
		}else if(ModeType.USB.getName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.usb;
		}else if(MusicService.PANDORA.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.pandora;
		}else if(MusicService.RHAPSODY.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.rhapsody;
		}else if(MusicService.TUNE_IN.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.tunein;
		}
		else if(MusicService.AMAZON.getDisplayName().equalsIgnoreCase(sourceName)||MusicService.AMAZON_PRIME.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.amazon_prime;
		}
		else if(MusicService.DEEZER.getDisplayName().equalsIgnoreCase(sourceName)||MusicService.DEEZER_RADIO.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.deezer_music;
		}
		else if(MusicService.NAPSTER.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.napster;
		}
		else if(MusicService.JUKE.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.juke;
		}
		else if(MusicService.MELON.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.melon;
		}
		else if(MusicService.MURFIE.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.murfie;
		}
		else if(MusicService.SIRIUSXM.getDisplayName().equals(sourceName)) {
			icon = R.drawable.siriusxm;
		}
		else if(MusicService.ANGHAMI.getDisplayName().equals(sourceName)) {
			icon = R.drawable.anghami;
		}
		else if(MusicService.SEVEN_DIGITAL.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.source_ic_7digital;
		}
		else if(MusicService.EIGHT_TRACKS.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.source_ic_8tracks;
		}
		else if(MusicService.I_HEART.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.source_ic_iheart_radio;
		}
		else if(MusicService.BUGS.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.source_ic_bugs;
		}
		else if(MusicService.SPOTIFY.getDisplayName().equalsIgnoreCase(sourceName)) {
			icon = R.drawable.source_ic_spotify;
		}else if(MusicService.QOBUZ.getDisplayName().equals(sourceName)){
			icon=R.drawable.source_ic_qobuz;
		}else if(MusicService.TIDAL.getDisplayName().equals(sourceName)){
			icon=R.drawable.source_ic_tidal;
		}
		
    	// 0 when no branch matched, for example for a Milk Music name, which has a player type
    	// below but no icon here.
    	return icon;
    }
    
    /**
     * Maps a display name to the player's source type. Unlike the icon methods it keeps Amazon and
     * Amazon Prime apart, and Deezer and Deezer Radio apart, and it has no branch for the local
     * modes or USB.
     */
    public static MusicSourceType getPlayerSource(String sourceName){
    	// Null is the result for any unmatched name, so callers must check before using the type.
    	MusicSourceType type=null;
    	if(MusicService.PANDORA.getDisplayName().equalsIgnoreCase(sourceName)) {
    		type=MusicSourceType.PANDORA;
		}
    	else if(MusicService.RHAPSODY.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.RHAPSODY;
		}else if(MusicService.TUNE_IN.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.TUNE_IN;
		}else if(MusicService.AMAZON.getDisplayName().equalsIgnoreCase(sourceName)) {
			// AMAZON and AMAZON_PRIME map to distinct types here, although they share colors and
			// icons elsewhere in this class.
			type=MusicSourceType.AMAZON;
		}else if(MusicService.AMAZON_PRIME.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.AMAZON_PRIME;
		}else if(MusicService.DEEZER.getDisplayName().equalsIgnoreCase(sourceName)) {
			// DEEZER and DEEZER_RADIO each get their own type, in contrast to the shared Deezer
			// icon.
			type=MusicSourceType.DEEZER;
		}else if(MusicService.DEEZER_RADIO.getDisplayName().equalsIgnoreCase(sourceName)) {
			type = MusicSourceType.DEEZER_RADIO;
		}else if(MusicService.NAPSTER.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.NAPSTER;
		}else if(MusicService.EIGHT_TRACKS.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.EIGHT_TRACKS;
		}else if(MusicService.I_HEART.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.I_HEART;
		}else if(MusicService.JUKE.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.JUKE;
		}else if(MusicService.SEVEN_DIGITAL.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.SEVEN_DIGITAL;
		}else if(MusicService.BUGS.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.BUGS;
		}
		else if(MusicService.MELON.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.MELON;
		}else if(MusicService.MURFIE.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.MURFIE;
		}else if(MusicService.SPOTIFY.getDisplayName().equalsIgnoreCase(sourceName)) {
			type=MusicSourceType.SPOTIFY;
		}else if(MusicService.QOBUZ.getDisplayName().equals(sourceName)){
			type=MusicSourceType.QOBUZ;
		}else if(MusicService.MILK_MUSIC.getDisplayName().equals(sourceName)||MusicService.MILK_MUSIC_RADIO.getDisplayName().equals(sourceName)){
			type=MusicSourceType.MILK_MUSIC;
		}else if(MusicService.TIDAL.getDisplayName().equals(sourceName)){
			type=MusicSourceType.TIDAL;
		}else if(MusicService.SIRIUSXM.getDisplayName().equals(sourceName)){
			type=MusicSourceType.SIRIUSXM;
		}else if(MusicService.ANGHAMI.getDisplayName().equals(sourceName)){
			type=MusicSourceType.ANGHAMI;
		}

    	// Either the matched MusicSourceType or null; no exception is thrown for an unknown or
    	// null name, since the equals and equalsIgnoreCase calls return false for a null argument.
    	return type;
    }
}
