/*
 * Attaches seven child views of a row to the matching fields of a shop privilege view holder, and
 * later releases them. The constructor looks up each child by resource id and casts it to the
 * field's type. Unbind clears the holder reference and nulls every field, and it can succeed only
 * once.
 */
package com.renridor.adapters.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShopPrivilegeAdapter$ShopPrivilegeViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields get filled. Unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private ShopPrivilegeAdapter.ShopPrivilegeViewHolder target;

  public ShopPrivilegeAdapter$ShopPrivilegeViewHolder_ViewBinding(
      ShopPrivilegeAdapter.ShopPrivilegeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or has a different view type,
    // and the quoted text names the field in that error.
    target.ivShopPrivilege = Utils.findRequiredViewAsType(source, R.id.iv_shop_privilege, "field 'ivShopPrivilege'", SimpleDraweeView.class);
    target.tvShopPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_title, "field 'tvShopPrivilegeTitle'", TextView.class);
    target.rlTitleContainer = Utils.findRequiredViewAsType(source, R.id.rl_shop_privilege_title_container, "field 'rlTitleContainer'", RelativeLayout.class);
    target.ivShopPrivilegeArrow = Utils.findRequiredViewAsType(source, R.id.iv_shop_privilege_arrow, "field 'ivShopPrivilegeArrow'", ImageView.class);
    target.elContentContainer = Utils.findRequiredViewAsType(source, R.id.el_shop_privilege_content_container, "field 'elContentContainer'", ExpandableLayout.class);
    target.tvShopPrivilegeContent = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_content, "field 'tvShopPrivilegeContent'", TextView.class);
    target.ivShopPrivilegeInfo = Utils.findRequiredViewAsType(source, R.id.iv_shop_privilege_info, "field 'ivShopPrivilegeInfo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShopPrivilegeAdapter.ShopPrivilegeViewHolder target = this.target;
    // A second unbind finds target already null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShopPrivilege = null;
    target.tvShopPrivilegeTitle = null;
    target.rlTitleContainer = null;
    target.ivShopPrivilegeArrow = null;
    target.elContentContainer = null;
    target.tvShopPrivilegeContent = null;
    target.ivShopPrivilegeInfo = null;
  }
}
