/*
 * Shared base of the browser adapters here: it supplies the image loader and item factory hooks of
 * SelectableListAdapter and leaves row layout and binding to subclasses. Each Browsable entry
 * becomes a ListItem through BrowseControllerFactory, keyed by this adapter's list id and search
 * key.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;

import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.modes.controllers.amazon.browse.BrowseControllerFactory;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;

import java.util.List;

abstract class BaseBrowserAdapter extends SelectableListAdapter {
    public BaseBrowserAdapter(Context context, List<? extends Browsable> items, String group, String sourceType) {
        super(context, items, group, sourceType);
    }
    
    BaseBrowserAdapter(BaseBrowserAdapter adapter){
        super(adapter);
    }
    
    @Override
    protected ImageLoader createImageLoader() {
        // The 5 is handed to ImageLoader unchanged; its meaning lives in that class.
        return new ImageLoader(getContext(), 5);
    }
    
    @Override
    protected ListItem createItem(Browsable data, ContextMenuType contextMenu) {
        // The contextMenu argument is ignored here.
        return BrowseControllerFactory.create(getListId(), getSearchKey(), data);
    }

}
