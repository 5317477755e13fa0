package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for Login with Amazon (a sign-in service): an authorisation handed back to the app. */
public class AuthorizeResult {
    private final String authorizationCode;
    private final String redirectUri;
    private final String clientId;
    private final String accessToken;

    AuthorizeResult(String authorizationCode, String redirectUri, String clientId, String accessToken) {
        this.authorizationCode = authorizationCode;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.accessToken = accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getRedirectURI() {
        return redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
