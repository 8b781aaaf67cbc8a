/*
 * Binds ShopListActivity's five annotated views from the layout after the base class binds its
 * own, and clears them again on unbind. Each lookup throws with the field's name if the view is
 * missing or of the wrong type.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;
import com.renridor.views.ScrollDetectorView;
import com.renridor.views.TopSearchLayout;

public class ShopListActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private ShopListActivity target;

  public ShopListActivity_ViewBinding(ShopListActivity target) {
    // Uses the window's decor view as the root, so views are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public ShopListActivity_ViewBinding(ShopListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.headerContainer = Utils.findRequiredView(source, R.id.shop_list_header_container, "field 'headerContainer'");
    target.mTopSearchLayout = Utils.findRequiredViewAsType(source, R.id.top_search_view, "field 'mTopSearchLayout'", TopSearchLayout.class);
    target.shopListHeader = Utils.findRequiredViewAsType(source, R.id.shop_list_header, "field 'shopListHeader'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'mRecyclerView'", RecyclerViewCompounded.class);
    target.scrollDetectorView = Utils.findRequiredViewAsType(source, R.id.scroll_detector, "field 'scrollDetectorView'", ScrollDetectorView.class);
  }

  @Override
  public void unbind() {
    ShopListActivity target = this.target;
    // A second unbind throws, since the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContainer = null;
    target.mTopSearchLayout = null;
    target.shopListHeader = null;
    target.mRecyclerView = null;
    target.scrollDetectorView = null;

    // Base bindings are cleared after this class's own fields.
    super.unbind();
  }
}
