package com.asksira.webviewsuite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for com.asksira.webviewsuite.WebViewSuite (served by no registry), written from the
 * app's callers: a FrameLayout over an android.webkit.WebView with a thin progress bar on top
 * while a page loads. JavaScript is on (the mini-game and campaign pages need it). Phone, e-mail
 * and PDF links open in other apps; other links and page events go to the WebViewSuiteCallback;
 * a WebViewSetupInterference runs once on the WebView after this class has set it up, so it may
 * replace the WebChromeClient.
 */
public class WebViewSuite extends FrameLayout {

    public interface WebViewSuiteCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        /** True when the app handled the link and the WebView must not load it. */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public interface WebViewSetupInterference {
        void interfereWebViewSetup(WebView webView);
    }

    private final WebView webView;
    private final ProgressBar progressBar;
    private WebViewSuiteCallback callback;

    public WebViewSuite(Context context) {
        this(context, null);
    }

    public WebViewSuite(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                if (callback != null) callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (callback != null) callback.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone, e-mail and PDF links go to other apps before the app sees them.
                String action = url.startsWith("tel:") ? Intent.ACTION_DIAL : url.startsWith("mailto:")
                        ? Intent.ACTION_SENDTO : url.endsWith("pdf") ? Intent.ACTION_VIEW : null;
                if (action == null) return callback != null && callback.shouldOverrideUrlLoading(view, url);
                try {
                    getContext().startActivity(new Intent(action, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app for it: the link does nothing.
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    public void customizeClient(WebViewSuiteCallback callback) {
        this.callback = callback;
    }

    public void interfereWebViewSetup(WebViewSetupInterference interference) {
        interference.interfereWebViewSetup(webView);
    }

    /** A null url loads nothing. */
    public void startLoading(String url) {
        if (url != null) webView.loadUrl(url);
    }

    public boolean goBackIfPossible() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public WebView getWebView() {
        return webView;
    }

    public void refresh() {
        webView.reload();
    }
}
