package com.renridor.utils;

import androidx.fragment.app.FragmentActivity;

import com.renridor.dialog.SimpleDialogFragment;

public class DialogUtils {

    /** A dialog with the text and an OK button. */
    public static void fastShowNormalTextSimpleDialog(FragmentActivity activity, String text) {
        new SimpleDialogFragment.Builder().setNormalText(text).build()
                .show(activity.getSupportFragmentManager(), "simple dialog");
    }
}
