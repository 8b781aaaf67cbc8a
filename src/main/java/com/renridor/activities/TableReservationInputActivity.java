/*
 * Collects a table booking for one shop and sends it to the server. On resume it loads the shop's
 * reservation setting while none is held. A successful load bounds the calendar and builds the
 * time-slot pager, the party-size pager and the title and reminder toggles. Picking a calendar day
 * rebuilds the time slots for that weekday. RxJava streams over the name, phone, terms checkbox
 * and privacy checkboxes switch the submit button on or off. Submitting reads the selected day,
 * the time and guest count at each pager adapter's currentPos, and the form fields, then opens the
 * reservation list and closes this screen on success.
 */
package com.renridor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.HorizontalNumberPickerAdapter;
import com.renridor.adapters.HorizontalTimePickerAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.calendar.CalendarObject;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.Utility;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TableReservationInputActivity extends BaseToolbarDrawerActivity implements View.OnClickListener {
    /**
     * Values of intReminderMode, sent as the notification mode in makeReservation and used by
     * setupReminderMode to choose the highlighted option.
     */
    static final int REMINDER_NONE = 0;
    static final int REMINDER_PUSH = 1;

    /**
     * Values of intTitle, sent together with the name through setReservationNameAndGender and used
     * by setupTitle to choose which of the three title views is highlighted.
     */
    public static final int TITLE_MR = 0;
    public static final int TITLE_MS = 1;
    public static final int TITLE_MRS = 2;

    //region RXJava input validation
    InitialValueObservable<TextViewAfterTextChangeEvent> nameInputObservable;
    InitialValueObservable<TextViewAfterTextChangeEvent> mobileInputObservable;
    /**
     * skipInitialValue means this emits only once the box is toggled. combineLatest in
     * makeSubmitObserveInputs needs a value from every source, so the submit button keeps the
     * disabled state set in onCreate until the user first touches the terms box.
     */
    Observable<Boolean> tncObservable;
    Observable<Boolean> picTheOneObservable;
    Observable<Boolean> picCEHLObservable;
    Observable<Boolean> picObjectionObservable;
    /**
     * Combines the three privacy checkbox streams. Each emits its current value on subscribe, so
     * this stream produces a result at once.
     */
    Observable<Boolean> picObservable;
    //endregion

    //region View
    @BindView(R.id.sv_table_now_main)
    ScrollView svMain;
    @BindView(R.id.rl_table_now_time_select)
    RelativeLayout rlTimeSlot;
    @BindView(R.id.rl_table_now_seat_required)
    RelativeLayout rlSeatSection;
    @BindView(R.id.input_table_name_container)
    TextInputLayout nameInputContainer;
    @BindView(R.id.input_table_phone_container)
    TextInputLayout phoneInputContainer;
    @BindView(R.id.et_table_now_name)
    EditText etName;
    @BindView(R.id.et_table_now_phone)
    EditText etPhone;
    @BindView(R.id.et_table_now_remarks)
    EditText etRemark;

    @BindView(R.id.tv_table_now_mr)
    TextView tvMr;
    @BindView(R.id.tv_table_now_ms)
    TextView tvMs;
    @BindView(R.id.tv_table_now_mrs)
    TextView tvMrs;

    @BindView(R.id.tv_table_now_pic)
    TextView tvPIC;
    @BindView(R.id.tv_table_now_pic_cehl)
    TextView tvPICCEHL;
    @BindView(R.id.tv_table_now_pic_objection)
    TextView tvPICObjectionTick;
    /**
     * Checked by default in onCreate. It is sent as the first opt-in flag and is cleared and
     * disabled while the objection box is ticked.
     */
    @BindView(R.id.iv_table_now_pic)
    CEHLCheckBox ivPICTick;
    @BindView(R.id.iv_table_now_pic_cehl)
    CEHLCheckBox ivPICCEHLTick;
    /**
     * While ticked, the combiner in makeSubmitObserveInputs forces the other two privacy boxes off
     * and disables them. Its own state is not sent to the server.
     */
    @BindView(R.id.iv_table_now_pic_objection)
    CEHLCheckBox ivPICObjectionTick;

    @BindView(R.id.tv_table_pics_paragraph)
    TextView picParagraph;
    @BindView(R.id.tv_table_now_pics_not_checked)
    TextView picError;
    @BindView(R.id.tv_time_slot_error)
    TextView tvTimeSlotError;
    @BindView(R.id.pb_time_slot)
    ProgressBar pbTimeSlot;
    @BindView(R.id.iv_table_now_tnc)
    CEHLCheckBox ivTnCTick;
    @BindView(R.id.tv_table_now_tnc)
    TextView tvTnC;
    @BindView(R.id.tv_tnc_error)
    TextView tvTnCError;

    @BindView(R.id.vp_table_time)
    ViewPager vpTime;
    @BindView(R.id.vp_table_seats)
    ViewPager vpSeatNum;
    /**
     * Its on-screen rectangle marks the centre window of the time pager. A page whose text centre
     * falls inside it is drawn as selected.
     */
    @BindView(R.id.iv_time_selection_bg)
    ImageView ivTimeSelectionBG;
    @BindView(R.id.iv_seat_selection_bg)
    ImageView ivSeatSelectionBG;
    /**
     * currentPos on each adapter holds the chosen index into alGuestNum or alTime, which
     * makeReservation reads when submitting.
     */
    HorizontalNumberPickerAdapter mHorizontalNumberPickerAdapter;
    HorizontalTimePickerAdapter mHorizontalTimePickerAdapter;

    @BindView(R.id.tv_table_now_alert_mode_push)
    TextView tvAlertPush;
    @BindView(R.id.tv_table_now_alert_mode_none)
    TextView tvAlertNone;

    @BindView(R.id.tv_table_now_submit)
    CEHLButton tvSubmit;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.tv_table_now_input_shop_title)
    TextView tvShopTitle;
    //endregion

    //region Data
    ApiResultClass.ShopItem mShopItem;
    /**
     * Null until a setting request succeeds. onResume keeps requesting while it is null, and
     * setupVPTime does nothing until it is set.
     */
    ApiResultClass.RestaurantReservationSetting mRestaurantSetting;
    ApiResultClass.ReservationDetailResult mMakeReservationResult;
    ConnectionManager.GeneralAsyncTask mGetRestaurantSettingTask;
    ConnectionManager.GeneralAsyncTask makeReservationTask;
    /**
     * The day that is submitted. It starts as the setting's start date and changes only on taps on
     * days whose allowBooking is true.
     */
    CalendarObject.CalendarDay selectedDay;
    /**
     * The day-of-week of this calendar chooses which time slots resetTimeForSelection lists, so it
     * is kept on the same day as selectedDay.
     */
    Calendar calendar;
    /**
     * Rebuilt in place for each day. When the chosen day has no slots it ends up empty, and
     * makeReservation then does nothing.
     */
    ArrayList<ApiResultClass.TimeObject> alTime;
    /**
     * Party sizes 1 to maxPeople, built once on the first setupSeatNum call.
     */
    ArrayList<Integer> alGuestNum;
    /**
     * Last ViewPager scroll state of each pager: 0 idle, 1 dragging, 2 settling. It chooses how
     * onPageScrolled recolours the pages.
     */
    int vpTimeState,vpSeatState;
    int intTitle = TITLE_MR;
    int intReminderMode = REMINDER_PUSH;
    //endregion

    private Disposable validationStream;
    /**
     * Set while a booking request is in flight so that repeated submit taps are ignored. Cleared
     * in the request's onPostExecute.
     */
    boolean makingReservation;
    /**
     * Optional extra. When present, it is passed to setCancelTableRevId on the booking parameters.
     */
    String tableRevId;

    @BindView(R.id.tv_time_selected)
    TextView tvTimeSlotSelected;
    @BindView(R.id.tv_seat_selected)
    TextView tvSeatSelected;

    @BindView(R.id.calendar_table_reservation)
    CustomCalendarView mCustomCalendarView;

    /**
     * Only the title toggles, reminder toggles and submit are routed to onClick. The checkboxes
     * are observed through RxBinding in makeSubmitObserveInputs instead.
     */
    void setClickListeners() {
        tvMr.setOnClickListener(this);
        tvMs.setOnClickListener(this);
        tvMrs.setOnClickListener(this);

        tvAlertNone.setOnClickListener(this);
        tvAlertPush.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);
    }

    /*--------------------------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners and the validation streams are wired here, before the server setting arrives.
        // The pagers are built later, from getRestaurantSetting's callback.
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_table_reserve_input, getString(R.string.reservation_activity_title), false, true);

        setHasBackButton(true);
        setClickListeners();
        // Clears the submit guard so the first tap on submit is accepted.
        makingReservation = false;

        // With no extras, mShopItem stays null and getRestaurantSetting returns without requesting
        // anything.
        if (getIntent().getExtras() != null) {
            mShopItem = (ApiResultClass.ShopItem) getIntent().getExtras().getSerializable("ShopItem");
            tvShopTitle.setText(mShopItem.getShopName(Constants.currentLanguage));
            calendar = Calendar.getInstance();
        }
        if (getIntent().hasExtra("tableRevId")) {
            tableRevId = getIntent().getStringExtra("tableRevId");
        }

        // The Rx streams must exist before the checkbox states are set at the end of this method,
        // so those changes reach picObservable.
        makeSubmitObserveInputs();
        setupFocusChangeListeners();
        setupDimmedButtonClick();
        // Starts disabled. It stays so until the validation stream first emits, which needs the
        // terms box to be toggled at least once.
        tvSubmit.setButtonStatus(false);

        LinkifyUtils.linkifyTNC(this, tvTnC, "/tableReservationTnc");
        Linkify.addLinks(picParagraph, Linkify.EMAIL_ADDRESSES);
        LinkifyUtils.linkifyPICS(this, picParagraph,false);
        // Both opt-ins start ticked. These changes emit through checkedChanges, so picObservable
        // reports valid from the start.
        ivPICTick.setChecked(true);
        ivPICCEHLTick.setChecked(true);
    }

    /**
     * The setting is fetched only while none is held. A failed load is tried again on every
     * resume, and a loaded one is never fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRestaurantSetting == null) {
            getRestaurantSetting();
        }
    }

    /**
     * Each toggle returns early if its option is already active, which skips a needless repaint.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_table_now_mr:
                if (intTitle == TITLE_MR) {
                    return;
                } else {
                    intTitle = TITLE_MR;
                    setupTitle();
                }
                break;
            case R.id.tv_table_now_ms:
                if (intTitle == TITLE_MS) {
                    return;
                } else {
                    intTitle = TITLE_MS;
                    setupTitle();
                }
                break;
            case R.id.tv_table_now_mrs:
                if (intTitle == TITLE_MRS) {
                    return;
                } else {
                    intTitle = TITLE_MRS;
                    setupTitle();
                }
                break;

            case R.id.tv_table_now_alert_mode_push:
                if (intReminderMode == REMINDER_PUSH) {
                    return;
                } else {
                    intReminderMode = REMINDER_PUSH;
                    setupReminderMode();
                }
                break;
            case R.id.tv_table_now_alert_mode_none:
                if (intReminderMode == REMINDER_NONE) {
                    return;
                } else {
                    intReminderMode = REMINDER_NONE;
                    setupReminderMode();
                }
                break;
            case R.id.tv_table_now_tnc:
                showBrowser(Configure.getTNCURL(false, true, "/tableReservationTnc"));
                break;
            // makeReservation applies its own guards against a missing time or guest list and
            // against repeated submissions.
            case R.id.tv_table_now_submit:
                makeReservation();
                break;
            default:
                break;
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Restaurant Setting */

    private void getRestaurantSetting() {
        // Without a shop there is no ID to send.
        if (mShopItem == null) {
            return;
        }

        // Cancels an earlier request that is still pending, so only the newest result can set
        // mRestaurantSetting.
        if (mGetRestaurantSettingTask != null) {
            mGetRestaurantSettingTask.cancel(true);
        }
        // The TypeToken records the generic result type so that GeneralAsyncTask can deserialize
        // the response into it.
        Type t = new TypeToken<ApiResultClass.GetRestaurantReservationSettingResult>() {
        }.getType();
        mGetRestaurantSettingTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetRestaurantReservationSettingResult>(
                Configure.getReservationRestaurantSettingURL(),
                new ApiResultClass.GetReservationRestaurantSettingParams(this, mShopItem.shopID),
                t
        ) {
            // Three outcomes. A null result still runs setupCalendarView, so the day-tap listener
            // is attached, but no pickers are built. A result with status OK stores the setting
            // and builds everything. Any other result shows an alert only if it carries a
            // non-empty errorMsg.
            @Override
            public void onPostExecute(ApiResultClass.GetRestaurantReservationSettingResult result) {
                super.onPostExecute(result);
                if (result==null){
                    setupCalendarView();
                }else if (result != null && result.isStatusOK()) {
                    // The setting must be stored before setupCalendarView, which reads its start
                    // and end dates.
                    mRestaurantSetting = result.setting;
                    setupCalendarView();
                    setupContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(TableReservationInputActivity.this, null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        }.exec();
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Setup Content */

    /**
     * Entry of UI Start
     */
    void setupContent() {
        // The pagers need mRestaurantSetting for the slots and maxPeople. setupTitle and
        // setupReminderMode paint the current defaults, Mr and push reminders.
        setupVPTime();
        setupSeatNum();
        setupTitle();
        setupReminderMode();
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Calendar */

    private void setupCalendarView() {
        // If the calendar adapter already has a selected day, only the local calendar is moved to
        // it. Otherwise the setting's start and end dates, in yyyy-MM-dd form, become the selected
        // day, the first bookable day and the last bookable day.
        calendar = Calendar.getInstance();
        try{
            selectedDay=mCustomCalendarView.getAdapter().getSelectedDay();

            if (selectedDay==null) {
                Date startDate = Utility.convertStringToDate(mRestaurantSetting.startDate, "yyyy-MM-dd");
                Date endDate = Utility.convertStringToDate(mRestaurantSetting.endDate, "yyyy-MM-dd");

                calendar.setTimeInMillis(startDate.getTime());
                // CalendarDay is built as (year, month, day), while the DayObj calls below use
                // (day, month, year). The month is Calendar's zero-based value in both.
                selectedDay = new CalendarObject.CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mCustomCalendarView.getAdapter().setSelectedDay(selectedDay);
                mCustomCalendarView.getAdapter().setAllowBookingStartDate(new CalendarObject.DayObj(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)));
                calendar.setTimeInMillis(endDate.getTime());
                mCustomCalendarView.getAdapter().setEndOfBookingDate(new CalendarObject.DayObj(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)));

                mCustomCalendarView.getAdapter().refreshDays();
                mCustomCalendarView.getAdapter().notifyDataSetChanged();
                // The calendar was moved to the end date for setEndOfBookingDate. It is put back
                // on the start date because resetTimeForSelection reads its day-of-week.
                calendar.setTimeInMillis(startDate.getTime());
            }else {
                calendar.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());
            }
        }catch (Exception e){
            // Any exception here, such as a date string that cannot be parsed or a null setting,
            // is only printed. The day-tap listener below is attached either way.
            e.printStackTrace();
        }
        mCustomCalendarView.setOnDayClickListener(new CustomCalendarView.OnDayClickListener() {
            @Override
            public void onDayClicked(AdapterView<?> adapterView, View view, int i, long l, CalendarObject.CalendarDay calendarDay) {
                // Taps on days whose allowBooking is false are ignored.
                if (calendarDay.allowBooking) {
                    mCustomCalendarView.getAdapter().setSelectedDay(calendarDay);
                    mCustomCalendarView.getAdapter().notifyDataSetChanged();
                    selectedDay = calendarDay;
                    // calendar.set changes only the date fields. The new day-of-week then chooses
                    // the slots that setupVPTime rebuilds.
                    calendar.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());

                    setupVPTime();
                }
            }
        });
    }
    /*--------------------------------------------------------------------------------------------*/
    /* Time */

    void resetTimeForSelection() {
        // The list is cleared in place so the object handed to the time adapter stays the same.
        if (alTime == null) {
            alTime = new ArrayList<>();
        } else {
            alTime.clear();
        }

        //No selected date.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        ApiResultClass.TimeSlotArray slotsOfDay;
        // Converts minutes to milliseconds. For example, an interval of 15 gives 900000.
        int intervalMS = mRestaurantSetting.timeInterval * 60 * 1000;

        long startMillis = 0;
        long closeMillis = 0;
        String startTime;
        String closeTime;

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Only the first two entries of
        // alSlots are read below.
        slotsOfDay = mRestaurantSetting.timeSlot.getTimeSlot(calendar.get(Calendar.DAY_OF_WEEK));

        if (slotsOfDay != null && slotsOfDay.alSlots != null && slotsOfDay.alSlots.size() != 0) {

            startTime = slotsOfDay.alSlots.get(0).start;
            closeTime = slotsOfDay.alSlots.get(0).close;
            if (startTime != null && !startTime.isEmpty()) {
                // The same fixed day is put in front of both times, so the parsed values differ
                // only by time of day and the loop can step from start to close.
                startMillis = Utility.convertStringToDate("2015-10-20 " + startTime.trim(), "yyyy-MM-dd kk:mm").getTime();
                closeMillis = Utility.convertStringToDate("2015-10-20 " + closeTime.trim(), "yyyy-MM-dd kk:mm").getTime();

                // The close time is included. For example, start 11:00, close 12:00 and a
                // 30-minute interval give 11:00, 11:30 and 12:00.
                for (long t = startMillis; t <= closeMillis; t += intervalMS) {
                    ApiResultClass.TimeObject mTime = new ApiResultClass.TimeObject();
                    // time24H uses kk (hours 1 to 24) and is the value makeReservation sends.
                    // time_value is the 12-hour text shown on the page.
                    mTime.time24H = Utility.convertMillisToDate(t, "kk:mm");
                    mTime.time_value = Utility.convertMillisToDate(t, "h:mm");
                    try {
                        // Labels by hour and minute: before 12:00 is am; exactly 12:00 is noon; up
                        // to and including 18:00 is pm; anything later is night. For example,
                        // 12:30 is pm and 18:15 is night.
                        int hourInt = Integer.parseInt(Utility.convertMillisToDate(t, "H"));
                        int minInt = Integer.parseInt(Utility.convertMillisToDate(t, "mm"));
                        if (hourInt < 12) {
                            mTime.ampm = getString(R.string.table_reservation_am);
                        } else if (hourInt == 12 && minInt == 0) {
                            mTime.ampm = getString(R.string.table_reservation_noon);
                        } else if (hourInt < 18 || (hourInt == 18 && minInt == 0)) {
                            mTime.ampm = getString(R.string.table_reservation_pm);
                        } else {
                            mTime.ampm = getString(R.string.table_reservation_night);
                        }
                    } catch (NumberFormatException e) {
                        // If the hour or minute text cannot be parsed, the label falls back to the
                        // formatter's am/pm marker.
                        mTime.ampm = Utility.convertMillisToDate(t, "a");
                    }

                    mTime.slot = 0;
                    alTime.add(mTime);
                }

            }

            // Second-slot times get their label from convertMillisToDateEN with pattern "a", not
            // from the am/noon/pm/night strings used for the first slot.
            if (slotsOfDay.alSlots.size() > 1) {
                startTime = slotsOfDay.alSlots.get(1).start;
                closeTime = slotsOfDay.alSlots.get(1).close;
                if (startTime != null && !startTime.isEmpty()) {
                    // close time of the first slot, so it is not listed twice
                    long firstClose = closeMillis;
                    startMillis = Utility.convertStringToDate("2015-10-20 " + startTime.trim(), "yyyy-MM-dd kk:mm").getTime();
                    closeMillis = Utility.convertStringToDate("2015-10-20 " + closeTime.trim(), "yyyy-MM-dd kk:mm").getTime();

                    // For example, a first slot from 11:00 to 14:00 and a second from 14:00 to
                    // 17:00 with a 30-minute interval make the second list start at 14:30.
                    if (startMillis == firstClose) startMillis += intervalMS;

                    for (long t = startMillis; t <= closeMillis; t += intervalMS) {
                        ApiResultClass.TimeObject mTime = new ApiResultClass.TimeObject();
                        mTime.time24H = Utility.convertMillisToDate(t, "kk:mm");
                        mTime.time_value = Utility.convertMillisToDate(t, "h:mm");
                        mTime.ampm = Utility.convertMillisToDateEN(t, "a");
                        mTime.slot = 1;
                        alTime.add(mTime);
                    }
                }
            }
        }
    }

    private void setupVPTime() {
        if (vpTime == null || mRestaurantSetting == null)
            return;

        vpTime.setClipToPadding(false);
        vpTime.setClipChildren(true);
        // Side padding of 2.7/7 of the screen width on each side leaves a centre window 1.6/7
        // wide. On a 1080-pixel screen, wid is 416 and the window is 248. The selection background
        // gets the same margins so it covers that window.
        int wid = (int) (2.7 * Configure.SCREEN_WIDTH / 7);
        vpTime.setPadding(wid, 0, wid, 0);
        // Keeps up to 8 pages on each side attached, so the child loops and findViewWithTag
        // lookups can reach the neighbouring pages.
        vpTime.setOffscreenPageLimit(8);
        ((RelativeLayout.LayoutParams) ivTimeSelectionBG.getLayoutParams()).setMargins(wid, 0, wid, 0);

        // The adapter is created once and reused for every day change. Only its values and
        // listener are refreshed.
        if (mHorizontalTimePickerAdapter == null) {
            mHorizontalTimePickerAdapter = new HorizontalTimePickerAdapter(this);
            mHorizontalTimePickerAdapter.setValue(alTime);
        }
        mHorizontalTimePickerAdapter.setPageClickListener(timeVPClickListener);
        // The slots are rebuilt after the click listener is set and before visibility is decided.
        resetTimeForSelection();

        if (alTime.size() > 0) {
            rlTimeSlot.setVisibility(View.VISIBLE);
            tvTimeSlotError.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the picker's space in the layout while the no-slot message is shown.
            // The adapter keeps its old pages, but alTime is now empty, so submitting does
            // nothing.
            rlTimeSlot.setVisibility(View.INVISIBLE);
            tvTimeSlotError.setVisibility(View.VISIBLE);
            return;
        }

        mHorizontalTimePickerAdapter.setValue(alTime);
        // The selection returns to the first slot on every rebuild, so currentPos always indexes
        // the current alTime.
        mHorizontalTimePickerAdapter.currentPos = 0;
        // The adapter is set again so that the pager rebuilds its pages from the new list.
        vpTime.setAdapter(mHorizontalTimePickerAdapter);
        mHorizontalTimePickerAdapter.notifyDataSetChanged();
        vpTime.setCurrentItem(0, true);

        vpTime.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Rect bgVisibleRect = new Rect();
                ivTimeSelectionBG.getGlobalVisibleRect(bgVisibleRect);

                // While dragging, every attached page is unselected, and then the one whose time
                // text centre lies inside the background rectangle is selected.
                if (vpTimeState == 1) {
                    Rect r = new Rect();
                    for (int x = 0,MAX = vpTime.getChildCount(); x < MAX; x++) {
                        vpTime.getChildAt(x).findViewById(R.id.tv_horizontal_time_value).setSelected(false);
                        vpTime.getChildAt(x).findViewById(R.id.tv_horizontal_time_apm).setSelected(false);

                        vpTime.getChildAt(x).findViewById(R.id.tv_horizontal_time_value).getGlobalVisibleRect(r);


                        if (bgVisibleRect.contains(r.centerX(), r.centerY())) {
                            vpTime.getChildAt(x).findViewById(R.id.tv_horizontal_time_value).setSelected(true);
                            vpTime.getChildAt(x).findViewById(R.id.tv_horizontal_time_apm).setSelected(true);
                        }
                    }
                } else if (vpTimeState == 0 || vpTimeState == 2) {
                    // When idle or settling, only the page tagged with currentPos is checked. It
                    // is highlighted if it sits inside the centre window.
                    Rect r = new Rect();
                    // Relies on each page view being tagged with its Integer position. The same
                    // tags are read back as positions in timeVPClickListener.
                    vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_value).getGlobalVisibleRect(r);
                    if (bgVisibleRect.contains(r.centerX(), r.centerY())) {
                        vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_value).setSelected(true);
                        vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_apm).setSelected(true);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Records the page the pager settles on. makeReservation reads this index.
                    mHorizontalTimePickerAdapter.currentPos = i;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                vpTimeState = i;

                if (i == 0) {
                    try {
                        // Once the pager is idle, currentPos is synced with the real current item,
                        // and the adapter is notified so it can redraw the selection.
                        mHorizontalTimePickerAdapter.currentPos = vpTime.getCurrentItem();
                        mHorizontalTimePickerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on a page. Its tag gives the page position: the old page is unselected, the
     * tapped one is selected, and the pager scrolls to it.
     */
    View.OnClickListener timeVPClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                try {
                    int tempPos = (int) v.getTag();
                    // If no view carries the old currentPos tag, the exception is caught below
                    // before currentPos changes, so the tap has no effect.
                    vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_value).setSelected(false);
                    vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_apm).setSelected(false);


                    if (vpTime.findViewWithTag(tempPos) != null) {
                        vpTime.findViewWithTag(tempPos).findViewById(R.id.tv_horizontal_time_value).setSelected(true);
                        vpTime.findViewWithTag(tempPos).findViewById(R.id.tv_horizontal_time_apm).setSelected(true);
                    }
                    mHorizontalTimePickerAdapter.currentPos = tempPos;
                    vpTime.setCurrentItem(tempPos, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*--------------------------------------------------------------------------------------------*/
    /* Seat Number */

    private void setupSeatNum() {
        if (vpSeatNum == null)
            return;

        vpSeatNum.setClipToPadding(false);
        vpSeatNum.setClipChildren(true);
        // 2.95/7 of the width on each side leaves a centre window 1.1/7 wide, narrower than the
        // time pager's because a guest count is shorter text.
        int wid = (int) (2.95 * Configure.SCREEN_WIDTH / 7);
        vpSeatNum.setPadding(wid, 0, wid, 0);
        vpSeatNum.setOffscreenPageLimit(8);
        ((RelativeLayout.LayoutParams) ivSeatSelectionBG.getLayoutParams()).setMargins(wid, 0, wid, 0);

        if (mHorizontalNumberPickerAdapter == null) {
            mHorizontalNumberPickerAdapter = new HorizontalNumberPickerAdapter(this);
        }
        mHorizontalNumberPickerAdapter.setPageClickListener(seatVPClickListener);

        // Built once. For example, maxPeople 4 gives 1, 2, 3, 4. A maxPeople of zero or less
        // leaves the list empty, and makeReservation then does nothing.
        if (alGuestNum == null) {
            alGuestNum = new ArrayList<>();
            for (int i = 1; i <= mRestaurantSetting.maxPeople; i++) {
                alGuestNum.add(i);
            }
        }
        mHorizontalNumberPickerAdapter.setValue(alGuestNum);
        vpSeatNum.setAdapter(mHorizontalNumberPickerAdapter);
        mHorizontalNumberPickerAdapter.notifyDataSetChanged();

        // Starts at the first page, which is 1 guest.
        vpSeatNum.setCurrentItem(0, true);

        vpSeatNum.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (vpSeatState == 1) {
                    Rect bgVisibleRect = new Rect();
                    ivSeatSelectionBG.getGlobalVisibleRect(bgVisibleRect);

                    Rect r = new Rect();
                    for (int x = 0, MAX = vpSeatNum.getChildCount(); x < MAX; x++) {
                        // While dragging, every page is reset to the font_size_3 dimension, and
                        // the centred page is enlarged to font_size_4 and selected.
                        vpSeatNum.getChildAt(x).findViewById(R.id.tv_horizontal_integer_value).setSelected(false);
                        ((TextView) vpSeatNum.getChildAt(x).findViewById(R.id.tv_horizontal_integer_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_3));

                        vpSeatNum.getChildAt(x).findViewById(R.id.tv_horizontal_integer_value).getGlobalVisibleRect(r);


                        if (bgVisibleRect.contains(r.centerX(), r.centerY())) {
                            vpSeatNum.getChildAt(x).findViewById(R.id.tv_horizontal_integer_value).setSelected(true);
                            ((TextView) vpSeatNum.getChildAt(x).findViewById(R.id.tv_horizontal_integer_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_4));
                        }
                    }
                } else if (vpSeatState == 0 || vpSeatState == 2) {
                    Rect bgVisibleRect = new Rect();
                    ivSeatSelectionBG.getGlobalVisibleRect(bgVisibleRect);

                    Rect r = new Rect();
                    // When idle or settling, only the page tagged with currentPos is enlarged and
                    // selected, and only if it sits inside the centre window.
                    vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value).getGlobalVisibleRect(r);
                    if (bgVisibleRect.contains(r.centerX(), r.centerY())) {
                        vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value).setSelected(true);
                        ((TextView) vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_4));
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Records the settled page. makeReservation reads the guest count at this
                    // index.
                    mHorizontalNumberPickerAdapter.currentPos = i;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                vpSeatState = i;

                if (i == 0) {
                    try {
                        // Syncs currentPos with the current item once the pager is idle, then
                        // notifies the adapter so it redraws.
                        mHorizontalNumberPickerAdapter.currentPos = vpSeatNum.getCurrentItem();
                        mHorizontalNumberPickerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    View.OnClickListener seatVPClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                try {
                    // The tag is the page position, as in timeVPClickListener. The tapped count is
                    // highlighted before the pager scrolls to it.
                    int tempPos = (int) v.getTag();
                    vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value).setSelected(false);

                    if (vpSeatNum.findViewWithTag(tempPos) != null)
                        vpSeatNum.findViewWithTag(tempPos).findViewById(R.id.tv_horizontal_integer_value).setSelected(true);

                    mHorizontalNumberPickerAdapter.currentPos = tempPos;
                    vpSeatNum.setCurrentItem(tempPos, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*--------------------------------------------------------------------------------------------*/
    /* Title */

    private void setupTitle() {
        // All three title views are reset first, so exactly one is highlighted for any of the
        // three TITLE values.
        tvMr.setBackgroundColor(Color.TRANSPARENT);
        tvMs.setBackgroundColor(Color.TRANSPARENT);
        tvMrs.setBackgroundColor(Color.TRANSPARENT);

        tvMr.setTextColor(getResources().getColor(R.color.primaryText));
        tvMs.setTextColor(getResources().getColor(R.color.primaryText));
        tvMrs.setTextColor(getResources().getColor(R.color.primaryText));

        if (intTitle == TITLE_MR) {
            tvMr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvMr.setTextColor(getResources().getColor(R.color.white));
        } else if (intTitle == TITLE_MS) {
            tvMs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvMs.setTextColor(getResources().getColor(R.color.white));
        } else if (intTitle == TITLE_MRS) {
            tvMrs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvMrs.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /*--------------------------------------------------------------------------------------------*/
    /*  Alert Mode */
    private void setupReminderMode() {

        // Both options are reset to white first, and then the active mode is highlighted.
        tvAlertPush.setBackgroundColor(getResources().getColor(R.color.white));
        tvAlertNone.setBackgroundColor(getResources().getColor(R.color.white));
        tvAlertPush.setTextColor(getResources().getColor(R.color.primaryText));
        tvAlertNone.setTextColor(getResources().getColor(R.color.primaryText));

        if (intReminderMode == REMINDER_PUSH) {
            tvAlertPush.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvAlertPush.setTextColor(getResources().getColor(R.color.white));
        } else if (intReminderMode == REMINDER_NONE) {
            tvAlertNone.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvAlertNone.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void showBrowser(String url) {
        // A null or empty address opens nothing. Any other is passed to SingleWebViewActivity in
        // the "url" extra.
        if (url == null || url.isEmpty()) return;

        Intent intent = new Intent(this, SingleWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Confirm Reservation */

    void makeReservation() {
        // No time or party size to send: no setting loaded, a day without slots (its message is
        // shown), or a setting that allows no guests.
        if (alTime == null || alTime.isEmpty() || alGuestNum == null || alGuestNum.isEmpty()) {
            // Stops here without touching the progress bar or the in-flight flag.
            return;
        }
        // A second tap while a request is pending is ignored. The flag and spinner are cleared in
        // onPostExecute.
        if (makingReservation) {
            return;
        } else {
            makingReservation = true;
            pb.setVisibility(View.VISIBLE);
        }

        // Cancels any earlier booking task that is still held before a new one replaces it.
        if (makeReservationTask != null) {
            makeReservationTask.cancel(true);
        }

        Type t = new TypeToken<ApiResultClass.GetMakeReservationResult>() {
        }.getType();

        // The shop ID comes from the intent extra read in onCreate.
        ApiResultClass.MakeReservationParams params = new ApiResultClass.MakeReservationParams(this, mShopItem.shopID);

        Calendar c = Calendar.getInstance();
        // Only the date part is formatted below, so the fixed 01:01:00 time of day does not reach
        // the request.
        c.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay(), 1, 1, 0);
        String reservationDate = Utility.convertMillisToDate(c.getTimeInMillis(), "yyyy-MM-dd");
        // currentPos was reset to 0 whenever alTime was rebuilt, so it always indexes the list
        // shown in the pager.
        String time = alTime.get(mHorizontalTimePickerAdapter.currentPos).time24H; // 24-hour time
        // The count is the value stored at the index, not the index. For example, index 2 sends 3
        // guests.
        int guestCount = alGuestNum.get(mHorizontalNumberPickerAdapter.currentPos);
        // Name, phone and remark are trimmed. The title code travels with the name, and the two
        // opt-in flags are the first two privacy boxes; both are false while the objection box is
        // ticked.
        params.setReservationDateTime(reservationDate, time).setReservationPeople(guestCount)
                .setReservationNameAndGender(etName.getText().toString().trim(), intTitle)
                .setReservationNameMobile(etPhone.getText().toString().trim())
                .setReservationNotificationModeAndRemark(intReminderMode, etRemark.getText().toString().trim())
                .setOptIn(ivPICTick.isChecked(), ivPICCEHLTick.isChecked());
        if (tableRevId != null) {
            params.setCancelTableRevId(tableRevId);
        }
        makeReservationTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetMakeReservationResult>(
                Configure.getMakeReservationURL(),
                params,
                t
        ) {
            @Override
            public void onPostExecute(ApiResultClass.GetMakeReservationResult result) {
                super.onPostExecute(result);
                // The guard and spinner are cleared for every outcome before the result is
                // examined.
                makingReservation = false;
                pb.setVisibility(View.GONE);

                // On success, the returned reservation is kept, an event is logged with the shop's
                // English name, and the reservation list is opened with showTableRecord. The
                // activity then finishes, so Back does not return to the filled form.
                if (result != null && result.isStatusOK()) {
                    mMakeReservationResult = result.reservationResult;
                    Flurry.logEvent(Flurry.SECTION_BOOKING_SUCCESS, mShopItem.nameEN);

                    Intent i = new Intent(TableReservationInputActivity.this, TableReservationActivity.class);
                    i.putExtra("showTableRecord", true);
                    startActivity(i);
                    finish();
                }else if (baseResult != null) {
                    // Reached when the result is missing or not OK and baseResult is non-null. Its
                    // errorMsg is shown, or the no-network string if errorMsg is null. If
                    // baseResult is null, no dialog appears.
                    String message;
                    if(baseResult.errorMsg == null){
                        message = getString(R.string.dialog_no_network);
                    }else{
                        message = baseResult.errorMsg ;
                    }
                    DialogUtils.fastShowNormalTextSimpleDialog(TableReservationInputActivity.this, message);
                }
            }
        }.exec();

    }
    /* User Input Validation */

    private String validateName() {
        // Returns an error message, or null when valid. A name made only of spaces counts as
        // missing.
        return etName.getText().toString().trim().isEmpty() ? getString(R.string.reservation_alert_missing_info) : null;
    }

    /**
     * Only the trimmed length is checked: 0 means missing, and anything other than 8 is invalid.
     * For example, "12345678 " is accepted, but "1234 5678" is 9 characters and rejected.
     */
    private String validatePhone() {
        if (etPhone.getText().toString().trim().length() == 0) {
            return getString(R.string.reservation_alert_missing_info);
        } else if (etPhone.getText().toString().trim().length() != 8) {
            return getString(R.string.reservation_alert_invalid_mobile);
        } else {
            return null;
        }
    }

    /**
     * Valid when any one of the three boxes is ticked. As a side effect it shows or hides the
     * privacy error text.
     */
    private boolean validatePIC() {
        if (ivPICTick.isChecked() || ivPICCEHLTick.isChecked() || ivPICObjectionTick.isChecked()) {
            picError.setVisibility(View.GONE);
            return true;
        } else {
            picError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Runs both validators without touching the input layouts. The focus listeners and the
     * dimmed-click handler show the errors.
     */
    boolean areInputsValid() {
        String nameError = validateName();
        String phoneError = validatePhone();
        return nameError == null && phoneError == null;
    }
    /*--------------------------------------------------------------------------------------------*/
    /*  RXJava Input Stream*/

    private void setupFocusChangeListeners() {
        // Errors appear only when a field loses focus, so typing is not interrupted. validateName
        // runs twice, giving the flag and the message.
        etName.setOnFocusChangeListener((view, focused) -> {
            if (!focused) { // lost focus
                LayoutUtils.toggleTextInputLayoutError(validateName() != null, nameInputContainer, validateName());
            }
        });

        // Same as for the name: the phone error is shown or cleared on blur through
        // toggleTextInputLayoutError.
        etPhone.setOnFocusChangeListener((view, focused) -> {
            if (!focused) // lost focus
                LayoutUtils.toggleTextInputLayoutError(validatePhone() != null, phoneInputContainer, validatePhone());
        });

    }

    /**
     * The text observables emit the current text on subscribe, and the privacy ones emit current
     * states. The terms stream does not, so the combined stream first fires after the terms box is
     * toggled.
     */
    private void makeSubmitObserveInputs() {
        nameInputObservable = RxTextView.afterTextChangeEvents(etName);
        mobileInputObservable = RxTextView.afterTextChangeEvents(etPhone);
        tncObservable = RxCompoundButton.checkedChanges(ivTnCTick).skipInitialValue();
        picTheOneObservable =  RxCompoundButton.checkedChanges(ivPICTick);
        picCEHLObservable =  RxCompoundButton.checkedChanges(ivPICCEHLTick);
        picObjectionObservable =  RxCompoundButton.checkedChanges(ivPICObjectionTick);

        // The combiner runs on every change of any privacy box and returns validatePIC's result,
        // which also updates the error text.
        picObservable = io.reactivex.Observable.combineLatest(
                picTheOneObservable, picCEHLObservable, picObjectionObservable,
                new Function3<Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean theOneTicked, Boolean cehlTicked, Boolean objectionTicked) throws Exception {
                        // Unchecking the other two boxes emits new values from their streams, so
                        // this combiner runs again with objection still ticked and the same
                        // outcome.
                        if(objectionTicked){
                            ivPICTick.setChecked(false);
                            ivPICCEHLTick.setChecked(false);
                        }

                        // The first two boxes can be changed only while the objection box is
                        // clear.
                        ivPICTick.setEnabled(!objectionTicked);
                        ivPICCEHLTick.setEnabled(!objectionTicked);
                        return validatePIC();
                    }
                });

        // The name and phone events are used only as triggers. areInputsValid reads the fields
        // again on each emission.
        validationStream = Observable.combineLatest(nameInputObservable, mobileInputObservable, tncObservable, picObservable, (nameInput, mobileInputStr, tncInput, picInput) -> {
            // The terms error follows the box on every emission, including changes to the name or
            // phone.
            tvTnCError.setVisibility(tncInput ? View.GONE : View.VISIBLE);
            // Submit is enabled only when terms and privacy are both satisfied and the name and
            // phone pass validation.
            return tncInput && picInput && areInputsValid();
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
            // Runs on the main thread because of the observeOn above.
            tvSubmit.setButtonStatus(b);
        });

    }

    /**
     * Registers the CEHLButton dimmed-click callback. It marks each failing field, shows the terms
     * error if the box is unticked, and scrolls. The privacy error is already kept current by
     * picObservable.
     */
    private void setupDimmedButtonClick() {
        tvSubmit.setDimmedButtonClick(() -> {
            if (validateName() != null) LayoutUtils.toggleTextInputLayoutError(true, nameInputContainer, validateName());
            if (validatePhone() != null) LayoutUtils.toggleTextInputLayoutError(true, phoneInputContainer, validatePhone());
            if (!ivTnCTick.isChecked()) tvTnCError.setVisibility(View.VISIBLE);

            // Scrolls to the bottom edge of the seat section.
            svMain.smoothScrollTo(0, rlSeatSection.getBottom());
        });
    }

}
