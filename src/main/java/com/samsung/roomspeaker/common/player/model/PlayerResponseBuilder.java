/*
 * Collects a player result into an Android Bundle under fixed keys: a success flag, error message,
 * error code and a parcelable new track. Each setter returns the builder for chaining.
 */
package com.samsung.roomspeaker.common.player.model;

import android.os.Bundle;
import android.os.Parcelable;

public class PlayerResponseBuilder {
    private Bundle bundle;

    public PlayerResponseBuilder() {
        bundle = new Bundle();
    }

    public PlayerResponseBuilder setPlayerResponseStatus(boolean status) {
        bundle.putBoolean("player_response_status", status);
        return this;
    }

    public PlayerResponseBuilder setErrorMessage(String message) {
        bundle.putString("error_message", message);
        return this;
    }

    public PlayerResponseBuilder setErrorCode(String errorCode) {
        bundle.putString("error_code", errorCode);
        return this;
    }

    public PlayerResponseBuilder setNewTrack(Parcelable parcelable) {
        bundle.putParcelable("player_new_track", parcelable);
        return this;
    }

    public Bundle build() {
        // Hands out the filled bundle and starts an empty one, so the builder can be reused and
        // later setters never touch a bundle already returned.
        Bundle copy = bundle;
        bundle = new Bundle();
        return copy;
    }
}
