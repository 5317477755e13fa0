/*
 * Empty-state view for the service's lists: it picks a phone or tablet layout from the device type
 * flag and shows one fixed message, whatever header and text it is given.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

public class MurfieEmptyView extends EmptyView {

    /**
     * Set in setupViews from the layout's tv_divider id; findViewById returns null when the layout
     * has no such view.
     */
    TextView dividerView;

    public MurfieEmptyView(Context context) {
        this(context, null);
    }

    public MurfieEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MurfieEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both arguments are ignored; the text view always gets the service's empty-list message.
     */
    @Override
    public void clearView(String header, String text) {

        getTextView().setText(R.string.murfie_empty_view_text);
    }

    @Override
    protected int layoutId() {
        return FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.layout.murfie_empty_view
                : R.layout.tablet_murfie_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        dividerView = (TextView)findViewById(R.id.tv_divider);

    }

}
