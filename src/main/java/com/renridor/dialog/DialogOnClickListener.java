/*
 * Callback pair that a dialog calls when its positive or negative button is pressed.
 */
package com.renridor.dialog;

public interface DialogOnClickListener {
    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
