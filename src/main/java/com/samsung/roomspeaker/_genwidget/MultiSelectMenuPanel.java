/*
 * A selection bar with a select-all checkbox, a count label and up to three text buttons, built by
 * AbstractCustomView from the layout and id returned by layoutId and resId. setupViews finds the
 * children and makes this panel the listener of each one. The panel then forwards checkbox changes
 * and button clicks to the listeners a caller registers. All buttons start invisible, and
 * setTwoButtons or setThreeButtons choose which ones show.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker3.R;

public class MultiSelectMenuPanel extends AbstractCustomView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    

    /**
     * The same id that resId returns.
     */
    public static final int PANEL_ID = R.id.multi_select_panel;
    public static final int BUTTON_1 = 0;
    public static final int BUTTON_2 = 1;
    public static final int BUTTON_3 = 2;
    /**
     * Kept apart from the button indices 0 to 2, so getButtonId can map all four.
     */
    public static final int CHECKBOX_ID = 100;

    private CheckBox checkBox;
    private TextView countView;
    private TextView[] buttons;
    private boolean twoButtonMode;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnClickListener clickListener;

    public MultiSelectMenuPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectMenuPanel(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on.
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.new_services_multi_select_view;
    }

    @Override
    protected int resId() {
        return R.id.multi_select_panel;
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {
        
    }

    @Override
    protected void setupViews() {        
        checkBox = (CheckBox) findViewById(R.id.multi_select_check);
        checkBox.setOnCheckedChangeListener(this);
        countView = (TextView) findViewById(R.id.multi_select_count);
        buttons = new TextView[3];
        buttons[0] = (TextView) findViewById(R.id.button1);
        buttons[1] = (TextView) findViewById(R.id.button2);
        buttons[2] = (TextView) findViewById(R.id.button3);
        for(TextView button : buttons) {
            button.setOnClickListener(this);
            // All three buttons start hidden until a mode method reveals them.
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(checkedChangeListener != null) {
            // Forwards the checkbox itself, so a listener can compare its id with
            // getButtonId(CHECKBOX_ID). setChecked also reaches here when the state changes.
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null) {
            // v is the clicked button; callers match v.getId() against getButtonId.
            clickListener.onClick(v);
        }
    }

    /**
     * Only BUTTON_2 gets a new title here; any other idx leaves the titles unchanged. Button 1 is
     * shown and button 3 is removed from the layout, while button 2's visibility stays as it was.
     */
    public void setTwoButtons(int idx, int titleId) {
        switch (idx) {
            case BUTTON_2:
                buttons[BUTTON_2].setText(titleId);
                break;
        }
        buttons[BUTTON_1].setVisibility(View.VISIBLE);
        buttons[BUTTON_3].setVisibility(View.GONE);
        twoButtonMode = true;
    }

    /**
     * Sets the title of button 2 or 3 by idx and shows button 1. It neither shows nor hides
     * buttons 2 and 3.
     */
    public void setThreeButtons(int idx, int titleId) {
        switch (idx) {
            case BUTTON_2:
                buttons[BUTTON_2].setText(titleId);
                break;
            case BUTTON_3:
                buttons[BUTTON_3].setText(titleId);
                break;
        }
        buttons[BUTTON_1].setVisibility(View.VISIBLE);
        twoButtonMode = false;
    }
    
    public int getButtonId(int which){
        switch (which) {
            case CHECKBOX_ID:
                return R.id.multi_select_check;
            case BUTTON_1:
                return R.id.button1;
            case BUTTON_2:
                return R.id.button2;
            case BUTTON_3:
                return R.id.button3;
        }    
        // Returns 0 for any other value.
        return 0;
    }

    public void setVisibile(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setButtonEnable(boolean enabled) {
        for (TextView button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public void setCheckBoxEnable(boolean enabled) {
        checkBox.setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
    
    public CheckBox getCheckBox(){
        return checkBox;
    }
    
    public void setCountText(String count){
        countView.setText(count);
    }

    @Override
    public void hide() {
        setVisibile(false);
    }

}
