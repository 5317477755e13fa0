/*
 * Base dialog that follows one speaker's data. The constructors given a SpeakerInfo register with
 * SpeakerDataNotifier and remember its device id, and onSpeakerDataChanged dismisses the dialog
 * when a list or unit removal names that id. dismiss unregisters the listener and clears the id,
 * so dismissal ends the subscription. Volume key presses are swallowed, and on release the dialog
 * closes and the release event is handed to MainActivity.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

/**
 * Dialog class subscribe speaker's data.
 * This class check data when it notified speaker data is removed.
 * */
public class SpeakerDataDialog extends Dialog implements SpeakerDataListener{
    /**
     * Device id of speakerInfo, used to match removals; it stays null when no info is given, so no
     * removal can match.
     */
    private String speakerName;
    protected SpeakerGroup speaker;
    protected SpeakerInfo speakerInfo;
    private Context context;

    /**
     * Sets up the window only and does not register with SpeakerDataNotifier, so removals never
     * close a dialog made this way.
     */
    public SpeakerDataDialog(Context context) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
    }

    public SpeakerDataDialog(Context context, SpeakerGroup speaker, SpeakerInfo info) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        SpeakerDataNotifier.getInstance().addListener(this);

        this.speaker = speaker;
        this.speakerInfo = info;
        // info must be non-null here, because its device id is read unconditionally.
        speakerName = this.speakerInfo.getDeviceId();
    }

    public SpeakerDataDialog(Context context, SpeakerGroup speaker, SpeakerInfo info, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        SpeakerDataNotifier.getInstance().addListener(this);

        this.speaker = speaker;
        this.speakerInfo = info;
        if(this.speakerInfo != null)
        speakerName = this.speakerInfo.getDeviceId();
    }

    @Override
    public void dismiss() {
        // When the context is a MainActivity that is already destroyed, the window dismissal is
        // skipped, but the listener is still removed and the id cleared.
        if(context instanceof MainActivity){
            if(!((MainActivity)context).isActivityDestroyed())
        super.dismiss();
        }else
            super.dismiss();
        
        SpeakerDataNotifier.getInstance().removeListener(this);
        speakerName = "";
    }

    @Override
    /**
     * When speaker unit or group removed this method receives notification.
     * If it is equal to this dialog's speaker info, the dialog is dismissed.
     * @param info is the changed speaker info
     * @param type is data type. if this data type is not removed not need to check equality.
     */
    public void onSpeakerDataChanged(SpeakerInfo info, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                // The null checks keep a removal without an id from matching, and
                // equals(speakerName) is false while speakerName is null.
                if (info != null && info.getDeviceId() != null
                        && info.getDeviceId().equals(speakerName)) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // A press is consumed so nothing acts on it; on release the dialog closes and, for
                // a MainActivity context, the same release event is passed to the activity. Other
                // actions fall through to the default dispatch.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    return true;
                else if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    if(context instanceof MainActivity)
                    ((MainActivity) context).dispatchKeyEvent(event);
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

}
