/*
 * Wraps an already inflated header view made of a back button with a title and an optional left
 * arrow. Taps on either the button area or the arrow go to one shared handler. That handler tells
 * the registered listener whether the arrow is currently flagged visible, so the listener can
 * react differently in each case. Arrow visibility and the title's left padding change together,
 * so the title keeps its place when the arrow is hidden.
 */
package com.samsung.roomspeaker._genwidget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class BackButtonHeader {
    private final View rootView;
    private TextView titleView;
    private RelativeLayout backButton;
    private View leftArrow;
    private View backArrowView;
    private BackClickListener backClickListener;
    /**
     * Flag passed to the listener on each click. Only setArrowVisible updates it; hideArrow and
     * showArrow change the view alone.
     */
    private boolean arrowVisible = true;

    private final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before a listener is set are ignored.
            if (backClickListener != null) {
                backClickListener.onBackClick(isArrowVisible());
            }
        }
    };


    public BackButtonHeader(View rootView) {
        this.rootView = rootView;
        // The root view must already contain the back button, title and arrow ids. If one is
        // missing, findViewById leaves that field null and the first call on it throws a
        // NullPointerException.
        initViews();
    }

    private void initViews() {
        backButton = (RelativeLayout) rootView.findViewById(R.id.service_pandora_back_btn);
        backButton.setOnClickListener(clickHandler);

        titleView = (TextView) rootView.findViewById(R.id.service_pandora_back_btn_title);
        leftArrow = rootView.findViewById(R.id.service_pandora_back_btn_arrow_left);
        leftArrow.setOnClickListener(clickHandler);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setArrowVisible(boolean visible) {
        arrowVisible = visible;
        leftArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Here true means the arrow is hidden, so the padding flag is the inverse of visible.
        applyPadding(!visible);
    }

    public void hideArrow() {
        leftArrow.setVisibility(View.GONE);
        applyPadding(true);
    }

    public void showArrow() {
        leftArrow.setVisibility(View.VISIBLE);
        applyPadding(false);
    }

    // Without the arrow the title gets a left padding in its place
    private void applyPadding(boolean arrowHidden) {
        // Both branches set the same base background. Only the title's left padding differs:
        // dimen_25dp when the arrow is hidden and 0 when it is shown, with top, right and bottom
        // padding kept.
        if (arrowHidden) {
            rootView.setBackgroundColor(backButton.getContext().getResources().getColor(R.color.base_background));
            titleView.setPadding(backButton.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_25dp), titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        } else {
            rootView.setBackgroundColor(backButton.getContext().getResources().getColor(R.color.base_background));
            titleView.setPadding(0, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public interface BackClickListener {
        void onBackClick(boolean arrowVisible);
    }
}
