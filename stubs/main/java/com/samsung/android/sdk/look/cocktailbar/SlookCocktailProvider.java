package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Look SDK's edge panel provider: a receiver whose subclass draws the panel in
 * onUpdate. A plain phone has no edge panel, so nothing calls onUpdate.
 */
public class SlookCocktailProvider extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }
}
