/*
 * Binds promotion highlight results into item_promo_highlight rows. The public nested ViewHolder
 * is also built by the gift adapter, so both adapters rely on the same three view IDs. A single
 * listener from the constructor handles every row and tells promotions apart through the row tag.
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
 * Promotion rows: thumbnail, title and start date. A row's tag is its promotion ID.
 */
public class PromoHighlightRecyclerViewAdapter extends ArrayListRecyclerViewAdapter<ApiResultClass.PromoHighlightResult, PromoHighlightRecyclerViewAdapter.ViewHolder> {
    View.OnClickListener listener;

    public PromoHighlightRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoHighlightResult> data, View.OnClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    public void setData(ArrayList<ApiResultClass.PromoHighlightResult> data) {
        setItemList(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_promo_highlight, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ApiResultClass.PromoHighlightResult item = getItem(position);
        holder.ivImage.setImageURI(item.thumbnail);
        holder.tvTitle.setText(item.title);
        // The start date passes through DateUtils.hyphenToSlash before it is displayed.
        holder.tvText.setText(DateUtils.hyphenToSlash(item.startDate));
        // The promotion ID is the only link between a tapped row and its promotion for the shared
        // listener.
        holder.itemView.setTag(item.promotionID);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Public and static so PromoGiftRecyclerViewAdapter can create and bind the same holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivImage;
        TextView tvTitle, tvText;

        public ViewHolder(View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_promo_item_image);
            tvTitle = v.findViewById(R.id.tv_promo_item_title);
            tvText = v.findViewById(R.id.tv_promo_item_text);
        }
    }
}
