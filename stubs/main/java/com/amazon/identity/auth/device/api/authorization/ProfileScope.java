package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for Login with Amazon (a sign-in service): the user profile scopes. */
public class ProfileScope {
    public static Scope profile() {
        return ScopeFactory.scopeNamed("profile");
    }

    public static Scope postalCode() {
        return ScopeFactory.scopeNamed("postal_code");
    }
}
