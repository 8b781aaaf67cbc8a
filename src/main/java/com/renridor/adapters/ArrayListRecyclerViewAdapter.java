package com.renridor.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView adapter over an ArrayList. A null list counts as empty. getRealItemCount is the
 * number of items in the list, which an endless subclass may report larger in getItemCount.
 */
public abstract class ArrayListRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected ArrayList<T> itemList;

    public ArrayListRecyclerViewAdapter(Context context, ArrayList<T> itemList) {
        this.context = context;
        this.itemList = itemList != null ? itemList : new ArrayList<T>();
    }

    public void setItemList(ArrayList<T> itemList) {
        this.itemList = itemList != null ? itemList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return itemList.get(position);
    }

    public int getRealItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemCount() {
        return getRealItemCount();
    }
}
