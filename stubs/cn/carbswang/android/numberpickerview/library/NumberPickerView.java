package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for cn.carbswang.android.numberpickerview.library.NumberPickerView (served by no
 * registry), written from the app's callers: the platform's scrolling NumberPicker (displayed
 * values, min, max, value), whose value changes by the user's scrolling reach an
 * OnValueChangeListenerInScrolling; setValue from code reports nothing.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChangeInScrolling(this, oldVal, newVal));
    }
}
