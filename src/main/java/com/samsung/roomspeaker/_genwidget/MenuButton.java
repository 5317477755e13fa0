/*
 * A menu entry with an icon and a title, inflated from a layout. The icon and title come from XML
 * attributes, which are read before the views are built so initViews can apply them; setTitle and
 * setIcon change them later. setEnabled disables both children and also dims the icon.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class MenuButton extends LinearLayout {

    protected ImageView iconView;

    protected TextView titleView;

    protected Drawable icon = null;

    protected String title = null;

    public MenuButton(Context context) {
        // Both shorter constructors chain to the three-argument one, so every path reads the
        // attributes and inflates the layout.
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public MenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Order matters: initViews applies the icon and title that readAttributes stores.
        readAttributes(attrs);
        initViews(context);
    }

    protected void initViews(Context context) {
        inflate(getContext(), R.layout.menu_button, this);

        iconView = (ImageView) findViewById(R.id.menu_image);
        titleView = (TextView) findViewById(R.id.menu_title);

        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        } else {
            // INVISIBLE rather than GONE, so the title keeps its place when there is no icon.
            iconView.setVisibility(View.INVISIBLE);
        }

        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(String title) {
        // Stored first, so a title set before initViews runs is applied there.
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setIcon(int resourceId) {
        // Only the view changes; the icon field keeps the drawable from XML.
        if (iconView != null) {
            iconView.setImageResource(resourceId);
        }
    }

    protected void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MenuButton);
            for (int i = 0; i < attributes.getIndexCount(); i++) {
                int attr = attributes.getIndex(i);
                // Index 0 of the MenuButton styleable is taken as the icon and index 1 as the
                // title. Other indices are ignored.
                if (attr == 0)
                    icon = attributes.getDrawable(attr);
                else if (attr == 1) {
                    title = attributes.getString(attr);
                }
            }
            attributes.recycle();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        iconView.setEnabled(enabled);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // 77 of 255 is about 30% opacity for a disabled icon. setImageAlpha replaces the older
            // setAlpha(int) from API 16 on.
            iconView.setAlpha(enabled ? 255 : 77);
        } else {
            iconView.setImageAlpha(enabled ? 255 : 77);
        }
    }

}
