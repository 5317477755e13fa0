package com.amazon.identity.auth.device;

/** Stand-in for Login with Amazon (a sign-in service): the error an authorisation call reports. */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
