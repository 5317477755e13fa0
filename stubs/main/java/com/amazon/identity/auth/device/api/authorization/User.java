package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

/** Stand-in for Login with Amazon (a sign-in service): the profile lives on its hosts, which are offline here. */
public class User {
    public static void fetch(Context context, Listener<User, AuthError> listener) {
        listener.onError(new AuthError("profile host unreachable"));
    }

    public String getUserName() {
        return null;
    }

    public String getUserEmail() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserPostalCode() {
        return null;
    }
}
