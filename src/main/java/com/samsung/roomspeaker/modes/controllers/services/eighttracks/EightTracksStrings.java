/*
 * Holds the list ids, list titles and forgot-password link shared by the 8tracks views; list id
 * "0" with these titles selects the custom empty-view content.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

final class EightTracksStrings {
    static final String VALUE_ZERO = "0";
    static final String VALUE_ONE = "1";
    static final String VALUE_TWO = "2";
    static final String FAVORITE_TRACKS = "Favorite Tracks";
    static final String HISTORY = "History";
    static final String LIKED = "Liked";
    static final String RECOMMENDED = "Recommended";
    static final String FORGOT_PASSWORD_URL =  "https://8tracks.com/forgot_password";

}
