package standin.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's part (Robolectric) for android.content.ContentResolver's change notes: on a phone a
 * change to a uri also reaches the observers of the uris below it, so a cursor that watches
 * {@code audio/device/2/members} hears the app's provider, which notifies its root uri for every
 * write. Robolectric's own shadow notifies only the uri itself and the observers above it; this
 * one adds those below.
 */
@Implements(ContentResolver.class)
public class ShadowNotifyingResolver extends ShadowContentResolver {
    private static final Map<ContentObserver, Uri> WATCHED = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected void registerContentObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer) {
        super.registerContentObserver(uri, notifyForDescendents, observer);
        WATCHED.put(observer, uri);
    }

    @Implementation
    @Override
    protected void registerContentObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer, int userHandle) {
        super.registerContentObserver(uri, notifyForDescendents, observer, userHandle);
        WATCHED.put(observer, uri);
    }

    @Implementation
    @Override
    protected void unregisterContentObserver(ContentObserver observer) {
        super.unregisterContentObserver(observer);
        WATCHED.remove(observer);
    }

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        for (Map.Entry<ContentObserver, Uri> entry : WATCHED.entrySet()) {
            Uri watched = entry.getValue();
            if (entry.getKey() != observer && getContentObservers(watched).contains(entry.getKey())
                    && String.valueOf(watched.getAuthority()).equals(uri.getAuthority())
                    && String.valueOf(watched.getPath()).startsWith(uri.getPath() + "/")) {
                entry.getKey().dispatchChange(false, uri);
            }
        }
    }
}
