/*
 * Supplies integer pages to the shared picker base, which inflates item_horizontal_integer and
 * calls bindPage with whether the page sits at currentPos.
 */
package com.renridor.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renridor.R;

/** Pages of the number picker: one number each; the selected one is larger. */
public class HorizontalNumberPickerAdapter extends HorizontalPickerAdapter<Integer> {

    public HorizontalNumberPickerAdapter(Context context) {
        super(context, R.layout.item_horizontal_integer);
    }

    @Override
    void bindPage(View page, Integer number, boolean selected) {
        TextView value = page.findViewById(R.id.tv_horizontal_integer_value);
        value.setText(String.valueOf(number));
        value.setSelected(selected);
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time. The selected page gets font_size_4 and every other page font_size_3.
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                selected ? R.dimen.font_size_4 : R.dimen.font_size_3));
    }
}
