package com.renridor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renridor.R;
import com.renridor.api.ApiResultClass;

import java.util.ArrayList;

/**
 * Pages of the time picker: one time and its am/pm label each. A page is tagged with its position,
 * and the page at currentPos is shown selected.
 */
public class HorizontalTimePickerAdapter extends PagerAdapter {
    public int currentPos = 0;
    private final Context context;
    private ArrayList<ApiResultClass.TimeObject> values = new ArrayList<>();
    private View.OnClickListener pageClickListener;

    public HorizontalTimePickerAdapter(Context context) {
        this.context = context;
    }

    public void setValue(ArrayList<ApiResultClass.TimeObject> values) {
        this.values = values != null ? values : new ArrayList<>();
    }

    public void setPageClickListener(View.OnClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_horizontal_time, container, false);
        TextView value = page.findViewById(R.id.tv_horizontal_time_value);
        TextView ampm = page.findViewById(R.id.tv_horizontal_time_apm);
        value.setText(values.get(position).time_value);
        ampm.setText(values.get(position).ampm);
        value.setSelected(position == currentPos);
        ampm.setSelected(position == currentPos);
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
