package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Stand-in for com.asksira.loopingviewpager.LoopingPagerAdapter (the library is served by no
 * registry), written from the app's callers. Base of the app's looping pager adapters:
 * {@code new XAdapter(context, itemList, isInfinite)}, later {@code setItemList(list)}.
 *
 * A subclass implements two members; {@code listPosition} is the index in {@code itemList}
 * and {@code viewType} is always 0:
 * <pre>
 *   protected View inflateView(int viewType, ViewGroup container, int listPosition)
 *       // return a new page view, NOT attached (inflate(layout, container, false))
 *   protected void bindView(View convertView, int listPosition, int viewType)
 *       // fill it from itemList.get(listPosition)
 * </pre>
 * When isInfinite and there are two or more items, the pager gets two extra pages, a copy of
 * the last item before the first and a copy of the first after the last; LoopingViewPager
 * jumps over them, so paging never ends.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    public void setItemList(ArrayList<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    /** Number of real items (the indicator count). */
    public int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    boolean loops() {
        return isInfinite && getListCount() > 1;
    }

    /** The item index that a pager position shows. */
    public int getListPosition(int position) {
        if (!loops()) return position;
        int n = getListCount();
        return (position - 1 + n) % n;
    }

    @Override
    public int getCount() {
        return loops() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after setItemList.
        return POSITION_NONE;
    }
}
