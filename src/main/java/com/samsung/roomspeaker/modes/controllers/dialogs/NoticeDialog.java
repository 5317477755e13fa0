/*
 * Shows a sharing notice with a clickable web address and a don't-show-again checkbox. The
 * checkbox only updates a field. The setting under noticeKey is written when the main button is
 * pressed, storing the inverse of the checkbox, so a back-key dismissal leaves the stored value
 * untouched.
 */
package com.samsung.roomspeaker.modes.controllers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;

import java.util.Locale;
import java.util.regex.Pattern;

public class NoticeDialog extends SettingsAwareDialog{
    public static final String noticeKey = "allshare.dialog.notice";
    /**
     * Starts false, so pressing the button without ticking the box stores true.
     */
    private boolean dontShowAgain;
    public NoticeDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        // Outside touches do not close the dialog, but onCreate makes it cancelable, so the back
        // key still does.
        setCanceledOnTouchOutside(false);             
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_notice_in_devices);
        Locale mlocale = getContext().getResources().getConfiguration().locale;
        String message;
        // Only an exact "US" country code picks the US wording; a null locale or any other country
        // gets the general message. Both strings take the web address first and the app name
        // second.
        if (mlocale != null && mlocale.getCountry().equals("US")) {
            message = String.format(getContext().getString(R.string.noti_share_musics_us_msg), 
                    getContext().getString(R.string.dms_pop_samsung_url_2), getContext().getString(R.string.dms_pop_samsung_app_name));
        } else {
            message = String.format(getContext().getString(R.string.noti_share_musics_msg), 
                    getContext().getString(R.string.dms_pop_samsung_url_2), getContext().getString(R.string.dms_pop_samsung_app_name));
        }
        
        TextView tv = (TextView)findViewById(R.id.notice_dialog_message);
        tv.setText(message);

        // Turn the web address in the message into a link.
        Linkify.addLinks(tv, Pattern.compile("www.speakerco.example"), "http://"); 
        Button mainBtn = (Button)findViewById(R.id.btn_main);
        mainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiRoomUtil.getDmsSettings().setBoolean(noticeKey, !dontShowAgain);
                dismiss();
            }
        });
        
        CheckBox mainCheckBox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
        mainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {          
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dontShowAgain = isChecked;
            }
        });
    }    
}
