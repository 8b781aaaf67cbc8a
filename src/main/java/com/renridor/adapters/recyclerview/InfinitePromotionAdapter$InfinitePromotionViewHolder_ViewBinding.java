/*
 * Wires the looping promotion image view into a promotion view holder by its id, and clears it
 * again on unbind.
 */
package com.renridor.adapters.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class InfinitePromotionAdapter$InfinitePromotionViewHolder_ViewBinding implements Unbinder {
  private InfinitePromotionAdapter.InfinitePromotionViewHolder target;

  public InfinitePromotionAdapter$InfinitePromotionViewHolder_ViewBinding(
      InfinitePromotionAdapter.InfinitePromotionViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a SimpleDraweeView.
    target.loopingPromotionItem = Utils.findRequiredViewAsType(source, R.id.looping_promotion_item, "field 'loopingPromotionItem'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    InfinitePromotionAdapter.InfinitePromotionViewHolder target = this.target;
    // A second unbind fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loopingPromotionItem = null;
  }
}
