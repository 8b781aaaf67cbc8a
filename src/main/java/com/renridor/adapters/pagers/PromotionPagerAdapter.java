package com.renridor.adapters.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.R;

import java.util.ArrayList;

/**
 * Looping pages of images, one per URL. Each page carries its list index (Integer) as its tag and
 * the click listener set at the time it is built.
 */
public class PromotionPagerAdapter extends LoopingPagerAdapter<String> {
    View.OnClickListener listener;

    public PromotionPagerAdapter(Context context, ArrayList<String> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.item_looping_promotion, container, false);
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {
        ((SimpleDraweeView) convertView.findViewById(R.id.looping_promotion_item)).setImageURI(itemList.get(listPosition));
        convertView.setTag(listPosition);
        convertView.setOnClickListener(listener);
    }
}
