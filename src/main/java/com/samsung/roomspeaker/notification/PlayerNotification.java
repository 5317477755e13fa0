/*
 * Renders the ongoing player notification with RemoteViews. Each refresh makes a new builder and
 * picks collapsed and expanded layouts from a button count. That count comes from the music source
 * and the connected speaker's mode. Each refresh then fills in the text, thumbnail, source icon
 * and broadcast click actions, and posts under NOTIFICATION_ID. Album art loads in
 * ThumbnailLoadTask, which reposts only if its views are still the current ones. setStatus toggles
 * play and pause on the stored views and reposts with the stored builder, so it depends on an
 * earlier refresh having set builder, smallViews and bigViews.
 */
package com.samsung.roomspeaker.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.notification.model.NowPlayingInfo;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;
import com.samsung.roomspeaker3.R;

class PlayerNotification extends BaseNotification {
    private static final String logTag = "RoomspeakerNoti";
    /**
     * This holds the last notification built. refreshNotification, setStatus and the thumbnail
     * task each overwrite it before posting.
     */
    private Notification notification;

    PlayerNotification(Context context) {
        super(context);
    }

    /**
     * Stored from each show or refresh call, and forced to false by getLayoutId when the chosen
     * layout has no buttons.
     */
    boolean playing = false;

    @Override
    protected void showNotification(NowPlayingInfo info, boolean playing) {
        // The first show needs no separate setup, so it reuses the full refresh path.
        this.playing = playing;
        refreshNotification(info, this.playing);
    }

    @Override
    protected void refreshNotification(NowPlayingInfo info, boolean playing) {
        this.playing = playing;
        // A new builder is made on every refresh. From Android O it must name the channel that
        // BaseNotification registered. Older versions use the constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.builder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.noti_light_72)
                            .setContentIntent(createContentIntent()).setPriority(
                            NotificationCompat.PRIORITY_MAX).setOngoing(true)
                            .setWhen(System.currentTimeMillis());
        } else {
            this.builder =
                    new NotificationCompat.Builder(this.context)
                    .setSmallIcon(R.drawable.noti_light_72)
                    .setContentIntent(createContentIntent()).setPriority(
                    NotificationCompat.PRIORITY_MAX).setOngoing(true)
                    .setWhen(System.currentTimeMillis());
        }
        // The Throwable makes the log line carry the call stack of whoever asked for the update.
        Logger.debug(logTag, "updateNotification", new Throwable());
        // This returns before any views are built, so smallViews and bigViews keep their previous
        // values, or stay null if this is the first call, and setStatus then acts on those.
        if (!MultiRoomUtil.notificationEnabled || MultiroomPlayerService.exitRequested) {
            this.notificationManager.cancel(NOTIFICATION_ID);
            return;
        }

        // A missing now-playing entry maps to the NULL source, so the switches below always get a
        // non-null enum.
        MusicSourceType familyName = info.nowPlaying == null ? MusicSourceType.NULL : info.nowPlaying
                .getPlayerType();

        // The field stores the button count from getButtonCount, not a source type. Both layouts
        // are chosen from it.
        this.playerType = getButtonCount(familyName);
        // getLayoutId with true gives the collapsed layout and with false the expanded one, and
        // both have the same button count.
        smallViews = new RemoteViews(this.context.getPackageName(),
                getLayoutId(this.playerType, true));
        bigViews = new RemoteViews(this.context.getPackageName(),
                getLayoutId(this.playerType, false));

        smallViews.setTextViewText(R.id.notification_speaker_name, info.speakerId);
        smallViews.setTextViewText(R.id.notification_sub_title, info.summary);

