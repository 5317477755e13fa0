/*
 * Shows a list of server notices as swipeable pages, each one a WebView loading the notice's url,
 * with page-indicator dots kept in step with the pager. The OK button detaches the page listener,
 * and if the checkbox is ticked it writes false under each notice's timestamp in the
 * NOTICE_PREF_NAME preferences. It then empties the notice list and dismisses. Pop-up windows
 * opened by page content get a child WebView, and each url that child is asked to load is sent to
 * an external ACTION_VIEW activity instead.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.notice.NoticeItem;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class ServerNoticeDialog extends SettingsAwareDialog {
    private static final String TAG = "ServerNoticeDialog";
    private final Context context;
    /**
     * This is the caller's own list object, so clearing it on OK also empties it for the caller.
     */
    private ArrayList<NoticeItem> notices;
    private boolean doNotShowAgain = false;
    private int pos = -1;
    /**
     * Preferences file written by hideAllNotices. Keys are notice timestamps, and false is the
     * stored value.
     */
    public static final String NOTICE_PREF_NAME = "server_notice_list_pref";
    private PageIndicatorView pageIndicator;

    public interface OnNoticeClosedListener {
        void onClosed();
    }

    private ViewPager noticePager;

    public ServerNoticeDialog(Context context, ArrayList<NoticeItem> notices) {
        super(context);
        this.context = context;
        this.notices = notices;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.server_notice_dialog_layout);
        pageIndicator = (PageIndicatorView)findViewById(R.id.notice_page_indicator);
        // One dot per notice with the first checked. A single notice hides the indicator. An empty
        // list gives no dots and no pages.
        pageIndicator.setIndicatorAmount(notices.size());
        pageIndicator.setChecked(0);

        if (notices.size() == 1) {
            pageIndicator.setVisibility(View.GONE);
        }
        PagerAdapter pagerAdapter = new NoticePagerAdapter();
        noticePager = (ViewPager)findViewById(R.id.notice_pager);
        noticePager.setAdapter(pagerAdapter);
        noticePager.setCurrentItem(0);
        noticePager.addOnPageChangeListener(pageListener);

        CheckBox checkBox = (CheckBox)findViewById(R.id.server_notice_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the choice; preferences are written when OK is pressed.
                doNotShowAgain = isChecked;
            }
        });

        Button ok = (Button)findViewById(R.id.server_notice_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noticePager.removeOnPageChangeListener(pageListener);
                if (doNotShowAgain) {
                    hideAllNotices();
                }
                // After this, getCount returns 0, and the caller's list is empty as well.
                notices.clear();
                dismiss();
            }
        });

    }

    /**
     * For each notice, its timestamp is written as a key with value false and committed
     * synchronously. Notices that share a timestamp write the same key.
     */
    public void hideAllNotices() {
        for (int i = 0; i < notices.size(); i++) {
            SharedPreferences pref = context.getSharedPreferences(NOTICE_PREF_NAME,
                    Context.MODE_PRIVATE);
            pref.edit().putBoolean(notices.get(i).timestamp, false).commit();
        }
    }

    private class NoticePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the WebView itself as the page key, so a page matches when
            // the view and the key are the same object.
            return arg0 == (WebView)arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.debug(TAG, "tagetURL " + notices.get(position).url);
            // A new WebView is created each time the pager instantiates a page, so a page that is
            // destroyed and recreated loads its url again.
            WebView w = new WebView(context);
            w.loadUrl(notices.get(position).url);
            // Multiple-window support makes the WebView call onCreateWindow when page content asks
            // to open a new window.
            w.getSettings().setSupportMultipleWindows(true);
            container.addView(w);
            w.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog,
                        boolean isUserGesture, Message resultMsg) {
                    // The child WebView is handed to the requesting page through the transport.
                    // sendToTarget completes the window request, and returning true reports that a
                    // window was created.
                    WebView newWebView = new WebView(context);
                    view.addView(newWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();

                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Each url the child is asked to load opens in an external viewer.
                            // Returning true keeps the child from loading it itself.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        }
                    });
                    return true;
                }
            });
            return w;
        }
    }

    /**
     * Only page selection matters here: it moves the checked dot to the selected page index.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            pageIndicator.setChecked(arg0);
        }
    };

}
