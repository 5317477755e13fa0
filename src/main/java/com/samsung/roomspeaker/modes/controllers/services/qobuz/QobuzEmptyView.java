/*
 * Empty-state view for Qobuz lists: the one- and two-argument constructors pass null attributes
 * and a zero style down to the three-argument base constructor, and layoutId supplies
 * qobuz_empty_view as this view's layout.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class QobuzEmptyView extends EmptyView {
	public QobuzEmptyView(Context context) {
		this(context, null);
	}

	public QobuzEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QobuzEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int layoutId() {
		return R.layout.qobuz_empty_view;
	}
}
