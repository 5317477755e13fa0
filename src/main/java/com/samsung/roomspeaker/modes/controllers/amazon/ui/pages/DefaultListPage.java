/*
 * A list page that keeps the radio list page behavior unchanged.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.view.ViewGroup;

class DefaultListPage extends RadioListPage {

	public DefaultListPage(ViewGroup container) {
		super(container);
	}
}
