/*
 * Inflates the unregister screen, keeps its unregister button for a click listener, and hands the
 * inflated view to the wrapper.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class UnregisterPage extends ViewWrapper {

	private CustomizedButton unregisterButton;

	public UnregisterPage(Activity activity) {
		super(activity);
		// Inflated with no parent so that setContainer can take the root view; the layout must
		// hold btn_unregister.
		ViewGroup container = (ViewGroup) LayoutInflater.from(activity)
		        .inflate(R.layout.amazon_page_unregister, null, false);
		unregisterButton = (CustomizedButton) container.findViewById(R.id.btn_unregister);
		setContainer(container);
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		getUnregisterButton().setOnClickListener(listener);
	}

	public CustomizedButton getUnregisterButton() {
		return unregisterButton;
	}

	@Override
	public void release() {
		// After this, setClickListener throws because the button reference is null.
		this.unregisterButton = null;
		super.release();
	}
}
