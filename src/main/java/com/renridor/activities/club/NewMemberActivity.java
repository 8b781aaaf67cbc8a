/*
 * Runs a club member registration form. It validates the name, email, email confirmation, mobile
 * number, referral code and consent boxes, enables submit only when all of them pass, and sends an
 * encrypted request that can include a cropped photo. RxBinding streams feed each field's
 * validator into one combineLatest whose result drives the submit button, while focus-loss
 * listeners and validateAllInputs show the matching error texts. A chosen image goes from the
 * picker to the cropper and back to onActivityResult, which shows a preview and decodes a smaller
 * bitmap; submit turns that bitmap into Base64 on an IO thread. After a successful submit the
 * values are cached in default SharedPreferences and the verify screen starts; a later launch that
 * finds a cached email refills the form and reopens verification, and a RESULT_OK from
 * verification is passed back to this activity's caller.
 */
package com.renridor.activities.club;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.EncryptedRegisterMemberRequest;
import com.renridor.data.OldMember;
import com.renridor.data.RegisterMemberRequest;
import com.renridor.dialog.MonthAndYearPickerDialogFragment;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.BitmapUtils;
import com.renridor.utils.DateUtils;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.PermissionUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.theartofdev.edmodo.cropper.CropImage;

import gun0912.tedbottompicker.TedBottomPicker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Holds the form state that callbacks share: the upload photo, the card number of a member being
 * re-registered, kid mode and the last picked birthday, all read by submit and the pickers.
 */
public class NewMemberActivity extends BaseToolbarDrawerActivity {
    /**
     * Results returned by the text-field validators. Only VALIDATE_OK counts toward enabling
     * submit; toggleEditTextError shows a shared empty message for VALIDATE_EMPTY and the field's
     * own message for VALIDATE_INVALID.
     */
    public static final int VALIDATE_OK = 0;
    public static final int VALIDATE_EMPTY = 1;
    public static final int VALIDATE_INVALID = 2;

    /**
     * onRequestPermissionsResult handles these two request codes itself and forwards any other
     * code to the superclass. The camera code is also handed to the photo picker, which raises the
     * camera request with it.
     */
    private static final int PERMISSION_CODE_STORAGE = 3001;
    private static final int PERMISSION_CODE_CAMERA = 3002;

    /**
     * The verify screen gets one of these two codes depending on kid mode; onActivityResult treats
     * both alike and finishes with the returned result when it is RESULT_OK.
     */
    private static final int REQUEST_CODE_VERIFY = 10001;
    private static final int REQUEST_CODE_VERIFY_KID = 10002;

    @BindView(R.id.newMember_scrollview) ScrollView rootScrollView;
    @BindView(R.id.input_name_container) TextInputLayout nameInputContainer;
    @BindView(R.id.input_email_container) TextInputLayout emailInputContainer;
    @BindView(R.id.input_email_confirm_container) TextInputLayout emailConfirmInputContainer;
    @BindView(R.id.input_mobile_container) TextInputLayout mobileInputContainer;
    @BindView(R.id.input_gender_container) TextInputLayout genderInputContainer;
    @BindView(R.id.input_birthday_container) TextInputLayout birthdayInputContainer;
    @BindView(R.id.input_country_container) TextInputLayout countryInputContainer;
    @BindView(R.id.input_referral_code_container) TextInputLayout referralCodeInputContainer;
    @BindView(R.id.input_name) EditText nameInput;
    @BindView(R.id.input_email) EditText emailInput;
    @BindView(R.id.input_email_confirm) EditText emailConfirmInput;
    @BindView(R.id.input_mobile) EditText mobileInput;
    @BindView(R.id.input_gender) EditText genderInput;
    @BindView(R.id.input_birthday) EditText birthdayInput;
    @BindView(R.id.input_country) EditText countryInput;
    @BindView(R.id.input_referral_code) EditText referralCodeInput;
    @BindView(R.id.newMember_photo_input) SimpleDraweeView photoInput;
    @BindView(R.id.newMember_checkbox_1) CEHLCheckBox checkbox1;
    @BindView(R.id.newMember_checkbox_1_text) TextView checkbox1Text;
    @BindView(R.id.newMember_checkbox_1_error) TextView checkbox1Error;
    @BindView(R.id.newMember_checkbox_2) CEHLCheckBox checkbox2;
    @BindView(R.id.newMember_checkbox_3) CEHLCheckBox checkbox3;
    @BindView(R.id.newMember_checkbox_4) CEHLCheckBox checkbox4;
    @BindView(R.id.newMember_submit_button) CEHLButton submitButton;
    @BindView(R.id.newMember_PICS_paragraph) TextView picsParagraph;
    @BindView(R.id.newMember_pics_error) TextView picsError;
    @BindView(R.id.newMember_upload_photo_hint) TextView uploadPhotoHint;
    @BindView(R.id.newMember_upload_photo_optional) TextView uploadPhotoOptional;
    @BindView(R.id.newMember_photo_clear_button) ImageView clearButton;

