/*
 * Holds the request strings the app sends to a speaker, as constant templates. Each one starts
 * with either a CPM?cmd= or a UIC?cmd= prefix, then a command name inside name elements, then p
 * elements that carry typed parameters in val attributes, CDATA bodies or array bodies. Callers
 * fill the %s and %d slots with String.format, giving arguments in the order the slots appear in
 * the text. Many templates are built by appending parameter markup to a shorter base command. Some
 * entries hold only parameter markup with no prefix, so they become a request only when joined to
 * a command. Every field is a static final String, so nothing here changes at run time.
 */
package com.samsung.roomspeaker.common.remote.commands;

/**
 * All remote commands and text templates should be added here. All the
 * templates are compatible with String.format formatting (%s instead of {0}).
 */
public final class RemoteCommands {

	/**
	 * Apart from getCurrentMultiQueuelist, which takes liststartindex and then listcount, each
	 * command in this group takes at most one slot. For example, String.format(popupActionOption,
	 * 2) ends in an option_id parameter whose val is 2. getCpSubmenuApiVersion is getCpSubmenu
	 * with one fixed parameter appended, so editing getCpSubmenu changes both strings.
	 * getCurrentRadioListDefault pins startindex to 0 and listcount to 30, while
	 * getCurrentRadioList in the next group takes both as slots. Embedded line breaks stay in the
	 * sent text. dec_arr templates such as setDeleteStationItems take the whole array body as one
	 * %s, so the caller builds that inner markup.
	 */
	public static final String
			addSongBookmark = "CPM?cmd=<name>AddSongBookmark</name>",
			cancelDeviceRegistration = "CPM?cmd=<name>CancelDeviceRegistration</name>",
			checkRegistrationComplete = "CPM?cmd=<name>CheckRegistrationComplete</name>",
			getCpInfoSpotify = "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"Spotify\"/>",
			getCpList = "CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
			getCpSubmenu = "CPM?cmd=<name>GetCpSubmenu</name>",
			getCpSubmenuApiVersion = getCpSubmenu
					+ "<p type=\"dec\" name=\"api_version\" val=\"2\"/>",
			getCurrentRadioListDefault = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"30\"/>",
			getDeviceId = "CPM?cmd=<name>GetDeviceId</name>",
			getGenreStations = "CPM?cmd=<name>GetGenreStations</name>",
			getMyPlaylists = "CPM?cmd=<name>GetMyPlaylists</name>",
			getPlayStatusCp = "CPM?cmd=<name>GetPlayStatus</name>",
			getRadioInfo = "CPM?cmd=<name>GetRadioInfo</name>",
			popupActionOption = "CPM?cmd=<name>PopupAction</name>"
					+ "<p type=\"dec\" name=\"option_id\" val=\"%s\"/>",
			popupActionStatus = "CPM?cmd=<name>PopupAction</name>"
					+ "<p type=\"dec\" name=\"Status\" val=\"%s\"/>",
			removeFromFavoriteCurrentPlaying = "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>",
			removeFromLibraryCurrentPlaying = "CPM?cmd=<name>RemoveFromLibraryCurrentPlaying</name>",
			addToListenLaterCurrentPlaying = "CPM?cmd=<name>AddToListenLaterCurrentPlaying</name>",
			removeFromListenLaterCurrentPlaying = "CPM?cmd=<name>RemoveFromListenLaterCurrentPlaying</name>",
			setCreateNewStation = "CPM?cmd=<name>SetCreateNewStation</name>",
			setDeleteStationItem = "CPM?cmd=<name>SetDeleteStation</name>\n"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			setDeleteStationItems = "CPM?cmd=<name>SetDeleteStation</name>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>",
			setRepeatModeCp = "CPM?cmd=<name>SetRepeatMode</name>"
					+ "<p type=\"dec\" name=\"mode\" val=\"%s\"/>",
			setSkipCurrentTrack = "CPM?cmd=<name>SetSkipCurrentTrack</name>",
			setToggleShuffle = "CPM?cmd=<name>SetToggleShuffle</name>"
					+ "<p type=\"dec\" name=\"mode\" val=\"%s\"/>",
			startTesttoneGroupInMultich = "UIC?cmd=<pwron>on</pwron>"
					+ "<name>StartTesttoneGroupInMultich</name>",
			startTesttoneSpkInMultich = "UIC?cmd=<name>StartTesttoneSpkInMultich</name>",
			stopTesttoneGroupInMultich = "UIC?cmd=<name>StopTesttoneGroupInMultich</name>",
			stopTesttoneSpkInMultich = "UIC?cmd=<name>StopTesttoneSpkInMultich</name>",
			unregisterDevice = "CPM?cmd=<name>UnregisterDevice</name>",
			getCurrentMultiQueuelist = "UIC?cmd=<name>GetCurrentMultiQueuelist</name>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

