/*
 * Warns that the playback queue is full, using the same layout and don't-show-again flow as
 * NoticeDialog but with its own settings key. The main button stores the inverse of the checkbox
 * under playlistFullKey and dismisses; closing by the back key stores nothing.
 */
package com.samsung.roomspeaker.modes.controllers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;

public class PlaylistFullDialog extends SettingsAwareDialog {
    public static final String playlistFullKey = "allshare.dialog.playlistfull";
    private boolean dontShowAgain;
    public PlaylistFullDialog(Context context) {
        super(context);
        // Unlike NoticeDialog, the screen behind this dialog is not dimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_notice_in_devices);
        // 360 is substituted into the first string's format argument, then the delete warning is
        // appended after one space.
        String message = String.format(getContext().getString(R.string.exceed_queue_200_songs), 360) +" "+
                getContext().getString(R.string.playlist_delete_warning_msg); 
        ((TextView)findViewById(R.id.notice_dialog_message)).setText(message);
        // These ids come from the shared dialog_notice_in_devices layout.
        Button mainBtn = (Button)findViewById(R.id.btn_main);
        mainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiRoomUtil.getDmsSettings().setBoolean(playlistFullKey, !dontShowAgain);
                dismiss();
            }
        });
        // The box's state is only read when the button is clicked.
        CheckBox mainCheckBox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
        mainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dontShowAgain = isChecked;
            }
        });

    }
    
}
