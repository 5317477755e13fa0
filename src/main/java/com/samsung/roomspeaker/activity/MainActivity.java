/*
 * Wires the main screen. onCreate finds the drawer and the two sliding panels, installs the
 * browser, home and speaker-list fragments synchronously, applies the launching intent, registers
 * for speaker data and starts the server notice check on a fresh start only. The player panel's
 * slide and state changes, and the group panel's collapse and expansion, are forwarded to
 * HomeFragment. Back is consumed in a fixed order: group volume, expanded player, drawer, search,
 * browser, then the default. Lifecycle flags and a group-volume auto-close timer are kept for
 * other classes to query or drive.
 */
package com.samsung.roomspeaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.widgets.PlayerGroupVolumeControlView;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.fragment.BrowserFragment;
import com.samsung.roomspeaker.fragment.HomeFragment;
import com.samsung.roomspeaker.fragment.SpeakerViewFragment;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.ServerNoticeDialog;
import com.samsung.roomspeaker.notice.NoticeChecker;
import com.samsung.roomspeaker.notice.NoticeItem;
import com.samsung.roomspeaker.player.PlayerViewManager;
import com.samsung.roomspeaker.player.view.BasePlayerView;
import com.samsung.roomspeaker.player.view.MiniPlayerView;
import com.samsung.roomspeaker.search.SearchFragment;
import com.samsung.roomspeaker.update.UpdateManager;
import com.samsung.roomspeaker.util.CoachMarkManager;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen: the music source browser with the player panel over it (home_layout), the group
 * volume panel (home_view_layout) and the speaker list in the drawer.
 */
public class MainActivity extends BaseActivity implements SpeakerDataListener {
	private static final String TAG = "MainActivity";
	/**
	 * Read by handleIntent on every intent. A missing or false value closes the drawer, so a new
	 * intent closes an open drawer unless it asks for it.
	 */
	public static final String EXTRA_SHOW_DRAWER = "com.samsung.roomspeaker.SHOW_DRAWER_FLAG";
	/**
	 * Counted from the last startGroupVolumeTimer call.
	 */
	private static final int GROUP_VOLUME_TIMEOUT_MS = 5000;

	/**
	 * A fragment in detail_list_area that handles Back itself.
	 */
	public interface FragmentPredicate {
		boolean accept(FragmentManager fm);
	}

