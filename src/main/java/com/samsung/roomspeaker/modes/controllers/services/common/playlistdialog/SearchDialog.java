/*
 * Offers a search query as an artist, album or track search. Each option calls the listener's
 * onSearchEntry with the stored query and the matching type string, then dismisses. The dialog is
 * not cancelable, so closing it takes one of the three choices.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker3.R;

public class SearchDialog extends SettingsAwareDialog {
    
    SearchPanelView.OnSearchListener listener;
    String query;

    public SearchDialog(Context context, SearchPanelView.OnSearchListener listener, String query) {
        super(context);
        this.listener = listener;
        this.query = query;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.color_black_opacity_60)));
        setContentView(R.layout.rhapsody_option_search_dialog);
        // Back presses and outside touches do not close it; only the option clicks dismiss.
        setCancelable(false);
        
        findViewById(R.id.search_for_artist).setOnClickListener(optionClickListener);
        findViewById(R.id.search_for_album).setOnClickListener(optionClickListener);
        findViewById(R.id.search_for_track).setOnClickListener(optionClickListener);      
    }
    
    
    /**
     * A field initializer, so it exists before onCreate assigns it to the three options. Clicks on
     * other views only dismiss.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.search_for_artist) {
                listener.onSearchEntry(query, "artist");
            } else if (id == R.id.search_for_album) {
                listener.onSearchEntry(query, "album");
            } else if (id == R.id.search_for_track) {
                listener.onSearchEntry(query, "track");
            }
            dismiss();
        }
    };

    
}
