/*
 * Album rows reuse every binding step of SongBrowserAdapter and change only the inflated layout.
 * That layout must therefore hold the views the song adapter uses without null checks, such as
 * tv_subtitle1 and iv_play_indicator.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker3.R;

import java.util.List;

class AlbumBrowserAdapter extends SongBrowserAdapter {
    AlbumBrowserAdapter(Context context, List<? extends Browsable> items, String type, String sourceType) {
        super(context, items, type, sourceType);
    }
    
    public AlbumBrowserAdapter(AlbumBrowserAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View inflateRow(int position) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the list.
        return getInflater().inflate(R.layout.amazon_listview_row_03, null);
    }
    
    @Override
    protected void initRow(View row, ViewHolder holder) {
        super.initRow(row, holder);
    }

    @Override
    protected void bindHeader(ViewHolder holder, ListItem previous, ListItem data, int position) {
        super.bindHeader(holder, previous, data, position);
    }
}
