/*
 * Connects GeneralReservationListFragment's header, list and terms link to views through
 * ButterKnife. The constructor stores each required view on the fragment and sends clicks on the
 * terms text to clickedTNC. unbind nulls those fields and removes the listener.
 */
package com.renridor.fragments.club;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.RecyclerViewCompounded;

public class GeneralReservationListFragment_ViewBinding implements Unbinder {
  private GeneralReservationListFragment target;

  private View view7f0a0264;

  public GeneralReservationListFragment_ViewBinding(final GeneralReservationListFragment target,
      View source) {
    this.target = target;

    View view;
    target.headerContainer = Utils.findRequiredView(source, R.id.reservation_header_points_container, "field 'headerContainer'");
    target.reservationPointsHeaderMyPoints = Utils.findRequiredViewAsType(source, R.id.reservation_points_header_my_points, "field 'reservationPointsHeaderMyPoints'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reservation_points_header_t_and_c, "field 'reservationPointsHeaderTAndC' and method 'clickedTNC'");
    target.reservationPointsHeaderTAndC = Utils.castView(view, R.id.reservation_points_header_t_and_c, "field 'reservationPointsHeaderTAndC'", TextView.class);
    view7f0a0264 = view;
    // The debounced listener makes a double tap open the terms page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTNC();
      }
    });
    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    GeneralReservationListFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContainer = null;
    target.reservationPointsHeaderMyPoints = null;
    target.reservationPointsHeaderTAndC = null;
    target.recyclerViewCompounded = null;

    // Removing the listener drops its captured reference to the fragment.
    view7f0a0264.setOnClickListener(null);
    view7f0a0264 = null;
  }
}
