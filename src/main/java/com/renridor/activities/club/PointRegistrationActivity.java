/*
 * Collects a receipt photo, an optional payment-slip photo, a shop chosen from the shop list, a
 * receipt date and an amount, then uploads them for points. Both photos are picked through one
 * flow. pickingReceipt records which slot is being filled, storage permission is checked first,
 * and the chosen Uri is stored and shown by updateImages. Submit checks every field at once,
 * encodes the photos to Base64 on an io thread and posts them. On success it calls reset, which
 * empties the form for the next receipt.
 */
package com.renridor.activities.club;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.flurry.Flurry;
import com.renridor.utils.BitmapUtils;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.PermissionUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;

import gun0912.tedbottompicker.TedBottomPicker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Locale;

/**
 * Adds points for a purchase: a photo of the machine-printed receipt (required), of the
 * e-payment slip (optional), the shop, the receipt date (at most invoiceMaxDay days back) and the
 * amount spent.
 */
public class PointRegistrationActivity extends BaseToolbarDrawerActivity {

    /**
     * These view fields are package-private and not assigned in this class; onCreate already uses
     * them, so they must be set once declareActivityContent returns.
     */
    ScrollView scrollView;
    SimpleDraweeView machinePaintedReceiptImg;
    TextView machinePaintedReceiptHint;
    ImageView machineReuploadIndicator;
    SimpleDraweeView electronicPaymentSlipImg;
    TextView electronicPaymentSlipHint;
    ImageView electronicReuploadIndicator;
    ImageView electronicClearButton;
    View machinePaintedReceiptWhiteBg;
    View electronicPaymentSlipWhiteBg;
    EditText shopNameInput;
    EditText receiptDateInput;
    EditText spendingAmountInput;
    TextView tnc;
    CEHLButton submitButton;
    TextView machinePaintedReceiptError;
    TextInputLayout shopNameInputContainer;
    TextInputLayout receiptDateInputContainer;
    TextInputLayout spendingAmountInputContainer;
    TextView spendingAmountDescriptionTextView;

    /**
     * Request code for the picker's camera permission only; onRequestPermissionsResult passes any
     * other code to the superclass.
     */
    private static final int PERMISSION_CODE_CAMERA = 3002;

