package standin.look;

import android.content.ComponentName;
import android.widget.RemoteViews;

import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a phone with the device maker's edge panel (Robolectric shadows of the Look SDK
 * stand-in, named only by tests, with com.samsung.android.sdk.look instrumented): its features
 * are on; a test places a panel of a provider, and the views the app pushes to each panel are kept.
 */
@Implements(Slook.class)
public class ShadowSlook {

    @Implementation
    protected boolean isFeatureEnabled(int type) {
        return true;
    }

    /** The edge panel manager: the placed panels and the views last pushed to each. */
    @Implements(SlookCocktailManager.class)
    public static class ShadowSlookCocktailManager {
        private static final Map<Integer, ComponentName> panels = new ConcurrentHashMap<>();
        private static final Map<Integer, RemoteViews> views = new ConcurrentHashMap<>();

        /** Places a panel of this provider on the edge, as the user does; returns its id. */
        public static int place(ComponentName provider) {
            int id = panels.size() + 1;
            panels.put(id, provider);
            return id;
        }

        /** The views last pushed to the panel, or null. */
        public static RemoteViews viewsOf(int id) {
            return views.get(id);
        }

        @Implementation
        protected int[] getCocktailIds(ComponentName provider) {
            List<Integer> ids = new ArrayList<>();
            for (Map.Entry<Integer, ComponentName> panel : panels.entrySet()) {
                if (panel.getValue().equals(provider)) ids.add(panel.getKey());
            }
            return ids.stream().mapToInt(Integer::intValue).toArray();
        }

        @Implementation
        protected void updateCocktail(int cocktailId, RemoteViews remoteViews) {
            if (panels.containsKey(cocktailId)) views.put(cocktailId, remoteViews);
        }

        @Resetter
        public static void reset() {
            panels.clear();
            views.clear();
        }
    }
}
