/*
 * Wraps a promotion list in a near-endless RecyclerView. getItemCount reports Integer.MAX_VALUE
 * whenever there is data, and onBindViewHolder maps each position back to an item with modulo.
 * getStartPosition gives a scroll target aligned to the first item. Each bound row opens
 * PromoDetailActivity with its promotion's ID under "promoID".
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.renridor.R;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Promotion thumbnails repeated without end (position modulo the real count); a tap opens the
 * promotion.
 */
public class InfinitePromotionAdapter extends ArrayListRecyclerViewAdapter<ApiResultClass.PromoHighlightResult, InfinitePromotionAdapter.InfinitePromotionViewHolder> {

    public InfinitePromotionAdapter(Context context, ArrayList<ApiResultClass.PromoHighlightResult> promotions) {
        super(context, promotions);
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 rows, so onBindViewHolder never runs its modulo with a zero
        // count.
        return getRealItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /** A position in the middle that shows the first promotion, so both directions scroll. */
    public int getStartPosition() {
        // Rounds the midpoint down to a multiple of the count. With 5 promotions, 1073741823 % 5 =
        // 3, which gives 1073741820, and that position maps to item 0.
        return getRealItemCount() == 0 ? 0 : Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % getRealItemCount();
    }

    @Override
    public InfinitePromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfinitePromotionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_looping_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(InfinitePromotionViewHolder holder, int position) {
        // The position modulo the real count picks the promotion. For example, position 1073741822
        // with 5 items shows item 2.
        ApiResultClass.PromoHighlightResult promotion = getItem(position % getRealItemCount());
        holder.loopingPromotionItem.setImageURI(promotion.thumbnail);
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, PromoDetailActivity.class).putExtra("promoID", promotion.promotionID)));
    }

    static class InfinitePromotionViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView loopingPromotionItem;

        InfinitePromotionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
