package com.renridor.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renridor.R;

import java.util.ArrayList;

/**
 * Pages of the number picker: one number each. A page is tagged with its position, and the page
 * at currentPos is shown selected and larger.
 */
public class HorizontalNumberPickerAdapter extends PagerAdapter {
    public int currentPos = 0;
    private final Context context;
    private ArrayList<Integer> values = new ArrayList<>();
    private View.OnClickListener pageClickListener;

    public HorizontalNumberPickerAdapter(Context context) {
        this.context = context;
    }

    public void setValue(ArrayList<Integer> values) {
        this.values = values != null ? values : new ArrayList<>();
    }

    public void setPageClickListener(View.OnClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_horizontal_integer, container, false);
        TextView value = page.findViewById(R.id.tv_horizontal_integer_value);
        value.setText(String.valueOf(values.get(position)));
        value.setSelected(position == currentPos);
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                position == currentPos ? R.dimen.font_size_4 : R.dimen.font_size_3));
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

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
