/*
 * Controls the back bar of a preset screen. It finds the back button, the option button and the
 * preset back and edit buttons under a parent view, shows or hides the bar, and swaps buttons
 * between normal and edit mode. Back clicks report the current label text to the Callback until
 * clearCallback removes it. The constructor leaves the buttons in their normal-mode state.
 */
package com.samsung.roomspeaker.modes.presetedit;

import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker3.R;

public class PresetEditPanel {
	private boolean editMode = false;
	/**
	 * Cached copy of the requested visibility; isPanelVisible reads this field, not the view.
	 */
	private int panelVisibility = View.VISIBLE;
	/**
	 * Never reassigned in this class, so the option button is hidden in normal mode as well as in
	 * edit mode.
	 */
	private int defaultVisibility = View.GONE; 
	
	private final TextView prevText;
	private final View backPanel, backButton, optionButton;
	private final View presetBackButton;
	private final View presetEditButton;
	
	private Callback callback;

	/**
	 * Shared by the back and option buttons; only the back button's id is handled, so option
	 * clicks do nothing here.
	 */
	final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {            
            switch (v.getId()) {
                case R.id.rl_preset_back_button:
                    // Null after clearCallback, and back clicks are then ignored.
                    if(callback != null){
                        callback.onBackClicked(prevText.getText().toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

	
	public PresetEditPanel(View parent, Callback callback, String serviceName) {
	    this.callback = callback;
		backPanel = parent.findViewById(R.id.back_panel);
		backButton = parent.findViewById(R.id.rl_preset_back_button);
		backButton.setOnClickListener(clickListener);
		presetBackButton = parent.findViewById(R.id.preset_back_button);
		presetEditButton = parent.findViewById(R.id.preset_edit_button);
		// Found inside backPanel rather than parent, so the label must be a descendant of the back
		// panel.
		prevText = (TextView)backPanel.findViewById(R.id.go_prev_text);

        // The Deezer screen uses the multi-select option button
	    if (CommonUtils.equalsNullSafe(serviceName, MusicService.DEEZER.getDisplayName())) {
	        optionButton = backPanel.findViewById(R.id.option_button_multiSelect);
	    } else {
	        optionButton = backPanel.findViewById(R.id.option_button);
	    }
		
		optionButton.setOnClickListener(clickListener);
		setEditMode(editMode);  // need to call to set button up correctly
	}

	/** Sets the panel's visibility. */
    public void setPanelVisible(boolean visible) {
        panelVisibility = visible ? View.VISIBLE : View.GONE;

        // Skips setVisibility when the bar already matches.
        if (backPanel.getVisibility() != panelVisibility) {
            backPanel.setVisibility(panelVisibility);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isPanelVisible() {
        return panelVisibility == View.VISIBLE;
    }

    /** Sets the text label shown on the back button. */
    public void setPrevTextRes(int resourceId) {
        prevText.setText(resourceId);
    }
    /** Sets the text label shown on the back button. */
    public void setPrevText(String text){
        prevText.setText(text);
    }
    
	public String getPrevText() {
	    return prevText.getText().toString();
	}
	
	public void clearCallback(){
	    callback = null;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        
        // Edit mode shows only the preset edit button; normal mode shows the preset back button
        // and applies defaultVisibility to the option button.
        if(editMode == true){
            optionButton.setVisibility(View.GONE);
            presetBackButton.setVisibility(View.GONE);
            presetEditButton.setVisibility(View.VISIBLE);
        }else{
            optionButton.setVisibility(defaultVisibility);
            presetBackButton.setVisibility(View.VISIBLE);
            presetEditButton.setVisibility(View.GONE);
        }
    }
    
    public interface Callback{
        public void onBackClicked(String prevText);
    }
}
