/*
 * Empty-state view for Melon lists that uses the bugs empty layout. When the error code equals
 * MelonTypeCodes.CODE_FOUR and a message is present, it shows a fixed no-result text; any other
 * code goes to the base handling.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class MelonEmptyView extends EmptyView {

	public MelonEmptyView(Context context) {
		this(context, null);
	}

	public MelonEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MelonEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void clearView(String code, String message) {
		// Both conditions are needed: code "4" with a null message still falls through to
		// super.clearView.
		if (MelonTypeCodes.CODE_FOUR.equals(code) && message != null)
			getTextView().setText(R.string.no_result_bugs);
		else
			super.clearView(code, message);
	}

	@Override
	protected int layoutId() {
		return R.layout.bugs_empty_view;
	}

}
