/*
 * Shows a title-less popup with a track's title, length and artist details. All three are given as
 * strings at construction and placed into their views once, in onCreate. The close button
 * dismisses the popup.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

public class QobuzMoreInfoDialog extends SettingsAwareDialog {
    private TextView titleView;
    private TextView lengthView;
    private TextView artistInfoView;

    private Button closeButton;

    private String title;
    private String length;
    private String artistInfo;
    
    public QobuzMoreInfoDialog(final Context context, String title, String length, String artistInfo) {
        super(context);
        
        this.title = title;
        this.length = length;
        this.artistInfo = artistInfo;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.player_qobuz_more_info_popup);
        titleView = (TextView) findViewById(R.id.qobuz_dialog_now_playing_title);
        lengthView = (TextView) findViewById(R.id.qobuz_dialog_now_playing_length);
        artistInfoView = (TextView) findViewById(R.id.qobuz_dialog_now_playing_artist_information);

        titleView.setText(title);
        lengthView.setText(length);
        artistInfoView.setText(artistInfo);
        // Lets the artist text scroll inside its own view when it is longer than the space the
        // layout gives it.
        artistInfoView.setMovementMethod(new ScrollingMovementMethod());
        
        closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
