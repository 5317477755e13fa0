/*
 * Bottom-anchored volume popup that hosts a PlayerGroupVolumeControlView built elsewhere, in
 * either a group area or a single-speaker area. While shown, it listens to SpeakerDataNotifier and
 * keeps MainActivity's group-volume timer running, and dismissal undoes both. It closes itself
 * when a grouping, speaker-list or music change reports a player type. It forwards hardware volume
 * key presses to MainActivity.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.player.widgets.PlayerGroupVolumeControlView;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;

public class VolumePopupDialog extends SettingsAwareDialog implements
        SpeakerDataListener {

    /**
     * show and dismiss cast this to MainActivity without a type check, so the dialog must be
     * created with that activity.
     */
    private Context context;
    /**
     * Both areas are filled by updateArea in onCreate and stay null before the dialog is created.
     */
    public RelativeLayout singleArea;
    public RelativeLayout groupArea;
    private PlayerGroupVolumeControlView volumeControl;
    private boolean isGroup;

    public VolumePopupDialog(Context context,
            PlayerGroupVolumeControlView volumeControl, boolean isGroup) {
        // The same animation style serves as the theme here and as the window animation below.
        super(context, R.style.CustomDialogAnimation);
        this.context = context;
        this.volumeControl = volumeControl;
        this.isGroup = isGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volume_popup);
        // Must run after setContentView, because it looks up the two areas in the inflated layout.
        updateArea();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width spans the screen, and the height comes from WidgetSizeHelper according to the
        // mode.
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        if (isGroup) {
            lp.height = WidgetSizeHelper.getVolumeGroupHeight(context);
        } else {
            lp.height = WidgetSizeHelper.getVolumeSingleHeight(context);
        }
        // flags is assigned, not combined, so FLAG_DIM_BEHIND becomes the window's only flag.
        // dimAmount 0.6 darkens the background by 60 percent.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        lp.windowAnimations = R.style.CustomDialogAnimation;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        // Registration follows super.show and is undone in dismiss, so speaker updates arrive only
        // while the popup is shown.
        SpeakerDataNotifier.getInstance().addListener(this);
        ((MainActivity)context).startGroupVolumeTimer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dialog.cancel, which an outside touch triggers, also calls dismiss. Those paths end here
        // too, as does the self-dismiss below.
        SpeakerDataNotifier.getInstance().removeListener(this);
        ((MainActivity)context).cancelGroupVolumeTimer();
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker,
            SpeakerDataType dataType) {
        // Ignores notifications that lack a speaker or a type.
        if(dataType==null||speaker==null)
            return;
       switch(dataType){
       case GROUPING_COMPLETED:
       case GROUPING_FAIL_COMPLETED:
       case UNGROUP_SPEAKER:
       case CHANGE_SPEAKER_UNIT_ADD:
       case CHANGE_SPEAKER_UNIT_REMOVE:
       case CHANGE_SPEAKER_LIST_ADD:
       case CHANGE_SPEAKER_LIST_REMOVE:
       case CHANGE_CONNECTED_SPEAKER:
       case CHANGE_MUSIC_INFO:
       case CHANGE_MUSIC_STATUS:
           // For these events, the popup closes only when now-playing data exists and its player
           // type's enum name is not the string NULL. For example, a CHANGE_MUSIC_INFO with no
           // now-playing data, or with a type named NULL, leaves it open.
           NowPlaying np = speaker.getNowPlaying();
           if(np!=null){
               String playerType=np.getPlayerType()!=null?np.getPlayerType().name():null;
               if(playerType!=null&&!playerType.equals("NULL")){
                   this.dismiss();
               }
           }
           break;
       default:
           break;
       }
        
        
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys always return true, so the dialog consumes them. Every other key goes
        // through normal Dialog handling.
        boolean keyResult = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    // Only ACTION_DOWN is passed to MainActivity, and ACTION_UP is swallowed.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).dispatchKeyEvent(event);
                    }
                }else if(event.getAction() == KeyEvent.ACTION_UP){
                }
               break;
            default:
                keyResult = super.dispatchKeyEvent(event);
                break;

        }
        return keyResult;
    }


    private void updateArea() {
        singleArea = (RelativeLayout) findViewById(R.id.volume_single_area);
        groupArea = (RelativeLayout) findViewById(R.id.volume_group_area);
        // Both areas are emptied first so the control ends up in exactly one of them. addView
        // still throws if volumeControl already has a parent outside these areas.
        groupArea.removeAllViews();
        singleArea.removeAllViews();

        if (isGroup) {
            groupArea.addView(volumeControl);
            groupArea.setVisibility(View.VISIBLE);
            singleArea.setVisibility(View.GONE);
        } else {
            singleArea.addView(volumeControl);
            groupArea.setVisibility(View.GONE);
            singleArea.setVisibility(View.VISIBLE);
        }
    }

}
