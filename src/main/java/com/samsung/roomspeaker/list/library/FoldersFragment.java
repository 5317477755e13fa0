/*
 * Lists music folders and picks one of two data sources at run time. When MusicContents.hasFolders
 * reports folders for the context, folder query and bucket_id label are used; otherwise the
 * provider's group query and its folder bucket id constant apply. The view setup follows the other
 * library lists: onCreate registers the view-ready listener, onReady adds the empty panel, and
 * each finished load switches between that panel and the list. Unlike the album and artist lists,
 * this fragment offers no sub-list provider for the now-playing item.
 */
package com.samsung.roomspeaker.list.library;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.base.loader.ParentListFragment;
import com.samsung.roomspeaker.list.query.MusicFoldersQuery;
import com.samsung.roomspeaker.list.query.ProviderGroupsQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker3.R;

public class FoldersFragment extends ParentListFragment<BaseListAdapter> implements BaseListFragment.ViewReadyListener {

    public static final String FOLDERS_TAG = "FoldersFragment";
    /**
     * Set only in onReady, so loads that finish earlier find it null.
     */
    public LinearLayout emptyViewPanel;

    /**
     * Static factory that writes the flags directly into the inherited fields.
     */
    public static BaseListFragment newInstance(boolean includeAll, String parentKey) {
        FoldersFragment foldersFragment = new FoldersFragment();
        foldersFragment.includeAll = includeAll;
        foldersFragment.parentKey = parentKey;
        return foldersFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        View subMenuPanel = view.findViewById(R.id.sub_menu_panel);
        // The folder list does not use the layout's sub-menu panel, so it is hidden.
        subMenuPanel.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewReadyListener(this);
    }

    @Override
    protected int getListType() {
        // Fixed list-type code, 3 for folders.
        return 3;
    }

    @Override
    protected void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.submenu_back_panel_title);
        title.setText(getString(R.string.folder));
    }

    @Override
    protected QueryParams createQueryParams() {

        // The query source is chosen anew on every call, from whatever hasFolders reports at that
        // moment.
        return MusicContents.hasFolders(getContext()) ? new MusicFoldersQuery() : new ProviderGroupsQuery();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    protected SelectableListAdapter buildAdapter() {
        SelectableListAdapter.SelectableBuilder builder = new SelectableListAdapter.SelectableBuilder(this);
        if (MusicContents.hasFolders(getContext())) {
        }

        // Each folder row shows only its display name, using the folder row layout.
        return builder.
                setText1Column("bucket_display_name").
                setLayout(R.layout.list_container_row_folder).
                buildSelectable();
    }

    @Override
    protected String getLabelColumn() {
        // Mirrors the choice in createQueryParams, so the label column belongs to the same source
        // as the query.
        return MusicContents.hasFolders(getContext()) ? "bucket_id" : MusicContents.AudioContents.Folder.BUCKET_ID;
    }

    @Override
    protected String getTitleColumn() {
        if (MusicContents.hasFolders(getContext())) {
        }
        // The display-name column is the same whichever source is used.
        return "bucket_display_name";
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        // With no items the empty panel shows and the list hides, and any rows reverse that. The
        // cast holds because buildAdapter returns a SelectableListAdapter.
        if (((SelectableListAdapter) getAdapter()).getItemCount() == 0) {
            if (emptyViewPanel != null) {
                emptyViewPanel.setVisibility(View.VISIBLE);
            }
            setRecyclerVisible(false);
        } else {
            if (emptyViewPanel != null) {
                emptyViewPanel.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    @Override
    public void onReady(View view) {

        // Finds the empty-view container and adds one panel per call.
        emptyViewPanel = (LinearLayout) view.findViewById(R.id.emptyView);

        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext()).
                layoutRes(R.layout.empty_view_common)
                .build();
        emptyViewPanel.addView(emptyViewPanelLayout);
    }
}
