/*
 * Reads the cached address once in onCreate and uses it both in the description text and in every
 * request, so submit and resend always go to the same address. Submit checks only that the trimmed
 * code is non-empty. It then shows a progress dialog and posts the address and code. Resend asks
 * for a new code for that address through the login-code endpoint.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renridor.R;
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
 * Confirms the registration cached by NewMemberActivity with the code e-mailed to its address.
 * Success clears the cached form and returns RESULT_OK; going back leaves it for a later resume.
 */
public class NewMemberVerifyActivity extends BaseToolbarDrawerActivity {

    private TextInputLayout codeContainer;
    private EditText codeInput;
    /**
     * The address read in onCreate; an empty string if nothing was cached.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_new_member_verify, getString(R.string.toolbar_club), true, true);
        email = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_cached_reg_email), "");
        ((TextView) findViewById(R.id.verify_description)).setText(getString(R.string.verify_description, email));
        codeContainer = findViewById(R.id.verify_code_container);
        codeInput = findViewById(R.id.verify_code_input);
        CEHLButton submitButton = findViewById(R.id.verify_submit_button);
        submitButton.setOnClickListener(v -> submit());
        OtherUtils.connectLastEntryWithButton(codeInput, submitButton);
        findViewById(R.id.verify_resend).setOnClickListener(v -> resend());
    }

    private void submit() {
        String code = codeInput.getText().toString().trim();
        // The error is set or cleared on every tap, so an earlier empty-code error disappears once
        // a code is entered.
        LayoutUtils.toggleTextInputLayoutError(code.isEmpty(), codeContainer, getString(R.string.empty_input_error));
        if (code.isEmpty()) return;
        ProgressDialogSingleton.instance().show(getString(R.string.verify_submitting));
        // Sends the language, the device UUID, the cached address and the trimmed code; an input
        // of " 1234 " is sent as "1234".
        ConnectionManager.verifyRegistration(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), email, code)
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            // If super.onNext throws, the catch below runs onError instead, and
                            // the cached registration is kept for another try.
                            PreferenceUtils.clearCachedRegistrationData(NewMemberVerifyActivity.this);
                            // RESULT_OK with an empty Intent tells the starting activity that
                            // verification passed.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    private void resend() {
        ProgressDialogSingleton.instance().show(getString(R.string.login_sending_code));
        // The new code is requested through the login-code endpoint with the same address, not
        // through a registration call.
        ConnectionManager.sendLoginCode(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), email)
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            // The toast names the address the code was sent to.
                            Toast.makeText(NewMemberVerifyActivity.this, getString(R.string.verify_code_sent, email), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }
}
