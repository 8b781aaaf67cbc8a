/*
 * Shows one web page inside a WebViewSuite view, with the URL passed in through the fragment
 * arguments. newInstance stores the URL under "url". connectViews looks up the view.
 * onActivityCreated reads the URL back, routes link clicks through Utility and adjusts the WebView
 * settings. It starts loading only after both callbacks are registered.
 */
package com.renridor.fragments.about;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.base.BaseFragment;
import com.renridor.utils.Utility;

public class WebViewOnlyFragment extends BaseFragment {

    WebViewSuite mWebView;

    String mURL;

    public static WebViewOnlyFragment newInstance (String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebViewOnlyFragment fragment = new WebViewOnlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_about_us;
    }

    @Override
    public void connectViews() {
        mWebView = $(R.id.webview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, mURL stays null, and that null is what startLoading receives.
        if (getArguments() != null)
            mURL = getArguments().getString("url", null);


        mWebView.customizeClient(new WebViewSuite.WebViewSuiteCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the host handled the URL, so the WebView
                // does not load it itself; Utility makes that choice for the hosting activity.
                return Utility.shouldOverrideUrlLoadingForActivity(view, url, getActivity(), false);
            }
        });

        mWebView.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView webView) {
                WebSettings settings = webView.getSettings();
                settings.setLoadWithOverviewMode(true);
                settings.setDomStorageEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setAllowFileAccess(true);
                // This later call replaces the LOAD_DEFAULT set above, so cached content is used
                // whenever it exists, even if expired, and the network is used only on a cache
                // miss.
                webView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );   // prefer cached content
                webView.setBackgroundColor(Color.TRANSPARENT);  // transparent background
            }
        });

        // Called last so that the client and the settings hook are already in place for the first
        // page.
        mWebView.startLoading(mURL);
    }
}
