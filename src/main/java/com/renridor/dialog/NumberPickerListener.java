/*
 * Callback that receives the number a picker dialog submits.
 */
package com.renridor.dialog;

public interface NumberPickerListener {
    void onSubmit(int number);
}
