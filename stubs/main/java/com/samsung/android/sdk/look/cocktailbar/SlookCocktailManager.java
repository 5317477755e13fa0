package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Stand-in for the Look SDK's edge panel ("cocktail") manager: a plain phone has no edge panel,
 * so no panel is placed and an update has nowhere to go.
 */
public class SlookCocktailManager {
    private static final SlookCocktailManager instance = new SlookCocktailManager();

    public static SlookCocktailManager getInstance(Context context) {
        return instance;
    }

    public int[] getCocktailIds(ComponentName provider) {
        return new int[0];
    }

    public void updateCocktail(int cocktailId, RemoteViews remoteViews) {
    }
}
