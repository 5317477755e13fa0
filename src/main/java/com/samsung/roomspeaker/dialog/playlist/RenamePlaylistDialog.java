/*
 * Lets the user change a playlist's title, reusing the create-playlist body layout with its label
 * hidden and the field pre-filled with the current title. Done, or the keyboard's done/next/enter
 * action, sends the trimmed name through the same letters/digits/spaces check used for playlist
 * creation. A valid name goes to the RenameListener with the playlist's id and closes the dialog;
 * anything else opens an error popup. Cancel cancels and dismisses, and the keyboard is shown on
 * create and hidden on every dismiss.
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
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

public class RenamePlaylistDialog extends TemplateDialog {

	private RenameListener listener;
	private EditText nameInput;
	private View cleanButton;
	private BaseDialog errorDialog;
	/**
	 * Supplies the starting text and the id reported on rename. It must not be null, because
	 * createBody reads its title.
	 */
	private Playlist track;

	public RenamePlaylistDialog(Context context, Playlist track,
			RenameListener listener) {
		super(context);
		this.track = track;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(new DialogBuilder(getContext())
				.setTitle(R.string.rename)
				.setContentView(createBody())
				.setButton(R.string.cancel, ButtonPosition.FIRST)
				.setButton(R.string.done, ButtonPosition.SECOND)
				.setDialog(this)
				.setButtonClickListener(new ButtonClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							ButtonPosition position) {
						// FIRST falls through to default after cancel(), so it also dismisses.
						// SECOND leaves closing to submitName, which dismisses only for an
						// accepted name.
						switch (position) {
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

		// Done is disabled even though the field already holds the old title. setText runs before
		// the text watcher is attached, so Done turns on only after the user edits the text.
		disableDoneButton();

		CommonUtils.showKeyboard(getContext(), nameInput);
	}

	@Override
	public void dismiss() {
		CommonUtils.hideKeyboard(getContext(), nameInput);
		super.dismiss();
	}

	private View createBody() {
		ViewGroup container = (ViewGroup) View.inflate(getContext(),
				R.layout.create_playlist_dialog_body, null);
		// The shared layout's label view is hidden for renaming.
		TextView view = (TextView)container.findViewById(R.id.textView);
		view.setVisibility(View.GONE);
		this.nameInput = (EditText) container.findViewById(R.id.et_enter_title);
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		nameInput.setText(track.getTitle());
		nameInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				boolean handled = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
				case EditorInfo.IME_ACTION_NEXT:
				// A whitespace-only field is not submitted from the keyboard and returns false,
				// leaving the action to the editor.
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
				// While the field has focus, the window keeps the soft keyboard shown.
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
				// Clearing the field hides the clear button and disables Done; any text shows the
				// button and enables Done.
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
		// Shown from the start because the pre-filled title makes the field non-empty, and the
		// watcher has not run for that text.
		cleanButton.setVisibility(View.VISIBLE);
		return container;
	}

	private void disableDoneButton() {
		getButton(ButtonPosition.SECOND).setEnabled(false);
	}

	/**
	 * Skipped entirely when there is no listener. For example, " Jazz 70s " trims to "Jazz 70s"
	 * and is sent with the playlist's id, while "Jazz&Blues" fails at the ampersand and opens the
	 * error popup instead.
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
                listener.onRenamed(track.getId(), name);
                dismiss();
			} else {
				showSpecialCharError();
			}
		}
	}

	/**
	 * Creates a fresh popup with one OK button. OK closes the popup, clears the reference and
	 * selects the field's text for retyping.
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

	public static interface RenameListener {

		public void onRenamed(int id, String value);

	}

}
