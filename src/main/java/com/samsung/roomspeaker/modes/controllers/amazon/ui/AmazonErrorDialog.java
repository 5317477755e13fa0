/*
 * Shows a cancelable dialog with no title, a message for an error code, and one button that
 * dismisses it. The text comes from the mapper's resource for the code. If that lookup fails, it
 * falls back to the passed message, and if that is empty, to the resource for code 0.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.service.provider.amazon.AmazonErrorMapper;
import com.samsung.roomspeaker3.R;

public class AmazonErrorDialog extends SettingsAwareDialog implements View.OnClickListener {

	private final int errorCode;
	private final String errorMessage;
	private final AmazonErrorMapper resolver;

	public AmazonErrorDialog(Context context, int errorCode, String errorMessage) {
		super(context);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		resolver = new AmazonErrorMapper();
	}

	@Override
    public void onClick(View v) {
	    dismiss();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window feature requests
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
		setContentView(R.layout.amazon_error_dialog);
		showMessage(errorCode, errorMessage);
		View okButton = findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
	}

	private void showMessage(int errorCode, String errorMessage) {
		String message = errorMessage;
		try {
			// Only an IllegalArgumentException from the lookup keeps the passed message; other
			// exceptions propagate.
			message = getContext().getString(resolver.toMessageId(errorCode));
		} catch (IllegalArgumentException e) {}
		TextView messageView = (TextView) findViewById(R.id.tv_message);
		if (TextUtils.isEmpty(message)) {
			// Passes a resource id, so setText(int) loads the string mapped to code 0.
			messageView.setText(resolver.toMessageId(0));
		} else {
			messageView.setText(message);
		}
	}

}