        bigViews.setTextViewText(R.id.notification_speaker_name, info.speakerId);
        bigViews.setTextViewText(R.id.notification_song_text, info.primaryText);
        bigViews.setTextViewText(R.id.notification_artist_text, info.secondaryText);
        // In modes flagged for widget thumbnail display, the default art is shown and the summary
        // stands in as the source name.
        if (info.modeType != null && info.modeType.isWidgetThumbnailDisplay()) {
            setDefaultThumbnail(smallViews, bigViews);
            smallViews.setTextViewText(R.id.notification_source_name, info.summary);
            bigViews.setTextViewText(R.id.notification_source_name, info.summary);
        } else {
            if (!(familyName.equals(MusicSourceType.NULL)) && info.nowPlaying != null) {
                String bitmapUrl = getThumbnailUrl(info.nowPlaying);

                // A null or empty URL, which can also come from getThumbnailUrl, gets the default
                // art. Otherwise the image loads asynchronously and the notification posted below
                // shows the layout's own thumbnail state until the task reposts.
                if (bitmapUrl == null || bitmapUrl.length() < 1) {
                    setDefaultThumbnail(smallViews, bigViews);
                } else {
                    // The task keeps these exact view instances and posts them only if they are
                    // still the current ones when loading ends.
                    new ThumbnailLoadTask(smallViews, bigViews).execute(bitmapUrl);
                }
            } else {

                // With no source or no now-playing data, the default art and the "no music" string
                // are shown.
                setDefaultThumbnail(smallViews, bigViews);
                smallViews.setTextViewText(R.id.notification_source_name,
                        this.context.getString(R.string.noti_nomusic_msg));
                bigViews.setTextViewText(R.id.notification_source_name,
                        this.context.getString(R.string.noti_nomusic_msg));
            }
        }
        // The source icon and click actions are applied to both layouts on every refresh, because
        // the views are new each time.
        setSourceIcon(familyName, smallViews, bigViews);
        setPendingIntents();

        // The content views are set directly on the built Notification, replacing whatever content
        // the builder would give it.
        this.notification = builder.build();
        this.notification.contentView = smallViews;
        this.notification.bigContentView = bigViews;

