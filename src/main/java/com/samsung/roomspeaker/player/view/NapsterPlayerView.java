/*
 * Reuses the Rhapsody player view's behavior and changes only the source details: the Napster
 * source type, name, icon, title and the broadcast action for its service connection.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker3.R;

class NapsterPlayerView extends RhapsodyPlayerView {

    public NapsterPlayerView(Context context, View plugin) {
        super(context, plugin);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.NAPSTER;
    }

    @Override
    protected String getSourceName() {
        return context.getResources().getString(R.string.napster);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.napster;
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    /**
     * The player service connection is matched by this broadcast action.
     */
    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_napster";
    }
}
