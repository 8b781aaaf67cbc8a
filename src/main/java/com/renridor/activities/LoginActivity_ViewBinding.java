/*
 * Binds the login screen's views into fields of LoginActivity and connects six clickable views to
 * its click handlers. The constructor looks up each view by resource id under the source view and
 * throws if a view is missing or has the wrong type. It keeps each clickable view in a private
 * field so that unbind can detach its listener later. unbind can run only once, because it clears
 * target first. It nulls the activity's fields and listeners before calling the superclass, which
 * releases the views bound by the base class.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * The activity being bound. It stays non-null from construction until unbind, and null marks the
   * bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * Holds the resend icon until unbind, so its click listener can be removed there.
   */
  private View view132e;

  private View view132d;

  private View view1331;

  private View view1333;

  private View view1330;

  private View view1332;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The base class binds the shared toolbar and drawer views before this class binds the
    // login-specific ones.
    super(target, source);

    this.target = target;

    // The string is the text of the error raised if the id is absent. It names the field, which
    // points a maintainer at the layout that is missing it.
    target.loginPanelContainer1 = Utils.findRequiredView(source, R.id.login_panel_container_1, "field 'loginPanelContainer1'");
    target.loginButtonsContainer = Utils.findRequiredView(source, R.id.login_buttons_container, "field 'loginButtonsContainer'");
    target.loginScrollView = Utils.findRequiredView(source, R.id.login_scrollView, "field 'loginScrollView'");
    target.loginPanelContainer2 = Utils.findRequiredView(source, R.id.login_panel_container_2, "field 'loginPanelContainer2'");
    target.loginEmailDescription = Utils.findRequiredViewAsType(source, R.id.login_email_address_description, "field 'loginEmailDescription'", TextView.class);
    target.loginEmailInput = Utils.findRequiredViewAsType(source, R.id.login_email_input, "field 'loginEmailInput'", EditText.class);
    target.loginCodeDescription = Utils.findRequiredViewAsType(source, R.id.login_code_description, "field 'loginCodeDescription'", TextView.class);
    target.loginCodeInput = Utils.findRequiredViewAsType(source, R.id.login_code_input, "field 'loginCodeInput'", AppCompatEditText.class);
    target.resendProgressBar = Utils.findRequiredViewAsType(source, R.id.resend_progress_bar, "field 'resendProgressBar'", ProgressBar.class);
    target.loginEmailInputContainer = Utils.findRequiredViewAsType(source, R.id.login_email_input_container, "field 'loginEmailInputContainer'", TextInputLayout.class);
    target.loginCodeContainer = Utils.findRequiredViewAsType(source, R.id.login_email_code_container, "field 'loginCodeContainer'", TextInputLayout.class);
    View view;
    // One lookup serves both a field and a click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.login_resend_button_icon, "field 'resendIcon' and method 'clickedResend'");
    // castView checks that the view already found is an ImageView before assigning it. A wrong
    // type throws instead of failing later with a ClassCastException.
    target.resendIcon = Utils.castView(view, R.id.login_resend_button_icon, "field 'resendIcon'", ImageView.class);
    view132e = view;
    // Butter Knife's debouncing listener ignores a repeat tap that arrives while an earlier
    // debounced click is still being handled. Rapid double taps therefore call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedResend();
      }
    });
    // The resend icon and the resend text both call clickedResend, so tapping either one triggers
    // the same action.
    view = Utils.findRequiredView(source, R.id.login_resend_button_text, "field 'resendText' and method 'clickedResend'");
    target.resendText = Utils.castView(view, R.id.login_resend_button_text, "field 'resendText'", TextView.class);
    view132d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedResend();
      }
    });
    // The submit button is both kept as a CEHLButton field and wired to clickedSubmitButton.
    view = Utils.findRequiredView(source, R.id.login_submit, "field 'submitButton' and method 'clickedSubmitButton'");
    target.submitButton = Utils.castView(view, R.id.login_submit, "field 'submitButton'", CEHLButton.class);
    view1331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSubmitButton();
      }
    });
    // The login button gets a click handler only. The activity has no field for it, so unbind
    // clears just the listener.
    view = Utils.findRequiredView(source, R.id.login_login_button, "method 'clickedLoginButton'");
    view1333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLoginButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_new_member_button, "method 'clickedNewMemberButton'");
    view1330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedNewMemberButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_first_time_login_button, "method 'clickedFirstTimeLogin'");
    view1332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedFirstTimeLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field so the activity stops holding on to views after unbind.
    target.loginPanelContainer1 = null;
    target.loginButtonsContainer = null;
    target.loginScrollView = null;
    target.loginPanelContainer2 = null;
    target.loginEmailDescription = null;
    target.loginEmailInput = null;
    target.loginCodeDescription = null;
    target.loginCodeInput = null;
    target.resendIcon = null;
    target.resendText = null;
    target.submitButton = null;
    target.resendProgressBar = null;
    target.loginEmailInputContainer = null;
    target.loginCodeContainer = null;

    // Removing the listener drops the anonymous class, which holds a reference to the old target.
    view132e.setOnClickListener(null);
    view132e = null;
    view132d.setOnClickListener(null);
    view132d = null;
    view1331.setOnClickListener(null);
    view1331 = null;
    view1333.setOnClickListener(null);
    view1333 = null;
    view1330.setOnClickListener(null);
    view1330 = null;
    view1332.setOnClickListener(null);
    view1332 = null;

    // Runs after this class's own cleanup, so that the base bindings are released last.
    super.unbind();
  }
}
