/*
 * Shows one of three web pages in a WebView, chosen by a string that newInstance stores in the
 * fragment arguments and onCreate reads back into webType. onCreateView inflates the layout and
 * maps "privacy" and "aboutUs" to their configured URLs; every other string loads the terms URL.
 */
package com.misalin.ui.frags;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.misalin.Config;
import com.misalin.R;

// Fragment for showing the about us, privacy and terms pages
public class PrivacyTermsFragment extends AnimatedFragment {
    private String webType;

    public static PrivacyTermsFragment newInstance(String webType) {
        PrivacyTermsFragment fragment = new PrivacyTermsFragment();
        // A fragment has no arguments until setArguments is called, so a fresh instance normally
        // takes the new-Bundle branch.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("webType", webType);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.webType = args.getString("webType");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_view_website, container, false);
        WebView webview = (WebView) view.findViewById(R.id.web_view);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, shown behind the page while it loads.
        webview.setBackgroundColor(-1);
        // Matching is exact and case-sensitive, so "Privacy" or "about" fall through to the terms
        // page.
        if (this.webType.equals("privacy")) {
            webview.loadUrl(Config.URLs.PRIVACY_URL);
        } else if (this.webType.equals("aboutUs")) {
            webview.loadUrl(Config.URLs.ABOUT_US_URL);
        } else {
            webview.loadUrl(Config.URLs.TERMS_URL);
        }
        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