    /**
     * Kept so that the camera-permission result can continue on the same picker with
     * startCameraIntent.
     */
    private TedBottomPicker photoPicker;
    private Uri receiptUri;
    private Uri paymentSlipUri;
    /**
     * Set before the picker opens and read when it returns an image: true fills the receipt slot,
     * false the payment slip.
     */
    private boolean pickingReceipt;
    /**
     * Null until the shop list returns a shop; submit treats null as no shop, even if the name
     * field holds text.
     */
    private String shopID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_point_registration, getString(R.string.toolbar_add_points), true, true);
        LinkifyUtils.linkifyTNC(this, tnc, "/pointRegistrationTnc");
        // The remark under the amount is shown only when a member profile is loaded.
        if (CEHLApplication.memberProfile != null) {
            spendingAmountDescriptionTextView.setText(CEHLApplication.memberProfile.getPtRegRemark());
        }
        // reset sets the starting state: no images, empty inputs and no errors.
        reset();
    }

    void selectMachinePaintedReceipt() {
        pickImage(true);
    }

    void selectElectronicPaymentSlip() {
        pickImage(false);
    }

    private void pickImage(boolean receipt) {
        // Stored before any permission prompt, so the later callback still knows which slot to
        // fill.
        pickingReceipt = receipt;
        if (PermissionUtils.isStorageGranted(this)) {
            showImagePicker();
        } else {
            askForStoragePermission();
        }
    }

    @Override
    protected void onStoragePermissionResult(boolean granted) {
        if (granted) {
            showImagePicker();
        } else {
            Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
        }
    }

    private void showImagePicker() {
        // A new picker is built on each call; its errors appear as a toast, and its camera
        // permission request uses PERMISSION_CODE_CAMERA.
        photoPicker = new TedBottomPicker.Builder(this)
                .setOnImageSelectedListener(this::showImage)
                .setOnErrorListener(s -> Toast.makeText(this, s, Toast.LENGTH_SHORT).show())
                .setCameraPermissionCode(PERMISSION_CODE_CAMERA)
                .create();
        photoPicker.show(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, for example from a cancelled request, counts as denied.
        if (requestCode != PERMISSION_CODE_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoPicker.startCameraIntent();
        } else {
            Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
        }
    }

    private void showImage(Uri uri) {
        if (pickingReceipt) {
            receiptUri = uri;
            // Choosing a receipt hides its missing-photo error at once; the slip has no error
            // view.
            machinePaintedReceiptError.setVisibility(View.GONE);
        } else {
            paymentSlipUri = uri;
        }
        updateImages();
    }

    void clearElectronicImg() {
        paymentSlipUri = null;
        updateImages();
    }

    /** An image replaces its hint and white background; the slip can also be cleared. */
    private void updateImages() {
        machinePaintedReceiptImg.setImageURI(receiptUri);
        machinePaintedReceiptHint.setVisibility(receiptUri == null ? View.VISIBLE : View.GONE);
        machinePaintedReceiptWhiteBg.setVisibility(receiptUri == null ? View.VISIBLE : View.GONE);
        machineReuploadIndicator.setVisibility(receiptUri == null ? View.GONE : View.VISIBLE);
        electronicPaymentSlipImg.setImageURI(paymentSlipUri);
        electronicPaymentSlipHint.setVisibility(paymentSlipUri == null ? View.VISIBLE : View.GONE);
        electronicPaymentSlipWhiteBg.setVisibility(paymentSlipUri == null ? View.VISIBLE : View.GONE);
        electronicReuploadIndicator.setVisibility(paymentSlipUri == null ? View.GONE : View.VISIBLE);
        electronicClearButton.setVisibility(paymentSlipUri == null ? View.GONE : View.VISIBLE);
    }

    void selectShop() {
        // Request code 10000 is the one onActivityResult checks for the returned shop.
        startActivityForResult(new Intent(this, ShoppingCategoryActivity.class).putExtra("requesting_shop_category", true), 10000);
    }

    /** The shop picked in the shop list (picker mode). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            // The id used for submission and the name shown both come from the returned extras,
            // and the shop-name error is cleared.
            shopID = data.getStringExtra("shop_id");
            shopNameInput.setText(data.getStringExtra("shop_name"));
            LayoutUtils.toggleTextInputLayoutError(false, shopNameInputContainer, null);
        }
    }

    void selectReceiptDate() {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            // DatePicker months are zero-based, so month index 2 is written as 03 and day 5 as 05;
            // Locale.US keeps the digits ASCII.
            receiptDateInput.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            LayoutUtils.toggleTextInputLayoutError(false, receiptDateInputContainer, null);
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        if (CEHLApplication.memberProfile != null) {
            // The earliest allowed date is invoiceMaxDay days before now. The L suffix makes the
            // product a long, so 30 days gives 2,592,000,000 ms, which is beyond the int range.
            // Without a profile there is no lower limit.
            dialog.getDatePicker().setMinDate(today.getTimeInMillis() - CEHLApplication.memberProfile.getInvoiceMaxDay() * 86400000L);
        }
        dialog.show();
    }

    void clickedSubmitButton() {
        String amount = spendingAmountInput.getText().toString().trim();
        // An amount counts as given only if it contains a digit from 1 to 9: "0.00" and an empty
        // field are rejected, while "0.5" passes.
        boolean noAmount = !amount.matches(".*[1-9].*"); // digits and a point only: above 0 when a digit is
        // All four checks set their errors before the single early return, so every missing field
        // is flagged on one tap.
        machinePaintedReceiptError.setVisibility(receiptUri == null ? View.VISIBLE : View.GONE);
        LayoutUtils.toggleTextInputLayoutError(shopID == null, shopNameInputContainer, getString(R.string.newMember_empty_popup));
        LayoutUtils.toggleTextInputLayoutError(receiptDateInput.length() == 0, receiptDateInputContainer, getString(R.string.newMember_empty_popup));
        LayoutUtils.toggleTextInputLayoutError(noAmount, spendingAmountInputContainer, getString(R.string.newMember_empty_popup));
        if (receiptUri == null || shopID == null || receiptDateInput.length() == 0 || noAmount) {
            scrollView.smoothScrollTo(0, 0);
            return;
        }
        // Language, UUID and date are read here on the main thread, before the work moves to an io
        // thread.
        String lang = PreferenceUtils.getCurrentLanguage(this);
        String uuid = DeviceUtils.getUUID(this);
        String date = receiptDateInput.getText().toString();
        // The progress dialog is shown before encoding starts, so it also covers the time spent
        // turning the photos into Base64.
        ProgressDialogSingleton.instance().show(getString(R.string.point_registration_submitting));
        // The photos are encoded on an io thread; the answer comes back on the main thread.
        Observable.fromCallable(() -> new String[]{toBase64(receiptUri), paymentSlipUri == null ? null : toBase64(paymentSlipUri)})
                .flatMap(images -> ConnectionManager.submitPointRegistration(lang, uuid, shopID, date, amount, images[0], images[1]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            // Logs the upload event, empties the form with reset, then shows the
                            // done dialog; none of this runs if super.onNext throws.
                            super.onNext(s);
                            Flurry.logClickEvent(Flurry.SECTION_UPLOAD_RECEIPT);
                            reset();
                            DialogUtils.fastShowNormalTextSimpleDialog(PointRegistrationActivity.this, getString(R.string.point_registration_done));
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    /**
     * Decodes the picked image into a bitmap and encodes it with BitmapUtils; an exception from
     * opening the stream is passed through fromCallable to the observer's onError.
     */
    private String toBase64(Uri uri) throws Exception {
        return BitmapUtils.bitmapToBase64(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
    }

    /**
     * Called on create and after each successful upload, so each new receipt starts from an empty
     * form with no errors shown.
     */
    void reset() {
        receiptUri = null;
        paymentSlipUri = null;
        shopID = null;
        updateImages();
        machinePaintedReceiptError.setVisibility(View.GONE);
        for (TextInputLayout container : new TextInputLayout[]{shopNameInputContainer, receiptDateInputContainer, spendingAmountInputContainer}) {
            // Each input is cleared through its container's getEditText, so the three text fields
            // need no references of their own here.
            container.getEditText().setText("");
            LayoutUtils.toggleTextInputLayoutError(false, container, null);
        }
    }

    /**
     * Opens the tutorial with the add_points extra set to true.
     */
    void howToUse() {
        startActivity(new Intent(this, TutorialActivity.class).putExtra("add_points", true));
    }
}