    // Observables
    private Disposable validationStream;
    /**
     * Holds the restored-photo conversion started by fillInSavedDataForUser; onDestroy disposes it
     * together with validationStream.
     */
    private Disposable imageConversionStream;
    /**
     * Each text stream emits a VALIDATE_ code computed from the field's whole current text after
     * every change. The checkbox streams emit checked states, and picsObservable emits whether at
     * least one of the last three boxes is checked.
     */
    Observable<Integer> nameInputObservable;
    Observable<Integer> emailInputObservable;
    Observable<Integer> emailConfirmInputObservable;
    Observable<Integer> mobileInputObservable;
    Observable<Integer> birthdayInputObservable;
    Observable<Integer> referralCodeInputObservable;
    Observable<Boolean> checkbox1Observable;
    Observable<Boolean> checkbox2Observable;
    Observable<Boolean> checkbox3Observable;
    Observable<Boolean> checkbox4Observable;
    Observable<Boolean> picsObservable;

    /**
     * Built once in setupImagePicker; selectPhoto and the permission callbacks either show it or
     * start its camera.
     */
    private TedBottomPicker photoPicker;
    /**
     * Null until a district fetch succeeds; clickedCountry treats null as the signal to fetch
     * again with a progress dialog.
     */
    private ArrayList<String> districtList;