	/**
	 * CP radio, presets, playlists, favorites and library.
	 */
	public static final String
			getCurrentRadioList = "CPM?cmd=<name>GetCurrentRadioList</name>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			getSelectRadioList = "CPM?cmd=<name>GetSelectRadioList</name>\n"
					+ "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			getStationData = "CPM?cmd=<name>GetStationData</name>"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			getUpperRadioList = "CPM?cmd=<name>GetUpperRadioList</name>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			whyThisTrack = "CPM?cmd=<name>WhyThisTrack</name>",
			promotions = "CPM?cmd=<name>Promotions</name>"
					+ "<p type=\"str\" name=\"Code\" val=\"%s\"/>",
			banCurrentTrack = "CPM?cmd=<name>BanCurrentTrack</name>",
			setLikeStatusSelected = "CPM?cmd=<name>SetLikeStatusSelected</name>\n"
					+ "\t<p type=\"dec\" name=\"isLiked\" val=\"0\"/>\n"
					+ "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			addToPlaylistItem = "CPM?cmd=<name>AddToPlaylist</name>\n"
					+ "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			addToPlaylistItems = "CPM?cmd=<name>AddToPlaylist</name>\n"
					+ "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			addToPlaylistSelectedItems = "CPM?cmd=<name>AddToPlaylist</name>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			addTracksToCpPlaylist = "CPM?cmd=<name>AddTracksToCpPlaylist</name>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			getMyPlaylistsPage = "CPM?cmd=<name>GetMyPlaylists</name>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			addToFavoriteCurrentPlaying = "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>",
			addToPlaylistCurrentPlaying = "CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n"
					+ "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",
			removeFromFavorite = "CPM?cmd=<name>RemoveFromFavorite</name>",
			removeFromFavoriteItem = removeFromFavorite
					+ "\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			removeFromFavoriteItems = removeFromFavorite
					+ "\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			removeFromFavoriteType = removeFromFavorite
					+ "\n<p type=\"dec\" name=\"type\" val=\"%s\"/>",
			deletePlaylist = "CPM?cmd=<name>DeletePlaylist</name>\n"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			deletePlaylists = "CPM?cmd=<name>DeletePlaylist</name>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			removeFromPlaylist = "CPM?cmd=<name>RemoveFromPlaylist</name>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			createPlaylist = "CPM?cmd=<name>CreatePlaylist</name>\n"
					+ "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>",
			createPlaylistWithItems = createPlaylist
					+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			createPlaylistWithCurrentPlaying = createPlaylist
					+ "\n<p type=\"dec\" name=\"currentplaying\" val=\"1\"/>",
			addToLibrary = "CPM?cmd=<name>AddToLibrary</name>",
			addToLibraryItems = addToLibrary
					+ "<p type=\"dec_arr\" name=\"itemids\" val=\"1\">%s</p>",
			bookmarkStationItems = "CPM?cmd=<name>BookmarkStation</name>"
					+ "<p type=\"dec_arr\" name=\"itemids\" val=\"1\">%s</p>",
			bookmarkStationItem = "CPM?cmd=<name>BookmarkStation</name>"
					+ "<p type=\"dec\" name=\"itemid\" val=\"%s\"/>",
			goLive = "CPM?cmd=<name>GoLive</name>",
			getAudioQuality = "CPM?cmd=<name>GetAudioQuality</name>",
			setMovePreset = "CPM?cmd=<name>SetMovePreset</name>\n"
					+ "<p type=\"dec\" name=\"presetfromindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"presettoindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"movedirection\" val=\"%s\"/>",
			setMovePresetIndexes = "CPM?cmd=<name>SetMovePreset</name>\n"
					+ "<p type=\"dec_arr\" name=\"updatedindexes\">\n%s\n</p>",
			setPlayCpPlaylistTrack = "CPM?cmd=<name>SetPlayCpPlaylistTrack</name>"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			setRemovePreset = "CPM?cmd=<name>SetRemovePreset</name>",
			setRemovePresetIndex = setRemovePreset
					+ "\n<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>",
			setSelectAmazonCp = "CPM?cmd=<name>SetSelectAmazonCp</name>",
			setSelectCpSubmenu = "CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
					+ "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			setSelectRadio = "CPM?cmd=<name>SetSelectRadio</name>",
			addToFavorite = "CPM?cmd=<name>AddToFavorite</name>",
			addToFavoriteItems = addToFavorite
					+ "\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
			addToFavoriteType = addToFavorite
					+ "\n\t<p type=\"dec\" name=\"type\" val=\"%s\"/>";

	/**
	 * The %d slots in setLikeStatus and setLikeMix need an integral argument such as an Integer.
	 * String.format throws IllegalFormatConversionException if a String is passed there. The %s
	 * slots accept any object through its toString and print null for a null argument.
	 * registerDeviceWithLogin and registerDeviceWithLocale extend registerDevice, which must stay
	 * first in this declaration because Java rejects a forward reference by simple name inside a
	 * field initializer. setSignInWithAuthCode takes three slots in the order auth_code,
	 * redirect_uri, client_id. setSignInWithAuthcode takes one slot, under the parameter name
	 * authcode. Each value lands in a val attribute exactly as given, with no escaping.
	 */
	public static final String registerDevice = "CPM?cmd=<name>RegisterDevice</name>",
			registerDeviceWithLogin = registerDevice
					+ "<p type=\"str\" name=\"username\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"password\" val=\"%s\"/>",
			registerDeviceWithLocale = registerDevice
					+ "<p type=\"str\" name=\"MCC\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"MNC\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"CC\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"LC\" val=\"%s\"/>",
			setLikeStatus = "CPM?cmd=<name>SetLikeStatus</name>"
					+ "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",
			setLikeMix = "CPM?cmd=<name>SetLikeMix</name>"
					+ "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",
			setSignInWithPassword = "CPM?cmd=<name>SetSignIn</name>"
					+ "<p type=\"str\" name=\"username\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"password\" val=\"%s\"/>",
			setSignInWithAuthCode = "CPM?cmd=<name>SetSignIn</name>"
					+ "<p type=\"str\" name=\"auth_code\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"redirect_uri\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"client_id\" val=\"%s\"/>",
			setSignInWithAuthcode = "CPM?cmd=<name>SetSignIn</name>"
					+ "<p type=\"str\" name=\"authcode\" val=\"%s\"/>",
			setSignInWithAccessToken = "CPM?cmd=<name>SetSignIn</name>"
					+ "<p type=\"str\" name=\"access_token\" val=\"%s\"/>",
			setSignOut = "CPM?cmd=<name>SetSignOut</name>",
			setPreviousTrack = "CPM?cmd=<name>SetPreviousTrack</name>";

	public static final String setPlaybackControlPowerOn = "CPM?cmd=<pwron>on</pwron>"
			+ "<name>SetPlaybackControl</name>"
			+ "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", setCreateNewStationItem = setCreateNewStation
			+ "<p type=\"dec\" name=\"itemid\" val=\"%s\"/>", setCreateNewStationItems = setCreateNewStation
			+ "<p type=\"dec_arr\" name=\"itemids\">%s</p>", setCpService = "CPM?cmd=<name>SetCpService</name>"
			+ "<p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>",

	/**
	 * @uses 1 channel volume
	 */
	setChVolMultich = "UIC?cmd=<pwron>on</pwron><name>SetChVolMultich</name>"
			+ "<p type=\"dec\" name=\"chvol\" val=\"%s\"/>",
	/**
	 * @uses 1 name(cdata), 2 index, 3 type, 4 spknum
	 */
	setMultispkGroup = "UIC?cmd=<pwron>on</pwron><name>SetMultispkGroup</name>"
			+ "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>"
			+ "<p type=\"dec\" name=\"index\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/>"
			+ "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>",
	/**
	 * @uses 1 name(cdata), 2 index, 3 type, 4 spknum, 5 audio source mac addr, 6 audio source name(cdata), 7 audio
	 *       source type
	 */
			setMultispkGroupWithSource = setMultispkGroup
					+ "<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>",
	/**
	 * @uses 1 sub speaker ip, 2 sub speaker mac addr
	 */
			subspkParams = "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>",
	/**
	 * @uses 1 main speaker ip, 2 main speaker mac addr
	 */
			mainspkParams = "<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>";

