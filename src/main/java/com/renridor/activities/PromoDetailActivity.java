/*
 * Shows a single promotion fetched from the server. onCreate sets up the layout, reads the
 * "promoID" extra, configures the WebView and starts the request. When a successful response comes
 * back, the result is stored in promoDetail and setupContent fills the title, date, thumbnail,
 * HTML description and share button, then logs a Flurry event. A failed status shows the server's
 * message in an alert, and a null result is ignored. Tapping the thumbnail opens a CrazyAdDialog
 * showing the promotion's image URL. The click listeners read promoDetail when they run, so they
 * see the latest loaded detail.
 */
package com.renridor.activities;

import android.content.Intent;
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
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DateUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Promo detail activity class
 */
public class PromoDetailActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.tv_promo_detail_title)TextView tvPromoTitle;
    @BindView(R.id.tv_promo_detail_date)TextView tvPromoDate;
    @BindView(R.id.iv_promo_detail_image)SimpleDraweeView ivPromoImage;
    @BindView(R.id.iv_promo_detail_share)ImageView ivShare;
    @BindView(R.id.webview)WebView mWebView;
    @BindView(R.id.pb)ProgressBar pb;

    /**
     * At most one request is tracked. A new call to getPromoList cancels the previous task.
     */
    ConnectionManager.GeneralAsyncTask mGetPromoDetailTask;
    ApiResultClass.PromoHighlightResult promoDetail;
    /**
     * Taken from the intent as is. A missing extra leaves it null, and it is still sent in the
     * request parameters.
     */
    String promoID;
    /**
     * The dialog currently shown, kept so a later tap or a button press can dismiss it.
     */
    CrazyAdDialog mCrazyAdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be declared before setupWebView, which uses the bound mWebView.
        declareActivityContent(R.layout.activity_promo_detail, getString(R.string.promo_activity_title), false, true);
        setHasBackButton(true);
        promoID = getIntent().getStringExtra("promoID");
        setupWebView();

        // The request starts only after setupWebView, so the WebView is ready before setupContent
        // can load HTML into it.
        getPromoList();
    }

    void getPromoList() {
        // Cancelling the old task keeps an earlier response from overwriting the newer one.
        if (mGetPromoDetailTask != null) {
            mGetPromoDetailTask.cancel(true);
        }

        // The anonymous TypeToken subclass captures the full generic result type, which a plain
        // class literal cannot express for Gson parsing.
        Type responseType = new TypeToken<ApiResultClass.GetPromotionDetailResult>(){}.getType();
        (mGetPromoDetailTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionDetailResult>(Configure.getPromoDetailURL(), new ApiResultClass.GetPromoDetailParams(this, promoID), responseType) {
            @Override
            public void onPostExecute(ApiResultClass.GetPromotionDetailResult result) {
                super.onPostExecute(result);
                // A null result returns without any alert, so the screen stays empty.
                if (result == null) return;
                if (result.isStatusOK()) {
                    promoDetail = result.mPromoDetail;
                    setupContent();
                } else {
                    // display error message here
                    if (result.errorMsg != null && result.errorMsg.length() > 0) {
                        // The alert appears only when the server sent a non-empty message.
                        // Otherwise the failure is silent.
                        Utility.showAlert(PromoDetailActivity.this, null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                    }
                }
            }
        }).setProgressBar(pb);

        // The task is started only after it has been assigned to mGetPromoDetailTask, so a later
        // call can cancel it.
        mGetPromoDetailTask.exec();
    }

    void setupContent() {
        // Guards against being called before a successful response has arrived.
        if (promoDetail == null) return;
        tvPromoTitle.setText(promoDetail.title);
        // Only the start date is shown, after passing through DateUtils.hyphenToSlash.
        tvPromoDate.setText(DateUtils.hyphenToSlash(promoDetail.startDate));
        // The thumbnail is shown inline. A tap opens promoDetail.image, a separate field, in the
        // dialog.
        ivPromoImage.setImageURI(promoDetail.thumbnail);
        ivPromoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCrazyAd(promoDetail.image);
            }
        });
        // An empty or null description leaves the WebView blank. The HTML is rendered as UTF-8.
        if (promoDetail.description != null && promoDetail.description.length() > 0)
            mWebView.loadDataWithBaseURL(null, promoDetail.description, "text/html", "UTF-8", null);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is built from the whole promotion object by OtherUtils.
                sendIntent.putExtra(Intent.EXTRA_TEXT, OtherUtils.getPromotionShareText(PromoDetailActivity.this, promoDetail));
                sendIntent.setType("text/plain");
                // ACTION_SEND with a text/plain type lets the system offer any app that accepts
                // plain text.
                startActivity(sendIntent);
            }
        });
        // The event is logged under the English title, so entries for the same promotion match
        // whatever language is being displayed.
        Flurry.logEvent(Flurry.SECTION_PROMOTION, promoDetail.englishTitle);
    }

    protected void setupWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The null check lets a page event that arrives without a bound progress bar pass
                // without a crash.
                if(pb!=null)pb.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(pb!=null)pb.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The load is cancelled after an SSL error rather than continued.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Utility decides whether this link is handled outside the WebView. A true result
                // stops the WebView from loading it.
                if (Utility.shouldOverrideUrlLoadingForActivity(view, url, PromoDetailActivity.this, false)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Asks the user whether the requesting origin may have the location; the answer
                // holds for this request only, as the last argument keeps it from being remembered.
                Utility.showAlert(PromoDetailActivity.this, null, getString(R.string.browser_location_prompt, origin), getString(R.string.ok),
                        (dialog, which) -> callback.invoke(origin, true, false), getString(R.string.cancel),
                        (dialog, which) -> callback.invoke(origin, false, false), false);
                // The user's choice reaches the page through the callback in the alert's buttons.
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
        // This later setting is the one that takes effect. Cached content is preferred over the
        // network whenever a copy exists.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // A transparent background lets the HTML description blend with the screen behind it.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

    }

    void showCrazyAd(String url) {
        // Dismisses any open dialog first, so repeated taps on the thumbnail leave only one dialog
        // on screen.
        if (mCrazyAdDialog != null) mCrazyAdDialog.dismiss();
        mCrazyAdDialog = new CrazyAdDialog(this, R.style.BaseDialogTheme, true);
        // The dialog gets the image URL. Its second argument is null here.
        mCrazyAdDialog.setURL(url, null, new DialogOnClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // The positive and negative buttons both just close the dialog.
                if (mCrazyAdDialog != null) mCrazyAdDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick() {
                if (mCrazyAdDialog != null) mCrazyAdDialog.dismiss();
            }
        });
        mCrazyAdDialog.show();
    }
}
