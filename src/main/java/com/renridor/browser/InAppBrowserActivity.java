package com.renridor.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.QRCodeUtils;
import com.renridor.utils.Utility;

import java.net.URLDecoder;

public class InAppBrowserActivity extends BaseActivity {

    WebViewSuite webViewSuite;
    String mURL;

    ImageView ivBack;
    ImageView ivForward;
    ImageView ivReload;
    ImageView ivClose;

    /**
     * Used only in the QR share text; stays empty when the "minigame_title" extra is absent.
     */
    protected String miniGameTitle = "";

    /**
     * Must run after setContentView, since every view comes from the inflated layout.
     */
    void connectViews() {
        this.ivBack = findViewById(R.id.iv_browswer_back);
        this.ivForward = findViewById(R.id.iv_browswer_forward);
        this.ivReload = findViewById(R.id.iv_browswer_refresh);
        this.ivClose = findViewById(R.id.iv_browswer_close);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewSuite.goBackIfPossible();
            }
        });
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webViewSuite.getWebView() != null && webViewSuite.getWebView().canGoForward())
                    webViewSuite.getWebView().goForward();
            }
        });
        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebPage();
            }
        });

        // Navigation buttons start greyed out and disabled until the first onPageFinished updates
        // them.
        disableButton(ivBack);
        disableButton(ivReload);
        disableButton(ivForward);

        this.webViewSuite = findViewById(R.id.webview);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle instance) {
        // Assigned before super.onCreate, so it already holds false when the base class onCreate
        // runs.
        isFullScreen = false;
        super.onCreate(instance);
        setContentView(R.layout.activity_inapp_browser);
        connectViews();
        if (getIntent().getExtras() != null) {
            mURL = getIntent().getExtras().getString("url");
            if (mURL != null && mURL.endsWith(".pdf"))
                mURL = "https://docs.google.com/gview?url=" + mURL;
            if (getIntent().hasExtra("minigame_title"))
                miniGameTitle = getIntent().getStringExtra("minigame_title");
        }
        webViewSuite.customizeClient(new WebViewSuite.WebViewSuiteCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reload becomes usable once any page has finished. Back and forward follow the
                // WebView's history after each load.
                enableButton(ivReload);
                if (view.canGoBack()) {
                    enableButton(ivBack);
                } else {
                    disableButton(ivBack);
                }
                if (view.canGoForward()) {
                    enableButton(ivForward);
                } else {
                    disableButton(ivForward);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(view, url);
            }
        });
        webViewSuite.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView webView) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

                webSettings.setAllowFileAccess(true);

                // This second cache-mode call replaces the LOAD_DEFAULT set above, so cached
                // content is preferred over the network.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Zoom and wide-viewport support apply only when the intent passes isZoomable as
                // true.
                if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isZoomable", false)) {
                    webSettings.setUseWideViewPort(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setSupportZoom(true);
                }
            }
        });

        // With no extras or no "url" extra, mURL is still null when loading starts.
        webViewSuite.startLoading(mURL);
    }

    /**
     * Alpha gives the visual state: full opacity when enabled, half when disabled.
     */
    void enableButton(ImageView view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    void disableButton(ImageView view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }


    /**
     * Returning true means the URL was handled here and the WebView does not load it. The checks
     * run in order, and the first one that handles the URL wins.
     */
    protected boolean overrideUrlLoading(WebView webview, String url) {
        if (Utility.shouldOverrideUrlLoadingForActivity(webview, url, InAppBrowserActivity.this, true)) {
            return true;
        } else if (url.startsWith("qrcode://")) {
            try {
                showQRCodeDialog(URLDecoder.decode(url.replace("qrcode://", ""), "UTF-8"));
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // URLs that none of the checks recognise, with no matching intent, fall through to
            // false and load normally.
            Intent foundIntent = Utility.getUrlIntentAction(InAppBrowserActivity.this, url);
            if (foundIntent != null) {
                startActivity(foundIntent);
                return true;
            }
        }
        return false;
    }

    protected void refreshWebPage() {
        webViewSuite.refresh();
    }

    protected void showQRCodeDialog(String qrContent) {
        // The QR bitmap is 512 by 512. Sharing sends text built from the title and the store URL,
        // not the QR content itself.
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.minigame_qrcode_dialog))
                .setPositiveButtonText(getString(R.string.share))
                .hasNegativeButton()
                .setNegativeButtonText(getString(R.string.close))
                .setImage(QRCodeUtils.generateQRCodeFromString(qrContent, 512, 512))
                .setPositiveButtonImageResId(R.drawable.ico_share)
                .setNegativeButtonImageResId(R.drawable.ico_cancel)
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.minigame_qrcode_share_message, miniGameTitle, Configure.getPlayStoreURL()));
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .build();
        dialogFragment.show(getSupportFragmentManager(), "Mini Game QR Code");
    }
}
