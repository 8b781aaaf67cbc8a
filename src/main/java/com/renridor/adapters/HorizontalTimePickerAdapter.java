/*
 * Supplies time pages to the shared picker base. bindPage fills in the time value and its am/pm
 * label and marks both as selected together; unlike the number picker, it never changes the text
 * size.
 */
package com.renridor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.api.ApiResultClass;

/** Pages of the time picker: one time and its am/pm label each. */
public class HorizontalTimePickerAdapter extends HorizontalPickerAdapter<ApiResultClass.TimeObject> {

    public HorizontalTimePickerAdapter(Context context) {
        super(context, R.layout.item_horizontal_time);
    }

    @Override
    void bindPage(View page, ApiResultClass.TimeObject time, boolean selected) {
        TextView value = page.findViewById(R.id.tv_horizontal_time_value);
        TextView ampm = page.findViewById(R.id.tv_horizontal_time_apm);
        value.setText(time.time_value);
        ampm.setText(time.ampm);
        // Both views take the same selected state, so the value and its label change look in step.
        value.setSelected(selected);
        ampm.setSelected(selected);
    }
}
