/*
 * Base activity for settings screens that sets up the shared action bar, limits remote event
 * listening to the foreground period, and turns hardware volume keys into volume commands for the
 * connected speaker. onResume registers this activity as a CPM observer and UIC listener, and
 * onPause removes it. Subclasses call a title setter after setContentView, which shows the action
 * bar and routes its taps to onClick as back. Volume keys are consumed in dispatchKeyEvent,
 * throttled by shouldHandleVolumeKey, and applied to the speaker, its group or each member,
 * depending on the sync tags.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;
import com.samsung.roomspeaker3.R;

/**
 * Base class for settings activities. Sets up the action bar and handles
 * the hardware volume keys.
 */
public class BaseSettingsActivity extends Activity implements View.OnClickListener,
        CpmResponseObserver, UicListener {

    private static final String VENDOR_URL = "http://www.vendor.example";
    private static final String VENDOR_FUNCTION_URL = "www.vendor.example/function";
    private IntentSender appManager;
    private WifiChangeTracker disposer;
    private BaseDialog pendingDialog = null;
    /**
     * Looked up only by initActionBar, so it stays null, and setProgressVisible does nothing,
     * until a title setter that calls initActionBar has run.
     */
    protected View progressView;
    private BaseDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the remote controller lookups in onResume and onPause use MultiRoomUtil.
        MultiRoomUtil.init(getApplicationContext(), FeatureFlags.sDeviceType);

        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
            // Android accepts requestWindowFeature only before content is set, so subclasses must
            // call super.onCreate before setContentView, as AlarmDurationActivity does.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        disposer = new WifiChangeTracker();
        appManager = IntentSender.getInstance(this);

        // Paired with the unregister call in onDestroy; the two must stay together, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(exitReceiver, new IntentFilter("ACTION_EXIT"));
    }

    /**
     * Time in milliseconds of the last volume press that shouldHandleVolumeKey accepted; it starts
     * at 0, so the first press is accepted.
     */
    long lastVolumeKeyTime;

    @Override
    protected void onResume() {
        super.onResume();
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
            overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
        }

        RemoteController remoteController = MultiRoomUtil.getRemoteController();
        if (remoteController != null) {
            // A subclass returning false is removed from both lists here, so it gets no remote
            // callbacks even if it was registered before.
            if (shouldListenToRemote()) {
                remoteController.addCpmObserver(this);
                remoteController.addUicListener(this);
            } else {
                remoteController.removeCpmObserver(this);
                remoteController.removeUicListener(this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish() so the tablet transition affects this activity's
        // exit, matching the one used in onResume.
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
            overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
        }
    }

    /**
     * Override this method in order to stop or start listening to remote.
     * By default, all activities are listening for remote events.
     */
    protected boolean shouldListenToRemote() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        RemoteController remoteController = MultiRoomUtil.getRemoteController();
        if (remoteController != null) {
            // Together with onResume, this keeps remote callbacks limited to the time the activity
            // is in the foreground.
            remoteController.removeCpmObserver(this);
            remoteController.removeUicListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
        if (disposer != null) {
            disposer.stopTracking();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar layout is handled; initActionBar sets this listener on it, so a tap
        // there acts like the back key.
        switch (v.getId()) {
            case R.id.actionbar_speaker_layout:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows the action bar with its back arrow, then sets the title; a resource id of 0 leaves the
     * current text unchanged.
     */
    protected void setActionBarTitle(int stringResId) {
        initActionBar();

        TextView titleText = (TextView)findViewById(R.id.setting_title_text);
        if (titleText != null) {
            if (stringResId != 0) {
                titleText.setText(stringResId);
            }
        }
    }

    /**
     * Sets the title, hides the back arrow and makes the action bar not clickable.
     *
     * @param stringResId - string resource ID of the title
     */
    protected void setTitleWithoutBack(int stringResId) {
        // initActionBar runs first and sets the listener and arrow visibility, so clearing them
        // afterwards is what makes this title inert; reversing the order would bring the back
        // behavior back.
        initActionBar();

        TextView titleText = (TextView)findViewById(R.id.setting_title_text);
        if (titleText != null) {
            if (stringResId != 0) {
                titleText.setText(stringResId);
            }
        }

        View actionbarLayout = findViewById(R.id.actionbar_speaker_layout);
        if (actionbarLayout != null) {
            // Clear OnClickListener
            actionbarLayout.setOnClickListener(null);
        }

        View movingView = findViewById(R.id.setting_left_btn);
        if (movingView != null) {
            // Make Back Arrow invisible
            movingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * String form of setActionBarTitle; a null title keeps the existing text.
     */
    protected void setActionBarTitleText(String title) {
        initActionBar();

        TextView titleText = (TextView)findViewById(R.id.setting_title_text);
        if (titleText != null) {
            if (title != null) {
                titleText.setText(title);
            }
        }
    }

    private void initActionBar() {
        View actionbarLayout = findViewById(R.id.actionbar_speaker_layout);
        if (actionbarLayout != null) {
            actionbarLayout.setVisibility(View.VISIBLE);
            actionbarLayout.setOnClickListener(this);
        }
        View movingView = findViewById(R.id.setting_left_btn);
        if (movingView != null) {
            movingView.setVisibility(View.VISIBLE);
        }
        progressView = findViewById(R.id.main_settings_progress);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Changes only the title text, without showing the action bar or looking up progressView; 0 is
     * ignored.
     */
    protected void setTitleResource(int stringResId) {
        TextView titleText = (TextView)findViewById(R.id.setting_title_text);
        if (titleText != null) {
            if (stringResId != 0) {
                titleText.setText(stringResId);
            }
        }
    }

    protected void setTitleText(String title) {
        TextView titleText = (TextView)findViewById(R.id.setting_title_text);
        if (titleText != null) {
            if (title != null) {
                titleText.setText(title);
            }
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the view keeps its layout space.
     */
    protected void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onCpmResponse(CpmData data) {

    }

    @Override
    public void onMessage(UicPage uicPage) {

    }

    protected void sendFormattedCommand(String address, String format, Object... objects) {
        // The arguments must match the format's placeholders; for example "%s,%d" with "a" and 3
        // sends "a,3" to the address.
        RemoteCommands.sendCommand(address, String.format(format, objects));
    }

    BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts only a volume up or down ACTION_DOWN that arrives more than 200 ms after the last
     * accepted one, and rejected presses leave the timestamp alone. With an accepted press at 1000
     * ms, presses at 1150 and 1250 give false then true, since 250 > 200.
     */
    private boolean shouldHandleVolumeKey(int keyCode, int action) {
        boolean needToBePressed = ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN));
        if (needToBePressed && action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastVolumeKeyTime > 200) {
                lastVolumeKeyTime = System.currentTimeMillis();
                return true;
            }

        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getX();
                ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume key events are consumed from here on, returning true even when no command is
        // sent, so default key handling never sees them; all other keys go to the default
        // dispatch.
        int kc = event.getKeyCode();
        if (kc == KeyEvent.KEYCODE_VOLUME_UP || kc == KeyEvent.KEYCODE_VOLUME_DOWN) {
            SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if (connectedSpeaker == null) {
                // With no connected speaker the key is swallowed and nothing is sent.
                return true;
            }
            SpeakerType speakerType = connectedSpeaker.getSpeakerType();
            // Keys are ignored for a LINK_MATE speaker whose output is not variable and for a SOUND_BAR
            // that is powered off.
            if (speakerType == SpeakerType.LINK_MATE && !connectedSpeaker.isVariableOutput()) {
                return true;
            } else if (speakerType == SpeakerType.SOUND_BAR
                    && !connectedSpeaker.isPowerOn()) {
                return true;
            }

            // Key-up events and presses within 200 ms of the last accepted one send nothing but
            // are still consumed.
            if (shouldHandleVolumeKey(kc, event.getAction()) == true) {
                int speakerMaxVolume = connectedSpeaker.getMaxVolumeLimit();
                // The starting volume is the speaker's own, replaced by the group volume for a
                // multi-speaker unit tagged "aasync" or for a unit whose cell is collapsed.
                float volume = connectedSpeaker.getVolume();
                final SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(
                        connectedSpeaker);
                final SpeakerInfo master = unit != null ? unit.getMaster() : null;
                if (unit != null && !unit.isSingleUnit()
                        && "aasync".equals(connectedSpeaker.getAsyncTag())) {
                    volume = unit.getGroupVolume();
                }
                if (unit != null && SpeakerCellView.isUnitCollapsed(unit)) {
                    volume = unit.getGroupVolume();
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (kc == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        // A volume of 5 gives 4; a volume of 0 gives -1, which is sent as 0.
                        float newVolume = volume - 1;
                        // A unit whose master is tagged "avsync" and that holds more than one
                        // speaker gets a group command: collapsed, the level is clamped at 0;
                        // expanded, the volume is truncated to a whole number, so 6.6 becomes 6.0.
                        if (unit != null && master != null
                                && "avsync".equals(master.getAsyncTag())
                                && unit.getSpeakerCount() > 1) {
                            if (SpeakerCellView.isUnitCollapsed(unit)) {
                                SpeakerDataSetter.getInstance().setGroupVolumeLevel(unit,
                                        (int)(newVolume < 0 ? 0 : newVolume));
                            } else
                                SpeakerDataSetter.getInstance().setGroupVolume(unit,
                                        (float)(int)newVolume);
                        } else if (unit != null && !unit.isSingleUnit()
                                && "aasync".equals(connectedSpeaker
                                .getAsyncTag())) {
                            // For an "aasync" group the keys step each member's volume by one:
                            // down sends false and up sends true.
                            SpeakerDataSetter.getInstance().stepGroupVolume(unit, false);
                        } else {
                            // A single speaker gets its volume clamped at 0; when the step goes to
                            // -1 or below, meaning it was already at 0 or less, mute OFF is also
                            // sent.
                            SpeakerDataSetter.getInstance().setVolume(connectedSpeaker,
                                    newVolume < 0 ? 0 : newVolume, true);
                            if (newVolume <= -1) {
                                SpeakerDataSetter.getInstance().setMute(connectedSpeaker,
                                        MuteStatus.OFF, true);
                            }
                        }
                    } else {
                        // With a maximum of 30, a volume of 29 gives 30 and is sent as it is,
                        // while 30 gives 31, which is sent as 30 together with mute OFF.
                        float newVolume = volume + 1;
                        if (unit != null && master != null
                                && "avsync".equals(master.getAsyncTag())
                                && unit.getSpeakerCount() > 1) {
                            if (SpeakerCellView.isUnitCollapsed(unit)) {
                                // The collapsed-unit level is clamped to the connected speaker's
                                // maximum volume limit.
                                SpeakerDataSetter.getInstance().setGroupVolumeLevel(unit,
                                        (int)(newVolume > speakerMaxVolume ? speakerMaxVolume
                                                : newVolume));
                            } else
                                SpeakerDataSetter.getInstance().setGroupVolume(unit,
                                        (float)(int)newVolume);
                        } else if (unit != null && !unit.isSingleUnit()
                                && "aasync".equals(connectedSpeaker
                                .getAsyncTag())) {
                            SpeakerDataSetter.getInstance().stepGroupVolume(unit, true);
                        } else {
                            SpeakerDataSetter.getInstance().setVolume(connectedSpeaker,
                                    newVolume > speakerMaxVolume ? speakerMaxVolume : newVolume,
                                    true);
                            if (newVolume > speakerMaxVolume) {
                                SpeakerDataSetter.getInstance().setMute(connectedSpeaker,
                                        MuteStatus.OFF, true);
                            }
                        }

                    }
                    // Sent after every accepted press, whichever volume path ran.
                    SpeakerDataNotifier.getInstance().notifyDataChanged(connectedSpeaker,
                            SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
