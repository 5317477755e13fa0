/*
 * Shows a Save/rename dialog for an equalizer name, with two modes that swap in place. In display
 * mode nameText shows the current name and the buttons read No/Yes. In rename mode nameEditLayout
 * with the EditText replaces it and the buttons read Cancel/Done. Tapping the name enters rename
 * mode, and Done, the IME Done action, Back or the first button leave it, but only
 * setRenameMode(false) copies the edit into nameText, after checking it with hasInvalidCharacters.
 * Yes in display mode passes nameText's text, or initialName when that text is empty, to
 * NameListener and dismisses. A length filter and a text watcher share maxLengthReached to decide
 * when the length toast appears.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

/**
 * This class will be used for Create Equalizer
 *
 */
public class CreateEqualizerDialog extends TemplateDialog {

    /**
     * Cap enforced by the LengthFilter on nameEdit; the text watcher also compares against it to
     * decide on repeat warnings.
     */
    private final static int MAX_NAME_LENGTH = 21;

    /**
     * Shared by the filter and afterTextChanged: set when input was truncated or the text reached
     * the cap, so a further change at the cap shows the toast again; cleared once the text drops
     * below the cap.
     */
    private boolean maxLengthReached = false;
    /**
     * Kept across warnings so only one toast instance is reused; see showMaxLengthToast.
     */
    private Toast maxLengthToast;

    private String initialName;
    private TextView titleText;
    private TextView nameText;
    private EditText nameEdit;
    private View clearButton;
    private View nameEditLayout;

    /**
     * Holds the first-position button, whose label is No in display mode and Cancel in rename
     * mode.
     */
    private Button saveButton;
    private Button yesButton;

    private NameListener listener;

    private BaseDialog errorDialog;

