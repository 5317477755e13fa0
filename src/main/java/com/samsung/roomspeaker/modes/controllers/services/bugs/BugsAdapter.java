package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.content.Context;

import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.modes.controllers.services.melon.MelonListAdapter;

import java.util.List;

/**
 * The Bugs list rows: MelOn's adapter (a copy of Bugs' own) with the rows bound as BugsItem. A
 * tapped history row hands its query to the OnQuerySelectedListener.
 */
public class BugsAdapter extends MelonListAdapter {

    public interface OnQuerySelectedListener {
        void onQuerySelected(String query);
    }

    public BugsAdapter(Context context, List<? extends Browsable> itemList,
            String subTitleData, String folderName,
            ContextMenuType contextMenuType) {
        super(context, itemList, subTitleData, folderName, contextMenuType);
    }

    @Override
    protected ListItem createItem(Browsable browsable,
            ContextMenuType contextMenuType) {
        return new BugsItem(browsable);
    }

    public void setQuerySelectedListener(final OnQuerySelectedListener listener) {
        setHistoryListener(new MelonHistoryListener() {
            @Override
            public void onHistoryClick(String query) {
                listener.onQuerySelected(query);
            }
        });
    }
}
