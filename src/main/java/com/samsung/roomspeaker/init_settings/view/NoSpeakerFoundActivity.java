/*
 * Shows a four-page swipeable set of troubleshooting tips while no usable speaker has been found,
 * and leaves the screen as soon as one appears. While resumed, the activity listens for speaker
 * additions; the first addition that is not of connection type 'S' and not a subdevice becomes the
 * connected speaker, and the main activity opens. On back or close, resolveExit picks a speaker
 * from the shared SpeakerList if it has any. Otherwise it may start the welcome tutorial. The
 * pager adapter inflates one shared page layout and fills it through a page-specific helper, and a
 * page-change listener keeps the dot indicator in step.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

/**
 * Also receives SpeakerDataNotifier callbacks, but only between onResume and onPause.
 */
public class NoSpeakerFoundActivity extends Activity implements
		SpeakerDataListener {

	private static final String logTag = "NoSpeakerFoundActivity";

	/**
	 * Sets both the pager's page count and the number of indicator dots, and must match the four
	 * position branches in instantiateItem (0 to 3).
	 */
	private static final int pageCount = 4;
	private ViewPager pager;
	private PageIndicatorView pageIndicator;
	Context context;

	private boolean isFromMain;
	String lastApName;
	String lastConnectedSpkApName;
	private TextView mainInstruction;

	// ** Override section **
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_no_speaker_found);

		this.isFromMain = getIntent().getBooleanExtra("isFromMain", false);
		// Must run before the getDmsSettings calls below, which read from the settings store it
		// prepares.
		MultiRoomUtil.init(this, FeatureFlags.sDeviceType);

		// Both stored names default to null when the key has never been written.
		this.lastApName = MultiRoomUtil.getDmsSettings().getString(
				"com.samsung.roomspeaker.LAST_AP_NAME", null);
		this.lastConnectedSpkApName = MultiRoomUtil.getDmsSettings().getString(
				"com.samsung.roomspeaker.LAST_CONNECTED_SPK_AP_NAME", null);

		String mainInstructionString = getString(R.string.no_spk_found_follow_step) + "\n"
				+ getString(R.string.no_spk_found_tap_contact_samsung);
		this.mainInstruction = (TextView) findViewById(R.id.find_speaker_main_instruction);
		this.mainInstruction
				.setText(mainInstructionString);

		this.pageIndicator = (PageIndicatorView) findViewById(R.id.find_speaker_page_indicator);
		// Starts the indicator on dot 0 to match setCurrentItem(0) on the pager below.
		this.pageIndicator.setIndicatorAmount(pageCount);
		this.pageIndicator.setChecked(0);

		FindSpeakerPagerAdapter pagerAdapter = new FindSpeakerPagerAdapter();
		this.pager = (ViewPager) findViewById(R.id.find_speaker_pager);
		this.pager.setAdapter(pagerAdapter);
		this.pager.setCurrentItem(0);
		this.pager.addOnPageChangeListener(pageChangeListener);

		TextView close = (TextView) findViewById(R.id.find_speaker_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes the close button through onBackPressed so resolveExit decides where to go
				// next.
				onBackPressed();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means speaker additions that arrive while paused are never handled by
		// this screen.
		SpeakerDataNotifier.getInstance().removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SpeakerDataNotifier.getInstance().addListener(this);
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
		// Only list and unit add events are acted on; every other type falls through and is
		// ignored.
		switch (type) {
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_UNIT_ADD:
			// A speaker with connection type 'S' or in SUBDEVICE mode does not end this screen;
			// the activity keeps waiting for another addition.
			if ('S' == speaker.getConnectionType()
					|| ModeType.SUBDEVICE == speaker.getModeType()) {
				break;
			}
			Logger.debug(logTag, "Speaker found");
			connectToFoundSpeaker(speaker);
			break;
		}
	}

	// ** Private section **
	private void connectToFoundSpeaker(SpeakerInfo speaker) {
		// Removing the listener first stops a second add event from reaching this activity and
		// opening the main activity again.
		SpeakerDataNotifier.getInstance().removeListener(this);
		SpeakerList.getInstance().setConnectedSpeaker(speaker);
		finish();
		IntentSender.getInstance(this).startMainActivityWithDrawer(false);
	}

	/**
	 * Each page helper fills the same pager_image and pager_text views of an inflated page; only
	 * the drawable and string differ.
	 */
	private void showRestartRouterPage(View pagerView) {
		ImageView image = (ImageView) pagerView.findViewById(R.id.pager_image);
		image.setBackgroundResource(R.drawable.speaker_list_img_01);
		TextView text = (TextView) pagerView.findViewById(R.id.pager_text);
		text.setText(R.string.no_spk_found_restart_router);
	}

	private void showReconnectNetworkPage(View pagerView) {
		ImageView image = (ImageView) pagerView.findViewById(R.id.pager_image);
		image.setBackgroundResource(R.drawable.speaker_list_img_02);
		TextView text = (TextView) pagerView.findViewById(R.id.pager_text);
		text.setText(R.string.no_spk_found_reconnect_network);
	}

	private void showRestartSpeakerPage(View pagerView) {
		ImageView image = (ImageView) pagerView.findViewById(R.id.pager_image);
		image.setBackgroundResource(R.drawable.speaker_list_img_03);
		TextView text = (TextView) pagerView.findViewById(R.id.pager_text);
		text.setText(R.string.no_spk_found_restart_spk);
	}

	private void showApNotFoundPage(View pagerView) {
		ImageView image = (ImageView) pagerView.findViewById(R.id.pager_image);
		image.setBackgroundResource(R.drawable.speaker_list_img_04);
		TextView text = (TextView) pagerView.findViewById(R.id.pager_text);
		text.setText(R.string.no_spk_found_ap_not_found);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		resolveExit();
	}

	private void resolveExit() {
		// With at least one known speaker, the current connected speaker is kept, or the first in
		// the list (index 0) is chosen when none is set, and then the main activity opens through
		// connectToFoundSpeaker.
		if (SpeakerList.getInstance().getAllSpeakers().size() != 0) {
			if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
				SpeakerList.getInstance().setConnectedSpeaker(
						SpeakerList.getInstance().getAllSpeakers().get(0));
			}
			connectToFoundSpeaker(SpeakerList.getInstance()
					.getConnectedSpeaker());
			finish();
		} else {
			// With an empty speaker list, the tutorial is started only when
			// AppSettings.isEnterMain() returns false; either way the screen finishes.
			if (!AppSettings.isEnterMain()) {
				IntentSender.getInstance(this).startWelcomeTutorialActivity();
			}
			finish();
		}
	}

	// ** Listener section **
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int page) {
			// Keeps the dot indicator on the same index as the page the user swiped to.
			pageIndicator.setChecked(page);
		}

	};

	// ** Custom Classes **
	private class FindSpeakerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the page view itself, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without attaching so the explicit addView below adds it exactly once.
			View pagerView = LayoutInflater.from(context).inflate(
					R.layout.find_speaker_pager_layout, container, false);

			if (position == 0) {
				showRestartRouterPage(pagerView);
			} else if (position == 1) {
				showReconnectNetworkPage(pagerView);
			} else if (position == 2) {
				showRestartSpeakerPage(pagerView);
			} else if (position == 3) {
				showApNotFoundPage(pagerView);
			}

			// The view must be in the container before it is returned, because destroyItem later
			// removes this same view.
			container.addView(pagerView);

			Button bodyButton = (Button) pagerView
					.findViewById(R.id.pager_body_btn);
			bodyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button on every page opens the same viewer activity, whatever the page.
					IntentSender.getInstance(context).startPDFViewActivity();

				}
			});

			return pagerView;
		}

	}
}
