/*
 * Shows a settings page with a button that opens the app named by SPOTIFY_PACKAGE and a link that
 * opens its help page. The button tries the installed app's launch intent first and falls back to
 * that app's store page, showing a toast if no activity can display it. The layout is inflated
 * into a RelativeLayout made in onCreateView and is inflated again on configuration changes, which
 * also attaches every click listener anew.
 */
package com.samsung.roomspeaker.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker3.R;

public class SpotifySettingsFragment extends Fragment implements SettingsActivity.BackStackListener {

    public static final String TAG = "SpotifySettingsFragment";
    public static final String SPOTIFY_PACKAGE = "com.spotify.music";
    /**
     * Store details page for SPOTIFY_PACKAGE, used when the app cannot be launched.
     */
    public static final String SPOTIFY_PLAY_URL = "https://play.google.com/store/apps/details?id=" + SPOTIFY_PACKAGE;
    public static final String SPOTIFY_HELP_URL = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";

    private ViewGroup rootLayout;
    private View goToSpotifyButton;
    private View learnMoreView;
    /**
     * Taken in onCreate; the back button and onBackStackUpdate both pop this manager.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootLayout = new RelativeLayout(getActivity());
        inflateLayout(inflater, rootLayout);

    return rootLayout;

	}

    private View inflateLayout(LayoutInflater inflater, ViewGroup container){
        // Old children are removed first, so inflating again after a configuration change replaces
        // the layout instead of stacking a second copy.
        container.removeAllViewsInLayout();
        // With a container given, inflate attaches the layout to it and returns the container, so
        // the lookups below search the container.
        View rootView = inflater.inflate(R.layout.settings_spotify, container);
        ((TextView)rootView.findViewById(R.id.setting_title_text)).setText(R.string.spotify);
        View actionbarLayout = rootView.findViewById(R.id.actionbar_speaker_layout);
        actionbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.popBackStack();
            }
        });

        goToSpotifyButton = rootView.findViewById(R.id.go_to_spotify_app);
        goToSpotifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launching the installed app comes first; the store page opens only when that
                // returns false.
                if(!openSpotifyApp()){
                    openPlayStore();
                }
            }
        });

        learnMoreView = rootView.findViewById(R.id.learn_more_spotify);
        learnMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPOTIFY_HELP_URL));
                // NEW_TASK opens the help page in its own task, outside this app's back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        this.fragmentManager.popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflates again into the current view so resources for the new configuration are applied;
        // all views and listeners are created anew.
        inflateLayout(LayoutInflater.from(getActivity()), (ViewGroup)getView());
    }

    private boolean openSpotifyApp() {
        boolean sucessful = false;
        try {
            // Returns null when the package is not installed or has no launcher activity, which
            // leaves the result false.
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(SPOTIFY_PACKAGE);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                sucessful = true;
            }
        } catch (ActivityNotFoundException e) {
            sucessful = false;
        }
        return sucessful;
    }

    private boolean openPlayStore() {
        boolean sucessful = false;
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPOTIFY_PLAY_URL));
            playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(playStoreIntent);
            sucessful = true;

        } catch (ActivityNotFoundException e) {
            CustomizedToast toast = new CustomizedToast(getContext(),
                    getResources().getString(R.string.spotify_cant_open_play_market), Toast.LENGTH_SHORT);
            toast.show();
        }
        return sucessful;
    }
}
