/*
 * Hosts one music-service page at a time inside the services mode. It reads a service display name
 * and id from its arguments, maps the name to a layout, maps that layout id to a ServiceController
 * subclass, and swaps the controller's root view into the container. Lifecycle, back, keyboard,
 * reset and configuration events from the mode go to the current controller only when one is
 * loaded. Pages report progress through progressListener and loading or error changes through
 * controllerListener, and both drive the same progress view. onCreate must read the arguments and
 * onCreateView must bind the views before onActivityCreated loads the page.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.base.BaseModeFragment;
import com.samsung.roomspeaker.modes.controllers.services.amazonPrime.AmazonPrimeController;
import com.samsung.roomspeaker.modes.controllers.services.anghami.AnghamiController;
import com.samsung.roomspeaker.modes.controllers.services.bugs.BugsServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceController;
import com.samsung.roomspeaker.modes.controllers.services.deezerNew.DeezerController;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.EightTracksController;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller.IHeartRadioController;
import com.samsung.roomspeaker.modes.controllers.services.juke.JukeServiceController;
import com.samsung.roomspeaker.modes.controllers.services.jukeNew.JukeController;
import com.samsung.roomspeaker.modes.controllers.services.melon.MelonController;
import com.samsung.roomspeaker.modes.controllers.services.murfie.MurfieController;
import com.samsung.roomspeaker.modes.controllers.services.napster.NapsterController;
import com.samsung.roomspeaker.modes.controllers.services.browser.PandoraServiceController;
import com.samsung.roomspeaker.modes.controllers.services.qobuz.QobuzController;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.RhapsodyBrowserController;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalController;
import com.samsung.roomspeaker.modes.controllers.services.siriusxm.SiriusXMController;
import com.samsung.roomspeaker.modes.controllers.services.spotify.SpotifyController;
import com.samsung.roomspeaker.modes.controllers.services.tidal.TidalController;
import com.samsung.roomspeaker3.R;

public class ServicesController extends BaseModeFragment {
	/**
	 * Callback handed to each page so it can show the progress view, with or without its text, and
	 * hide it again.
	 */
	public interface ProgressListener {
		public void onShowProgress(boolean showText);

		public void onHideProgress();
	}

	/**
	 * Argument keys read in onCreate: the caller puts the display name under KEY_SERVICE_NAME and
	 * the id later passed to setCpServiceId under KEY_SERVICE_ID.
	 */
	public static final String KEY_SERVICE_ID = "key_Service_id";
	public static final String KEY_SERVICE_NAME = "key_service_name";
	private View progressText;
	private View progressView;
	private ViewGroup serviceContainer;
	/**
	 * The page currently shown. It is null before a page is loaded or when the name matched no
	 * page, and its root view is what serviceContainer holds.
	 */
	private ServiceController serviceController;
	public static final String TAG = "ServicesController";
	private String serviceName;
	private String serviceId;
	private boolean newDevice;
	/**
	 * Set only by the CpmData constructor; when non-null, each new page is connected through
	 * onConnected with it instead of setConnected. A fragment recreated by the system goes through
	 * the no-argument constructor, so this is null then.
	 */
	private CpmData cpmInfo;

	/**
	 * Both callbacks touch progressView, so they must not run before bindViews has run in
	 * onCreateView.
	 */
	private final ProgressListener progressListener = new ProgressListener() {

		@Override
		public void onHideProgress() {
			progressView.setVisibility(View.GONE);
			Logger.debug(TAG, "onHideProgress()");
		}

		@Override
		public void onShowProgress(boolean showText) {
			progressView.setVisibility(View.VISIBLE);
			if (showText) {
				progressText.setVisibility(View.VISIBLE);
			} else {
				progressText.setVisibility(View.GONE);
			}
			Logger.debug(TAG, "onShowProgress() showText = " + showText);
		}
	};
	/**
	 * Turns a page's loading and error flags into progress changes; an error flag in either
	 * direction only hides the progress view.
	 */
	private final LoadingListener controllerListener = new LoadingListener() {

			@Override
			public void onLoadingChanged(boolean visible) {
				if (visible) {
					showLoading();
				} else {
					hideLoading();
				}
			}

			@Override
			public void onErrorChanged(boolean visible) {
				if (visible) {
					showError();
				} else {
					hideError();
				}
			}
		};

	public ServicesController() {
		super();
	}

	public ServicesController(boolean newDevice) {
		super();
		this.newDevice = newDevice;
	}

	public ServicesController(CpmData cpmData) {
		super();
		this.cpmInfo = cpmData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here, so the fragment needs its argument bundle set before
		// it is added.
		serviceName = getArguments().getString(KEY_SERVICE_NAME);
		serviceId = getArguments().getString(KEY_SERVICE_ID);
	}

	/**
	 * Inflates with no parent, so the layout parameters on the XML root are dropped until the view
	 * is added to a container.
	 */
	public View inflateLayout(int layoutRes) {
		return LayoutInflater.from(context).inflate(layoutRes, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment system adds rootView to the container itself.
		rootView = inflater.inflate(R.layout.mode_services, container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until this point because showServicePage needs serviceContainer from
		// onCreateView, and the pages are built with getActivity.
		loadService(serviceName, serviceId);
	}

	@Override
	public void onModeDestroyed() {
		if (serviceController != null) {
			// The page is released before the base class tears down the mode.
			serviceController.release();
		}
		super.onModeDestroyed();
	}

	@Override
	public String getTitle() {
		// Empty until a page is loaded.
		return serviceController == null ? "" : serviceController.getServiceName();
	}

	@Override
	public void onBackStateChanged(boolean visible) {
		super.onBackStateChanged(visible);
		if (serviceController != null) {
			if (visible) {
				// The keyboard follows the back state only while a page is loaded.
				serviceController.showKeyboard();
			} else {
				serviceController.hideKeyboard();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (serviceController != null) {
			// Fragment resume and pause are forwarded as onSettingsResumed and
			// checkSettingsReturn. These are separate from the page's own onResume, which
			// onModeShown and configuration changes call.
			serviceController.onSettingsResumed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (serviceController != null) {
			serviceController.checkSettingsReturn();
		}
	}

	@Override
	public ModeType getModeType() {
		return ModeType.SERVICES;
	}

	private void showLoading() {
		progressListener.onShowProgress(false);
	}

	private void hideLoading() {
		progressListener.onHideProgress();
	}

	/**
	 * Errors get no view of their own: showing and hiding an error both just hide the progress
	 * indicator.
	 */
	private void showError() {
		hideLoading();
	}

	private void hideError() {
		hideLoading();
	}

	private void bindViews() {
		serviceContainer = (ViewGroup) rootView
				.findViewById(R.id.main_services_layout);
		progressView = rootView.findViewById(R.id.services_progress);
		// The text view is looked up inside progressView, so onShowProgress(false) hides only the
		// text while progressView stays visible.
		progressText = progressView
				.findViewById(R.id.wait_progress_text);
	}

	@Override
	public boolean accept(FragmentManager fm) {
		// Back is consumed only when a page is loaded and reports that it handled back itself;
		// otherwise this returns false.
		return serviceController != null && serviceController.handleBack(getActivity());
	}

	@Override
	public void onModeHidden() {
		super.onModeHidden();
	
		// Reset is forwarded only when a page is loaded.
		if (serviceController != null) {
			serviceController.onReset();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On a configuration change the Spotify page is rebuilt from the stored name and id,
		// replacing the old one. Every other page keeps its instance and only gets onResume.
		if (serviceController == null) {
			return;
		}
		if (serviceController.getServiceName().equals(MusicService.SPOTIFY.getDisplayName())) {
			loadService(this.serviceName, this.serviceId);
		} else {
			this.serviceController.onResume();
		}
	}

	private void loadService(String serviceName, String serviceId) {
		// Null or empty names load nothing and leave any current page in place.
		if (TextUtils.isEmpty(serviceName)) {
			return;
		}
		// Name matching picks a layout, and createServicePage then picks the controller class from
		// that layout id, so a new service needs a branch in both methods. For example, the Tidal
		// display name selects mode_services_tidal, which builds a TidalController.
		ServiceController controller = null;
		if (CommonUtils.equalsNullSafe(serviceName, MusicService.PANDORA.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_pandora_list);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.RHAPSODY.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_rhapsody);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.DEEZER.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_deezer);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.NAPSTER.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_napster);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.SPOTIFY.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_spotify);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.EIGHT_TRACKS.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_8tracks);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.I_HEART.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_iheartradio_view);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.JUKE.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_juke);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.BUGS.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_bugs);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.SEVEN_DIGITAL.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_seven_digital);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.MURFIE.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_murfie);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.QOBUZ.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_qobuz);
		}else if (CommonUtils.equalsNullSafe(serviceName, MusicService.MELON.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_melon);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.TIDAL.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_tidal);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.SIRIUSXM.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_sirius);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.ANGHAMI.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_anghami);
		} else if (CommonUtils.equalsNullSafe(serviceName, MusicService.AMAZON_PRIME.getDisplayName())) {
			controller = createServicePage(R.layout.mode_services_amazon_prime);
		}
		// The id and name are set before showServicePage so the page has them when it is
		// connected. A name matching no branch shows a toast and keeps the current page.
		if (controller != null) {
			controller.setCpServiceId(serviceId);
			controller.setServiceName(serviceName);
			showServicePage(controller);
		} else {
			new CustomizedToast(context,
					"Can't find needed page. Functionality not implemented yet!", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void showServicePage(ServiceController controller) {
		// A child in the container means a previous page is loaded. That page is disconnected and
		// released before the new one replaces it, so the old controller is not left connected
		// after its view is removed.
		if (serviceContainer.getChildCount() > 0) {
			serviceContainer.removeAllViews();
			serviceController.setConnected(false);
			serviceController.release();
			serviceController = null;
			serviceContainer.invalidate();
		}
		
		serviceController = controller;
		
		// Without CPM data the page is simply marked connected; with it, the data is handed over
		// in the same step.
		if (cpmInfo == null) {
			serviceController.setConnected(true);
		}else{
			serviceController.onConnected(true, cpmInfo);
		}
		

		// The root view is forced visible before it is added, in case the page had hidden it.
		serviceController.getRootView().setVisibility(View.VISIBLE);
		serviceContainer.addView(serviceController.getRootView());
	}

	private ServiceController createServicePage(int layoutId) {
		View head = inflateLayout(layoutId);
		ServiceController serviceController = null;
		if (layoutId == R.layout.mode_services_pandora_list) {
			serviceController = new PandoraServiceController(head,
					progressListener, controllerListener, getActivity());
			serviceController.setServiceType(MusicService.PANDORA);
		} else if (layoutId == R.layout.mode_services_rhapsody) {
			serviceController = new RhapsodyBrowserController(head,
					progressListener, controllerListener, getActivity());
			serviceController.setServiceType(MusicService.RHAPSODY);
		} else if (layoutId == R.layout.mode_services_deezer) {
			// The connected speaker's title is parsed as a number. A title of "2.1" or higher
			// picks the newer DeezerController; "2.0", or no connected speaker, picks the older
			// one from the deezer package.
			SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
					.getConnectedSpeaker();
			// speakers at version 2.1 or later use the newer Deezer controller
			if (connectedSpeaker != null
					&& Double.parseDouble(connectedSpeaker.getTitle()) >= 2.1) {
				serviceController = new DeezerController(head, progressListener,
						controllerListener, getActivity());

			} else {
				serviceController = new com.samsung.roomspeaker.modes.controllers.services.deezer.DeezerController(
						head, progressListener, controllerListener,
						getActivity());
			}
			serviceController.setServiceType(MusicService.DEEZER);
		} else if (layoutId == R.layout.mode_services_napster) {
			serviceController = new NapsterController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.NAPSTER);
		} else if (layoutId == R.layout.mode_services_8tracks) {
			serviceController = new EightTracksController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.EIGHT_TRACKS);
		} else if (layoutId == R.layout.mode_services_iheartradio_view) {
			serviceController = new IHeartRadioController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.I_HEART);
		} else if (layoutId == R.layout.mode_services_juke) {
			// The same check with 2.3 as the threshold: "2.3" builds JukeController, while "2.2"
			// or no connected speaker builds JukeServiceController.
			SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
					.getConnectedSpeaker();
			// speakers at version 2.3 or later use the newer Juke controller
			if (connectedSpeaker != null
					&& Double.parseDouble(connectedSpeaker.getTitle()) >= 2.3) {
				serviceController = new JukeController(head, progressListener,
						controllerListener, getActivity());

			} else {
				serviceController = new JukeServiceController(head, progressListener,
						controllerListener, getActivity());
			}

			serviceController.setServiceType(MusicService.JUKE);
		} else if (layoutId == R.layout.mode_services_bugs) {
			serviceController = new BugsServiceController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.BUGS);
		} else if (layoutId == R.layout.mode_services_seven_digital) {
			serviceController = new SevenDigitalController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.SEVEN_DIGITAL);
		} else if (layoutId == R.layout.mode_services_murfie) {
			serviceController = new MurfieController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.MURFIE);
		} else if (layoutId == R.layout.mode_services_qobuz) {
			serviceController = new QobuzController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.QOBUZ);
		}else if (layoutId == R.layout.mode_services_spotify) {
			// Spotify is built with only the progress callback, so it gets no loading or error
			// callback and no activity.
			serviceController = new SpotifyController(head, progressListener);
			serviceController.setServiceType(MusicService.SPOTIFY);
		} else if (layoutId == R.layout.mode_services_melon) {
			serviceController = new MelonController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.MELON);
		} else if (layoutId == R.layout.mode_services_tidal) {
			serviceController = new TidalController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.TIDAL);
		} else if (layoutId == R.layout.mode_services_sirius) {
			serviceController = new SiriusXMController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.SIRIUSXM);
		} else if (layoutId == R.layout.mode_services_anghami) {
			serviceController = new AnghamiController(head, progressListener,
					controllerListener, getActivity());
			serviceController.setServiceType(MusicService.ANGHAMI);
		} else if (layoutId == R.layout.mode_services_amazon_prime) {
			// Amazon Prime is the only page that also receives the fragment manager.
			serviceController = new AmazonPrimeController(head, progressListener,
					controllerListener, getActivity(), getFragmentManager());
			serviceController.setServiceType(MusicService.AMAZON_PRIME);
		}
		// Null when the layout id matches no branch.
		return serviceController;
	}

	/**
	 * True only when a speaker is connected and its version type is NEW_TYPE.
	 */
	public static boolean isNewSpeaker() {
		SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
		return speaker != null && (speaker.getVersionType() == VersionType.NEW_TYPE);
	}

	public void setCpmInfo(CpmData cpmInfo) {
		// The data goes only to the current page and is not stored in cpmInfo, so a page loaded
		// later is connected without it.
		if (serviceController != null) {
			serviceController.onCpmResponse(cpmInfo);
		}
	}

	@Override
	public void onModeShown() {
		if (serviceController != null) {
			// Showing the mode calls the page's onResume rather than onSettingsResumed, which only
			// the fragment's onResume uses.
			serviceController.onResume();
		}
	}
	
}
