/*
 * Receives the new checked state of a list item's compound button.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import android.widget.CompoundButton;

public interface CheckedChangeListener {

    void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked);

}