	private DrawerLayout drawer;
	private SlidingUpPanelLayout playerPanel;
	private SlidingUpPanelLayout groupPanel;
	private HomeFragment homeFragment;
	private boolean visible;
	private boolean resumed;
	/**
	 * Runs the group volume timeout on the main thread; onDestroy removes it.
	 */
	private final Handler handler = new Handler();
	/**
	 * The same list is given to NoticeChecker and then filtered by noticeHandler.
	 */
	private final ArrayList<NoticeItem> notices = new ArrayList<NoticeItem>();
	/** NoticeChecker sends 10000 once the notices are in the list: those not hidden by "do not show again" are shown. */
	private final Handler noticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Goes backwards so that remove(i) never shifts an entry not yet checked. The
			// preference key is the notice's timestamp, and a missing key reads as true, so a
			// notice is dropped only when false is stored for it.
			for (int i = notices.size() - 1; i >= 0; i--) {
				if (!getSharedPreferences(ServerNoticeDialog.NOTICE_PREF_NAME, MODE_PRIVATE).getBoolean(notices.get(i).timestamp, true)) {
					notices.remove(i);
				}
			}
			// The filtering runs for any message, but the dialog opens only for 10000 and not
			// while the activity is finishing.
			if (msg.what == 10000 && !notices.isEmpty() && !isFinishing()) {
				DialogFactory.newServerNoticeDialog(MainActivity.this, notices).show();
			}
		}
	};
	private final Runnable groupVolumeTimeout = new Runnable() {
		public void run() {
			closeGroupVolume();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.setEnterMain(true);
		setContentView(R.layout.activity_main);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		groupPanel = (SlidingUpPanelLayout) findViewById(R.id.home_view_layout);
		playerPanel = (SlidingUpPanelLayout) findViewById(R.id.home_layout);
		playerPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// The second argument is how far, in pixels, the panel's top has risen above its
				// collapsed place. Example: layout height 1000, panel height 100 and panel top 500
				// give 1000 - 100 - 500 = 400.
				homeFragment.dispatchPanelSlide(slideOffset, playerPanel.getHeight() - playerPanel.getPanelHeight() - panel.getTop());
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState oldState, SlidingUpPanelLayout.PanelState newState) {
				homeFragment.dispatchPanelState(newState);
			}
		});
		// the group volume panel: its collapse shows the mini player's volume panel, its expansion closes it
		groupPanel.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState oldState, SlidingUpPanelLayout.PanelState newState) {
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					homeFragment.dispatchPanelCollapsed();
				} else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
					homeFragment.dispatchPanelExpanded();
				}
			}
		});

		homeFragment = new HomeFragment();
		// commitNow runs the transaction synchronously, so the fragments are in place before
		// handleIntent runs below.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_view, new BrowserFragment(), "BrowserFragment")
				.replace(R.id.homeView, homeFragment, "HomeFragment")
				.replace(R.id.speaker_list_drawer, new SpeakerViewFragment(), SpeakerViewFragment.TAG)
				.commitNow();
		// The launch intent is handled the same way as one delivered later to onNewIntent.
		handleIntent(getIntent());
		// Removed again in onDestroy.
		SpeakerDataNotifier.getInstance().addListener(this);
		findViewById(R.id.main_settings_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});
		findViewById(R.id.main_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, UniversalSearchActivity.class));
			}
		});
		// Only on a fresh create: a recreated activity does not fetch and show the notices again.
		if (savedInstanceState == null) {
			new NoticeChecker(getApplicationContext(), Locale.getDefault().getLanguage(), noticeHandler, notices).start();
		}
	}

	/**
	 * A speaker's versions are known: UpdateManager shows the app or speaker update popup it needs.
	 */
	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
		// Any other data type is ignored.
		if (type == SpeakerDataType.UPDATE_VERSION && speaker != null) {
			UpdateManager.getInstance(this).checkForUpdate(speaker);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then return this intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Deep-link extras: the speaker to connect, the full player and the source to open.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		setDrawerOpen(intent.getBooleanExtra(EXTRA_SHOW_DRAWER, false));
		String speakerIp = intent.getStringExtra(IntentSender.EXTRA_SPEAKER_IP);
		// Each speaker whose address matches becomes connected in turn. With a null or unknown
		// address, equals never matches and the connected speaker is unchanged.
		for (SpeakerInfo speaker : SpeakerList.getInstance().getAllSpeakers()) {
			if (speaker.getIpAddress() != null && speaker.getIpAddress().equals(speakerIp)) {
				SpeakerList.getInstance().setConnectedSpeaker(speaker);
			}
		}
		if (intent.getBooleanExtra(IntentSender.EXTRA_FULL_PLAYER, false)) {
			playerPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		}
		// The source is stored only when a speaker is connected, which the address match above may
		// just have changed.
		String browser = intent.getStringExtra(IntentSender.EXTRA_CURRENT_BROWSER);
		SpeakerInfo connected = SpeakerList.getInstance().getConnectedSpeaker();
		if (browser != null && connected != null) {
			// MusicSourceFragment selects the source remembered for the speaker.
			MultiRoomUtil.putExtra(connected.getDeviceId(), browser);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		visible = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// The player is resumed only once the home fragment has its view.
		if (homeFragment.getView() != null) {
			homeFragment.forceResumePlayer();
		}
		CoachMarkManager.getInstance(this).showPage1(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		visible = false;
	}

	@Override
	protected void onDestroy() {
		// Drops the pending timeout and notice message so neither runs on a destroyed activity.
		handler.removeCallbacks(groupVolumeTimeout);
		noticeHandler.removeMessages(10000);
		SpeakerDataNotifier.getInstance().removeListener(this);
		CoachMarkManager.getInstance(this).clearInstance();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Logger.debug(TAG, "onBackPressed()");
		if (groupPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			closeGroupVolume();
			return;
		}
		if (playerPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
				|| playerPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
			// the player's shown queue closes first (isPlaying closes it and tells so)
			if (getPlayerFragment() == null || !getPlayerFragment().isPlaying()) {
				// With a player manager whose isPlaying returns true, the press is consumed and
				// the panel stays open.
				playerPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			return;
		}
		if (isDrawerOpen()) {
			setDrawerOpen(false);
			return;
		}
		Fragment search = getSupportFragmentManager().findFragmentByTag(SearchFragment.FRAGMENT_TAG);
		// True from handleBackPressed means the fragment consumed the press.
		if (search != null && ((SearchFragment) search).handleBackPressed()) {
			return;
		}
		BrowserFragment browser = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.main_view);
		if (browser != null && browser.handleBackPressed()) {
			return;
		}
		// Reached only when no panel, the drawer, search or the browser handled Back.
		super.onBackPressed();
	}

	public boolean hasPlayableContent() {
		return PlayerManager.getInstance().getPlayer() != null;
	}

	public boolean isDarkTheme() {
		Object player = PlayerManager.getInstance().getPlayer();
		// False when there is no player or the player is not a BasePlayerView.
		return player instanceof BasePlayerView && ((BasePlayerView) player).isDarkTheme();
	}

	public boolean isActivityVisible() {
		return visible;
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	public boolean isActivityDestroyed() {
		return isDestroyed();
	}

	public boolean isDrawerOpen() {
		return drawer.isDrawerOpen(GravityCompat.START);
	}

	public void setDrawerOpen(boolean open) {
		if (open) {
			drawer.openDrawer(GravityCompat.START);
		} else {
			drawer.closeDrawer(GravityCompat.START);
		}
	}

	/**
	 * onBackPressed treats a null result as having no player to ask.
	 */
	public PlayerViewManager getPlayerFragment() {
		return homeFragment.getPlayerManager();
	}

	public void forwardPlayerEvent(MiniPlayerView miniPlayer) {
		homeFragment.setPlayerViewListener(miniPlayer);
	}

	public SlidingUpPanelLayout getGroupPanel() {
		return groupPanel;
	}

	/**
	 * Works as a toggle. When the panel is not expanded, its second child is rebuilt for the
	 * connected unit as it is now before expanding. This method does not start the auto-close
	 * timer.
	 */
	public void setGroupVolumeShown(boolean darkTheme) {
		if (groupPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			closeGroupVolume();
		} else {
			// the panel shows the connected group's volume rows, in the player's theme
			ViewGroup area = (ViewGroup) groupPanel.getChildAt(1);
			// Clearing first keeps exactly one volume control in the area.
			area.removeAllViews();
			area.addView(new PlayerGroupVolumeControlView(this, SpeakerList.getInstance().getConnectedUnit(), false, darkTheme));
			groupPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		}
	}

	/**
	 * Cancelling first keeps a pending timeout from running after a manual close. Collapsing also
	 * makes the group panel listener call dispatchPanelCollapsed.
	 */
	public void closeGroupVolume() {
		cancelGroupVolumeTimer();
		groupPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	/**
	 * Removing before posting restarts the countdown. Example: calls 3 s apart close the panel 5 s
	 * after the second call, 8 s after the first.
	 */
	public void startGroupVolumeTimer() {
		handler.removeCallbacks(groupVolumeTimeout);
		handler.postDelayed(groupVolumeTimeout, GROUP_VOLUME_TIMEOUT_MS);
	}

	public void cancelGroupVolumeTimer() {
		handler.removeCallbacks(groupVolumeTimeout);
	}

	/**
	 * Collapses the player panel so the music source list shows.
	 */
	public void showMusicSourceArea() {
		// The drawer is closed too, so the list is not hidden behind it.
		setDrawerOpen(false);
		playerPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	/**
	 * Called once a player has started: the layout makes room for it.
	 */
	public void onIdleHook() {
		WidgetSizeHelper.updateMainLayout(this, SpeakerList.getInstance().getConnectedSpeaker(), hasPlayableContent());
	}
}
