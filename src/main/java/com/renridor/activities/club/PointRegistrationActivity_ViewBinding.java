/*
 * Connects the point registration screen's layout views to the activity's fields and forwards taps
 * on eight views to the activity's handler methods. The constructor first lets the base binding
 * handle the shared toolbar and drawer views. It then looks up each view by id in the given root
 * and casts it to the field's type. For each clickable view it keeps its own reference so the
 * listener can be removed later. unbind reverses all of this: it clears the activity's fields,
 * detaches the eight click listeners and then calls the base unbind, and it may be called only
 * once per binding.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;

public class PointRegistrationActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private PointRegistrationActivity target;

  /**
   * This view and the seven below are held only so unbind can remove their click listeners; the
   * activity has no field at all for the reset and how-to-use views.
   */
  private View machinePaintedReceiptImgView;

  private View electronicPaymentSlipImgView;

  private View electronicClearButtonView;

  private View shopNameInputView;

  private View receiptDateInputView;

  private View submitButtonView;

  private View resetButtonView;

  private View howToUseView;

  /**
   * Binds against the window's decor view, so the activity's content must already be set, or the
   * required lookups below fail.
   */
  public PointRegistrationActivity_ViewBinding(PointRegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PointRegistrationActivity_ViewBinding(final PointRegistrationActivity target,
      View source) {
    // The base binding runs first, so its fields are in place before this screen's views are
    // bound.
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text names the field and method in that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    View view;
    // The view is fetched untyped first because it plays two roles: it is cast for the activity's
    // field and it also carries the click listener.
    view = Utils.findRequiredView(source, R.id.machine_painted_receipt_img, "field 'machinePaintedReceiptImg' and method 'selectMachinePaintedReceipt'");
    target.machinePaintedReceiptImg = Utils.castView(view, R.id.machine_painted_receipt_img, "field 'machinePaintedReceiptImg'", SimpleDraweeView.class);
    machinePaintedReceiptImgView = view;
    // ButterKnife's debouncing listener ignores further taps until the current one has been
    // handled, so a quick double tap calls selectMachinePaintedReceipt once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectMachinePaintedReceipt();
      }
    });
    target.machinePaintedReceiptHint = Utils.findRequiredViewAsType(source, R.id.machine_painted_receipt_hint, "field 'machinePaintedReceiptHint'", TextView.class);
    target.machineReuploadIndicator = Utils.findRequiredViewAsType(source, R.id.machine_painted_receipt_reupload_indicator, "field 'machineReuploadIndicator'", ImageView.class);
    View view2;
    view2 = Utils.findRequiredView(source, R.id.electronic_payment_slip_img, "field 'electronicPaymentSlipImg' and method 'selectElectronicPaymentSlip'");
    target.electronicPaymentSlipImg = Utils.castView(view2, R.id.electronic_payment_slip_img, "field 'electronicPaymentSlipImg'", SimpleDraweeView.class);
    electronicPaymentSlipImgView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectElectronicPaymentSlip();
      }
    });
    target.electronicPaymentSlipHint = Utils.findRequiredViewAsType(source, R.id.electronic_payment_slip_hint, "field 'electronicPaymentSlipHint'", TextView.class);
    target.electronicReuploadIndicator = Utils.findRequiredViewAsType(source, R.id.electronic_payment_slip_reupload_indicator, "field 'electronicReuploadIndicator'", ImageView.class);
    View view3;
    // The clear indicator has its own listener, so taps on it go to clearElectronicImg and not to
    // the slip image's selectElectronicPaymentSlip.
    view3 = Utils.findRequiredView(source, R.id.electronic_payment_slip_clear_indicator, "field 'electronicClearButton' and method 'clearElectronicImg'");
    target.electronicClearButton = Utils.castView(view3, R.id.electronic_payment_slip_clear_indicator, "field 'electronicClearButton'", ImageView.class);
    electronicClearButtonView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearElectronicImg();
      }
    });
    // The white background views are bound as plain View, with no cast.
    target.machinePaintedReceiptWhiteBg = Utils.findRequiredView(source, R.id.machine_painted_receipt_white_bg, "field 'machinePaintedReceiptWhiteBg'");
    target.electronicPaymentSlipWhiteBg = Utils.findRequiredView(source, R.id.electronic_payment_slip_white_bg, "field 'electronicPaymentSlipWhiteBg'");
    View view4;
    // The shop name and receipt date fields are EditTexts whose taps are routed to selectShop and
    // selectReceiptDate.
    view4 = Utils.findRequiredView(source, R.id.shop_name_input, "field 'shopNameInput' and method 'selectShop'");
    target.shopNameInput = Utils.castView(view4, R.id.shop_name_input, "field 'shopNameInput'", EditText.class);
    shopNameInputView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectShop();
      }
    });
    View view5;
    view5 = Utils.findRequiredView(source, R.id.receipt_date_input, "field 'receiptDateInput' and method 'selectReceiptDate'");
    target.receiptDateInput = Utils.castView(view5, R.id.receipt_date_input, "field 'receiptDateInput'", EditText.class);
    receiptDateInputView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectReceiptDate();
      }
    });
    // The spending amount field only has its reference bound; no listener is attached.
    target.spendingAmountInput = Utils.findRequiredViewAsType(source, R.id.spending_amount_input, "field 'spendingAmountInput'", EditText.class);
    target.tnc = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions, "field 'tnc'", TextView.class);
    View view6;
    // Submit is cast to CEHLButton, so the layout must declare that type at this id or binding
    // fails.
    view6 = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'clickedSubmitButton'");
    target.submitButton = Utils.castView(view6, R.id.submit_button, "field 'submitButton'", CEHLButton.class);
    submitButtonView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedSubmitButton();
      }
    });
    target.machinePaintedReceiptError = Utils.findRequiredViewAsType(source, R.id.machine_painted_receipt_error, "field 'machinePaintedReceiptError'", TextView.class);
    target.shopNameInputContainer = Utils.findRequiredViewAsType(source, R.id.shop_name_input_container, "field 'shopNameInputContainer'", TextInputLayout.class);
    target.receiptDateInputContainer = Utils.findRequiredViewAsType(source, R.id.receipt_date_input_container, "field 'receiptDateInputContainer'", TextInputLayout.class);
    target.spendingAmountInputContainer = Utils.findRequiredViewAsType(source, R.id.spending_amount_input_container, "field 'spendingAmountInputContainer'", TextInputLayout.class);
    target.spendingAmountDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.spending_amount_description, "field 'spendingAmountDescriptionTextView'", TextView.class);
    // The local view variable is reused because reset has no activity field; its reference is kept
    // only in resetButtonView.
    view = Utils.findRequiredView(source, R.id.reset_button, "method 'reset'");
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.how_to_use, "method 'howToUse'");
    howToUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.howToUse();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before anything is cleared, so a repeated unbind
    // throws IllegalStateException instead of clearing twice.
    PointRegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the activity no longer holds its views, so any later use of these fields
    // in the activity meets null.
    target.scrollView = null;
    target.machinePaintedReceiptImg = null;
    target.machinePaintedReceiptHint = null;
    target.machineReuploadIndicator = null;
    target.electronicPaymentSlipImg = null;
    target.electronicPaymentSlipHint = null;
    target.electronicReuploadIndicator = null;
    target.electronicClearButton = null;
    target.machinePaintedReceiptWhiteBg = null;
    target.electronicPaymentSlipWhiteBg = null;
    target.shopNameInput = null;
    target.receiptDateInput = null;
    target.spendingAmountInput = null;
    target.tnc = null;
    target.submitButton = null;
    target.machinePaintedReceiptError = null;
    target.shopNameInputContainer = null;
    target.receiptDateInputContainer = null;
    target.spendingAmountInputContainer = null;
    target.spendingAmountDescriptionTextView = null;

    // Listeners are detached before the references are dropped, so a tap arriving after unbind no
    // longer reaches the activity's handlers.
    machinePaintedReceiptImgView.setOnClickListener(null);
    machinePaintedReceiptImgView = null;
    electronicPaymentSlipImgView.setOnClickListener(null);
    electronicPaymentSlipImgView = null;
    electronicClearButtonView.setOnClickListener(null);
    electronicClearButtonView = null;
    shopNameInputView.setOnClickListener(null);
    shopNameInputView = null;
    receiptDateInputView.setOnClickListener(null);
    receiptDateInputView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
    howToUseView.setOnClickListener(null);
    howToUseView = null;

    // The base unbind runs last, the reverse of the constructor, which bound the base views first.
    super.unbind();
  }
}
