package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

/** Stand-in for Login with Amazon (a sign-in service): ties a sign-in to the screen that asked. */
public class RequestContext {
    private final Fragment fragment;
    private AuthorizeListener listener;

    private RequestContext(Fragment fragment) {
        this.fragment = fragment;
    }

    public static RequestContext create(Fragment fragment) {
        return new RequestContext(fragment);
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here; Login with Amazon delivers pending sign-in results to listeners from it.
     */
    public void onResume() {
    }

    public Context getContext() {
        return fragment.getContext();
    }

    public void deliver(AuthorizeResult result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
