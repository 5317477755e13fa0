/*
 * Runs a sign-in WebView that is created on demand inside a given container, together with a
 * keyboard watcher and a screen locker overlay. loadUrl builds the WebView on first use and
 * attaches a KeyboardVisibilityListener to the context. hideWebView removes and destroys it, so
 * the next loadUrl starts over with a fresh view and a new watcher. Subclasses supply the
 * SignInWebViewClient. The context must be a MainActivity.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.dzaitsev.ScreenLocker;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.Logger2;
import com.samsung.roomspeaker.common.log.Logger;

public abstract class BaseWebViewController implements KeyboardVisibilityListener.KeyboardCallback, SignInManager{

    /**
     * Passed in by the caller and handed to subclasses only through getHelper().
     */
    private final Logger2 helper;
    protected Context context;
    protected ViewGroup container;
    protected WebView webView;
    protected KeyboardVisibilityListener keyboardWatcher;
    private ScreenLocker screenLocker;

    public BaseWebViewController(ViewGroup container, Context context, Logger2 helper) {
        this.container=container;
        this.context=context;
        this.helper = helper;
    }

    @Override
    public void reset() {
        // Only the keyboard watcher is detached; the WebView and the screen locker stay as they
        // are.
        resetKeyboardWatcher();
    }

    @Override
    public void hideWebView() {
        // Does nothing when no WebView exists. Otherwise the view is taken out of the container
        // before it is destroyed. Setting the field to null makes canGoBack, goBack and
        // isCurrentUrl act as if no page were loaded.
        if (container != null && webView != null) {
            Logger.error(getClass().getSimpleName(), ">>>>> HIDE WEBVIEW", false);
            container.removeView(webView);
            webView.destroy();
            webView = null;
            resetKeyboardWatcher();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webView==null) {
            createWebView();
        }

        // A null or empty url is skipped, but the WebView has still been created by then.
        if (webView!=null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
    }

    protected Logger2 getHelper() {
        return helper;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void createWebView() {
        webView = new WebView(context);

        // SETUP WEB VIEW
        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wvParams);
        // The new view fills the container: MATCH_PARENT in both directions.
        container.addView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // Every WebView creation wipes all cookies through the app-wide CookieManager, so each
        // sign-in starts without stored sessions.
        CookieManager.getInstance().removeAllCookie();

        // The client comes from the subclass and is set before any URL is loaded.
        webView.setWebViewClient(createWebViewClient());

        // Any earlier watcher is detached and dropped first, so this controller never keeps two
        // layout listeners at once.
        if (keyboardWatcher!=null) {
            keyboardWatcher.detach();
            keyboardWatcher.setListener(null);
            keyboardWatcher=null;
        }

        // Throws ClassCastException unless the context is a MainActivity.
        keyboardWatcher=KeyboardVisibilityListener.attach((MainActivity) context);
        keyboardWatcher.setListener(this);
    }

    private void resetKeyboardWatcher() {
        // The reference is kept after detaching. A later createWebView detaches it again before
        // replacing it.
        if (keyboardWatcher!=null) {
            keyboardWatcher.detach();
            keyboardWatcher.setListener(null);
        }
    }

    /**
     *  WEBVIEWs LOCKER
     */
    @Override
    public void showScreenLocker() {
        // Only one locker exists at a time; repeat calls do nothing while one is present.
        if (screenLocker == null) {
            screenLocker = new ScreenLocker(context);
            container.addView(screenLocker);
            screenLocker.show();
        }
    }

    @Override
    public void hideScreenLocker() {
        container.removeView(screenLocker);
        // Clearing the reference lets the next showScreenLocker make a new locker.
        screenLocker = null;
    }

    protected boolean isScreenLockerVisible() {
        return (screenLocker!=null && screenLocker.isVisible());
    }

    protected abstract SignInWebViewClient createWebViewClient();

    public WebView getWebView() {
        return webView;
    }

    public boolean canGoBack() {
        return webView!=null && webView.canGoBack();
    }

    public void goBack() {
        if (webView!=null)
            webView.goBack();
    }

    public boolean isCurrentUrl(String url){
        // && binds tighter than ?:, so this is true only when a WebView exists, its URL is
        // non-null and equals url. A null url therefore gives false.
        return webView != null && webView.getUrl()!=null?webView.getUrl().equals(url):false;
    }
}
