/*
 * Builds the get-started screen from one of two layouts and exposes its single button for a click
 * listener.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class GetStartedPage extends ViewWrapper {

	private CustomizedButton getStartedButton;
	private boolean settings = false;

	public GetStartedPage(Activity activity, boolean settings) {
		super(activity);
		this.settings = settings;
		ViewGroup container = null;
		// settings picks the settings-screen layout; both layouts must contain btn_get_started.
		if (this.settings) {
			container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.amazon_page_get_started_settings,
			        null,
			        false);
		} else {
			// Inflated without a parent, so setContainer below makes it this wrapper's view; the
			// button is found before that.
			container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.amazon_page_get_started, null, false);
		}
		getStartedButton = (CustomizedButton) container.findViewById(R.id.btn_get_started);
		setContainer(container);
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		getGetStartedButton().setOnClickListener(listener);
	}

	public CustomizedButton getGetStartedButton() {
		return getStartedButton;
	}

	@Override
	public void release() {
		// After release, setClickListener throws because the button reference is null.
		this.getStartedButton = null;
		super.release();
	}

}
