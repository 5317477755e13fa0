/*
 * Keeps a now-playing notification and a home-screen widget in step with the connected speaker. It
 * reacts to speaker events from SpeakerDataNotifier and to a color-theme broadcast. For the
 * connected speaker it builds a NowPlayingInfo, shows it through a NotificationListener from
 * NotificationPresenterFactory with the current dark-theme flag, then sets a play or pause status.
 * register must come before unregister. register adds the listener, registers the receiver and
 * pushes a first update. unregister removes both, drops pending delayed updates and has the
 * notifier refresh.
 */
package com.samsung.roomspeaker.speaker.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.notification.NotificationListener;
import com.samsung.roomspeaker.common.notification.model.NowPlayingInfo;
import com.samsung.roomspeaker.common.notification.model.NowPlayingInfoFactory;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.notification.NotificationPresenterFactory;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;
import com.samsung.roomspeaker3.R;

public class PlayerNotifier implements SpeakerDataListener {
    private static final String LOG_TAG = "RoomspeakerNoti";

    private final Context context;
    private final NotificationListener notifier;

    /**
     * Last theme flag received by colorThemeReceiver. It stays false until that broadcast arrives
     * and is passed to every updateNotification call.
     */
    private boolean darkTheme = false;

    /**
     * Created on the first CHANGE_CONNECTED_SPEAKER event, so it binds to the Looper of the thread
     * that delivers that event. unregister cancels its pending runnables.
     */
    private Handler handler;

    public PlayerNotifier(Context context) {
        this.context = context;
        notifier = NotificationPresenterFactory.create(context);
    }

    /**
     * Maps the speaker's mode to a display label. A null mode counts as MYPHONE and gets the Wi-Fi
     * label. A null speaker or a mode with no case calls refresh and returns null.
     */
    private String getSourceName(SpeakerInfo speakerInfo) {
        if (speakerInfo == null) {
            notifier.refresh();
            return null;
        }

        ModeType modeType = speakerInfo.getModeType();
        SpeakerType speakerType = speakerInfo.getSpeakerType();
        if (modeType == null) {
            modeType = ModeType.MYPHONE;
        }

        int resId;

        switch (modeType) {
            case DEVICE:
                // DEVICE mode prefers the play state's own name and uses the generic device label
                // only when no name is present.
                if (speakerInfo.getPlayState() != null) {
                    String deviceName = speakerInfo.getPlayState().getName();
                    if (deviceName != null) {
                        return deviceName;
                    }
                }
                resId = R.string.device;
                break;
            case AMAZON:
            case ALLSHARE:
            case SERVICES:
            case TUNEIN:
            case MYPHONE:
                resId = R.string.wi_fi;
                break;
            case AUX:
                resId = R.string.aux;
                break;
            case USB:
                resId = R.string.usb;
                break;
            case HDMI:
                resId = R.string.hdmi;
                break;
            case HDMI1:
                resId = R.string.hdmi1;
                break;
            case HDMI2:
                resId = R.string.hdmi2;
                break;
            case ALEXA:
                resId = R.string.amazon_alexa;
                break;
            case OPTICAL:
                // The same OPTICAL mode gets two labels. A SOUND_BAR gets digital_in and any other
                // speaker type gets optical.
                resId = speakerType == SpeakerType.SOUND_BAR ? R.string.digital_in : R.string.optical;
                break;
            case BLUETOOTH:
                resId = R.string.bluetooth;
                break;
            case COAXIAL:
                resId = R.string.coaxial;
                break;
            case MIRACAST:
            case DMR:
            case OCF:
            case MSF:
                resId = R.string.smart_view;
                break;
            case SOUND_SHARE:
                // Builds a compound label: the soundshare text, then a space, then the bluetooth
                // text inside parentheses.
                return context.getResources().getString(R.string.soundshare) + " (" + context.getResources().getString(R.string.bluetooth) + ")";
            default:
                notifier.refresh();
                return null;
        }

        return context.getResources().getString(resId);
    }

