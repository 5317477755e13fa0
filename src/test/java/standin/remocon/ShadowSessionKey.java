package standin.remocon;

import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

/**
 * For tests and tries only (named by their class-level @Config(shadows = ...)): stands in for the
 * withheld session key of TvRemoconApi.makeAES128key with a fresh random one, which the stand-in
 * speaker accepts. Keeps the transport shadow's natives by extending it.
 */
@Implements(TvRemoconApi.class)
public class ShadowSessionKey extends ShadowTvRemoconApi {

    @Implementation
    protected static byte[] makeAES128key(int roomspeakerType, int type) {
        byte[] key = new byte[128];
        new SecureRandom().nextBytes(key);
        return key;
    }
}
