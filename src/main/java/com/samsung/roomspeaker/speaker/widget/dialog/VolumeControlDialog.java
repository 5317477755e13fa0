/*
 * Shows a dialog of volume rows for a speaker group, with the group master's row first, and keeps
 * them in step with the speakers. Each row is tied to its speaker through an ItemTag. The row's
 * mute toggle, its plus and minus taps and its held buttons send changes, and hardware volume keys
 * step only the master row. While the dialog is shown it listens to SpeakerDataNotifier and
 * redraws the matching row. One Handler holds both the auto-dismiss timer and any long-press
 * repeat chain, so resetting the timer also ends a repeat.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.volume.VolumeAdjuster;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeControlDialog extends SpeakerDataDialog implements SpeakerDataListener {

    /**
     * Idle time before the dialog closes itself; each resetDismissTimer call starts this count
     * over.
     */
    private final int timeoutMillis = 7000;

    private Display display;
    /**
     * Shared by the dismiss timer and RepeatRunnable; removeCallbacksAndMessages(null) in
     * resetDismissTimer and dismiss clears both at once.
     */
    private Handler handler;
    /**
     * Time of the last accepted volume key, read and written only by canHandleKey.
     */
    long lastKeyTime;

    LinearLayout itemContainer;
    /**
     * Row of the group master, the only row that adjustVolume and the hardware keys change.
     */
    View currentSpeakerView;

    /**
     * Wait before a held plus or minus starts repeating; repeatDelay is the gap between later
     * steps.
     */
    final int longPressDelay = 1000;
    final int repeatDelay = 250;

    /**
     * Set by touch down and cleared by up or cancel; RepeatRunnable reposts itself only while this
     * is true.
     */
    boolean isLongPressing = false;

    /**
     * Static, so it is shared by every instance; set true once a master is found and rows are
     * built, and false after dismiss.
     */
    public static boolean sShowing = false;

    /**
     * Stored as each row view's tag, so later updates can go from a row to its speaker and
     * controls.
     */
    public class ItemTag {

        public SpeakerInfo speaker;
        public ToggleButton muteToggle;
        public TextView levelText;
        public ImageView plusButton;
        public ImageView minusButton;

        public ItemTag(SpeakerInfo speaker, ToggleButton muteToggle, TextView levelText, ImageView plusButton, ImageView minusButton) {
            this.speaker = speaker;
            this.muteToggle = muteToggle;
            this.levelText = levelText;
            this.plusButton = plusButton;
            this.minusButton = minusButton;
        }

    }

    // /////////////////////////////////////////////////
    // Constructor
    // /////////////////////////////////////////////////
    public VolumeControlDialog(Context context, SpeakerGroup group) {
        super(context, group, null, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_volume_control);

        // The context must be an Activity or this cast throws; updateLayout reads the display
        // again each time it sizes the panel.
        this.display = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.handler = new Handler();

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.volume_dialog_main);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Sizes the panel and builds the rows; with no group master it already calls dismiss here.
        updateLayout();

        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        // Starts the countdown for dialogs that are built but never shown; show starts it again.
        resetDismissTimer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sShowing = false;
        // Drops the pending dismiss and any repeat chain so neither runs after the dialog closes.
        handler.removeCallbacksAndMessages(null);
        SpeakerDataNotifier.getInstance().removeListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are consumed for both up and down actions, so the system volume never sees
        // them, but only throttled down actions change the volume; back dismisses and, like any
        // other key, returns false.
        int keyCode = event.getKeyCode();
        boolean handle = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            handle = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN && canHandleKey()) {
                adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            dismiss();
            break;
        }

        return handle;
    }

    private boolean canHandleKey() {
        // Only down events reach this 200 ms throttle. Example: a down at 0 ms steps, a repeated
        // down at 150 ms is dropped, but one at 300 ms steps again.
        if (System.currentTimeMillis() - lastKeyTime > 200) {
            lastKeyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void updateLayout() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.volume_dialog_main);
        int l = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_302dp);
        int s = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_29dp);
        int bottomMargin = layout.getPaddingBottom();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        int w, h;
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        // Display.getSize exists only from Honeycomb MR2, so older platforms use the width and
        // height getters.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            w = display.getWidth();
            h = display.getHeight();
        } else {
            Point size = new Point();
            display.getSize(size);
            w = size.x;
            h = size.y;
        }
        orientation = w < h ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // Wide screen: with l at 900 px and w at 1080, s becomes 90 and the full-width panel is
        // padded to l. Narrow screen: s keeps its resource value, so with s at 40 px an 800 px
        // screen gives a panel 720 px wide.
        if (w > l) {
            s = (w - l) / 2;
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = LayoutParams.MATCH_PARENT;
            }
        } else {
            w -= s * 2;
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = w;
            }
        }
        layout.setLayoutParams(layoutParams);
        // Tablets take bottom padding from resources by orientation; other devices keep the
        // layout's own bottom padding.
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
            bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_208dp);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_109dp);
            }
        }
        layout.setPadding(s, 0, s, bottomMargin);
        populateSpeakers();
    }

    private void populateSpeakers() {
        // The master decides which row comes first and which row the volume keys drive.
        SpeakerInfo master = speaker.getMaster();
        if (master == null) {
            dismiss();
            return;
        }

        sShowing = true;

        itemContainer = (LinearLayout) findViewById(R.id.volume_dialog_layout);
        // Rows are rebuilt from scratch on every updateLayout call, so the constructor and each
        // show produce a fresh set.
        itemContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<View> itemsToBeAdded = new ArrayList<View>();
        for (SpeakerInfo s : speaker) {
            View view = inflater.inflate(R.layout.dialog_volume_control_item, null);

            // The master's row is kept apart so it is always added first.
            if (s.isSameDevice(master)) {
                currentSpeakerView = view;
            } else {
                itemsToBeAdded.add(view);
            }

            bindItem(s, view);
        }

        if (currentSpeakerView != null) {
            itemContainer.addView(currentSpeakerView);
        }

        // Other rows, each preceded by a 1 dp separator, are added only when the master's async
        // tag is "aasync"; otherwise the dialog shows just the master row.
        if (master != null && master.getAsyncTag().equals("aasync")) {
            for (View v : itemsToBeAdded) {
                FrameLayout line = new FrameLayout(getContext());
                line.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) CommonUtils
                        .dpToPx(getContext(), 1.0f)));
                line.setBackgroundColor(0x33000000);
                itemContainer.addView(line);
                itemContainer.addView(v);
            }
        }
    }

    @Override
    public void show() {
        // Rows are rebuilt before the listener is added, so incoming changes find the current
        // rows; the listener is removed again in dismiss.
        updateLayout();
        resetDismissTimer();
        SpeakerDataNotifier.getInstance().addListener(this);
        super.show();
    }

    /**
     * Fills one row from s and tags it, then wires the mute toggle and the minus and plus buttons
     * (a click gives one step, a touch drives the repeat). It then dims the controls according to
     * the speaker type.
     */
    private void bindItem(final SpeakerInfo s, final View view) {
        final ToggleButton muteToggle = (ToggleButton) view.findViewById(R.id.min_volume);
        ImageView imv = (ImageView) view.findViewById(R.id.iv_volume_minus);
        ImageView piv = (ImageView) view.findViewById(R.id.iv_volume_plus);
        TextView volTv = (TextView) view.findViewById(R.id.tv_volume_level);
        ((TextView) view.findViewById(R.id.tv_volume_title)).setText(s.getDisplayName());
        // The cast drops any fraction, so a volume of 12.7 shows as 12.
        volTv.setText("" + (int) s.getVolume());
        view.setTag(new ItemTag(s, muteToggle, volTv, piv, imv));

        if (muteToggle != null) {
            muteToggle.setChecked(s.getMuteStatus() == MuteStatus.ON);
            muteToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    resetDismissTimer();
                    if (s != null) {
                        // The checked state read here is the one after the tap has toggled it.
                        boolean mute = muteToggle.isChecked();
                        SpeakerDataSetter controller = SpeakerDataSetter.getInstance();
                        SpeakerInfo master = speaker.getMaster();
                        // When the tapped row is the master of a multi-unit group tagged "avsync",
                        // the mute goes to every speaker in the group; otherwise it goes only to
                        // this row's speaker.
                        if (!speaker.isSingleUnit() && master != null && master.isSameDevice(s)
                                && master.getAsyncTag().equals("avsync")) {
                            for (SpeakerInfo s : speaker) {
                                controller.setMute(s, mute ? MuteStatus.ON : MuteStatus.OFF, true);
                            }
                        } else {
                            controller.setMute(s, mute ? MuteStatus.ON : MuteStatus.OFF, true);
                        }
                    }
                }
            });
        }

        if (imv != null) {
            imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepDown(s, view);
                }
            });

            // Besides the single step on click, this touch listener keeps stepping while the
            // button is held.
            attachRepeatListener(imv, s, view, false);
        }

        if (piv != null) {
            piv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    increase(s, view);
                }
            });

            attachRepeatListener(piv, s, view, true);
        }

        // Only Link Mate and sound bar rows get an initial enabled state here; rows of other types
        // stay enabled.
        SpeakerType type = s.getSpeakerType();
        if (type == SpeakerType.LINK_MATE) {
            updateLinkMateState(view, s);
        } else if (type == SpeakerType.SOUND_BAR) {
            updateSoundBarState(view, s);
        }
    }

    private void setVolumeLevel(View view, int level, boolean update) {
        // Redraws the row's level and mute state. With update true it also restarts the dismiss
        // timer and sends the level: through SpeakerDataSetter for an "aasync" speaker, otherwise
        // through VolumeAdjuster for the speaker's unit from SpeakerList. onSpeakerDataChanged
        // passes false, so a reported change is only shown and not sent back.
        ItemTag tag = (ItemTag) view.getTag();
        if (tag != null) {
            tag.muteToggle.setChecked(tag.speaker.getMuteStatus() == MuteStatus.ON);
            if (tag.levelText != null) {
                tag.levelText.setText(String.valueOf(level));
            }

            if (update) {
                // This clears the whole handler, including a posted RepeatRunnable; the chain
                // survives only because RepeatRunnable reposts after it has stepped.
                resetDismissTimer();
                SpeakerDataSetter controller = SpeakerDataSetter.getInstance();
                if (tag.speaker.getAsyncTag().equals("aasync")) {
                    controller.setVolume(tag.speaker, (float) level, update);
                } else {
                    VolumeAdjuster.setVolume(SpeakerList.getInstance().getUnitBySpeaker(tag.speaker), level, update);
                }
            }
        }
    }

    private void attachRepeatListener(final ImageView iv, final SpeakerInfo s, final View view, final boolean increase) {
        iv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isLongPressing = true;
                    // Holding for 1.6 s gives steps at 1000, 1250 and 1500 ms; the first post
                    // waits longPressDelay.
                    handler.postDelayed(new RepeatRunnable(s, view, increase), longPressDelay);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears every pending post on this handler, ending the repeat chain, and
                    // arms the dismiss timer again.
                    resetDismissTimer();
                    isLongPressing = false;
                    break;
                }
                // Returning false leaves the event to the view's own handling, so its click
                // listener still runs.
                return false;
            }
        });
    }

    private void increase(SpeakerInfo s, View view) {
        if (s != null) {
            // Starts from the speaker's reported volume cut to an int and steps only below the
            // maximum; at 30 of a 30 maximum nothing happens and the timer is not reset.
            int volLv = (int) s.getVolume();
            if (volLv < s.getMaxVolume()) {
                setVolumeLevel(view, ++volLv, true);
            }
        }
    }

    private void stepDown(SpeakerInfo s, View view) {
        if (s != null) {
            // Steps down only above 0, so a row at 0 sends nothing.
            int volLv = (int) s.getVolume();
            if (volLv > 0) {
                setVolumeLevel(view, --volLv, true);
            }
        }
    }

    /**
     * Each run makes one step in its direction and, while the button is held, schedules the next
     * run.
     */
    private class RepeatRunnable implements Runnable {
        boolean increase = true;
        SpeakerInfo speaker;
        View view;

        RepeatRunnable(SpeakerInfo speaker, View view, boolean increase) {
            this.increase = increase;
            this.speaker = speaker;
            this.view = view;
        }

        @Override
        public void run() {
            if (increase) {
                increase(speaker, view);
            } else {
                stepDown(speaker, view);
            }

            if (isLongPressing) {
                // This repost must follow the step, because a step that sends a level clears the
                // handler and would remove an earlier post.
                handler.postDelayed(new RepeatRunnable(speaker, view, increase), repeatDelay);
            }

        }
    }

    private void updateMuteState(View view, MuteStatus muteStatus, boolean update) {
        // The checked state comes from the speaker held in the row's tag.
        ItemTag tag = (ItemTag) view.getTag();
        if (tag != null) {
            tag.muteToggle.setChecked(tag.speaker.getMuteStatus() == MuteStatus.ON);
        }
    }

    /**
     * For a Link Mate without variable output, the level and both buttons are set to half alpha
     * and disabled, while the mute toggle is left as it is; any exception is swallowed and the row
     * stays as it was.
     */
    private void updateLinkMateState(View view, SpeakerInfo s) {
        if (s != null) {
            try {
                boolean enabled = true;
                if (s.getSpeakerType() == SpeakerType.LINK_MATE) {
                    enabled = s.isVariableOutput();
                }

                ItemTag tag = (ItemTag) view.getTag();
                if (tag != null) {
                    ScreenUtils.setViewAlpha(tag.levelText, enabled ? 1.0f : 0.5f);
                    ScreenUtils.setViewAlpha(tag.minusButton, enabled ? 1.0f : 0.5f);
                    ScreenUtils.setViewAlpha(tag.plusButton, enabled ? 1.0f : 0.5f);
                    tag.minusButton.setEnabled(enabled);
                    tag.plusButton.setEnabled(enabled);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * For a sound bar that is powered off, the level, both buttons and the mute toggle are set to
     * half alpha and disabled.
     */
    private void updateSoundBarState(View view, SpeakerInfo s) {
        if (s != null) {
            try {
                boolean enabled = true;
                if (s.getSpeakerType() == SpeakerType.SOUND_BAR) {
                    enabled = s.isPowerOn();
                }

                ItemTag tag = (ItemTag) view.getTag();
                if (tag != null) {
                    ScreenUtils.setViewAlpha(tag.levelText, enabled ? 1.0f : 0.5f);
                    ScreenUtils.setViewAlpha(tag.minusButton, enabled ? 1.0f : 0.5f);
                    ScreenUtils.setViewAlpha(tag.plusButton, enabled ? 1.0f : 0.5f);
                    ScreenUtils.setViewAlpha(tag.muteToggle, enabled ? 1.0f : 0.5f);
                    tag.minusButton.setEnabled(enabled);
                    tag.plusButton.setEnabled(enabled);
                    tag.muteToggle.setEnabled(enabled);
                }
            } catch (Exception e) {
            }
        }
    }

    public void adjustVolume(boolean increase) {
        // Acts only on the master row and returns without change for a fixed-output Link Mate or a
        // powered-off sound bar, matching the disabled buttons.
        resetDismissTimer();
        if (currentSpeakerView != null) {
            ItemTag tag = (ItemTag) currentSpeakerView.getTag();
            if (tag != null && tag.speaker != null) {
                SpeakerType type = tag.speaker.getSpeakerType();
                if ((type == SpeakerType.LINK_MATE && !tag.speaker.isVariableOutput())
                        || (type == SpeakerType.SOUND_BAR && !tag.speaker.isPowerOn()))
                    return;

                int volume = (int) tag.speaker.getVolume();
                int maxLevel = tag.speaker.getMaxVolume();
                // Unlike stepDown, a value is sent even at the bounds: volume 0 and a down key
                // gives -1, which is clamped to 0, and 0 is sent.
                volume = increase ? volume + 1 : volume - 1;
                if (volume < 0)
                    volume = 0;
                if (volume > maxLevel)
                    volume = maxLevel;

                setVolumeLevel(currentSpeakerView, volume, true);
            }
        }
    }

    private View findItemView(SpeakerInfo speaker) {
        // Matches rows by isSameDevice and returns null for a speaker without a row, for example
        // any non-master speaker when only the master row is shown.
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = itemContainer.getChildAt(i);
            // FrameLayout children are the separator lines
            if (view instanceof FrameLayout)
                continue;
            ItemTag tag = (ItemTag) view.getTag();
            if (tag != null && tag.speaker != null) {
                if (tag.speaker.isSameDevice(speaker))
                    return view;
            }
        }
        return null;
    }

    // /////////////////////////////////////////////////
    // Implements SpeakerDataListener
    // /////////////////////////////////////////////////

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {

        // Runs for notifications only between show and dismiss; changes for speakers without a row
        // are ignored.
        View view = findItemView(speaker);
        if (view == null) {
            return;
        }

        switch (type) {
        case CHANGE_VOLUME:
            setVolumeLevel(view, (int) speaker.getVolume(), false);
            // fall through to refresh the mute state too
        case CHANGE_MUTE:
            updateMuteState(view, speaker.getMuteStatus(), false);
            break;
        case CHANGE_NAME:
            ((TextView) view.findViewById(R.id.tv_volume_title)).setText(speaker.getDisplayName());
            break;
        case CHANGE_LINKMATE_OUTPUT:
            updateLinkMateState(view, speaker);
            break;
        case CHANGE_SPEAKER_STATUS:
            updateSoundBarState(view, speaker);
            break;
        }

    }

    private void resetDismissTimer() {
        // Removing everything first leaves only one pending dismiss, and it also ends any repeat
        // chain, which is why touch up calls this.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dismissRunnable, timeoutMillis);
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls resetDismissTimer.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
