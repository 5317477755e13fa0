/*
 * Empty-state view that switches between two alternative panels: a playlist panel when clearView
 * gets the id "0", and a store panel for any other non-null id. setupViews looks both panels up
 * and hides them at the start. It also wires the optional visit button to open the store web page,
 * and routes taps on the create-playlist text to this view's onClick. A dialog passed to
 * setPlaylistDialog is shown on that tap; until one is set, taps do nothing.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.BaseDialog;
import com.samsung.roomspeaker3.R;

public class SevenDigitalEmptyView extends EmptyView implements View.OnClickListener {
    private View playlistLayout, storeLayout;
    private CustomizedTextView createPlaylistView;
    private CustomizedButton visitButton;
    private BaseDialog playlistDialog;

    public SevenDigitalEmptyView(Context context) {
        this(context, null);
    }

    public SevenDigitalEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SevenDigitalEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.seven_digital_empty_view;
    }

    /**
     * A null id leaves both panels as they are. The title check runs after the id check, so
     * clearView("0", null) first shows the playlist panel and then hides it again, leaving both
     * panels hidden.
     */
    @Override
    public void clearView(String id, String title) {
        if (id != null) {
            if (id.equals("0")) {
                showPlaylistLayout(id, title);
            } else {
                showStoreLayout(id, title);
            }
        }
        if (title == null) {
            hidePlaylistLayout();
        }
    }

    /**
     * The null checks let these helpers run safely before setupViews has assigned the panels.
     */
    private void showPlaylistLayout(String id, String title) {
        if (storeLayout != null) {
            storeLayout.setVisibility(View.GONE);
        }
        if (playlistLayout != null) {
            playlistLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showStoreLayout(String id, String title) {
        if (storeLayout != null) {
            storeLayout.setVisibility(View.VISIBLE);
        }
        if (playlistLayout != null) {
            playlistLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is stored only if the playlist panel exists, and that panel is made visible as
     * part of the call. Before setupViews runs, the dialog is dropped and later taps do nothing.
     */
    public void setPlaylistDialog(BaseDialog dialog) {
        if (playlistLayout != null) {
            playlistLayout.setVisibility(View.VISIBLE);
            this.playlistDialog = dialog;
        }
    }

    public void hidePlaylistLayout() {
        if (playlistLayout != null) {
            playlistLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Both panels start hidden and clearView decides which one appears. These lookups have no
        // null check, so the layout must contain both ids.
        playlistLayout = findViewById(R.id.seven_digital_playlist_layout);
        playlistLayout.setVisibility(View.GONE);
        storeLayout = findViewById(R.id.seven_digital_store_layout);
        storeLayout.setVisibility(View.GONE);
        // The visit button is optional; layouts without it simply skip the click wiring.
        visitButton = (CustomizedButton) findViewById(R.id.visit_7digital);
        if (visitButton != null) {
            visitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getContext()).openUrl(
                            "https://m.7digital.com/");
                }
            });
        }
        // Unchecked lookup, so the layout must supply this view; its clicks go to onClick below.
        createPlaylistView = (CustomizedTextView) findViewById(R.id.seven_digital_create_playlist);
        createPlaylistView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (playlistDialog != null) {
            playlistDialog.show();
        }
    }
}
