/*
 * Builds a simple message popup around one inflated layout. The constructor inflates the layout
 * once, and the chained setters change its header, body text and buttons in place. create() wraps
 * that same view in a dialog that installs it as its content when the dialog is first created.
 * Because every setter edits the shared view, the setters can be called before create() or
 * afterwards on the same instance, and each returns this so calls chain.
 */
package com.samsung.roomspeaker.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

import java.util.regex.Pattern;

public final class MessageDialog {
	
	private final Context context;
	private final ViewGroup contentView;

	private String title = null;

	/**
	 * The layout is inflated with no parent, so the root's layout attributes are not applied until
	 * the dialog sets it as content; the view is kept so the setters can find its children.
	 */
	@SuppressLint("InflateParams")
	public MessageDialog(Context context) {
		this.context = context;
		contentView = (ViewGroup) LayoutInflater.from(this.context)
				.inflate(R.layout.roomspeaker_dialog, null, false);
	}

	public final SettingsAwareDialog create() {
		// The window is set up inside onCreate so that the no-title feature is requested before
		// setContentView, as Android requires; setCancelable(true) lets the back key cancel the
		// popup.
		final SettingsAwareDialog dialog = new SettingsAwareDialog(context) {
			@Override
			protected void onCreate(Bundle savedInstanceSate) {
				super.onCreate(savedInstanceSate);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setCancelable(true);
				getWindow().setBackgroundDrawableResource(
						R.drawable.option_popup_border_frame);
				setContentView(contentView);
			}
		};

		return dialog;
	}

	public final MessageDialog setBodyText(int bodyResId) {
		final TextView bodyText = (TextView) contentView
				.findViewById(R.id.body_text);
		bodyText.setText(bodyResId);
		return this;
	}
	
	public final MessageDialog setBodyText(CharSequence bodyText) {
		final TextView body_text = (TextView) contentView
				.findViewById(R.id.body_text);
		body_text.setText(bodyText);
		return this;
	}
	
	public final MessageDialog linkifyBody(String pattern){
		Pattern link = Pattern.compile(pattern);
		final TextView body_text = (TextView) contentView.findViewById(R.id.body_text);
		String scheme = "http://";
		Linkify.addLinks(body_text, link, scheme);
		return this;
	}

	public final MessageDialog setSecondButtonListener(OnClickListener listener) {
		final View btnSecond = contentView.findViewById(R.id.btn_second);
		if(btnSecond==null)
			throw new NullPointerException("Invoke setButtonText(resId) method first!");
		
		btnSecond.setOnClickListener(listener);
		return this;
	}

	public final MessageDialog setButtonListeners(OnClickListener left,
								    			  OnClickListener right) {

		contentView.findViewById(R.id.btn_first).setOnClickListener(left);
		contentView.findViewById(R.id.btn_second).setOnClickListener(right);
		return this;
	}

	/**
	 * Switches to a single-button layout: the first button is hidden and only the second button,
	 * with the given text, is shown.
	 */
	public final MessageDialog setSecondButtonText(int btnResId) {
		final View btnFirst = contentView.findViewById(R.id.btn_first);
		final Button btnSecond = (Button) contentView.findViewById(R.id.btn_second);
		
		btnFirst.setVisibility(View.GONE);
		btnSecond.setVisibility(View.VISIBLE);
		btnSecond.setText(btnResId);
		return this;
	}

	public final MessageDialog setButtonTexts(int btnLeftResId,
							    			  int btnRightResId) {

		final Button btnFirst = (Button) contentView.findViewById(R.id.btn_first);
		final Button btnSecond = (Button) contentView.findViewById(R.id.btn_second);
		
		btnFirst.setText(btnLeftResId);
		btnFirst.setVisibility(View.VISIBLE);
		btnSecond.setText(btnRightResId);
		btnSecond.setVisibility(View.VISIBLE);
		return this;
	}

	public final MessageDialog setHeaderText(int headerId) {
		final TextView headerText = (TextView) contentView
				.findViewById(R.id.header_text);
		headerText.setText(headerId);
		return this;
	}
}
