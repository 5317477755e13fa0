/*
 * Base for two-page setup fragments that share a ViewFlipper and previous/next buttons.
 * onViewCreated runs initViews, then bindButtons, then loadContent. Because of that order,
 * initViews must assign prevButton, nextButton and flipper before binding uses them.
 */
package com.samsung.roomspeaker.init_settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.samsung.roomspeaker3.R;

public abstract class BaseSetupFragment extends Fragment {
	protected ViewFlipper flipper;
	protected View contentView;
	protected View loadingView;

	public static final int PAGE_FIRST = 0;
	public static final int PAGE_SECOND = 1;

	protected Button prevButton;
	protected Button nextButton;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		bindButtons();
		loadContent();
	}

	protected void bindButtons() {
		View.OnClickListener buttonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dispatches by view id, so a view with any other id does nothing.
				int id = view.getId();
				if (id == R.id.init_prev_action_button) {
					onPrevClicked();
				} else if (id == R.id.init_next_action_button) {
					onNextClicked();
				}
			}
		};
		prevButton.setOnClickListener(buttonClickListener);
		nextButton.setOnClickListener(buttonClickListener);

	}

	protected abstract void initViews();

	protected abstract void loadContent();

	public abstract void onNextClicked();

	public abstract void onPrevClicked();

	/**
	 * pageIndex is a child index of flipper, PAGE_FIRST or PAGE_SECOND; initViews must have set
	 * flipper.
	 */
	public final void showPage(int pageIndex) {
		flipper.setDisplayedChild(pageIndex);
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void onPageEntered() {
	}

	protected ProgressBar progressBar;
}
