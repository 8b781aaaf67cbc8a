/*
 * Binds coupon results to item_promo_coupon rows through a ViewHolder that looks up each view
 * once. One listener, given at construction, handles both the share button and the shop link. The
 * views' tags carry what that listener needs: the whole coupon for sharing, and a shop ID for the
 * link.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.utils.DateUtils;

import java.util.ArrayList;

/**
 * E-coupon rows: image, title, expiry and description, a share button (tag: the coupon) and a
 * link to the coupon's first shop (tag: the shop ID), shown only when the coupon has a shop.
 */
public class PromoCouponRecyclerViewAdapter extends ArrayListRecyclerViewAdapter<ApiResultClass.PromoCouponResult, PromoCouponRecyclerViewAdapter.ViewHolder> {
    /**
     * Shared by the share button and the shop link of every row.
     */
    View.OnClickListener listener;

    public PromoCouponRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoCouponResult> data, View.OnClickListener listener, RecyclerView recyclerView) {
        super(context, data);
        this.listener = listener;
    }

    public void setData(ArrayList<ApiResultClass.PromoCouponResult> data) {
        // Replaces the whole list through the base adapter.
        setItemList(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_promo_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ApiResultClass.PromoCouponResult item = getItem(position);
        holder.ivImage.setImageURI(item.image);
        holder.tvTitle.setText(item.title);
        holder.tvDate.setText(context.getString(R.string.promo_coupon_valid_until, DateUtils.hyphenToSlash(item.endDate)));
        holder.tvDescription.setText(item.description);
        holder.ivShare.setTag(item);
        holder.ivShare.setOnClickListener(listener);
        // A null or empty relatedShop hides the link; otherwise only the first shop is linked.
        boolean hasShop = item.relatedShop != null && item.relatedShop.size() > 0;
        // The tag is reset to null when there is no shop, so a reused row never keeps another
        // coupon's shop ID.
        holder.tvShopDetail.setTag(hasShop ? item.relatedShop.get(0).shopID : null);
        holder.tvShopDetail.setVisibility(hasShop ? View.VISIBLE : View.GONE);
        // Attached even when the link is hidden; a view that is GONE receives no taps.
        holder.tvShopDetail.setOnClickListener(listener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivImage;
        TextView tvTitle, tvDate, tvDescription, tvShopDetail;
        View ivShare;

        public ViewHolder(View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_promo_coupon_image);
            tvTitle = v.findViewById(R.id.tv_promo_coupon_title);
            tvDate = v.findViewById(R.id.tv_promo_coupon_date);
            tvDescription = v.findViewById(R.id.tv_promo_coupon_description);
            tvShopDetail = v.findViewById(R.id.tv_promo_coupon_shop_detail);
            ivShare = v.findViewById(R.id.iv_item_share);
        }
    }
}
