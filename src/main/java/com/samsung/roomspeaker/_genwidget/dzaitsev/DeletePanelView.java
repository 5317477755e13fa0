/*
 * Row widget that inflates a layout holding a check box and a delete button and exposes both
 * through final getters for callers to wire up. It reads no XML attributes and sets no listeners
 * itself.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedCheckBox;
import com.samsung.roomspeaker3.R;

public class DeletePanelView extends AbstractCustomView {

    public static final int DELETE_PANEL_ID = R.id.panel_delete_button;

    private CustomizedCheckBox checkBox;
    private CustomizedButton deleteBtn;

    public DeletePanelView(Context context) {
        super(context);
    }

    public DeletePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {

    }

    @Override
    protected void setupViews() {
        // Both lookups run during the base constructor, so the getters return the views from the
        // end of construction. The casts require these ids to be the custom check box and button
        // types.
        checkBox = (CustomizedCheckBox) findViewById(R.id.select_check);
        deleteBtn = (CustomizedButton) findViewById(R.id.delete);
    }

    /**
     * Getters
     */
    final public CustomizedCheckBox getCheckBox(){
        return checkBox;
    }

    final public CustomizedButton getDeleteBtn(){
        return deleteBtn;
    }

    @Override
    protected int layoutId() {
        return R.layout.v_delete_button_view;
    }

    @Override
    protected int resId() {
        return R.id.panel_delete_button;
    }
}
