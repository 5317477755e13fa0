/*
 * Shows a cursor-backed list in a RecyclerView, with a progress container in its place until data
 * arrives. When the view is created, subclasses bind their views, the list is configured, an
 * adapter from createAdapter is attached, and an activity-scoped loader keyed by getListType is
 * started or restarted. onCreateLoader builds a throttled CursorLoader from createQueryParams, and
 * each finished cursor is swapped into the adapter before the list is revealed. listShown records
 * whether the list or the progress container is visible, so repeated calls do nothing, and a
 * handler hides the progress container again 30 seconds after setProgressShown(false, ...) shows
 * it. A shared option popup carries an add-to-queue entry that is greyed out while the connected
 * speaker's mode reports isWifiCpmMode.
 */
package com.samsung.roomspeaker.list.base.loader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker._genwidget.FastScroller;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public abstract class BaseListFragment<T extends BaseListAdapter> extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private static String TAG = "FancyScrollListFragment";
    /**
     * Delay in milliseconds, 30 * 1000 = 30000, after which timeoutHandler hides the progress
     * container that setProgressShown(false, ...) showed.
     */
    private final int timeoutMs = (30 * 1000);
    /**
     * Set from getListType in onCreate and used as the id in the activity's LoaderManager, so
     * fragments that return the same list type share one loader slot.
     */
    protected int loaderId;
    protected ArrayList<Integer> selectedPositions;
    /**
     * True while the list, not the progress container, is visible; it belongs to the fragment, so
     * it survives onDestroyView while the views it describes do not.
     */
    private boolean listShown;
    private FancyScrollRecyclerView recyclerView;
    private View progressContainer;
    private T adapter;
    private ViewReadyListener viewReadyListener;
    private ViewCreatedListener viewCreatedListener;
    protected PlayerOptionPopup optionMenu;
    protected View optionMenuView;
    private View addQueueOption;
    private View addQueueText;
    private LinearLayout backPanel;

    protected final void setViewCreatedListener(
            ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    protected final void setViewReadyListener(ViewReadyListener viewReadyListener) {
        this.viewReadyListener = viewReadyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned column name is discarded here; only getListType's result is kept, as the
        // loader id.
        getLabelColumn();
        loaderId = getListType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (FancyScrollRecyclerView)view.findViewById(R.id.listview);
        progressContainer = view.findViewById(R.id.progressContainer);

        backPanel = (LinearLayout)view.findViewById(R.id.submenu_back_panel);
        // Tapping the back panel pops the fragment back stack at once rather than scheduling the
        // pop.
        backPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
        // Order matters: subclass views are bound first, then the list is configured, and only
        // then loadData attaches the adapter and starts the loader, because loadData uses
        // recyclerView.
        initViews(view);

        setupRecyclerView();

        loadData();

        // The created listener runs before the ready listener, and both see a list whose adapter
        // is already attached.
        if(viewCreatedListener != null) {
            viewCreatedListener.onCreated(view);
        }
        if(viewReadyListener != null) {
            viewReadyListener.onReady(view);
        }
        // The menu layout must be inflated before updateAddQueueOption runs, because that method
        // looks up children of optionMenuView.
        optionMenuView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.browser_option_menu_common, null);
        updateAddQueueOption();
        afterViewSetup();
    }

    protected abstract void initViews(View view);

    @Override
    public void onDestroy() {
        // The loader lives in the activity's LoaderManager, so it is destroyed explicitly here;
        // otherwise it would outlive the fragment under the same id.
        getActivity().getSupportLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing these views turns setListShownAnimated, setProgressShown and setRecyclerVisible
        // into no-ops once the view is gone.
        progressContainer = null;
        recyclerView = null;

        super.onDestroyView();
    }

    /**
     * Creates the popup once from optionMenuView and reuses it. The add-queue state is refreshed
     * on every call because the connected speaker may have changed, and showMenu is skipped if the
     * popup is already open.
     */
    protected void showOptionMenu(){
        if (optionMenu == null) {
            optionMenu = (PlayerOptionPopup) DialogFactory
                    .createPlayerOptionPopup(getContext(), optionMenuView);
        }
        updateAddQueueOption();
        if (!optionMenu.isShowing()) {
            optionMenu.showMenu(0x5);
        }
    }

    /**
     * Layouts without the add-queue text view are left alone. Otherwise the option is made
     * unclickable and its text dimmed to alpha 0.3 and disabled when a connected speaker reports
     * isWifiCpmMode, and restored to full alpha and enabled in every other case, including when no
     * speaker is connected.
     */
    private void updateAddQueueOption() {
        addQueueOption = optionMenuView
                .findViewById(R.id.browser_add_queue_option);
        addQueueText = optionMenuView
                .findViewById(R.id.browser_add_queue_textview);
        if (addQueueText == null)
            return;
        SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
        if (info != null && info.getModeType().isWifiCpmMode()) {
            addQueueOption.setClickable(false);
            ScreenUtils.setViewAlpha(addQueueText, 0.3f);
            addQueueText.setEnabled(false);
        } else {
            addQueueOption.setClickable(true);
            ScreenUtils.setViewAlpha(addQueueText, 1f);
            addQueueText.setEnabled(true);
        }
    }

    /**
     * Hook run last in onViewCreated, after the option menu view exists; empty by default.
     */
    protected void afterViewSetup() {

    }

    protected void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutType(getContext(), 3, 1);
        recyclerView.addDivider(getContext(), false);

        /*If the activity has a sliding panel, register the list as its scrollable view*/
        SlidingUpPanelLayout panelLayout = (SlidingUpPanelLayout)getActivity().findViewById(R.id.fancyscroll_target_view);
        if(panelLayout != null) {
            panelLayout.setScrollableView(recyclerView);
        }
        // Unlike the sliding panel, the fast scroller is cast and used without a null check, so
        // the hosting activity's layout must include R.id.fast_scroller.
        FastScroller fastScroller = (FastScroller)getActivity().findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
    }

    protected abstract T createAdapter();

    public final T getAdapter() {
        return adapter;
    }

    /**
     * A new adapter is created on every view creation. The two visibility calls force a real
     * switch to the progress container: the first sets listShown to true (animated only once the
     * view is attached to a window), so the equality check in setListShownAnimated never skips the
     * second call, even when listShown was already false from a previous view.
     */
    private void loadData() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        setListShownAnimated(true, getView().getWindowToken() != null);
        setListShown(false);

        // On Android M and later without READ_EXTERNAL_STORAGE no loader is started, so the
        // progress container stays up and the adapter has no cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            Logger.error("ListViewTest", "no permission so can't run cursor loader");
        } else if (getActivity().getSupportLoaderManager().getLoader(loaderId) != null
                && !getActivity().getSupportLoaderManager().getLoader(loaderId)
                .isReset()) {
            // An existing loader that has not been reset is restarted, which drops its old query
            // and calls onCreateLoader again; a reset or absent loader goes through initLoader
            // instead.
            Logger.debug("ListViewTest", this + "call restart loader");
            getActivity().getSupportLoaderManager().restartLoader(loaderId, null, this);
        } else {// Prepare the loader. Either re-connect with an existing one,
            // or start a new one.
            Logger.debug("ListViewTest", this + "call init loader");
            getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Create a new CursorLoader with the following query parameters.
        QueryParams params = createQueryParams();
        Logger.debug(
                "ListViewTest",
                this + " onCreateLoader() - id: " + id + " uri: " + params.uri.toString()
                        + " selection: " + params.selection + " orderBy: " + params.sortOrder);
        Logger.debug(
                "ListViewTest",
                this
                        + "selection = "
                        + params.selection
                        + " , args = "
                        + (null != params.selectionArgs ? params.selectionArgs[0]
                        : null));
        CursorLoader loader;
        loader = new CursorLoader(getContext(), params.uri, params.projection,
                params.selection, params.selectionArgs, params.sortOrder);
        // Content changes reload the cursor at most once every 2000 ms, so a burst of provider
        // updates causes a single reload.
        loader.setUpdateThrottle(2000);
        return loader;
    }

    protected abstract QueryParams createQueryParams();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Delegates to the public onCursorLoaded so subclasses can override how a finished cursor
        // is handled.
        onCursorLoaded(loader, cursor);
    }

    /**
     * Hands the loaded cursor to the adapter and shows the list.
     *
     * @param loader
     * @param cursor
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // The cursor is swapped in before the list is revealed, so the list already holds the new
        // rows when it becomes visible.
        adapter.swapCursor(cursor);
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here stops the adapter from reading a cursor the loader is about to
        // close.
        adapter.swapCursor(null);
    }

    protected abstract int getListType();

    protected abstract String getLabelColumn();

    /**
     * Handler used just to time out the progress spinner.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs timeoutMs after setProgressShown(false, ...) posts message 0; passing true
            // hides the progress container with a fade.
            setProgressShown(true,true);
        }
    };

    /**
     * Control whether the list is being displayed. You can make it not displayed
     * if you are waiting for the initial data to show in it. During this time
     * an indeterminant progress indicator will be shown instead.
     *
     * @param shown If true, the list view is shown; if false, the progress
     *              indicator.
     */
    public void setListShown(boolean shown) {
        setListShownAnimated(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    public void setListShownImmediate(boolean shown) {
        setListShownAnimated(shown, false);
    }

    /**
     * @see #setListShown(boolean)
     */
    void setListShownAnimated(boolean shown, boolean animate) {
        Logger.debug("ListViewTest", "setListShown = " + shown);
        // Once onDestroyView has cleared the views, calls are ignored, and a call that matches
        // listShown is ignored too, so repeated calls do not restart animations.
        if (progressContainer == null || recyclerView == null) {
            return;
        }
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        // Showing the list fades the progress container out and the list in; without animation,
        // clearAnimation cancels any fade still running before visibility is set directly.
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_out));
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                recyclerView.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_in));
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                recyclerView.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the list's visibility, leaving listShown and the progress container untouched.
     */
    protected void setRecyclerVisible(boolean visible) {
        if (recyclerView != null)
            recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Here shown == true hides the progress container and cancels the pending timeout, while false
     * shows it and posts message 0 so that timeoutHandler hides it again after timeoutMs. The
     * container receives the same background resource in both cases.
     */
    protected void setProgressShown(boolean shown, boolean animate) {
        Logger.debug("ListViewTest", "setProgressShown = " + shown);
        if(progressContainer != null) {
            progressContainer.setBackgroundResource(R.color.color_white_opacity_90);
            if(shown) {
                if(animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getContext(), android.R.anim.fade_out));
                } else {
                    progressContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.GONE);
                timeoutHandler.removeMessages(0);
            } else {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getContext(), android.R.anim.fade_in));
                } else {
                    progressContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.VISIBLE);
                timeoutHandler.sendEmptyMessageDelayed(0,timeoutMs);
            }

        }
    }

    public interface ViewReadyListener {
        void onReady(View v);
    }

    public interface ViewCreatedListener {
        void onCreated(View v);
    }

    public interface ItemClickListener {
        void onItemClick(int position, View v);
        boolean onItemLongClick(int position, View v);
    }

    /**
     * Query arguments for onCreateLoader, filled by each subclass's createQueryParams; uri must be
     * non-null because onCreateLoader logs it with toString().
     */
    public static class QueryParams{
        public String selection;
        public String[] projection;
        public String[] selectionArgs;
        public Uri uri;
        public String sortOrder;
    }
}
