/*
 * Binds the reservation frame by id on top of the parent shop detail bindings, and clears that
 * field on unbind before the parent clears its own.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.renridor.R;

public class TableReservationRecordDetailActivity_ViewBinding extends ShopDetailActivity_ViewBinding {
  private TableReservationRecordDetailActivity target;

  public TableReservationRecordDetailActivity_ViewBinding(
      TableReservationRecordDetailActivity target) {
    // Without an explicit source view, the window's decor view is the root searched for ids.
    this(target, target.getWindow().getDecorView());
  }

  public TableReservationRecordDetailActivity_ViewBinding(
      TableReservationRecordDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.flTableReservationDetail = Utils.findRequiredViewAsType(source, R.id.fl_shop_detail_table_reservation, "field 'flTableReservationDetail'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TableReservationRecordDetailActivity target = this.target;
    // A second unbind throws, because the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flTableReservationDetail = null;

    super.unbind();
  }
}
