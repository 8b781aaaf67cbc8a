/*
 * Binds a mixed list of shops and facilities into one row layout, checking each item's type in
 * onBindViewHolder. A shop shows its name, then its floor and shop number; a facility shows its
 * name and its floor on the map, both in Constants.currentLanguage. One listener handles every row
 * through its tag.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.Shop;
import com.renridor.fragments.mallnavigation.MallFacilityData;

import java.util.ArrayList;

/**
 * Rows of places to find on the map: shops (Shop) and facilities (MallFacilityData). Each row's tag
 * is the place's map uuid, the shop number for a shop, and goes to the listener on a tap.
 */
public class ServiceFacilityListAdapter extends ArrayListRecyclerViewAdapter<Object, ServiceFacilityListAdapter.ViewHolder> {
    View.OnClickListener listener;

    public ServiceFacilityListAdapter(Context context, ArrayList<Object> data, View.OnClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    public void setData(ArrayList<Object> data) {
        setItemList(data);
    }

    public void clear() {
        // Passes null to the base adapter to empty the list.
        setItemList(null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_facility_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = getItem(position);
        // Read on each bind, so rows bound after a language change use the new language.
        String lang = Constants.currentLanguage;
        // Any item that is not a Shop is cast to MallFacilityData. The list must therefore hold
        // only these two types; anything else throws ClassCastException here.
        if (item instanceof Shop) {
            Shop shop = (Shop) item;
            holder.tvName.setText(shop.getName(lang));
            // Floor and shop number, joined by one space.
            holder.tvLocation.setText(shop.getFloor() + " " + shop.getShopNo());
            // Shops are tagged with their shop number and facilities with facility_uuid; the
            // listener receives whichever one the row holds.
            holder.itemView.setTag(shop.getShopNo());
        } else {
            MallFacilityData facility = (MallFacilityData) item;
            holder.tvName.setText(facility.getFacilityName(lang));
            holder.tvLocation.setText(facility.getFacilityFloorOnMap(lang));
            holder.itemView.setTag(facility.facility_uuid);
        }
        holder.itemView.setOnClickListener(listener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvLocation;

        ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_facility_name);
            tvLocation = v.findViewById(R.id.tv_facility_location);
        }
    }
}
