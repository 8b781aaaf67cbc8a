/*
 * Lets a returning member look up their old card by card number and first name, then continue to
 * registration with the found record. Submitting calls ConnectionManager.searchOldMember and
 * parses the reply into an OldMember. passOldMemberDataToRegistration hands that record to
 * NewMemberActivity with request code 10001. The submit button is enabled only while the
 * card-number field has text. When registration comes back with RESULT_OK, this screen forwards
 * that result to its own caller and closes.
 */
package com.renridor.activities.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.OldMember;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

public class OldMemberLoginActivity extends BaseToolbarDrawerActivity
{
    @BindView(R.id.firstTimeLogin_cardno_input_container)
    TextInputLayout cardNoInputContainer;

    @BindView(R.id.firstTimeLogin_cardno_input)
    EditText cardNoInput;

    @BindView(R.id.firstTimeLogin_registered_firstName_input_container)
    TextInputLayout firstNameInputContainer;

    @BindView(R.id.firstTimeLogin_registered_firstName_input)
    EditText firstNameInput;

    @BindView(R.id.submit_button)
    CEHLButton submitButton;

    /**
     * As an InitialValueObservable it also emits the field's current text when subscribed, so the
     * button state is set right away and not only after the first edit.
     */
    InitialValueObservable<TextViewAfterTextChangeEvent> cardNoInputObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        declareActivityContent(R.layout.activity_old_member_login,
                getString(R.string.toolbar_club),
                true,
                true
        );

        makeButtonsObserveInputs();

        // Leaving the card-number field with text clears its error. Leaving it empty keeps any
        // error shown by a tap on the dimmed button.
        cardNoInput.setOnFocusChangeListener((view, hasFocus) -> {
            if(!hasFocus && cardNoInput.getText().length() > 0) {
                LayoutUtils.toggleTextInputLayoutError(false, cardNoInputContainer, "");
            }
        });

        OtherUtils.connectLastEntryWithButton(firstNameInput, submitButton);

    }

    @OnClick(R.id.submit_button)
    void submit()
    {
        // Both values are sent as typed, with no trimming. Only the card number is guarded
        // non-empty, by the button state, so the first name may be sent empty.
        String cardNo = cardNoInput.getText().toString();
        String firstName = firstNameInput.getText().toString();

        ProgressDialogSingleton.instance().show(getString(R.string.oldMemberLogin_submitting));

        ConnectionManager
                .searchOldMember(
                        PreferenceUtils.getCurrentLanguage(this),
                        DeviceUtils.getUUID(this),
                        cardNo,
                        firstName
                )
                .subscribe(new CEHLObserver(this)
                {
                    @Override
                    public void onNext(String responseString)
                    {
                        try
                        {
                            // The base handling runs before parsing. If it or the parse throws,
                            // the exception is sent to onError, so a malformed reply takes the
                            // same error path as a failed request.
                            super.onNext(responseString);

                            OldMember oldMember = ResponseParser.parseDataObject(
                                    responseString, OldMember.class
                            );

                            passOldMemberDataToRegistration(oldMember);
                        }
                        catch(Exception e)
                        {
                            onError(e);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This matches the request code used in passOldMemberDataToRegistration. Only a RESULT_OK
        // from that registration closes this screen and passes its result and data back. Any other
        // result leaves the user here to try again.
        if(requestCode == 10001)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                setResult(resultCode, data);
                finish();
            }
        }

        // Runs for every request code, so the base class still sees results this screen does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void makeButtonsObserveInputs()
    {
        cardNoInputObservable = RxTextView.afterTextChangeEvents(cardNoInput);

        cardNoInputObservable.subscribe(event -> {
            // For example, typing "1" enables the button and deleting it back to "" dims it again.
            submitButton.setButtonStatus(event.editable().length() > 0);
        });

        // A tap on the dimmed button does not submit; it only shows the empty-input error under
        // the card-number field.
        submitButton.setDimmedButtonClick(() -> LayoutUtils.toggleTextInputLayoutError(
                true,
                cardNoInputContainer,
                getString(R.string.empty_input_error)
        ));
    }

    private void passOldMemberDataToRegistration(OldMember oldMember)
    {
        Intent intent = new Intent(this, NewMemberActivity.class);
        // NewMemberActivity must read the record under this same "old_member" key. Passing the
        // object this way requires OldMember to be Parcelable or Serializable.
        intent.putExtra("old_member", oldMember);
        startActivityForResult(intent, 10001);
    }
}
