/*
 * Binds the fragment container frame by id on top of the base drawer bindings, and clears it on
 * unbind before the base class clears its own fields.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class WayFindingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private WayFindingActivity target;

  public WayFindingActivity_ViewBinding(WayFindingActivity target) {
    // The window's decor view serves as the root searched for the container id.
    this(target, target.getWindow().getDecorView());
  }

  public WayFindingActivity_ViewBinding(WayFindingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WayFindingActivity target = this.target;
    // A second unbind throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;

    super.unbind();
  }
}
