package com.renridor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a horizontal picker: one value each. A page is tagged with its position, and the page
 * at currentPos is shown selected.
 */
public abstract class HorizontalPickerAdapter<T> extends PagerAdapter {
    public int currentPos = 0;
    protected final Context context;
    private final int layout;
    private ArrayList<T> values = new ArrayList<>();
    private View.OnClickListener pageClickListener;

    HorizontalPickerAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    /** Shows value on its page. */
    abstract void bindPage(View page, T value, boolean selected);

    public void setValue(ArrayList<T> values) {
        this.values = values != null ? values : new ArrayList<>();
    }

    public void setPageClickListener(View.OnClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(layout, container, false);
        bindPage(page, values.get(position), position == currentPos);
        page.setTag(position);
        page.setOnClickListener(pageClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is drawn again on notifyDataSetChanged, so the selection follows currentPos. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
