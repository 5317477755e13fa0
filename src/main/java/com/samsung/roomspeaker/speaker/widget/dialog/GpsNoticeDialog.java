/*
 * Full-screen, untitled notice about location on a transparent background, offering one action:
 * its second-action button opens the system location settings through IntentSender and closes the
 * dialog.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class GpsNoticeDialog extends Dialog {

    private Context context;
    private GpsNoticeListener listener;

    public GpsNoticeDialog(Context context, GpsNoticeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_gps_notice);
        // setCanceledOnTouchOutside(true) turned cancelable on, and this later call turns it off,
        // so neither Back nor a touch outside cancels the dialog.
        this.setCancelable(false);
        findViewById(R.id.bt_second_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(context).startLocationSettings();
                dismiss();
            }
        });
    }

    public interface GpsNoticeListener {
        void onConfirm();
    }
}
