/*
 * Lets the user pick a whole number from 1 to maxNumber and hands it to a NumberPickerListener.
 * newInstance keeps the maximum and the listener in fields, which a system-recreated instance
 * lacks, so onCreate closes such an instance and onCreateView returns no view for it. Otherwise,
 * onCreateView fills the picker, tracks the scrolled value, and the positive button dismisses and
 * then submits it.
 */
package com.renridor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.renridor.R;

public class NumberPickerDialogFragment extends BaseDialogFragment {
    private int selectedNumber;
    private int maxNumber;

    private NumberPickerListener onSubmitListener;

    /**
     * Values are not put in arguments; the null-listener check in onCreate relies on this.
     */
    public static NumberPickerDialogFragment newInstance(int maxNumber, NumberPickerListener onSubmitListener) {
        final NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.maxNumber = maxNumber;
        fragment.onSubmitListener = onSubmitListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (on rotation), it has lost its maximum and its listener, which
        // belong to whatever opened it: it is closed, to be opened again from there.
        if (onSubmitListener == null) {
            // Turning showsDialog off before dismissing means no dialog window is built for this
            // instance; onCreateView then returns null before getDialog() is reached.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (onSubmitListener == null) return null; // being closed, see onCreate
        View parentView = inflater.inflate(R.layout.dialog_parent, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup childLayoutContainer = parentView.findViewById(R.id.dialog_child_layout_container);
        View childView = inflater.inflate(R.layout.number_picker, childLayoutContainer, true);

        final NumberPickerView numberPicker = childView.findViewById(R.id.picker_number);

        // One label per value, from "1" to maxNumber. For example, maxNumber 3 gives "1", "2", "3"
        // for values 1 to 3. A negative maxNumber throws NegativeArraySizeException here.
        String[] strings = new String[maxNumber];
        for (int i = 0; i < maxNumber; ++i) {
            strings[i] = String.valueOf(i+1);
        }

        numberPicker.setDisplayedValues(strings);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(maxNumber);
        numberPicker.setValue(1);
        // The selection starts at 1 to match the picker and changes only through the scrolling
        // callback.
        selectedNumber = 1;

        numberPicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                selectedNumber = newVal;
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
                // The dialog is dismissed first, then the listener receives the last scrolled
                // value.
                NumberPickerDialogFragment.this.dismiss();
                onSubmitListener.onSubmit(selectedNumber);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumberPickerDialogFragment.this.dismiss();
            }
        });

        return parentView;
    }

}
