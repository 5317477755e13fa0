package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for Login with Amazon (a sign-in service): a named permission asked for. */
public interface Scope {
    String getName();
}
