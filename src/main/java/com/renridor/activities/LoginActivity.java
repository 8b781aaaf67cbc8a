package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.renridor.R;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.activities.club.OldMemberLoginActivity;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The club's door. Panel 1 offers login, new member and first-time login (old card holders).
 * Panel 2 logs in with an e-mail address and a code that the server sends to it: the first submit
 * asks for the code, the next one logs in with it. Registering or re-registering logs in too.
 */
public class LoginActivity extends BaseToolbarDrawerActivity {

    private static final int REQUEST_CODE_REGISTER = 10001;
    private static final int REQUEST_CODE_OLD_MEMBER = 10003;

    View loginPanelContainer1;
    View loginButtonsContainer;
    View loginScrollView;
    View loginPanelContainer2;
    TextView loginEmailDescription;
    EditText loginEmailInput;
    TextView loginCodeDescription;
    AppCompatEditText loginCodeInput;
    ProgressBar resendProgressBar;
    TextInputLayout loginEmailInputContainer;
    TextInputLayout loginCodeContainer;
    ImageView resendIcon;
    TextView resendText;
    CEHLButton submitButton;

    /** The address the last code went to; null until one is sent. */
    private String codeSentTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_login, getString(R.string.toolbar_club), true, true);
        iAmDrawerActivity(DrawerActivityNames.CLUB);
        showCodeStep(false);
        OtherUtils.connectLastEntryWithButton(loginCodeInput, submitButton);
    }

    void clickedLoginButton() {
        loginPanelContainer1.setVisibility(View.GONE);
        loginPanelContainer2.setVisibility(View.VISIBLE);
    }

    void clickedNewMemberButton() {
        startActivityForResult(new Intent(this, NewMemberActivity.class), REQUEST_CODE_REGISTER);
    }

    void clickedFirstTimeLogin() {
        startActivityForResult(new Intent(this, OldMemberLoginActivity.class), REQUEST_CODE_OLD_MEMBER);
    }

    /** Sends a code to a new address, else logs in with the code typed. */
    void clickedSubmitButton() {
        String email = loginEmailInput.getText().toString().trim();
        boolean valid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        LayoutUtils.toggleTextInputLayoutError(!valid, loginEmailInputContainer, getString(R.string.newMember_error_email_address_invalid_format));
        if (!valid) return;
        if (!email.equals(codeSentTo)) {
            ProgressDialogSingleton.instance().show(getString(R.string.login_sending_code));
            sendCode(email);
            return;
        }
        String code = loginCodeInput.getText().toString().trim();
        LayoutUtils.toggleTextInputLayoutError(code.isEmpty(), loginCodeContainer, getString(R.string.empty_input_error));
        if (code.isEmpty()) return;
        ProgressDialogSingleton.instance().show(getString(R.string.login_logging_in));
        ConnectionManager.login(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), email, code)
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            loggedIn();
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    void clickedResend() {
        if (codeSentTo == null) return;
        toggleResendProgress(true);
        sendCode(codeSentTo);
    }

    private void sendCode(String email) {
        ConnectionManager.sendLoginCode(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), email)
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        toggleResendProgress(false);
                        try {
                            super.onNext(s);
                            codeSentTo = email;
                            loginCodeDescription.setText(getString(R.string.login_code_description, email));
                            showCodeStep(true);
                            loginCodeInput.requestFocus();
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        toggleResendProgress(false);
                        super.onError(e);
                    }
                });
    }

    private void showCodeStep(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        loginCodeDescription.setVisibility(visibility);
        loginCodeContainer.setVisibility(visibility);
        resendIcon.setVisibility(visibility);
        resendText.setVisibility(visibility);
        submitButton.setText(show ? R.string.login_submit : R.string.login_send_code);
    }

    private void toggleResendProgress(boolean inProgress) {
        resendProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        resendIcon.setVisibility(inProgress ? View.INVISIBLE : loginCodeContainer.getVisibility());
        resendText.setEnabled(!inProgress);
    }

    private void loggedIn() {
        PreferenceUtils.updateLoggedIn(this, true);
        startActivity(new Intent(this, ClubActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration and re-registration end verified, which logs the device in.
        if ((requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_OLD_MEMBER) && resultCode == RESULT_OK) {
            loggedIn();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
