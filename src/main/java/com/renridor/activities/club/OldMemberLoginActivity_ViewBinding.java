/*
 * Connects OldMemberLoginActivity's view fields to views found by id under a root view, and routes
 * submit-button clicks to submit(). unbind undoes all of it. The one-argument constructor uses the
 * window's decor view as the root. Every lookup is required, so a missing id or a wrong view type
 * throws while the binding is built instead of leaving a null field. unbind may run once per
 * instance; a second call throws IllegalStateException.
 */
package com.renridor.activities.club;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;
import com.google.android.material.textfield.TextInputLayout;

public class OldMemberLoginActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding
{
    /**
     * Held so unbind can clear the activity's fields. It is set to null on unbind, which also
     * marks the binding as already cleared.
     */
    private OldMemberLoginActivity target;

    /**
     * Kept separately so the click listener can still be removed in unbind after
     * target.submitButton has been nulled.
     */
    private View submitButtonView;

    public OldMemberLoginActivity_ViewBinding(OldMemberLoginActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public OldMemberLoginActivity_ViewBinding(OldMemberLoginActivity target, View source)
    {
        // The base class binds its own views before this class binds the subclass's fields.
        super(target, source);

        this.target = target;

        target.cardNoInputContainer = Utils
                .findRequiredViewAsType(source, R.id.firstTimeLogin_cardno_input_container,
                        "field 'cardNoInputContainer'", TextInputLayout.class
                );

        target.cardNoInput = Utils
                .findRequiredViewAsType(source, R.id.firstTimeLogin_cardno_input,
                        "field 'cardNoInput'", EditText.class
                );

        target.firstNameInputContainer = Utils.findRequiredViewAsType(source,
                R.id.firstTimeLogin_registered_firstName_input_container,
                "field 'firstNameInputContainer'", TextInputLayout.class
        );

        target.firstNameInput = Utils.findRequiredViewAsType(source,
                R.id.firstTimeLogin_registered_firstName_input, "field 'firstNameInput'",
                EditText.class
        );

        // Looked up once as a plain View and then cast, so the same view serves as both the field
        // and the click source. The description names both for the error message.
        View view = Utils.findRequiredView(source, R.id.submit_button,
                "field 'submitButton' and method 'submit'"
        );

        target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'",
                CEHLButton.class
        );

        submitButtonView = view;
        // Collapses rapid repeated taps into a single submit() call, so a double tap does not
        // start two searches.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.submit();
            }
        });
    }

    @Override
    public void unbind()
    {
        OldMemberLoginActivity target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind hits the check above.
        this.target = null;

        target.cardNoInputContainer = null;
        target.cardNoInput = null;
        target.firstNameInputContainer = null;
        target.firstNameInput = null;
        target.submitButton = null;

        // The anonymous listener captures target. Removing it stops the button from keeping the
        // activity reachable after unbind.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;

        super.unbind();
    }
}
