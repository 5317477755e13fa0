package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.UUID;

/**
 * Stand-in for Login with Amazon (a sign-in service, not rebuilt): authorize() signs the user in
 * at once and hands the request context's listener a fresh one-time authorisation code (or a
 * token, for the token grant). No token is kept on the phone, so getToken() reports none.
 */
public class AuthorizationManager {
    public static void authorize(AuthorizeRequest request) {
        String packageName = request.context.getContext().getPackageName();
        String code = UUID.randomUUID().toString();
        boolean codeGrant = request.grantType == AuthorizeRequest.GrantType.AUTHORIZATION_CODE;
        request.context.deliver(new AuthorizeResult(codeGrant ? code : null, "amzn://" + packageName,
                packageName, codeGrant ? null : code));
    }

    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(new AuthorizeResult(null, null, context.getPackageName(), null));
    }
}
