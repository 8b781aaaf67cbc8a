/*
 * Connects each view field of a NewMemberActivity to its layout id and routes clicks on the
 * gender, birthday, country, photo, submit and photo-clear views to the activity's handlers. The
 * constructor runs the base binder first, then looks up each id under source and writes the result
 * straight into the target's fields, so those fields must not be private. unbind reverses this: it
 * nulls every field it set, detaches the six click listeners it attached, then lets the base
 * binder clear its own part. A binder can be unbound once; a second call throws.
 */
package com.renridor.activities.club;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds NewMemberActivity's views and click handlers, in the shape of the other binders. Every
 * view is required, so a layout missing an id throws while binding.
 */
public class NewMemberActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * The bound activity; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private NewMemberActivity target;
  /**
   * The six clickable views are kept here, apart from the target's fields, so unbind can still
   * remove their listeners after it has nulled the target's fields.
   */
  private View genderInputView;
  private View birthdayInputView;
  private View countryInputView;
  private View photoInputView;
  private View submitButtonView;
  private View clearButtonView;

  /**
   * Uses the window's decor view as the search root, so each id is looked up across the activity's
   * whole window.
   */
  public NewMemberActivity_ViewBinding(NewMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewMemberActivity_ViewBinding(final NewMemberActivity target, View source) {
    // The superclass binds its part from the same target and source before any field here is set,
    // and its unbind runs last.
    super(target, source);

    this.target = target;

    // Reused for each clickable view: the view is found as a plain View, cast into its field,
    // stored for unbind, then given its listener.
    View view;
    // The quoted text only names the field in the exception thrown when the id is absent or has
    // the wrong type.
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.newMember_scrollview, "field 'rootScrollView'", ScrollView.class);
    target.nameInputContainer = Utils.findRequiredViewAsType(source, R.id.input_name_container, "field 'nameInputContainer'", TextInputLayout.class);
    target.emailInputContainer = Utils.findRequiredViewAsType(source, R.id.input_email_container, "field 'emailInputContainer'", TextInputLayout.class);
    target.emailConfirmInputContainer = Utils.findRequiredViewAsType(source, R.id.input_email_confirm_container, "field 'emailConfirmInputContainer'", TextInputLayout.class);
    target.mobileInputContainer = Utils.findRequiredViewAsType(source, R.id.input_mobile_container, "field 'mobileInputContainer'", TextInputLayout.class);
    target.genderInputContainer = Utils.findRequiredViewAsType(source, R.id.input_gender_container, "field 'genderInputContainer'", TextInputLayout.class);
    target.birthdayInputContainer = Utils.findRequiredViewAsType(source, R.id.input_birthday_container, "field 'birthdayInputContainer'", TextInputLayout.class);
    target.countryInputContainer = Utils.findRequiredViewAsType(source, R.id.input_country_container, "field 'countryInputContainer'", TextInputLayout.class);
    target.referralCodeInputContainer = Utils.findRequiredViewAsType(source, R.id.input_referral_code_container, "field 'referralCodeInputContainer'", TextInputLayout.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'nameInput'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'emailInput'", EditText.class);
    target.emailConfirmInput = Utils.findRequiredViewAsType(source, R.id.input_email_confirm, "field 'emailConfirmInput'", EditText.class);
    target.mobileInput = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'mobileInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_gender, "field 'genderInput' and method 'clickedGender'");
    target.genderInput = Utils.castView(view, R.id.input_gender, "field 'genderInput'", EditText.class);
    genderInputView = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that come in before it re-enables
    // itself on the main thread, which keeps a quick double tap from running clickedGender twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the constructor's final target, not this.target, so it would keep
        // calling the activity after unbind if unbind did not remove it.
        target.clickedGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_birthday, "field 'birthdayInput' and method 'clickedBirthday'");
    target.birthdayInput = Utils.castView(view, R.id.input_birthday, "field 'birthdayInput'", EditText.class);
    birthdayInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_country, "field 'countryInput' and method 'clickedCountry'");
    target.countryInput = Utils.castView(view, R.id.input_country, "field 'countryInput'", EditText.class);
    countryInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCountry();
      }
    });
    // The referral code is a plain text field with no click handler, unlike the gender, birthday
    // and country fields before it.
    target.referralCodeInput = Utils.findRequiredViewAsType(source, R.id.input_referral_code, "field 'referralCodeInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.newMember_photo_input, "field 'photoInput' and method 'selectPhoto'");
    // The photo input is a Fresco SimpleDraweeView; a tap calls selectPhoto.
    target.photoInput = Utils.castView(view, R.id.newMember_photo_input, "field 'photoInput'", SimpleDraweeView.class);
    photoInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhoto();
      }
    });
    // Only the first checkbox has separate text and error views bound; checkboxes two to four bind
    // only the box itself.
    target.checkbox1 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_1, "field 'checkbox1'", CEHLCheckBox.class);
    target.checkbox1Text = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_1_text, "field 'checkbox1Text'", TextView.class);
    target.checkbox1Error = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_1_error, "field 'checkbox1Error'", TextView.class);
    target.checkbox2 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_2, "field 'checkbox2'", CEHLCheckBox.class);
    target.checkbox3 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_3, "field 'checkbox3'", CEHLCheckBox.class);
    target.checkbox4 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_4, "field 'checkbox4'", CEHLCheckBox.class);
    view = Utils.findRequiredView(source, R.id.newMember_submit_button, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.newMember_submit_button, "field 'submitButton'", CEHLButton.class);
    submitButtonView = view;
    // submit is debounced like the other handlers, which keeps a quick double tap on the button
    // from starting two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.picsParagraph = Utils.findRequiredViewAsType(source, R.id.newMember_PICS_paragraph, "field 'picsParagraph'", TextView.class);
    target.picsError = Utils.findRequiredViewAsType(source, R.id.newMember_pics_error, "field 'picsError'", TextView.class);
    target.uploadPhotoHint = Utils.findRequiredViewAsType(source, R.id.newMember_upload_photo_hint, "field 'uploadPhotoHint'", TextView.class);
    target.uploadPhotoOptional = Utils.findRequiredViewAsType(source, R.id.newMember_upload_photo_optional, "field 'uploadPhotoOptional'", TextView.class);
    view = Utils.findRequiredView(source, R.id.newMember_photo_clear_button, "field 'clearButton' and method 'clearPhoto'");
    target.clearButton = Utils.castView(view, R.id.newMember_photo_clear_button, "field 'clearButton'", ImageView.class);
    clearButtonView = view;
    // The clear button is the last click handler bound; unbind detaches it together with the other
    // five.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPhoto();
      }
    });
  }

  /**
   * Can run only once: target is read and nulled before anything else, so a second call finds null
   * and throws.
   */
  @Override
  public void unbind() {
    NewMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so they can be released
    // once the activity is gone.
    target.rootScrollView = null;
    target.nameInputContainer = null;
    target.emailInputContainer = null;
    target.emailConfirmInputContainer = null;
    target.mobileInputContainer = null;
    target.genderInputContainer = null;
    target.birthdayInputContainer = null;
    target.countryInputContainer = null;
    target.referralCodeInputContainer = null;
    target.nameInput = null;
    target.emailInput = null;
    target.emailConfirmInput = null;
    target.mobileInput = null;
    target.genderInput = null;
    target.birthdayInput = null;
    target.countryInput = null;
    target.referralCodeInput = null;
    target.photoInput = null;
    target.checkbox1 = null;
    target.checkbox1Text = null;
    target.checkbox1Error = null;
    target.checkbox2 = null;
    target.checkbox3 = null;
    target.checkbox4 = null;
    target.submitButton = null;
    target.picsParagraph = null;
    target.picsError = null;
    target.uploadPhotoHint = null;
    target.uploadPhotoOptional = null;
    target.clearButton = null;

    // Listeners are removed through the stored views, not through the target's fields, which are
    // already null at this point.
    genderInputView.setOnClickListener(null);
    genderInputView = null;
    birthdayInputView.setOnClickListener(null);
    birthdayInputView = null;
    countryInputView.setOnClickListener(null);
    countryInputView = null;
    photoInputView.setOnClickListener(null);
    photoInputView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;

    // The base class clears its own bindings last, the reverse of the constructor's order.
    super.unbind();
  }
}
