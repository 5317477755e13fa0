/*
 * Builds the large home-screen widget for the speaker app and pushes it to every placed instance
 * of this provider. Broadcasts drive it. An update broadcast redraws from the connected speaker
 * while the app process runs, and otherwise shows an empty layout. The left and right arrow
 * broadcasts go through a Handler that moves the connected speaker to the previous or next group.
 * updateForSpeaker is the main entry point: it calls updateButtons, which calls createWidgetViews,
 * then fills in the text and may start a ThumbnailTask. The static currentViews holds the last
 * layout built, and a thumbnail load applies its bitmap only if its layout is still currentViews.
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
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class RoomspeakerLargeWidget extends AppWidgetProvider{
    
    /**
     * How many playback buttons the layout shows; BTN_COUNT_0 makes createWidgetViews swap in the
     * layout with no button group.
     */
    static enum ButtonCount {BTN_COUNT_0, BTN_COUNT_1, BTN_COUNT_2, BTN_COUNT_3}
    
    /**
     * Broadcast by the left and right arrow buttons, restricted to this app's package in
     * createWidgetViews; onReceive hands them to speakerSwitchHandler.
     */
    public static final String ACTION_PRE_SPEAKER = "com.samsung.roomspeaker.PRE_SPEAKER";
    public static final String ACTION_NEXT_SPEAKER = "com.samsung.roomspeaker.NEXT_SPEAKER";
    
    /**
     * Static, so every provider instance shares it; set from the color-theme broadcast and reset
     * to false whenever createWidgetViews builds the no-button layout.
     */
    private static boolean isDarkTheme = false;
    /**
     * The last layout built, compared by reference in ThumbnailTask.onPostExecute so that a slow
     * thumbnail load cannot overwrite a newer update.
     */
    private static RemoteViews currentViews;
    
    /**
     * Handles a system update request. It pushes the layout for no speaker and
     * MusicSourceType.NULL, which getButtonCount maps to BTN_COUNT_0, with the transport controls
     * dimmed because isPlayable is false. The ids passed in by the system are used directly, while
     * the other pushes look up all ids for this class.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (hasWidgetInstances(context)) {
            RemoteViews views = updateButtons(context, null, MusicSourceType.NULL, false);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider.onReceive forwards an update broadcast that carries widget ids to
        // onUpdate, so the update branch below runs after that default layout has already been
        // pushed.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Only a running process has a populated SpeakerList to draw from; if no speaker is
            // connected, nothing more is pushed. A dead process gets the empty layout on every
            // instance instead.
            if (CommonUtils.isProcessRunning(context, context.getPackageName()) == true) {
                SpeakerList speakerList = SpeakerList.getInstance();
                SpeakerInfo info = speakerList.getConnectedSpeaker();
                if (info != null) {
                    updateForSpeaker(context, info);
                }
            } else {
                ComponentName cName = new ComponentName(context, getClass());
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cName);
                this.updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        }
        else if (ACTION_PRE_SPEAKER.equals(action) || ACTION_NEXT_SPEAKER.equals(action)) {
            Logger.debug("RoomspeakerLargeWidget", "onReceive action = " + action);
            // The action string travels in msg.obj; the 100 ms delay runs the switch later on the
            // handler's looper instead of inside the receiver call.
            Message msg = new Message(); 
            msg.obj = action;
            speakerSwitchHandler.sendMessageDelayed(msg, 100);
        }
        
        else if ("com.samsung.rsmainserver.broadcast_player_changed_color_theme".equals(action)) {
            Logger.debug("RoomspeakerLargeWidget", "PlayerServiceMessages.PLAYER_CHANGED_COLOR_THEME");
            // Only the flag is stored here; this branch builds and pushes no widget layout.
            isDarkTheme = intent.getBooleanExtra("is_dark_theme", false);

            SpeakerList speakerList = SpeakerList.getInstance();
            SpeakerInfo info = speakerList.getConnectedSpeaker();
            if (info != null) {
                NowPlaying playing = info.getNowPlaying();
                if (playing != null) {
                    playing.getPlayerType();
                }
            }
        }
    }
    
    /**
     * Bound to the looper of the thread that constructs this provider. It rotates the connected
     * speaker through the sorted groups, leaving out groups whose master is an HTS, and wraps at
     * both ends. With three groups and the connected speaker at index 0, PRE gives -1 and selects
     * index 2; NEXT from index 2 gives 3 and selects index 0.
     */
    private Handler speakerSwitchHandler = new Handler() {
        public void handleMessage(Message msg) {
            String action = (String) msg.obj;
            int currentIndex = 0;
            int lastIndex = 0;
            SpeakerList speakerList = SpeakerList.getInstance();
            SpeakerInfo info = speakerList.getConnectedSpeaker();
            List<SpeakerGroup> speakerGroups = speakerList.getSortedUnits();
            {
                int speakerGroupCount = speakerGroups.size();
                // Walking backwards keeps remove() from shifting an element into a slot the loop
                // has not yet visited; groups without a master stay in the list.
                for (int index = (speakerGroupCount - 1)  ;  index >= 0  ;  index--) {
                    SpeakerGroup group = speakerGroups.get(index);
                    if (group.getMaster() != null) {
                        SpeakerType model = group.getMaster().getSpeakerType();
                        switch(model) {
                        case HTS:
                            speakerGroups.remove(group);
                            break;
                        }
                    }
                }
            }
            // Taken after the HTS removal. With one group left it is 0, and every
            // setConnectedSpeaker branch below needs lastIndex > 0, so a single group never
            // changes the selection.
            lastIndex = (speakerGroups.size() - 1);

            // The connected speaker is located by matching it to each group's master; if it
            // matches none of them, nothing changes.
            if (info != null) {
                int index = 0;
                boolean contains = false;
                for (SpeakerGroup group : speakerGroups) {
                    if (info.isSameDevice(group.getMaster())) {
                        contains = true;
                        break;
                    }
                    index++;
                }
                if(!contains)
                    return;
                if (ACTION_PRE_SPEAKER.equals(action)) {
                    currentIndex = index - 1;
                } else if (ACTION_NEXT_SPEAKER.equals(action)) {
                    currentIndex = index + 1;
                }
            } else if (speakerGroups != null && speakerGroups.size() != 0) {
                speakerList.setConnectedSpeaker(speakerGroups.get(0).getMaster());
            }
            // Out-of-range indexes wrap: one before the first selects the last group, and one past
            // the last selects the first.
            if (currentIndex < 0 && lastIndex > 0) {
                speakerList.setConnectedSpeaker(speakerGroups.get(lastIndex).getMaster());
            }
            else if (currentIndex > lastIndex && lastIndex > 0) {
                speakerList.setConnectedSpeaker(speakerGroups.get(0).getMaster());
            }
            else if (lastIndex > 0) {
                speakerList.setConnectedSpeaker(speakerGroups.get(currentIndex).getMaster());
            }
        }
    };
    
    /**
     * Chooses the layout. For one to three buttons it places the matching button-group layout in
     * widget_button_parent_layout of the large layout; for BTN_COUNT_0 it uses the none layout and
     * resets isDarkTheme. It then wires the whole widget to open LogoActivity and the arrows to
     * the PRE and NEXT broadcasts, and records the result in currentViews.
     */
    private static RemoteViews createWidgetViews(Context context, SpeakerInfo speakerInfo, MusicSourceType nowPlayerType) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_large_layout);
        RemoteViews buttonGroup = null;
        ButtonCount buttonCount = getButtonCount(speakerInfo, nowPlayerType);
        switch (buttonCount)
        {
        case BTN_COUNT_1:
            buttonGroup = new RemoteViews(context.getPackageName(), R.layout.widget_large_single_button);
            break;
        case BTN_COUNT_2:
            buttonGroup = new RemoteViews(context.getPackageName(), R.layout.widget_large_two_button);
            break;
        case BTN_COUNT_3:
            buttonGroup = new RemoteViews(context.getPackageName(), R.layout.widget_large_three_button);
            break;
        default:
            isDarkTheme = false;
            views = new RemoteViews(context.getPackageName(), R.layout.widget_large_none_layout);
        }
        // RemoteViews replays its actions in order on the host, so clearing the container before
        // addView leaves only the chosen button group in it.
        views.removeAllViews(R.id.widget_button_parent_layout);
        if (buttonGroup != null) {
            views.addView(R.id.widget_button_parent_layout, buttonGroup);

            setPlayerIcon(views, nowPlayerType);
        }

        //--------- LAUNCH MAIN ACTIVITY--------// 
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(new ComponentName(context, LogoActivity.class));
        // All PendingIntents here use request code 0; they stay distinct because their actions or
        // components differ, and PendingIntent matching compares those.
        PendingIntent intent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        views.setOnClickPendingIntent(R.id.roomspeaker_widget_layout, intent);

        Intent preIntent = new Intent(ACTION_PRE_SPEAKER);
        preIntent.setPackage(context.getPackageName());
        PendingIntent pendingIntent_pre = PendingIntent.getBroadcast(context, 0, preIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_left_btn, pendingIntent_pre);
        
        Intent nextIntent = new Intent(ACTION_NEXT_SPEAKER);
        nextIntent.setPackage(context.getPackageName());
        PendingIntent pendingIntent_next = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_right_btn, pendingIntent_next);

        currentViews = views;
        return views;
    }

    /**
     * Shows a small service icon for the sources listed. Any other source, including NULL, leaves
     * resId at 0 and hides the icon view; for example, PHONE gets no icon.
     */
    private static void setPlayerIcon(RemoteViews views, MusicSourceType nowPlayerType) {
        int resId = 0;
        switch (nowPlayerType) {
            case AMAZON:
            case AMAZON_PRIME:
                resId = R.drawable.widget_cp_icon_small_amazon_prime;
                break;
            case DEEZER:
            case DEEZER_RADIO:
                resId = R.drawable.widget_cp_icon_small_deezer_music;
                break;
            case MURFIE:
                resId = R.drawable.widget_cp_icon_small_murfie;
                break;
            case QOBUZ:
                resId = R.drawable.widget_cp_icon_small_qobuz;
                break;
            case SEVEN_DIGITAL:
                resId = R.drawable.widget_cp_icon_small_7digital;
                break;
            case PANDORA:
                resId = R.drawable.widget_cp_icon_small_pandora;
                break;
            case EIGHT_TRACKS:
                resId = R.drawable.widget_cp_icon_small_8tracks;
                break;
            case TUNE_IN:
                resId = R.drawable.widget_cp_icon_small_tunein;
                break;
            case I_HEART:
                resId = R.drawable.widget_cp_icon_small_iheart_radio;
                break;
            case SIRIUSXM:
                resId = R.drawable.widget_cp_icon_small_siriusxm;
                break;
            case JUKE:
                resId = R.drawable.widget_cp_icon_small_juke;
                break;
            case BUGS:
                resId = R.drawable.widget_cp_icon_small_bugs;
                break;
            case MELON:
                resId = R.drawable.widget_cp_icon_small_melon;
                break;
            case NAPSTER:
                resId = R.drawable.widget_cp_icon_small_napster;
                break;
            case TIDAL:
                resId = R.drawable.widget_cp_icon_small_tidal;
                break;
            case ANGHAMI:
                resId = R.drawable.widget_cp_icon_small_anghami;
                break;
            case RHAPSODY:
                resId = R.drawable.widget_cp_icon_small_rhapsody;
                break;
            case SPOTIFY:
                resId = R.drawable.widget_cp_icon_small_spotify;
                break;
            case NULL:
                break;
        }
        if (resId == 0) {
            views.setViewVisibility(R.id.widget_player_icon, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_player_icon, View.VISIBLE);
            views.setImageViewResource(R.id.widget_player_icon, resId);
        }
    }

    /**
     * Builds the layout through createWidgetViews, then sets the arrows and transport buttons. The
     * arrows use the global connected speaker and all sorted units, HTS groups included. With no
     * connected speaker they show whenever any unit exists; with one connected, they hide only
     * when exactly one unit exists. Non-playable controls get alpha 77 of 255 (about 30%) and lose
     * their click intents.
     */
    private static RemoteViews updateButtons(Context context, SpeakerInfo info, MusicSourceType playerType, boolean isPlayable) {
        RemoteViews views = createWidgetViews(context, info, playerType);
        
        SpeakerList speakerList = SpeakerList.getInstance();
        SpeakerInfo speaker = speakerList.getConnectedSpeaker();
        List<SpeakerGroup> units = speakerList.getSortedUnits();
        if (speaker == null) {
            if (units.size() == 0) {
                views.setViewVisibility(R.id.widget_left_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.INVISIBLE);
            }
            else {
                views.setViewVisibility(R.id.widget_left_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.VISIBLE);
            }
        }
        else {
            if (units.size() == 1) {
                views.setViewVisibility(R.id.widget_left_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.INVISIBLE);
            }
            else {
                views.setViewVisibility(R.id.widget_left_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.VISIBLE);
            }
        }
        if (!isPlayable) {
            views.setInt(R.id.widget_pre_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_pre_btn, null);

            views.setInt(R.id.widget_next_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_next_btn, null);

            views.setInt(R.id.widget_play_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_play_btn, null);

            views.setInt(R.id.widget_pause_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_pause_btn, null);
        } else {
            views.setInt(R.id.widget_pre_btn, "setAlpha", 255);

            views.setInt(R.id.widget_next_btn, "setAlpha", 255);

            views.setInt(R.id.widget_play_btn, "setAlpha", 255);

            views.setInt(R.id.widget_pause_btn, "setAlpha", 255);

            // The cases fall through. BTN_COUNT_3 wires prev, next, play and pause; BTN_COUNT_2
            // wires next, play and pause; BTN_COUNT_1 wires only play and pause; BTN_COUNT_0 wires
            // none. getButtonCount is called again with the same arguments that createWidgetViews
            // used for the layout.
            switch (getButtonCount(info, playerType)) {
                case BTN_COUNT_3:
                {
                    // Each track command is a broadcast limited to this package; the same request
                    // code is safe because each action string differs.
                    Intent prevTrackIntent = new Intent("notification_prev");
                    prevTrackIntent.setPackage(context.getPackageName());
                    PendingIntent prevTrackPendingIntent = PendingIntent.getBroadcast(context, 0, prevTrackIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_pre_btn, prevTrackPendingIntent);
                }
                case BTN_COUNT_2:
                {
                    Intent nextTrackIntent = new Intent("notification_next");
                    nextTrackIntent.setPackage(context.getPackageName());
                    PendingIntent nextTrackPendingIntent = PendingIntent.getBroadcast(context, 0, nextTrackIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_next_btn, nextTrackPendingIntent);
                }
                case BTN_COUNT_1:
                {
                    Intent playIntent = new Intent("notification_play");
                    playIntent.setPackage(context.getPackageName());
                    PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_play_btn, playPendingIntent);

                    Intent pauseIntent = new Intent("notification_pause");
                    pauseIntent.setPackage(context.getPackageName());
                    PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 0, pauseIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_pause_btn, pausePendingIntent);
                }
            }
        }
        return views;
    }
    
    /**
     * Pushes the no-speaker, no-button layout to the given ids. createWidgetViews has already
     * stored the same object in currentViews.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (hasWidgetInstances(context)) {
            RemoteViews views = createWidgetViews(context, null, MusicSourceType.NULL);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
            currentViews = views;
        }
    }

    /**
     * Static version of updateWidgets for callers outside a broadcast; it looks up every instance
     * id of this provider itself.
     */
    public static void refreshAllWidgets(Context context) {
        if (hasWidgetInstances(context)) {
            RemoteViews views = createWidgetViews(context, null, MusicSourceType.NULL);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, RoomspeakerLargeWidget.class));
            manager.updateAppWidget(appWidgetIds, views);
        }
    }
    
    /**
     * Treats the speaker as playable, so the transport buttons are fully opaque and get click
     * intents.
     */
    public static void updateForSpeaker(Context context, SpeakerInfo info) {
    	updateForSpeaker(context, info, true);
    }

    /**
     * Redraws every instance for the given speaker. It returns early when info is null or no
     * widget is placed. Track text, play/pause state and the thumbnail are shown only when
     * now-playing data exists, the mode does not ask for the thumbnail display, and the source is
     * not NULL. Otherwise it shows the default thumbnail, hides the icon and the artist line, and
     * puts either a source label or a no-music message in the song line.
     */
    public static void updateForSpeaker(Context context, SpeakerInfo info, boolean isPlayable) {
        
        if (hasWidgetInstances(context) == false || info == null) {
            return;
        }

        String speakerName = SpeakerList.getDisplayName(info);
        NowPlaying nowPlaying = info.getNowPlaying();
        // A missing NowPlaying becomes MusicSourceType.NULL, which sends the method into the
        // no-track branch below.
        MusicSourceType nowPlayerType = nowPlaying == null ? MusicSourceType.NULL : nowPlaying.getPlayerType();
        
        // update buttons area
        RemoteViews views = updateButtons(context, info, nowPlayerType, isPlayable);
        
        // update speaker name
        views.setTextViewText(R.id.widget_speaker_name_text, speakerName);
        Logger.debug("RoomspeakerLargeWidget", "speaker.getMode() = " + (info).getModeType() + ", playerType = " + nowPlayerType + ", nowPlaying = " + nowPlaying);
        // Modes whose isWidgetThumbnailDisplay is true are shown by their source label even when
        // now-playing data exists.
        boolean nowPlayingAvailable = (nowPlaying != null) && info.getModeType().isWidgetThumbnailDisplay() == false;
        if (nowPlayingAvailable && nowPlayerType != MusicSourceType.NULL) {
            String artist = nowPlaying.getArtistName();
            String albumName = nowPlaying.getAlbumName();
            // The artist line falls back to the album name when getArtistName is empty, then to
            // "<unknown>" in angle brackets.
            if (artist == null || artist.length() < 1) {
                if(albumName == null || albumName.length() <= 0){
                    artist = "<"+context.getString(R.string.unknown)+">";
                }else{
                    artist = albumName;
                }
            }
            String song = nowPlaying.getSongName();
            // Unlike the artist line, the song line has no album fallback and goes straight to the
            // bracketed unknown text.
            if (song == null || song.length() < 1) {
                song = "<"+context.getString(R.string.unknown)+">";
            }
            views.setTextViewText(R.id.widget_song_name_text, song);
            views.setTextViewText(R.id.widget_artist_name_text, artist);
            views.setViewVisibility(R.id.widget_artist_name_text, View.VISIBLE);

            PlayStatus playStatus = nowPlaying.getPlayStatus();
            // PLAY shows the pause button; PAUSE and every other status show the play button.
            switch (playStatus) {
            case PLAY:
            	views.setViewVisibility(R.id.widget_pause_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_play_btn, View.GONE);
                break;
            case PAUSE:
                views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                break;
            default:
            	views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
            }
            
            // show thumbnail or default
            String thumbUrl = getStreamUrl(nowPlaying);
            	
            // A missing or empty URL shows the default image at once, and no background load
            // starts.
            if (thumbUrl == null || thumbUrl.length() < 1) {
                showDefaultThumbnail(views);
            }
            else {
                // The task keeps this RemoteViews instance and pushes it again once the bitmap
                // arrives, unless a later update has replaced currentViews. The update below
                // first shows the text without the thumbnail.
                ThumbnailTask task = new ThumbnailTask(context, views, nowPlaying.getPlayerType());
                task.execute(thumbUrl);
            }
        }
        else {
            showDefaultThumbnail(views);
            setPlayerIcon(views, MusicSourceType.NULL);
            views.setViewVisibility(R.id.widget_artist_name_text, View.GONE);

            if (info.getModeType().isWidgetThumbnailDisplay()) {
                views.setTextViewText(R.id.widget_song_name_text, getSourceLabel(context, info));
            } else {
                views.setTextViewText(R.id.widget_song_name_text, context.getString(R.string.noti_nomusic_msg));
            }
        }
        // This is the same object createWidgetViews stored. Setting it here, just before the push,
        // makes it the layout that a pending ThumbnailTask must match.
        currentViews = views;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, RoomspeakerLargeWidget.class));
        manager.updateAppWidget(appWidgetIds, views);
    }
    
    private static String getStreamUrl(NowPlaying nowPlaying) { 
        String url = nowPlaying.getSongKey();
        if ( url == null )
        	return null;
        
        String serviceName = nowPlaying.getServiceName() ;
        String uic = MultiRoomUtil.getUicValue(serviceName) ;
        
    	// contains() matches "http" anywhere in the key, so https URLs and keys with an embedded
    	// URL also take this branch.
    	if ( url.contains("http")) {
    		url = CommonUtils.validUrlOrNull(url);
    	} else {
    		if( uic != null ) {
    			String realUrl = "http://" + uic + "/DLNA/";
    			url = realUrl + url;
    		}
    	}

        Logger.debug("RoomspeakerLargeWidget", "final url: " + url);
        return url;
    }

    /**
     * Loads the thumbnail with WheelImageLoader in the background. On the UI thread it writes the
     * bitmap, or the default image, into the captured RemoteViews and pushes the whole layout to
     * every instance again.
     */
    private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        
        private RemoteViews views;
        private MusicSourceType playerType;
        private WheelImageLoader thumbnailLoader;
        private Context context;
        
        public ThumbnailTask(Context context, RemoteViews views, MusicSourceType playerType) {
            super();
            this.context = context;
            this.views = views;
            this.playerType = playerType;
            // thumbnailLoader is an instance field, so it is always null here and each task
            // creates its own loader.
            if (thumbnailLoader == null) {
                thumbnailLoader = new WheelImageLoader(context);
            }
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // A reference check: if a later update replaced currentViews, this result is dropped
            // so the older layout is not pushed again.
            if (views != currentViews) {
                return;
            }
            onBitmapLoaded(result);
        }
        
        /**
         * Uses only the first parameter. No parameters or a null URL give a null bitmap, which
         * onBitmapLoaded turns into the default image.
         */
        protected Bitmap loadBitmap(String... params) {
            String imgUrl = null;
            if (params.length > 0) {
                imgUrl = params[0];
            }
            Bitmap bitmap = null;
            if (imgUrl != null) {
                bitmap = thumbnailLoader.getBitmap(imgUrl);
            }
            return bitmap;
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }
        
        protected void onBitmapLoaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                Logger.debug("RoomspeakerLargeWidget", "bitmap == null");
                showDefaultThumbnail(views);
            } else {
                showThumbnail(context, views, bitmap, playerType);
            }
            
            // The full captured layout is sent again, text included, so the push does not depend
            // on what the host currently shows.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, RoomspeakerLargeWidget.class));
            manager.updateAppWidget(widgetIds, views);
        }
    }
    
    /**
     * Switches the two thumbnail views so that only the placeholder is visible.
     */
    private static void showDefaultThumbnail(RemoteViews views) {
        views.setViewVisibility(R.id.widget_thumbnail_default, View.VISIBLE);
        views.setViewVisibility(R.id.widget_thumbnail_img, View.GONE);
    }
    
    /**
     * Shows the image view in place of the placeholder; the bitmap itself travels inside the
     * RemoteViews update.
     */
    private static void showThumbnail(Context context, RemoteViews views, Bitmap bitmap, MusicSourceType playerType) {
        views.setViewVisibility(R.id.widget_thumbnail_default, View.GONE);
        views.setViewVisibility(R.id.widget_thumbnail_img, View.VISIBLE);
        views.setImageViewBitmap(R.id.widget_thumbnail_img, bitmap);
    }
    
    /**
     * Builds the song-line text for modes shown by label. A null mode counts as MYPHONE, and it
     * and the other network modes get the Wi-Fi label. OPTICAL reads as digital input on a
     * SOUND_BAR; a connected USB source with now-playing data shows the song name; DEVICE uses the
     * play state's name or falls back to a fixed string. Modes not listed return null.
     */
    private static String getSourceLabel(Context context, SpeakerInfo info) {
        if (info == null) {
            return null;
        }

        String label = null;
        SpeakerType model = info.getSpeakerType();
        ModeType mode = info.getModeType();

        if (mode == null) {
            mode = ModeType.MYPHONE;
        }

        switch (mode)
        {
        case MYPHONE:
        case TUNEIN:
        case AMAZON:
        case SERVICES:
        case ALLSHARE:
            label = context.getResources().getString(R.string.wi_fi);
            break;
        case AUX:
            label = context.getResources().getString(R.string.aux);
            break;
        case BLUETOOTH:
            label = context.getResources().getString(R.string.bluetooth);
            break;
        case HDMI:
            label = context.getResources().getString(R.string.hdmi);
            break;
        case HDMI1:
            label = context.getResources().getString(R.string.hdmi1);
            break;
        case HDMI2:
            label = context.getResources().getString(R.string.hdmi2);
            break;
        case COAXIAL:
            label = context.getResources().getString(R.string.coaxial);
            break;
        case OPTICAL:
            // For example, OPTICAL on a SOUND_BAR gives the digital_in string, and on any other
            // speaker type the optical string.
            label = (model == SpeakerType.SOUND_BAR) ? context.getResources().getString(R.string.digital_in) : context.getResources().getString(R.string.optical);
            break;
        case USB:
            ConnectionState state = info.getPlaybackState();
            if (state == null) {
                label = context.getResources().getString(R.string.usb);
            } else {
                switch(state)
                {
                case CONNECTED:
                    // A connected USB source with now-playing data is labelled with the current
                    // song name instead of a fixed string.
                    if (info.getNowPlaying() != null) {
                        label = info.getNowPlaying().getSongName();
                    } else {
                        label = context.getResources().getString(R.string.usb);
                    }
                    break;
                default:
                    label = context.getResources().getString(R.string.usb);
                }
            }
            break;
        case DEVICE:
            // The play state's name is used only when it is non-null; otherwise the check below
            // falls back to the device string.
            if (info.getPlayState() != null) {
                label = info.getPlayState().getName();
            }
            if (label == null) {
                label = context.getResources().getString(R.string.device);
            }
            break;
        case ALEXA:
            label = context.getResources().getString(R.string.amazon_alexa);
            break;
        case MSF:
        case DMR:
        case MIRACAST:
        case OCF:
        	label = context.getResources().getString(R.string.smart_view);
        	break;
        case SOUND_SHARE:
        	label = context.getResources().getString(R.string.soundshare) + " (" + context.getResources().getString(R.string.bluetooth) + ")";
        	break;
        }

        return label;
    }

    /**
     * Applies the dark or light backgrounds, text colors and tinted icons to the given views. The
     * final push sends currentViews instead of the views argument, so a caller must pass
     * currentViews for the change to reach the widget.
     */
    private static void applyColorTheme(Context context, RemoteViews views, boolean isDarkTheme, boolean isWifiPlayable) {
        Logger.debug("RoomspeakerLargeWidget", "setColorTheme isDark = " + isDarkTheme + ", isStoppable = " + isWifiPlayable);

        if (views == null) {
            Logger.debug("RoomspeakerLargeWidget", "views == null");
            return;
        }

        // These hold color resource ids, not color values; they are resolved below. Dark gives
        // white text and white icons; light gives black text and icons in color_323232.
        int PRIMARY_COLOR = R.color.color_black;
        int ICON_COLOR = R.color.color_black;


        if (isDarkTheme) {
            views.setInt(R.id.roomspeaker_widget_layout, "setBackgroundResource", R.drawable.widget_dark_bg);
            views.setInt(R.id.widget_thumbnail_pick_bg, "setBackgroundResource", R.color.color_black_opacity_60);
            views.setInt(R.id.widget_title_background, "setBackgroundResource", R.color.color_black_opacity_60);
            views.setInt(R.id.widget_button_parent_layout, "setBackgroundResource", R.color.color_black_opacity_60);
            PRIMARY_COLOR = R.color.color_white;
            ICON_COLOR = R.color.color_white;
        }
        else {
            views.setInt(R.id.roomspeaker_widget_layout, "setBackgroundResource", R.drawable.widget_white_bg);
            views.setInt(R.id.widget_thumbnail_pick_bg, "setBackgroundResource", R.color.color_white_opacity_60);
            views.setInt(R.id.widget_title_background, "setBackgroundResource", R.color.color_white_opacity_60);
            views.setInt(R.id.widget_button_parent_layout, "setBackgroundResource", R.color.color_white_opacity_60);
            PRIMARY_COLOR = R.color.color_black;
            ICON_COLOR = R.color.color_323232;
        }

        int primaryColor = 0;

        // Context.getColor exists only from API 23, so older versions go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            primaryColor = context.getColor(PRIMARY_COLOR);
        }
        else
        {
            primaryColor = context.getResources().getColor(PRIMARY_COLOR);
        }

        views.setTextColor(R.id.widget_speaker_name_text, primaryColor);
        views.setTextColor(R.id.widget_song_name_text, primaryColor);
        views.setTextColor(R.id.widget_artist_name_text, primaryColor);

        // icons
        setTintedIcon(context, views, R.id.widget_left_btn, R.drawable.widget_player_icon_arrow_left, PRIMARY_COLOR);
        setTintedIcon(context, views, R.id.widget_right_btn, R.drawable.widget_player_icon_arrow_right, PRIMARY_COLOR);

        setTintedIcon(context, views, R.id.widget_pre_btn, R.drawable.widget_player_icon_prev, ICON_COLOR);
        setTintedIcon(context, views, R.id.widget_next_btn, R.drawable.widget_player_icon_next, ICON_COLOR);
        setTintedIcon(context, views, R.id.widget_play_btn, R.drawable.widget_player_icon_play, ICON_COLOR);
        // When isWifiPlayable is true, the pause slot shows the stop icon instead of the pause
        // icon.
        if (isWifiPlayable) {
            setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.music_player_ic_control_stop, ICON_COLOR);
        }
        else {
            setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.widget_player_icon_pause, ICON_COLOR);
        }


        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, RoomspeakerLargeWidget.class));
        manager.updateAppWidget(appWidgetIds, currentViews);
    }

    /**
     * Resolves the color id, decodes the icon resource, tints it with _FilterColor and sends it
     * through the reflective setImageBitmap call. The bitmap is carried inside the RemoteViews.
     */
    private static void setTintedIcon(Context context, RemoteViews views, int imageViewId, int iconId, int colorId) {

        int resColor = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            resColor = context.getColor(colorId);
        }
        else
        {
            resColor = context.getResources().getColor(colorId);
        }
        views.setBitmap(imageViewId, "setImageBitmap",
        _FilterColor(BitmapFactory.decodeResource(context.getResources(), iconId), resColor));
    }

    /**
     * Tints the bitmap with LightingColorFilter(color, color): each RGB channel is multiplied by
     * the color's channel over 255, the color is added, and the sum is clamped at 255, while alpha
     * is kept. Black therefore gives 0 on every channel and white gives 255, so the icon keeps its
     * shape in one solid color.
     */
    private static Bitmap _FilterColor(Bitmap src, int color) {
        // The width and height are each one pixel less than the source, so a 48×48 icon yields a
        // 47×47 region from the top-left corner.
        Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth()-1, src.getHeight()-1);
        Paint paint = new Paint();

        ColorFilter filter = new LightingColorFilter(color, color);
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(dest, 0, 0, paint);

        return dest;
    }

    /**
     * Picks how many transport buttons to show. With no speaker the answer is BTN_COUNT_0. In
     * Wi-Fi modes the count depends on the source and needs a player and a non-NULL source; for
     * example, TUNE_IN gives one button (play/pause), PANDORA gives two, and QOBUZ gives three.
     * Other modes give three only for MYPHONE or ALLSHARE with a player and a source, a CONNECTED
     * USB or NULL mode, or PLAY_LIST with a player.
     */
    private static ButtonCount getButtonCount(SpeakerInfo info, MusicSourceType nowPlayerType) {
        ButtonCount types = null;
        if(info == null)
        	return ButtonCount.BTN_COUNT_0;
        PlayerManager playerMgr = PlayerManager.getInstance();
        PlayerView player = playerMgr.getPlayer();
        
        if(info.getModeType().isWifiMode()) {
	        if ((player == null) || (MusicSourceType.NULL.equals(nowPlayerType))) {
	            types = ButtonCount.BTN_COUNT_0;
	        }
	        else {
	            switch (nowPlayerType) {
	                case AMAZON:
	                case AMAZON_PRIME:
	                case DEEZER:
	                case MURFIE:
	                case SEVEN_DIGITAL:
	                case QOBUZ:
	                case PHONE:
	                case ALL_SHARE:
	                case PLAY_LIST:
	                    types = ButtonCount.BTN_COUNT_3;
	                    break;
	                case DEEZER_RADIO:
	                case PANDORA:
	                case EIGHT_TRACKS:
	                case MILK_MUSIC:
	                    types = ButtonCount.BTN_COUNT_2;
	                    break;
	                case TUNE_IN:
	                case I_HEART:
	                case SIRIUSXM:
	                	types = ButtonCount.BTN_COUNT_1;
	                    break;
	                case BUGS:
					case JUKE:
					case MELON:
					case NAPSTER:
					case TIDAL:
					case ANGHAMI:
	                    // These sources get two buttons while the player view is visible and three
	                    // otherwise.
	                    if (player.isVisible()) {
	                        types = ButtonCount.BTN_COUNT_2;
	                    } else {
	                        types = ButtonCount.BTN_COUNT_3;
	                    }
	                    break;
	                case RHAPSODY:
	                	if (player.isVisible()) {
	                		types = ButtonCount.BTN_COUNT_2;
	                	} else {
	                        // With the player view hidden, three buttons appear only when the
	                        // current song item's controlMode is 1; otherwise two.
	                        types = info.getNowPlaying() != null && info.getNowPlaying().getSongItem().controlMode == 1 ? ButtonCount.BTN_COUNT_3 : ButtonCount.BTN_COUNT_2;
	                    }
	                	break;
	                case SPOTIFY:
	                    // Spotify gets full track controls only on firmware that passes
	                    // isAtLeastFirmware3014; otherwise it gets play/pause only.
	                    types = MultiRoomUtil.isAtLeastFirmware3014(info) ? ButtonCount.BTN_COUNT_3 : ButtonCount.BTN_COUNT_1;
	                    break;
	                default:
	                	types = ButtonCount.BTN_COUNT_0;
	                    break;
	            }
	        }
        }
        else {
            ModeType mode = info.getModeType();
            switch (mode) {
                case MYPHONE:
                case ALLSHARE:
                    if (player != null && !MusicSourceType.NULL.equals(nowPlayerType)) {
                        types = ButtonCount.BTN_COUNT_3;
                    }
                    else {
                        types = ButtonCount.BTN_COUNT_0;
                    }
                    break;
                case USB:
                // A NULL mode is decided like USB, by the playback connection state.
                case NULL:
                    if(info == null) {
                        types = ButtonCount.BTN_COUNT_0;
                        break;
                    }
                    ConnectionState state = info.getPlaybackState();
                    if (state == null) {
                        types = ButtonCount.BTN_COUNT_0;
                        break;
                    }
                    switch(state) {
                        case CONNECTED:
                        	types = ButtonCount.BTN_COUNT_3;
                            break;
                        default:
                        	types = ButtonCount.BTN_COUNT_0;
                    }
                    break;
                default:
                    // Every other non-Wi-Fi mode shows buttons only for a PLAY_LIST source with a
                    // player present.
                    if (nowPlayerType.equals(MusicSourceType.PLAY_LIST)) {
                        if (player != null && !MusicSourceType.NULL.equals(nowPlayerType)) {
                            types = ButtonCount.BTN_COUNT_3;
                        }
                        else {
                            types = ButtonCount.BTN_COUNT_0;
                        }
                    }
                    else {
                    	types = ButtonCount.BTN_COUNT_0;
                    }
                    break;
            }
        }
        return types;
    }

    /**
     * Returns false whenever PlayerManager has no player, whatever the source type. The I_HEART
     * case reads the now-playing song item, so it expects now-playing data to be present.
     */
    private static boolean isRadioStation(SpeakerInfo info, MusicSourceType type) {
        // Deezer radio and TuneIn always count as stations; iHeart only when the current item is a station.
        boolean isStation = false;
        PlayerManager playerMgr = PlayerManager.getInstance();
        PlayerView player = playerMgr.getPlayer();
        if (player != null) {
            switch (type) {
                case DEEZER_RADIO:
                case TUNE_IN:
                    isStation = true;
                    break;
                case I_HEART:
                    NowPlaying nowPlayStatus = info.getNowPlaying();
                    isStation = "station".equals(nowPlayStatus.getSongItem().itemType);
                    break;
                default:
                    break;
            }
        }

        return isStation;
    }

    /**
     * A null context or an empty or null id array for this provider class counts as no placed
     * widget, which makes every public update path skip its work.
     */
    private static boolean hasWidgetInstances(Context context) {
        if (context != null) {
            AppWidgetManager man = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = man.getAppWidgetIds(new ComponentName(context, RoomspeakerLargeWidget.class));
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                return true;
            }
        }
        return false;
    }   
}
