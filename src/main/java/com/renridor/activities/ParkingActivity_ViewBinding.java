/*
 * Binds the parking screen's one pager view into ParkingActivity after the base class has bound
 * its shared views. unbind clears the field, throws if the bindings were already cleared, and then
 * releases the base bindings.
 */
package com.renridor.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

public class ParkingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ParkingActivity target;

  @UiThread
  public ParkingActivity_ViewBinding(ParkingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingActivity_ViewBinding(ParkingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks this id or the view there is not a CEHLCommonViewPager.
    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.parking_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingActivity target = this.target;
    // A second unbind fails here, before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    super.unbind();
  }
}
