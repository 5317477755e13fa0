/*
 * Shows a fixed menu of library categories and, on a tap, swaps the detail area for the matching
 * list fragment. The constructor stores browseAll and deviceId both in fields and in the arguments
 * bundle, and onCreateView reads them back from the arguments, so a fragment the framework
 * re-creates ends up with the same values. onViewCreated builds the list from a string-array
 * resource. Each row's holder reads the two fields at click time to create the category fragment,
 * and the swap is pushed onto the back stack.
 */
package com.samsung.roomspeaker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.library.AlbumsFragment;
import com.samsung.roomspeaker.list.library.ArtistsFragment;
import com.samsung.roomspeaker.list.library.FavoritesFragment;
import com.samsung.roomspeaker.list.library.FoldersFragment;
import com.samsung.roomspeaker.list.library.GenresFragment;
import com.samsung.roomspeaker.list.library.SongsFragment;
import com.samsung.roomspeaker3.R;

public class AddSongsFragment extends Fragment {
    private static final String TAG = "AddSongsFragment";
    private FancyScrollRecyclerView listView;
    private AddSongsAdapter adapter;
    /**
     * Passed unchanged to each category fragment's newInstance when a row is tapped. Set by the
     * constructor and refreshed from the arguments in onCreateView.
     */
    public boolean browseAll;
    public String deviceId;

    /**
     * Set in onCreateView and used by row clicks. Rows only exist after onCreateView has run, so a
     * click never sees it unset.
     */
    FragmentManager fragmentManager;

    /**
     * Needed so the framework can create the fragment again. That path takes browseAll and
     * deviceId back from the arguments in onCreateView.
     */
    public AddSongsFragment() {
        // NO op default constructor
    }

    /**
     * Writes the values to the arguments bundle as well as to the fields, so they survive the
     * framework re-creating the fragment through the no-argument constructor.
     */
    public AddSongsFragment(boolean browseAll, String deviceId) {
        this.browseAll = browseAll;
        this.deviceId = deviceId;
        Bundle args = new Bundle();
        args.putBoolean("browseAll", browseAll);
        args.putString("deviceId", deviceId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Logger.debug(TAG, "onCreateView()");
        // Arguments take precedence over the fields. With no bundle, the fields keep whatever the
        // constructor set, which is false and null for the no-argument constructor.
        if (getArguments() != null) {
            browseAll = getArguments().getBoolean("browseAll");
            deviceId = getArguments().getString("deviceId");
        }
        View v = inflater.inflate(R.layout.list_content_root_addsongs, container, false);
        fragmentManager = getFragmentManager();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (FancyScrollRecyclerView) view.findViewById(R.id.addSonglistview);
        listView.setHasFixedSize(true);
        listView.setLayoutType(getContext(),0,1);
        listView.addDivider(getContext(),false);

        // The row count, labels and order come from this array. The click switch below maps
        // positions 0 to 5 to albums, artists, genres, folders, songs and favorites, so reordering
        // the array changes what each label opens unless that switch changes too.
        String[] menu = getActivity().getResources().getStringArray(R.array.my_phone_addsong_arr);
        adapter = new AddSongsAdapter( menu );
        listView.setAdapter(adapter);
    }

    public class AddSongsAdapter extends RecyclerView.Adapter<AddSongsAdapter.MenuRowHolder> {
        /**
         * Held by reference; getItemCount and bindMenuRow index straight into it, so its length
         * sets the row count.
         */
        private String[] labels;

        public AddSongsAdapter( String[] labels ) {
            this.labels = labels;
        }

        @Override
        public AddSongsAdapter.MenuRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMenuRow(parent, viewType);
        }

        /**
         * Every row is inflated from the same layout, and viewType is ignored.
         */
        public AddSongsAdapter.MenuRowHolder createMenuRow( ViewGroup parent, int viewType ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_row, parent, false);
            AddSongsAdapter.MenuRowHolder mh = new AddSongsAdapter.MenuRowHolder(v);
            return mh;
        }

        @Override
        public void onBindViewHolder(AddSongsAdapter.MenuRowHolder holder, int position) {
            bindMenuRow(holder, position);
        }

        public void bindMenuRow( AddSongsAdapter.MenuRowHolder holder, int pos ){
            holder.title.setText( labels[pos] );

            // The albums icon is the starting value, so position 0 and any position without its
            // own case below keep it.
            int id = R.drawable.add_songs_list_ic_albums;

            switch ( pos ) {
                case 0:
                    break;
                case 1:
                    id = R.drawable.add_songs_list_ic_artists;
                    break;
                case 2:
                    id = R.drawable.add_songs_list_ic_genres;
                    break;
                case 3:
                    id = R.drawable.add_songs_list_ic_folders;
                    break;
                case 5:
                    id = R.drawable.add_songs_list_ic_songs;
                    break;
                case 6:
                    id = R.drawable.add_songs_list_ic_favorites;
                    break;
                default:
                    break;
            }

            holder.icon.setBackgroundResource(id);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        /**
         * One holder per row view. It registers itself as the row's click listener, so a tap
         * anywhere on the row opens the category.
         */
        public class MenuRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            ImageView icon;

            public MenuRowHolder( View v ) {
                super( v );
                title = (TextView) v.findViewById(R.id.textView);
                icon = (ImageView) v.findViewById(R.id.browsericon);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Read at click time rather than stored at bind time, so it reflects the row's
                // current place. It is NO_POSITION (-1) when the row is no longer bound. That
                // value, like any position above 5, matches no case and leaves newFragment null,
                // so the click does nothing.
                int pos = getAdapterPosition();
                BaseListFragment newFragment = null;
                String fragmentTag = null;

                switch (pos) {
                    case 0:
                        newFragment = AlbumsFragment.newInstance(browseAll, deviceId);
                        fragmentTag = "AlbumsFragment";
                        break;
                    case 1:
                        newFragment = ArtistsFragment.newInstance(browseAll, deviceId);
                        fragmentTag = "ArtistsFragment";
                        break;
                    case 2:
                        newFragment = GenresFragment.newInstance(browseAll, deviceId);
                        fragmentTag = "GenresFragment";
                        break;
                    case 3:
                        newFragment = FoldersFragment.newInstance(browseAll, deviceId);
                        fragmentTag = "FoldersFragment";
                        break;
                    case 4:
                        newFragment = SongsFragment.newInstance(browseAll, deviceId);
                        fragmentTag = "SongsFragment";
                        break;
                    case 5:
                        newFragment = FavoritesFragment.newInstance(browseAll, deviceId);
                        fragmentTag = "FavoritesFragment";
                        break;
                }

                if (newFragment != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.detail_list_area, newFragment, fragmentTag);
                    // The tag doubles as the back-stack entry name. Pressing Back pops this entry
                    // and restores the previous content of detail_list_area.
                    ft.addToBackStack(fragmentTag);
                    ft.commit();
                }
            }
        }
    }
}
