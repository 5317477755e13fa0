/*
 * Shows an HTML viewer page bundled in the app's assets inside a WebView, with JavaScript and
 * built-in zoom turned on. The page is reloaded each time the screen resumes, and the WebView
 * cache is cleared each time it pauses.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.roomspeaker3.R;

public class PDFViewActivity extends Activity {
	
	private WebView webView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);   
	    setContentView(R.layout.webview);
	    
	    webView = (WebView) findViewById(R.id.webView1);        
	    WebSettings m_settings = webView.getSettings();
	    
	    m_settings.setJavaScriptEnabled(true);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { /* Available from API 16 */
	    	m_settings.setAllowUniversalAccessFromFileURLs(true);
	    }
	    m_settings.setBuiltInZoomControls(true);
	    
	    webView.setWebChromeClient(new WebChromeClient());
	    webView.loadUrl("file:///android_asset/pdfviewer/index.html");
	    
	    m_settings.setLoadWithOverviewMode(true);
	    m_settings.setUseWideViewPort(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Runs a reload of the current page through a javascript: URL, including on the first
	    // resume that follows onCreate.
	    webView.loadUrl("javascript:window.location.reload( true )");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Passing true also removes the WebView's cached disk files, not only memory entries.
	    webView.clearCache(true);
	}
	
}
