package com.renridor.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

/**
 * Binds ShopSearchActivity's list and search box on top of the toolbar and drawer bindings, and
 * wires the clear icon to clearSearchInput.
 */
public class ShopSearchActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ShopSearchActivity target;

  private View viewSearchCancel;

  public ShopSearchActivity_ViewBinding(ShopSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopSearchActivity_ViewBinding(final ShopSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'mRecyclerView'", RecyclerViewCompounded.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_top_bar_search, "field 'etSearch'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_cancel, "field 'ivSearchCancel' and method 'clearSearchInput'");
    target.ivSearchCancel = Utils.castView(view, R.id.iv_search_cancel, "field 'ivSearchCancel'", ImageView.class);
    viewSearchCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearchInput();
      }
    });
  }

  @Override
  public void unbind() {
    ShopSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.etSearch = null;
    target.ivSearch = null;
    target.ivSearchCancel = null;

    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;

    super.unbind();
  }
}
