/*
 * Creates row renderers lazily, one per RowType, and caches them so every request for a type
 * reuses the same renderer and its inflater. release frees all cached renderers and drops the map
 * and context. After release the factory must not be used again, because rendererFor reads the
 * nulled map.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a;

import android.content.Context;

import com.samsung.roomspeaker.modes.controllers.tunein.d.a.a.RadioRowRenderer;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.a.RowRenderer;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.a.TextRowRenderer;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowFactory {

    private Map<RowType, RowRenderer> rowsByType;
    private Context context;

    public RowFactory(Context context) {
        this.context = context;
        // Sized for the number of row kinds, since at most one renderer per kind is stored.
        rowsByType = new HashMap<RowType, RowRenderer>(RowType.values().length);
    }

    public RowRenderer rendererFor(RowType rowType) {
        RowRenderer renderer = rowsByType.get(rowType);
        if (renderer == null) {
            // DEFAULT, TEXT and HEADER rows get a text renderer, and RADIO and PLAYER rows get a
            // radio renderer, each with its own layout. Any other value falls back to a TEXT
            // renderer.
            switch (rowType) {
                case DEFAULT:
                    renderer = new TextRowRenderer(context, RowType.DEFAULT, R.layout.tunein_browser_listview_default_row, R.id.tunein_menu_name);
                    break;
                case RADIO:
                    renderer = new RadioRowRenderer(context, RowType.RADIO, R.layout.tunein_browser_listview_radio_row);
                    break;
                case TEXT:
                    renderer = new TextRowRenderer(context, RowType.TEXT, R.layout.tunein_browser_listview_text_row, R.id.tunein_menu_name);
                    break;
                case HEADER:
                    renderer = new TextRowRenderer(context, RowType.HEADER, R.layout.row_header, R.id.header_title);
                    break;
                case PLAYER:
                    renderer = new RadioRowRenderer(context, RowType.PLAYER, R.layout.tunein_player_listview_radio_row);
                    break;
                default:
                    renderer = new TextRowRenderer(context, RowType.TEXT, R.layout.tunein_browser_listview_text_row, R.id.tunein_menu_name);
                    break;
            }
            rowsByType.put(rowType, renderer);
        }
        return renderer;
    }
    
    public void release(){
        // The values are copied into a list before each renderer is released. The map is then
        // cleared and nulled, so no renderer or context stays reachable from the factory.
        List<RowRenderer> renderers = new ArrayList<RowRenderer>(rowsByType.values());
        for (RowRenderer rowRenderer : renderers) {
            rowRenderer.release();
        }
        renderers.clear();
        rowsByType.clear();
        rowsByType=null;
        context=null;
    }
}
