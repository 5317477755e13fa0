package standin.widget;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part (Robolectric) for android.widget.TabHost: Robolectric's own shadow of TabHost
 * keeps tab specs in a list and looks the TabWidget up in the activity, so a tab host that is
 * inflated and bound before it is attached (as the service pages build theirs) has no tab
 * widget, and its TabSpec keeps the indicator to itself. These shadows implement nothing, so the
 * framework's own TabHost and TabSpec code runs.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
