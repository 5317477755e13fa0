/*
 * Dialog that asks for a playlist title and, when confirmed, sends a CreatePlaylist command to the
 * current speaker. The title field enables the confirm button, and shows a clear button, only
 * while its trimmed text is non-empty. setConfirmListener wraps the caller's listener so the
 * command is sent before that listener runs. The command carries the copied item ids, only the
 * name, or a currentplaying flag, depending on createWithItems and the number of ids.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;

public class CreatePlaylistDialog extends PlaylistBaseDialog {
    private EditText titleInput;
    /**
     * When false, the command asks for the currently playing content instead of sending
     * selectedItemIds.
     */
    private boolean createWithItems;
    private final Integer[] selectedItemIds;

    /**
     * Copies the id array, and a null array becomes an empty one.
     */
    public CreatePlaylistDialog(Context context, Integer[] selectedItemIds, boolean createWithItems) {
        super(context, R.string.create_playlist, R.string.library_enter_a_title, R.string.cancel, R.string.done);
        this.selectedItemIds = new Integer[selectedItemIds != null ? selectedItemIds.length : 0];
        if (selectedItemIds != null) {
            System.arraycopy(selectedItemIds, 0, this.selectedItemIds, 0, selectedItemIds.length);
        }
        this.createWithItems = createWithItems;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        // Back still cancels the dialog, but a touch outside does not.
        this.setCanceledOnTouchOutside(false);
        
        final RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.seven_digital_search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        
    	final View cleanButton = findViewById(R.id.seven_digital_clean_input_form_button);
        titleInput = (CustomizedEditText) findViewById(R.id.seven_digital_title_play_list_input_form);
		titleInput.setPrivateImeOptions("disableEmoticonInput=true");
        
        if (titleInput != null ) {
        	
            titleInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override 
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	// Whitespace-only input counts as empty here.
                	boolean isInputseEmpty = s.toString().trim().isEmpty();
                    if (confirmButton != null) {
                        confirmButton.setEnabled(!isInputseEmpty);
                    }
                    
                    if(cleanButton != null){
                    	cleanButton.setVisibility(isInputseEmpty? View.GONE : View.VISIBLE);
                    }
                }

                @Override 
                public void afterTextChanged(Editable s){ }
            });
            
            titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						// Keeps the soft keyboard shown while the title field has focus.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
            
            // Focus is requested at creation, so the keyboard opens with the dialog.
            titleInput.requestFocus();
		}
        
        cleanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearTitle();
			}
		});
    }

    /**
     * Counts raw characters, so unlike the button check, a title of only spaces is non-empty here.
     */
    public boolean isTitleEmpty() {
        return titleInput == null || titleInput.getText() == null || titleInput.getText().length() <= 0;
    }

    /**
     * Returns an empty string rather than null when there is no field or no text.
     */
    public String getTitle() {
        return titleInput != null && titleInput.getText() != null ? titleInput.getText().toString() : "";
    }

    private void clearTitle() {
        if (titleInput != null) {
            titleInput.setText("");
        }
    }

    /**
     * Clears any title left from an earlier showing each time the dialog opens.
     */
    @Override
    public void show() {
        super.show();
        clearTitle();
    }

    /**
     * Replaces any listener set earlier on the confirm button. The title is escaped with
     * escapeStrictXml before it goes into the val attribute.
     */
    @Override
    public void setConfirmListener(final View.OnClickListener listener) {
        super.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createWithItems) {
                    // Items were requested but none were selected, so only the name is sent.
                    if (selectedItemIds.length == 0) {
                        sendCommand("CPM?cmd=<name>CreatePlaylist</name>\n" + "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>", 
                                RemoteProtocol.escapeStrictXml(getTitle()));   
                    } else {
                        // Selected ids go as one dec_arr element built by toXmlItems.
                        sendCommand( "CPM?cmd=<name>CreatePlaylist</name>\n" + 
                                "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>" +
                                "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.escapeStrictXml(getTitle()), RemoteProtocol.toXmlItems(Arrays.asList(selectedItemIds)));
                    }
                } else {
                    // Sends the name with the currentplaying parameter set to 1.
                    sendCommand("CPM?cmd=<name>CreatePlaylist</name>\n" + 
                                "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>\n" +
                                "<p type=\"dec\" name=\"currentplaying\" val=\"1\"/>", 
                                RemoteProtocol.escapeStrictXml(getTitle()), selectedItemIds);
                }
                // The caller's listener runs only after the command has been sent.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
