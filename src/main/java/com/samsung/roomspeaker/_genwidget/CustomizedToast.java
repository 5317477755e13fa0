/*
 * Toast that shows text in the customized_toast_layout view; the three-argument constructor sets
 * up the view and duration, while the context-only constructor leaves Toast's default setup.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker3.R;

public class CustomizedToast extends Toast {

    public CustomizedToast(Context context) {
        super(context);
    }

    public CustomizedToast(Context context, String text, int duration) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.customized_toast_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.customized_toast_text);
        tv.setText(text);
        // Any duration other than LENGTH_LONG becomes LENGTH_SHORT.
        if ( duration == Toast.LENGTH_LONG ) {
            this.setDuration(Toast.LENGTH_LONG);
        } else {
            this.setDuration(Toast.LENGTH_SHORT);
        }
        this.setView(view);
    }
}