	/**
	 * connectBluetoothSpeaker puts its single argument into the mobilebtmac parameter, and
	 * disconnectBluetooth has no slot. getRadioPreset takes startindex and then listcount, both
	 * through %s. So String.format(getRadioPreset, 0, 10) writes val 0 and then val 10. Swapping
	 * the arguments swaps the two values without any error. Extra arguments to String.format are
	 * ignored, but too few raise MissingFormatArgumentException.
	 */
	public static final String connectBluetoothSpeaker = "UIC?cmd=<name>ConnectBluetoothSpeaker</name>"
			+ "<p type=\"str\" name=\"mobilebtmac\" val=\"%s\"/>",
			disconnectBluetooth = "UIC?cmd=<name>DisconnectBluetooth</name>",
			getRadioPreset = "CPM?cmd=<name>GetPresetList</name>" + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
	/**
	 * setRadioAutoPlay fills cpname first and presetnum second. Both are %s slots, so a preset
	 * number may be passed as an int and is printed in decimal: String.format(setRadioAutoPlay,
	 * name, 3) ends with presetnum val 3. Unlike setVolume or setPlaybackControl, this template
	 * has no pwron element before its name.
	 */
	public static final String setRadioAutoPlay = "UIC?cmd=<name>SetRadioAutoPlay</name>"
			+ "<p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"dec\" name=\"presetnum\" val=\"%s\"/>";

	/**
	 * Parameters: 1 - CP name.
	 */
	public static final String getCpInfo = "CPM?cmd=<name>GetCpInfo</name>"
			+ "<p type=\"str\" name=\"cpname\" val=\"%s\"/>";

	/**
	 * valueOn through valueNext are bare parameter values, not requests. They carry no prefix and
	 * no slot, and they fit str-typed slots such as those in setPlaybackControl, setMute or
	 * setPartyMode. For example, String.format(setPlaybackControl, valuePause) ends in a
	 * playbackcontrol parameter with val pause. A String argument suits both %s and the str type.
	 * getCaptcha shares this declaration but is a full CPM request with no slot.
	 */
	public static final String valueOn = "on", valueOff = "off", valueStart = "start", valuePause = "pause",
			valueResume = "resume", valuePlay = "play", valueNext = "next", valuePrevious = "previous",
			getCaptcha = "CPM?cmd=<name>GetCaptcha</name>";

	/**
	 * getCpPlayerPlaylist takes startindex and then listcount as %s slots, so the caller chooses
	 * each window: String.format(getCpPlayerPlaylist, 20, 20) writes startindex 20 and listcount
	 * 20. These parameter names are startindex and listcount. The UIC list commands such as
	 * getCurrentPlaylist and getCurrentQueuelist use liststartindex instead. Taking the template
	 * from the wrong family would send the other parameter name.
	 */
	public static final String getCpPlayerPlaylist = "CPM?cmd=<name>GetCpPlayerPlaylist</name>"
			+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

	/**
	 * setRepeatModeUic sends a str parameter named repeatmode through the UIC prefix.
	 * setRepeatModeCp in the first group sends a dec parameter named mode through the CPM prefix.
	 * Both are %s slots, so any argument formats, but the name, the type label and the prefix
	 * differ, and the caller picks by which family the request belongs to. setUsbRepeatMode
	 * further down has the same repeatmode shape under its own command name.
	 */
	public static final String setRepeatModeUic = "UIC?cmd=<name>SetRepeatMode</name>"
			+ "<p type=\"str\" name=\"repeatmode\" val=\"%s\"/>";

	/**
	 * Several slots in this declaration are %d and need integral arguments: volume in setVolume,
	 * startindex and listcount in searchQueryCpPage and every template built from it, index in
	 * setAlarmOnOff, all four slots in delAlarm, level in setWooferLevel and setRearLevel, and
	 * playtime in setSearchTime. delAlarm always sends totaldelnum followed by three index
	 * parameters, so it needs four integers. In the SetAlarmInfo week slot, the template supplies
	 * the 0x prefix, so the argument 3e yields val 0x3e. The Page variants take liststartindex as
	 * a slot while listcount stays fixed at 30.
	 */
	public static final String
			setVolume = "UIC?cmd=<pwron>on</pwron><name>SetVolume</name>"
					+ "<p type=\"dec\" name=\"Volume\" val=\"%d\"/>",
			setMute = "UIC?cmd=<pwron>on</pwron><name>SetMute</name>"
					+ "<p type=\"str\" name=\"mute\" val=\"%s\"/>",
			setPlaybackControl = "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name>"
					+ "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
			setSharePlaybackControl = "UIC?cmd=<name>SetSharePlaybackControl</name>"
					+ "<p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"allshare\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
			setPlayPreset = "CPM?cmd=<name>SetPlayPreset</name>\n"
					+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"presettype\" val=\"%s\"/>",
			setSleepTimer = "UIC?cmd=<name>SetSleepTimer</name>"
					+ "<p type=\"str\" name=\"option\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>",
			setPartyMode = "UIC?cmd=<name>SetPartyMode</name>"
					+ "<p type=\"str\" name=\"party\" val=\"%s\"/>",
			setSavePreset = "CPM?cmd=<name>SetSavePreset</name>",

			/**
			 * Search and browse.
			 */
			browseMain = "CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",

			searchQueryCpPage = "CPM?cmd=<name>SearchQuery</name>"
					+ "<p type=\"str\" name=\"query\" val=\"%s\"/>" + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>", searchQueryCpCategory = searchQueryCpPage
					+ "<p type=\"str\" name=\"cat\" val=\"%s\"/>", searchQueryCp = "CPM?cmd=<name>SearchQuery</name>"
					+ "<p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/>",
			searchQueryCpType = searchQueryCpPage + "<p type=\"str\" name=\"searchtype\" val=\"%s\"/>",
			searchQueryCpAlbum = searchQueryCpPage + "<p name=\"cat\" type=\"str\" val=\"album\">",
			searchQueryCpArtist = searchQueryCpPage + "<p name=\"cat\" type=\"str\" val=\"artist\">",
			searchQueryCpFast = searchQueryCpPage + "<p type=\"str\" name=\"type\" val=\"fast\"/>",

