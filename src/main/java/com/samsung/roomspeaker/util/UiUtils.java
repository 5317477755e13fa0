package com.samsung.roomspeaker.util;

import android.content.Context;

/**
 * Anchor points of the player panel: the share of its slide range that uncovers just the single
 * or the group volume area above the mini player.
 */
public class UiUtils {

    public static float getSingleVolumeAnchorPoint(Context context) {
        return (float) WidgetSizeHelper.getVolumeSingleHeight(context) / WidgetSizeHelper.getContentAreaHeight(context);
    }

    public static float getGroupVolumeAnchorPoint(Context context) {
        return (float) WidgetSizeHelper.getVolumeGroupHeight(context) / WidgetSizeHelper.getContentAreaHeight(context);
    }
}
