/*
 * Shows the music library's genre list: a loader delivers a cursor, the adapter binds one row per
 * genre, and the fragment switches between the list and an empty panel based on the row count.
 * MusicContents.hasGenres decides both the query and the column names used for row text, label and
 * title. Each column method checks it the same way, so query and columns are chosen together.
 * onCreate registers the fragment as the view-ready listener, onReady attaches the empty panel,
 * and the submenu panel is hidden at inflation.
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
import com.samsung.roomspeaker.list.query.CustomGenresQuery;
import com.samsung.roomspeaker.list.query.GenresQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker3.R;

public class GenresFragment extends ParentListFragment implements BaseListFragment.ViewReadyListener {

    public static final String TAG = "GenresFragment";
    /**
     * Empty-state container, assigned only in onReady; it stays null until then, which is why
     * onCursorLoaded checks it before use.
     */
    public LinearLayout emptyPanel;

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object object) {
        // The loader result is cast to Cursor; a result of any other type throws
        // ClassCastException here before reaching onCursorLoaded.
        Cursor cursor = (Cursor) object;
        onCursorLoaded(cursorLoader, cursor);
    }

    /**
     * Writes the select-all option flag into includeAll and the key into parentKey directly on the
     * inherited fields of a new fragment.
     */
    public static BaseListFragment newInstance(boolean useOptionStrategySelectAll, String key) {
        GenresFragment fragment = new GenresFragment();
        fragment.includeAll = useOptionStrategySelectAll;
        fragment.parentKey = key;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_content_myphone_common, container, false);

        // The genre list wires no submenu actions, so the shared layout's submenu panel is hidden
        // from the start.
        rootView.findViewById(R.id.sub_menu_panel).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        TextView listTitle = (TextView) rootView.findViewById(R.id.submenu_back_panel_title);
        listTitle.setText(getString(R.string.genre));
    }

    @Override
    protected QueryParams createQueryParams() {
        // With genres present the custom query is used; otherwise the plain genres query is used,
        // and the column methods below follow the same test.
        return MusicContents.hasGenres(getContext()) ? new CustomGenresQuery() : new GenresQuery();
    }

    protected SelectableListAdapter buildAdapter() {
        return new SelectableListAdapter.SelectableBuilder(this)
                .setText1Column(MusicContents.hasGenres(getContext())
                    ? "genre_name"
                    : "name")
                .setLayout(R.layout.list_container_row_genre)
                .buildSelectable();
    }

    @Override
    protected String getLabelColumn() {
        // With genres present the label is genre_name; otherwise it falls back to the _id column.
        return MusicContents.hasGenres(getContext())
                ? "genre_name"
                : "_id";
    }

    @Override
    protected String getTitleColumn() {
        // Example: with hasGenres true this returns genre_name through getLabelColumn; with it
        // false it returns name while the label is _id, so title and label differ only in that
        // case.
        return MusicContents.hasGenres(getContext())
                ? getLabelColumn()
                : "name";
    }

    // list type id of the genre list
    @Override
    protected int getListType() {
        return 2;
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        int itemCount = getAdapter().getItemCount();
        // Zero rows shows the empty panel and hides the list; any other count does the reverse.
        if (itemCount == 0) {
            if (emptyPanel != null) {
                emptyPanel.setVisibility(View.VISIBLE);
            }
            setRecyclerVisible(false);
        } else {
            if (emptyPanel != null) {
                emptyPanel.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so the base class can call onReady with the view, which is where
        // emptyPanel gets assigned.
        setViewReadyListener(this);
    }

    @Override
    public void onReady(View view) {
        // Looks up the emptyView container and fills it with the common empty-state layout built
        // by EmptyViewPanelBuilderImpl.
        emptyPanel = (LinearLayout) view.findViewById(R.id.emptyView);
        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                .layoutRes(R.layout.empty_view_common)
                .build();
        emptyPanel.addView(emptyViewPanelLayout);
    }
}
