/*
 * Asks the user for a playlist title and sends a CreatePlaylist CPM command when Done is pressed.
 * Done stays disabled until the trimmed title is non-empty, and the clear button shows only while
 * there is text. Each show() empties the field, which through the text watcher also disables Done
 * again. The query sent depends on fromItems and on whether item ids were given. After the command
 * is sent, the hooked second-button listener is called.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;

/**
 * Dialog view to Create Playlist
 */
public class CreatePlaylistDialog extends BaseDialog {

    /**
     * A copy of the caller's array, never null: a null argument becomes an empty array, which
     * selects the name-only query when fromItems is true.
     */
    private final Integer[] itemIds;
    private EditText titleInput;
    /**
     * Chooses between creating from the given item ids (true) and creating from the item currently
     * playing (false).
     */
    private boolean fromItems;

    public CreatePlaylistDialog(Context context, Integer[] itemIds, boolean fromItems) {
        super(context, R.string.create_playlist, R.string.library_enter_a_title,
                R.string.cancel, R.string.done);
        this.itemIds = new Integer[itemIds != null ? itemIds.length : 0];
        if (itemIds != null) {
            System.arraycopy(itemIds, 0, this.itemIds, 0, itemIds.length);
        }
        this.fromItems = fromItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides BaseDialog's non-cancelable default, but touches outside the dialog still do
        // not close it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.seven_digital_search_layout);
        layout.setVisibility(View.VISIBLE);

        final View clearButton = findViewById(R.id.seven_digital_clean_input_form_button);
        titleInput = (CustomizedEditText) findViewById(R.id.seven_digital_title_play_list_input_form);
        titleInput.setPrivateImeOptions("disableEmoticonInput=true");
        if (titleInput != null) {
            // Trimming means whitespace-only input counts as empty: "  " keeps Done disabled and
            // the clear button hidden.
            titleInput.addTextChangedListener(new TextWatcher() {
            
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean isEmpty = (s.toString().trim().isEmpty());
                    
                    if (secondButton != null) {
                        secondButton.setEnabled(!isEmpty);
                    }
                    if (clearButton != null) {
                        clearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Forces the soft keyboard to stay visible while the title field has focus; the
            // requestFocus below triggers this on creation.
            titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            titleInput.requestFocus();
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearTitle();
            }
        });
    }

    /**
     * Checks raw length without trimming, so "  " is not empty here even though the text watcher
     * treats it as empty.
     */
    public boolean isTitleEmpty() {
        return (titleInput == null || titleInput.getText() == null || titleInput.getText().length() <= 0);
    }

    /**
     * Returns the untrimmed text, or "" when there is no field yet (before onCreate).
     */
    public String getTitle() {
        return (titleInput != null && titleInput.getText() != null) ? titleInput.getText().toString() : "";
    }

    private void clearTitle() {
        if (titleInput != null) {
            titleInput.setText("");
        }
    }

    /**
     * Clearing after super.show() also runs on the first show, when onCreate has just created the
     * field. The resulting text change disables Done and hides the clear button.
     */
    @Override
    public void show() {
        super.show();
        clearTitle();
    }

    @Override
    public void setFirstButtonListener(final android.view.View.OnClickListener listener) {
        // The installed handler only hides the keyboard for the title field and cancels the
        // dialog; the listener argument is not called.
        super.setFirstButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(getContext(), titleInput);
                cancel();
            }
        });

    }

    @Override
    public void setSecondButtonListener(final android.view.View.OnClickListener listener) {
        super.setSecondButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Three query forms: fromItems with no ids sends only the escaped name; fromItems
                // with ids adds them as a dec_arr list; otherwise the name is sent with
                // currentplaying=1. The title is XML-escaped in every case.
                CommonUtils.hideKeyboard(getContext(), titleInput);
                if(fromItems) {
                    if ((itemIds.length == 0)) {
                        String query = String.format("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/>",
                                RemoteProtocol.escapeStrictXml(getTitle()));
                        sendCommand(query);

                    } else {
                        String query = String.format("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/><p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.escapeStrictXml(getTitle()), RemoteProtocol.toXmlItems(Arrays.asList(itemIds)));
                        sendCommand(query);
                    }
                }
                else {
                    String query = String.format("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/>\n<p type=\"dec\" name=\"currentplaying\" val=\"1\"/>",
                            RemoteProtocol.escapeStrictXml(getTitle()), itemIds);
                    sendCommand(query);
                }
                // The caller's listener runs after the command is sent, so it cannot change the
                // query; a null listener is allowed.
                if (listener != null) {
                    listener.onClick(view);
                }

            }
        });
    }
}
