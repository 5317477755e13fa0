/*
 * Builds the option popup for a tapped speaker and its group: grouping, ungrouping, surround or
 * stereo setup and cancel, equalizer, tone, woofer, rear speaker, rename and input source. The
 * constructor sets labels and visibility from the group master's grouping state and wires each
 * button. It then counts input-source entries with updateOtherMenus, and updateButtons and
 * updateEqButtons refine visibility using that count. Grouping changes ask for confirmation, pass
 * the member device ids to the speaker list fragment's waiting screen and then call
 * SpeakerGroupManager.ungroupAll. Sound buttons open a settings activity at once for a one-speaker
 * group, or a picker first for larger groups, and a handler closes the popup seven seconds after
 * it is built.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SoundSettings;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerListManager;
import com.samsung.roomspeaker.fragment.SpeakerViewFragment;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.player.widgets.SpeakerPickDialog;
import com.samsung.roomspeaker.player.widgets.SpeakerSelectDialog;
import com.samsung.roomspeaker.speaker.equalizer.EqNewVersionActivity;
import com.samsung.roomspeaker.speaker.equalizer.EqRearSpeakerActivity;
import com.samsung.roomspeaker.speaker.equalizer.EqToneActivity;
import com.samsung.roomspeaker.speaker.equalizer.EqWooferActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class SpeakerOptionDialog extends SpeakerDataDialog {

    public static final String TAG = "SpeakerOptionDialog";

    /**
     * Context kept so the helper methods can start the equalizer activities and pickers after
     * construction has finished.
     */
    private Context mContext;

    private View groupButton;
    private View ungroupButton;
    private View surroundButton;
    private View cancelSurroundButton;
    private View renameButton;
    private View inputSourceButton;
    private View eqButton;
    private View toneButton;
    private View wooferButton;
    private View rearSpeakerButton;

    /**
     * Found by tag once in the constructor; the ungroup and cancel-surround confirmations use it
     * to show the waiting screen with the affected device ids.
     */
    private SpeakerViewFragment speakerListFragment;

    /**
     * Runs the auto-dismiss; dismiss() clears its queue, so a closed popup never receives the
     * delayed close.
     */
    private Handler handler;
    /**
     * Auto-dismiss delay in milliseconds, so 7000 means seven seconds; resetDismissTimer is called
     * only from the constructor, so button use does not restart the countdown.
     */
    private final int DISMISS_DELAY_MS = 7000;
    private TextView surroundText;
    private TextView cancelSurroundText;
    private TextView groupText;
    private TextView titleText;
    /**
     * True once the master is found in a group whose tag is not avsync; the group button passes it
     * to the group-select screen, and it is only ever set to true, never cleared.
     */
    private boolean grouped = false;

    /**
     * The context must be a MainActivity, because it is cast to one to look up the fragment. group
     * supplies the master that drives every button rule, while speakerInfo is the tapped speaker,
     * used for the title, rename and input source.
     */
    public SpeakerOptionDialog(final Context context, final SpeakerGroup group, final SpeakerInfo speakerInfo) {
        super(context, group, speakerInfo);
        // Android requires window features to be requested before content is set, so this call
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(com.samsung.roomspeaker3.R.layout.dialog_speaker_option);
        mContext = context;
        speakerListFragment = (SpeakerViewFragment) ((MainActivity) context).getSupportFragmentManager()
                .findFragmentByTag(SpeakerViewFragment.TAG);
        groupButton = findViewById(com.samsung.roomspeaker3.R.id.group_button);
        ungroupButton = findViewById(com.samsung.roomspeaker3.R.id.ungroup_button);
        surroundButton = findViewById(com.samsung.roomspeaker3.R.id.surround_button);
        cancelSurroundButton = findViewById(com.samsung.roomspeaker3.R.id.cancel_surround_button);
        eqButton = findViewById(com.samsung.roomspeaker3.R.id.eq_button);
        toneButton = findViewById(com.samsung.roomspeaker3.R.id.tone_button);
        wooferButton = findViewById(com.samsung.roomspeaker3.R.id.woofer_button);
        rearSpeakerButton = findViewById(com.samsung.roomspeaker3.R.id.rear_speaker_button);
        renameButton = findViewById(com.samsung.roomspeaker3.R.id.rename_button);
        inputSourceButton = findViewById(com.samsung.roomspeaker3.R.id.input_source_button);

        titleText = (TextView) findViewById(com.samsung.roomspeaker3.R.id.title);
        surroundText = (TextView) findViewById(com.samsung.roomspeaker3.R.id.surround_text);
        cancelSurroundText = (TextView) findViewById(com.samsung.roomspeaker3.R.id.cancel_surround_text);
        groupText = (TextView) findViewById(com.samsung.roomspeaker3.R.id.group_text);

        titleText.setText(SpeakerList.getDisplayName(speakerInfo));

        // The master, not the tapped speaker, decides the grouping and surround rules; every
        // listener below captures this local.
        SpeakerInfo speaker = group.getMaster();

        // group에 묶여 있지 않거나 2개 이상이 group에 묶여 있지 않으면.
		if (group.isSingleUnit() || group.getSpeakerCount() <= 1) {
            // A lone speaker or single unit reads surround setup when it is a sound bar or in an
            // AV source mode, and stereo setup otherwise; nothing can be undone, so ungroup and
            // cancel are hidden.
            if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType())) {
                surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
            } else if (speaker.getModeType().isAvSourceMode()) {
                surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
            } else {
                surroundText.setText(com.samsung.roomspeaker3.R.string.stereo_setup);
            }
            ungroupButton.setVisibility(View.GONE);
            cancelSurroundButton.setVisibility(View.GONE);
        } else {// group에 묶여 있으면.
			// An avsync group is undone through the cancel button, so group and ungroup are hidden
			// and only the surround or stereo labels change; any other tag turns the group label
			// into edit group and hides both surround buttons.
			if (speaker.getAsyncTag().equals("avsync")) {// av sync로 연결
                                                          // 되어있으면.
				groupButton.setVisibility(View.GONE);
				ungroupButton.setVisibility(View.GONE);
                if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType())) {
                    surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
                    cancelSurroundText.setText(com.samsung.roomspeaker3.R.string.cancel_surround);
                } else if (speaker.getModeType().isAvSourceMode()) {
                    surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
                    cancelSurroundText.setText(com.samsung.roomspeaker3.R.string.cancel_surround);
                } else {
                    surroundText.setText(com.samsung.roomspeaker3.R.string.stereo_setup);
                    cancelSurroundText.setText(com.samsung.roomspeaker3.R.string.cancel_stereo);
                }
            } else {// AA SYNC로 연결.
				// The grouped flag set here reaches the group-select screen when the group button
				// is pressed, because the listener reads the field at click time.
				groupText.setText(com.samsung.roomspeaker3.R.string.edit_group);
				surroundButton.setVisibility(View.GONE);
				cancelSurroundButton.setVisibility(View.GONE);
				grouped = true;
			}
		}

		// Grouping is allowed when the master's bass level is at most 1 and its max retries exceed
		// 1, for example 0 and 3; a level of 2 shows the unable-to-group notice instead. The popup
		// closes in both cases, while the notice is its own dialog and stays up.
		groupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (speaker.getBassLevel() <= 1 && speaker.getMaxRetries() > 1) {
                    IntentSender.getInstance(context).startGroupSelectActivity(speaker.getDeviceId(), grouped);
                } else {
                    Dialog dialog = DialogFactory.newOneButtonDialog(context, context.getString(R.string.unable_to_group),
                            context.getString(R.string.unable_to_group_message), R.string.ok, null);
                    dialog.show();
                }
                dismiss();
            }
        });

        // Ungroup closes this popup first and then asks for confirmation; only the second button
        // (yes) acts, and the first button (no) does nothing.
        ungroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Dialog dialog = DialogFactory.newTwoButtonDialog(context, context.getString(R.string.ungroup),
                        context.getString(R.string.ungroup_msg), R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {

                            @Override
                            public void onSecondAction() {
                                Logger.debug("ungroupTest", "btnUngroup clicked");
                                // Collects the device id of each speaker the group iterates over,
                                // so the waiting screen knows which devices to follow.
                                List<String> ungroupDeviceIds = new ArrayList<String>();
                                for (SpeakerInfo si : group) {
                                    ungroupDeviceIds.add(si.getDeviceId());
                                }

                                // The waiting screen is started before ungroupAll is sent, with
                                // the ungrouping text and a loading line joined by a newline.
                                speakerListFragment.startGroupingWait(
                                        context.getString(R.string.speaker_list_ungrouping_message) + "\n"
                                                + context.getString(R.string.music_services_loading_2), ungroupDeviceIds);

                                SpeakerGroupManager.ungroupAll(group);
                            }

                            @Override
                            public void onFirstAction() {
                                // No code.
                            }
                        });
                dialog.show();
            }
        });

        // Checks run in order: a sound bar whose DFS mode is "dfson" in any letter case gets a
        // notice. Otherwise the same bass-level and max-retries rule as grouping chooses between
        // opening the setup and an unable notice.
        surroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // DFS 모드 사운드바는 서라운드 설정 불가 안내.
                if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType()) && "dfson".equalsIgnoreCase(speaker.getDfsMode())) {
                    Dialog dialog = DialogFactory.newOneButtonDialog(context, context.getString(R.string.notice), context
                            .getString(R.string.surround_fail_dfs) + " " + context.getString(R.string.surround_fail_dfs_2),
                            R.string.ok, null);
                    dialog.show();
                } else if (speaker.getBassLevel() <= 1 && speaker.getMaxRetries() > 1) {
                    // Trace: a group that is not a single unit with 2 speakers opens multi-channel
                    // setup with the flag true. A single unit, or a non-single-unit group with
                    // exactly 1 speaker and a zone index other than 0 (say 2), opens setup with
                    // only the speaker.
                    if (group.isSingleUnit() == false && !(group.getSpeakerCount() == 1 && group.getZoneIndex() != 0)) {
                        IntentSender.getInstance(context).startMultiChannelSettingActivity(speaker, true);
                    } else {
                        IntentSender.getInstance(context).startMultiChannelSettingWithSpeaker(speaker);
                    }
                } else {
                    // The title uses surround for a sound bar or an AV source mode and stereo
                    // otherwise, matching the label from the constructor, while the message reuses
                    // the grouping text.
                    String strTitle = SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType()) ? context
                            .getString(R.string.unable_to_set_surround) : speaker.getModeType().isAvSourceMode() ? context
                            .getString(R.string.unable_to_set_surround) : context.getString(R.string.unable_to_set_stereo);
                    Dialog dialog = DialogFactory.newOneButtonDialog(context, strTitle,
                            context.getString(R.string.unable_to_group_message), R.string.ok, null);
                    dialog.show();
                }
            }
        });

        // Mirrors ungroup: the confirmation is titled surround or stereo by the same rule, and on
        // yes the member ids go to the waiting screen with the cancelling text before ungroupAll
        // runs.
        cancelSurroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                String title;
                String message;
                if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType())) {
                    title = context.getString(com.samsung.roomspeaker3.R.string.cancel_surround);
                    message = context.getString(com.samsung.roomspeaker3.R.string.surround_cancel_msg);
                } else if (speaker.getModeType().isAvSourceMode()) {
                    title = context.getString(com.samsung.roomspeaker3.R.string.cancel_surround);
                    message = context.getString(com.samsung.roomspeaker3.R.string.surround_cancel_msg);
                } else {
                    title = context.getString(com.samsung.roomspeaker3.R.string.cancel_stereo);
                    message = context.getString(com.samsung.roomspeaker3.R.string.stereo_cancel_msg);
                }

                Dialog dialog = DialogFactory.newTwoButtonDialog(context, title, message, R.string.no, R.string.yes,
                        new TwoButtonDialog2.TwoButtonListener() {
                            @Override
                            public void onSecondAction() {
                                Logger.debug("ungroupTest", "btnCancelSurround clicked");
                                List<String> ungroupDeviceIds = new ArrayList<String>();
                                for (SpeakerInfo si : group) {
                                    ungroupDeviceIds.add(si.getDeviceId());
                                }

                                speakerListFragment.startGroupingWait(
                                        context.getString(R.string.surround_cancelling) + "\n"
                                                + context.getString(R.string.music_services_loading_2), ungroupDeviceIds);

                                SpeakerGroupManager.ungroupAll(group);
                            }

                            @Override
                            public void onFirstAction() {
                                // No code.
                            }
                        });
                dialog.show();
            }
        });

        // Each of the four sound buttons closes this popup and then hands the group to its
        // handler, which either opens an activity or shows a picker.
        eqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onEqualizerClicked(group);
            }
        });

        toneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onToneClicked(group);
            }
        });

        wooferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onWooferClicked(group);
            }
        });

        rearSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onRearSpeakerClicked(group);
            }
        });

        // Shows the rename dialog for the tapped speaker with its flag set to false, then closes
        // this popup.
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SpeakerRenameDialog(context, speakerInfo, false).show();
                dismiss();
            }
        });

        // The count is reset and rebuilt from the saved speaker list before updateButtons runs,
        // because that method shows the input source button only when the count is above zero.
        mOtherMenuCount = 0;
        mOtherMenuList = SpeakerListManager.getInstance().getSpeakerList();

        updateOtherMenus(mOtherMenuList, speakerInfo);

        Logger.debug(TAG, "mOtherMenuList size = " + mOtherMenuCount);

        // Input source opens for the tapped speaker's device id, not the master's.
        inputSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(context).startInputSourceActivity(speakerInfo.getDeviceId());
                dismiss();
            }
        });

        // Volume up or down closes the popup and reports the key event as handled. Every other key
        // returns false and keeps its default handling, such as back closing the dialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                boolean processed = false;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        processed = true;
                        dismiss();
                        break;
                }
                return processed;
            }
        });

        // dismissRunnable is a field initializer, so it already exists when the timer is posted
        // here, even though it is declared below the constructor.
        handler = new Handler();
        resetDismissTimer();

        // These run last so they override the initial visibility set above and can read the
        // finished mOtherMenuCount.
        updateButtons(group);
        updateEqButtons(group);
    }

    /**
     * Clearing every pending callback first keeps at most one auto-dismiss queued; 7000 ms later
     * dismissRunnable closes the dialog.
     */
    private void resetDismissTimer() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dismissRunnable, DISMISS_DELAY_MS);
    }

    /**
     * Posted by resetDismissTimer and removed by dismiss(), so it runs only when the user has not
     * closed the popup in time.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private int mOtherMenuCount; // other + aux + extra menu count.
    private List<SavedSpeaker> mOtherMenuList;
    /**
     * Set by updateOtherMenus. When true, the AUX base count is 2 instead of 1, and saved speakers
     * and the extra entry are counted too.
     */
    private boolean mShow = true;

    /**
     * Closes through the superclass and then drops the queued auto-dismiss, so it cannot fire
     * later on a closed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns without changes when the group or its master is null. Otherwise it sets input source
     * visibility, repeats the constructor's label rules, and then overrides group and surround
     * visibility from the speaker list counts.
     */
    public void updateButtons(SpeakerGroup group) {
        if (group == null) {
            return;
        }
        SpeakerInfo speaker = group.getMaster();
        if (speaker == null)
            return;

        // Sound bars are gathered first and removed after the loop rather than during the for-each
        // over the same list; canGroup then counts only non-sound-bar sources, so two speakers
        // plus one sound bar leave 2, which is enough.
        List<SpeakerInfo> list = SpeakerList.getInstance().getSourceSpeakers();

        List<SpeakerInfo> removelist = new ArrayList<SpeakerInfo>();

        for (SpeakerInfo info : list) {
            if (info.getSpeakerType() == SpeakerType.SOUND_BAR) {
                removelist.add(info);
            }
        }

        for (SpeakerInfo info : removelist) {
            list.remove(info);
        }

        // Number of standalone speakers; showing group and showing non-sound-bar surround each
        // need more than one.
        int standaloneSpeakerGroupCount = SpeakerList.getInstance().getStandaloneSpeakers().size();

        // 사운드바를 제외한 소스 스피커가 2개 이상일 때만 그룹 가능.
        boolean canGroup = list.size() >= 2;

        ModeType modeType = speaker.getModeType();

        // AV 소스 모드로 avsync 그룹 중이면 입력 소스 버튼 숨김.
        if (modeType.isAvSourceMode() && speakerInfo.getAsyncTag().equals("avsync")
                && group.getSpeakerCount() > 1) {
            // The tag is read from the tapped speakerInfo, while the mode comes from the master.
            inputSourceButton.setVisibility(View.GONE);
        } else if (mOtherMenuCount > 0) {
            // Otherwise the button appears only if updateOtherMenus counted an entry: a count of 2
            // shows it, 0 hides it.
            inputSourceButton.setVisibility(View.VISIBLE);
        } else {
            inputSourceButton.setVisibility(View.GONE);
        }

        // Same label and hiding rules as the constructor, applied again so a later call with a
        // changed group refreshes them.
        if (group.isSingleUnit() || group.getSpeakerCount() <= 1) {
            if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType())) {
                surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
            } else if (speaker.getModeType().isAvSourceMode()) {
                surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
            } else {
                surroundText.setText(com.samsung.roomspeaker3.R.string.stereo_setup);
            }
            ungroupButton.setVisibility(View.GONE);
            cancelSurroundButton.setVisibility(View.GONE);
        } else {
			if (speaker.getAsyncTag().equals("avsync")) {
				groupButton.setVisibility(View.GONE);
				ungroupButton.setVisibility(View.GONE);
                if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType())) {
                    surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
                    cancelSurroundText.setText(com.samsung.roomspeaker3.R.string.cancel_surround);
                } else if (speaker.getModeType().isAvSourceMode()) {
                    surroundText.setText(com.samsung.roomspeaker3.R.string.surround_setup);
                    cancelSurroundText.setText(com.samsung.roomspeaker3.R.string.cancel_surround);
                } else {
                    surroundText.setText(com.samsung.roomspeaker3.R.string.stereo_setup);
                    cancelSurroundText.setText(com.samsung.roomspeaker3.R.string.cancel_stereo);
                }
            } else {
                groupText.setText(com.samsung.roomspeaker3.R.string.edit_group);
				surroundButton.setVisibility(View.GONE);
				cancelSurroundButton.setVisibility(View.GONE);
				grouped = true;
			}
		}

        // A real group (not a single unit, more than one speaker): an avsync group offers surround
        // but not group, and any other tag offers group (as edit group) but not surround.
        if (!group.isSingleUnit() && group.getSpeakerCount() > 1) {// 그룹 상태.
			if (speaker.getAsyncTag().equals("avsync")) {
				groupButton.setVisibility(View.GONE);
				surroundButton.setVisibility(View.VISIBLE);
			} else {
				groupButton.setVisibility(View.VISIBLE);
				surroundButton.setVisibility(View.GONE);
			}
		} else {
            // A lone speaker that cannot group this way, being a link mate, in single mode, or
            // with fewer than two non-sound-bar sources, never shows surround.
            if (speaker.getSpeakerType() == SpeakerType.LINK_MATE
                    || (modeType.isSingleMode()) || canGroup == false) {
				surroundButton.setVisibility(View.GONE);
				SavedSpeaker ss = speaker.getPlayState();
				// By operator precedence this reads: not single mode, and either not AV source
				// mode, no play state, or a play state whose getIpAddress is none of tv, bdp or
				// pvr in any case. Group then shows only if the master is not a sound bar in
				// sound-bar-group mode and more than one standalone speaker exists.
				if (!modeType.isSingleMode()
						&& (!modeType.isAvSourceMode() || ss == null
								|| !ss.getIpAddress().equalsIgnoreCase("tv")
								&& !ss.getIpAddress().equalsIgnoreCase("bdp")
								&& !ss.getIpAddress().equalsIgnoreCase("pvr"))) {
					if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR && modeType.isSoundBarGroup()) {
						groupButton.setVisibility(View.GONE);
					} else if (standaloneSpeakerGroupCount > 1) {
						groupButton.setVisibility(View.VISIBLE);
					} else {
						groupButton.setVisibility(View.GONE);
					}
				} else {
					groupButton.setVisibility(View.GONE);
				}
			} else {
				// A groupable lone speaker uses the same tv, bdp and pvr check, sound-bar-group
				// check and standalone count for the group button. For example, a plain speaker
				// outside AV source mode with 3 standalone speakers shows both group and surround.
				SavedSpeaker ss = speaker.getPlayState();
				if (modeType.isAvSourceMode()
						&& ss != null
						&& (ss.getIpAddress().equalsIgnoreCase("tv")
								|| ss.getIpAddress().equalsIgnoreCase(
										"bdp") || ss.getIpAddress()
								.equalsIgnoreCase("pvr"))) {
					groupButton.setVisibility(View.GONE);
                } else if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR && modeType.isSoundBarGroup()) {
                    groupButton.setVisibility(View.GONE);
                } else if (standaloneSpeakerGroupCount > 1) {
                    groupButton.setVisibility(View.VISIBLE);
                } else {
                    groupButton.setVisibility(View.GONE);
                }
				// A sound bar shows surround only in a mode supporting SAT multichannel, cable
				// connection, Wi-Fi or smart view display, and not when its song title contains
				// the text K950. Other speakers need at least two standalone speakers.
				if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
                    if (!modeType.isSATSupportMultich() && !modeType.isCableConnectionMode() &&
                            !modeType.isWifiMode() && !modeType.isSmartViewDisplay()) {
						surroundButton.setVisibility(View.GONE);
                    } else if (speaker.getSongTitle().contains("K950")) {
                        surroundButton.setVisibility(View.GONE);
                    } else {
						surroundButton.setVisibility(View.VISIBLE);
					}
                } else {// 기존 SPK
                    if (standaloneSpeakerGroupCount >= 2) {
                        surroundButton.setVisibility(View.VISIBLE);
                    } else {
                        surroundButton.setVisibility(View.GONE);
                    }
				}
			}
		}
	}

    /**
     * EQUALIZER, TONE, WOOFER, REAR SPEAKER 버튼에 상태에 따른 설정
     */
    public void updateEqButtons(SpeakerGroup group) {
        // Returns without changes for a null group or master; otherwise the tone, woofer and rear
        // flags are gathered from all members first and then applied together.
        if (group == null) {
            return;
        }

        SpeakerInfo speaker = group.getMaster();
        if (speaker == null)
            return;

        ModeType modeType = speaker.getModeType();

        boolean isToneButton = false;
        boolean isWooferButton = false;
        boolean isRearSpeakerButton = false;

        int countTone = 0;

        // Members without version info are skipped entirely, so they count toward none of tone,
        // woofer or rear; woofer and rear turn on as soon as any member reports "on" in any letter
        // case.
        for (SpeakerInfo si : group) {
            SoundSettings ss = si.getVersionInfo();
            if (ss == null) {
                continue;
            }
            // check Tone Settings
			if (si.getArtist() != null && si.getArtist().equals("tizen30")) {
                // Tone needs artist "tizen30" and a title that parses to at least 2.1, so "2.1"
                // passes and "2.0" fails; a non-numeric title makes parseDouble throw
                // NumberFormatException.
                if (si.getTitle() != null && Double.parseDouble(si.getTitle()) >= 2.1) {
					isToneButton = true;
                    countTone += 1;

                }
            }

            if ("on".equalsIgnoreCase(ss.getWooferState())) {
                isWooferButton = true;
            }

            if ("on".equalsIgnoreCase(ss.getRearState())) {
                isRearSpeakerButton = true;
            }
        }

        SpeakerType speakerType = speaker.getSpeakerType();
        // A sound bar master in an aasync group of two or more, in a play-controllable or smart
        // view mode, hides tone when countTone is 1 and the master passes the tone check itself.
        // Example: a master titled 2.1 plus one member without tone gives countTone 1, so tone is
        // hidden; two capable members give 2, so it stays.
        if (speakerType == SpeakerType.SOUND_BAR && "aasync".equals(speaker.getAsyncTag())
                && group.getSpeakerCount() > 1) {
            if (modeType.isPlayControlable() || modeType.isSmartViewDisplay()) {
                if (countTone == 1 && speaker.getArtist() != null && speaker.getArtist().equals("tizen30")) {
                    if (speaker.getTitle() != null && Double.parseDouble(speaker.getTitle()) >= 2.1) {
                        isToneButton = false;
                    }
                }
            }
        }

        // A link mate, or a sound bar that is powered off, hides all four buttons whatever the
        // flags say.
        if (speakerType == SpeakerType.LINK_MATE) {
            eqButton.setVisibility(View.GONE);
            toneButton.setVisibility(View.GONE);
            wooferButton.setVisibility(View.GONE);
            rearSpeakerButton.setVisibility(View.GONE);
        } else if (speakerType == SpeakerType.SOUND_BAR && !speaker.isPowerOn()) {
            // Amp Power off status
            eqButton.setVisibility(View.GONE);
            toneButton.setVisibility(View.GONE);
            wooferButton.setVisibility(View.GONE);
            rearSpeakerButton.setVisibility(View.GONE);
        } else {
            if (speaker.getSongTitle().contains("H750") && (group.getSpeakerCount() > 1 || speaker.getModeType().equals(ModeType.DEVICE))) {
                // H750 DEVICE 모드 또는 멀티그룹 시 EQ button 숨김
                eqButton.setVisibility(View.GONE);
                toneButton.setVisibility(View.GONE);

            } else if (group.getSpeakerCount() > 1 && "avsync".equals(speaker.getAsyncTag())) {
                eqButton.setVisibility(View.GONE);
                toneButton.setVisibility(View.GONE);
            } else {
                eqButton.setVisibility(View.VISIBLE);
                if (isToneButton) {
                    toneButton.setVisibility(View.VISIBLE);
                } else {
                    toneButton.setVisibility(View.GONE);
                }
            }

            // Woofer and rear follow only the member flags, even when equalizer and tone were
            // hidden above.
            if (isWooferButton)
                wooferButton.setVisibility(View.VISIBLE);
            else
                wooferButton.setVisibility(View.GONE);

            if (isRearSpeakerButton)
                rearSpeakerButton.setVisibility(View.VISIBLE);
            else
                rearSpeakerButton.setVisibility(View.GONE);
        }
    }

    /**
     * equalizer 설정창 띄움
     */
    protected void onEqualizerClicked(SpeakerGroup group) {
        // A null master does nothing; a one-speaker group opens the equalizer for the master at
        // once, and larger groups first let the user choose a member.
        SpeakerInfo speaker = group.getMaster();
        if (speaker == null)
            return;
        if (group.getSpeakerCount() == 1) {
            openEqNewVersion(speaker, group);
        } else {
            showEqualizerPicker(group);
        }

    }

    /**
     * Passes only the speaker's IP address, under the key "conntected_speaker_ip", the same key
     * used by the tone, woofer and rear openers.
     */
    private void openEqNewVersion(SpeakerInfo si, SpeakerGroup group) {
        Intent intent = new Intent(mContext, EqNewVersionActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("conntected_speaker_ip", si.getIpAddress());

        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void showEqualizerPicker(SpeakerGroup group) {
        // The select dialog lists the group's members; the chosen speaker's unit is looked up
        // again in the speaker list before its equalizer opens.
        SpeakerSelectDialog spsd = new SpeakerSelectDialog(mContext, group, R.string.equalizer);
        spsd.setListener(new SpeakerSelectDialog.SpeakerSelectListener() {
            @Override
            public void onSpeakerSelected(SpeakerInfo si) {
                SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(si);
                openEqNewVersion(si, group);
            }
        });
        spsd.show();
    }

    /**
     * tone 설정창 띄움
     */
    protected void onToneClicked(SpeakerGroup group) {
        SpeakerInfo speaker = group.getMaster();
        if (speaker == null)
            return;
        // A one-speaker group opens tone for the master without testing it; larger groups list
        // only members passing the tizen30 and 2.1 title test. Version info is not required here,
        // and the picker receives an empty list when no member passes.
        if (group.getSpeakerCount() == 1) {
            openToneEqualizer(speaker, group);
        } else {
            List<SpeakerInfo> infoList = new ArrayList<SpeakerInfo>();
            for (SpeakerInfo si : group) {
                if (si.getArtist() != null && si.getArtist().equals("tizen30")) {
                    if (si.getTitle() != null && Double.parseDouble(si.getTitle()) >= 2.1) {
                        infoList.add(si);
                    }
                }
            }
            showTonePicker(infoList);
        }
    }

    /**
     * woofer 설정창 띄움
     */
    protected void onWooferClicked(SpeakerGroup group) {
        // A one-speaker group opens the woofer screen for the master without checking its woofer
        // state; larger groups offer only members that have version info and a woofer state of
        // "on" in any case.
        SpeakerInfo speaker = group.getMaster();
        if (speaker == null)
            return;
        if (group.getSpeakerCount() == 1) {
            openWooferEqualizer(speaker, group);
        } else {
            List<SpeakerInfo> infoList = new ArrayList<SpeakerInfo>();
            for (SpeakerInfo si : group) {
                SoundSettings ss = si.getVersionInfo();
                if (ss != null && "on".equalsIgnoreCase(ss.getWooferState())) {
                    infoList.add(si);
                }
            }
            showWooferPicker(infoList);
        }
    }

    /**
     * rear speaker 설정창 띄움
     */
    protected void onRearSpeakerClicked(SpeakerGroup group) {
        // Same rule as woofer, using each member's rear state instead.
        SpeakerInfo speaker = group.getMaster();
        if (speaker == null)
            return;
        if (group.getSpeakerCount() == 1) {
            openRearSpeakerEqualizer(speaker, group);
        } else {
            List<SpeakerInfo> infoList = new ArrayList<SpeakerInfo>();
            for (SpeakerInfo si : group) {
                SoundSettings ss = si.getVersionInfo();
                if (ss != null && "on".equalsIgnoreCase(ss.getRearState())) {
                    infoList.add(si);
                }
            }
            showRearSpeakerPicker(infoList);
        }
    }

    /**
     * Opens the tone activity with the same IP key as the equalizer opener.
     */
    private void openToneEqualizer(SpeakerInfo si, SpeakerGroup group) {
        Intent intent = new Intent(mContext, EqToneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("conntected_speaker_ip", si.getIpAddress());

        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void showTonePicker(List<SpeakerInfo> infoList) {
        // Picker titled with the tone string over the filtered members; choosing one looks up its
        // unit and opens tone for that speaker.
        SpeakerPickDialog spd = new SpeakerPickDialog(mContext, infoList, R.string.speaker_list_equalization_tone);
        spd.setListener(new SpeakerPickDialog.SpeakerPickListener() {
            @Override
            public void onSpeakerPicked(SpeakerInfo si) {
                SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(si);
                openToneEqualizer(si, group);
            }
        });
        spd.show();
    }

    private void openWooferEqualizer(SpeakerInfo si, SpeakerGroup group) {
        Intent intent = new Intent(mContext, EqWooferActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("conntected_speaker_ip", si.getIpAddress());

        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void showWooferPicker(List<SpeakerInfo> infoList) {
        // Same picker pattern as tone, titled woofer; the chosen member opens the woofer screen.
        SpeakerPickDialog spd = new SpeakerPickDialog(mContext, infoList, R.string.woofer);
        spd.setListener(new SpeakerPickDialog.SpeakerPickListener() {
            @Override
            public void onSpeakerPicked(SpeakerInfo si) {
                SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(si);
                openWooferEqualizer(si, group);
            }
        });
        spd.show();
    }

    private void openRearSpeakerEqualizer(SpeakerInfo si, SpeakerGroup group) {
        Intent intent = new Intent(mContext, EqRearSpeakerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("conntected_speaker_ip", si.getIpAddress());

        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void showRearSpeakerPicker(List<SpeakerInfo> infoList) {
        // Same picker pattern, titled rear speaker; the chosen member opens the rear speaker
        // screen.
        SpeakerPickDialog spd = new SpeakerPickDialog(mContext, infoList, R.string.rear_speaker);
        spd.setListener(new SpeakerPickDialog.SpeakerPickListener() {
            @Override
            public void onSpeakerPicked(SpeakerInfo si) {
                SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(si);
                openRearSpeakerEqualizer(si, group);
            }
        });
        spd.show();
    }

    /**
     * Counts the entries the input source screen would offer and stores the total in
     * mOtherMenuCount, which updateButtons turns into the button's visibility. The speaker field
     * from SpeakerDataDialog is used here as the group, through its speaker count, member list and
     * single-unit state.
     */
    public void updateOtherMenus(List<SavedSpeaker> list, SpeakerInfo speakerInfo) {
        mOtherMenuCount = 0;
        // mShow is true for connection type 'N', or for 'M' when the group holds exactly one
        // speaker; it is false for any other type or when either speaker is null.
        if ((speaker == null) || ((speakerInfo == null))) {
            mShow = false;
        } else if (speakerInfo != null && (speakerInfo.getConnectionType() == 'N'
                || (speakerInfo.getConnectionType() == 'M' && speaker.getSpeakerCount() == 1))) {
            mShow = true;
        } else {
            mShow = false;
        }

        if (speaker == null)
            return;
        // 그룹의 모든 스피커 모델 번호가 3006.4보다 커야 함
        boolean m7Capable = true;
        // Double.compare returning 0 or less fails the test, so a model number of exactly 3006.4
        // clears m7Capable while 3006.5 keeps it.
        for (SpeakerInfo src_speaker : speaker.getSpeakers()) {
            if (Double.compare(src_speaker.getModelNumber(), 3006.4) <= 0) {
                m7Capable = false;
                break;
            }
        }

        if (speakerInfo == null) {
            return;
        }

        String tracked_speaker_async_tag = speakerInfo.getAsyncTag();
        // An avsync room speaker in an M7-capable group of two or more stops here. The count is 1
        // only for a SpeakerType.M7 tapped speaker in a two-speaker group outside AV source mode,
        // else 0, and no saved, AUX or extra entries are added.
        if ("avsync".equals(tracked_speaker_async_tag)
                && (speakerInfo != null && (speakerInfo.getSpeakerType().isRoomSpeaker()))
                && speaker != null && speaker.getSpeakerCount() > 1 && m7Capable == true) {
            if (!speakerInfo.getModeType().isAvSourceMode()) {
                if (speaker.getSpeakerCount() == 2
                        && (speakerInfo.getSpeakerType().equals(SpeakerType.M7))) {
                    mOtherMenuCount = mOtherMenuCount + 1;
                }
                return;
            } else {
                return;
            }
        } else if (speakerInfo.getAsyncTag().equals("aasync") && speaker.getSpeakerCount() > 1
                && !speakerInfo.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
            // An aasync group of two or more that is not a link mate also stops early, with 1 for
            // SpeakerType.M7 and 0 otherwise.
            if (speakerInfo.getSpeakerType().equals(SpeakerType.M7)) {
                mOtherMenuCount = mOtherMenuCount + 1;
            }
            return;
        }

        // Each saved speaker that canAddSpeaker accepts for this speaker adds one, but only while
        // mShow is true; a null list adds nothing.
        if (list != null && mShow) {
            for (SavedSpeaker saved_speaker : list) {
                boolean isShow = SpeakerList.getInstance().canAddSpeaker(speakerInfo,
                        saved_speaker.getMacAddress());
                Logger.debug(TAG, "isShow 2=" + isShow + ", " + saved_speaker.getName());
                if (isShow) {
                    mOtherMenuCount += 1;
                }
            }
        }

        // getAuxMenuCount reads mShow, so it must run after mShow is set above. Example: mShow
        // true, two addable saved speakers and a single-unit AUX-capable sound bar titled HW-K950
        // give 2 + 6 + 0 = 8.
        int auxMenuCount = getAuxMenuCount(speakerInfo);
        mOtherMenuCount += auxMenuCount;

        if (mShow) {
            int extraMenuCount = getExtraMenuCount(speakerInfo);
            mOtherMenuCount += extraMenuCount;
        }
    }

    /**
     * HW-K950, HW-K850, MS650이 아닌 경우에만 추가 메뉴 1개
     */
    private int getExtraMenuCount(SpeakerInfo si) {
        // A null speaker or a null song title gives 0, and names match as substrings, so any title
        // containing one of the three strings returns 0.
        if (si != null && si.getSongTitle() != null && !si.getSongTitle().contains("HW-K950")
                && !si.getSongTitle().contains("HW-K850") && !si.getSongTitle().contains("MS650")) {
            return 1;
        } else {
            return 0;
        }
    }

    // 스피커 타입에 따른 AUX 계열 메뉴 수
    private int getAuxMenuCount(SpeakerInfo si) {
        // The base is 2 when mShow is true and 1 otherwise; a null speaker, a null type or a type
        // without AUX support returns just this base.
        int menuCount = mShow ? 2 : 1;

        if (si == null) {
            return menuCount;
        }

        SpeakerType st = si.getSpeakerType();
        if (st == null || !st.isSupportedAUX()) {
            return menuCount;
        }

		// A sound bar adds entries only when the group is a single unit, or when its own async tag
		// is set and is not aasync: 1 + 1 + 1, or 1 + 2 + 1 when the title contains HW-K950 or
		// HW-K850. For example, mShow false and a single-unit HW-K850 give 1 + 4 = 5, while one in
		// an aasync group keeps just the base.
		if (st == SpeakerType.SOUND_BAR || st == SpeakerType.LINK_MATE) {
			if (st == SpeakerType.SOUND_BAR) {
				String sName = si.getSongTitle();
                if ((speaker != null && speaker.isSingleUnit())
                        || si.getAsyncTag() != null && !si.getAsyncTag().equals("aasync")) {
					menuCount += 1;
                    if (sName != null && (sName.contains("HW-K950") || sName.contains("HW-K850"))) {
						menuCount += 2;
                    } else {
						menuCount += 1;
					}
					menuCount += 1;
				}
            } else if (st == SpeakerType.LINK_MATE) {
                // A link mate always adds 3, so with mShow true the result is 2 + 3 = 5.
                menuCount += 3;
            }
        } else {
			// Any other AUX-capable type adds one entry, for example 1 + 1 = 2 when mShow is
			// false.
			menuCount += 1;
		}

		return menuCount;
	}
}
