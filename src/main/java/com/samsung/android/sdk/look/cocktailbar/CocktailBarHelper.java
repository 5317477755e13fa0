/*
 * Static helpers that set an activity's sub content view or fetch its sub window, all behind the
 * same feature check. When the feature is enabled, a null activity or one without a sub window is
 * rejected with IllegalArgumentException before anything changes. When it is disabled, the setters
 * do nothing and getSubWindow returns null.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.samsung.android.sdk.look.LookFeatureGate;

/**
 * CocktailBarHelper class.
 */
public final class CocktailBarHelper {
    /**
     * One gate is shared by all three helpers and is created when the class loads.
     */
    private static LookFeatureGate featureGate = new LookFeatureGate();

    static public void setSubContentViewById(Activity activity, int viewId) {
        if (featureGate.isFeatureEnabled(6)) {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null.");
            }
            if (activity.getSubWindow() == null) {
                throw new IllegalArgumentException("activity is invalid.");
            }
            activity.setSubContentView(viewId);
        }
    }

    static public void setSubContentView(Activity activity, View subContentView) {
        if (featureGate.isFeatureEnabled(6)) {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null.");
            }
            if (activity.getSubWindow() == null) {
                throw new IllegalArgumentException("activity is invalid.");
            }
            activity.setSubContentView(subContentView);
        }
    }

    static public Window getSubWindow(Activity activity) {
        if (featureGate.isFeatureEnabled(6)) {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null.");
            }
            Window subWindow = activity.getSubWindow();
            if (subWindow == null) {
                throw new IllegalArgumentException("activity is invalid.");
            }
            return subWindow;
        }
        // Reached only when the feature is off, so callers must handle null.
        return null;
    }
}
