/*
 * Renders a home-screen widget that shows the connected speaker's name, the current track or input
 * label, album art, and a row of transport buttons whose number depends on the music source.
 * updateSpeakerState is the main path. It forwards to the edge and large widgets, then goes
 * through buildViewsWithButtons, buildViews and resolveButtonCount to pick a layout, fills in text
 * and play/pause visibility, and either shows the default thumbnail or starts a BitmapLoadTask.
 * The static currentViews holds the last RemoteViews built, so the theme broadcast and the async
 * album-art load both apply to and push that same object. The static isDarkTheme is set by the
 * theme broadcast. onReceive handles update broadcasts and the color-theme broadcast; refreshAll
 * and onUpdate reset this widget to its empty state.
 */
package com.samsung.roomspeaker.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.roomspeaker.activity.LogoActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;
import com.samsung.roomspeaker3.R;

/**
 * The system creates a new provider object for each broadcast, so state that must outlive one
 * callback is kept in static fields.
 */
public class RoomspeakerWidget extends AppWidgetProvider {
    public static final String LOG_TAG = "RoomspeakerWidget";

    public static final String PRE_SPEAKER_ACTION = "com.samsung.roomspeaker.PRE_SPEAKER";
    public static final String NEXT_SPEAKER_ACTION = "com.samsung.roomspeaker.NEXT_SPEAKER";

