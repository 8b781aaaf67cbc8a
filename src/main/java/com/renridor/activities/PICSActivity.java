/*
 * Shows a web page full screen inside the app, with a back icon that closes the screen. onCreate
 * inflates the layout, finds the views, configures the WebView and then loads the "url" extra if
 * one was passed. connectViews must run before setupWebView, which uses mWebView. The WebView
 * client shows the progress bar while a page loads and hides it when the page finishes. It cancels
 * any load that hits an SSL error. A geolocation request from a page is granted only if the user
 * taps OK in an alert.
 */
package com.renridor.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.renridor.R;
import com.renridor.utils.Utility;

public class PICSActivity extends AppCompatActivity  {
    WebView mWebView;
    /**
     * Comes from the "url" intent extra. It stays null when no extra is given.
     */
    String mURL;
    ImageView ivBack;
    ProgressBar pb;

    /**
     * Looks up the web view, progress bar and back icon. It must run after setContentView, or the
     * lookups return null.
     */
    public void connectViews() {
        mWebView = findViewById(R.id.webview);
        pb = findViewById(R.id.pb);
        ivBack = findViewById(R.id.iv_back_button);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the activity instead of going back through the WebView's
                // history.
                PICSActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutID, so a subclass can supply a different layout holding
        // the same ids.
        setContentView(getLayoutID());
        connectViews();
        setupWebView();

        mURL = getIntent().getStringExtra("url");
        // Without a url extra nothing is loaded and the WebView stays blank.
        if (mURL !=null) {
            mWebView.loadUrl(mURL);
        }
    }

    protected void setupWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Null-checked because the layout from getLayoutID may not contain a progress bar.
                if(pb!=null)pb.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(pb!=null)pb.setVisibility(View.GONE);
           }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling refuses the page when its certificate fails, instead of proceeding
                // with the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps the default answer, so the WebView itself follows each link.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Asks the user whether the requesting origin may have the location; the answer
                // holds for this request only, as the last argument keeps it from being remembered.
                Utility.showAlert(PICSActivity.this, null, getString(R.string.browser_location_prompt, origin), getString(R.string.ok),
                        (dialog, which) -> callback.invoke(origin, true, false), getString(R.string.cancel),
                        (dialog, which) -> callback.invoke(origin, false, false), false);
                // The user's answer reaches the page through the callback in the dialog's buttons.
                super.onGeolocationPermissionsShowPrompt(origin,callback);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // This value is replaced two lines below.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        // The later call wins. The cache is used whenever it holds a copy, even a stale one, and
        // the network is used only on a miss.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // A transparent background lets the activity's own background show behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

    }

    public int getLayoutID() {
        // The default layout. It must contain the webview, pb and iv_back_button ids that
        // connectViews looks up.
        return R.layout.activity_pics_browser;
    }
}
