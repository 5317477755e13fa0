package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for Login with Amazon (a sign-in service): makes a scope from its name. */
public class ScopeFactory {
    public static Scope scopeNamed(final String name) {
        return new Scope() {
            @Override
            public String getName() {
                return name;
            }
        };
    }
}
