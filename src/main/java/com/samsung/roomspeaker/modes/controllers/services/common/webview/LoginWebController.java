/*
 * Sign-in controller whose WebView is built by the subclass in setupWebView during construction,
 * not created here. The view is shown and hidden through its visibility instead of being
 * destroyed. Each loadUrl clears stored state and then shows and loads the page. The keyboard
 * watcher is attached only in the constructor, and the context must be a SettingsActivity.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.login.LoginView;

public abstract class LoginWebController implements KeyboardVisibilityListener.KeyboardCallback, SignInManager {

    protected WebView webView;
    protected KeyboardVisibilityListener keyboardWatcher;

    @SuppressLint("SetJavaScriptEnabled")
    public LoginWebController (Context context, LoginView loginView) {
        // This runs inside the superclass constructor, so the subclass's field initializers have
        // not run yet when setupWebView executes.
        setupWebView(context, loginView);
        // If setupWebView leaves webView null, the settings are skipped and the later WebView
        // methods do nothing.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.setWebViewClient(createWebViewClient());
        }

        // Throws ClassCastException unless the context is a SettingsActivity.
        keyboardWatcher=KeyboardVisibilityListener.attach((SettingsActivity) context);
        keyboardWatcher.setListener(this);
    }

    @Override
    public void reset() {
        resetKeyboardWatcher();
    }

    @Override
    public void hideWebView() {
        // The view is only hidden, so it keeps its history for canGoBack. The watcher detached
        // here is not attached again anywhere in this class.
        if (webView != null)
            webView.setVisibility(View.GONE);
        resetKeyboardWatcher();
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty url changes nothing, and the view stays as it was.
        if (webView!=null && !TextUtils.isEmpty(url)) {
            clearWebViewState();
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    private void clearWebViewState() {
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.clearView();
        // Wipes all cookies through the app-wide CookieManager before every load, so each page
        // load begins without stored sessions.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
    }

    private void resetKeyboardWatcher() {
        if (keyboardWatcher!=null) {
            keyboardWatcher.detach();
            keyboardWatcher.setListener(null);
        }
    }

    /**
     * No screen locker is used here; both calls do nothing.
     */
    @Override
    public void showScreenLocker() {}

    @Override
    public void hideScreenLocker() {}

    protected abstract void setupWebView(Context context, LoginView loginView);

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
        // && binds tighter than ?:, so this is true only when a WebView exists, has a URL, and
        // that URL equals url.
        return webView != null && webView.getUrl()!=null?webView.getUrl().equals(url):false;
    }
}
