/*
 * Shows a bottom-anchored volume panel with one row per speaker of a group; each row holds a name
 * and a volume control bound to that speaker. The constructor sizes the window from the speaker
 * count and screen metrics, onCreate fills the list through addRows, and refreshLayout later
 * recomputes width and offset. As a speaker data listener it refreshes only the row of the speaker
 * that changed, which findRow locates by device match. The group-link path stores selectedRow and
 * selectedSpeaker in updateGroupVolume for the row animations, which end by rebuilding the list
 * from the group's link state.
 */
package com.samsung.roomspeaker.player.widgets;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker._genwidget.ActivityDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeControlDialog extends ActivityDialog implements SpeakerDataListener{
    /**
     * The row being moved by the link animations. updateGroupVolume sets it and animateRowInsert
     * and animateRowRemove read it, so they must run after it is set.
     */
    SpeakerVolumeRow selectedRow;
    private boolean groupMode = false;
    /**
     * Group whose members, master and linked and unlinked sets drive the rows and the link
     * changes.
     */
    SpeakerGroup speakers;
  
    LinearLayout speakerList;
    FrameLayout masterVolumeLayout;
    /**
     * Milliseconds for both the layout transition and each slide animation.
     */
    private final int animationDuration = 330;
    /**
     * Pixel height of one row, used for the window height and as the unit of every slide distance.
     */
    private int rowHeight;
    /**
     * Chooses the linked-then-unlinked order in addRows, the layout transition in onCreate and
     * whether link changes are animated.
     */
    private boolean groupView = false;
    private SpeakerInfo selectedSpeaker;
    
    public VolumeControlDialog(Context context, SpeakerGroup speakerGroup) {
        super(context, R.style.style_volume_control);
        setLayoutResId(R.layout.dialog_player_volume_control_layout);
        // Must be set before computeHeight below, which multiplies by it.
        rowHeight = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_55dp);
        // set dialog layout
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = computeWidth();
        // The height is fixed from the count at construction; refreshLayout does not recompute it,
        // so rows added later do not grow the window.
        lp.height = computeHeight(speakerGroup.getSpeakerCount());
        lp.windowAnimations = R.style.option_menu_animation;
        lp.x = computeXOffset();
 
        // Colour value 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        speakers = speakerGroup;
    }

    /**
     * Returns a nonzero shift only when the dialog is not in the default state, the screen is in
     * landscape and the activity's drawer is open. Example: if the 540dp dimension is 1080 px,
     * offset becomes -1080, halves to -540, and 540 is returned as lp.x. The cast requires the
     * context to be a MainActivity whenever the first two conditions hold.
     */
    private int computeXOffset() {
        int offset = 0;
        if (!isDefaultState()) {
            if (!ScreenUtils.isPortrait(getContext())) {
                MainActivity activity = (MainActivity) context;
                boolean shift = activity.isDrawerOpen();
                if (shift) {
                    offset = -ScreenUtils.getDimen540dp(context);
                }
            }
        }
        offset = offset / 2;
        return -offset;
    }

    /**
     * Full screen width in the default state, otherwise a fixed 360dp panel.
     */
    private int computeWidth() {
        if (isDefaultState()) {
            return ScreenUtils.getScreenWidth(context);
        } else {
            return ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_360dp);
        }
    }

    /**
     * Sizes the window again for the current orientation and drawer state.
     */
    public void refreshLayout() {
        // Only width and x change here; setAttributes applies the new values to the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = computeWidth();
        lp.x = computeXOffset();
        getWindow().setAttributes(lp);
    }

    private int computeMaxHeight() {
        return ScreenUtils.getScreenHeight(context);
    }

    /**
     * One row height per speaker plus a 30dp title bar, capped at the screen height. Example: with
     * 165 px rows, a 90 px title bar and 4 speakers the height is 750 px; with 12 speakers, 2070
     * px is cut to a 1920 px screen.
     */
    private int computeHeight(int speakerCount) {
        int titlebarheight = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_30dp);
        int computedHeight = (rowHeight * speakerCount) + titlebarheight;
        int dialogHeight = Math.min(computedHeight, computeMaxHeight());
        return dialogHeight;
    }

   
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speakerList = (LinearLayout) findViewById(R.id.speaker_list);
        masterVolumeLayout = (FrameLayout) findViewById(R.id.master_speaker_volume_layout);
        // The rows exist before the transition is attached, so the first fill is not animated.
        addRows();

        // LayoutTransition was added in API level 11, hence the version check.
        if (groupView && android.os.Build.VERSION.SDK_INT >= 11) {
            LayoutTransition transitioner = new LayoutTransition();
            
            // Null animators make rows appear and disappear at once. The change animations set
            // below move the other rows with no start delay over the same 330 ms.
            transitioner.setAnimator(LayoutTransition.APPEARING, null);
            transitioner.setAnimator(LayoutTransition.DISAPPEARING, null);
            
            transitioner.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
            transitioner.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            
            transitioner.setDuration(animationDuration);
            
            speakerList.setLayoutTransition(transitioner);
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
        // Each listed change refreshes only the existing row for that speaker. No row is added or
        // removed here, and a speaker without a row is ignored.
        switch (dataType) {
        case GROUPING_COMPLETED:
        case GROUPING_FAIL_COMPLETED:
        case UNGROUP_SPEAKER:
        case CHANGE_SPEAKER_UNIT_ADD:
        case CHANGE_SPEAKER_LIST_ADD:
        case CHANGE_VOLUME:
        case CHANGE_MUTE:
        case CHANGE_LINKMATE_OUTPUT:
        case CHANGE_SPEAKER_STATUS:
        case CHANGE_GROUP_NAME:
        case CHANGE_NAME:
            SpeakerVolumeRow row = findRow(speaker);
            if (row != null) {
                row.getVolumeControl().refreshSpeakerState();
            }
            break;
        default:
            break;
        }
      
    }

    /**
     * Appends rows to speakerList without clearing it, so a rebuild must clear the list first, as
     * the animation end handlers do.
     */
    private void addRows() {
        if (groupView) {
            // Add the speakers that are linked first.
            if (speakers.getLinkVolumeSpeakers().size() > 0) {
                // Linked speakers fill the top block, and the insert animation computes its target
                // slot from the link count.
                for (SpeakerInfo speaker : speakers.getLinkVolumeSpeakers()) {
                    if (speaker != null) {
                        SpeakerVolumeRow row = new SpeakerVolumeRow(context, speaker);
                        speakerList.addView(row);
                    }
                }
            }
            
            // Add the speakers that are not linked next.
            if (speakers.getUnlinkVolumeSpeakers().size() > 0) {
                for (SpeakerInfo speaker : speakers.getUnlinkVolumeSpeakers()) {
                    if (speaker != null) {
                        SpeakerVolumeRow row = new SpeakerVolumeRow(context, speaker);
                        speakerList.addView(row);
                    }
                }
            }
        } else {
            if (speakers.getSpeakers().size() > 0) {
                for (SpeakerInfo speaker : speakers.getSpeakers()) {

                    if (speaker != null) {
                        SpeakerVolumeRow row = new SpeakerVolumeRow(context, speaker);

                        // An identity comparison with the master puts its row at index 0 wherever
                        // it sits in the list. Example: speakers B, M, C with master M give rows
                        // M, B, C.
                        if (speaker == speakers.getMaster()) {
                            speakerList.addView(row, 0);
                        } else {
                            speakerList.addView(row);
                        }
                    }
                }
            }
        }
        
        int tempHeight = speakerList.getChildCount();
        SpeakerVolumeRow lastSpeaker = (SpeakerVolumeRow)speakerList.getChildAt(tempHeight-1);
    }

    /**
     * Linear scan that returns the first row whose speaker is the same device, or null. Every
     * child of speakerList must be a SpeakerVolumeRow for the cast to hold.
     */
    private SpeakerVolumeRow findRow(SpeakerInfo speaker) {
        SpeakerVolumeRow childRow;
        SpeakerVolumeRow selectedRow = null;
        SpeakerInfo rowSpeaker;
        for (int i = 0; i < speakerList.getChildCount(); i++) {
            childRow = (SpeakerVolumeRow) speakerList.getChildAt(i);
            rowSpeaker = childRow.getSpeaker();
            if (rowSpeaker != null && rowSpeaker.isSameDevice(speaker)) {
                selectedRow = childRow;
                break;
            }
        }
        return selectedRow;
    }

    /**
     * One list row: it inflates its layout into itself, shows the speaker's name and binds the
     * volume control to the speaker.
     */
    class SpeakerVolumeRow extends RelativeLayout {
        Context context;
        SpeakerInfo speaker;
        View childView;
        LayoutInflater inflater;
        LinearLayout speakerListLayout;
        TextView nameText;
        PlayerVolumeControlView volumeControls;
        PlayerVolumeProgressBar volumeBar;
        PlayerGroupVolumeProgressBar groupVolumeBar;
        View muteButton;

        public SpeakerVolumeRow(Context context, SpeakerInfo speaker) {
            super(context);
            this.context = context;
            this.speaker = speaker;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing this as the root attaches the inflated layout to the row, so the
            // findViewById calls below search it.
            inflater.inflate(R.layout.listview_volume_control_row, this);
            speakerListLayout = (LinearLayout) findViewById(R.id.volume_control_speaker_list);
            nameText = (TextView) findViewById(R.id.volume_control_speaker_name);
            volumeControls = (PlayerVolumeControlView) findViewById(R.id.player_volume_controls);

            volumeBar = (PlayerVolumeProgressBar) findViewById(R.id.volume_progress_bar);
            groupVolumeBar = (PlayerGroupVolumeProgressBar)findViewById(R.id.volume_group_progress_bar);

            // The highlight colour for the name applies in group mode only while the group has no
            // linked speakers.
            if (groupMode && speakers.getLinkVolumeCount() < 1) {
                nameText.setTextColor(getContext().getResources().getColor(R.color.mp_the_color_of_text_of_song_title_sel));
            }

            nameText.setText(speaker.getDisplayName());
            volumeControls.setSpeaker(speaker);

            muteButton =  getVolumeControl().getMuteButton();
            // The cast requires the mute button's parent to be a RelativeLayout; the button is
            // then forced to a 24dp square.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) muteButton.getLayoutParams();
            params.width  = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            muteButton.setLayoutParams(params);
        }

        public SpeakerInfo getSpeaker() {
            return speaker;
        }

        public PlayerVolumeControlView getVolumeControl() {
            return volumeControls;
        }
    }

    /**
     * Records the speaker and its row, then adds the speaker to or removes it from the group's
     * linked set according to the checkbox. Nothing changes when the speaker has no row, but
     * selectedSpeaker is still updated.
     */
    private void updateGroupVolume(CheckBox button, SpeakerInfo speaker) {
        Logger.debug("groupvolume","sortingGroupVolume speaker name = " +  speaker.getDisplayName());  
        selectedRow = findRow(speaker);
        selectedSpeaker = speaker;
        if (selectedRow != null) {
        if (button.isChecked()) {
            speakers.addLinkVolumeSpeaker(speaker);
            if (groupView) {
                animateRowInsert(speaker);
            }
        } else {
            speakers.removeLinkVolumeSpeaker(speaker);
            if (groupView) {
                animateRowRemove();
            }
        }
    }
    }
    
    /**
     * Moves the row to the last slot of the linked block, whose index is the new link count minus
     * one. On API 11 or later the row is replaced by a fresh one at that index, which starts
     * offset rows lower and slides into its slot; the layout transition moves the other rows.
     * Example: a row at index 4 joining one earlier linked speaker gets desired slot 1 and offset
     * 3, so it starts 3 rows down.
     */
    private void animateRowInsert(SpeakerInfo speaker) {
        int initialPosition = speakerList.indexOfChild(selectedRow);
        int desiredPosition = speakers.getLinkVolumeCount() - 1;
        int offset;

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            speakerList.removeView(selectedRow);
            offset = initialPosition - desiredPosition;
            TranslateAnimation slide = new TranslateAnimation(0, 0, (rowHeight * offset), 0);
            slide.setDuration(animationDuration);
            slide.setFillAfter(true);
            SpeakerVolumeRow recreatedRow = new SpeakerVolumeRow(context, selectedSpeaker);
            speakerList.addView(recreatedRow, desiredPosition);
            recreatedRow.startAnimation(slide);
        } else {
            // Get a collection of the rows that need to be moved down to
            // accommodate the new row.
            List<View> otherRows = new ArrayList<View>();

            // Each row from the target slot up to the old position slides down by one of its own
            // heights.
            for (int i = desiredPosition; i < initialPosition; ++i) {
                otherRows.add(speakerList.getChildAt(i));
            }

            // Set up the rows above the dragged row moving down
            TranslateAnimation otherAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            otherAnim.setDuration(animationDuration);
            otherAnim.setFillAfter(true);

            // Set up the dragged row moving up
            offset = initialPosition - desiredPosition;
            // The negative distance moves the selected row up by offset rows to the target slot.
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -(rowHeight * offset));
            slide.setDuration(animationDuration);
            // Fill-after holds the moved rows in place until the end handler rebuilds the list.
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Animation has completed, clean up.
                    speakerList.removeAllViews();
                    // Rebuilding from the group's state means the final order comes from the
                    // model, not from where the animations left the views.
                    addRows();
                }
            });

            // Run the animations.
            if (otherRows.size() > 0) {
                for (View u : otherRows) {
                    u.startAnimation(otherAnim);
                }
            }

            selectedRow.startAnimation(slide);
        }
    }

    /**
     * Moves the row out of the linked block to the end of the list. On API 11 or later the row is
     * removed and a fresh one is appended. The new row slides down from offset rows above, where
     * offset is the remaining child count minus one minus the old index.
     */
    private void animateRowRemove() {
        int initialPosition = speakerList.indexOfChild(selectedRow);
        int desiredPosition = speakerList.getChildCount() - 1;
        int offset;
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            speakerList.removeView(selectedRow);
            offset = speakerList.getChildCount() - 1 - initialPosition;
            TranslateAnimation slide = new TranslateAnimation(0, 0, -(rowHeight * offset), 0);
            slide.setDuration(animationDuration);
            slide.setFillAfter(true);
            SpeakerVolumeRow recreatedRow = new SpeakerVolumeRow(context, selectedSpeaker);
            speakerList.addView(recreatedRow);
            recreatedRow.startAnimation(slide);
        } else {
            List<View> otherRows = new ArrayList<View>();
            int firstRowBelow = initialPosition + 1;
            int rowCount = speakerList.getChildCount();
            // Every row below the selected one slides up by one of its own heights to close the
            // gap.
            for (int i = firstRowBelow; i < rowCount; ++i) {
                otherRows.add(speakerList.getChildAt(i));
            }

            // If there is an item after the dragged item, move it up.
            TranslateAnimation otherAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            otherAnim.setDuration(animationDuration);
            otherAnim.setFillAfter(true);

            // Move the item that was selected down.
            offset = desiredPosition - initialPosition;
            // The selected row travels down from its own index to the last index.
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, (rowHeight * offset));
            slide.setDuration(animationDuration);
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Animation has completed, clean up.
                    speakerList.removeAllViews();
                    // As in the insert case, the list is rebuilt from the group's state when the
                    // slide ends.
                    addRows();
                }
            });

            if (otherRows.size() > 0) {
                for (View u : otherRows) {
                    u.startAnimation(otherAnim);
                }
            }

            selectedRow.startAnimation(slide);
        }
    }
   
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true, so volume keys and every key other than back are reported as handled and do
        // not reach the default handling.
        boolean handled = true;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // Only the key press is forwarded to the activity, once per press, and it restarts the
            // auto-close timer. The release is consumed with no action.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(context instanceof MainActivity){
                    ((MainActivity)context).dispatchKeyEvent(event);
                }
                resetAutoCloseTimer();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            // Back alone falls through to the dialog's own key handling.
            handled = super.dispatchKeyEvent(event);
            break;
        default:
            break;
        }
        return handled;
    }
    
    /**
     * Dismisses unconditionally whenever asked.
     */
    @Override
    public void dismissIfAllowed() {
        dismiss();
    }
}
