/*
 * Shows the connected speaker's music services as a list of rows in settings, and runs sign-in and
 * sign-out for each service by sending CPM commands to the speaker. Speaker replies come in
 * through onCpmResponse. handleRemoteResponse then routes them to handleCpServiceResponse (OK or
 * ERROR_2020 results) or to handleServiceResponse (any other result); speaker data changes come in
 * through onSpeakerDataChanged. Both paths rebuild serviceList, a list of Quad rows, and redraw
 * serviceContainer from it through showServices. A row click stores selectedCpId and
 * selectedService and sends a select command; the later reply reads those fields to decide which
 * login or settings fragment to push onto the back stack. The CPM observer is registered only
 * while resumed, whereas the speaker data listener lives from onCreate to onDestroy.
 */
package com.samsung.roomspeaker.settings.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.region.LocationServiceMap;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.settings.ServicesLoginFragment;
import com.samsung.roomspeaker.settings.SpotifySettingsFragment;
import com.samsung.roomspeaker.settings.amazon.AmazonPrimeSettingsFragment;
import com.samsung.roomspeaker.settings.amazon.AmazonSettingsFragment;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BackStackListener so SettingsActivity can pass back stack changes on to whatever
 * child fragment this list has pushed on top of itself.
 */
public class MusicServicesFragment extends Fragment implements SettingsActivity.BackStackListener, CpmResponseObserver, SpeakerDataListener {
	public static final String FRAGMENT_TAG = "MusicServicesFragment";

	/**
	 * Set by showSignOutDialog to the row's title, or to a localized label for TIDAL and SIRIUSXM.
	 * While it is non-null, a SelectCpService or RadioSelected reply whose isDefault is true makes
	 * handleCpServiceResponse send SetSignOut. No code in this class sets it back to null.
	 */
	private String signOutServiceName;
	/**
	 * Service picked by the last click. A select reply with isDefault false opens a login screen
	 * for it. openServiceLoginFragment and a confirmed sign-out set it to null, and from then on
	 * such replies only refresh the list.
	 */
	private MusicService selectedService;
	/**
	 * Handed to pushed fragments as service_cp_id. For most services it is the row's getName
	 * value, which is also sent as cpservice_id; for TUNE_IN and AMAZON it holds the service's
	 * display name instead.
	 */
	private String selectedCpId = "";
	private View rootView;
	private FragmentManager backStackManager;
	/**
	 * Spinner shown while a select or sign-out request waits for its reply; setProgressVisible
	 * does nothing while it is still null.
	 */
	private View progressView;
	/**
	 * Rows currently drawn, in display order. CpInfo and SignOutStatus replies replace a single
	 * entry at its existing index, so a sign-in change never moves a row.
	 */
	private List<Quad> serviceList;
	/**
	 * Holds one inflated row for each serviceList entry. Every redraw path empties it first,
	 * because showServices only appends.
	 */
	private ViewGroup serviceContainer;

	/**
	 * Registers for speaker data for the whole life of the fragment and asks the speaker for
	 * AMAZON and TUNE_IN info right away. The CpInfo replies store the sign-in state that
	 * addDefaultServiceEntry reads when it builds those two rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backStackManager = this.getFragmentManager();
		SpeakerDataNotifier.getInstance().addListener(this);

		RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.AMAZON.getDisplayName() });
		RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.TUNE_IN.getDisplayName() });
	}

	/**
	 * Draws the list from cached speaker data before progressView is looked up, and hides the
	 * action bar speaker area on tablets. The view is inflated without being attached; the system
	 * adds the returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.settings_music_services, container, false);
		if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) rootView.findViewById(R.id.actionbar_speaker_layout).setVisibility(View.GONE);
		serviceContainer = (ViewGroup)rootView.findViewById(R.id.services_container);
		refreshServicesIfReady();
		progressView = rootView.findViewById(R.id.settings_network_status_progress);
		return rootView;
	}

	/**
	 * CPM replies are observed only while the fragment is resumed. If MultiRoomUtil returns no
	 * controller, no observer is added and replies are missed until the next resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		RemoteController remoteCtrl = MultiRoomUtil.getRemoteController();
		if (remoteCtrl != null) remoteCtrl.addCpmObserver(MusicServicesFragment.this);
	}

	/**
	 * Removes the observer added in onResume, so replies that arrive while paused never reach
	 * handleRemoteResponse.
	 */
	@Override
	public void onPause() {
		super.onPause();
		RemoteController remoteCtrl = MultiRoomUtil.getRemoteController();
		if (remoteCtrl != null) remoteCtrl.removeCpmObserver(MusicServicesFragment.this);
	}