			getMusicListByCategory = "UIC?cmd=<name>GetMusicListByCategory</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"folder\"/>"
					+ "<p type=\"str\" name=\"categoryid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
			getMusicListByCategoryPage = "UIC?cmd=<name>GetMusicListByCategory</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"folder\"/>"
					+ "<p type=\"str\" name=\"categoryid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
			getMusicListById = "UIC?cmd=<name>GetMusicListByID</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",

			getMusicListByIdPage = "UIC?cmd=<name>GetMusicListByID</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",

			getMusicListByIdCount = "UIC?cmd=<name>GetMusicListByID</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",

			getMusicListByMultiId = "UIC?cmd=<name>GetMusicListByMultiID</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"parentid1\" val=\"%s\"/><p type=\"str\" name=\"parentid2\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",

			getMusicListBySongs = "UIC?cmd=<name>GetMusicListBySongs</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"filter\" val=\"songs\"/><p type=\"str\" name=\"parentid\" val=\"songs\"/>"
					+ "<p type=\"str\" name=\"sorting\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",

			getMusicListBySongsPage = "UIC?cmd=<name>GetMusicListBySongs</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"filter\" val=\"songs\"/><p type=\"str\" name=\"parentid\" val=\"songs\"/>"
					+ "<p type=\"str\" name=\"sorting\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",

			getMute = "UIC?cmd=<name>GetMute</name>", getRepeatMode = "UIC?cmd=<name>GetRepeatMode</name>",
			getShuffleMode = "UIC?cmd=<name>GetShuffleMode</name>",
			getSleepTimer = "UIC?cmd=<name>GetSleepTimer</name>", getSpkName = "UIC?cmd=<name>GetSpkName</name>",
			getStereo = "UIC?cmd=<name>GetStereo</name>",
			getPlayStatusUic = "UIC?cmd=<name>GetPlayStatus</name>",
			getValidAppVersion = "UIC?cmd=<name>GetValidAppVersion</name>",
			getVolume = "UIC?cmd=<name>GetVolume</name>",

			searchQueryUic = "UIC?cmd=<name>SearchQuery</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"category\" val=\"%s\"/>" + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",

			searchQueryUicPage = "UIC?cmd=<name>SearchQuery</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"category\" val=\"%s\"/><p type=\"str\" name=\"query\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"30\"/>",

			selectSpk = "UIC?cmd=<name>SelectSpk</name>",
			editSpkName = "UIC?cmd=<name>EditSpkName</name>",
			spkInGroup = "UIC?cmd=<name>SpkInGroup</name>" + "<p type=\"str\" name=\"act\" val=\"%s\"/>",
			setLocale = "CPM?cmd=<name>SetLocale</name><p type=\"str\" name=\"locale\" val=\"%s\"/>",

			setAlarmOnOff = "UIC?cmd=<name>SetAlarmOnOff</name>"
					+ "<p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"str\" name=\"alarm\" val=\"%s\"/>",

			setAlarmInfoWithStation = "UIC?cmd=<name>SetAlarmInfo</name>" + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"hour\" val=\"%s\"/><p type=\"dec\" name=\"min\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
					+ "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n"
					+ "<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n"
					+ "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n"
					+ "<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>",
			setAudioQuality = "CPM?cmd=<name>SetAudioQuality</name>"
					+ "<p type=\"dec\" name=\"audio_quality\" val=\"%s\"/>",
			setPlayFolder = "CPM?cmd=<name>SetPlayFolder</name>"
					+ "<p type=\"dec\" name=\"play_type\" val=\"%s\"/>",

			delAlarm = "UIC?cmd=<name>DelAlarm</name>" + "<p type=\"dec\" name=\"totaldelnum\" val=\"%d\"/>"
					+ "<p type=\"dec\" name=\"index\" val=\"%d\"/>" + "<p type=\"dec\" name=\"index\" val=\"%d\"/>"
					+ "<p type=\"dec\" name=\"index\" val=\"%d\"/>",
			getAlarmInfo = "UIC?cmd=<name>GetAlarmInfo</name>", getApList = "UIC?cmd=<name>GetApList</name>",
			getAudioUi = "UIC?cmd=<name>GetAudioUI</name>", getAutoUpdate = "UIC?cmd=<name>GetAutoUpdate</name>",
			getCurrentPlaylist = "UIC?cmd=<name>GetCurrentPlaylist</name>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			getCurrentPlayTime = "UIC?cmd=<name>GetCurrentPlayTime</name>",
			getDmsList = "UIC?cmd=<name>GetDmsList</name>" + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
			setIpInfo = "UIC?cmd=<name>SetIpInfo</name>" + "<p type=\"str\" name=\"uuid\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"ip\" val=\"%s\"/>",
			getEqBalance = "UIC?cmd=<name>GetEQBalance</name>", getEqBass = "UIC?cmd=<name>GetEQBass</name>",
			getEqDrc = "UIC?cmd=<name>GetEQDrc</name>", getEqMode = "UIC?cmd=<name>GetEQMode</name>",
			getEqTreble = "UIC?cmd=<name>GetEQTreble</name>", getWooferLevel = "UIC?cmd=<name>GetWooferLevel</name>",
			setWooferLevel = "UIC?cmd=<name>SetWooferLevel</name>" + "<p type=\"dec\" name=\"level\" val=\"%d\"/>",
			getRearLevel = "UIC?cmd=<name>GetRearLevel</name>",
			setRearLevel = "UIC?cmd=<name>SetRearLevel</name>" + "<p type=\"dec\" name=\"level\" val=\"%d\"/>"
					+ "<p type=\"str\" name=\"activate\" val=\"%s\"/>",
			getFunc = "UIC?cmd=<name>GetFunc</name>", getGroupName = "UIC?cmd=<name>GetGroupName</name>",
			getLed = "UIC?cmd=<name>GetLed</name>", getMainInfo = "UIC?cmd=<name>GetMainInfo</name>",
			getMusicInfo = "UIC?cmd=<name>GetMusicInfo</name>",
			setSearchTime = "UIC?cmd=<name>SetSearchTime</name>" + "<p type=\"dec\" name=\"playtime\" val=\"%d\"/>";

