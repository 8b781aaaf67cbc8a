package com.renridor.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs; holds the button callback that the builders set.
 */
public class BaseDialogFragment extends DialogFragment {
    DialogOnClickListener callback;
}
