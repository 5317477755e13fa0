/*
 * Lets the user rename a single speaker, rename an existing multi-speaker group, or name a new
 * group. The dialog holds two byte-limited text fields and shows only one of them. The constructor
 * picks the mode and the field, and setupEditor fills it. Done, Enter and the IME done action all
 * run rename, which dismisses first. It then sends the new name through SpeakerDataSetter or, for
 * a new group, broadcasts it to GroupSelectActivity. ByteLengthFilter and the text watchers share
 * limitReached and showMaxLengthToast to warn at the UTF-8 byte limit. Volume keys pressed while
 * the dialog is open are consumed and turned into speaker or group volume changes.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.GroupSelectActivity;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;
import com.samsung.roomspeaker3.R;

import java.io.UnsupportedEncodingException;

public class SpeakerRenameDialog extends SettingsAwareDialog {
	private SpeakerInfo speaker;
	private SpeakerGroup speakerGroup;
	private EditText nameEdit;
	private EditText groupNameEdit;
	private Button doneButton;
	private View clearButton;
	private TextView titleText;
	private TextView bodyText;
	private Context context;
	private String initialName;
	private Button cancelButton;
	/**
	 * Limits are counted in UTF-8 bytes, not characters: 64 for a speaker name, 91 for a group
	 * name.
	 */
	private int nameMaxBytes = 64;
	private int groupNameMaxBytes = 91;
	private Toast toast;
	/**
	 * Shared by both text watchers. It is set after a change reaches the limit, so the toast
	 * appears only when a following change is still at or over it.
	 */
	private boolean limitReached = false;
	public SpeakerRenameDialog(final Context context, final SpeakerInfo speaker, final boolean isGroup) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_speaker_rename);

		this.context = context;
		this.speaker = speaker;
		// May be null; a null group, or one with at most one speaker, selects the single-speaker
		// name field below.
		speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(speaker);
		nameEdit = (EditText) findViewById(R.id.speaker_list_name_edit_text);
		nameEdit.setFilters(new InputFilter[]{new ByteLengthFilter(nameMaxBytes, "UTF-8")});
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				byte[] dataBytes;
				try {
					dataBytes = s.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					dataBytes = s.toString().getBytes();
				}
				Logger.debug("renameDialog", "afterTextChanged dataBytes.length = " + dataBytes.length);

				// Reaching the byte limit once only arms limitReached. For example, typing up to
				// 64 bytes sets it, and the next change still at 64 bytes shows the toast.
				if (dataBytes.length >= nameMaxBytes) {
					if (limitReached) {
						showMaxLengthToast();
					}
					limitReached = true;
				} else {
					limitReached = false;
				}

				// Done is disabled only while the field is empty; a whitespace-only name keeps it
				// enabled, but rename then ignores that name.
				if (dataBytes.length == 0) {
					setDoneEnabled(false);
				} else {
					setDoneEnabled(true);
				}
			}

		});
		groupNameEdit = (EditText) findViewById(R.id.speaker_list_group_name_edit_text);
		groupNameEdit.setFilters(new InputFilter[]{new ByteLengthFilter(groupNameMaxBytes, "UTF-8")});
		groupNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				byte[] dataBytes;
				try {
					dataBytes = s.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					dataBytes = s.toString().getBytes();
				}
				Logger.debug("renameDialog", "afterTextChanged dataBytes.length = " + dataBytes.length);
				if (dataBytes.length >= groupNameMaxBytes) {
					if (limitReached) {
						showMaxLengthToast();
					}
					limitReached = true;
				} else {
					limitReached = false;
				}
				if (dataBytes.length == 0) {
					setDoneEnabled(false);
				} else {
					setDoneEnabled(true);
				}
			}

		});

		clearButton = findViewById(R.id.speaker_edit_name_clear);
		cancelButton = (Button) findViewById(R.id.cancel);
		doneButton = (Button) findViewById(R.id.done_btn);
		titleText = (TextView) findViewById(R.id.dialog_title);
		bodyText = (TextView) findViewById(R.id.dialog_body_msg);



		// isGroup is checked first, so a new-group dialog always uses the group field and starts
		// from the speaker's display name plus the group word.
		if (isGroup) {

			initialName = speaker.getDisplayName() + " " + getContext().getString(R.string.group);
			titleText.setText(R.string.create_group);
			bodyText.setVisibility(View.VISIBLE);
			nameEdit.setVisibility(View.GONE);
			groupNameEdit.setVisibility(View.VISIBLE);
			setupEditor(groupNameEdit,isGroup);

		} else if (speaker == null || speakerGroup == null || speakerGroup.getSpeakerCount() <= 1) {

			initialName = (speaker != null) ? speaker.getDisplayName() : "";
			nameEdit.setVisibility(View.VISIBLE);
			groupNameEdit.setVisibility(View.GONE);
			setupEditor(nameEdit,isGroup);
		} else {

			// The remaining case is a speaker in a group of two or more, whose current group name
			// is edited.
			initialName = speaker.getGroupName();
			nameEdit.setVisibility(View.GONE);
			groupNameEdit.setVisibility(View.VISIBLE);
			setupEditor(groupNameEdit,isGroup);
		}

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				nameEdit.setText("");
				groupNameEdit.setText("");
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				rename(speaker, speakerGroup, isGroup);
				Logger.debug("RenameDialog", "rename");
			}
		});
	}

	public void setupEditor(final EditText contentEdit, final boolean isGroup) {
		contentEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back and Enter are consumed; other keys fall through so normal typing still
				// works.
				boolean handled = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;
				case KeyEvent.KEYCODE_ENTER:
					rename(speaker, speakerGroup, isGroup);
					break;
				default:
					handled = false;
					break;
				}
				return handled;
			}
		});
		contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					rename(speaker, speakerGroup, isGroup);
					handled = true;
				}
				return handled;
			}
		});
		// The text is set after the text watchers are attached, so the watcher sees the initial
		// name and sets the Done state and limitReached from it.
		contentEdit.setText(initialName);
		contentEdit.setPrivateImeOptions("disableEmoticonInput=true");
		contentEdit.setSelection(contentEdit.length());
		contentEdit.requestFocus();
		CommonUtils.showKeyboard(context, contentEdit);
	}

	public void rename(SpeakerInfo speaker, SpeakerGroup speakerGroup, boolean isGroup) {
		// The dialog closes before any check, so an empty or whitespace-only name closes it with
		// no change.
		dismiss();
		if (speaker == null) {
			return;
		}


		if (isGroup) {
			// A new group name is only passed on as a "setGroupName" broadcast, and only when the
			// dialog was opened from GroupSelectActivity.
			if (context instanceof GroupSelectActivity) {
				String groupName = groupNameEdit.getText().toString();

				Intent groupNameIntent = new Intent("setGroupName");
				groupNameIntent.putExtra("groupName", groupName);
				context.sendBroadcast(groupNameIntent);
				Logger.debug("RenameDialog", "pass group name to activity : " + groupName);


			}
			Logger.debug("RenameDialog", "none");
		} else {
			SpeakerInfo master = (speakerGroup != null) ? speakerGroup.getMaster() : null;

			// This is the same test the constructor used, so the field read here is the one that
			// was shown; group names are set through the group's master.
			if (speakerGroup != null && speakerGroup.getSpeakerCount() > 1) {

				// check group name
				String groupName = groupNameEdit.getText().toString();
				// All whitespace is stripped only for this check; the name is sent with its
				// spaces.
				if (!TextUtils.isEmpty(groupName.replaceAll("\\s", ""))) {
					SpeakerDataSetter.getInstance().setGroupName(master, groupName, true);
				}

			} else {

				String name = nameEdit.getText().toString();

				if (!TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
					SpeakerDataSetter.getInstance().setSpeakerName(speaker, name, true);
				}
			}
		}
	}

	public void setDoneEnabled(boolean enable) {
		doneButton.setEnabled(enable);
	}

	@Override
	public void dismiss() {
		InputMethodManager inputMethodManager =
				(InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// nameEdit's token is used even when groupNameEdit is showing, because both views sit
			// in this dialog's window.
			inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		}
		super.dismiss();
	}

	long lastVolumeKeyTime;

	private boolean shouldHandleVolumeKey(int keyCode, int action) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (action == KeyEvent.ACTION_DOWN) {
				// Accepts at most one key-down per 200 ms. Presses at 1000 and 1150 ms give one
				// change, and a third press at 1250 ms gives another.
				if (System.currentTimeMillis() - lastVolumeKeyTime > 200) {
					lastVolumeKeyTime = System.currentTimeMillis();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP: {
			// Volume keys act on the connected speaker, not necessarily the one being renamed, and
			// every branch below returns true even when nothing changes.
			SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
			if(info == null){
				return true;
			}
			// vol control 예외처리위해 한번 더 분기처리함.
			SpeakerType type = info.getSpeakerType();
			// A LINK_MATE speaker whose output is not variable, or a SOUND_BAR that is powered off, also
			// swallows the key with no change.
			if ((type == SpeakerType.LINK_MATE) && !info.isVariableOutput()) {
				return true;
			} else if ((type == SpeakerType.SOUND_BAR) && !info.isPowerOn()) {
				return true;
			}

			if (shouldHandleVolumeKey(keyCode, event.getAction())) {

				int maxVolume = info.getMaxVolumeLimit();
				float volume = info.getVolume();
				SpeakerGroup speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(info);
				SpeakerInfo master = null;
				if (speakerGroup != null) {
					master = speakerGroup.getMaster();
				}
				// The starting level is the group volume for an aasync multi-speaker group or a
				// collapsed group cell; otherwise it is the speaker's own volume.
				if (speakerGroup != null && !speakerGroup.isSingleUnit() && "aasync".equals(info.getAsyncTag())) {
					volume = speakerGroup.getGroupVolume();
				}
				if (speakerGroup != null && SpeakerCellView.isUnitCollapsed(speakerGroup)) {
					volume = speakerGroup.getGroupVolume();
				}

				// Always true here, since shouldHandleVolumeKey accepts only ACTION_DOWN.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						float upVolume = volume + 1;
						// For an avsync group of two or more speakers, a collapsed cell sets a
						// whole level clamped to maxVolume. An expanded cell sets the group volume
						// truncated to an integer, without clamping.
						if (speakerGroup != null && master != null && "avsync".equals(master.getAsyncTag()) && speakerGroup.getSpeakerCount() > 1) {
							if (SpeakerCellView.isUnitCollapsed(speakerGroup)) {
								SpeakerDataSetter.getInstance().setGroupVolumeLevel(speakerGroup, (int) ((upVolume > maxVolume) ? maxVolume : upVolume));
							} else {
								SpeakerDataSetter.getInstance().setGroupVolume(speakerGroup, (float) (int) upVolume);
							}
						} else if (speakerGroup != null && !speakerGroup.isSingleUnit() && "aasync".equals(info.getAsyncTag())) {
							// Aasync groups step by one in the pressed direction instead of being
							// sent a computed level.
							SpeakerDataSetter.getInstance().stepGroupVolume(speakerGroup, true);
						} else {
							// A single speaker is clamped to maxVolume. Pressing up at the limit,
							// such as volume 30 with a limit of 30, sends 30 and also
							// MuteStatus.OFF.
							SpeakerDataSetter.getInstance().setVolume(info, (upVolume > maxVolume) ? maxVolume : upVolume, true);
							if (upVolume > maxVolume) {
								SpeakerDataSetter.getInstance().setMute(info, MuteStatus.OFF, true);
							}
						}
					} else {
						float downVolume = volume - 1;
						if (speakerGroup != null && master != null && "avsync".equals(master.getAsyncTag()) && speakerGroup.getSpeakerCount() > 1) {
							if (SpeakerCellView.isUnitCollapsed(speakerGroup)) {
								SpeakerDataSetter.getInstance().setGroupVolumeLevel(speakerGroup, (int) ((downVolume < 0) ? 0 : downVolume));
							} else {
								SpeakerDataSetter.getInstance().setGroupVolume(speakerGroup, (float) (int) downVolume);
							}
						} else if (speakerGroup != null && !speakerGroup.isSingleUnit() && "aasync".equals(info.getAsyncTag())) {
							SpeakerDataSetter.getInstance().stepGroupVolume(speakerGroup, false);
						} else {
							// Clamped at 0; from volume 0 the step gives -1, so it sends 0 and
							// MuteStatus.OFF.
							SpeakerDataSetter.getInstance().setVolume(info, (downVolume < 0) ? 0 : downVolume, true);
							if (downVolume <= -1) {
								SpeakerDataSetter.getInstance().setMute(info, MuteStatus.OFF, true);
							}
						}
					}
					SpeakerDataNotifier.getInstance().notifyDataChanged(info, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
				}
			} // shouldHandleVolumeKey
			return true;
		}
		default: {
			return super.dispatchKeyEvent(event);
		}
		}
	}

	/**
	 * Rejects or trims each insertion so the resulting text stays within maxBytes in the given
	 * charset.
	 */
	public class ByteLengthFilter implements InputFilter {
		protected int maxBytes;
		private String charsetName;

		public ByteLengthFilter(int maxByte, String charsetName) {
			this.maxBytes = maxByte;
			this.charsetName = charsetName;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
		                           Spanned dest, int dstart, int dend) {
			String destAsString = new String() + dest.subSequence(0, dstart);
			String insertAsString = source.subSequence(start, end).toString();
			String concat = destAsString + insertAsString;

			// keep is the number of inserted characters that fit: remainingBytes of the whole
			// resulting text minus the untouched characters of dest. With a limit of 64, 62 ASCII
			// characters and "abc" inserted at the end give 64 - 62 = 2, so "ab" is kept.
			int keep = remainingBytes(concat + dest.subSequence(dend, dest.length()))
			           - (dest.length() - (dend - dstart));

			// For example, 63 ASCII characters plus a 2-byte "é" make 64 characters and 65 bytes.
			// keep is then 64 - 1 - 63 = 0, so the insertion is dropped.
			if (keep <= 0) {
				// No room left for this string
				showMaxLengthToast();
				return "";
			} else if (keep >= end - start) {
				// Keep whole string
				return null;
			} else {
				// Keep some of the string
				showMaxLengthToast();
				return source.subSequence(start, start + keep);
			}
		}

		protected int remainingBytes(String str) {
			// Returns maxBytes minus the bytes the string uses beyond one per character, so
			// all-ASCII text leaves maxBytes unchanged.
			return maxBytes - (byteLength(str) - str.length());
		}

		private int byteLength(String str) {
			int length = 0;
			try {
				// An unsupported charset gives a length of 0, which makes remainingBytes larger
				// than maxBytes.
				length = str.getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e) {
			}
			return length;
		}

	}

	private void showMaxLengthToast() {
		// Logs a Throwable so the call path that led to the toast appears in the log.
		Logger.debug("Toast", "showMaxPopup()", new Throwable());
		if (toast == null) {
			toast = Toast.makeText(getContext(), R.string.ss_maximum_number_of_characters_exceeded, Toast.LENGTH_LONG);
		} else {
			// A single Toast is reused, and a call while it is still on screen does nothing, so
			// repeated hits do not stack toasts.
			if ((toast != null) && (toast.getView() != null) && (toast.getView().isShown())) {
				Logger.error("Toast", "isAlreadyShown");
				return;
			}
			toast.setText(R.string.ss_maximum_number_of_characters_exceeded);
		}
		Logger.debug("Toast", "Toast show");
		toast.show();
	}

	/**
	 * Lets callers arm or clear the flag, which decides whether the next change at the limit shows
	 * the toast.
	 */
	public void setLimitReached(boolean limitReached) {
		this.limitReached = limitReached;
	}
}