	public static final String
			setShuffleMode = "UIC?cmd=<name>SetShuffleMode</name>"
					+ "<p type=\"str\" name=\"shufflemode\" val=\"%s\"/>", setSpeakerTime = "UIC?cmd=<name>SetSpeakerTime</name>"
					+ "<p type=\"dec\" name=\"year\" val=\"%s\"/>" + "<p type=\"dec\" name=\"month\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"day\" val=\"%s\"/>" + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"min\" val=\"%s\"/>" + "<p type=\"dec\" name=\"sec\" val=\"%s\"/>",
			setSpkName = "UIC?cmd=<name>SetSpkName</name><p type=\"cdata\" name=\"spkname\" val=\"empty\"><![CDATA[%s]]></p>",
			setGroupName = "UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
			setStereo = "UIC?cmd=<name>SetStereo</name>" + "<p type=\"str\" name=\"stereo\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"channel\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"selectspeaker\" val=\"%s\"/>",
			setTrickMode = "UIC?cmd=<pwron>on</pwron><name>SetTrickMode</name>"
					+ "<p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
			setUngroup = "UIC?cmd=<name>SetUngroup</name>", getSoftwareVersion = "UIC?cmd=<name>GetSoftwareVersion</name>",
			getSubSoftwareVersion = "UIC?cmd=<name>GetSubSoftwareVersion</name>",
			getMultiHopCount = "UIC?cmd=<name>GetMultiHopCount</name>",

			getAvSourceAll = "UIC?cmd=<name>GetAvSourceAll</name>",
			getAvSourceInGroup = "UIC?cmd=<name>GetAvSourceInGroup</name>",
			getAcmMode = "UIC?cmd=<name>GetAcmMode</name>",
			setAcmMode = "UIC?cmd=<pwron>on</pwron><name>SetAcmMode</name>"
					+ "<p type=\"str\" name=\"acmmode\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>",
			selectedSpkInGroupMultiCh = "UIC?cmd=<name>SelectedSpkInGroupMultiCh</name>",

	/**
	 * @uses 1 channel
	 */
	positionedSpkInGroupMultiCh = "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name>"
			+ "<p type=\"str\" name=\"channel\" val=\"%s\"/>",
			getChVolMultich = "UIC?cmd=<pwron>on</pwron><name>GetChVolMultich</name>",

			/**
			 * @uses 1 channel volume
			 */
			setTesttoneChVolMultich = "UIC?cmd=<pwron>on</pwron><name>SetTesttoneChVolMultich</name>"
					+ "<p type=\"dec\" name=\"chvol\" val=\"%s\"/>", getAlarmSoundList = "UIC?cmd=<name>GetAlarmSoundList</name>",

	/**
	 * @uses 1 index, 2 hour, 3 minute, 4 week mask(hex), 5 volume, 6 title, 7 description, 8 thumbnail, 9 stationurl,
	 *       10 sound enable, 11 sound index, 12 duration
	 */
	setAlarmInfoWithSound = "UIC?cmd=<name>SetAlarmInfo</name>"
			+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>" + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
			+ "<p type=\"dec\" name=\"min\" val=\"%s\"/>" + "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
			+ "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
			+ "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n"
			+ "<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n"
			+ "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n"
			+ "<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>"
			+ "<p type=\"str\" name=\"soundenable\" val=\"%s\"/>" + "<p type=\"dec\" name=\"sound\" val=\"%s\"/>"
			+ "<p type=\"dec\" name=\"duration\" val=\"%s\"/>";

	/**
	 * setApWithPassword and setApIndex both send SetAp: the first with apindex and password, the
	 * second with apindex only. setApManual instead takes ssid in CDATA, then password and
	 * security. setGroup puts its name in a plain str attribute and its spknum behind %d. The
	 * three folder playback templates each take seven slots (device_udn, playertype, sourcename,
	 * parentid, playindex, playtime, objectid) with the play value fixed. setMultiPlaybackControl
	 * takes eight by splitting parentid into two. globalSearch and browse take six each.
	 * deviceUdnParam, folderQueryParams and itemWrapper have no prefix; String.format(itemWrapper,
	 * 5) puts 5 inside an item element.
	 */
	public static final String setApWithPassword = "UIC?cmd=<name>SetAp</name>"
			+ "<p type=\"dec\" name=\"apindex\" val=\"%s\"/>" + "<p type=\"str\" name=\"password\" val=\"%s\"/>",
			setApManual = "UIC?cmd=<name>SetApManual</name>"
					+ "<p type=\"cdata\" name=\"ssid\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"password\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"security\" val=\"%s\"/>",
			setApIndex = "UIC?cmd=<name>SetAp</name>" + "<p type=\"dec\" name=\"apindex\" val=\"%s\"/>",
			setAudioUi = "UIC?cmd=<pwron>on</pwron><name>SetAudioUI</name>"
					+ "<p type=\"str\" name=\"audioui\" val=\"%s\"/>",
			setAutoUpdate = "UIC?cmd=<name>SetAutoUpdate</name>"
					+ "<p type=\"str\" name=\"autoupdate\" val=\"%s\"/>",
			setContinueListen = "UIC?cmd=<name>SetContinueListen</name>",
			setGroup = "UIC?cmd=<name>SetGroup</name>" + "<p type=\"str\" name=\"name\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>" + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>",
			setDms = "UIC?cmd=<name>SetDms</name>" + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>",

			setEqBalance = "UIC?cmd=<name>SetEQBalance</name>"
					+ "<p type=\"dec\" name=\"eqbalance\" val=\"%s\"/>",
			setEqBass = "UIC?cmd=<name>SetEQBass</name>" + "<p type=\"dec\" name=\"eqbass\" val=\"%s\"/>",
			setEqDrc = "UIC?cmd=<name>SetEQDrc</name>" + "<p type=\"str\" name=\"eqdrc\" val=\"%s\"/>",
			setEqTreble = "UIC?cmd=<name>SetEQTreble</name>" + "<p type=\"dec\" name=\"eqtreble\" val=\"%s\"/>",

			setFolderPlaybackByArtistControl = "UIC?cmd=<name>SetFolderPlaybackByArtistControl</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",

			setFolderPlaybackControl = "UIC?cmd=<pwron>on</pwron><name>SetFolderPlaybackControl</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",

			setNewFolderPlaybackControl = "UIC?cmd=<pwron>on</pwron><name>SetNewFolderPlaybackControl</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",

			setFunc = "UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
					+ "<p type=\"str\" name=\"function\" val=\"%s\"/>",
			setFuncWithSubmode = "UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
					+ "<p type=\"str\" name=\"function\" val=\"%s\"/>" + "<p type=\"str\" name=\"submode\" val=\"%s\"/>",
			setLed = "UIC?cmd=<pwron>on</pwron><name>SetLed</name>" + "<p type=\"str\" name=\"option\" val=\"%s\"/>",
			setMultiPlaybackControl = "UIC?cmd=<pwron>on</pwron><name>SetMultiPlaybackControl</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"parentid1\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"parentid2\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",

