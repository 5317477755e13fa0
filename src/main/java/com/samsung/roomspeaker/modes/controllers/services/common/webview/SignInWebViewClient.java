/*
 * Base WebViewClient for sign-in pages that needs a SignInManager. It keeps every navigation
 * inside the same WebView, clears the cache after each page, and leaves onLoadResource to
 * subclasses.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class SignInWebViewClient extends WebViewClient {

    protected SignInManager signInManager;

    public SignInWebViewClient (SignInManager signInManager) {
        this.signInManager=signInManager;
        // A null manager is refused at construction with a NullPointerException.
        if (this.signInManager==null)
            throw new NullPointerException("mWebViewSignInManager=null");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // true also removes the disk cache files, not just memory.
        view.clearCache(true);
    }

    @Override
    public abstract void onLoadResource(WebView view, String url);
}
