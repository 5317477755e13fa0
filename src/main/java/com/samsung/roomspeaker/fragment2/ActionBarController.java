/*
 * Builds a browser-style action bar by inflating a layout into a frame of the host view, then
 * reports clicks on its icon, title, option button and right button to a single listener as an
 * ActionType. setMode chooses which of the option and right buttons are shown, and configure sets
 * style, title and icon background in one call. The views are looked up once in the constructor,
 * so the setters assume that the layout provided them.
 */
package com.samsung.roomspeaker.fragment2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker3.R;

public class ActionBarController implements View.OnClickListener {
	
	public enum ActionBarStyle {
		BROWSER
	};
	
	public enum ActionBarMode {
		NONE, //Only title
		CANCEL, //Show the right button as the cancel button
		OPTION  //Show the option button
	};
	
	public enum ActionType {
		TITLE_ACTION,
		RIGHT_ACTION,
		OPTION_ACTION
	};

	/**
	 * Receives the action and the clicked view; setListener replaces any earlier listener.
	 */
	public interface ActionBarListener {
		public void onAction(ActionType actionType, View actionView);
	}

	private View actionBar;
	private TextView titleView;
	private ImageView iconView;
	private View optionButton;
	private CustomizedButton rightButton;
	private ActionBarListener listener;
	/**
	 * Stores the style passed to setFragment, and getFragment returns it.
	 */
	private ActionBarStyle fragment;	
	private Context context;
	
	public ActionBarController(Context context, View actionBar) {
		this.context = context;
		this.actionBar = actionBar;
		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the bar is attached only by the addView below; without an
		// fl_action_bar frame in the host it is never shown, though its clicks are still wired.
		View view = inflater.inflate(R.layout.actionbar_browser, null);
		
		iconView = (ImageView) view.findViewById(R.id.iv_icon);
		if (iconView != null) {
			iconView.setOnClickListener(this);
		}
		
		titleView = (TextView) view.findViewById(R.id.tv_title);
		if (titleView != null) {
			titleView.setOnClickListener(this);
		}
		
		optionButton = view.findViewById(R.id.option_btn);
		if (optionButton != null) {
			optionButton.setOnClickListener(this);
		}
		
		rightButton = (CustomizedButton) view.findViewById(R.id.right_btn);
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}
		
		final FrameLayout actionBg = (FrameLayout) actionBar.findViewById(R.id.fl_action_bar);
		if (actionBg != null) {
			actionBg.addView(view);
		} 
	}

	public void setListener(ActionBarListener listener){
		this.listener = listener;
	}
	
	public ActionBarStyle getFragment() {
		return fragment;
	}

	/**
	 * Sets the style, then the title, then the icon background; an id of 0 or less leaves the
	 * current background in place.
	 */
	public void configure(ActionBarStyle fragment, final String title, final int id) {
		setFragment(fragment);
		setTitle(title);
		setBackgroundRes(id);
	}
	
	public void setFragment(ActionBarStyle fragment) {
		
		this.fragment = fragment;
		
		switch (fragment) {
		default:
			break;
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleRes(int titleRes) {
		titleView.setText(titleRes);
	}
	
	public void setBackgroundRes(int id) {
		if(id > 0) {
			iconView.setBackgroundResource(id);
		}
	}
	
	public void setOptionVisible(boolean visible) {
		optionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setRightVisible(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		
		final int id = v.getId();
		
		// Icon and title both report TITLE_ACTION, and the soft keyboard is hidden before the
		// listener runs; without a listener a click does nothing more.
		if (id == R.id.iv_icon
				|| id == R.id.tv_title) {
			CommonUtils.hideKeyboardIfFocused(context);
			if (listener != null) {
				listener.onAction(ActionType.TITLE_ACTION, v);
			}
		} else if (id == R.id.option_btn){
			if (listener != null) {
				listener.onAction(ActionType.OPTION_ACTION, v);
			}
		} else if (id == R.id.right_btn) {
			if (listener != null) {
				listener.onAction(ActionType.RIGHT_ACTION, v);
			}
		}
	}
	
	public void setMode(ActionBarMode mode) {

		switch (mode) {
		case NONE:
			setOptionVisible(false);
			setRightVisible(false);
			break;
		case CANCEL:
			// The right button is relabelled with the cancel string each time this mode is set;
			// NONE and OPTION leave its text as it is.
			rightButton.setText(context.getString(R.string.cancel));
			setOptionVisible(false);
			setRightVisible(true);
			break;

		case OPTION:
			setOptionVisible(true);
			setRightVisible(false);
			break;
		default:
			break;

		}
	}
	
	public void setRightEnabled(boolean isEnabled) {
		rightButton.setEnabled(isEnabled);
	}
}
