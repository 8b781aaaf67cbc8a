/*
 * Binds gift results into the highlight adapter's ViewHolder and its item_promo_highlight layout,
 * so gifts and highlights share one row design and one kind of click handling.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;

import java.util.ArrayList;

/**
 * Gift rows: image, title and description, in the promotion row layout.
 */
public class PromoGiftRecyclerViewAdapter extends ArrayListRecyclerViewAdapter<ApiResultClass.PromoGiftResult, PromoHighlightRecyclerViewAdapter.ViewHolder> {
    View.OnClickListener listener;

    public PromoGiftRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoGiftResult> data, View.OnClickListener listener, RecyclerView recyclerView) {
        super(context, data);
        this.listener = listener;
    }

    public void setData(ArrayList<ApiResultClass.PromoGiftResult> data) {
        setItemList(data);
    }

    @Override
    public PromoHighlightRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds the holder from the highlight row layout, and that holder finds the image, title
        // and text views.
        return new PromoHighlightRecyclerViewAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_promo_highlight, parent, false));
    }

    @Override
    public void onBindViewHolder(PromoHighlightRecyclerViewAdapter.ViewHolder holder, int position) {
        ApiResultClass.PromoGiftResult item = getItem(position);
        holder.ivImage.setImageURI(item.image);
        holder.tvTitle.setText(item.title);
        // The text line holds the gift's description, where highlight rows show a date.
        holder.tvText.setText(item.description);
        // Unlike highlight rows, no tag is set, so the listener gets only the tapped row view.
        holder.itemView.setOnClickListener(listener);
    }
}
