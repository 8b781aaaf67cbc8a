/*
 * Binds the facility list activity's single recycler view by ID and clears it in unbind, which
 * throws if called twice.
 */
package com.renridor.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

public class WayFindingShopFacilityListActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private WayFindingShopFacilityListActivity target;

  public WayFindingShopFacilityListActivity_ViewBinding(WayFindingShopFacilityListActivity target) {
    // Binds against the window's decor view, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public WayFindingShopFacilityListActivity_ViewBinding(WayFindingShopFacilityListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.the_only_recyclerview, "field 'mRecyclerView'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    WayFindingShopFacilityListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
