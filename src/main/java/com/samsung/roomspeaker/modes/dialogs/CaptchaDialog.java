/*
 * Full-screen, non-cancelable dialog that fetches a captcha page and shows it in a WebView with
 * JavaScript enabled. On creation it clears all cookies, registers a JavaScript bridge under the
 * name AndroidCaptcha, and starts a background task that POSTs the CaptchaData fields as a form to
 * the captcha host over HTTPS. The returned HTML is loaded with that host as its base URL; the
 * page then reports its outcome through the bridge, which forwards success, failure or error to
 * the CaptchaListener. A failed fetch and the back key also reach the listener, through onError.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker3.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SetJavaScriptEnabled")
public class CaptchaDialog extends SettingsAwareDialog {
        
    WebView webView;
    CaptchaData captchaData;
    CaptchaListener listener;
    
    /**
     * Only stores its arguments; the views, the bridge and the fetch are all set up in onCreate.
     */
    public CaptchaDialog(Context context, CaptchaData captchaData, CaptchaListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.captchaData = captchaData;
        this.listener = listener;
        
       
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
        setContentView(R.layout.captcha_dialog);
        setCancelable(false);
        
        webView = (WebView) findViewById(R.id.webView1);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // Cookies are cleared before any page loads, so the captcha page starts without cookies
        // left from earlier WebView sessions.
        CookieManager.getInstance().removeAllCookie();
        
        WebViewClient webViewClient = new CaptchaWebViewClient(this, listener);
        webView.setWebViewClient(webViewClient);
        CaptchaJsBridge captchaJsBridge = new CaptchaJsBridge(getContext(), this, listener);
        // Page scripts reach the bridge methods through the global name AndroidCaptcha.
        webView.addJavascriptInterface(captchaJsBridge, "AndroidCaptcha");
        
        // The task reads the captchaData passed to its constructor; the varargs given to execute
        // are not used by doInBackground.
        new CaptchaFetchTask(captchaData).execute(captchaData);
       
    }

    /**
     * With setCancelable(false) the base handler does not close the dialog, but the listener is
     * still told "canceled".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        listener.onError("canceled");
    }

    /**
     * Returns the response body as one string, or null when any exception occurs, in which case
     * errorMessage holds the exception's message for onPostExecute.
     */
    private class CaptchaFetchTask extends AsyncTask<CaptchaData, Void, String>{
        
        private CaptchaData captchaData;
        private String errorMessage;
        
        public CaptchaFetchTask(CaptchaData captchaData) {
            this.captchaData = captchaData;
        }

        @Override
        protected void onPostExecute(String response) {
            // Null means the request failed; the listener gets the stored exception message, which
            // can itself be null.
            if (response == null) {
                listener.onError(errorMessage);
                return;
            }
            Logger.debug("ACME", "Milk response of Captcha server : " + response);
            // Using the captcha host as base URL makes relative links and scripts in the returned
            // page resolve against that host.
            webView.loadDataWithBaseURL("https://" + captchaData.getHost(), response, "text/html", "utf-8", null);
        }

        @Override
        protected String doInBackground(CaptchaData... params) {
            String resultString = null;
            // this has to be done on a other Thread than the UiThread
            String url = "https://" + captchaData.getHost();
            
            Logger.debug("ACME", "Mile accecc to url : " + url);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            StringBuilder sb = new StringBuilder();

            HttpEntity responseEntity = null;
            Reader inputStreamReader = null;
            BufferedReader reader = null;
            String responseData = null;
            try {
                // Six fields sent URL-encoded in the POST body; os is always the constant android.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                nameValuePairs.add(new BasicNameValuePair("client", captchaData.getClient()));
                nameValuePairs.add(new BasicNameValuePair("useragent", captchaData.getUserAgent()));
                nameValuePairs.add(new BasicNameValuePair("uuid", captchaData.getUuid()));
                nameValuePairs.add(new BasicNameValuePair("publickey", captchaData.getPublicKey()));
                nameValuePairs.add(new BasicNameValuePair("accountid", captchaData.getAccountId()));
                nameValuePairs.add(new BasicNameValuePair("os", "android"));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //Execute HTTP Post Request
                HttpResponse response = client.execute(post);
                responseEntity = response.getEntity();

                inputStreamReader = new InputStreamReader(responseEntity.getContent());
                reader = new BufferedReader(inputStreamReader, 65728);

                // readLine strips line breaks, so the lines are concatenated with no separator
                // between them.
                while ((responseData = reader.readLine()) != null) {
                    sb.append(responseData);
                }
                
                Logger.debug("ACME", "Milk response data : " + sb.toString());
                resultString = sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
            } finally {
                try {
                    inputStreamReader.close();
                    reader.close();
                } catch (Exception e) {
                }
                // Runs in finally, so the client's connections are released after both success and
                // failure.
                client.getConnectionManager().shutdown();
            }

            return resultString;
        }
    }
    
    private class CaptchaWebViewClient extends WebViewClient{
                
        public CaptchaWebViewClient(CaptchaDialog captchaDialog, CaptchaListener listener) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("ACME", "Milk shouldOverrideUrlLoading .. " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    
    private class CaptchaJsBridge{

        CaptchaListener listener;
        
        public CaptchaJsBridge(Context context, CaptchaDialog captchaDialog, CaptchaListener listener) {
            this.listener = listener;
        }
        
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onVerificationSuccess(String linkUrl) {
            listener.onSuccess(linkUrl);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onVerificationFailure(String failureMsg) {
            listener.onFailure(failureMsg);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onVerificationError(String error) {
            listener.onError(error);
        }
    }
    
    /**
     * onSuccess receives the link URL from the page, onFailure the page's failure message, and
     * onError a fetch error message, a page error, or "canceled" from the back key.
     */
    public interface CaptchaListener {
        public void onSuccess(String url);
        public void onFailure(String failureString);
        public void onError(String errorString);
    }
}