    /**
     * Base64 of the photo most recently prepared by submit; it is written on the IO thread and
     * stored in preferences after an "ok" response.
     */
    private String propicBase64 = "";
    /**
     * Decoded photo used for upload. saveLargePhoto sets it after a crop, fillInSavedDataForUser
     * sets it from the cached Base64, and clearPhoto sets it back to null.
     */
    private Bitmap savedMemberPhotoLarge;
    /**
     * Card number of a member being re-registered. It comes from the old_member extra, or from
     * preferences when a cached registration resumes, and is copied into every request.
     */
    private String oldCardNo;
    /**
     * Kid mode limits the birthday picker to the last 18 years, sends createKid as "y" and starts
     * the verify screen with REQUEST_CODE_VERIFY_KID.
     */
    private boolean isRegKid;
    /**
     * Last picked birthday, with a zero-based month. -1 in both fields means nothing is picked
     * yet, and clickedBirthday then opens on the placeholder month 12 and the year after the
     * allowed range.
     */
    private int cachedBirthdayMonth = -1;
    private int cachedBirthdayYear = -1;
    /**
     * Uris of image files written while restoring a cached photo; clearImageCache deletes them
     * when the activity is destroyed.
     */
    private ArrayList<Uri> imageFileCache = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_new_member, getString(R.string.toolbar_club), true, true);

        // The button starts dimmed, and only an emission of the combined validation stream set up
        // next can enable it.
        submitButton.setButtonStatus(false);
        setupImagePicker();
        setupSubmitObservation();

        // An old_member extra means an existing member is re-registering. The fields are prefilled
        // from it, the email is also copied into the confirmation field so that field validates at
        // once, and the cached-registration check is skipped.
        if (getIntent().hasExtra("old_member")) {
            OldMember m = getIntent().getParcelableExtra("old_member");
            oldCardNo = m.getOldCardNo();
            nameInput.setText(m.getName());
            emailInput.setText(m.getEmailAddress());
            emailConfirmInput.setText(m.getEmailAddress());
            // genderInput shows a localised label, so the single-letter gender is converted by
            // switchGenderFromSingleChar.
            genderInput.setText(switchGenderFromSingleChar(m.getGender()));
            mobileInput.setText(m.getMobileNumber());
            birthdayInput.setText(m.getDob());
        }
        else {
            // Without an old member, a non-empty cached email makes the activity refill the form
            // from preferences and reopen the verify screen. In this activity that email is
            // written only after an "ok" registration response.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String cachedEmail = prefs.getString(getString(R.string.pref_cached_reg_email), "");
            // isRegKid is read from the intent first, but fillInSavedDataForUser overwrites it
            // with the cached flag. As a result, the request code chosen below follows the cached
            // value.
            isRegKid = getIntent().getBooleanExtra("reg_kid", false);
            if (!cachedEmail.isEmpty()) {
                fillInSavedDataForUser();
                Intent intent = new Intent(this, NewMemberVerifyActivity.class);
                if (!isRegKid) {
                    startActivityForResult(intent, REQUEST_CODE_VERIFY); // resume registering feature for same email
                }
                else {
                    startActivityForResult(intent, REQUEST_CODE_VERIFY_KID); // resume registering feature for same email
                }
            }
        }

        // The two-size name hint is set on the EditText itself; toggleNameHint later moves it to
        // the container's floating label and back.
        nameInput.setHint(getSpannableNameHint());
        setupFocusChangeListeners();
        // validateAllInputs is handed to the button for clicks made while it is dimmed. It flags
        // every field and scrolls to the top.
        submitButton.setDimmedButtonClick(this::validateAllInputs);

        LinkifyUtils.linkifyTNC(this, checkbox1Text, "/memberRegTnc");
        Linkify.addLinks(picsParagraph, Linkify.EMAIL_ADDRESSES);
        LinkifyUtils.linkifyPICS(this, picsParagraph, false);
        preventScrollViewResetFocus();
        // The silent fetch fills districtList in the background so the district dialog can open
        // without waiting, and its errors are not shown.
        getDistrictList(true); // cache silently
        // The consent error stays hidden until picsObservable or validateAllInputs finds none of
        // the last three boxes checked.
        picsError.setVisibility(View.GONE);
        // Pickers the system recreated (on rotation) have lost their lists and listeners; new ones
        // replace them.
        Fragment dob = getSupportFragmentManager().findFragmentByTag("Selecting DOB");
        Fragment district = getSupportFragmentManager().findFragmentByTag("Selecting District");
        if (dob != null) {
            getSupportFragmentManager().beginTransaction().remove(dob).commitNow();
            clickedBirthday();
        }
        if (district != null) {
            getSupportFragmentManager().beginTransaction().remove(district).commitNow();
            clickedCountry();
        }
    }

    @Override
    protected void onDestroy() {
        // Deleting the restored image files runs on an IO thread and is not tied to the activity,
        // so it can finish after destruction. clearImageCache returns true because RxJava 2
        // rejects a null value from fromCallable.
        Observable.fromCallable(this::clearImageCache)
                .subscribeOn(Schedulers.io())
                .subscribe();
        // Cancels any call still pending under the "regMember" tag, then ends the validation and
        // photo-restore subscriptions.
        NetworkManager.cancelCallWithTag("regMember");
        if (validationStream != null) {
            validationStream.dispose();
        }
        if (imageConversionStream != null) {
            imageConversionStream.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.input_gender)
    void clickedGender() {
        // The chosen index reads from the same string array that the dialog lists, which keeps the
        // label aligned with submit's mapping of the first entry to "m".
        GenderSelectionDialogFragment.newInstance((dialogInterface, i) -> {
            genderInput.setText(getResources().getStringArray(R.array.newMember_gender_list)[i]);
        }).show(getSupportFragmentManager(), "Selecting Gender");
    }

    @OnClick(R.id.input_birthday)
    void clickedBirthday() {
        // Adults may pick years from 1900 up to the current year minus 18, and kids may pick the
        // last 18 years up to the current one. With a current year Y, an adult sees 1900 to Y-18
        // and a kid sees Y-18 to Y.
        int ageRestriction = 18;
        int fromYear = isRegKid
                ? Calendar.getInstance().get(Calendar.YEAR) - ageRestriction
                : 1900; // Disable previous years to 1900
        int toYear = isRegKid
                ? Calendar.getInstance().get(Calendar.YEAR)
                : Calendar.getInstance().get(Calendar.YEAR) - ageRestriction;

        // On the first opening the picker starts at toYear + 1 with month 12, a position outside
        // the valid range, so nothing counts as picked until the user moves the wheels. A cached
        // year outside the current range is clamped to its nearest end.
        if (cachedBirthdayYear == -1) {
            cachedBirthdayYear = toYear + 1;
        }
        else if (cachedBirthdayYear < fromYear) {
            cachedBirthdayYear = fromYear;
        }
        else if (cachedBirthdayYear > toYear) {
            cachedBirthdayYear = toYear;
        }

        if (cachedBirthdayMonth == -1) {
            cachedBirthdayMonth = 12;
        }

        MonthAndYearPickerDialogFragment.newInstance(fromYear, toYear, cachedBirthdayYear, cachedBirthdayMonth, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Clearing resets both caches to -1, so the next opening starts again on the
                // placeholder position.
                if (month == 12 || year < fromYear || year > toYear) { // placeholder month or year out of range
                    birthdayInput.setText("");
                    cachedBirthdayMonth = -1;
                    cachedBirthdayYear = -1;
                }
                else {
                    month++; // month starts from zero
                    // Example: picker month 4 becomes 5 in the displayed text, while the cache
                    // keeps 4, so the next opening lands on the same zero-based month.
                    birthdayInput.setText(DateUtils.getSlashedMMYYYY(month, year));
                    cachedBirthdayMonth = month - 1;
                    cachedBirthdayYear = year;
                }
            }
        }).show(getSupportFragmentManager(),"Selecting DOB");
    }

    @OnClick(R.id.input_country)
    void clickedCountry() {
        // A tap made before any fetch has succeeded starts a visible fetch that opens the dialog
        // when the list arrives; otherwise the held list is shown at once.
        if (districtList == null) {
            getDistrictList(false); // get and show
        }
        else {
            showDistrictSelectionDialog(districtList);
        }
    }

    @OnClick(R.id.newMember_photo_input)
    void selectPhoto() {
        // The picker opens only when storage write permission is held. Otherwise a permission
        // request goes out, and onRequestPermissionsResult opens the picker if it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            photoPicker.show(getSupportFragmentManager());
        }
        else {
            PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);
        }
    }

    @OnClick(R.id.newMember_submit_button)
    void submit() {
        // The values are read from the views at tap time and captured by the observer below, so
        // the cached copy matches what was sent. The one exception is gender, which onNext reads
        // again from the view.
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        // Gender is mapped by its label. The first entry of newMember_gender_list gives "m", and
        // any other text, including an empty field, gives "f".
        String gender = genderInput.getText().toString().equals(getResources().getStringArray(R.array.newMember_gender_list)[0]) ? "m" : "f";
        String birthday = birthdayInput.getText().toString();
        String country = countryInput.getText().toString();
        String referralCode = referralCodeInput.getText().toString();
        String optIn1 = checkbox2.isChecked() ? "y" : "n";
        String optIn2 = checkbox3.isChecked() ? "y" : "n";

        // createKid stays null for adults, so only kid registrations set it.
        String createKid = isRegKid ? "y" : null;

        // prepare request first
        final RegisterMemberRequest request = new RegisterMemberRequest();
        request.uuid = DeviceUtils.getUUID(this);
        request.name = name;
        request.emailAddress = email;
        request.mobileNumber = mobile;
        request.gender = gender;
        request.birthday = birthday;
        request.country = country;
        request.referralCode = referralCode;
        request.optIn1 = optIn1;
        request.optIn2 = optIn2;
        request.createKid = createKid;
        request.oldCardNo = oldCardNo;

        ProgressDialogSingleton.instance().show(getString(R.string.registration_in_progress));


        // subscribeOn covers both fromCallable and flatMap, so the Base64 conversion, the
        // encryption and the network call all run on an IO thread. The response is handled on the
        // main thread.
        Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        propicBase64 = BitmapUtils.bitmapToBase64(savedMemberPhotoLarge);
                        return propicBase64;
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        request.profilePic = s;
                        EncryptedRegisterMemberRequest encryptedRequest = request.encrypt(NewMemberActivity.this);
                        // A null from encrypt becomes an exception that reaches the observer's
                        // onError, so no request is sent.
                        if (encryptedRequest == null) throw new Exception("Failed to encrypt register member request");
                        return ConnectionManager.registerMember(PreferenceUtils.getCurrentLanguage(NewMemberActivity.this), encryptedRequest);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String response) {
                        try {
                            // An exception from parsing, or a null status failing on equals, is
                            // routed to onError by the catch below.
                            super.onNext(response);
                            String status = ResponseParser.parseSingleString(response, "status");
                            // On "ok" the cached gender is the displayed label rather than "m" or
                            // "f", so fillInSavedDataForUser can put it straight back into
                            // genderInput.
                            if (status.equals("ok")) {
                                // cache data
                                saveRegistrationData(name, email, mobile, genderInput.getText().toString(),
                                        birthday, country, referralCode, propicBase64, checkbox2.isChecked(), checkbox3.isChecked());

                                Intent intent = new Intent(NewMemberActivity.this, NewMemberVerifyActivity.class);
                                if (!isRegKid) {
                                    startActivityForResult(intent, REQUEST_CODE_VERIFY);
                                }
                                else {
                                    startActivityForResult(intent, REQUEST_CODE_VERIFY_KID);
                                }
                            }
                            else {
                                // Any status other than "ok" shows the server's errorMsg in a
                                // dialog and leaves the form as it is.
                                String errorMsg = ResponseParser.parseSingleString(response, "errorMsg");
                                DialogUtils.fastShowNormalTextSimpleDialog(NewMemberActivity.this, errorMsg);
                            }
                        }
                        catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    @OnClick(R.id.newMember_photo_clear_button)
    void clearPhoto() {
        // Only the upload bitmap and the preview are reset; propicBase64 keeps its value until the
        // next submit overwrites it.
        savedMemberPhotoLarge = null;
        uploadPhotoHint.setVisibility(View.VISIBLE);
        uploadPhotoOptional.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        photoInput.setImageResource(R.drawable.btn_upload_photo);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // If the picker throws a NullPointerException here, the activity shows a
                        // long toast and finishes instead of crashing.
                        photoPicker.show(getSupportFragmentManager());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.error_turned_off_permission_reenter), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Once camera permission is granted, the picker's camera is started
                        // directly; any failure is only printed.
                        photoPicker.startCameraIntent();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Only codes this activity did not handle are forwarded, so the superclass never receives
        // the storage or camera results.
        if (requestCode != PERMISSION_CODE_STORAGE && requestCode != PERMISSION_CODE_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful crop shows a 505 by 505 preview of the cropped Uri and separately
            // decodes the upload bitmap from the same Uri. A crop error only shows a toast.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                uploadPhotoHint.setVisibility(View.GONE);
                uploadPhotoOptional.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                LayoutUtils.showResizedImageIntoDrawee(photoInput, resultUri, 505, 505);
                saveLargePhoto(resultUri);
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, getString(R.string.toast_crop_image_error), Toast.LENGTH_LONG).show();
                result.getError();
            }
        }
        else if (requestCode == REQUEST_CODE_VERIFY || requestCode == REQUEST_CODE_VERIFY_KID) {
            // A successful verification passes the same result code and data back to this
            // activity's caller and closes the form. Any other result leaves the user on the form.
            if (resultCode == RESULT_OK)  {
                setResult(resultCode, data);
                finish();
            }
        }
        // The superclass still receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupImagePicker() {
        // Every picked image goes to the cropper with a locked 1:1 ratio and flipping turned off,
        // and the cropped result returns through onActivityResult under CropImage's request code.
        // Picker errors appear as a short toast.
        photoPicker = new TedBottomPicker.Builder(this)
                .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        CropImage.activity(uri)
                                .setAspectRatio(1, 1)
                                .setFixAspectRatio(true)
                                .setAllowFlipping(false)
                                .start(NewMemberActivity.this);
                    }
                })
                .setOnErrorListener(new TedBottomPicker.OnErrorListener() {
                    @Override
                    public void onError(String s) {
                        Toast.makeText(NewMemberActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                })
                .setCameraPermissionCode(PERMISSION_CODE_CAMERA)
                .create();
    }

    private void saveLargePhoto(Uri uri) {
        // The image is decoded through Fresco's pipeline with 400 by 400 resize options, separate
        // from the 505 by 505 preview.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(400,400))
                                .build()
                        , this);
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // savedMemberPhotoLarge is set asynchronously after the crop returns.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override protected void onNewResultImpl(Bitmap bitmap) {
                // Intermediate results are ignored. Only a copy of the final bitmap is stored,
                // since the pipeline may recycle its own once the data source is closed.
                if (dataSource.isFinished() && bitmap != null) {
                    savedMemberPhotoLarge = bitmap.copy(bitmap.getConfig(), false);
                    dataSource.close();
                }
            }

            // On failure the data source is closed and savedMemberPhotoLarge keeps its previous
            // value, even though the preview already shows the new image.
            @Override protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void setupSubmitObservation() {
        // Each text stream maps every change to that field's validator, which reads the current
        // text from the view rather than from the event.
        nameInputObservable = RxTextView.afterTextChangeEvents(nameInput)
                .map(textViewAfterTextChangeEvent -> validateName());
        emailInputObservable = RxTextView.afterTextChangeEvents(emailInput)
                .map(textViewAfterTextChangeEvent -> validateEmail());
        emailConfirmInputObservable = RxTextView.afterTextChangeEvents(emailConfirmInput)
                .map(textViewAfterTextChangeEvent -> validateEmailConfirm());
        mobileInputObservable = RxTextView.afterTextChangeEvents(mobileInput)
                .map(textViewAfterTextChangeEvent -> validateMobile());
        birthdayInputObservable = RxTextView.afterTextChangeEvents(birthdayInput)
                .map(textViewAfterTextChangeEvent -> validateBirthday());
        referralCodeInputObservable = RxTextView.afterTextChangeEvents(referralCodeInput)
                .map(textViewAfterTextChangeEvent -> validateReferralCode());
        // skipInitialValue drops the terms box's state at subscription. Until that box is toggled
        // once, the combined stream below cannot emit and submit stays dimmed.
        checkbox1Observable = RxCompoundButton.checkedChanges(checkbox1)
                .skipInitialValue()
                .map(aBoolean -> validateTNC());
        // Boxes 2 to 4 keep their initial values, so picsObservable emits as soon as it is
        // subscribed.
        checkbox2Observable = RxCompoundButton.checkedChanges(checkbox2);
        checkbox3Observable = RxCompoundButton.checkedChanges(checkbox3);
        checkbox4Observable = RxCompoundButton.checkedChanges(checkbox4);
        // checking the fourth box unchecks and disables the other two
        picsObservable = Observable.combineLatest(checkbox2Observable, checkbox3Observable, checkbox4Observable, new Function3<Boolean, Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean secondChecked, Boolean thirdChecked, Boolean fourthChecked) throws Exception {
                if (fourthChecked) {
                    checkbox2.setChecked(false);
                    checkbox3.setChecked(false);
                }
                // The enabled state follows the fourth box on every emission, so unchecking it
                // enables the other two again. validatePICS then requires at least one of the
                // three boxes to be checked.
                checkbox2.setEnabled(!fourthChecked);
                checkbox3.setEnabled(!fourthChecked);
                return validatePICS();
            }
        });
        // combineLatest waits until all eight streams have emitted once, then re-evaluates on any
        // change. Submit is enabled only when all six fields report VALIDATE_OK and both checkbox
        // conditions hold; for example, a 6-character referral code gives VALIDATE_INVALID and
        // keeps the button dimmed even if everything else is valid.
        validationStream = Observable
                .combineLatest(nameInputObservable,
                        emailInputObservable,
                        emailConfirmInputObservable,
                        mobileInputObservable,
                        birthdayInputObservable,
                        referralCodeInputObservable,
                        checkbox1Observable,
                        picsObservable,
                        (nameState, emailState, emailConfirmState, mobileState, birthdayState, referralState, checkbox1Clicked, picsClicked) -> {

                            // Both consent error texts are refreshed on each combined emission,
                            // and also by validateTNC and validatePICS.
                            checkbox1Error.setVisibility(checkbox1Clicked ? View.GONE : View.VISIBLE);
                            picsError.setVisibility(picsClicked ? View.GONE : View.VISIBLE);
                            return nameState == VALIDATE_OK &&
                                    emailState == VALIDATE_OK &&
                                    emailConfirmState == VALIDATE_OK &&
                                    mobileState == VALIDATE_OK &&
                                    birthdayState == VALIDATE_OK &&
                                    referralState == VALIDATE_OK &&
                                    checkbox1Clicked &&
                                    picsClicked;
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Runs on the main thread because of observeOn; true enables submit and
                        // false dims it again.
                        submitButton.setButtonStatus(aBoolean);
                    }
                });
    }

    /**
     * Each value is written with its own editor and apply. The keys match those read in
     * fillInSavedDataForUser, and onCreate uses the cached email key to decide whether to resume.
     */
    private void saveRegistrationData(String name, String email, String mobile, String gender, String dob, String country, String referralCode, String propicBase64, boolean check2, boolean check3) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString(getString(R.string.pref_cached_reg_name), name).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_email), email).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_mobile), mobile).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_gender), gender).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_dob), dob).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_country), country).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_referral_code), referralCode).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_photo_base64), propicBase64).apply();
        prefs.edit().putBoolean(getString(R.string.pref_cached_reg_checkbox_2), check2).apply();
        prefs.edit().putBoolean(getString(R.string.pref_cached_reg_checkbox_3), check3).apply();
        prefs.edit().putString(getString(R.string.pref_cached_reg_old_card_no), oldCardNo).apply();
        prefs.edit().putBoolean(getString(R.string.pref_cached_reg_isRegKid), isRegKid).apply();
    }

    /**
     * Called from onCreate only when a cached email exists; it restores the cached fields, the
     * photo, two consent choices, the old card number and the kid flag.
     */
    private void fillInSavedDataForUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        nameInput.setText(prefs.getString(getString(R.string.pref_cached_reg_name), ""));
        emailInput.setText(prefs.getString(getString(R.string.pref_cached_reg_email), ""));
        mobileInput.setText(prefs.getString(getString(R.string.pref_cached_reg_mobile), ""));
        genderInput.setText(prefs.getString(getString(R.string.pref_cached_reg_gender), ""));
        birthdayInput.setText(prefs.getString(getString(R.string.pref_cached_reg_dob), ""));
        countryInput.setText(prefs.getString(getString(R.string.pref_cached_reg_country), ""));
        referralCodeInput.setText(prefs.getString(getString(R.string.pref_cached_reg_referral_code), ""));
        // The photo is rebuilt from its cached Base64 and then written to an image Uri so the
        // drawee can display it.
        savedMemberPhotoLarge = BitmapUtils.base64ToBitmap(prefs.getString(getString(R.string.pref_cached_reg_photo_base64), ""));
        // No scheduler is set, so the file write runs synchronously on the calling thread, and the
        // Uri is recorded so onDestroy can delete it. Constants.RX.NULL marks a missing Uri
        // because RxJava 2 does not allow null emissions.
        imageConversionStream = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Uri uri = BitmapUtils.bitmapToUri(NewMemberActivity.this, savedMemberPhotoLarge);
                if (uri == null) return Constants.RX.NULL;
                imageFileCache.add(uri);
                return uri;
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o == Constants.RX.NULL) return;
                Uri uri = (Uri) o;
                photoInput.setImageURI(uri);
                uploadPhotoHint.setVisibility(View.GONE);
                uploadPhotoOptional.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
            }
        });
        // Only boxes 2 and 3 are restored. The terms box must be ticked again, and that tick is
        // also what lets the validation stream emit.
        checkbox2.setChecked(prefs.getBoolean(getString(R.string.pref_cached_reg_checkbox_2), false));
        checkbox3.setChecked(prefs.getBoolean(getString(R.string.pref_cached_reg_checkbox_3), false));
        // A missing cached card number comes back as an empty string rather than null.
        oldCardNo = prefs.getString(getString(R.string.pref_cached_reg_old_card_no), "");
        isRegKid = prefs.getBoolean(getString(R.string.pref_cached_reg_isRegKid), false);
    }

    private boolean clearImageCache() {
        // Each deletion is tried separately; a failure moves on to the next Uri.
        for (int i=0; i<imageFileCache.size(); i++) {
            try {
                BitmapUtils.deleteFileFromMediaStore(getContentResolver(), imageFileCache.get(i));
            }
            catch (Exception e) {
                continue;
            }
        }
        return true;
    }

    private void setupFocusChangeListeners() {
        // Errors appear when a field loses focus, not while typing; the name listener also updates
        // the name hint on every focus change.
        nameInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                toggleEditTextError(validateName(), nameInputContainer, nameInput, getString(R.string.newMember_error_name_invalid));
            }
            toggleNameHint(hasFocus);
        });
        emailInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                toggleEditTextError(validateEmail(), emailInputContainer, emailInput, getString(R.string.newMember_error_email_address_invalid_format));
            }
        });
        emailConfirmInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                toggleEditTextError(validateEmailConfirm(), emailConfirmInputContainer, emailConfirmInput, getString(R.string.newMember_error_email_addresses_not_match));
            }
        });
        mobileInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                toggleEditTextError(validateMobile(), mobileInputContainer, mobileInput, getString(R.string.newMember_error_mobile_invalid));
            }
        });
        // The birthday field has no focus listener; any change to its text clears its container
        // error.
        birthdayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cancelRemindingEditText(birthdayInputContainer);
            }
        });

        referralCodeInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                toggleEditTextError(validateReferralCode(), referralCodeInputContainer, referralCodeInput, getString(R.string.newMember_error_referral_code_invalid));
            }
        });
    }

    private void validateAllInputs() {
        // Flags every text field at once and scrolls to the top so the first errors are visible.
        // The birthday has no error state and is not checked here.
        toggleEditTextError(validateName(), nameInputContainer, nameInput, getString(R.string.newMember_error_name_invalid));
        toggleEditTextError(validateEmail(), emailInputContainer, emailInput, getString(R.string.newMember_error_email_address_invalid_format));
        toggleEditTextError(validateEmailConfirm(), emailConfirmInputContainer, emailConfirmInput, getString(R.string.newMember_error_email_addresses_not_match));
        toggleEditTextError(validateMobile(), mobileInputContainer, mobileInput, getString(R.string.newMember_error_mobile_invalid));
        toggleEditTextError(validateReferralCode(), referralCodeInputContainer, referralCodeInput, getString(R.string.newMember_error_referral_code_invalid));
        validateTNC();
        validatePICS();
        rootScrollView.smoothScrollTo(0,0);
    }

    /**
     * Empty text gives VALIDATE_EMPTY. Otherwise only ASCII letters, spaces, apostrophes, hyphens,
     * commas and periods are accepted, so "ab cd-ef" passes while "ab2" or an accented letter
     * fails.
     */
    private int validateName() {
        if (nameInput.getText().toString().isEmpty()) {
            return VALIDATE_EMPTY;
        }
        else if (!nameInput.getText().toString().matches("[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ '\\-,.]+")) {
            return VALIDATE_INVALID;
        }
        else {
            return VALIDATE_OK;
        }
    }

    /**
     * Uses Android's EMAIL_ADDRESS pattern on the whole text. Empty text is reported separately so
     * the shared empty message can show.
     */
    private int validateEmail() {
        if (emailInput.getText().toString().isEmpty()) {
            return VALIDATE_EMPTY;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText()).matches()) {
            return VALIDATE_INVALID;
        }
        else {
            return VALIDATE_OK;
        }
    }

    /**
     * Compares the exact strings, so a difference in letter case or a trailing space counts as a
     * mismatch. An empty confirmation gives VALIDATE_EMPTY even when the first email is also
     * empty.
     */
    private int validateEmailConfirm() {
        if (emailConfirmInput.getText().toString().isEmpty()) {
            return VALIDATE_EMPTY;
        }
        else if (!emailInput.getText().toString().equals(emailConfirmInput.getText().toString())) {
            return VALIDATE_INVALID;
        }
        else {
            return VALIDATE_OK;
        }
    }

    /**
     * Accepts 8-character numbers that do not start with 0, 1, 2, 3, 666 or 999, and 11-character
     * numbers that start with 1; any other length is VALIDATE_INVALID. Examples: "51234567"
     * passes, "21234567" and "99912345" fail, "13812345678" passes and the 10-character
     * "1381234567" fails.
     */
    private int validateMobile() {
        String string = mobileInput.getText().toString();
        if (string.isEmpty()) {
            return VALIDATE_EMPTY;
        }
        else if (string.length() == 8
                && (string.startsWith("999")
                || string.startsWith("666")
                || string.startsWith("0")
                || string.startsWith("1")
                || string.startsWith("2")
                || string.startsWith("3"))) {
            return VALIDATE_INVALID;
        }
        else if (string.length() != 8
                && (string.length() != 11 || !string.startsWith("1"))) {
            return VALIDATE_INVALID;
        }
        else {
            return VALIDATE_OK;
        }
    }

    /**
     * Every path returns VALIDATE_OK, so the birthday never blocks submit. Text with nothing
     * before the slash is cleared, but text ending in the slash splits into one part and is kept,
     * because String.split drops trailing empty strings.
     */
    private int validateBirthday() {
        String string = birthdayInput.getText().toString();
        String[] dateComponents = string.split("/");
        if (string.isEmpty()) {
            return VALIDATE_OK;
        }
        else if (dateComponents.length == 2 && (dateComponents[0].isEmpty() || dateComponents[1].isEmpty())) {
            birthdayInput.setText("");
            return VALIDATE_OK;
        }
        else {
            return VALIDATE_OK;
        }
    }

    /**
     * The code is optional: empty text passes, and otherwise at least 7 characters are needed, so
     * "ABC123" (6) is VALIDATE_INVALID and "ABC1234" passes.
     */
    private int validateReferralCode() {
        if (referralCodeInput.getText().length() == 0 || referralCodeInput.getText().length() >= 7) {
            return VALIDATE_OK;
        }
        else {
            return VALIDATE_INVALID;
        }
    }

    /**
     * Shows or hides the terms error as a side effect and returns the checked state.
     */
    private boolean validateTNC() {
        checkbox1Error.setVisibility(checkbox1.isChecked() ? View.GONE : View.VISIBLE);
        return checkbox1.isChecked();
    }

    /**
     * Requires at least one of the last three boxes to be checked, and updates the error text as a
     * side effect.
     */
    private boolean validatePICS() {
        if (!checkbox2.isChecked() && !checkbox3.isChecked() && !checkbox4.isChecked()) {
            picsError.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            picsError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * VALIDATE_EMPTY shows the shared empty message and ignores errorMsg, VALIDATE_INVALID shows
     * errorMsg, and any other value clears the error.
     */
    private void toggleEditTextError(int validationState, TextInputLayout textInputLayout, EditText goingToFocusAfterConfirm, String errorMsg) {
        switch(validationState) {
            case VALIDATE_EMPTY:
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.newMember_empty_popup));
                break;
            case VALIDATE_INVALID:
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(errorMsg);
                break;
            default:
                cancelRemindingEditText(textInputLayout);
                break;
        }
    }

    /**
     * Blanks the message first, then disables the error so its view is hidden as well.
     */
    private void cancelRemindingEditText(TextInputLayout textInputLayout) {
        textInputLayout.setError("");
        textInputLayout.setErrorEnabled(false);
    }

    /**
     * A valid name leaves the hints untouched. Otherwise, when the field loses focus with no error
     * showing, the two-size hint returns inside the field and the floating label is blanked; when
     * the field is focused or an error is set, the field hint is blanked and the label shows both
     * parts as plain text. Because the focus listener sets the error first, a blurred empty name
     * takes the second path.
     */
    private void toggleNameHint(boolean hasFocus) {
        switch (validateName()) {
            case VALIDATE_OK:
                return;
            default:
                if (!hasFocus && !nameInputContainer.isErrorEnabled()) { // if no error
                    nameInput.setHint(getSpannableNameHint());
                    nameInputContainer.setHint("");
                }
                else {
                    // move up first name hint
                    nameInput.setHint("");
                    nameInputContainer.setHint(getString(R.string.newMember_name_hint) + " " + getString(R.string.newMember_name_hint_hint));
                }
                break;
        }
    }

    /**
     * Builds the name hint with its second part drawn at the font_size_1 pixel size and the first
     * part at the field's normal size.
     */
    private CharSequence getSpannableNameHint() {
        Spannable hintSecondPart = new SpannableString(getString(R.string.newMember_name_hint_hint));
        int fontSize = getResources().getDimensionPixelSize(R.dimen.font_size_1);
        AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan(fontSize);
        hintSecondPart.setSpan (fontSizeSpan, 0, hintSecondPart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return TextUtils.concat(getString(R.string.newMember_name_hint), " ", hintSecondPart);
    }

    /**
     * A touch on the scroll view requests focus for the scroll view, and FOCUS_BEFORE_DESCENDANTS
     * lets it take focus ahead of its fields, so tapping outside a field can end that field's
     * focus and run its blur validation. Returning false keeps normal scrolling.
     */
    private void preventScrollViewResetFocus() {
        rootScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        rootScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                view.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * Silent mode, used from onCreate, shows no progress dialog, suppresses error dialogs and only
     * caches the list; otherwise the list is shown once it is parsed. dontShowErrorDialog is
     * called before super.onNext so the setting is in place before the superclass handles the
     * response.
     */
    private void getDistrictList(boolean isSilent) {
        if (!isSilent) {
            ProgressDialogSingleton.instance().show(getString(R.string.newMember_getting_district_list));
        }
        ConnectionManager.getDistrictList(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String response) {
                        try {
                            if (isSilent) {
                                dontShowErrorDialog();
                            }
                            super.onNext(response);
                            // If parsing throws, districtList keeps its previous value, so a field
                            // that is still null makes the next tap fetch again.
                            districtList = ResponseParser.parseArrayInDataObject(response, String[].class, "districtList");
                            if (!isSilent) {
                                showDistrictSelectionDialog(districtList);
                            }
                        }
                        catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSilent) dontShowErrorDialog();
                        super.onError(e);
                    }
                });
    }

    /**
     * The chosen district fills countryInput, and focus then moves to the referral code field.
     */
    private void showDistrictSelectionDialog(ArrayList<String> districts) {
        DistrictSelectionDialogFragment.newInstance(districts, (dialogInterface, i) -> {
            countryInput.setText(districts.get(i));
            referralCodeInput.requestFocus();
            referralCodeInput.performClick();
        }).show(getSupportFragmentManager(), "Selecting District");
    }

    /**
     * Maps "m" and "f" to the localised labels, and any other letter gives an empty field. charSrc
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    private String switchGenderFromSingleChar(String charSrc) {
        String gender = "";
        switch(charSrc) {
            case "m":
                gender = getString(R.string.newMember_gender_male);
                break;
            case "f":
                gender = getString(R.string.newMember_gender_female);
                break;
        }
        return gender;
    }

    /**
     * Its items come from the same newMember_gender_list array that clickedGender and submit read,
     * so the index passed to the callback matches their lookups. The callback is held only in a
     * field.
     */
    public static class GenderSelectionDialogFragment extends DialogFragment {
        private DialogInterface.OnClickListener callback;

        public static GenderSelectionDialogFragment newInstance(DialogInterface.OnClickListener callback) {
            GenderSelectionDialogFragment dialogFragment = new GenderSelectionDialogFragment();
            dialogFragment.callback = callback;
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.newMember_select_gender_title)
                    .setItems(R.array.newMember_gender_list, callback)
                    .create();
        }
    }

    /**
     * Lists the district strings in list order, so the index passed to the callback indexes the
     * same list that showDistrictSelectionDialog reads. The list and callback are held only in
     * fields, which is why onCreate replaces a recreated instance.
     */
    public static class DistrictSelectionDialogFragment extends DialogFragment {
        private DialogInterface.OnClickListener callback;
        private ArrayList<String> districtList;

        public static DistrictSelectionDialogFragment newInstance(ArrayList<String> list, DialogInterface.OnClickListener callback) {
            DistrictSelectionDialogFragment dialogFragment = new DistrictSelectionDialogFragment();
            dialogFragment.callback = callback;
            dialogFragment.districtList = list;
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.newMember_select_country_title)
                    .setItems(districtList.toArray(new String[0]), callback)
                    .create();
        }
    }
}
