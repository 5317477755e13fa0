/*
 * Hosts a caller-supplied option menu view inside a dialog that dims what is behind it. The
 * constructor stores the view and the layout id, and onCreate places the view in its container.
 * showMenu and hideMenu ignore their arguments and only show or dismiss. updateWindowPosition sets
 * the window's top-left position from the screen size, a row count and the menu area's height,
 * which depends on state and orientation.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.roomspeaker._genwidget.ActivityDialog;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

public class PlayerOptionPopup extends ActivityDialog {
	private FrameLayout optionMenuParent;
	private View optionView;

	public PlayerOptionPopup(Context context, View optionMenu) {
		super(context);
		this.optionView = optionMenu;
		setLayoutResId(R.layout.dialog_player_option_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optionMenuParent = (FrameLayout) findViewById(R.id.fl_option_menu_parent_view);
		// Clearing the container first leaves optionView as its only child.
		optionMenuParent.removeAllViews();
		optionMenuParent.addView(optionView);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void showMenu(int popupMenuHeight) {
		show();
	}

	public void hideMenu(int optionMenuHeight) {
		dismiss();
	}

	public void updateWindowPosition(int popupMenuHeight) {
		int x = 0;
		int y = 0;
		int dialogWidth = 0;
		int optionMenuHeight = 0;
		int screenHeight = ScreenUtils.getScreenHeight(context);
		// The argument is used as a row count of 50dp plus 1dp each. Example: 3 rows, where 50dp
		// is 150px and 1dp is 3px, give 3*150 + 3*3 = 459px.
		int optionListHeight = popupMenuHeight
				* ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_50dp)
				+ popupMenuHeight
				* ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_1dp);
		
		if (isDefaultState()) {
			optionMenuHeight = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_120dp);
		} else {
			if (ScreenUtils.isPortrait(context)) {
				optionMenuHeight = ScreenUtils.getDimenPixelSize(context, R.dimen.tablet_dimen_220dp);
			} else {
				optionMenuHeight = ScreenUtils.getDimenPixelSize(context, R.dimen.tablet_dimen_170dp);
				// The cast throws ClassCastException unless the context is a MainActivity; it is
				// reached only in landscape when isDefaultState returns false.
				if (((MainActivity) context).hasPlayableContent()) {
					x = ScreenUtils.getDimen540dp(context);
					dialogWidth = ScreenUtils.getDimen490dp(context);
				}
			}
		}
		optionMenuHeight = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_4dp) + optionMenuHeight;
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		// Example: a 1920px screen, a 459px list and a 120dp area of 360px plus 4dp of 12px give y
		// = 1920 - 459 - 372 = 1089.
		y = screenHeight - optionListHeight - optionMenuHeight;
		// Centers a 300dp-wide area in the width left after dialogWidth, then shifts it by x.
		// Example: width 1080px with 300dp = 900px gives (1080 - 900) / 2 = 90.
		windowParams.x = x + (ScreenUtils.getScreenWidth(context) - ScreenUtils
				.getDimenPixelSize(context, R.dimen.dimen_300dp) - dialogWidth) / 2;
		windowParams.y = y;
		// With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
	}
}
