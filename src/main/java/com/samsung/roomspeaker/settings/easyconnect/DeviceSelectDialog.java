/*
 * Dialog that lists Bluetooth devices the caller feeds in through addDevice and reports the user's
 * choice to a registered listener. Tapping a row passes that device to onDeviceSelected and then
 * dismisses. The cancel button calls onCleared, cancels and empties the list. The overridden
 * dismiss also calls onCleared and empties the adapter, so closing through dismiss leaves the list
 * empty for the next showing.
 */
package com.samsung.roomspeaker.settings.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;

import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.ItemClickListener;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

public class DeviceSelectDialog extends TemplateDialog {

    public interface OnDeviceSelectedListener {
        void onCleared();

        void onDeviceSelected(BluetoothDevice device);
    }

    private final DeviceListAdapter adapter;

    /**
     * Optional: every callback checks it for null, and it is read at click time, so it may be set
     * before or after the dialog is shown.
     */
    private OnDeviceSelectedListener listener;

    public DeviceSelectDialog(final Context context) {
        super(context);
        // The adapter exists from construction, so devices can be added before the dialog is shown
        // and before onCreate has run.
        adapter = new DeviceListAdapter(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DialogBuilder dialogBuilder = new DialogBuilder(getContext())
                .setTitle("Select device")
                .setAdapter(adapter)
                .setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final AdapterView parent, final int position) {
                        if (listener != null) {
                            // The clicked view's adapter returns the BluetoothDevice for that row
                            // from getItem, so the cast holds.
                            listener.onDeviceSelected((BluetoothDevice) parent.getAdapter().getItem(position));
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setEmptyMessage(R.string.no_result)
                .setButton(R.string.cancel, ButtonPosition.FIRST)
                .setDialog(this)
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final ButtonPosition buttonPosition) {
                        if (buttonPosition == ButtonPosition.FIRST) {
                            if (listener != null) {
                                listener.onCleared();
                            }
                            dialogInterface.cancel();
                            adapter.clear();
                        }
                    }
                });

        setContentView(dialogBuilder.createView());
    }

    public void addDevice(final BluetoothDevice device) {
        adapter.addDevice(device);
    }

    public void setOnDeviceSelectedListener(final OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // onCleared fires on every dismissal, including one that follows onDeviceSelected when the
        // row click dismisses this dialog.
        super.dismiss();
        if (listener != null) {
            listener.onCleared();
        }
        adapter.clear();
    }
}