        // Any failure from notify is swallowed, so a failed post leaves no trace.
        try {
            this.notificationManager.notify(NOTIFICATION_ID, this.notification);
        } catch (Exception e) {
        }
    }

    /**
     * Maps a source to its icon drawable. Paired sources share one icon, and a source with no case
     * here gets resource id 0.
     */
    private void setSourceIcon(MusicSourceType playerType, RemoteViews smallView, RemoteViews bigView) {
        int resId = 0;

        switch (playerType) {
            case TUNE_IN:
                resId = R.drawable.widget_cp_icon_tunein;
                break;
            case PANDORA:
                resId = R.drawable.widget_cp_icon_pandora;
                break;
            case SIRIUSXM:
                resId = R.drawable.widget_cp_icon_siriusxm;
                break;
            case SPOTIFY:
                resId = R.drawable.widget_cp_icon_spotify;
                break;
            case AMAZON:
            case AMAZON_PRIME:
                resId = R.drawable.widget_cp_icon_amazon_prime;
                break;
            case JUKE:
                resId = R.drawable.widget_cp_icon_juke;
                break;
            case MELON:
                resId = R.drawable.widget_cp_icon_melon;
                break;
            case DEEZER:
            case DEEZER_RADIO:
                resId = R.drawable.widget_cp_icon_deezer_music;
                break;
            case MURFIE:
                resId = R.drawable.widget_cp_icon_murfie;
                break;
            case I_HEART:
                resId = R.drawable.widget_cp_icon_iheart_radio;
                break;
            case BUGS:
                resId = R.drawable.widget_cp_icon_bugs;
                break;
            case SEVEN_DIGITAL:
                resId = R.drawable.widget_cp_icon_7digital;
                break;
            case EIGHT_TRACKS:
                resId = R.drawable.widget_cp_icon_8tracks;
                break;
            case QOBUZ:
                resId = R.drawable.widget_cp_icon_qobuz;
                break;
            case TIDAL:
                resId = R.drawable.widget_cp_icon_tidal;
                break;
            case RHAPSODY:
                resId = R.drawable.widget_cp_icon_rhapsody;
                break;
            case NAPSTER:
                resId = R.drawable.widget_cp_icon_napster;
                break;
            case ANGHAMI:
                resId = R.drawable.widget_cp_icon_anghami;
                break;
            default:
                resId = 0;
                break;
        }
        smallView.setImageViewResource(R.id.notification_image, resId);
        bigView.setImageViewResource(R.id.notification_image, resId);
    }

    /**
     * Sets the color theme of both notification layouts: a dark or light background with
     * matching text and button tint, and a stop or pause icon depending on "isStoppable".
     */
    private static void applyColorTheme(
            Context context,
            RemoteViews smallView,
            RemoteViews bigView,
            boolean isDark,
            boolean isStoppable) {
        Logger.debug(logTag, "setColorTheme isDark = " + isDark + ", isStoppable = " + isStoppable);
        // This is a color resource id that setTintedIcon resolves for each icon, while textcolor
        // below is the resolved color value. It stays white for the dark theme and becomes dark
        // grey for the light one.
        int texticon = R.color.color_white;

        // Only smallView is tested; the two views are expected to be passed together.
        if (smallView == null) {
            return;
        }

        int textcolor;
        if (isDark) {
            smallView.setInt(R.id.notification_picker_bg, "setBackgroundResource", R.color.color_black_opacity_60);
            bigView.setInt(R.id.notification_picker_bg, "setBackgroundResource", R.color.color_black_opacity_60);
            // Context.getColor exists from API 23, and older versions use the Resources method.
            textcolor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(R.color.color_white) : context.getResources().getColor(R.color.color_white);
        } else {
            texticon = R.color.color_323232;
            smallView.setInt(R.id.notification_picker_bg, "setBackgroundResource", R.color.color_white_opacity_60);
            bigView.setInt(R.id.notification_picker_bg, "setBackgroundResource", R.color.color_white_opacity_60);
            textcolor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(R.color.color_black) : context.getResources().getColor(R.color.color_black);
        }

        // The collapsed layout recolors only its sub-title, while the expanded one recolors
        // speaker, song and artist text.
        smallView.setTextColor(R.id.notification_sub_title, textcolor);
        bigView.setTextColor(R.id.notification_speaker_name, textcolor);
        bigView.setTextColor(R.id.notification_song_text, textcolor);
        bigView.setTextColor(R.id.notification_artist_text, textcolor);

        setTintedIcon(context, smallView, R.id.notification_x_btn, R.drawable.noti_player_icon_cancel, texticon);
        setTintedIcon(context, bigView, R.id.notification_x_btn, R.drawable.noti_player_icon_cancel, texticon);

        setTintedIcon(context, smallView, R.id.notification_prev, R.drawable.music_player_ic_control_prev, texticon);
        setTintedIcon(context, bigView, R.id.notification_prev, R.drawable.music_player_ic_control_prev, texticon);

        setTintedIcon(context, smallView, R.id.notification_next, R.drawable.music_player_ic_control_next, texticon);
        setTintedIcon(context, bigView, R.id.notification_next, R.drawable.music_player_ic_control_next, texticon);

        setTintedIcon(context, smallView, R.id.notification_play, R.drawable.music_player_ic_control_play, texticon);
        setTintedIcon(context, bigView, R.id.notification_play, R.drawable.music_player_ic_control_play, texticon);

        if (isStoppable) {
            setTintedIcon(context, smallView, R.id.notification_pause, R.drawable.music_player_ic_control_stop, texticon);
            setTintedIcon(context, bigView, R.id.notification_pause, R.drawable.music_player_ic_control_stop, texticon);
        } else {
            setTintedIcon(context, smallView, R.id.notification_pause, R.drawable.music_player_ic_control_pause, texticon);
            setTintedIcon(context, bigView, R.id.notification_pause, R.drawable.music_player_ic_control_pause, texticon);
        }
    }

    /**
     * Decodes the drawable into a bitmap, tints it with the resolved color and hands it to the
     * view through the named setImageBitmap call.
     */
    private static void setTintedIcon(
            Context context,
            RemoteViews view,
            int viewId,
            int resId,
            int texticon) {
        int textcolor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(texticon) : context.getResources().getColor(texticon);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
        view.setBitmap(viewId, "setImageBitmap", tintBitmap(icon, textcolor));
    }

    /**
     * LightingColorFilter computes each RGB channel as src*mul/255 + add, clamped to 255, and
     * leaves alpha as it is. With mul = add = 0x323232, a white pixel becomes 255*0x32/255 + 0x32
     * = 0x64 and a black one 0x32. With white, every channel saturates to 255.
     */
    private static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, color));
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(copy, 0f, 0f, paint);

        return copy;
    }

    /**
     * Holds the button count from the latest refresh and is reassigned on each one.
     */
    private int playerType;

    private String getThumbnailUrl(NowPlaying mNowPlaying) {
        String bitmapUrl = mNowPlaying.getAlbumArt();

        if (bitmapUrl == null) {
            bitmapUrl = null;
        } else if (bitmapUrl != null) {
            String serviceName = mNowPlaying.getServiceName();
            String uic = MultiRoomUtil.getUicValue(serviceName);
            if (bitmapUrl.contains("http")) {
                bitmapUrl = CommonUtils.validUrlOrNull(bitmapUrl);
            } else if (uic != null) {
                bitmapUrl = "http://" + uic + "/DLNA/" + bitmapUrl;
            }

            Logger.debug(logTag, "final url: " + bitmapUrl);
        }
        return bitmapUrl;
    }

    /**
     * status must be non-null. Only the two action strings that setPendingIntents broadcasts
     * change visibility, and any other value just reposts. The null check on smallViews also
     * covers builder, because refreshNotification assigns builder before the views.
     */
    @Override
    public void setStatus(String status) {
        if (smallViews == null) {
            return;
        }

        if (status.equals("notification_play")) {
            // A play request clears the exit flag, so the check below always reposts after play.
            MultiroomPlayerService.exitRequested = false;

            smallViews.setViewVisibility(R.id.notification_play, View.INVISIBLE);
            smallViews.setViewVisibility(R.id.notification_pause, View.VISIBLE);

            bigViews.setViewVisibility(R.id.notification_play, View.INVISIBLE);
            bigViews.setViewVisibility(R.id.notification_pause, View.VISIBLE);
        } else if (status.equals("notification_pause")) {
            smallViews.setViewVisibility(R.id.notification_play, View.VISIBLE);
            smallViews.setViewVisibility(R.id.notification_pause, View.INVISIBLE);

            bigViews.setViewVisibility(R.id.notification_play, View.VISIBLE);
            bigViews.setViewVisibility(R.id.notification_pause, View.INVISIBLE);
        }
        // This is checked after toggling, so a pause or other status arriving while exit is
        // requested cancels the notification instead of reposting it.
        if (MultiroomPlayerService.exitRequested) {
            notificationManager.cancel(NOTIFICATION_ID);
        } else {
            this.notification = builder.build();
            this.notification.contentView = smallViews;
            this.notification.bigContentView = bigViews;
            try {
                notificationManager.notify(NOTIFICATION_ID, this.notification);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Button counts shared by getButtonCount and getLayoutId; each one except none selects its own
     * layout pair.
     */
    private static final int BUTTONS_NONE = 0;
    private static final int BUTTONS_ONE = 1;
    private static final int BUTTONS_TWO = 2;
    private static final int BUTTONS_THREE = 3;

    /**
     * Number of control buttons the notification layout shows for the given source
     * and the mode of the connected speaker.
     */
    private int getButtonCount(MusicSourceType currentSource) {
        MusicSourceType playerType = currentSource;

        PlayerView player = PlayerManager.getInstance().getPlayer();
        SpeakerInfo mSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        // Without a connected speaker the mode is treated as NULL.
        ModeType modeType = mSpeaker == null ? ModeType.NULL : mSpeaker.getModeType();

        int buttonCount = BUTTONS_THREE;

        Logger.debug(logTag, "playerType = " + playerType + ", modeType = " + modeType);

        // In Wi-Fi mode the count depends on the source. A missing player or a NULL source always
        // gives no buttons.
        if (modeType.isWifiMode()) {
            if (player == null || MusicSourceType.NULL.equals(playerType)) {
                return BUTTONS_NONE;
            }

            switch (playerType) {
                case AMAZON:
                case AMAZON_PRIME:
                case DEEZER:
                case MURFIE:
                case SEVEN_DIGITAL:
                case QOBUZ:
                case PHONE:
                case ALL_SHARE:
                case PLAY_LIST:
                    buttonCount = BUTTONS_THREE;
                    break;

                case PANDORA:
                case DEEZER_RADIO:
                case EIGHT_TRACKS:
                case MILK_MUSIC:
                    buttonCount = BUTTONS_TWO;
                    break;

                case TUNE_IN:
                case I_HEART:
                case SIRIUSXM:
                    buttonCount = BUTTONS_ONE;
                    break;

                case JUKE:
                case MELON:
                case NAPSTER:
                case ANGHAMI:
                case TIDAL:
                case BUGS:
                    // For this group, a visible in-app player reduces the notification to two
                    // buttons; otherwise it shows three.
                    buttonCount = player.isVisible() ? BUTTONS_TWO : BUTTONS_THREE;
                    break;

                case RHAPSODY:
                    if (player.isVisible()) {
                        buttonCount = BUTTONS_TWO;
                    } else if (mSpeaker.getNowPlaying() != null && mSpeaker.getNowPlaying().getSongItem().controlType == 1) {
                        buttonCount = BUTTONS_THREE;
                    } else {
                        buttonCount = BUTTONS_TWO;
                    }
                    break;

                case SPOTIFY:
                    // Three buttons are shown only when the connected speaker passes
                    // MultiRoomUtil.isAtLeastFirmware3014; otherwise one.
                    buttonCount = MultiRoomUtil.isAtLeastFirmware3014(mSpeaker) ? BUTTONS_THREE : BUTTONS_ONE;
                    break;

                default:
                    buttonCount = BUTTONS_NONE;
                    break;
            }
        } else {
            switch (modeType) {
                default:
                    // For any other mode, only a playlist source with a player reaches the break
                    // at three buttons. Every other path ends at the none assignment below.
                    if (playerType.equals((MusicSourceType.PLAY_LIST))) {
                        if (player == null || MusicSourceType.NULL.equals(playerType)) {
                            buttonCount = BUTTONS_NONE;
                        } else {
                            buttonCount = BUTTONS_THREE;

                            break;
                        }
                    }
                    buttonCount = BUTTONS_NONE;
                    break;
                case MYPHONE:
                case ALLSHARE:
                    // Three buttons are shown when both a player and a source exist, and none
                    // otherwise.
                    if (player == null || MusicSourceType.NULL.equals(playerType)) {
                        buttonCount = BUTTONS_NONE;
                    } else {
                        buttonCount = BUTTONS_THREE;
                    }

                    break;
                case NULL:
                case USB:
                    // The NULL mode also covers the case with no connected speaker, which ends
                    // here with no buttons.
                    if (mSpeaker == null) {
                        buttonCount = BUTTONS_NONE;
                        break;
                    }
                    ConnectionState connectionState = mSpeaker.getPlaybackState();

                    if (connectionState == null) {
                        buttonCount = BUTTONS_NONE;
                        break;
                    }

                    // Only a CONNECTED playback state gives three buttons; any other state gives
                    // none.
                    switch (connectionState) {
                        case CONNECTED:
                            buttonCount = BUTTONS_THREE;
                            break;

                        default:
                            buttonCount = BUTTONS_NONE;
                            break;
                    }
                    break;
            }
        }

        return buttonCount;
    }

    /**
     * Picks the collapsed layout when normal is true and the expanded one otherwise. A count of
     * zero or any unknown count selects the simple layouts and also clears playing as a side
     * effect.
     */
    private int getLayoutId(int buttonCount, boolean normal) {
        int layoutId;
        switch (buttonCount) {
            case BUTTONS_THREE:
                layoutId = normal ? R.layout.notification_three_buttons
                        : R.layout.notification_large_three_buttons;
                break;
            case BUTTONS_TWO:
                layoutId = normal ? R.layout.notification_two_buttons
                        : R.layout.notification_large_two_buttons;
                break;
            case BUTTONS_ONE:
                layoutId = normal ? R.layout.notification_single_button
                        : R.layout.notification_large_single_button;
                break;
            default:
                playing = false;
                layoutId = normal ? R.layout.notification_simple
                        : R.layout.notification_large_simple;
                break;
        }
        return layoutId;
    }

    private void setPendingIntents() {

        // set pendingintent
        Intent preIntent = new Intent();
        // Each button broadcasts a bare action string, and the play and pause strings are the ones
        // setStatus checks for.
        preIntent.setAction("notification_prev");
        // PendingIntents are matched on action as well as request code, so the prev and exit
        // intents stay distinct even though both use code 0. FLAG_UPDATE_CURRENT reuses an
        // existing match, and these intents carry no extras to replace.
        PendingIntent pendingPreIntent = PendingIntent.getBroadcast(context, 0, preIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.notification_prev, pendingPreIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_prev, pendingPreIntent);

        Intent pauseIntent = new Intent();
        pauseIntent.setAction("notification_pause");
        PendingIntent pendingpauseIntent = PendingIntent.getBroadcast(context, 2, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.notification_pause, pendingpauseIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_pause, pendingpauseIntent);

        Intent playIntent = new Intent();
        playIntent.setAction("notification_play");
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 4, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.notification_play, pendingPlayIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_play, pendingPlayIntent);

        Intent nextIntent = new Intent();
        nextIntent.setAction("notification_next");
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(context, 6, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.notification_next, pendingNextIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_next, pendingNextIntent);

        Intent xIntent = new Intent();
        xIntent.setAction("notification_exit");
        PendingIntent pendingxIntent = PendingIntent.getBroadcast(context, 0, xIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The exit action is bound to both close-button ids in each layout, so whichever id a
        // layout contains responds.
        smallViews.setOnClickPendingIntent(R.id.notification_x_btn, pendingxIntent);
        smallViews.setOnClickPendingIntent(R.id.notification_x_btn1, pendingxIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_x_btn, pendingxIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_x_btn1, pendingxIntent);
    }


    /**
     * The default art is the background view: the thumbnail is hidden in both layouts, and
     * setThumbnail reverses this.
     */
    private void setDefaultThumbnail(RemoteViews smallView, RemoteViews bigView) {
        Logger.debug(logTag, "setDefaultThumbNail");

        smallView.setViewVisibility(R.id.notification_thumbnail, View.GONE);
        smallView.setViewVisibility(R.id.notification_bg, View.VISIBLE);

        bigView.setViewVisibility(R.id.notification_thumbnail, View.GONE);
        bigView.setViewVisibility(R.id.notification_bg, View.VISIBLE);
    }

    private void setThumbnail(RemoteViews smallView, RemoteViews bigView, Bitmap bitmap) {
        smallView.setViewVisibility(R.id.notification_thumbnail, View.VISIBLE);
        smallView.setViewVisibility(R.id.notification_bg, View.GONE);

        bigView.setViewVisibility(R.id.notification_thumbnail, View.VISIBLE);
        bigView.setViewVisibility(R.id.notification_bg, View.GONE);

        smallView.setImageViewBitmap(R.id.notification_thumbnail, bitmap);
        bigView.setImageViewBitmap(R.id.notification_thumbnail, bitmap);
    }

    /**
     * Loads the first URL off the main thread. On completion it shows the bitmap, or the default
     * art when it is null, and reposts using the current builder if its views are still current.
     */
    private class ThumbnailLoadTask extends AsyncTask<Object, Void, Object> {

        /**
         * A new loader is created for every task in the constructor.
         */
        private WheelImageLoader mImageLoader = null;
        private RemoteViews collapsedViews;
        private RemoteViews expandedViews;

        @Override
        protected Object doInBackground(Object... params) {
            // Each parameter is cast to String, so a non-String argument throws ClassCastException
            // on the background thread.
            String[] urls = new String[params.length];

            for (int i = 0; i < params.length; i++)
                urls[i] = (String) params[i];

            // This runs off the main thread, and only the first URL is used.
            return loadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            // This runs on the main thread, where the views are updated and the notification is
            // reposted.
            applyThumbnail((Bitmap) bitmap);
        }

        public ThumbnailLoadTask(RemoteViews smallView, RemoteViews bigView) {
            this.collapsedViews = smallView;
            this.expandedViews = bigView;

            if (this.mImageLoader == null)
                mImageLoader = new WheelImageLoader(context);
        }

        protected Bitmap loadBitmap(String... strings) {
            Bitmap bitmap = null;
            String url = null;

            // An empty argument list or a null first URL returns null, which applyThumbnail turns
            // into the default art.
            if (strings.length > 0)
                url = strings[0];

            if (url != null) {
                bitmap = mImageLoader.getBitmap(url);
            }

            return bitmap;
        }

        protected void applyThumbnail(Bitmap bitmap) {
            super.onPostExecute(bitmap);


            if (bitmap == null) {
                Logger.debug(logTag, "bitmap == null");
                setDefaultThumbnail(this.collapsedViews, this.expandedViews);
            } else {
                setThumbnail(this.collapsedViews, this.expandedViews, bitmap);
            }

            // The comparison is by identity. If a refresh ran while the image loaded, smallViews
            // now holds newer views, so this older result updates only its own views and is never
            // posted.
            if (this.collapsedViews != smallViews) {
                return;
            }
            // This uses the builder from the latest refresh, which is the one that also created
            // the views being posted.
            notification = builder.build();
            notification.contentView = collapsedViews;
            notification.bigContentView = expandedViews;
            try {
                notificationManager.notify(NOTIFICATION_ID, notification);
            } catch (Exception e) {
            }
        }
    }
}
