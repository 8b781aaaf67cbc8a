/*
 * Binds shopping categories into rows that each hold an expandable block of sub-category rows.
 * onBindViewHolder fills in the name and icon, then rebuilds the sub-category views from alSubCat.
 * The ViewHolder wires the category header to toggle its ExpandableLayout once, when the holder is
 * created. The listener passed in is attached only to sub-category rows.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Shop categories; tapping one opens or closes its sub-category rows. A sub-category row's tag is
 * its ShoppingSubCategoryItem, and it calls the given listener.
 */
public class ShopCatRecyclerViewAdapter extends ArrayListRecyclerViewAdapter<ApiResultClass.ShoppingCategoryItem, ShopCatRecyclerViewAdapter.ViewHolder> {
    /**
     * Receives taps on sub-category rows, whose tag is the ShoppingSubCategoryItem.
     */
    View.OnClickListener listener;

    public ShopCatRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.ShoppingCategoryItem> data, View.OnClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    public void setData(ArrayList<ApiResultClass.ShoppingCategoryItem> data) {
        setItemList(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_category_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ApiResultClass.ShoppingCategoryItem item = getItem(position);
        holder.tvCatName.setText(item.name);
        // Glide loads the icon URL into the row's ImageView.
        Glide.with(context).load(item.icon).into(holder.ivIcon);
        // Holders are reused, so the previous category's sub-rows are cleared before new ones are
        // added; without this they would pile up across binds.
        holder.llSubCat.removeAllViews();
        // A category with a null sub-category list is left with an empty block.
        if (item.alSubCat == null) return;
        for (ApiResultClass.ShoppingSubCategoryItem subCat : item.alSubCat) {
            // Inflated against llSubCat without attaching, so the row gets that parent's layout
            // params before addView.
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_shop_subcategory, holder.llSubCat, false);
            row.setText(subCat.name);
            row.setTag(subCat);
            row.setOnClickListener(listener);
            holder.llSubCat.addView(row);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCatName;
        ImageView ivIcon;
        LinearLayout llSubCat;

        public ViewHolder(View v) {
            super(v);
            tvCatName = v.findViewById(R.id.item_tv_cat_name);
            ivIcon = v.findViewById(R.id.iv_shopcat_icon);
            llSubCat = v.findViewById(R.id.ll_item_subcat);
            final ExpandableLayout expandableLayout = v.findViewById(R.id.item_expandable_layout);
            // Set once per holder rather than in onBindViewHolder, so rebinding never stacks
            // listeners. Opening and closing happen entirely inside the row.
            v.findViewById(R.id.ll_item_cat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandableLayout.toggle();
                }
            });
        }
    }
}
