/*
 * Declares a clip region with its bounds and containment tests for rectangles and views.
 */
package com.samsung.android.sdk.look.clip;

import android.graphics.Rect;
import android.view.View;

/**
 * clip area interface.
 */
public interface ClipArea {
    public Rect getBounds();

    public boolean containsRect(Rect rect);

    public boolean containsView(View view);
}