			setPlaylistPlaybackControl = "UIC?cmd=<name>SetPlaylistPlaybackControl</name>"
					+ "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>",

			setHtsVolume = "UIC?cmd=<name>SetHtsVolume</name>"
					+ "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"volume\" val=\"%d\"/>",
			getHtsVolume = "UIC?cmd=<name>GetHtsVolume</name>" + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
			setHtsMute = "UIC?cmd=<name>SetHtsMute</name>" + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"mute\" val=\"%s\"/>",
			getHtsMute = "UIC?cmd=<name>GetHtsMute</name>" + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
			searchUniversalQuery = "UIC?cmd=<name>SearchUniversalQuery</name>"
					+ "<p type=\"dec\" name=\"devicecount\" val=\"%s\"/>", deviceUdnParam = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>",
			folderQueryParams = "<p type=\"str\" name=\"filter\" val=\"folder\"/>"
					+ "<p type=\"str\" name=\"category\" val=\"all\"/>"
					+ "<p type=\"str\" name=\"query\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"30\"/>"
					+ "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>",
			globalSearch = "CPM?cmd=<name>GlobalSearch</name>" + "<p type=\"str_arr\" name=\"cpnames\">%s</p>"
					+ "<p type=\"str\" name=\"query\" val=\"%s\"/>" + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"type\" val=\"%s\"/>" + "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>",
			itemWrapper = "<item>%s</item>",

			browse = "CPM?cmd=<name>Browse</name>" + "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"contentid\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>" + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>",

			playById = "CPM?cmd=<name>PlayById</name>" + "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"mediaid\" val=\"%s\"/>";
	/**
	 * Battery and 7-band equalizer.
	 */
	public static final String getBatteryStatus = "UIC?cmd=<name>GetBatteryStatus</name>",
			getCurrentEqMode = "UIC?cmd=<name>GetCurrentEQMode</name>",
			get7BandEqList = "UIC?cmd=<name>Get7BandEQList</name>",
			set7BandEqMode = "UIC?cmd=<name>Set7bandEQMode</name>"
					+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>",
			set7BandEqValue = "UIC?cmd=<name>Set7bandEQValue</name>"
					+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"eqvalue1\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue2\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"eqvalue3\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue4\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"eqvalue5\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue6\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"eqvalue7\" val=\"%s\"/>", save7BandEqMode = "UIC?cmd=<name>Save7bandEQMode</name>",
			cancel7BandEqMode = "UIC?cmd=<name>Cancel7bandEQMode</name>",
			reset7BandEqValue = "UIC?cmd=<name>Reset7bandEQValue</name>"
					+ "<p type=\"dec\" name=\"presetindex\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"eqvalue1\" val=\"0\"/><p type=\"dec\" name=\"eqvalue2\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"eqvalue3\" val=\"0\"/><p type=\"dec\" name=\"eqvalue4\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"eqvalue5\" val=\"0\"/><p type=\"dec\" name=\"eqvalue6\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"eqvalue7\" val=\"0\"/>",
			addCustomEqMode = "UIC?cmd=<name>AddCustomEQMode</name>"
					+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"presetname\" val=\"%s\"/>",
			delCustomEqMode = "UIC?cmd=<name>DelCustomEQMode</name>"
					+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>";

	/**
	 * CP settings.
	 */
	public static final String getSettings = "CPM?cmd=<name>GetSettings</name>",
			setSettingsLowQuality = "CPM?cmd=<name>SetSettings</name>"
					+ "<p type=\"str\" name=\"audio_quality\" val=\"low\"/>"
					+ "<p type=\"dec\" name=\"explicit\" val=\"0\"/>" + "<p type=\"dec_arr\" name=\"genres\">%s</p>",
			setSettingsStandardQuality = "CPM?cmd=<name>SetSettings</name>"
					+ "<p type=\"str\" name=\"audio_quality\" val=\"standard\"/>"
					+ "<p type=\"dec\" name=\"explicit\" val=\"0\"/>" + "<p type=\"str_arr\" name=\"genres\">%s</p>",
			getWheelMilkMusic = "CPM?cmd=<name>GetWheel</name>"
					+ "<p type=\"str\" name=\"cpname\" val=\"Milk Music\"/>",
			getWheelMilkMusicRadio = "CPM?cmd=<name>GetWheel</name>"
					+ "<p type=\"str\" name=\"cpname\" val=\"Milk Music Radio\"/>";

	/**
	 * setMultichGroup matches the first four parameters of setMultispkGroup but takes spknum
	 * through %s, so a String or an int both work there. The three fragments that follow have no
	 * prefix and contribute only p elements. audioSourceParams takes five values: source MAC,
	 * source name in CDATA, source type, channeltype and channelvolume. subspkChannelParams takes
	 * three: subspkip, subspkmacaddr and subchanneltype. mainspkChannelParams takes five:
	 * mainspkip, mainspkmacaddr, channeltype, channelvolume and audiosourcetype. Each piece can be
	 * formatted on its own and appended. Or the pieces can be joined first and formatted once,
	 * with all arguments in textual order.
	 */
	public static final String setMultichGroup = "UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>"
			+ "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>"
			+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>" + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
			+ "<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",

			audioSourceParams = "<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>",

			subspkChannelParams = "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>",

			mainspkChannelParams = "<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>";

	/**
	 * USB control.
	 */
	public static final String setUsbPlaybackControl = "UIC?cmd=<pwron>on</pwron>"
			+ "<name>SetUsbPlaybackControl</name>" + "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",

	setUsbTrickMode = "UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name>"
			+ "<p type=\"str\" name=\"trickmode\" val=\"%s\"/>",

	setUsbRepeatMode = "UIC?cmd=<name>SetUsbRepeatMode</name>"
			+ "<p type=\"str\" name=\"repeatmode\" val=\"%s\"/>",

	getSpeakerStatus = "UIC?cmd=<name>GetSpeakerStatus</name>", getUsbRepeatMode = "UIC?cmd=<name>GetUsbRepeatMode</name>";

	/**
	 * Network standby.
	 */
	public static final String setNetworkStandByMode = "UIC?cmd=<name>SetNetworkStandByMode</name>"
			+ "<p type=\"str\" name=\"networkstandbymode\" val=\"%s\"/>",

	getNetworkStandByMode = "UIC?cmd=<name>GetNetworkStandByMode</name>";