    /**
     * Assigned by buildViews and by updateSpeakerState, pushed again by applyColorTheme, and
     * compared by identity in BitmapLoadTask.onPostExecute to drop results for views that have
     * since been replaced. It is null until something is built in this process.
     */
    private static RemoteViews currentViews;
    /**
     * Comes from the theme broadcast's boolean extra, defaulting to false. buildViews forces it
     * back to false whenever the zero-button layout is chosen.
     */
    private static boolean isDarkTheme = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null speaker with the NULL source resolves to zero buttons, so instances get the none
        // layout. Passing false for isStoppable dims every control and clears its click handler.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (hasWidgetInstances(context)){
            appWidgetManager.updateAppWidget( appWidgetIds, buildViewsWithButtons(context, null, MusicSourceType.NULL, false) );
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider.onReceive already dispatches ACTION_APPWIDGET_UPDATE to onUpdate, so
        // the branch below runs after the empty state has been pushed and refines it.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // With the app process alive, the SpeakerList singleton holds live state, so the
            // connected speaker is rendered; with no connected speaker, the onUpdate result stays.
            // Otherwise every instance of this provider gets the plain empty layout.
            if(CommonUtils.isProcessRunning(context, context.getPackageName())){
                final SpeakerList speakerList = SpeakerList.getInstance();
                SpeakerInfo connectedSpeaker = speakerList.getConnectedSpeaker();
                if(connectedSpeaker != null) {
                    updateSpeaker(context, connectedSpeaker);
                }
            } else {
                ComponentName thisWidget = new ComponentName(context, getClass());
                int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

                updateWidgets(context, appWidgetManager, allWidgetIds);
            }
        } else if ("com.samsung.rsmainserver.broadcast_player_changed_color_theme".equals(action)) {
            Logger.debug(LOG_TAG, "PlayerServiceMessages.PLAYER_CHANGED_COLOR_THEME");
            isDarkTheme = intent.getBooleanExtra("is_dark_theme", false);
            SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if(connectedSpeaker != null) {
                NowPlaying nowPlaying = connectedSpeaker.getNowPlaying();
                MusicSourceType playerType;
                // Missing now-playing data is treated the same as having no source.
                if(nowPlaying == null){
                    playerType = MusicSourceType.NULL;
                } else {
                    playerType = nowPlaying.getPlayerType();
                }
                // If nothing has been built yet, currentViews is null and applyColorTheme does
                // nothing.
                applyColorTheme(context, currentViews, isDarkTheme, isStationPlayback(connectedSpeaker, playerType));
            }

        }
    }

    /**
     * Number of transport buttons to show. BTN_COUNT_1 to BTN_COUNT_3 each select a button
     * sub-layout; BTN_COUNT_0 selects the separate layout with no buttons.
     */
    enum ButtonCount{
        BTN_COUNT_0,
        BTN_COUNT_1,
        BTN_COUNT_2,
        BTN_COUNT_3,
    }

    /**
     * Builds the base views for a speaker and source. The sub-layout chosen by resolveButtonCount
     * is nested inside the button parent, the whole widget launches LogoActivity, and the result
     * becomes currentViews. It sets no text and no button state; callers add those.
     */
    private static RemoteViews buildViews(Context context, SpeakerInfo speaker, MusicSourceType playerType) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        final ButtonCount buttonCount = resolveButtonCount(speaker, playerType);

        RemoteViews buttonRemoteView = null;
        switch(buttonCount){
            case BTN_COUNT_1:
                buttonRemoteView = new RemoteViews(context.getPackageName(), R.layout.widget_single_button);
                break;
            case BTN_COUNT_2:
                buttonRemoteView = new RemoteViews(context.getPackageName(), R.layout.widget_two_button);
                break;
            case BTN_COUNT_3:
                buttonRemoteView = new RemoteViews(context.getPackageName(), R.layout.widget_three_button);
                break;
            case BTN_COUNT_0:
            default:
                // The none layout replaces rv entirely, so buttonRemoteView stays null and the
                // nesting and player-icon steps below are skipped.
                isDarkTheme = false;
                Logger.debug(LOG_TAG, "widget_none_layout");
                rv = new RemoteViews(context.getPackageName(), R.layout.widget_none_layout);
                break;
        }

        if(buttonRemoteView != null) {
            // Clearing the parent first leaves exactly one button sub-layout inside it.
            rv.removeAllViews(R.id.widget_button_parent_layout);
            rv.addView(R.id.widget_button_parent_layout, buttonRemoteView);
            setPlayerIcon(rv, playerType);
        }


        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, LogoActivity.class));
        // Tapping anywhere on the root layout opens LogoActivity as a launcher entry.
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0, intent, 0);
        rv.setOnClickPendingIntent(R.id.roomspeaker_widget_layout, launchIntent);

        // Stored before returning, so callers that push rv later are pushing currentViews.
        currentViews = rv;
        return rv;
    }

    /**
     * Maps the source to a small badge drawable. Paired source types share one badge. Every other
     * source, including NULL, passes resource id 0 to the image view.
     */
    private static void setPlayerIcon(RemoteViews rv, MusicSourceType playerType){
        int iconResId = 0;
        switch (playerType){
            case PANDORA:
                iconResId = R.drawable.widget_cp_icon_pandora;
                break;
            case MURFIE:
                iconResId = R.drawable.widget_cp_icon_murfie;
                break;
            case AMAZON:
            case AMAZON_PRIME:
                iconResId = R.drawable.widget_cp_icon_amazon_prime;
                break;
            case DEEZER:
            case DEEZER_RADIO:
                iconResId = R.drawable.widget_cp_icon_deezer_music;
                break;
            case QOBUZ:
                iconResId = R.drawable.widget_cp_icon_qobuz;
                break;
            case EIGHT_TRACKS:
                iconResId = R.drawable.widget_cp_icon_8tracks;
                break;
            case TUNE_IN:
                iconResId = R.drawable.widget_cp_icon_tunein;
                break;
            case I_HEART:
                iconResId = R.drawable.widget_cp_icon_iheart_radio;
                break;
            case SIRIUSXM:
                iconResId = R.drawable.widget_cp_icon_siriusxm;
                break;
            case JUKE:
                iconResId = R.drawable.widget_cp_icon_juke;
                break;
            case MELON:
                iconResId = R.drawable.widget_cp_icon_melon;
                break;
            case BUGS:
                iconResId = R.drawable.widget_cp_icon_bugs;
                break;
            case TIDAL:
                iconResId = R.drawable.widget_cp_icon_tidal;
                break;
            case RHAPSODY:
                iconResId = R.drawable.widget_cp_icon_rhapsody;
                break;
            case SPOTIFY:
                iconResId = R.drawable.widget_cp_icon_spotify;
                break;
            case NAPSTER:
                iconResId = R.drawable.widget_cp_icon_napster;
                break;
            case ANGHAMI:
                iconResId = R.drawable.widget_cp_icon_anghami;
                break;
            case SEVEN_DIGITAL:
                iconResId = R.drawable.widget_cp_icon_7digital;
                break;
            default:
                break;
        }

        rv.setImageViewResource(R.id.widget_player_icon, iconResId);
    }

    /**
     * Builds the views and then sets up the controls. When not stoppable, all four buttons are
     * dimmed and made unclickable, and the method returns early. Otherwise all four are set to
     * full opacity and click broadcasts are attached according to the button count.
     */
    private static RemoteViews buildViewsWithButtons(Context context, SpeakerInfo speaker, MusicSourceType playerType, boolean isStoppable) {
        RemoteViews rv = buildViews(context, speaker, playerType);
        if(!isStoppable){
            // 0x4D is 77 of 255, so each button is drawn at about 30% opacity.
            rv.setInt(R.id.widget_pre_btn, "setAlpha", 0x4D);
            // A null PendingIntent removes the click handler from the button.
            rv.setOnClickPendingIntent(R.id.widget_pre_btn, null);
            rv.setInt(R.id.widget_next_btn, "setAlpha", 0x4D);
            rv.setOnClickPendingIntent(R.id.widget_next_btn, null);
            rv.setInt(R.id.widget_play_btn, "setAlpha", 0x4D);
            rv.setOnClickPendingIntent(R.id.widget_play_btn, null);
            rv.setInt(R.id.widget_pause_btn, "setAlpha", 0x4D);
            rv.setOnClickPendingIntent(R.id.widget_pause_btn, null);
            return rv;
        }

        // Full opacity is set explicitly for all four buttons, even for counts that leave some of
        // them without a click handler.
        rv.setInt(R.id.widget_pre_btn, "setAlpha", 0xFF);
        rv.setInt(R.id.widget_next_btn, "setAlpha", 0xFF);
        rv.setInt(R.id.widget_play_btn, "setAlpha", 0xFF);
        rv.setInt(R.id.widget_pause_btn, "setAlpha", 0xFF);

        final ButtonCount buttonCount = resolveButtonCount(speaker, playerType);

        switch(buttonCount) {
            // The cases have no breaks, so they fall through and accumulate handlers. BTN_COUNT_3
            // wires prev, next, play and pause; BTN_COUNT_2 wires next, play and pause;
            // BTN_COUNT_1 wires only play and pause.
            case BTN_COUNT_3:
            {
                Intent intent = new Intent("notification_prev");
                intent.setPackage(context.getPackageName());
                // Every broadcast uses request code 0, but their actions differ, so the system
                // keeps them as separate PendingIntents. setPackage limits delivery to this app.
                PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                rv.setOnClickPendingIntent(R.id.widget_pre_btn, prevPendingIntent);
            }
            case BTN_COUNT_2:
            {
                Intent intent = new Intent("notification_next");
                intent.setPackage(context.getPackageName());
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                rv.setOnClickPendingIntent(R.id.widget_next_btn, nextPendingIntent);
            }
            case BTN_COUNT_1:
            {
                Intent intent = new Intent("notification_play");
                intent.setPackage(context.getPackageName());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                rv.setOnClickPendingIntent(R.id.widget_play_btn, pendingIntent);

                // Both play and pause get handlers; updateSpeakerState later decides which of the
                // two is visible.
                intent = new Intent("notification_pause");
                intent.setPackage(context.getPackageName());
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                rv.setOnClickPendingIntent(R.id.widget_pause_btn, pendingIntent);
            }
            // With zero buttons, no click handler is attached.
            case BTN_COUNT_0:
            default:
        }
        return rv;
    }

    /**
     * Pushes the empty layout to the given ids without the dimming done by buildViewsWithButtons,
     * and only when an instance of this provider exists.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        if (hasWidgetInstances(context)){
            appWidgetManager.updateAppWidget( appWidgetIds, currentViews = buildViews(context, null, MusicSourceType.NULL) );
        }
    }

    /**
     * Refreshes the edge widget (when supported) and the large widget, then resets every instance
     * of this widget to the empty layout with no speaker.
     */
    public static void refreshAll(Context context) {
        if (RoomspeakerEdgeWidget.isEdgeWidgetSupported()) {
            RoomspeakerEdgeWidget.refreshWidgets(context);
        }
        RoomspeakerLargeWidget.refreshAllWidgets(context);
        if (hasWidgetInstances(context)){
            final RemoteViews rv = currentViews = buildViews(context, null, MusicSourceType.NULL);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, RoomspeakerWidget.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            appWidgetManager.updateAppWidget(allWidgetIds, rv);
        }
    }

    /**
     * Shorthand for a normal update with active controls.
     */
    public static void updateSpeaker(Context context, SpeakerInfo speaker) {
        updateSpeakerState(context, speaker, true);
    }

    /**
     * The sibling widgets are always updated first, whether or not this widget has instances. For
     * this widget, a null speaker changes nothing. Otherwise the views are rebuilt, name and track
     * text are filled in, play/pause visibility is set, and art loading starts before all
     * instances are updated.
     */
    public static void updateSpeakerState(Context context, SpeakerInfo speaker, boolean isStoppable) {
        if (RoomspeakerEdgeWidget.isEdgeWidgetSupported()) {
            RoomspeakerEdgeWidget.updateWidget(context, speaker, isStoppable);
        }
        RoomspeakerLargeWidget.updateForSpeaker(context, speaker, isStoppable);

        if (hasWidgetInstances(context)) {
            if (speaker != null) {
                final String speakerName = SpeakerList.getDisplayName(speaker);

                MusicSourceType playerType;
                final NowPlaying nowPlaying = speaker.getNowPlaying();
                if (nowPlaying == null) {
                    playerType = MusicSourceType.NULL;
                } else {
                    playerType = nowPlaying.getPlayerType();
                }

                final RemoteViews rv = buildViewsWithButtons(context, speaker, playerType, isStoppable);
                rv.setTextViewText(R.id.widget_speaker_name_text, speakerName);

                Logger.debug(LOG_TAG, "speaker.getMode() = " + speaker.getModeType() + ", playerType = " + playerType + ", nowPlaying = " + nowPlaying);
                // Fallback view: default thumbnail, no badge, and a text line. Modes flagged for
                // thumbnail display show the input label from getSourceLabel; every other case in
                // this branch shows the localized no-music message.
                if (speaker.getModeType().isWidgetThumbnailDisplay() || playerType == MusicSourceType.NULL || nowPlaying == null) {
                    showDefaultThumbnail(rv);
                    setPlayerIcon(rv, MusicSourceType.NULL);
                    if (speaker.getModeType().isWidgetThumbnailDisplay()) {
                        rv.setTextViewText(R.id.widget_song_name_text, getSourceLabel(context, speaker));
                    } else {
                        rv.setTextViewText(R.id.widget_song_name_text, context.getString(R.string.noti_nomusic_msg));
                    }
                } else {
                    final String album = nowPlaying.getAlbumName();
                    final String artist = nowPlaying.getArtistName();
                    String song = nowPlaying.getSongName();

                    // A null or empty song name becomes the localized unknown string in angle
                    // brackets.
                    if (song == null || song.length() < 1) {
                        song = "<" + context.getString(R.string.unknown) + ">";
                    }

                    // The album name wins; the artist is appended only when the album
                    // is null or empty. Example: "Song" with album "Album" gives "Song - Album".
                    if (album != null && album.length() > 0) {
                        song = song + " - " + album;
                    } else if (artist != null && artist.length() > 0) {
                        song = song + " - " + artist;
                    }

                    rv.setTextViewText(R.id.widget_song_name_text, song);

                    final PlayStatus playStatus = nowPlaying.getPlayStatus();

                    // Only PLAY shows the pause button. PAUSE and every other status show the play
                    // button instead.
                    switch(playStatus){
                        case PLAY:
                            rv.setViewVisibility(R.id.widget_pause_btn, View.VISIBLE);
                            rv.setViewVisibility(R.id.widget_play_btn, View.GONE);
                            break;
                        case PAUSE:
                            rv.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                            rv.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                            break;
                        default:
                            rv.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                            rv.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                            break;

                    }

                    // Null or empty URLs fall back to the default thumbnail right away; any other
                    // URL is loaded in the background.
                    String albumArtUrl = buildAlbumArtUrl(nowPlaying);

                    if (albumArtUrl == null || albumArtUrl.length() < 1) {
                        showDefaultThumbnail(rv);
                    } else {
                        // The task keeps a reference to rv, and when done it sets the thumbnail on
                        // rv and pushes it again, but only if rv is still currentViews.
                        new BitmapLoadTask(context, rv, nowPlaying.getPlayerType()).execute(albumArtUrl);
                    }
                }

                // Recorded before pushing so the task started above matches by identity, unless a
                // later update replaces currentViews first.
                currentViews = rv;
                // Instruct the widget manager to update the widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisWidget = new ComponentName(context, RoomspeakerWidget.class);
                int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                appWidgetManager.updateAppWidget(allWidgetIds, rv);
            }
        }
    }

    private static String buildAlbumArtUrl(NowPlaying nowPlaying) {
        String albumArtUrl = null;
        String albumArt = nowPlaying.getSongKey();
        if (albumArt != null) {
            String ipAddress = null;
            ipAddress = MultiRoomUtil.getUicValue(nowPlaying.getServiceName());
            if (albumArt.contains("http")) {
                albumArtUrl = CommonUtils.validUrlOrNull(albumArt);
            } else if (ipAddress != null) {
                albumArtUrl = "http://" + ipAddress + "/DLNA/" + albumArt;
            } else {
                albumArtUrl = albumArt;
            }
            Logger.debug(LOG_TAG, "final url: " + albumArtUrl);
        }
        return albumArtUrl;
    }

    /**
     * Shows the default image and hides the art image, so exactly one of the two is visible.
     */
    private static void showDefaultThumbnail(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_thumbnail_default, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_thumbnail_img, View.GONE);
    }

    /**
     * Hides the default image and sets the loaded bitmap on the art image, the reverse of
     * showDefaultThumbnail.
     */
    private static void showThumbnail(Context context, RemoteViews remoteViews, Bitmap bitmapImage, MusicSourceType playerType) {

        remoteViews.setViewVisibility(R.id.widget_thumbnail_default, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_thumbnail_img, View.VISIBLE);
        remoteViews.setImageViewBitmap(R.id.widget_thumbnail_img, bitmapImage);

    }

    /**
     * Returns the text shown for a speaker's input. Most modes pick a string resource that is
     * looked up at the end. DEVICE, SOUND_SHARE and a connected USB source build their text
     * directly. A null speaker, and any mode not listed, give null.
     */
    private static String getSourceLabel(Context context, SpeakerInfo speaker){
        if(speaker == null){
            return null;
        }

        String label = null;
        ModeType mode = speaker.getModeType();
        final SpeakerType speakerType = speaker.getSpeakerType();

        // A speaker with no mode is labelled like MYPHONE, which gives the Wi-Fi label.
        if(mode == null){
            mode = ModeType.MYPHONE;
        }

        int labelResId = 0;
        switch(mode){
            // Wi-Fi
            case MYPHONE:
            case TUNEIN:
            case AMAZON:
            case SERVICES:
            case ALLSHARE:
                labelResId = R.string.wi_fi;
                break;
            case BLUETOOTH:
                labelResId = R.string.bluetooth;
                break;
            case DEVICE:
                // The play state's own name is preferred; the generic device string is used only
                // when that name is missing.
                if(speaker.getPlayState() != null){
                    label = speaker.getPlayState().getName();
                }
                if(label == null){
                    labelResId  = R.string.device;
                }
                break;
            case AUX:
                labelResId = R.string.aux;
                break;
            case OPTICAL:
                // Sound bars label the optical input as digital in; other speaker types use the
                // optical string.
                if (speakerType == SpeakerType.SOUND_BAR){
                    labelResId = R.string.digital_in;
                } else {
                    labelResId = R.string.optical;
                }
                break;
            case HDMI: {
                labelResId = R.string.hdmi;
                break;
            }
            case HDMI1: {
                labelResId = R.string.hdmi1;
                break;
            }
            case HDMI2: {
                labelResId = R.string.hdmi2;
                break;
            }

            case MIRACAST:
            case MSF:
            case DMR:
            case OCF:
                labelResId = R.string.smart_view;
                break;
            case SOUND_SHARE:
                // Composite label: the sound-share string followed by the Bluetooth string in
                // parentheses.
                label = context.getResources().getString(R.string.soundshare) + " (" + context.getResources().getString(R.string.bluetooth) + ")";
                break;
            case COAXIAL:
                labelResId = R.string.coaxial;
                break;
            case ALEXA:
                labelResId = R.string.amazon_alexa;
                break;
            case USB:
                // Without a playback state, the plain USB label is used.
                ConnectionState connectionState = speaker.getPlaybackState();
                if (connectionState == null) {
                    labelResId = R.string.usb;
                    break;
                }
                // A connected USB source with now-playing data returns the song name at once,
                // bypassing the resource lookup below.
                switch (connectionState) {
                    case CONNECTED:
                        if (speaker.getNowPlaying() != null) {
                            return speaker.getNowPlaying().getSongName();
                        }
                        labelResId = R.string.usb;
                        break;
                    // Any state other than CONNECTED also falls back to the plain USB label.
                    default:
                        labelResId = R.string.usb;
                }
                break;
            default:
                label = null;
                break;
        }

        // A zero resource id means the label was set directly, or stays null.
        if( labelResId != 0){
            label = context.getResources().getString( labelResId );
        }
        return label;
    }

    /**
     * Recolors the given views for the dark or light theme and pushes currentViews to every
     * instance. In dark mode the background is black at 60% and the text is white. In light mode
     * the background is white at 60%, the text is black, and the icons use color_323232. Buttons
     * are tinted through setTintedIcon, and the pause slot shows a stop icon when isStoppable is
     * true.
     */
    private static void applyColorTheme(final Context context, final RemoteViews views, final boolean isDarkTheme, final boolean isStoppable) {
        Logger.debug(LOG_TAG, "setColorTheme isDark = " + isDarkTheme + ", isStoppable = " + isStoppable);

        if (views != null) {
            int color = R.color.color_white;
            int bgColor;
            int screenColor = R.color.color_323232;
            // stopBtnColor copies the resource id before color is overwritten with a resolved
            // color value below, so setTintedIcon still receives a resource id.
            int stopBtnColor = color;
            if (isDarkTheme) {
                bgColor = R.color.color_black_opacity_60;
                screenColor = R.color.color_white;
                // Context.getColor exists from API 23 onward; older releases resolve the color
                // through Resources.getColor.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = context.getColor(screenColor);
                } else {
                    color = context.getResources().getColor(screenColor);
                }
            } else {
                stopBtnColor = screenColor;
                bgColor = R.color.color_white_opacity_60;
                screenColor = R.color.color_black;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = context.getColor(screenColor);
                } else {
                    color = context.getResources().getColor(screenColor);
                }
            }
            views.setInt(R.id.widget_thumbnail_pick_bg, "setBackgroundResource", bgColor);
            views.setTextColor(R.id.widget_speaker_name_text, color);
            views.setTextColor(R.id.widget_song_name_text, color);

            setTintedIcon(context, views, R.id.widget_pre_btn, R.drawable.widget_player_icon_prev, stopBtnColor);
            setTintedIcon(context, views, R.id.widget_next_btn, R.drawable.widget_player_icon_next, stopBtnColor);
            setTintedIcon(context, views, R.id.widget_play_btn, R.drawable.widget_player_icon_play, stopBtnColor);

            if (isStoppable) {
                setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.music_player_ic_control_stop, stopBtnColor);
            } else {
                setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.widget_player_icon_pause, stopBtnColor);
            }

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName thisWidget = new ComponentName(context, RoomspeakerWidget.class);
            final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // The push sends currentViews, not the views argument; at the one call in onReceive
            // they are the same object.
            appWidgetManager.updateAppWidget(allWidgetIds, currentViews);
        }
    }

    /**
     * Resolves the color resource, decodes the drawable, tints it, and sets it on the view through
     * the setImageBitmap reflection call.
     */
    private static void setTintedIcon(Context context, final RemoteViews views, final int id, final int iconId, final int colorId) {
        int colorVal;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorVal = context.getColor(colorId);
        } else {
            colorVal = context.getResources().getColor(colorId);
        }
        final Bitmap pauseBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        final Bitmap tintedBitmap = tintBitmap(pauseBitmap, colorVal);
        views.setBitmap(id, "setImageBitmap", tintedBitmap);
    }

    /**
     * Copies the source region from 0,0 with width and height each one pixel smaller, then redraws
     * that copy onto its own canvas through a LightingColorFilter that uses the color both as
     * multiplier and as addend. For a color channel value c, a source channel s becomes s*c/255 +
     * c, clamped at 255; with c = 255, every channel ends at 255.
     */
    private static Bitmap tintBitmap(final Bitmap bitmap, final int color) {
        Bitmap resBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, color));
        Canvas canvas = new Canvas(resBitmap);
        canvas.drawBitmap(resBitmap, 0, 0, paint);
        return resBitmap;
    }

    /**
     * Loads the album art off the main thread. onPostExecute runs on the main thread and, while
     * they are still the current views, pushes them to all instances, with the default thumbnail
     * if loading failed.
     */
    private static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private Context context;
        private RemoteViews views;
        private WheelImageLoader thumbnailLoader;
        private MusicSourceType playerType;

        public BitmapLoadTask(Context context, RemoteViews views, MusicSourceType playerType) {
            this.context = context;
            this.views = views;
            this.playerType = playerType;
            if(thumbnailLoader == null){
                thumbnailLoader = new WheelImageLoader(context);
            }
        }

        @Override
        protected Bitmap doInBackground(String... inputUrls) {
            String url = null;
            if(inputUrls.length > 0){
                url = inputUrls[0];
            }
            if (url != null) {
                return thumbnailLoader.getBitmap(url);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Example: update A starts a load, then update B replaces currentViews; when A's load
            // finishes, views is A and not B, so it returns without overwriting B.
            if (views != currentViews) {
                return;
            }

            if(result == null){
                Logger.debug(LOG_TAG, "bitmap == null");
                showDefaultThumbnail(views);
            } else {
                showThumbnail(context, views, result, playerType);
            }

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName thisWidget = new ComponentName(context, RoomspeakerWidget.class);
            final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            appWidgetManager.updateAppWidget(allWidgetIds, views);
        }
    }

    /**
     * Chooses how many transport buttons to show. Wi-Fi modes decide by source type, the player's
     * visibility or a firmware check; other modes decide by mode and connection state. Example:
     * Wi-Fi mode with JUKE gives 2 while the player is visible and 3 otherwise.
     */
    private static ButtonCount resolveButtonCount(SpeakerInfo speakerInfo, MusicSourceType playerType){

        if(speakerInfo == null){
            return ButtonCount.BTN_COUNT_0;
        }

        PlayerView player = PlayerManager.getInstance().getPlayer();

        if(speakerInfo.getModeType().isWifiMode()) {

            // Without a player object or a known source, no buttons are shown in Wi-Fi mode.
            if(player == null || MusicSourceType.NULL.equals(playerType)){
                return ButtonCount.BTN_COUNT_0;
            }

            switch (playerType) {
                case SPOTIFY:
                    // SPOTIFY gets all three buttons when the firmware check passes, otherwise
                    // only play/pause.
                    if (MultiRoomUtil.isAtLeastFirmware3014(speakerInfo)) {
                        return ButtonCount.BTN_COUNT_3;
                    }
                    return ButtonCount.BTN_COUNT_1;
                case DEEZER:
                case QOBUZ:
                case MURFIE:
                case SEVEN_DIGITAL:
                case AMAZON:
                case AMAZON_PRIME:
                case PLAY_LIST:
                case PHONE:
                case ALL_SHARE:
                    return ButtonCount.BTN_COUNT_3;
                case DEEZER_RADIO:
                case PANDORA:
                case EIGHT_TRACKS:
                case MILK_MUSIC:
                    return ButtonCount.BTN_COUNT_2;
                case TUNE_IN:
                case I_HEART:
                case SIRIUSXM:
                    return ButtonCount.BTN_COUNT_1;
                case JUKE:
                case BUGS:
                case MELON:
                case NAPSTER:
                case TIDAL:
                case ANGHAMI:
                    return player.isVisible() ? ButtonCount.BTN_COUNT_2 : ButtonCount.BTN_COUNT_3;
                case RHAPSODY:
                    NowPlaying nowPlaying = speakerInfo.getNowPlaying();
                    if (player.isVisible()) {
                        return ButtonCount.BTN_COUNT_2;
                    }
                    // With the player hidden, RHAPSODY shows three buttons only when the current
                    // song item's trackFlag is 1; in every other case it shows two.
                    if (nowPlaying != null && nowPlaying.getSongItem().trackFlag == 1) {
                        return ButtonCount.BTN_COUNT_3;
                    }
                    return ButtonCount.BTN_COUNT_2;

                default:
                    return ButtonCount.BTN_COUNT_0;
            }
        } else {
            switch (speakerInfo.getModeType()) {
                case MYPHONE:
                case ALLSHARE:
                    return (player == null || MusicSourceType.NULL.equals(playerType)) ? ButtonCount.BTN_COUNT_0 : ButtonCount.BTN_COUNT_3;
                case USB:
                case NULL:
                    if(speakerInfo == null){
                        return ButtonCount.BTN_COUNT_0;
                    }

                    // In USB or NULL mode, all three buttons are shown only while the playback
                    // state is CONNECTED; a null or any other state shows none.
                    ConnectionState connectionState = speakerInfo.getPlaybackState();
                    if(connectionState == null){
                        return ButtonCount.BTN_COUNT_0;
                    }
                    switch(connectionState){
                        case CONNECTED:
                            return ButtonCount.BTN_COUNT_3;
                        default:
                            return ButtonCount.BTN_COUNT_0;
                    }

                default:
                    // Other non-Wi-Fi modes show three buttons only for PLAY_LIST with a player
                    // object present, and no buttons in every other case.
                    return playerType.equals(MusicSourceType.PLAY_LIST) ?
                            ((player == null) || MusicSourceType.NULL.equals(playerType)) ? ButtonCount.BTN_COUNT_0 : ButtonCount.BTN_COUNT_3
                            : ButtonCount.BTN_COUNT_0;
            }
        }
    }

    /**
     * True only when a player object exists and the source is TUNE_IN, DEEZER_RADIO, or I_HEART
     * with content type "station". The theme broadcast passes this result as isStoppable, which
     * puts the stop icon in the pause slot.
     */
    private static boolean isStationPlayback(SpeakerInfo speakerInfo, MusicSourceType playerType) {
        if (PlayerManager.getInstance().getPlayer() == null) {
            return false;
        }
        switch (playerType) {
            case TUNE_IN:
            case DEEZER_RADIO:
                return true;
            case I_HEART:
                return "station".equals(speakerInfo.getNowPlaying().getSongItem().contentType);
            default:
                return false;
        }
    }

    /**
     * True when at least one widget id is bound to this provider; a null context gives false.
     * Instances of the edge and large widgets are not counted.
     */
    private static boolean hasWidgetInstances(Context context){
        final boolean res;

        if(context != null) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName thisWidget = new ComponentName(context, RoomspeakerWidget.class);
            final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            res = allWidgetIds != null && allWidgetIds.length > 0;
        } else {
            res = false;
        }
        return res;
    }
}
