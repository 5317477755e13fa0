/*
 * Ties error names to the string resources that describe them. fromName scans the constants,
 * compares each name ignoring case, and returns the resource id rather than the enum constant, or
 * NOT_FOUND (-1) when nothing matches.
 */
package com.samsung.roomspeaker.common.remote.commands;

import com.samsung.roomspeaker3.R;

public enum ErrorCode2 {
    UNKNOWN("UNKNOWN", R.string.uic_error_unknown),
    UNIPLAYER_BUFFERING_FAIL("UNIPLAYER_BUFFERING_FAIL", R.string.uic_error_uniplayer_buffering_fail),
    URL_OPEN_FAIL("URL_OPEN_FAIL", R.string.uic_error_url_open_fail),
    SKIP_TIMEOUT_ERROR("SKIP_TIMEOUT_ERROR", R.string.uic_error_skip_timeout_error),
    DMS_DISCONNECTION("DMS_DISCONNECTION", R.string.uic_error_network_error_occurred),
    NETWORK_TIMEOUT_ERROR("NETWORK_TIMEOUT_ERROR", R.string.uic_error_network_error_occurred),
    NETWORK_ERROR("NETWORK_ERROR", R.string.uic_error_network_error_occurred),
    NO_NEXT_MUSIC("NO_NEXT_MUSIC", R.string.uic_error_no_next_music),
    MEDIA_ERROR_AUDIO_CODEC("MEDIA_ERROR_AUDIO_CODEC", R.string.uic_error_media_error_audio_codec);

    public static final int NOT_FOUND = -1;

    private final String name;
    private final int resId;

    /**
     * A null or unknown name falls through to NOT_FOUND, because equalsIgnoreCase(null) is false.
     * DMS_DISCONNECTION, NETWORK_TIMEOUT_ERROR and NETWORK_ERROR share one resource, so those
     * three names return the same id.
     */
    public static int fromName(String messageName) {
        for (ErrorCode2 error : ErrorCode2.values()) {
            if (error.getName().equalsIgnoreCase(messageName)) {
                return error.getResId();
            }
        }

        return NOT_FOUND;

    }

    ErrorCode2(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
