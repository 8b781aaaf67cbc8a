/*
 * Binds the promotion screen's pager view to the activity after the parent binding runs, and
 * clears it again on unbind before the parent clears its own.
 */
package com.renridor.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

public class PromotionActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private PromotionActivity target;

  public PromotionActivity_ViewBinding(PromotionActivity target) {
    // The decor view is the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PromotionActivity_ViewBinding(PromotionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view is missing or is not a CEHLCommonViewPager.
    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.promotion_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    PromotionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw.
    this.target = null;

    target.viewPagerCompound = null;

    super.unbind();
  }
}
