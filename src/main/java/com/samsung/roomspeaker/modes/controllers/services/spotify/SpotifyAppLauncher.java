/*
 * Hands the user over to the Spotify app. One helper checks whether the package has a launch
 * intent, and the other opens its Play Store page and reports whether that worked.
 */
package com.samsung.roomspeaker.modes.controllers.services.spotify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker3.R;

public class SpotifyAppLauncher {

    public static final String SPOTIFY_PACKAGE_NAME = "com.spotify.music";

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.spotify.music";

    /**
     * Returns true once startActivity returns without ActivityNotFoundException. If no app can
     * show the store URL, it shows a short toast and returns false. FLAG_ACTIVITY_NEW_TASK lets
     * this start work from a context that is not an Activity.
     */
    public static boolean openPlayStore(Context context) {
        boolean success = false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            new CustomizedToast(context, context.getResources().getString(R.string.spotify_cant_open_play_market), Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    public static boolean isSpotifyInstalled(Context context) {
        // Spotify counts as installed only when the package manager returns a launcher intent for
        // it.
        return context.getPackageManager().getLaunchIntentForPackage(SPOTIFY_PACKAGE_NAME) != null;
    }
}
