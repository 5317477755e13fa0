/*
 * Header bar with a title, a back button, a divider, a secondary text and cancel and done buttons,
 * all found once in setupViews. Clicks on the back, cancel and done buttons go to one shared
 * listener, which forwards only back-button clicks to the registered callback with the current
 * title. A title from XML attributes is applied after the views exist. Callers reach the children
 * through the getters to change text or visibility.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

public class BackPanelView extends AbstractCustomView {
    /**
     * Same value that resId() gives the panel as its id, so callers can look the panel up with it.
     */
    public static final int BACK_PANEL_ID = R.id.panel_back;

    private CustomizedTextView textView;
    private CustomizedTextView playMeText;
    private View divider, button, cancelButton, doneButton;

    private PresetEditPanel.Callback backListener;

    private View.OnClickListener clickListener;

    public BackPanelView(final Context context) {
        this(context, null);
    }

    public BackPanelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackPanelView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.v_panel_back;
    }

    @Override
    protected int resId() {
        return R.id.panel_back;
    }

    @Override
    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    public void setText(final CharSequence title) {
        textView.setText(title);
    }

    @Override
    public void setText(final int titleResId) {
        textView.setText(titleResId);
    }

    public CustomizedTextView getTextView() {
        return textView;
    }

    public View getButton() {
        return button;
    }

    public View getDone() {
        return doneButton;
    }

    /**
     * Looks the back button up on every call instead of keeping a field, and returns null if the
     * layout has no such id.
     */
    public View getBackButton() {
        return findViewById(R.id.btn_back);
    }

    @Override
    protected void setupAttrs(final AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only when the view comes from XML, and the array is recycled
            // right after use, so it must not be kept.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackPanelView, 0, 0);
            applyAttrs(a);
            a.recycle();
        }
    }

    public void setOnBackListener(final PresetEditPanel.Callback listener) {
        backListener = listener;
    }

    @Override
    protected void setupViews() {
        // Shared by the back, cancel and done buttons, but only the back button id has a case, so
        // cancel and done clicks do nothing here. Nothing happens at all while no callback is set.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (backListener != null) {
                    switch (v.getId()) {
                        case R.id.rl_preset_back_button:
                            if (backListener != null) {
                                // Passes the title as shown at click time, for example "Presets"
                                // if setText("Presets") was the last call.
                                backListener.onBackClicked(textView.getText().toString());
                            }
                            break;
                    }
                }
            }
        };

        button = findViewById(R.id.rl_preset_back_button);
        button.setOnClickListener(clickListener);

        // These casts require tv_text and play_me_text in the layout to be CustomizedTextView
        // instances.
        textView = (CustomizedTextView) findViewById(R.id.tv_text);
        playMeText = (CustomizedTextView) findViewById(R.id.play_me_text);
        divider = findViewById(R.id.rl_preset_back_divider);

        cancelButton = findViewById(R.id.edit_cancel_btn);
        cancelButton.setOnClickListener(clickListener);

        doneButton = findViewById(R.id.edit_done_btn);
        doneButton.setOnClickListener(clickListener);
    }

    protected void applyAttrs(final TypedArray attributes) {
        // index 1 of the BackPanelView styleable holds the panel text
        final String panelText = attributes.getString(1);
        // An empty or missing attribute leaves the layout's own text in place.
        if (!TextUtils.isEmpty(panelText)) {
            textView.setText(panelText);
        }
    }

    public void setVisibleDivider(final boolean visible) {
        // Both setters use GONE, so a hidden divider or text frees its space in the layout.
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlayMeVisible(final boolean show) {
        playMeText.setVisibility(show ? VISIBLE : GONE);
    }
}
