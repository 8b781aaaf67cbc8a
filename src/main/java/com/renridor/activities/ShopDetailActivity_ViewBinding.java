/*
 * Binds ShopDetailActivity's annotated view fields to views in a layout and clears them again. The
 * one-argument constructor searches the activity window's decor view, so any view in the window
 * can be found. Each lookup must find a view of the stated type; a lookup that fails names the
 * field in its error. unbind nulls every field and then lets the base class clear its own, and a
 * second call throws.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.PageIndicatorView;

public class ShopDetailActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Holds the activity until unbind. Null afterwards marks the bindings as already cleared.
   */
  private ShopDetailActivity target;

  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopDetailActivity_ViewBinding(ShopDetailActivity target, View source) {
    // The base class binds its own fields first, before this class binds the shop-detail ones.
    super(target, source);

    this.target = target;

    // The description string names the field in the error raised when the id is absent or the view
    // has another type.
    target.llReserveTable = Utils.findRequiredViewAsType(source, R.id.ll_reserve_table, "field 'llReserveTable'", LinearLayout.class);
    target.tvReserveNow = Utils.findRequiredViewAsType(source, R.id.tv_reserve_now, "field 'tvReserveNow'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_shop_detail, "field 'ivMain'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_title, "field 'tvTitle'", TextView.class);
    target.tvShopNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_num, "field 'tvShopNum'", TextView.class);
    target.tvShopFloor = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_floor, "field 'tvShopFloor'", TextView.class);
    target.tvShopOpening = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_opening, "field 'tvShopOpening'", TextView.class);
    target.tvShopCat = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_cat, "field 'tvShopCat'", TextView.class);
    target.tvShopTel = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_tel, "field 'tvShopTel'", TextView.class);
    target.tvWebSite = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_web, "field 'tvWebSite'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_shop_detail_share, "field 'ivShare'", ImageView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share_label, "field 'tvShare'", TextView.class);
    target.trFloor = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_location, "field 'trFloor'", TableRow.class);
    target.trOpening = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_opening, "field 'trOpening'", TableRow.class);
    target.trShopCat = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_shopcat, "field 'trShopCat'", TableRow.class);
    target.trTel = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_tel, "field 'trTel'", TableRow.class);
    target.trWebsite = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_website, "field 'trWebsite'", TableRow.class);
    target.llAcceptCashCoupon = Utils.findRequiredViewAsType(source, R.id.ll_shop_detail_cash_coupon, "field 'llAcceptCashCoupon'", LinearLayout.class);
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_shop_detail_coupon, "field 'llCoupon'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", LoopingViewPager.class);
    target.mIconIndicator = Utils.findRequiredViewAsType(source, R.id.icon_indicator, "field 'mIconIndicator'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    ShopDetailActivity target = this.target;
    // A second unbind throws instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call meets the guard above.
    this.target = null;

    // Nulling each field drops the activity's references to the layout's views.
    target.llReserveTable = null;
    target.tvReserveNow = null;
    target.pb = null;
    target.ivMain = null;
    target.tvTitle = null;
    target.tvShopNum = null;
    target.tvShopFloor = null;
    target.tvShopOpening = null;
    target.tvShopCat = null;
    target.tvShopTel = null;
    target.tvWebSite = null;
    target.ivShare = null;
    target.tvShare = null;
    target.trFloor = null;
    target.trOpening = null;
    target.trShopCat = null;
    target.trTel = null;
    target.trWebsite = null;
    target.llAcceptCashCoupon = null;
    target.llCoupon = null;
    target.mViewPager = null;
    target.mIconIndicator = null;

    // The base class's fields are cleared last, reversing the order the constructor bound them in.
    super.unbind();
  }
}
