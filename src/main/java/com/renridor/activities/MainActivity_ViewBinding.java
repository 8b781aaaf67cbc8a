/*
 * Binds the landing screen's views into fields of MainActivity and wires three background images
 * to its promo, parking and shopping handlers. The constructor finds each view by resource id
 * under the source view and throws if one is missing or has the wrong type. It keeps the three
 * clickable views so that unbind can remove their listeners. unbind clears target first, so a
 * second call throws. It nulls all fifteen fields before the superclass releases its own bindings.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RedLittleBadge;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.PageIndicatorView;

public class MainActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Non-null between construction and unbind. A null here means the bindings have been cleared.
   */
  private MainActivity target;

  /**
   * Holds the promo background view until unbind, so its listener can be detached.
   */
  private View view1159;

  private View view1062;

  private View view1064;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window by starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // Binds the toolbar and drawer views shared through the base class before this class binds its
    // own.
    super(target, source);

    this.target = target;

    // Each error string names the field, so a missing id points to the field that needed it.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.flVIP = Utils.findRequiredViewAsType(source, R.id.fl_landing_vip, "field 'flVIP'", FrameLayout.class);
    target.ivBookingBG = Utils.findRequiredViewAsType(source, R.id.iv_bg_landing_booking, "field 'ivBookingBG'", ImageView.class);
    target.ivClubBG = Utils.findRequiredViewAsType(source, R.id.iv_bg_landing_club, "field 'ivClubBG'", ImageView.class);
    target.redLittleBadge = Utils.findRequiredViewAsType(source, R.id.workshop_campaign_badge, "field 'redLittleBadge'", RedLittleBadge.class);
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.iv_promo_icon, "field 'promoIcon'", ImageView.class);
    target.promoLabel = Utils.findRequiredViewAsType(source, R.id.tv_promo_label, "field 'promoLabel'", TextView.class);
    // Both view pagers and both page indicators are bound by type. A layout that uses a different
    // class for these ids throws here.
    target.promoViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'promoViewPager'", LoopingViewPager.class);
    target.promotionIndicatorView = Utils.findRequiredViewAsType(source, R.id.icon_indicator, "field 'promotionIndicatorView'", PageIndicatorView.class);
    target.bookingViewPager = Utils.findRequiredViewAsType(source, R.id.vp_landing_booking, "field 'bookingViewPager'", LoopingViewPager.class);
    target.bookingIconIndicator = Utils.findRequiredViewAsType(source, R.id.icon_indicator_landing_booking, "field 'bookingIconIndicator'", PageIndicatorView.class);
    target.landingBanner = Utils.findRequiredViewAsType(source, R.id.iv_landing_btm_banner, "field 'landingBanner'", SimpleDraweeView.class);
    View view;
    // The promo background is kept as a field and also acts as the button that calls clickedPromo.
    view = Utils.findRequiredView(source, R.id.iv_bg_landing_promo, "field 'ivPromoBG' and method 'clickedPromo'");
    target.ivPromoBG = Utils.castView(view, R.id.iv_bg_landing_promo, "field 'ivPromoBG'", ImageView.class);
    view1159 = view;
    // The debouncing listener drops a second tap that comes in while an earlier click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedPromo();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_landing_parking, "field 'ivParkingBG' and method 'clickedParking'");
    target.ivParkingBG = Utils.castView(view, R.id.iv_bg_landing_parking, "field 'ivParkingBG'", ImageView.class);
    view1062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedParking();
      }
    });
    // The view with the shopping-and-dining id is stored in ivDiningBG and calls clickedShopping.
    view = Utils.findRequiredView(source, R.id.iv_bg_landing_shopping_dining, "field 'ivDiningBG' and method 'clickedShopping'");
    target.ivDiningBG = Utils.castView(view, R.id.iv_bg_landing_shopping_dining, "field 'ivDiningBG'", ImageView.class);
    view1064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedShopping();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Rejects a second unbind before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field, including the three clickable images, so the activity no longer
    // references views.
    target.pb = null;
    target.flVIP = null;
    target.ivBookingBG = null;
    target.ivClubBG = null;
    target.ivPromoBG = null;
    target.redLittleBadge = null;
    target.promoIcon = null;
    target.promoLabel = null;
    target.ivParkingBG = null;
    target.ivDiningBG = null;
    target.promoViewPager = null;
    target.promotionIndicatorView = null;
    target.bookingViewPager = null;
    target.bookingIconIndicator = null;
    target.landingBanner = null;

    // Detaching the listeners removes their hold on the old target.
    view1159.setOnClickListener(null);
    view1159 = null;
    view1062.setOnClickListener(null);
    view1062 = null;
    view1064.setOnClickListener(null);
    view1064 = null;

    // The base bindings are released last, after this class's own cleanup.
    super.unbind();
  }
}
