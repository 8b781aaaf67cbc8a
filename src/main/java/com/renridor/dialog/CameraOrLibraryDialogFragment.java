package com.renridor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renridor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that show a dialog with *From camera* and *From library* options.
 * To show the dialog, use `cameraOrLibraryButtonDialog.show(getSupportFragmentManager(), "DIALOG_TAG");`
 */
public class CameraOrLibraryDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener callback;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * The callback is kept only in a field, not in the arguments Bundle, so it is not restored if
     * the system recreates the fragment.
     */
    public static CameraOrLibraryDialogFragment newInstance(DialogInterface.OnClickListener callback) {
        CameraOrLibraryDialogFragment dialog = new CameraOrLibraryDialogFragment();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Item order is fixed: index 0 is camera and 1 is library. The callback's "which" argument
        // depends on this order.
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.image_from_camera));
        options.add(getString(R.string.image_from_library));
        return new AlertDialog.Builder(getActivity())
                .setItems(options.toArray(new String[0]), callback).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // None is set after the system re-created the fragment, as the listener is not saved.
        if (onCancelListener != null) onCancelListener.onCancel(getDialog());
    }

    /**
     * NOTE The listener must be set before this dialog is shown.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
}
