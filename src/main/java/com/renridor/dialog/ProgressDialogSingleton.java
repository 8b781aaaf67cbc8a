/*
 * Keeps one process-wide holder for at most one indeterminate, non-cancellable ProgressDialog,
 * built on the activity last given to it. show replaces any dialog still showing, and dismiss
 * hides the current one. show(String) uses the stored activity, so show(activity, message) or
 * reCreate must have been called first.
 */
package com.renridor.dialog;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class ProgressDialogSingleton {
    private static final ProgressDialogSingleton instance = new ProgressDialogSingleton();

    public static ProgressDialogSingleton instance() {
        return instance;
    }

    private ProgressDialog progressDialog = null;
    private AppCompatActivity activity;

    private ProgressDialogSingleton() {
    }

    /**
     * Dismisses any current dialog, moves to the new activity, and drops the old dialog reference
     * unless it still reports showing.
     */
    public void reCreate(AppCompatActivity activity) {
        dismiss();
        this.activity = activity;
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        } else {
            progressDialog = null;
        }
    }

    public void show(AppCompatActivity activity, String message) {
        this.activity = activity;
        show(message);
    }

    public void show(String message) {
        // Dismiss now showing progressDialog if any
        this.dismiss();

        // A new dialog is built on each show and attached to the stored activity.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