    /**
     * Sends one of two fixed status keys to the notifier. It is called only after show, from
     * updateNotification.
     */
    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            notifier.setStatus("notification_play");

        } else {
            notifier.setStatus("notification_pause");
        }
    }

    private void updateNotification(SpeakerInfo connectedSpeaker, boolean isDarkTheme) {
        // Does nothing for a null speaker, or when the MultiRoomUtil version flag is false.
        // Callers can therefore pass the connected speaker without checking it first.
        if (connectedSpeaker == null || !MultiRoomUtil.isAndroidVersionAboveN7) {
            return;
        }

        NowPlayingInfo nowPlayingInfo;

        // Two factory overloads are used. When there is no player type, or the mode asks for a
        // widget thumbnail, the mode and the source label from getSourceName are added. Otherwise
        // only the name, now-playing data and speaker type go in.
        if (connectedSpeaker.getNowPlaying().getPlayerType() == MusicSourceType.NULL || (connectedSpeaker.getModeType() != null && connectedSpeaker.getModeType().isWidgetThumbnailDisplay())) {
            // The play state's IP address fills the error argument. It falls back to an empty
            // string when there is no play state.
            String error = connectedSpeaker.getPlayState() != null ? connectedSpeaker.getPlayState().getIpAddress() : "";
            nowPlayingInfo = NowPlayingInfoFactory.create(SpeakerList.getDisplayName(connectedSpeaker), connectedSpeaker.getNowPlaying(),
                    connectedSpeaker.getModeType(), getSourceName(connectedSpeaker),
                    connectedSpeaker.getSpeakerType(), error);
        } else {
            String error = connectedSpeaker.getPlayState() != null ? connectedSpeaker.getPlayState().getIpAddress() : "";
            nowPlayingInfo = NowPlayingInfoFactory.create(SpeakerList.getDisplayName(connectedSpeaker), connectedSpeaker.getNowPlaying(),
                    connectedSpeaker.getSpeakerType(), error);
        }

        notifier.show(nowPlayingInfo, isDarkTheme);
        // Status is set after show, so it applies to the notification just built.
        updatePlayState(connectedSpeaker.getNowPlaying().isPlaying());
    }

    private BroadcastReceiver colorThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent without an action. Only the color-theme action changes darkTheme,
            // and a missing extra counts as false.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.samsung.rsmainserver.broadcast_player_changed_color_theme".equals(action)) {
                Logger.debug(LOG_TAG, "PLAYER_CHANGED_COLOR_THEME");
                darkTheme = intent.getBooleanExtra("is_dark_theme", false);
                // Redraws at once with the new theme instead of waiting for the next speaker
                // event.
                updateNotification(SpeakerList.getInstance().getConnectedSpeaker(), darkTheme);
            }
        }
    };

    /**
     * Adds the speaker listener and the receiver, then updates straight away. This lets the
     * notification show the current speaker before any event arrives.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.rsmainserver.broadcast_player_changed_color_theme");
        SpeakerDataNotifier.getInstance().addListener(this);
        context.registerReceiver(colorThemeReceiver, filter);
        Logger.debug(LOG_TAG, "registerReceiver");
        updateNotification(SpeakerList.getInstance().getConnectedSpeaker(), darkTheme);
    }

    public void unregister() {
        SpeakerDataNotifier.getInstance().removeListener(this);
        // Throws if register was not called first, because Android rejects unregistering a
        // receiver that is not registered.
        context.unregisterReceiver(colorThemeReceiver);
        if (handler != null) {
            // Passing null removes every pending delayed update, so none runs after unregister.
            handler.removeCallbacksAndMessages(null);
        }
        Logger.debug(LOG_TAG, "unregisterReceiver");
        notifier.refresh();
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        Logger.debug(LOG_TAG, "SpeakerDataType = " + type);
        switch (type) {
            case CHANGE_CONNECTED_SPEAKER:
                if (handler == null) {
                    handler = new Handler();
                }
                // Waits 500 ms and reads the connected speaker when the runnable runs, not when
                // the event arrives. Each event posts its own runnable. With no connected speaker
                // it refreshes; updateNotification then returns early, and the widget is still
                // updated with null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                        if (connectedSpeaker == null) {
                            notifier.refresh();
                        }

                        updateNotification(connectedSpeaker, darkTheme);
                        RoomspeakerWidget.updateSpeaker(context, connectedSpeaker);
                    }
                }, 500);
                break;
            case CHANGE_NAME:
            case CHANGE_GROUP_NAME:
            case CHANGE_MUSIC_INFO:
            case CHANGE_MUSIC_STATUS:
            case CHANGE_PLAY_STATUS:
            case CHANGE_CONNECTION_STATUS:
            case CHANGE_SPEAKER_STATUS:
            case CHANGE_MODE:
            case CHANGE_AV_SOURCE: {
                SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                // Acts only when the changed speaker is the same device as the connected one.
                // Changes to other speakers are ignored.
                if (connectedSpeaker != null && connectedSpeaker.isSameDevice(speaker)) {
                    Logger.debug(LOG_TAG, "player type = " + connectedSpeaker.getNowPlaying());
                    Logger.debug(LOG_TAG, "speaker name = " + speaker.getDisplayName() + ", group name = " + SpeakerList.getDisplayName(speaker));

                    updateNotification(connectedSpeaker, darkTheme);
                    RoomspeakerWidget.updateSpeaker(context, connectedSpeaker);
                }
                break;
            }
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE: {
                SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                // Changes to the list refresh the notifier only when nothing is connected. The
                // widget is updated either way, possibly with null.
                if (connectedSpeaker == null)
                    notifier.refresh();
                RoomspeakerWidget.updateSpeaker(context, connectedSpeaker);
                break;
            }
            case UNGROUP_SPEAKER:
            case GROUPING_COMPLETED:
            case GROUPING_FAIL_COMPLETED:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE: {
                SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                // Grouping and unit changes update whenever a speaker is connected, whichever
                // speaker the event names. The logs still print the event's speaker.
                if (connectedSpeaker != null) {
                    Logger.debug(LOG_TAG, "player type = " + connectedSpeaker.getNowPlaying());
                    Logger.debug(LOG_TAG, "speaker name = " + speaker.getDisplayName() + ", group name = " + SpeakerList.getDisplayName(speaker));

                    updateNotification(connectedSpeaker, darkTheme);
                    RoomspeakerWidget.updateSpeaker(context, connectedSpeaker);
                }
                break;
            }
            // Other event types leave the notification and widget unchanged.
            default:
                break;
        }
    }
}
