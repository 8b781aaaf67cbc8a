/*
 * Binds the search activity's views by resource ID into its fields on construction and releases
 * them in unbind. The one-argument constructor binds against the activity window's decor view, and
 * the base binding is constructed before any field here is set. Each lookup is required and typed,
 * so a missing view or a view of another class fails binding with the field name in the message.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

public class WayFindingShopCategoryActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private com.renridor.activities.WayFindingShopCategoryActivity target;

  public WayFindingShopCategoryActivity_ViewBinding(com.renridor.activities.WayFindingShopCategoryActivity target) {
    // Uses the window's decor view as the root, so views are found only if the layout is already
    // set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public WayFindingShopCategoryActivity_ViewBinding(com.renridor.activities.WayFindingShopCategoryActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.shopping_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
    target.rlTopSearchButton = Utils.findRequiredViewAsType(source, R.id.rl_top_bar_search, "field 'rlTopSearchButton'", RelativeLayout.class);
    target.ivSearchCancel = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'ivSearchCancel'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_search, "field 'ivSearch'", ImageView.class);
    target.ivDummy = Utils.findRequiredViewAsType(source, R.id.iv_dummy, "field 'ivDummy'", ImageView.class);
    target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.et_wayfinding_search, "field 'etSearchInput'", EditText.class);
    target.llNavigationTo = Utils.findRequiredViewAsType(source, R.id.ll_top_navigation_to, "field 'llNavigationTo'", LinearLayout.class);
    target.tvToShopName = Utils.findRequiredViewAsType(source, R.id.tv_top_navigation_to_shopname, "field 'tvToShopName'", TextView.class);
    target.tvFromLabel = Utils.findRequiredViewAsType(source, R.id.tv_top_navigation_from_label, "field 'tvFromLabel'", TextView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.way_finding_search_recyclerview, "field 'searchRecyclerView'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    com.renridor.activities.WayFindingShopCategoryActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field before the base binding releases its own, so the activity holds none
    // of these view references afterwards.
    target.viewPagerCompound = null;
    target.rlTopSearchButton = null;
    target.ivSearchCancel = null;
    target.ivSearch = null;
    target.ivDummy = null;
    target.etSearchInput = null;
    target.llNavigationTo = null;
    target.tvToShopName = null;
    target.tvFromLabel = null;
    target.searchRecyclerView = null;

    super.unbind();
  }
}