	/**
	 * getLinkMateOutput has no slot and can be sent as it is. setLinkMateOutput fills one str
	 * linkmateoutput value and carries the pwron element before its name, like setVolume and
	 * setFunc. String.format(setLinkMateOutput, valueOn) ends in linkmateoutput val on.
	 */
	public static final String getLinkMateOutput = "UIC?cmd=<name>GetLinkMateOutput</name>",
			setLinkMateOutput = "UIC?cmd=<pwron>on</pwron><name>SetLinkMateOutput</name>"
					+ "<p type=\"str\" name=\"linkmateoutput\" val=\"%s\"/>";

	/**
	 * setIcon takes the icon as a dec-typed value through %s, so both an int and a digit string
	 * format: String.format(setIcon, 2) ends in icon val 2. getIcon has no slot. Both sit in one
	 * declaration, so getIcon is initialized first.
	 */
	public static final String getIcon = "UIC?cmd=<name>GetIcon</name>", setIcon = "UIC?cmd=<name>SetIcon</name>"
			+ "<p type=\"dec\" name=\"icon\" val=\"%s\"/>";

	/**
	 * setEqualizeVolMultich has no slot, since groupspkvol is fixed to equalize, so the string can
	 * be sent without String.format. Running it through String.format anyway returns the same
	 * text, because it holds no percent sign. getSpeakerWifiRegion and getSpeakerBuyer are plain
	 * queries with no parameters.
	 */
	public static final String getSpeakerWifiRegion = "UIC?cmd=<name>GetSpeakerWifiRegion</name>",
			getSpeakerBuyer = "UIC?cmd=<name>GetSpeakerBuyer</name>",
			setEqualizeVolMultich = "UIC?cmd=<pwron>on</pwron>"
					+ "<name>SetEqualizeVolMultich</name>"
					+ "<p type=\"str\" name=\"groupspkvol\" val=\"equalize\"/>";

	/**
	 * getHtsMainInfo and setHtsUngroup take only htsmacaddr. setHtsMultispkGroup takes six
	 * arguments in order: htsmacaddr, name in CDATA, index as %d, spknum as %d, mainspkip,
	 * mainspkmacaddr. Its type parameter is fixed to sub, and a line break follows the name
	 * element. The two %d slots throw IllegalFormatConversionException if given strings, so index
	 * and count values read as text must be parsed to integers first.
	 */
	public static final String getHtsMainInfo = "UIC?cmd=<name>GetHtsMainInfo</name>"
			+ "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",

	setHtsMultispkGroup = "UIC?cmd=<name>SetHtsMultispkGroup</name>"
			+ "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>"
			+ "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>\n"
			+ "<p type=\"dec\" name=\"index\" val=\"%d\"/>" + "<p type=\"str\" name=\"type\" val=\"sub\"/>"
			+ "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>" + "<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"
			+ "<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>",

	setHtsUngroup = "UIC?cmd=<name>SetHtsUngroup</name>"
			+ "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";

	/**
	 * Service menu.
	 */
	public static final String setBuyer = "UIC?cmd=<name>SetBuyer</name>"
			+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>", getBuyer = "UIC?cmd=<name>GetBuyer</name>",
			setSwuServerType = "UIC?cmd=<name>SetSwuServerType</name>"
					+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>",
			setSwuTestServer = "UIC?cmd=<name>SetSwuTestServer</name>"
					+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>",
			setRmServerType = "UIC?cmd=<name>SetRMServerType</name>"
					+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>", getSwuServerType = "UIC?cmd=<name>GetSwuServerType</name>",
			getSwuTestServer = "UIC?cmd=<name>GetSwuTestServer</name>",
			getRmServerType = "UIC?cmd=<name>GetRMServerType</name>",
			setUartOnOff = "UIC?cmd=<name>SetUartOnOff</name>" + "<p type=\"str\" name=\"uart\" val=\"%s\"/>",
			getUartOnOff = "UIC?cmd=<name>GetUartOnOff</name>",
			setBtDut = "UIC?cmd=<name>SetBtDut</name>", getBtDut = "UIC?cmd=<name>GetBtDut</name>",
			setShopMode = "UIC?cmd=<name>SetShopMode</name>" + "<p type=\"dec\" name=\"index\" val=\"%s\"/>",
			getShopMode = "UIC?cmd=<name>GetShopMode</name>", getApInfo = "UIC?cmd=<name>GetApInfo</name>",
			getDebugMode = "UIC?cmd=<name>GetDebugMode</name>",
			setDebugMode = "UIC?cmd=<name>SetDebugMode</name>" + "<p type=\"dec\" name=\"iPERF\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"iPERF_IP\" val=\"%s\"/>",
			setVoiceText = "UIC?cmd=<name>SetVoiceText</name>" + "<p type=\"dec\" name=\"voiceText\" val=\"%s\"/>",
			sendVoiceText = "UIC?cmd=<name>SendVoiceText</name>"
					+ "<p type=\"str\" name=\"sendVoiceText\" val=\"%s\"/>",
			setVvipMasterSpk = "UIC?cmd=<name>SetVVIPMasterSpk</name>"
					+ "<p type=\"str\" name=\"vvipMasterSpk\" val=\"%s\"/>",
			getVvipMasterSpk = "UIC?cmd=<name>GetVVIPMasterSpk</name>";

	/**
	 * Queue.
	 */
	public static final String
			setPlaySelectItem = "CPM?cmd=<name>SetPlaySelect</name>\n"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			setPlaySelectItems = "CPM?cmd=<name>SetPlaySelect</name>\n"
					+ "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>",
			addSongsToMultiQueue = "UIC?cmd=<name>AddSongsToMultiQueue</name>"
					+ "<p type=\"dec\" name=\"count\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"totalcount\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"position\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>",

	/**
	 * @uses 1 object id, 2 song title(cdata), 3 thumb url(cdata), 4 artist name(cdata)
	 */
			songItemParams = "<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
			delSongsFromMultiQueue = "UIC?cmd=<name>DelSongsFromMultiQueue</name>"
					+ "<p type=\"dec\" name=\"seqcount\" val=\"%s\"/>" + "<p type=\"dec\" name=\"count\" val=\"%s\"/>",
			indexParam = "<p type=\"dec\" name=\"index\" val=\"%s\"/>",
			moveSongFromMultiQueue = "UIC?cmd=<name>MoveSongFromMultiQueue</name>"
					+ "<p type=\"dec\" name=\"seqcount\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"srcindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"desindex\" val=\"%s\"/>",

