package com.samsung.roomspeaker._genwidget;

import android.content.Context;

import com.samsung.roomspeaker.common.dialog.BaseDialog;

/**
 * A plain dialog; DialogFactory.createInfoDialog builds it.
 */
public class InfoDialog extends BaseDialog {

    public InfoDialog(Context context) {
        super(context);
    }
}
