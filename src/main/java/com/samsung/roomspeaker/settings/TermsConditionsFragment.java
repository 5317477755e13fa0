/*
 * Shows the privacy policy screen from settings, with its agree/disagree buttons hidden.
 * Configurations with country "KR" load a bundled HTML page into a WebView, and every other
 * configuration shows a scrolled text view whose text gains an extended part when the default
 * language is French. The in-screen back control and the activity both pop the back stack
 * immediately through onBackStackUpdate.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

import java.util.Locale;

public class TermsConditionsFragment extends Fragment implements SettingsActivity.BackStackListener {
    public static final String TAG = "TermsConditionsFragment";
    private View rootView;
    /**
     * Cached in onCreate and used by onBackStackUpdate, which both the back control and the
     * activity call.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets FragmentManager to perform fragment related operations
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.settings_terms_cons_agree_disagree, container, false);
        // Hiding the buttons layout makes this screen read-only.
        rootView.findViewById(R.id.terms_cons_btn_layout).setVisibility(View.GONE);

        // The country comes from the resource configuration locale, while the French check below
        // uses Locale.getDefault(), so the two tests can see different locales.
        if (getResources().getConfiguration().locale.getCountry().equals("KR")) { //$NON-NLS-1$
            WebView webview = (WebView) rootView.findViewById(R.id.webview_terms_cons);
            webview.loadUrl("file:///android_asset/KOR_Local_Privacy_Policy.html"); //$NON-NLS-1$
            rootView.findViewById(R.id.text_terms_scroll).setVisibility(View.GONE);
            rootView.findViewById(R.id.webview_terms_scroll).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.text_terms_scroll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.webview_terms_scroll).setVisibility(View.GONE);
        }

        // Hides the action bar layout
        if (FeatureFlags.sDeviceType != FeatureFlags.Option.TABLET) {
            // Only non-tablet devices hide this bar; tablets keep it along with its back control.
            rootView.findViewById(R.id.terms_cons_actionbar_layout).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.setting_title_text))
                .setText(R.string.global_privacy_policy);

        // Handles on click listener for back button
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(
                new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackStackUpdate(fragmentManager);
            }
        });

        TextView terms_condition_textview = (TextView) rootView.findViewById(R.id.text_terms_cons);

        // French appends the extended text after a blank line; the text view is filled even when
        // the WebView is the one shown.
        if (Locale.getDefault().getLanguage().toString().equals("fr")) { //$NON-NLS-1$
            terms_condition_textview.setText(getString(R.string.terms_cons_text)
                    + "\n\n" + getString(R.string.terms_cons_text_fr_extended)); //$NON-NLS-1$
        } else {
            terms_condition_textview.setText(R.string.terms_cons_text);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pops immediately through the cached manager instead of fm, so the entry is gone before the
     * call returns.
     */
    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        // Pops the back stack immediately
        fragmentManager.popBackStackImmediate();
    }
}
