/*
 * Chooses and builds the player object for a connected source from a service-connection action
 * name. The name is compared ignoring case, top to bottom, against fixed action strings. The first
 * one that is equal decides both the player class and the MusicSourceType passed to its
 * constructor, along with the given context and remote controller. Some classes serve several
 * sources and are told apart only by that type. A name that equals none of the strings, null
 * included, gives a null result, so callers must check before use.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.RemoteController;

/**
 * Holds no state, so one instance can build any number of players.
 */
public class PlayerFactory {

    /**
     * Each call builds a new player; nothing is cached or reused between calls.
     */
    public PlayerControls createPlayer(String playerName, RemoteController remote, Context context) {
        // Stays null when no branch matches, and that null is returned as is.
        BasePlayer player = null;

        // Calling equalsIgnoreCase on the literal returns false for a null playerName, so null
        // never throws here. Because the test is full equality, no action string is confused with
        // a longer one: the amazon action does not match amazon_prime, and deezer does not match
        // deezer_radio.
        if( "com.samsung.rsmainserver.broadcast_player_service_connected_pandora".equalsIgnoreCase(playerName) ) {
            player = new PandoraPlayer(context, remote, MusicSourceType.PANDORA);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_rhapsody".equalsIgnoreCase(playerName) ) {
            // RhapsodyNapsterEventHandler handles two sources; the MusicSourceType given here and
            // in the napster branch is all that differs.
            player = new RhapsodyNapsterEventHandler(context, remote, MusicSourceType.RHAPSODY);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_tunein".equalsIgnoreCase(playerName) ) {
            player = new PresetPlaybackHandler(context, remote, MusicSourceType.TUNE_IN);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_myphone".equalsIgnoreCase(playerName) ) {
            // UicPlayer serves the myphone, allshare and library actions, each with its own source
            // type.
            player = new UicPlayer(context, remote, MusicSourceType.PHONE);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_allshare".equalsIgnoreCase(playerName) ) {
            player = new UicPlayer(context, remote, MusicSourceType.ALL_SHARE);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_amazon".equalsIgnoreCase(playerName) ) {
            player = new AmazonPlaybackHandler(context, remote, MusicSourceType.AMAZON);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_library".equalsIgnoreCase(playerName) ) {
            player = new UicPlayer(context, remote, MusicSourceType.PLAY_LIST);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_deezer".equalsIgnoreCase(playerName) ) {
            player = new DeezerCpmPlayer(context, remote, MusicSourceType.DEEZER);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_deezer_radio".equalsIgnoreCase(playerName) ) {
            player = new SkipTrackHandler(context, remote, MusicSourceType.DEEZER_RADIO);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_napster".equalsIgnoreCase(playerName) ) {
            player = new RhapsodyNapsterEventHandler(context, remote, MusicSourceType.NAPSTER);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks".equalsIgnoreCase(playerName) ) {
            player = new EightTracksHandler(context, remote, MusicSourceType.EIGHT_TRACKS);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_i_heart".equalsIgnoreCase(playerName) ) {
            player = new IHeartHandler(context, remote, MusicSourceType.EIGHT_TRACKS);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_juke".equalsIgnoreCase(playerName) ) {
            player = new JukePlaybackHandler(context, remote, MusicSourceType.JUKE);
        } else if( "com.samsung.rsmainserver.broadcast_player_service_connected_bugs".equalsIgnoreCase(playerName) ) {
            player = new BugsCpmPlayer(context, remote, MusicSourceType.BUGS);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_seven_digital".equalsIgnoreCase(playerName) ) {
            player = new SevenDigitalPlaybackHandler(context, remote, MusicSourceType.SEVEN_DIGITAL);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_mufrie".equalsIgnoreCase(playerName) ) {
            // Selection depends on the action string exactly as written, ending in _mufrie;
            // changing it changes which broadcast builds MurfiePlayer.
            player = new MurfiePlayer(context, remote, MusicSourceType.MURFIE);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_qobuz".equalsIgnoreCase(playerName) ) {
            player = new QobuzEventHandler(context, remote, MusicSourceType.QOBUZ);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_usb".equalsIgnoreCase(playerName)) {
            player = new UsbPlayer(context, remote, MusicSourceType.USB);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_spotify".equalsIgnoreCase(playerName) ) {
            player = new SpotifyPlaybackHandler(context, remote, MusicSourceType.SPOTIFY);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_melon".equalsIgnoreCase(playerName) ) {
            player = new MelonPlaybackHandler(context, remote, MusicSourceType.MELON);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_tidal".equalsIgnoreCase(playerName) ) {
            player = new TidalPlaybackHandler(context, remote, MusicSourceType.TIDAL);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_sirius".equalsIgnoreCase(playerName) ) {
            player = new SiriusXmPlaybackHandler(context, remote, MusicSourceType.SIRIUSXM);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_anghami".equalsIgnoreCase(playerName) ) {
            // This source uses the general CpmPlayer class rather than a class of its own.
            player = new CpmPlayer(context, remote, MusicSourceType.ANGHAMI);
        } else if ( "com.samsung.rsmainserver.broadcast_player_service_connected_amazon_prime".equalsIgnoreCase(playerName) ) {
            player = new AmazonPrimePlaybackHandler(context, remote, MusicSourceType.AMAZON_PRIME);
        }

        // The player is returned through the PlayerControls interface, so callers see only those
        // commands unless they cast.
        return player;
    }
}
