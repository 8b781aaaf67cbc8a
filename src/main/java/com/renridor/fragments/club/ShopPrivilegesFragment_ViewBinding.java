/*
 * Binds the fragment's annotated view fields. The constructor finds each view by ID in the
 * inflated root and casts it, so a missing or mistyped view fails with that field's name in the
 * message. unbind nulls those fields and drops the target.
 */
package com.renridor.fragments.club;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.RecyclerViewCompounded;

public class ShopPrivilegesFragment_ViewBinding implements Unbinder {
  private ShopPrivilegesFragment target;

  @UiThread
  public ShopPrivilegesFragment_ViewBinding(ShopPrivilegesFragment target, View source) {
    this.target = target;

    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.rl_shop_category_filter_container, "field 'headerContainer'", ConstraintLayout.class);
    target.categoryFilter = Utils.findRequiredViewAsType(source, R.id.ll_top_bar_filter, "field 'categoryFilter'", LinearLayout.class);
    target.tvTnc = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_tnc, "field 'tvTnc'", TextView.class);
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_category, "field 'categoryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopPrivilegesFragment target = this.target;
    // A second unbind on the same binding throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewCompounded = null;
    target.headerContainer = null;
    target.categoryFilter = null;
    target.tvTnc = null;
    target.categoryName = null;
  }
}
