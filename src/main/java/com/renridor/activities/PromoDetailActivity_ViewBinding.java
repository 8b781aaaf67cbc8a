/*
 * Looks up six views of the promo detail screen in a root view by resource id and stores them in
 * the activity's fields, after the parent binding has done its own lookups. unbind reverses this:
 * it clears these fields first and then lets the parent clear its own.
 */
package com.renridor.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;

public class PromoDetailActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private PromoDetailActivity target;

  public PromoDetailActivity_ViewBinding(PromoDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PromoDetailActivity_ViewBinding(PromoDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_promo_detail_share, "field 'ivShare'", ImageView.class);
    target.ivPromoImage = Utils.findRequiredViewAsType(source, R.id.iv_promo_detail_image, "field 'ivPromoImage'", SimpleDraweeView.class);
    target.tvPromoTitle = Utils.findRequiredViewAsType(source, R.id.tv_promo_detail_title, "field 'tvPromoTitle'", TextView.class);
    target.tvPromoDate = Utils.findRequiredViewAsType(source, R.id.tv_promo_detail_date, "field 'tvPromoDate'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    PromoDetailActivity target = this.target;
    // A binding can be cleared only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
    target.ivShare = null;
    target.ivPromoImage = null;
    target.tvPromoTitle = null;
    target.tvPromoDate = null;
    target.mWebView = null;

    // The parent runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