			addToFavoriteCp = "CPM?cmd=<name>AddToFavorite</name>"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			addToFavoriteCpItems = "CPM?cmd=<name>AddToFavorite</name>"
					+ "<p type=\"str_arr\" name=\"selectitemid\">%s</p>",
			removeFromFavoriteCp = "CPM?cmd=<name>RemoveFromFavorite</name>"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			removeFromFavoriteCpItems = "CPM?cmd=<name>RemoveFromFavorite</name>"
					+ "<p type=\"str_arr\" name=\"selectitemid\">%s</p>",
			bookmarkStationCp = "CPM?cmd=<name>BookmarkStation</name>"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
			bookmarkStationCpItems = "CPM?cmd=<name>BookmarkStation</name>"
							+ "<p type=\"str_arr\" name=\"selectitemid\">%s</p>";

	/**
	 * Both upgrade commands are complete strings with no slot. They differ only in the fixed event
	 * value, start or stop, so either can be sent directly without String.format.
	 */
	public static final String setManualSpeakerUpgradeStart = "UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"start\"/>",
			setManualSpeakerUpgradeStop = "UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"stop\"/>";

	/**
	 * KPI.
	 */
	public static final String getKpi = "UIC?cmd=<name>GetKPI</name>",
			setKpiLevel2 = "UIC?cmd=<name>SetKPI</name><p type=\"dec\" name=\"kpi\" val=\"2\"/>",
			setKpiLevel1 = "UIC?cmd=<name>SetKPI</name><p type=\"dec\" name=\"kpi\" val=\"1\"/>",
			setKpiLevel0 = "UIC?cmd=<name>SetKPI</name><p type=\"dec\" name=\"kpi\" val=\"0\"/>",
			setDeviceInfoForKpi = "UIC?cmd=<name>SetDeviceInfoForKPI</name><p type=\"str\" name=\"devicetype\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"appversion\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"osversion\" val=\"%s\"/>";

	/**
	 * setStartApp fills device_udn only. In the next declaration, songItemWithDeviceParams is
	 * built from songItemParams in the Queue group above. That group must stay earlier in the
	 * file, or the initializer becomes an illegal forward reference. Its five slots run
	 * device_udn, objectid, then the three CDATA values. setQueuelist pins playertype to myphone
	 * and liststartindex to 0. It takes sourcename, totalobjectcount, listcount and playindex.
	 */
	public static final String setStartApp = "UIC?cmd=<name>SetStartApp</name>"
			+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>";

	/**
	 * @uses 1 device udn, 2 play index
	 */
	public static final String
			scrollPlay = "UIC?cmd=<name>ScrollPlay</name>"
					+ "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"dec\" name=\"playIndex\" val=\"%s\"/>",

	/**
	 * @uses 1 total object count, 2 play next, 3 playertype, 4 source name(cdata)
	 */
			addSongToQueue = "UIC?cmd=<name>AddSongToQueue</name>"
					+ "<p type=\"dec\" name=\"totalObjectCount\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playNext\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>",
			delSongsFromQueue = "UIC?cmd=<name>DelSongsFromQueue</name>"
					+ "<p type=\"dec\" name=\"totalObjectCount\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"deleteAll\" val=\"%s\"/>",

	/**
	 * @uses 1 source name(cdata), 2 total object count, 3 list count, 4 play index
	 */
	setQueuelist = "UIC?cmd=<name>SetQueuelist</name>" + "<p type=\"str\" name=\"playertype\" val=\"myphone\"/>"
					+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
					+ "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>",

	/**
	 * @uses 1 device udn, 2 object id, 3 song title(cdata), 4 thumb url(cdata), 5 artist name(cdata)
	 */
			songItemWithDeviceParams = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ songItemParams,

	/**
	 * @uses 1 device udn, 2 object id
	 */
			deviceObjectParams = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",

			getCurrentQueuelist = "UIC?cmd=<name>GetCurrentQueuelist</name>"
					+ "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

	/**
	 * factoryReset has no slot and is sent as it is. setNewPlaylistPlaybackControl takes selcount,
	 * playtime, type and device_udn, in that order, all through %s. Numeric and text arguments
	 * therefore format alike, but their order must match the order of the four p elements.
	 */
	public static final String factoryReset = "UIC?cmd=<name>FactoryReset</name>",
			setNewPlaylistPlaybackControl = "UIC?cmd=<name>SetNewPlaylistPlaybackControl</name>"
					+ "<p type=\"dec\" name=\"selcount\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
					+ "<p type=\"str\" name=\"type\" val=\"%s\"/><p type=\"str\" name=\"device_udn\" val=\"%s\"/>";

	/**
	 * Multihop.
	 */
	public static final String setMultiHopSetting = "UIC?cmd=<name>SetMultiHopSetting</name>"
			+ "<p type=\"str\" name=\"option\" val=\"%s\"/>",
			getMultiHopSetting = "UIC?cmd=<name>GetMultiHopSetting</name>",
			setMultiHopPairingMode = "UIC?cmd=<name>SetMultiHopPairingMode</name>"
					+ "<p type=\"str\" name=\"option\" val=\"%s\"/>",
			getMultiHopInfo = "UIC?cmd=<name>GetMultiHopInfo</name><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>",

	/**
	 * Other.
	 */
	getApPasswordInfo = "UIC?cmd=<name>GetApPasswordInfo</name>",
			getFeature = "UIC?cmd=<name>GetFeature</name>";

	/**
	 * The private constructor, together with final on the class, keeps the class from being
	 * instantiated or subclassed from outside. All its members are static constants and one nested
	 * static class, so no instance is ever needed.
	 */
	private RemoteCommands() {
	}

	/**
	 * Groups three prefix-free parameter fragments in a nested static class. Callers reach them as
	 * RemoteCommands.QueryParams.sortTypeParam and so on, and append the formatted fragment to a
	 * command string.
	 */
	public static final class QueryParams {
		/**
		 * sortTypeParam and sortOrderParam each take one dec value through %s.
		 * QueryParams.deviceObjectParams has the same text as the outer deviceObjectParams, so
		 * either yields identical output, with device_udn first and objectid second.
		 */
		public static final String sortTypeParam = "<p type=\"dec\" name=\"sortType\" val=\"%s\"/>",
				sortOrderParam = "<p type=\"dec\" name=\"sortOrder\" val=\"%s\"/>",
				deviceObjectParams = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
						+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
	}

}
