/*
 * Shows a month-and-year picker dialog inside the shared dialog_parent layout and reports the
 * choice to a DatePickerDialog.OnDateSetListener. newInstance stores the year range, the defaults
 * and the listener in plain fields, and onCreateView reads them to fill two pickers, each with an
 * extra "N/A" entry at the end. Scroll callbacks keep selectedMonth and selectedYear current. The
 * positive button dismisses the dialog and then passes the year (0 for "N/A") and the month to the
 * listener, while the negative button only dismisses.
 */
package com.renridor.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.renridor.R;

public class MonthAndYearPickerDialogFragment extends BaseDialogFragment {

    private int selectedYear;
    private int selectedMonth;
    private int fromYear;
    private int toYear;
    private int defaultYear;
    private int defaultMonth;

    private DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * Values go into fields, not an arguments Bundle, so an instance made any other way keeps its
     * ints at 0 and its listener null.
     */
    public static MonthAndYearPickerDialogFragment newInstance(int fromYear, int toYear, int defaultYear, int defaultMonth, DatePickerDialog.OnDateSetListener onDateSetListener) {
        final MonthAndYearPickerDialogFragment fragment = new MonthAndYearPickerDialogFragment();
        fragment.fromYear = fromYear;
        fragment.toYear = toYear;
        fragment.defaultMonth = defaultMonth;
        fragment.defaultYear = defaultYear;
        fragment.onDateSetListener = onDateSetListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialog_parent, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout childLayoutContainer = parentView.findViewById(R.id.dialog_child_layout_container);
        View childView = inflater.inflate(R.layout.month_and_year_picker, childLayoutContainer);

        final NumberPickerView monthPicker = childView.findViewById(R.id.picker_month);
        final NumberPickerView yearPicker = childView.findViewById(R.id.picker_year);

        // There are thirteen entries: values 0 to 11 show "1" to "12" and value 12 shows "N/A", so
        // the month reported is one less than the label. For example, picking "3" gives
        // selectedMonth 2, and "N/A" gives 12; defaultMonth is expected in 0 to 12.
        monthPicker.setDisplayedValues(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "N/A"});
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(defaultMonth);
        selectedMonth = defaultMonth;

        // Holds one label per year in the inclusive range plus one slot for "N/A". For example,
        // fromYear 10 and toYear 12 give 4 entries: "10", "11", "12", "N/A".
        String[] yearsString = new String[toYear - fromYear + 1 + 1];
        for (int i = 0; i < toYear - fromYear + 1; ++i) {
            yearsString[i] = String.valueOf(fromYear + i);
        }
        yearsString[toYear-fromYear+1] = "N/A";

        yearPicker.setDisplayedValues(yearsString);
        // Picker values run from fromYear to toYear + 1, so the count matches the label array and
        // value toYear + 1 lands on the "N/A" slot.
        yearPicker.setMinValue(fromYear);
        yearPicker.setMaxValue(toYear + 1);
        yearPicker.setValue(defaultYear);
        selectedYear = defaultYear;

        // Selections start at the defaults and change only through these scrolling callbacks.
        monthPicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                selectedMonth = newVal;
            }
        });
        yearPicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                selectedYear = newVal;
            }
        });

        parentView.findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Do nothing so that any view on top of dialog_root will not trigger
                 * dismissing of the dialog when the view is clicked
                 */
            }
        });

        Button positiveButton = parentView.findViewById(R.id.dialog_positive_button);
        Button negativeButton = parentView.findViewById(R.id.dialog_negative_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthAndYearPickerDialogFragment.this.dismiss();
                // The "N/A" year value is turned into 0 before reporting; a "N/A" month is passed
                // through unchanged as 12.
                if (selectedYear == toYear + 1) {
                    selectedYear = 0;
                }
                // The view argument is null and the day is always 0, so the listener must not
                // touch the view or rely on the day.
                onDateSetListener.onDateSet(null, selectedYear, selectedMonth, 0);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthAndYearPickerDialogFragment.this.dismiss();
            }
        });

        return parentView;
    }

}