	/**
	 * Pairs with the addListener call in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SpeakerDataNotifier.getInstance().removeListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Forwards the update to the fragment on top of the back stack.
	 * 
	 * @param backStackManager
	 *            FragmentManager
	 */
	@Override
	public void onBackStackUpdate(FragmentManager backStackManager) {
		// Casts the top fragment to BackStackListener. When getTopFragment returns null, nothing
		// is forwarded.
		SettingsActivity.BackStackListener fr = (SettingsActivity.BackStackListener)getTopFragment();
		if (fr != null) fr.onBackStackUpdate(backStackManager);
	}

	/**
	 * Looks up the fragment whose tag equals the name of the newest back stack entry. Every
	 * transaction in this class uses addToBackStack(null), so those entries have no name and give
	 * a null result.
	 */
	public Fragment getTopFragment() {
		Fragment topFragment = null;
		int index = backStackManager.getBackStackEntryCount() - 1;
		FragmentManager.BackStackEntry backEntry = backStackManager.getBackStackEntryAt(index);
		if (backEntry != null) {
			String tag = backEntry.getName();
			if (tag != null) topFragment = backStackManager.findFragmentByTag(tag);
		}
		return topFragment;
	}

	/**
	 * Only CHANGE_AVAILABLE_CPLIST for the connected speaker causes a redraw; changes for other
	 * speakers or other data types are ignored.
	 */
	@Override
	public void onSpeakerDataChanged(SpeakerInfo changedSpeaker, SpeakerDataType dataType) {
		switch (dataType) {
		case CHANGE_AVAILABLE_CPLIST:
			if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().isSameDevice(changedSpeaker)) refreshServicesIfReady();
			break;
		}
	}

	/**
	 * All CPM replies are sent through the same filter and routing in handleRemoteResponse.
	 */
	@Override
	public void onCpmResponse(CpmData data) {
		handleRemoteResponse(data);
	}

	/**
	 * The row's getName value serves as cpservice_id, and its getUrl value is the display name
	 * used to resolve selectedService. The SelectCpService reply that follows is handled in
	 * handleCpServiceResponse.
	 */
	private void selectCpService(Quad quad) {
		selectedCpId = quad.getName();
		selectedService = MusicService.fromDisplayName(quad.getUrl());
		RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", new Object[] { selectedCpId });
	}

	public void handleRemoteResponse(DataHolder data) {
		// A reply counts as meant for this controller when its user identifier equals the
		// controller's uuid or the literal "public".
		String currentSpeaker = MultiRoomUtil.getRemoteController().getUuid();
		boolean isCurrentSpeaker = data.getUserIdentifier().equals(currentSpeaker) || data.getUserIdentifier().equals("public");
		// Replies are acted on only when no speaker is connected, or when the reply's IP matches
		// the connected speaker's address.
		if (SpeakerList.getInstance().getConnectedSpeaker() == null || data.getSpeakerIp().equals(SpeakerList.getInstance().getConnectedSpeaker().getIpAddress())) {
			if (isCurrentSpeaker) {
				// OK results and ERROR_2020 both take the success path; every other error code
				// goes to handleServiceResponse.
				if (RemoteProtocol.isOkResult(data) || CommonUtils.equalsNullSafe(ErrorCode.ERROR_2020.getCode(), data.getErrorCode())) {
					handleCpServiceResponse(data);
				} else {
					handleServiceResponse(data);
				}
			} else {
				// Replies meant for another controller are still handled, so that changes made
				// elsewhere show up in this list.
				if (MessageNames.matchesName(data, "SignOutStatus")) {
					CpmData state = (CpmData)data;
					// Builds a replacement row from the reply's cookie, sign-in flag (1 or 0) and
					// sort key. The loop finds the row whose title equals the cookie and inserts
					// the new row at the same index. For example, a match at index 2 is removed
					// and its replacement is inserted at index 2. Returning straight after the
					// change means the loop never advances over the modified list.
					MenuEntry item = new MenuEntry(state.getCookie(), "0", state.isDefault() ? 1 : 0, state.getSortKey());
					int index = 0;
					if (serviceList != null) {
						for (Quad quad : serviceList) {
							if (quad.getUrl().equals((state.getCookie()))) {
								serviceList.remove(quad);
								serviceList.add(index, toQuad(item));
								if (serviceContainer.getChildCount() > 0) serviceContainer.removeAllViews();
								showServices(serviceList);
								return;
							}
							index++;
						}
					}
				} else if (MessageNames.matchesName(data, "SignInStatus")) {
					// A sign-in made elsewhere is picked up by asking again for TUNE_IN info and
					// for the first 30 services.
					RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.TUNE_IN.getDisplayName() });
					RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
				} else if (MessageNames.matchesName(data, "DeviceInfo")) {
					RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.AMAZON.getDisplayName() });
				}
			}
		}
	}

	/**
	 * Handles replies for this controller whose result is neither OK nor ERROR_2020. Selects and
	 * sign-outs hide the spinner and redraw from cached data; a failed SelectCpService also shows
	 * the speaker's error message in a toast. AmazonCpSelected still opens the AMAZON settings
	 * screen.
	 */
	private void handleServiceResponse(DataHolder data) {
		int index = 0;
		CpmData state = (CpmData)data;
		if (MessageNames.matchesName(data, "AmazonCpSelected")) {
			setProgressVisible(false);
			openAmazonSettings((CpmData)data);
			refreshServicesIfReady();
		} else if (MessageNames.matchesName(data, "SelectCpService")) {
			setProgressVisible(false);
			Toast.makeText(getContext(), data.getErrorMessage(), Toast.LENGTH_SHORT).show();
			refreshServicesIfReady();
		} else if (MessageNames.matchesName(data, "DeviceInfo")) {
			RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.AMAZON.getDisplayName() });
		} else if (MessageNames.matchesName(data, "SignOutStatus")) {
			setProgressVisible(false);
			refreshServicesIfReady();
		} else if (MessageNames.matchesName(data, "CpList")) {
			refreshServicesIfReady();
		} else if (MessageNames.matchesName(state, "CpInfo")) {
			if (MusicService.AMAZON.getDisplayName().equals(state.getCookie())) {
				MultiRoomUtil.getDmsSettings().setInt("com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS", state.isDefault() ? 1 : 0);
				MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.settings.AMAZON_USER_NAME", state.getSortKey());
				MenuEntry item = new MenuEntry(state.getCookie(), "0", state.isDefault() ? 1 : 0, state.getSortKey());
				if (serviceList != null) {
					for (Quad quad : serviceList) {
						if (quad.getUrl().equals((MusicService.AMAZON.getDisplayName()))) {
							serviceList.remove(quad);
							serviceList.add(index, toQuad(item));
							if (serviceContainer.getChildCount() > 0) serviceContainer.removeAllViews();
							showServices(serviceList);
							return;
						}
						index++;
					}
				}
			}
		}
	}

	/**
	 * Handles OK and ERROR_2020 replies for this controller. For select replies, isDefault is the
	 * signed-in flag: it goes into is_service_logged, and true leads to the sign-out step.
	 */
	private void handleCpServiceResponse(DataHolder data) {
		CpmData state = (CpmData)data;
		if (MessageNames.matchesName(data, "SelectCpService")) {
			// An already signed-in service gets SetSignOut, but only once a sign-out dialog has
			// set signOutServiceName; otherwise the reply is dropped and the spinner stays
			// visible.
			if (state.isDefault()) {
				if (signOutServiceName != null) RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSignOut</name>");
			} else {
				// SPOTIFY select replies are skipped here, because a SPOTIFY row opens
				// SpotifySettingsFragment directly when clicked.
				if (!MusicService.SPOTIFY.getDisplayName().equals(state.getCookie())) {
					setProgressVisible(false);
					if (selectedService != null) {
						// The cookie is compared with AMAZON_PRIME case-insensitively.
						// AMAZON_PRIME gets its own settings screen; every other service gets the
						// generic login fragment.
						if ((((CpmData)data).getCookie()).equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName())) {
							openAmazonPrimeSettings((CpmData)data);
						} else {
							openServiceLoginFragment((CpmData)data, selectedService);
						}
					} else {
						refreshServicesIfReady();
					}
				}
			}
		} else if (MessageNames.matchesName(data, "RadioSelected")) {
			// Reply to SetSelectRadio, sent for TUNE_IN; it follows the same sign-out or login
			// rule as SelectCpService.
			if (state.isDefault()) {
				if (signOutServiceName != null) RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSignOut</name>");
			} else {
				setProgressVisible(false);
				if (selectedService != null) {
					openServiceLoginFragment((CpmData)data, selectedService);
				} else {
					refreshServicesIfReady();
				}
			}
		} else if (MessageNames.matchesName(data, "AmazonCpSelected")) {
			setProgressVisible(false);
			openAmazonSettings((CpmData)data);
		} else if (MessageNames.matchesName(data, "DeviceInfo")) {
			RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.AMAZON.getDisplayName() });
		} else if (MessageNames.matchesName(data, "SignOutStatus")) {
			setProgressVisible(false);
			RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
			if (!MusicService.TUNE_IN.getDisplayName().equals(state.getCookie())) stopPlayerIfMatches(state.getCookie());
		} else if (MessageNames.matchesName(data, "CpList")) {
			// Every CpList reply also asks for AMAZON and TUNE_IN info; those CpInfo replies then
			// patch the two rows once the list has been drawn.
			RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.AMAZON.getDisplayName() });
			RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>", new Object[] { MusicService.TUNE_IN.getDisplayName() });
			List<Quad> list = state.getCpList();
			List<MenuEntry> menuList = new ArrayList<MenuEntry>(list.size());
			for (Quad quad : list) {
				menuList.add(new MenuEntry(quad));
			}
			// An empty reply keeps the current rows; only a non-empty list clears the container
			// and rebuilds.
			if (list != null && list.size() > 0) {
				if (serviceContainer.getChildCount() > 0) {
					serviceContainer.removeAllViews();
					serviceList.clear();
				}
				// The rows come from the connected speaker's available services, filtered and
				// ordered by buildServiceList, not straight from the reply's order.
				serviceList = buildServiceList(menuList);
				if (serviceList != null) {
					showServices(serviceList);
				}
			}
		} else if (MessageNames.matchesName(state, "CpInfo")) {
			// Same in-place swap as the SignOutStatus case, keyed on the AMAZON or TUNE_IN display
			// name. Each service's flag and user name are stored under its own DMS settings keys
			// first, so the next rebuild shows the same state.
			if (MusicService.AMAZON.getDisplayName().equals(state.getCookie())) {
				MultiRoomUtil.getDmsSettings().setInt("com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS", state.isDefault() ? 1 : 0);
				MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.settings.AMAZON_USER_NAME", state.getSortKey());
				int index = 0;
				MenuEntry item = new MenuEntry(state.getCookie(), "0", state.isDefault() ? 1 : 0, state.getSortKey());
				if (serviceList != null) {
					for (Quad quad : serviceList) {
						if (quad.getUrl().equals((MusicService.AMAZON.getDisplayName()))) {
							serviceList.remove(quad);
							serviceList.add(index, toQuad(item));
							if (serviceContainer.getChildCount() > 0) serviceContainer.removeAllViews();
							showServices(serviceList);
							return;
						}
						index++;
					}
				}
			} else if (MusicService.TUNE_IN.getDisplayName().equals(state.getCookie())) {
				MultiRoomUtil.getDmsSettings().setInt("com.samsung.roomspeaker.settings.TUNEIN_SIGNIN_STATUS", state.isDefault() ? 1 : 0);
				MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.settings.TUNEIN_USER_NAME", state.getSortKey());
				int index = 0;
				MenuEntry item = new MenuEntry(state.getCookie(), "0", state.isDefault() ? 1 : 0, state.getSortKey());
				if (serviceList != null) {
					for (Quad quad : serviceList) {
						if (quad.getUrl().equals((MusicService.TUNE_IN.getDisplayName()))) {
							serviceList.remove(quad);
							serviceList.add(index, toQuad(item));
							if (serviceContainer.getChildCount() > 0) serviceContainer.removeAllViews();
							showServices(serviceList);
							return;
						}
						index++;
					}
				}
			}
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the spinner keeps its space in the layout and the surrounding
	 * views do not shift when it shows or hides.
	 */
	protected void setProgressVisible(boolean visible) {
		if (progressView != null) progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Empty cookies and the case where no player exists are skipped before any match is checked.
	 */
	private void stopPlayerIfMatches(String cookie) {
		if (!TextUtils.isEmpty(cookie) && PlayerManager.getInstance().getPlayer() != null && isPlayerServiceMatch(cookie, PlayerManager.getInstance().getPlayer().getSourceType())) {
			killPlayer();
		}
	}

	/**
	 * Maps a service display name, compared case-insensitively, to the player source types it
	 * owns. DEEZER covers both DEEZER and DEEZER_RADIO, and MILK_MUSIC_RADIO maps to MILK_MUSIC.
	 * For example, DEEZER's display name with source DEEZER_RADIO gives true. Services that are
	 * not listed, such as SPOTIFY, TUNE_IN and AMAZON, always give false.
	 */
	private boolean isPlayerServiceMatch(String cookie, MusicSourceType playingSource) {
		return (cookie.equalsIgnoreCase(MusicService.PANDORA.getDisplayName()) && playingSource == MusicSourceType.PANDORA)
			|| (cookie.equalsIgnoreCase(MusicService.RHAPSODY.getDisplayName()) && playingSource == MusicSourceType.RHAPSODY)
			|| (cookie.equalsIgnoreCase(MusicService.DEEZER.getDisplayName()) && playingSource == MusicSourceType.DEEZER)
			|| (cookie.equalsIgnoreCase(MusicService.DEEZER.getDisplayName()) && playingSource == MusicSourceType.DEEZER_RADIO)
			|| (cookie.equalsIgnoreCase(MusicService.NAPSTER.getDisplayName()) && playingSource == MusicSourceType.NAPSTER)
			|| (cookie.equalsIgnoreCase(MusicService.I_HEART.getDisplayName()) && playingSource == MusicSourceType.I_HEART)
			|| (cookie.equalsIgnoreCase(MusicService.BUGS.getDisplayName()) && playingSource == MusicSourceType.BUGS)
			|| (cookie.equalsIgnoreCase(MusicService.JUKE.getDisplayName()) && playingSource == MusicSourceType.JUKE)
			|| (cookie.equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName()) && playingSource == MusicSourceType.SEVEN_DIGITAL)
			|| (cookie.equalsIgnoreCase(MusicService.MILK_MUSIC.getDisplayName()) && playingSource == MusicSourceType.MILK_MUSIC)
			|| (cookie.equalsIgnoreCase(MusicService.MILK_MUSIC_RADIO.getDisplayName()) && playingSource == MusicSourceType.MILK_MUSIC)
			|| (cookie.equalsIgnoreCase(MusicService.MURFIE.getDisplayName()) && playingSource == MusicSourceType.MURFIE)
			|| (cookie.equalsIgnoreCase(MusicService.QOBUZ.getDisplayName()) && playingSource == MusicSourceType.QOBUZ)
			|| (cookie.equalsIgnoreCase(MusicService.EIGHT_TRACKS.getDisplayName()) && playingSource == MusicSourceType.EIGHT_TRACKS)
			|| (cookie.equalsIgnoreCase(MusicService.MELON.getDisplayName()) && playingSource == MusicSourceType.MELON)
			|| (cookie.equalsIgnoreCase(MusicService.TIDAL.getDisplayName()) && playingSource == MusicSourceType.TIDAL)
			|| (cookie.equalsIgnoreCase(MusicService.SIRIUSXM.getDisplayName()) && playingSource == MusicSourceType.SIRIUSXM)
			|| (cookie.equalsIgnoreCase(MusicService.ANGHAMI.getDisplayName()) && playingSource == MusicSourceType.ANGHAMI)
			|| (cookie.equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName()) && playingSource == MusicSourceType.AMAZON_PRIME);
	}

	/**
	 * Clears the connected speaker's now-playing data, then broadcasts KILL_PLAYER so that
	 * listeners stop playback.
	 */
	private void killPlayer() {
		if (SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().clear();
		SpeakerDataNotifier.getInstance().notifyDataChanged(SpeakerList.getInstance().getConnectedSpeaker(), SpeakerDataType.KILL_PLAYER);
	}

	/**
	 * A signed-in reply passes the user email from getSortKey; a signed-out reply passes a
	 * registration URL from getLabel. Setting selectedService to null afterwards makes a repeated
	 * reply refresh the list instead of pushing a second login screen.
	 */
	private void openServiceLoginFragment(CpmData data, MusicService service) {
		Bundle args = new Bundle();
		args.putBoolean("is_service_logged", data.isDefault());
		args.putSerializable("service_id", service);
		args.putString("service_cp_id", selectedCpId);
		if (data.isDefault()) {
			args.putString("service_logged_email", data.getSortKey());
		} else {
			args.putString("registrationurl", data.getLabel());
		}
		FragmentTransaction transaction = backStackManager.beginTransaction();
		Fragment settingsFragment = new ServicesLoginFragment();
		settingsFragment.setArguments(args);
		transaction.add(R.id.setting_content_view, settingsFragment, "ServicesLoginFragment");
		transaction.addToBackStack(null);
		transaction.commit();
		selectedService = null;
	}

	/**
	 * deviceId is taken from the reply's album name field, and is_service_logged from isDefault.
	 */
	private void openAmazonSettings(CpmData data) {
		setProgressVisible(false);
		Bundle args = new Bundle();
		args.putString("service_cp_id", selectedCpId);
		args.putBoolean("is_service_logged", data.isDefault());
		args.putString("deviceId", data.getAlbumName());
		FragmentTransaction transaction = backStackManager.beginTransaction();
		Fragment settingsFragment = new AmazonSettingsFragment();
		settingsFragment.setArguments(args);
		transaction.add(R.id.setting_content_view, settingsFragment, "AmazonSettingsFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Unlike the other screens, it uses getFragmentManager() and the settings_layout container,
	 * and its only argument is the is_called_from_settings flag.
	 */
	private void openAmazonPrimeSettings(CpmData data) {
		setProgressVisible(false);
		Bundle args = new Bundle();
		args.putBoolean("is_called_from_settings", true);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		Fragment settingsFragment = new AmazonPrimeSettingsFragment();
		settingsFragment.setArguments(args);
		transaction.add(R.id.settings_layout, settingsFragment, "AmazonPrimeSettingsFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * For TUNE_IN and AMAZON, puts a row at the front built from the sign-in status and user name
	 * stored in DMS settings, defaulting to 0 and an empty name. Any other service adds nothing.
	 */
	private void addDefaultServiceEntry(List<Quad> menuList, MusicService service, List<MenuEntry> list) {
		switch (service) {
		case TUNE_IN:
			menuList.add(0, toQuad(new MenuEntry(service.getDisplayName(), "0", MultiRoomUtil.getDmsSettings().getInt("com.samsung.roomspeaker.settings.TUNEIN_SIGNIN_STATUS", 0), MultiRoomUtil.getDmsSettings().getString(
				"com.samsung.roomspeaker.settings.TUNEIN_USER_NAME", ""))));
			break;
		case AMAZON:
			menuList.add(0, toQuad(new MenuEntry(service.getDisplayName(), "0", MultiRoomUtil.getDmsSettings().getInt("com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS", 0), MultiRoomUtil.getDmsSettings().getString(
				"com.samsung.roomspeaker.settings.AMAZON_USER_NAME", ""))));
			break;
		default:
			break;
		}
	}

	/**
	 * Appends one row per entry, in list order; callers empty serviceContainer before calling.
	 */
	protected void showServices(List<Quad> menuList) {
		for (Quad quad : menuList) {
			addServiceButton(quad.getUrl(), quad);
		}
	}

	/**
	 * Walks the connected speaker's available services in order. Each entry in list whose title
	 * matches is appended, except AMAZON_PRIME, which is inserted at index 0, as the TUNE_IN and
	 * AMAZON defaults are. Because front inserts happen in loop order, the last of them ends up
	 * first: with available services [TUNE_IN, X, AMAZON] and list holding only X, the result is
	 * [AMAZON, TUNE_IN, X]. Entries with no matching available service are left out.
	 */
	protected List<Quad> buildServiceList(List<MenuEntry> list) {
		MusicService[] cpList = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCpList().getServices();
		List<Quad> menuList = new ArrayList<Quad>();
		for (MusicService service : cpList) {
			addDefaultServiceEntry(menuList, service, list);
			for (MenuEntry item : list) {
				if (item.getTitle().equals(service.getDisplayName())) {
					if (MusicService.AMAZON_PRIME.getDisplayName().equals(service.getDisplayName())) {
						menuList.add(0, toQuad(item));
					} else {
						menuList.add(toQuad(item));
					}
				}
			}
		}
		return menuList;
	}

	/**
	 * Rebuilds from the speaker's cached music sources without asking the speaker. If the source
	 * list is null or empty, a non-empty container is left empty. The result is always true.
	 */
	private boolean refreshServices() {
		List<MenuEntry> list = SpeakerList.getInstance().getConnectedSpeaker().getMusicSources();
		if (serviceContainer.getChildCount() > 0) {
			serviceContainer.removeAllViews();
			serviceList.clear();
		}
		if (list != null && list.size() > 0) {
			serviceList = buildServiceList(list);
			showServices(serviceList);
		}
		return true;
	}

	/**
	 * Recognises only the AMAZON and TUNE_IN display names, compared exactly; any other name gives
	 * DEFAULT.
	 */
	private MusicService findServiceByName(String cookie) {
		if (cookie.equals(MusicService.AMAZON.getDisplayName())) {
			return MusicService.AMAZON;
		} else if (cookie.equals(MusicService.TUNE_IN.getDisplayName())) {
			return MusicService.TUNE_IN;
		} else {
			return MusicService.DEFAULT;
		}
	}

	/**
	 * Skips the rebuild when no speaker is connected or when its available service list equals
	 * LOCATION_CASE_0.
	 */
	private void refreshServicesIfReady() {
		SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
		if (speaker != null && !speaker.getAvailableCpList().equals(LocationServiceMap.LOCATION_CASE_0)) refreshServices();
	}

	/**
	 * Adapts a MenuEntry to Quad; each getter reads the entry when it is called. path holds the
	 * count as a string (rows treat "1" as signed in and act on clicks only for "0"). mime is the
	 * detail shown as the user name, url is the title used as the service name, and name is the
	 * subtitle sent as cpservice_id.
	 */
	private Quad toQuad(final MenuEntry menuEntry) {
		return new Quad() {

			@Override
			public String getPath() {
				return String.valueOf(menuEntry.getCount());
			}

			@Override
			public String getMime() {
				return menuEntry.getDetail();
			}

			@Override
			public String getUrl() {
				return menuEntry.getTitle();
			}

			@Override
			public String getName() {
				return menuEntry.getSubtitle();
			}
		};
	}

	/**
	 * A row click acts only when the row's path is "0". Rows with path "1" react only through
	 * their sign-out text.
	 */
	private void addServiceButton(String service, Quad item) {
		View settings = createServiceView(getContext(), service, item);
		settings.setTag(item != null ? item : service);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object object = v.getTag();
				if (object != null && (object instanceof String || object instanceof Quad)) {
					if (object instanceof Quad) {
						Quad item = (Quad)object;
						if (item != null && item.getPath().equalsIgnoreCase("0")) {
							// SPOTIFY opens its own settings fragment without contacting the
							// speaker.
							if (MusicService.SPOTIFY.getDisplayName().equals(item.getUrl())) {
								FragmentTransaction transaction = getFragmentManager().beginTransaction();
								transaction.add(R.id.setting_content_view, new SpotifySettingsFragment(), "SpotifySettingsFragment");
								transaction.addToBackStack(null);
								transaction.commit();
							} else if (item.getUrl().equals(MusicService.TUNE_IN.getDisplayName())) {
								selectedCpId = MusicService.TUNE_IN.getDisplayName();
								selectedService = findServiceByName(selectedCpId);
								RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectRadio</name>");
								setProgressVisible(true);
							} else if (MusicService.EIGHT_TRACKS.getDisplayName().equals(item.getUrl())) {
								selectedCpId = item.getName();
								selectedService = MusicService.fromDisplayName(MusicService.EIGHT_TRACKS.getDisplayName());
								RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", new Object[] { selectedCpId });
								setProgressVisible(true);
							} else if (item.getUrl().equals(MusicService.AMAZON.getDisplayName())) {
								selectedCpId = MusicService.AMAZON.getDisplayName();
								selectedService = findServiceByName(selectedCpId);
								RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectAmazonCp</name>");
								setProgressVisible(true);
							} else {
								selectCpService(item);
								setProgressVisible(true);
							}
						}
					}
				}
			}
		});
		// The row is added at the end of the container, so the order on screen follows the order
		// of showServices calls.
		serviceContainer.addView(settings);
	}

	/**
	 * Inflates one row. Its label comes from string resources for a few services, and otherwise
	 * the raw service name is shown. When path is "1", the sign-out text is shown, and so is the
	 * user name from mime for every service except AMAZON.
	 */
	private View createServiceView(Context context, String service, Quad quad) {
		final Quad item = quad;
		final View settings = View.inflate(context, R.layout.settings_cp_service_button, null);
		settings.setTag(item == null ? service : item);
		CustomizedTextView serviceName = (CustomizedTextView)settings.findViewById(R.id.settings_cp_text);
		CustomizedTextView userName = (CustomizedTextView)settings.findViewById(R.id.settings_cp_username);
		CustomizedTextView signOut = (CustomizedTextView)settings.findViewById(R.id.cp_sign_out_text);
		// On an AMAZON row, the sign-out text selects AMAZON again and leads to its settings
		// screen rather than the confirmation dialog.
		signOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getUrl().equals(MusicService.AMAZON.getDisplayName())) {
					selectedCpId = MusicService.AMAZON.getDisplayName();
					selectedService = findServiceByName(selectedCpId);
					RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectAmazonCp</name>");
					setProgressVisible(true);
				} else {
					showSignOutDialog(settings, item);
				}
			}
		});
		if (service.equals(MusicService.AMAZON.getDisplayName())) {
			serviceName.setText(R.string.amazon);
		} else if (service.equals(MusicService.AMAZON_PRIME.getDisplayName())) {
			serviceName.setText(R.string.amazon_prime);
		} else if (service.equals(MusicService.TUNE_IN.getDisplayName())) {
			serviceName.setText(R.string.setting_tunein_radio);
		} else if (service.equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
			serviceName.setText(R.string.milk_music_radio);
		} else if (service.equals(MusicService.MILK_MUSIC.getDisplayName())) {
			serviceName.setText(R.string.samsung_milk_music);
		} else if (service.equals(MusicService.TIDAL.getDisplayName())) {
			serviceName.setText(R.string.tidal);
		} else if (service.equals(MusicService.SIRIUSXM.getDisplayName())) {
			serviceName.setText(R.string.sirius);
		} else {
			serviceName.setText(service);
		}
		if (item != null && item.getPath().equalsIgnoreCase("1")) {
			if (service.equals(MusicService.AMAZON.getDisplayName())) {
				userName.setVisibility(View.GONE);
			} else {
				userName.setVisibility(View.VISIBLE);
				userName.setText(item.getMime());
			}
			signOut.setVisibility(View.VISIBLE);
		} else {
			userName.setVisibility(View.GONE);
			signOut.setVisibility(View.GONE);
		}
		View icon = settings.findViewById(R.id.settings_cp_icon);
		// The icon is picked from the service display name, not from the localized label.
		icon.setBackgroundResource(SourceResources.getSourceListIcon(service));
		return settings;
	}

	/**
	 * Confirming with the second button selects the service again while signOutServiceName is set,
	 * so a signed-in reply then sends SetSignOut. The row's sign-out text changes to a dimmed
	 * signing_out message until the SignOutStatus reply redraws the list.
	 */
	private void showSignOutDialog(View root, final Quad item) {
		final View settings = root;
		signOutServiceName = item.getUrl();
		if (MusicService.TIDAL.getDisplayName().equalsIgnoreCase(signOutServiceName)) {
			signOutServiceName = getString(R.string.tidal);
		} else if (MusicService.SIRIUSXM.getDisplayName().equalsIgnoreCase(signOutServiceName)) {
			signOutServiceName = getString(R.string.sirius);
		}
		String subTitle = String.format(getString(R.string.menu_tree_missing_87), signOutServiceName);
		DialogFactory.newTwoButtonDialog(getContext(), getString(R.string.sign_out), subTitle, R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {

			@Override
			public void onSecondAction() {
				selectedService = null;
				// Only TIDAL and SIRIUSXM names are replaced with labels, so for TUNE_IN this
				// field still holds the display name and the comparison matches.
				if (signOutServiceName.equals(MusicService.TUNE_IN.getDisplayName())) {
					selectedCpId = MusicService.TUNE_IN.getDisplayName();
					RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectRadio</name>");
				} else {
					selectedCpId = item.getName();
					RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", new Object[] { item.getName() });
				}
				// The row's own tag is used for the lookup, so the search returns the row view
				// itself unless a child with that tag comes first.
				View rootView = settings.findViewWithTag(settings.getTag());
				setProgressVisible(true);
				TextView signOut = (TextView)rootView.findViewById(R.id.cp_sign_out_text);
				signOut.setText(R.string.signing_out);
				signOut.setTextColor(getContext().getResources().getColor(R.color.color_686868_opavity_50));
			}

			@Override
			public void onFirstAction() {
			}
		}).show();
	}
}
