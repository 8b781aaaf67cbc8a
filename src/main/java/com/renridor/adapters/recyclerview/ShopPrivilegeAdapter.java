/*
 * Lists shop privileges with the offer text in a collapsible section under each title. Every bind
 * resets that section to collapsed and installs fresh listeners. The title container toggles the
 * section and turns the arrow, and the info icon starts ShopDetailActivity with the privilege's
 * shop id. The holder's views are looked up by ButterKnife.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.R;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.ShopPrivilege;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Shop privileges: image and title; tapping the title opens or closes the offer's text, and the
 * info icon opens the shop.
 */
public class ShopPrivilegeAdapter extends ArrayListRecyclerViewAdapter<ShopPrivilege, ShopPrivilegeAdapter.ShopPrivilegeViewHolder> {

    public ShopPrivilegeAdapter(Context context, ArrayList<ShopPrivilege> itemList, RecyclerViewCompounded recyclerViewCompounded) {
        super(context, itemList);
    }

    @Override
    public ShopPrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopPrivilegeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShopPrivilegeViewHolder holder, int position) {
        final ShopPrivilege privilege = getItem(position);
        holder.ivShopPrivilege.setImageURI(privilege.getImage());
        holder.tvShopPrivilegeTitle.setText(privilege.getTitle());
        holder.tvShopPrivilegeContent.setText(privilege.getContent());
        // Rows are recycled, so a holder left expanded by an earlier item is collapsed without
        // animation and its arrow reset; otherwise a new item could appear open with an
        // upside-down arrow.
        holder.elContentContainer.setExpanded(false, false);
        holder.ivShopPrivilegeArrow.setRotation(0);
        // Listeners are replaced on every bind and capture this holder and this privilege, so a
        // tap always acts on the item currently shown in the row.
        holder.rlTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.elContentContainer.toggle();
                // Runs after toggle so the arrow follows the new state: 180 degrees while the
                // section reports expanded, 0 otherwise.
                holder.ivShopPrivilegeArrow.setRotation(holder.elContentContainer.isExpanded() ? 180 : 0);
            }
        });
        holder.ivShopPrivilegeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                // The shop id travels as the Intent extra "shopID", so changing this key has to be
                // matched wherever that extra is read.
                intent.putExtra("shopID", privilege.getShopID());
                context.startActivity(intent);
            }
        });
    }

    public static class ShopPrivilegeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_shop_privilege)
        SimpleDraweeView ivShopPrivilege;
        @BindView(R.id.tv_shop_privilege_title)
        TextView tvShopPrivilegeTitle;
        @BindView(R.id.rl_shop_privilege_title_container)
        RelativeLayout rlTitleContainer;
        @BindView(R.id.iv_shop_privilege_arrow)
        ImageView ivShopPrivilegeArrow;
        @BindView(R.id.el_shop_privilege_content_container)
        ExpandableLayout elContentContainer;
        @BindView(R.id.tv_shop_privilege_content)
        TextView tvShopPrivilegeContent;
        @BindView(R.id.iv_shop_privilege_info)
        ImageView ivShopPrivilegeInfo;

        ShopPrivilegeViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView; ButterKnife cannot bind private fields,
            // so these stay package-private.
            ButterKnife.bind(this, itemView);
        }
    }
}
