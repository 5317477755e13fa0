/*
 * Napster browser built on the Rhapsody controller that supplies Napster's service key, source
 * type and login info. onJoinPress opens the registration site. onSearchEntry sends the query to
 * the current speaker as a CPM SearchQuery command and records it in searchQuery, which
 * onQueryListFailed later logs with the search selection. Cancel and select events go to the tab
 * view's search statistics with the session user id and current content name.
 */
package com.samsung.roomspeaker.modes.controllers.services.napster;

import android.app.Activity;
import android.view.View;

import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.RhapsodyBrowserController;

/**
 * Controller for Napster feature.
 */
public class NapsterController extends RhapsodyBrowserController {

	public NapsterController(View root,
			ServicesController.ProgressListener progressListener, LoadingListener loadingListener, Activity activity) {
		super(root, progressListener, loadingListener, activity);
	}
	
	/**
	 * Last query sent by onSearchEntry, logged with the chosen row in onQueryListFailed; it stays null
	 * until the first search.
	 */
	private String searchQuery;
	
	@Override
	public void onCancelSearch() {
		super.onCancelSearch();
		getTabView().getStatistics().getSearchLog().logSearchCancel(getTabView().getSession().getUserId(), getCurrentContentName());
	}

	@Override
	public String getCpServiceKey() {
		return MusicService.NAPSTER.getDisplayName();
	}
	
	@Override
	public MusicSourceType getPlayerModel() {
		return MusicSourceType.NAPSTER;
	}
	
	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.NAPSTER;
	}
	
	@Override
	public void onJoinPress() {
		IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
	}
	
	@Override
	public void loadContent(String tabId, final String tabName) {
		super.loadContent(tabId, tabName);
	}
	
	@Override
	protected void onItemDetails(CpmData data) {
		super.onItemDetails(data);
	}
	
	@Override
	public void onSearchEntry(String action, String type) {
		String messageTemplate = 
				"CPM?cmd=" +
				"<name>SearchQuery</name>" +
					"<p type=\"str\" name=\"query\" val=\"%s\"/>" +
					"<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
					"<p type=\"dec\" name=\"listcount\" val=\"%d\"/>" +
					"<p type=\"str\" name=\"cat\" val=\"%s\"/>";
		sendToCurrentSpeaker(
				messageTemplate, 
				new Object[]{
				RemoteProtocol.escapeXml(action),
				0,
				200,
				type});
		// Recorded only after the command is sent, so the next logged selection uses this query.
		searchQuery = action;
	}
	
	@Override
	public void onQueryListFailed(String id, String action, int position,
			String title) {
		cancelTimeout();
		getTabView().getStatistics().getSearchLog().logSearchSelect(getTabView().getSession().getUserId(), getCurrentContentName(), searchQuery);
	}
}
