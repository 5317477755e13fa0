package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for Login with Amazon (a sign-in service): why the user left the sign-in. */
public class AuthCancellation {
}
