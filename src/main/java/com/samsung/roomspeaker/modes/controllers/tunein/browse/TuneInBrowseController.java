/*
 * Browse tab for TuneIn. It owns a RadioListController, acts as its RadioListListener, and passes
 * RadioList responses from the base class on to it. Each constructor starts a BrowseMain request
 * in BROWSE mode, either to the current speaker or to the speaker id given. The search variant
 * runs full screen and makes the list controller send its later requests to that same id. Taps on
 * radio rows play the station, taps on default rows let the list controller open the sub-list, and
 * scrolling toggles the top and bottom shadows.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class TuneInBrowseController extends TuneInBaseTabController implements RadioListController.RadioListListener {

    private boolean isSearch;

    protected RadioListController listController;

    public ListView listView;
    public View topShadowView;
    public View bottomShadowView;

    public TuneInBrowseController(ViewGroup container, Activity activity) {
        super(container, activity);
        this.listController = new RadioListController(container, this, activity);
        init();
    }

    /**
     * artistId is passed to browseTo as the target speaker id for BrowseMain; the list controller
     * still sends later requests to the current speaker.
     */
    public TuneInBrowseController(ViewGroup container, String artistId, TuneInPresetTabController.BackListener backListener, Activity activity) {
        super(container, activity);
        this.listController = new RadioListController(container, this, backListener, activity);
        browseTo(artistId);
    }

    /**
     * Sets isSearch before building the list controller, so the controller uses artistId as its
     * requestId for every later request.
     */
    public TuneInBrowseController(ViewGroup container, String artistId, Activity activity) {
        super(container, true, activity);
        isSearch = true;
        this.listController = new RadioListController(container, this, isSearch, artistId, activity);
        browseTo(artistId);
    }

    public TuneInBrowseController(ViewGroup container, TuneInPresetTabController.BackListener backListener, Activity activity) {
        super(container, activity);
        this.listController = new RadioListController(container, this, backListener, activity);
        browseTo(null);
    }

    @Override
    public void onShow() {
        // Requests the first 200 entries of the current list from the current speaker.
        sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
    }

    @Override
    public boolean isContentShown() {
        // Calls tryLoadMore, so asking isLoading can itself send the upper-list request when the
        // controller's hasMore() is false.
        return listController != null && listController.tryLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * At the very top only the bottom shadow shows. At the end, with the last child's bottom on
     * the list's bottom edge, only the top shadow shows. In every other case both shadows show.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same end-of-list test as RadioListController.checkLoadMore.
        boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
        if (topShadowView != null && bottomShadowView != null) {
            // The child at index firstVisibleItem supplies the top offset. A missing child yields
            // 1, which counts as not at the top; e.g. first 0 with that child's top at 0 hides the
            // top shadow.
            int top = (listView.getChildAt(firstVisibleItem) == null) ? 1 : listView.getChildAt(firstVisibleItem).getTop();
            if (firstVisibleItem == 0 && top == 0) {
                topShadowView.setVisibility(View.INVISIBLE);
                bottomShadowView.setVisibility(View.VISIBLE);
            } else if (loadMore && totalItemCount > 0 && listView.getChildCount() > 0) {
                if ((listView.getChildAt(listView.getChildCount() - 1).getBottom() == listView.getHeight())) {
                    topShadowView.setVisibility(View.VISIBLE);
                    bottomShadowView.setVisibility(View.INVISIBLE);
                } else {
                    topShadowView.setVisibility(View.VISIBLE);
                    bottomShadowView.setVisibility(View.VISIBLE);
                }
            } else {
                topShadowView.setVisibility(View.VISIBLE);
                bottomShadowView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean handleItemSelection(RowType type, MenuItem item) {
        // RADIO plays the station and returns false, so the list controller only updates the
        // selection. DEFAULT returns true, so the controller requests the item's sub-list. Any
        // other type returns false without action.
        boolean result = false;
        switch (type) {
            case RADIO:
                selectRadio(item);
                break;
            case DEFAULT:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void release() {
        // The base release runs first, unsubscribing from responses before the list controller is
        // torn down.
        super.release();
        if (listController != null) {
            listController.release();
            listController = null;
        }
    }


    protected void init() {
        browseMain(null);
    }


    protected void browseTo(String speakerId) {
        browseMain(speakerId);
    }

    /**
     * Setting BROWSE mode first means the list controller accepts only responses tagged Browse.
     * setListVisible clears any old rows, and the view references are cached after it for the
     * shadow logic in onScroll.
     */
    private void browseMain(String speakerId) {
        listController.setMode(RadioListController.ListMode.BROWSE);

        if (speakerId != null) {
            sendCommandTo(speakerId, "CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
        } else {
            sendCommand("CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
        }

        listController.setListVisible(true);

        this.topShadowView = listController.getTopShadow();
        this.bottomShadowView = listController.getBottomShadow();
        this.listView = listController.getListView();

        SlidingUpPanelLayout slidingPanelSmallAlbumArt = (SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view);
        if (slidingPanelSmallAlbumArt != null) {
            slidingPanelSmallAlbumArt.setScrollableView(listView);
        }
    }

    @Override protected void handleRadioResponse(CpmData data) {
        // RadioInfo responses only hide the progress bar, which also cancels the timeout started
        // by selectRadio.
        if (MessageNames.matchesName(data, "RadioList")) {
            hideProgressBar();
            listController.handleListResponse(data);
        } else if (MessageNames.matchesName(data, "RadioInfo")) {
            hideProgressBar();
        }
    }

    protected void selectRadio(MenuItem item) {
        PlayerView player = getPlayerController();
        if (player != null) {
            // Playback is skipped when the item's subtitle equals the now-playing artist name, and
            // getSubtitle() must not be null. The title goes out as selectitemid, and the progress
            // view shows without text until a response arrives or the 90-second timeout fires.
            if (!item.getSubtitle().equals(getNowPlayingTitle())) {
                player.playCommand(String.format("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>", item.getTitle()));
                showProgressWithText(false);
            }
        }
    }

    @Override
    public void onBrowseStateChanged(boolean isChildsAvailable) {

    }
}
