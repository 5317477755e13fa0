/*
 * Custom view that shows a two-line failure message naming a music service. Every constructor
 * leads to the five-argument one. That constructor runs the superclass constructor and then picks
 * the service name. The text is filled only if findViewById already finds preview_message at that
 * point.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker3.R;

public class LoadingFailView extends AbstractCustomView {

    /**
     * Public id, returned by resId().
     */
    public static final int LOADING_FAIL_VIEW_ID=R.id.loading_fail_view;

    private TextView messageView;

    public LoadingFailView(Context context, MusicService mService, boolean showWhiteBg) {
        this(context,null,mService,showWhiteBg);
    }

    public LoadingFailView(Context context, AttributeSet attrs, MusicService mService, boolean showWhiteBg) {
        this(context, attrs, 0,mService,showWhiteBg);
    }

    /**
     * A null service makes the enum switch in applyServiceType throw NullPointerException.
     */
    public LoadingFailView(Context context, AttributeSet attrs, int defStyle, MusicService service, boolean showWhiteBg) {
        super(context, attrs, defStyle);
        applyServiceType(service);
    }

    @Override
    protected int layoutId() {
        return R.layout.services_loading_fail;
    }

    @Override
    protected int resId() {
        return LOADING_FAIL_VIEW_ID;
    }

    /**
     * Nothing is read from attributes. The text comes only from the constructor's service.
     */
    @Override
    protected void setupAttrs(AttributeSet attrs) {
    }

    @Override
    protected void setupViews() {
    }

    private void applyServiceType(MusicService service) {
        switch (service) {
            // Two listed services share the R.string.amazon resource; any other service shows its
            // own getDisplayName().
            case AMAZON:
                setLoadingFailedText(getContext().getString(R.string.amazon));
                break;
            case AMAZON_PRIME:
                setLoadingFailedText(getContext().getString(R.string.amazon));
                break;
            default:
                setLoadingFailedText(service.getDisplayName());
                break;
        }
    }

    private void setLoadingFailedText(String serviceName) {
        messageView = (TextView) findViewById(R.id.preview_message);
        if (messageView != null) {
            // Each line's format string gets serviceName as its argument.
            String errorLine1 = String.format(getContext().getString(R.string.music_services_error_1), serviceName);
            String errorLine2 = String.format(getContext().getString(R.string.music_services_error_2), serviceName);
            if (messageView != null) {
                // Both lines go into the single TextView, separated by a newline.
                messageView.setText(errorLine1+"\n"+errorLine2);
            }
        }
    }
}
