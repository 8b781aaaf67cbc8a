/*
 * Keeps the full shop list in allShops and hands the base adapter only the rows that pass the
 * coupon filter. setItemList and setShowHasCouponOnly both rebuild that filtered list from
 * allShops, so the filter can be turned on and off without losing shops. Binding stores each Shop
 * as its row's tag and attaches the one shared click listener, which tells rows apart by that tag.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.Shop;

import java.util.ArrayList;

/**
 * Shop rows: thumbnail, name, shop number and floor, a coupon mark and the table booking state.
 * A row's tag is its Shop. With the coupon filter on, only shops taking cash coupons are shown.
 */
public class ShopListItemRecyclerViewAdapter extends ArrayListRecyclerViewAdapter<Shop, ShopListItemRecyclerViewAdapter.ViewHolder> {
    View.OnClickListener listener;
    /**
     * Unfiltered source list; the base adapter always receives a new filtered copy, never this
     * list itself.
     */
    ArrayList<Shop> allShops;
    boolean showHasCouponOnly;

    public ShopListItemRecyclerViewAdapter(Context context, ArrayList<Shop> items, int mode, View.OnClickListener listener) {
        super(context, null);
        this.listener = listener;
        setItemList(items);
    }

    @Override
    public void setItemList(ArrayList<Shop> items) {
        // A null list becomes an empty one so the filter loop never iterates null; the current
        // filter setting is then reapplied to the new shops.
        allShops = items != null ? items : new ArrayList<Shop>();
        setShowHasCouponOnly(showHasCouponOnly);
    }

    public void setShowHasCouponOnly(boolean showHasCouponOnly) {
        this.showHasCouponOnly = showHasCouponOnly;
        // Example: four shops of which one takes cash coupons give one row with the filter on and
        // four with it off.
        ArrayList<Shop> shown = new ArrayList<>();
        for (Shop shop : allShops) {
            if (!showHasCouponOnly || shop.isEnableCashCoupon()) shown.add(shop);
        }
        super.setItemList(shown);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Shop shop = getItem(position);
        holder.ivThumbnail.setImageURI(shop.getThumbnail());
        holder.tvName.setText(shop.getName(Constants.currentLanguage));
        holder.tvLocation.setText(context.getString(R.string.shop_item_location, shop.getShopNo(), shop.getFloor()));
        holder.ivCoupon.setVisibility(shop.isEnableCashCoupon() ? View.VISIBLE : View.GONE);
        // Both branches set visibility because rows are recycled: a row last used for a bookable
        // shop must hide the label for a shop with no booking state.
        if (Shop.RESERVATION_ENABLE.equals(shop.getEnableReservation()) || Shop.RESERVATION_SUSPENDED.equals(shop.getEnableReservation())) {
            holder.tvReservation.setVisibility(View.VISIBLE);
            holder.tvReservation.setText(Shop.RESERVATION_ENABLE.equals(shop.getEnableReservation()) ? R.string.shop_reserve_table : R.string.shop_reserve_suspended);
        } else {
            holder.tvReservation.setVisibility(View.GONE);
        }
        holder.itemView.setTag(shop);
        holder.itemView.setOnClickListener(listener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivThumbnail;
        TextView tvName, tvLocation, tvReservation;
        View ivCoupon;

        public ViewHolder(View v) {
            super(v);
            ivThumbnail = v.findViewById(R.id.iv_shop_item_image);
            tvName = v.findViewById(R.id.tv_shop_item_name);
            tvLocation = v.findViewById(R.id.tv_shop_item_location);
            ivCoupon = v.findViewById(R.id.iv_shop_item_coupon);
            tvReservation = v.findViewById(R.id.tv_shop_item_reservation);
        }
    }
}
