/*
 * Runs the TuneIn search tab on top of the browse controller. init puts the shared list controller
 * in SEARCH mode and wires the back panel and search panel. Each query change sends a SearchQuery
 * for the first 200 results, and a QueryList reply is shown only if it still matches the panel's
 * current query. Other replies go to the base browse handling, and a non-favorite RadioList reply
 * hides the search controls while results are browsed.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.browse;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker.modes.controllers.tunein.view.TuneInSearchPanelView;
import com.samsung.roomspeaker3.R;

public class TuneInSearchTabController extends TuneInBrowseController implements
        TuneInSearchPanelView.SearchQueryListener {

    private View backPanel;
    private TuneInPresetTabController.BackListener backListener;
    private TuneInSearchPanelView searchPanel;

    public TuneInSearchTabController(final ViewGroup container,
            final TuneInPresetTabController.BackListener backListener, Activity activity) {
        super(container, activity);
        this.backListener = backListener;
    }

    @Override
    public void init() {
        hideProgressBar();
        listController.setListVisible(true);
        listController.setMode(RadioListController.ListMode.SEARCH);

        backPanel = container.findViewById(R.id.fl_back_panel);
        backPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When listController reports isLastPage, the back panel leaves the tab via
                // backListener; otherwise it calls isLoading instead.
                if (listController.isLastPage()) {
                    if (backListener != null) {
                        backListener.onBack();
                    }
                } else {
                    isLoading();
                }
            }
        });

        searchPanel = (TuneInSearchPanelView) container
                .findViewById(R.id.search_panel);
        searchPanel.setSearchListener(this);
    }

    @Override
    public void onQueryChanged(final String newQuery) {
        // Old results are hidden at once; an empty query hides the progress indicator without
        // sending anything.
        listController.setListVisible(false);
        if (!TextUtils.isEmpty(newQuery)) {
            showTimeoutProgress();
            // The query is XML-escaped because it is placed inside an attribute value of the
            // command.
            sendCommand("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                    RemoteProtocol.escapeXml(newQuery), 0, 200);
        } else {
            hideProgressBar();
        }
    }

    @Override
    public boolean handleItemSelection(RowType itemType, MenuItem item) {
        // The keyboard is closed before the base class handles the selection.
        searchPanel.hideKeyboard();
        return super.handleItemSelection(itemType, item);
    }

    @Override
    public boolean isContentShown() {
        boolean handled = false;
        if (listController.isLastPage()) {
            if (searchPanel != null && searchPanel.isSearchActive()) {
                searchPanel.cancelSearch();
                handled = true;
            }
        } else {
            handled = super.isContentShown();
        }
        return handled;
    }

    @Override
    public void onShow() {
        // Each time the tab is shown, the search is cancelled and earlier results are hidden.
        searchPanel.cancelSearch();
        hideSearchResults();
    }

    @Override
    public void release() {
        if (searchPanel != null) {
            searchPanel.cancelSearch();
            searchPanel.setSearchListener(null);
            searchPanel = null;
        }
        super.release();
    }

    @Override
    protected void handleRadioResponse(final CpmData data) {
        // Search results keep both panels visible; a RadioList reply for a non-favorite list hides
        // them after the base class has handled it.
        if (MessageNames.matchesName(data, "QueryList")) {
            handleSearchResult(data);
            backPanel.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
        } else {
            super.handleRadioResponse(data);
            if (MessageNames.matchesName(data, "RadioList")) {
                if (!data.isFavorite()) {
                    backPanel.setVisibility(View.GONE);
                    searchPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    private void handleSearchResult(final CpmData data) {
        // The reply's artist id is compared with the panel's current query. If the user types
        // "jazz" and then "jazz fm", the reply for "jazz" is dropped and the progress indicator
        // stays up until the matching reply arrives.
        if (RemoteProtocol.isOkResult(data)) {
            // Results for an outdated query are ignored
            if (CommonUtils.equalsNullSafe(data.getArtistId(),
                    searchPanel.getCurrentQuery())) {
                hideProgressBar();
                listController.setListVisible(true);
                listController.handleListResponse(data);
            }
        } else {
            // Errors show the CPM display text as a short toast, whatever the query.
            new CustomizedToast(context, CommonUtils.getCpmDisplayText(context, data),
                    Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }
    }

    private void hideSearchResults() {
        listController.setListVisible(false);
        hideProgressBar();
    }

}
