package com.samsung.roomspeaker.dialog.template;

import android.content.DialogInterface;

/**
 * Handler for click of the any of the buttons
 */
public interface ButtonClickListener {

    /**
     * Fired when one of the buttons pressed
     *
     * @param dialog       Dialog on which interactions received
     * @param clickedPlace Position on the form to which see button from
     */
    public void onClick(DialogInterface dialog, ButtonPosition clickedPlace);
}
