/*
 * Asks for a new playlist name and hands a checked, trimmed name to a NameListener. onCreate
 * builds the title, body and Cancel/Done buttons, starts with Done disabled and raises the
 * keyboard. A text watcher then keeps Done and the clear button in step with whether the field has
 * text. Done, or the keyboard's done/next/enter action, runs submitName, which either reports the
 * name and dismisses or opens an error popup and leaves this dialog open.
 */
package com.samsung.roomspeaker.dialog.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

public class CreatePlaylistDialog extends TemplateDialog {

	private NameListener listener;
	private EditText nameInput;
	private View cleanButton;
	private BaseDialog errorDialog;

	public CreatePlaylistDialog(Context context, NameListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(new DialogBuilder(getContext())
				.setTitle(R.string.create_playlist)
				.setContentView(createBody()).setButton(R.string.cancel, ButtonPosition.FIRST)
				.setButton(R.string.done, ButtonPosition.SECOND)
				.setDialog(this)
				.setButtonClickListener(new ButtonClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,
							ButtonPosition position) {
						// FIRST cancels and then falls through into default to dismiss. SECOND
						// passes the raw text, which submitName trims and checks; it does not
						// dismiss here, since submitName does that only on success.
						switch(position){
						case FIRST:
							cancel();
						default:
							dialog.dismiss();
							break;
						case SECOND:
							String value = nameInput.getText().toString();
							submitName(value);
							break;
							
						}
					}
				}).createView());
		
		// The field starts empty, so Done starts off; the watcher enables it after the first typed
		// character.
		disableDoneButton();
		
		CommonUtils.showKeyboard(getContext(), nameInput);
	}
	
	@Override
	public void dismiss(){
		CommonUtils.hideKeyboard(getContext(), nameInput);
		super.dismiss();
	}

	private View createBody() {
		ViewGroup container = (ViewGroup) View.inflate(getContext(),
				R.layout.create_playlist_dialog_body, null);
		this.nameInput = (EditText) container.findViewById(R.id.et_enter_title);
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		nameInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				boolean handled = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
				case EditorInfo.IME_ACTION_NEXT:
				// IME_NULL is the value reported for the Enter key. A blank trimmed field returns
				// false, so the editor handles the action itself.
				case EditorInfo.IME_NULL:
					String value = nameInput.getText().toString().trim();
					if (!TextUtils.isEmpty(value)) {
						submitName(value);
						handled = true;
					}
					break;
				}
				return handled;
			}
		});
		nameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher is added before cleanButton is assigned, which is why the null check
				// is needed.
				boolean isEmpty = s.length() <= 0;
				if (cleanButton != null) {
					cleanButton.setVisibility(isEmpty ? View.GONE
							: View.VISIBLE);
				}
				getButton(ButtonPosition.SECOND).setEnabled(!isEmpty);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cleanButton = container.findViewById(R.id.et_clean_button);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameInput.setText("");
			}
		});
		return container;
	}

	private void disableDoneButton() {
		getButton(ButtonPosition.SECOND).setEnabled(false);
	}

	/**
	 * Nothing happens, not even an error, when no listener was set. Each character of the trimmed
	 * name must be a letter, a digit or a Unicode space. For example, "Road Trip 2" is accepted,
	 * while "Road-Trip" stops at the hyphen and a name of only spaces trims to empty; both of
	 * these show the error.
	 */
	private void submitName(String name) {
		if (listener != null) {
			if (name == null) {
				showSpecialCharError();
				return;
			}
			name = name.trim();
			if (!TextUtils.isEmpty(name)) {
				for (int i = 0; i < name.length(); i++) {
					if (!Character.isLetterOrDigit(name.charAt(i))
							&& !Character.isSpaceChar(name.charAt(i))) {
						showSpecialCharError();
						return;
					}
				}
                listener.onNameEntered(name);
                dismiss();
			} else {
				showSpecialCharError();
			}
		}
	}

	/**
	 * Each call makes a new popup. Its OK button closes the popup, drops the reference and selects
	 * all text in the field, so the next typing replaces it.
	 */
	private void showSpecialCharError() {
		errorDialog = new MessageDialog(getContext())
				.setHeaderText(R.string.notice)
				.setBodyText(R.string.you_cannot_enter_speacial_character)
				.setSecondButtonText(R.string.ok)
				.setSecondButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (errorDialog != null) {
							errorDialog.dismiss();
							errorDialog = null;
						}

						nameInput.selectAll();
					}
				}).create();
		errorDialog.show();
	}

	public static interface NameListener {

		public void onNameEntered(String value);

	}
}
