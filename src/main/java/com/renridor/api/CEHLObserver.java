package com.renridor.api;

import android.content.Intent;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.PreferenceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a ConnectionManager answer. Subclasses call super.onNext first: it closes the
 * progress dialog and throws a ServerException for an answer whose status is not "ok", which the
 * subclass routes to onError. onError shows the error in a dialog unless dontShowErrorDialog()
 * was called.
 */
public class CEHLObserver implements Observer<String> {

    /** errorCode of a member call whose login has expired on the server. */
    public static final String ERROR_LOGIN_EXPIRED = "101";

    /** An answer with a status other than "ok"; the message is the server's errorMsg. */
    public static class ServerException extends RuntimeException {
        public final String errorCode;

        public ServerException(String errorCode, String errorMsg) {
            super(errorMsg);
            this.errorCode = errorCode;
        }
    }

    protected final BaseActivity activity;
    private boolean showErrorDialog = true;

    public CEHLObserver(BaseActivity activity) {
        this.activity = activity;
    }

    public void dontShowErrorDialog() {
        showErrorDialog = false;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String s) {
        ProgressDialogSingleton.instance().dismiss();
        if ("ok".equals(ResponseParser.parseSingleString(s, "status"))) return;
        String errorCode = ResponseParser.parseErrorCode(s);
        if (ERROR_LOGIN_EXPIRED.equals(errorCode) && activity != null) {
            // Logged out on the server: log out here and reopen the login from a fresh home screen.
            dontShowErrorDialog();
            PreferenceUtils.updateLoggedIn(activity, false);
            CEHLApplication.memberProfile = null;
            activity.startActivity(new Intent().setClassName(activity, "com.renridor.activities.MainActivity")
                    .putExtra("reopen_login", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        throw new ServerException(errorCode, ResponseParser.parseSingleString(s, "errorMsg"));
    }

    @Override
    public void onError(Throwable e) {
        ProgressDialogSingleton.instance().dismiss();
        e.printStackTrace();
        if (!showErrorDialog || activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        String message = e instanceof ServerException ? e.getMessage() : null;
        if (message == null || message.isEmpty()) message = activity.getString(R.string.dialog_no_network);
        try {
            DialogUtils.fastShowNormalTextSimpleDialog(activity, message);
        } catch (IllegalStateException ignored) {
            // the activity has saved its state; the dialog cannot be added any more
        }
    }

    @Override
    public void onComplete() {
    }
}
