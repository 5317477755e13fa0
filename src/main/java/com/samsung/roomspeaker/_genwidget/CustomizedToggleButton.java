/*
 * A sliding on/off switch built from an inflated layout that holds a CheckBox, which stores the
 * state, and a handler view whose left margin shows that state. The view takes every touch in
 * dispatchTouchEvent. A tap toggles the state and a horizontal drag sets it by direction, and both
 * go through updateState, which keeps the checkbox and the handler margin in step. The state
 * listener hears changes made by touch, while setChecked changes the state without telling it. The
 * state methods use the views found in initView, which only the two- and three-argument
 * constructors run.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.roomspeaker3.R;

public class CustomizedToggleButton extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;
    private LinearLayout handler;
    /**
     * X of the ACTION_DOWN in view pixels; ACTION_UP compares against it to tell a tap from a
     * drag.
     */
    private float downX;

    public interface OnStateChangeListener {
        void onStateChanged(boolean isOn);
    }

    /**
     * Null until it is set, and every notification checks for null first.
     */
    private OnStateChangeListener stateListener;

    public void setOnChangeStateListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public CustomizedToggleButton(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public CustomizedToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CustomizedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    private void initView(Context context, AttributeSet attrs) {
        // Inflates with this view as the parent, so the checkbox and handler become children that
        // findViewById can reach.
        inflate(getContext(), R.layout.customized_togglebtn_layout, this);
        setEnabled(true);

        checkBox = (CheckBox) findViewById(R.id.customized_toogle_checkbox);
        checkBox.setOnCheckedChangeListener(this);
        handler = (LinearLayout) findViewById(R.id.customized_toogle_handler);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Togglebutton);

        // Reads the drawable at index 2 of the Togglebutton styleable. When none is given, the
        // checkbox keeps the background from its layout.
        Drawable background = typedArray.getDrawable(2);

        if (background != null) {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                checkBox.setBackground(background);
            } else {
                checkBox.setBackgroundDrawable(background);
            }
        }

        typedArray.recycle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.customized_toogle_checkbox:
                break;
        }
    }

    public void setChecked(boolean isChecked) {
        updateState(isChecked, false);
    }

    /**
     * Sets both the stored state and the visual: the handler's left margin is 15dp when on and 0dp
     * when off. The layout params are cast to FrameLayout params, so the handler must sit directly
     * in a FrameLayout in the inflated layout. The listener fires only when notifyStateListener is
     * true, and then it fires even if the state did not change.
     */
    public void updateState(boolean isChecked, boolean notifyStateListener) {
        checkBox.setChecked(isChecked);
        FrameLayout.LayoutParams handlerParams = (FrameLayout.LayoutParams) handler.getLayoutParams();
        if (isChecked) {
            handlerParams.leftMargin = (int) getResources().getDimension(R.dimen.dimen_15dp);
            handler.setLayoutParams(handlerParams);

        } else {
            handlerParams.leftMargin = (int) getResources().getDimension(R.dimen.dimen_0dp);
            handler.setLayoutParams(handlerParams);
        }
        if (notifyStateListener && stateListener != null)
            stateListener.onStateChanged(isChecked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent scrolling views from taking the gesture while a finger is on the
                // switch. Interception is allowed again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                float upX = ev.getX();
                // Under 10 px of horizontal travel counts as a tap. The state flips and the
                // listener always hears the new value.
                if (Math.abs(downX - upX) < 10) {
                    updateState(!checkBox.isChecked(), false);
                    if (stateListener != null) {
                        stateListener.onStateChanged(checkBox.isChecked());
                    }
                } else {
                    boolean prevState = checkBox.isChecked();
                    // A drag sets the state by its direction. A finger moving right (downX 20, upX
                    // 80, difference -60) turns the switch on, and one moving left turns it off.
                    // The listener hears only a real change.
                    updateState(downX - upX < 0, false);
                    if (stateListener != null && checkBox.isChecked() != prevState) {
                        stateListener.onStateChanged(checkBox.isChecked());
                    }
                }
                break;
        }
        // Returns true for every event, so children never receive touches and the whole view acts
        // as one control.
        return true;
    }

    /**
     * Widens this view's hit rectangle by the given pixels on the left and right, then installs it
     * as a TouchDelegate on the parent, replacing any delegate the parent had. The work is posted
     * to the target's queue rather than done at once, so getHitRect reads this view's bounds at
     * that later time. The target is used only for posting.
     */
    public void extendTouchArea(final View target, final int extraTapAreaLeft, final int extraTapAreaRight) {
        if (target != null) {
            target.post(new Runnable() {
                @Override
                public void run() {
                    // Extend this view's tap area through its parent
                    Rect r = new Rect();
                    getHitRect(r);
                    r.left -= extraTapAreaLeft;
                    r.right += extraTapAreaRight;
                    TouchDelegate delegate = new TouchDelegate(r, CustomizedToggleButton.this);
                    // getHitRect returns the rectangle in the parent's coordinates, so the
                    // delegate goes on the parent. Nothing happens if the parent is not a View.
                    if (View.class.isInstance(CustomizedToggleButton.this.getParent())) {
                        ((View) CustomizedToggleButton.this.getParent()).setTouchDelegate(delegate);
                    }
                }
            });
        }
    }
}