    /**
     * listener may be null, in which case the Yes handler skips the callback; initialName is shown
     * at first and is the fallback when the displayed name is empty.
     */
    public CreateEqualizerDialog(Context context, String initialName, NameListener listener) {
        super(context);
        this.initialName = initialName;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = new DialogBuilder(getContext())
                .setTitle(R.string.save)
                .setContentView(createBodyView())
                .setButton(R.string.no, ButtonPosition.FIRST)
                .setButton(R.string.yes, ButtonPosition.SECOND)
                .setDialog(this)
                .setButtonClickListener(new ButtonClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, ButtonPosition position) {
                        switch (position) {
                            case FIRST:
                                cancel();
                                break;

                            case SECOND:
                                // In rename mode Done only commits or rejects the edit and returns
                                // before dismiss, so the dialog stays open.
                                if (isRenaming()) {
                                    setRenameMode(false);
                                    return;
                                }

                                // Reads the committed display text, not the EditText, so an edit
                                // abandoned through Cancel or Back is not used.
                                String name = nameText.getText().toString();
                                // An empty display name falls back to initialName, so a blank
                                // nameText still reports the name given to the constructor.
                                if (name == null || name.length() < 1) {
                                    name = initialName;
                                }

                                if (listener != null) {
                                    listener.onNameEntered(name);
                                }

                                Logger.debug("EQ", "YES Pressed");
                                break;
                        }

                        // Reached after the first button and after the second button outside
                        // rename mode; the rename-mode branch above returns before this.
                        dialog.dismiss();
                    }
                })
                .createView();
        setContentView(view);

        // These fields are set only after the view is built, and the body listeners read them, so
        // they rely on no user input arriving before onCreate finishes.
        titleText = (TextView) view.findViewById(R.id.dialog_title);
        saveButton = getButton(ButtonPosition.FIRST);
        yesButton = getButton(ButtonPosition.SECOND);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard before the window goes, since rename mode may have shown it.
        CommonUtils.hideKeyboard(getContext(), nameEdit);
        super.dismiss();
    }

    @Override
    public void cancel() {
        // In rename mode cancel only returns to display mode and leaves nameText unchanged;
        // otherwise the dialog is cancelled normally.
        if (exitRenameMode() == false) {
            super.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works the same way: the first press leaves rename mode, a later one closes the
        // dialog.
        if (exitRenameMode() == false) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when it switched from rename to display mode; it restores the labels but
     * neither commits the edited text nor hides the keyboard.
     */
    private boolean exitRenameMode() {
        boolean handled = false;

        if (nameEditLayout.getVisibility() == View.VISIBLE) {
            nameText.setVisibility(View.VISIBLE);
            nameEditLayout.setVisibility(View.GONE);

            titleText.setText(R.string.save);
            saveButton.setText(R.string.no);
            yesButton.setText(R.string.yes);

            handled = true;
        }

        return handled;
    }

    private View createBodyView() {
        ViewGroup bodyView = (ViewGroup) View.inflate(getContext(), R.layout.create_equalizer_layout_body, null);

        nameEditLayout = bodyView.findViewById(R.id.create_eq_name);

        nameText = (TextView) bodyView.findViewById(R.id.create_eq_name_text);
        nameText.setText(initialName);
        nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRenameMode(true);
            }
        });

        clearButton = bodyView.findViewById(R.id.create_eq_name_clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which hides this button and disables the second
                // button.
                nameEdit.setText("");
            }
        });

        nameEdit = (EditText) bodyView.findViewById(R.id.create_eq_name_edit);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();

                // Both checks trim, so a name of only spaces hides the clear button and disables
                // Done, e.g. "  " has trimmed length 0.
                clearButton.setVisibility((str.trim().length() > 0) ? View.VISIBLE : View.GONE);
                yesButton.setEnabled(str.trim().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the 21-character cap, typing the 21st character sets the flag without a
                // toast; any further change that still leaves 21 characters shows it.
                if (s.toString().length() >= MAX_NAME_LENGTH) {
                    if (maxLengthReached) {
                        showMaxLengthToast();
                    }
                    maxLengthReached = true;
                } else {
                    maxLengthReached = false;
                }
            }
        });
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                switch (actionId) {
                    // Non-blank text commits through setRenameMode(false) and returns false so the
                    // IME's default handling still runs; blank text returns true, consuming Done
                    // so rename mode stays.
                    case EditorInfo.IME_ACTION_DONE:
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            String str = v.getText().toString();
                            if (str.length() > 0 && str.trim().length() != 0) {
                                setRenameMode(false);
                            } else {
                                handled = true;
                            }
                        }
                        break;

                    default:
                        break;
                }

                return handled;
            }
        });
        nameEdit.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(MAX_NAME_LENGTH) {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                        Spanned dest, int dstart, int dend) {
                    // LengthFilter returns null when the input fits and a shortened sequence
                    // otherwise, so a non-null result means characters were dropped, e.g. pasting
                    // 5 characters after 18 keeps 3.
                    CharSequence cs = super.filter(source, start, end, dest, dstart, dend);
                    if (cs != null) {
                        maxLengthReached = true;
                        showMaxLengthToast();
                    }

                    return cs;
                }
            }
        });
        return bodyView;
    }

    /**
     * Switches the visible mode and labels; leaving rename mode validates the edit and, if it
     * fails, shows a notice and re-enters rename mode by calling itself, so the rejected text
     * stays editable.
     */
    private void setRenameMode(boolean isRenameMode) {
        nameText.setVisibility(isRenameMode ? View.GONE : View.VISIBLE);
        nameEditLayout.setVisibility(isRenameMode ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Resets the title to full width and wrapped height on every switch.
        titleText.setLayoutParams(lParams);
        titleText.setText(isRenameMode ? R.string.rename : R.string.save);
        saveButton.setText(isRenameMode ? R.string.cancel : R.string.no);
        yesButton.setText(isRenameMode ? R.string.done : R.string.yes);

        // Display mode always enables Yes; rename mode enables Done when the edit holds any
        // character, counted without trimming.
        yesButton.setEnabled(!isRenameMode ? true : nameEdit.getText().length() > 0);

        if (isRenameMode) {
            CommonUtils.showKeyboard(getContext(), nameEdit);
        } else {
            String rename = nameEdit.getText().toString();
            // Example: "Rock 2" is committed, while "Rock-2" or "   " brings the notice and keeps
            // rename mode.
            if (rename.trim().length() > 0 && !hasInvalidCharacters(rename)) {
                nameText.setText(nameEdit.getText());
                CommonUtils.hideKeyboard(getContext(), nameEdit);
            } else {
                showInvalidCharacterNotice();
                setRenameMode(true);
            }
        }
    }

    private boolean isRenaming() {
        return nameEditLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true for null or blank input and for any character that is neither a letter, a digit
     * nor a Unicode space character; e.g. 'é' and '3' pass, while '-', '.' and a tab fail.
     */
    public boolean hasInvalidCharacters(String str) {
        if (str == null || str.trim().isEmpty()) {
            return true;
        }

        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetterOrDigit(str.charAt(i)) == false && Character.isSpaceChar(str.charAt(i)) == false) {
                return true;
            }
        }

        return false;
    }

    private void showInvalidCharacterNotice() {
        // Shows a notice whose OK button dismisses it, clears errorDialog and brings the keyboard
        // back for the edit, which is still open.
        errorDialog = new MessageDialog(getContext())
                .setHeaderText(R.string.notice)
                .setBodyText(getContext().getResources().getString(R.string.invalid_special_character) + "\n(.,\\\\\",\\\\\\\\,/,:,*,<,>,|,?)")
                .setSecondButtonText(R.string.ok)
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check skips a second handling once the field has been cleared.
                        if (errorDialog != null) {
                            errorDialog.dismiss();
                            errorDialog = null;
                            CommonUtils.showKeyboard(getContext(), nameEdit);
                        }
                    }
                }).create();
        errorDialog.show();
    }

    private void showMaxLengthToast() {
        // Creates the toast once; later calls reuse it and return early while it is still on
        // screen, so repeated hits do not queue more toasts.
        if (maxLengthToast == null) {
            maxLengthToast = Toast.makeText(getContext(), R.string.ss_maximum_number_of_characters_exceeded, Toast.LENGTH_LONG);
        } else if (maxLengthToast != null && maxLengthToast.getView() != null && maxLengthToast.getView().isShown()) {
            return;
        } else {
            maxLengthToast.setText(R.string.ss_maximum_number_of_characters_exceeded);
        }

        maxLengthToast.show();
    }


    /**
     * Prototype for the callback which should be implemented in the implementation class of the {@link CreateEqualizerDialog}.
     *
     */
    public static interface NameListener {

        public void onNameEntered(String name);
    }
}
