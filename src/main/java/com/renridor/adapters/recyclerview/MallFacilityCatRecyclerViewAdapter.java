/*
 * Lists mall facility categories as rows, each showing a localized name and an icon loaded with
 * Glide. Each row is tagged with its facility id, and its clicks go to a listener the caller
 * passes in. A null data list becomes an empty list in both the constructor and setData, so
 * binding and counting never see null.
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
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.fragments.mallnavigation.MallFacilityData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class MallFacilityCatRecyclerViewAdapter extends RecyclerView.Adapter<MallFacilityCatRecyclerViewAdapter.ViewHolder> {
    /**
     * The context is held weakly, and each inflate and Glide call reads it through get().
     */
    WeakReference<Context> mContext;
    ArrayList<MallFacilityData> mData;
    View.OnClickListener listener;

    public MallFacilityCatRecyclerViewAdapter(Context context, ArrayList<MallFacilityData> data, View.OnClickListener listener){
        mContext = new WeakReference<>(context);
        if(data != null){
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    /**
     * Replaces the list only; no notify call is made here.
     */
    public void setData(ArrayList<MallFacilityData> data){
        if(data != null){
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_shop_category_listitem, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(position == mData.size())
            return;
        MallFacilityData item = mData.get(position);

        holder.tvCatName.setText(item.getFacilityCatName(Constants.currentLanguage));
        Glide.with(mContext.get()).load(item.icon).into(holder.ivIcon);
        // Rows are reused, so sub-category views left over from an earlier item are cleared.
        holder.llSubCat.removeAllViews();

        holder.llCat.setTag(item.facilityid);
        // This replaces the expand toggle set in the ViewHolder constructor, so after binding, a
        // row click goes to the adapter's listener, with the facility id as the view's tag.
        holder.llCat.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        if(mData != null){
            return mData.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCatName;
        LinearLayout llSubCat, llCat;
        ExpandableLayout expandableLayout;
        ImageView ivIcon;

        public ViewHolder(View v) {
            super(v);
            tvCatName = (TextView) v.findViewById(R.id.item_tv_cat_name);
            ivIcon = (ImageView) v.findViewById(R.id.iv_shopcat_icon);
            llSubCat = (LinearLayout) v.findViewById(R.id.ll_item_subcat);
            llCat = (LinearLayout) v.findViewById(R.id.ll_item_cat);
            expandableLayout = (ExpandableLayout) v.findViewById(R.id.item_expandable_layout);
            // expandClickListener is a field initializer, which runs before this constructor body,
            // so it is already set when used here.
            llCat.setOnClickListener(expandClickListener);
        }

        View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
            }
        };
    }
}
