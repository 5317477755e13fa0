/*
 * Compound view that inflates a toggle-button icon and a title label into itself and exposes
 * setters for both. Each constructor runs the same inflation. Every setter checks for a missing
 * view first, so a layout without one of the ids leaves that part unset instead of failing.
 * Setting an icon, from either a drawable or a resource, also makes the icon visible if it was
 * hidden.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker3.R;

public class PopupMenuButton extends LinearLayout {

    private ToggleButton icon;
    private TextView title;

    public PopupMenuButton(Context context) {
        super(context);
        initViews();
    }

    public PopupMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PopupMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        // The children are attached to this layout, so the ids below are found among its own
        // descendants.
        inflate(getContext(), R.layout.popup_menu_button, this);

        icon = (ToggleButton) findViewById(R.id.menu_image);
        title = (TextView) findViewById(R.id.menu_title);
    }

    public void setTitle(String text) {
        if (null != title) {
            title.setText(text);
        }
    }

    public void setIcon(Drawable drawable) {
        if (null != icon) {
            icon.setBackground(drawable);

            if (!isIconVisible()) {
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setIconResource(int resId) {
        if (null != icon) {
            icon.setBackgroundResource(resId);

            if (!isIconVisible()) {
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isIconVisible() {
        return null != icon && View.VISIBLE == icon.getVisibility();
    }

    /**
     * Callers get the live views and can change their state or listeners directly.
     */
    public ToggleButton getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

}
