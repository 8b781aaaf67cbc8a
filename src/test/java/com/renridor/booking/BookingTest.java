package com.renridor.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.MainActivity;
import com.renridor.activities.PICSActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.TableReservationInputActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.calendar.CalendarAdapter;
import com.renridor.calendar.CalendarObject;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.fragments.shopping.BookableShopsFragment;
import com.renridor.fragments.tablebooking.TableRecordFragment;
import com.renridor.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Table booking, reached from the landing screen's drawer as the app does, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class BookingTest extends ServerTestBase {
    static final LocalDate TODAY = LocalDate.now();
    /** A day Harbour Grill (bookable from tomorrow, closed on Mondays) takes bookings. */
    static final LocalDate TUESDAY = TODAY.plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY));
    MainActivity main;

    @Before
    public void landing() {
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so changed views are laid out again. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Intent next(Activity from) {
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static View withText(View root, int id, String s) {
        for (TextView t : texts(root)) if (t.getId() == id && text(t).equals(s)) return t;
        return null;
    }

    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    ActivityController<TableReservationActivity> hub() {
        main.findViewById(R.id.drawer_text_reservation).performClick();
        return start(next(main), TableReservationActivity.class);
    }

    /** Rows of My Bookings: shop, date and time, status, label colour. */
    static List<String> records(TableReservationActivity hub) {
        List<String> out = new ArrayList<>();
        for (TextView t : texts(fragment(hub, TableRecordFragment.class).getView()))
            if (t.getId() == R.id.tv_item_table_record_shop_name) {
                View row = (View) t.getParent();
                View label = row.findViewById(R.id.ll_item_table_record_status);
                int colour = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
                out.add(text(t) + "|" + text(row, R.id.tv_item_table_record_date_time) + "|"
                        + text(row, R.id.tv_item_table_record_status) + "|" + Integer.toHexString(colour));
            }
        return out;
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String when(LocalDate date, String time) {
        return date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd (EEE)", Locale.ENGLISH)) + "\n" + time;
    }

    /** The form for a shop, opened from the Dining tab's shop and its "Book a table". */
    TableReservationInputActivity form(String shop) {
        TableReservationActivity hub = hub().get();
        View page = fragment(hub, BookableShopsFragment.class).getView();
        waitFor(() -> withText(page, R.id.tv_shop_item_name, shop) != null);
        ((View) withText(page, R.id.tv_shop_item_name, shop).getParent().getParent()).performClick();
        ShopDetailActivity detail = start(next(hub), ShopDetailActivity.class).get();
        waitFor(() -> detail.findViewById(R.id.ll_reserve_table).isShown());
        detail.findViewById(R.id.ll_reserve_table).performClick();
        TableReservationInputActivity in = start(next(detail), TableReservationInputActivity.class).get();
        waitFor(() -> ((ViewPager) in.findViewById(R.id.vp_table_seats)).getAdapter() != null);
        return in;
    }

    static CalendarAdapter calendar(Activity in) {
        return ((CustomCalendarView) in.findViewById(R.id.calendar_table_reservation)).getAdapter();
    }

    static GridView days(Activity in) {
        ViewGroup view = in.findViewById(R.id.calendar_table_reservation);
        return (GridView) view.getChildAt(view.getChildCount() - 1);
    }

    /** Taps a day of the calendar, going to its month with the arrows. */
    static void pick(Activity in, LocalDate date) {
        CalendarAdapter cal = calendar(in);
        while (cal.getMonth() != date.getMonthValue() - 1) in.findViewById(R.id.calendar_next).performClick();
        frame();
        GridView grid = days(in);
        for (int i = 0; i < cal.getCount(); i++)
            if (((CalendarObject.CalendarDay) cal.getItem(i)).getDay() == date.getDayOfMonth()) grid.performItemClick(grid.getChildAt(i), i, 0);
        idle();
    }

    /** The labels of every page of a picker. */
    static List<String> pages(Activity in, int pagerId) {
        ViewPager pager = in.findViewById(pagerId);
        int current = pager.getCurrentItem();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            StringBuilder s = new StringBuilder();
            for (TextView t : texts(pager.findViewWithTag(i))) s.append(s.length() > 0 ? " " : "").append(text(t));
            out.add(s.toString());
        }
        pager.setCurrentItem(current, false);
        return out;
    }

    static void tapPage(Activity in, int pagerId, int position) {
        ((ViewPager) in.findViewById(pagerId)).findViewWithTag(position).performClick();
        idle();
    }

    static void fill(Activity in, String name, String mobile) {
        ((EditText) in.findViewById(R.id.et_table_now_name)).setText(name);
        ((EditText) in.findViewById(R.id.et_table_now_phone)).setText(mobile);
        idle();
    }

    void book(String shop, LocalDate date, String time, int people, int title, String remark) throws Exception {
        ApiResultClass.MakeReservationParams p = new ApiResultClass.MakeReservationParams(main, shop)
                .setReservationDateTime(date.toString(), time).setReservationPeople(people)
                .setReservationNameAndGender("Chan", title).setReservationNameMobile("91234567")
                .setReservationNotificationModeAndRemark(1, remark);
        new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetMakeReservationResult>(Configure.getMakeReservationURL(), p,
                ApiResultClass.GetMakeReservationResult.class).exec().get();
    }

    @SuppressWarnings("unchecked")
    List<JsonObject> bookings() throws Exception {
        Field f = MallServer.class.getDeclaredField("bookings");
        f.setAccessible(true);
        return (List<JsonObject>) f.get(server);
    }

    JsonObject shop(int index) throws Exception {
        Field f = MallServer.class.getDeclaredField("db");
        f.setAccessible(true);
        return ((JsonObject) f.get(server)).getAsJsonArray("shops").get(index).getAsJsonObject();
    }

    static int colour(int res) {
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    @Test
    public void hubHasTheDiningTabAndOpensMyBookingsWhenAsked() {
        TableReservationActivity hub = hub().get();
        assertEquals("Table Booking", text(hub, R.id.toolbar_title));
        TabLayout tabs = hub.findViewById(R.id.common_tabs);
        assertEquals("Dining", tabs.getTabAt(0).getText().toString());
        assertEquals("My Bookings", tabs.getTabAt(1).getText().toString());
        ViewPager pager = hub.findViewById(R.id.common_pager);
        assertEquals(0, pager.getCurrentItem());
        waitFor(() -> withText(hub.findViewById(R.id.common_pager), R.id.tv_shop_item_name, "Harbour Grill") != null);

        Intent records = new Intent(main, TableReservationActivity.class).putExtra("showTableRecord", true);
        TableReservationActivity shown = start(records, TableReservationActivity.class).get();
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.common_pager)).getCurrentItem());
        View empty = fragment(shown, TableRecordFragment.class).getView().findViewById(R.id.tv_list_no_result);
        waitFor(empty::isShown);
        assertEquals("You have no table bookings yet.", text(empty));
    }

    @Test
    public void myBookingsListEveryBookingWithItsStatusAndRefreshOnReturn() throws Exception {
        LocalDate d1 = TODAY.plusDays(3), d2 = TUESDAY;
        book("1", d1, "12:00", 2, 0, "");
        book("2", d2, "18:15", 2, 0, "");
        book("2", d2, "18:15", 2, 0, ""); // one table per time there: rejected
        book("1", d1, "19:30", 2, 0, "");
        bookings().get(3).addProperty("status", "cancelled");
        ActivityController<TableReservationActivity> hub = hub();
        String ok = Integer.toHexString(colour(R.color.reserve_success)), wait = Integer.toHexString(colour(R.color.reserve_pending)),
                no = Integer.toHexString(colour(R.color.reserve_rejected));
        List<String> expected = new ArrayList<>(List.of(
                "Golden Dragon|" + when(d1, "7:30 PM") + "|Cancelled|" + no,
                "Harbour Grill|" + when(d2, "6:15 PM") + "|Rejected|" + no,
                "Harbour Grill|" + when(d2, "6:15 PM") + "|Pending|" + wait,
                "Golden Dragon|" + when(d1, "12:00 PM") + "|Confirmed|" + ok));
        waitFor(() -> records(hub.get()).equals(expected));

        book("1", d2, "11:30", 2, 0, "");
        hub.pause().resume();
        expected.add(0, "Golden Dragon|" + when(d2, "11:30 AM") + "|Confirmed|" + ok);
        waitFor(() -> records(hub.get()).equals(expected));
    }

    @Test
    public void makesABookingWithTheChosenDayTimeGuestsAndDetails() throws Exception {
        TableReservationInputActivity in = form("Golden Dragon");
        assertEquals("Golden Dragon", text(in, R.id.tv_table_now_input_shop_title));
        // The calendar allows the server's start (preselected) to its end date, both included.
        CalendarAdapter cal = calendar(in);
        CalendarObject.CalendarDay first = cal.getSelectedDay();
        assertEquals(TODAY, LocalDate.of(first.getYear(), first.getMonth() + 1, first.getDay()));
        assertFalse(in.findViewById(R.id.calendar_prev).isShown());
        LocalDate end = TODAY.plusDays(60);
        for (LocalDate month = TODAY.withDayOfMonth(1); !month.isAfter(end); month = month.plusMonths(1)) {
            if (month.isAfter(TODAY)) in.findViewById(R.id.calendar_next).performClick();
            frame();
            assertEquals(!month.equals(end.withDayOfMonth(1)), in.findViewById(R.id.calendar_next).isShown());
            GridView grid = days(in);
            assertEquals(cal.getCount(), grid.getChildCount());
            for (int i = 0; i < cal.getCount(); i++) {
                assertTrue(grid.getChildAt(i).getHeight() > 0);
                TextView cell = grid.getChildAt(i).findViewById(R.id.textView1);
                if (cell.isShown()) {
                    LocalDate date = month.withDayOfMonth(Integer.parseInt(text(cell)));
                    assertEquals(date.toString(), !date.isBefore(TODAY) && !date.isAfter(end), cell.isEnabled());
                }
            }
        }
        // Two ranges in steps of 30 minutes, the second's opening not repeated; 1 to 10 guests.
        assertEquals(List.of("11:30 AM", "12:00 Noon", "12:30 PM", "1:00 PM", "1:30 PM", "2:00 PM", "2:30 PM",
                "6:00 PM", "6:30 PM", "7:00 PM", "7:30 PM", "8:00 PM", "8:30 PM", "9:00 PM", "9:30 PM"), pages(in, R.id.vp_table_time));
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), pages(in, R.id.vp_table_seats));

        LocalDate day = end;
        pick(in, day);
        tapPage(in, R.id.vp_table_time, 8);
        tapPage(in, R.id.vp_table_seats, 3);
        in.findViewById(R.id.tv_table_now_ms).performClick();
        in.findViewById(R.id.tv_table_now_alert_mode_none).performClick();
        in.findViewById(R.id.iv_table_now_pic).performClick();
        fill(in, " Chan Tai Man ", "9123 456");
        ((EditText) in.findViewById(R.id.et_table_now_remarks)).setText("Window seat");
        in.findViewById(R.id.iv_table_now_tnc).performClick();
        idle();
        in.findViewById(R.id.tv_table_now_submit).performClick();
        waitFor(in::isFinishing);

        JsonObject b = bookings().get(0);
        assertEquals(List.of(day.toString(), "18:30", "4", "1", "Chan Tai Man", "9123 456", "0", "Window seat", "false", "true"),
                List.of(b.get("revDate").getAsString(), b.get("revTime").getAsString(), b.get("guest").getAsString(),
                        b.get("title").getAsString(), b.get("name").getAsString(), b.get("mobile").getAsString(),
                        b.get("notificationMode").getAsString(), b.get("revRemark").getAsString(),
                        b.get("optIn1").getAsString(), b.get("optIn2").getAsString()));
        TableReservationActivity hub = start(next(in), TableReservationActivity.class).get();
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.common_pager)).getCurrentItem());
        waitFor(() -> records(hub).size() == 1);
        assertTrue(records(hub).get(0).startsWith("Golden Dragon|" + when(day, "6:30 PM") + "|Confirmed"));
    }

    @Test
    public void calendarReachesTheEndDateAfterAMonthThatStartsOnSunday() throws Exception {
        JsonObject booking = shop(0).getAsJsonObject("booking");
        booking.addProperty("start", "2027-08-10"); // 1 August 2027 is a Sunday
        booking.addProperty("end", "2027-09-03");
        TableReservationInputActivity in = form("Golden Dragon");
        assertTrue(in.findViewById(R.id.calendar_next).isShown());
        pick(in, LocalDate.of(2027, 9, 3));
        CalendarObject.CalendarDay day = calendar(in).getSelectedDay();
        assertEquals(List.of(2027, 8, 3), List.of(day.getYear(), day.getMonth(), day.getDay()));
    }

    @Test
    public void formRefusesBadInputWithItsMessagesAndADayWithoutTables() throws Exception {
        TableReservationInputActivity in = form("Harbour Grill");
        View submit = in.findViewById(R.id.tv_table_now_submit);
        TextInputLayout name = in.findViewById(R.id.input_table_name_container), phone = in.findViewById(R.id.input_table_phone_container);
        // The dimmed button shows what is missing.
        submit.performClick();
        assertEquals("Please fill in this field.", String.valueOf(name.getError()));
        assertEquals("Please fill in this field.", String.valueOf(phone.getError()));
        assertTrue(in.findViewById(R.id.tv_tnc_error).isShown());

        fill(in, "Chan", "9123456");
        in.findViewById(R.id.et_table_now_phone).getOnFocusChangeListener().onFocusChange(in.findViewById(R.id.et_table_now_phone), false);
        assertEquals("Please enter an 8-digit mobile number.", String.valueOf(phone.getError()));
        in.findViewById(R.id.iv_table_now_tnc).performClick();
        idle();
        assertFalse(in.findViewById(R.id.tv_tnc_error).isShown());
        fill(in, "Chan", "91234567");
        in.findViewById(R.id.et_table_now_phone).getOnFocusChangeListener().onFocusChange(in.findViewById(R.id.et_table_now_phone), false);
        assertNull(phone.getError());

        // No offers at all unticks both consents; then no box at all is refused.
        in.findViewById(R.id.iv_table_now_pic_objection).performClick();
        idle();
        assertFalse(((android.widget.Checkable) in.findViewById(R.id.iv_table_now_pic)).isChecked());
        assertFalse(in.findViewById(R.id.iv_table_now_pic_cehl).isEnabled());
        in.findViewById(R.id.iv_table_now_pic_objection).performClick();
        idle();
        assertTrue(in.findViewById(R.id.tv_table_now_pics_not_checked).isShown());
        submit.performClick();
        idle();
        assertEquals(0, bookings().size());
        in.findViewById(R.id.iv_table_now_pic_cehl).performClick();
        idle();
        assertFalse(in.findViewById(R.id.tv_table_now_pics_not_checked).isShown());

        // Mondays are closed there: no time to choose, and submitting sends nothing.
        LocalDate monday = TODAY.plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        pick(in, monday);
        assertFalse(in.findViewById(R.id.rl_table_now_time_select).isShown());
        assertEquals("No table can be booked on this day. Please pick another day.", text(in, R.id.tv_time_slot_error));
        submit.performClick();
        idle();
        assertEquals(0, bookings().size());
        assertFalse(in.isFinishing());
        pick(in, monday.plusDays(1));
        assertTrue(in.findViewById(R.id.rl_table_now_time_select).isShown());
        assertEquals(13, ((ViewPager) in.findViewById(R.id.vp_table_time)).getAdapter().getCount()); // 18:00 to 21:00 every 15 min

        // The server's refusal is shown as it says.
        shop(1).addProperty("reserve", "2");
        submit.performClick();
        waitFor(() -> in.getSupportFragmentManager().findFragmentByTag("simple dialog") != null);
        DialogFragment refused = (DialogFragment) in.getSupportFragmentManager().findFragmentByTag("simple dialog");
        assertEquals("This restaurant is not taking reservations now.", text(refused.getView(), R.id.dialog_normal_text));
        assertFalse(in.isFinishing());
    }

    @Test
    public void termsAndPersonalDataStatementOpenTheirPages() {
        TableReservationInputActivity in = form("Golden Dragon");
        clickLink(in.findViewById(R.id.tv_table_now_tnc));
        Intent tnc = next(in);
        assertEquals(SingleWebViewActivity.class.getName(), tnc.getComponent().getClassName());
        assertTrue(tnc.getStringExtra("url").contains("/page/tableReservationTnc"));
        clickLink(in.findViewById(R.id.tv_table_pics_paragraph));
        Intent pics = next(in);
        assertEquals(PICSActivity.class.getName(), pics.getComponent().getClassName());
        assertTrue(pics.getStringExtra("url").contains("/page/pics"));
    }

    static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (!(span instanceof android.text.style.URLSpan)) span.onClick(view);
    }

    TableReservationRecordDetailActivity openRecord(TableReservationActivity hub, int row) {
        waitFor(() -> records(hub).size() > row);
        View rows = fragment(hub, TableRecordFragment.class).getView().findViewById(R.id.recyclerview);
        ((ViewGroup) rows).getChildAt(row).performClick();
        Intent intent = next(hub);
        assertTrue(intent.getBooleanExtra("isDining", false));
        TableReservationRecordDetailActivity det = start(intent, TableReservationRecordDetailActivity.class).get();
        waitFor(() -> text(det, R.id.tv_reservation_num).length() > 0);
        return det;
    }

    @Test
    public void detailShowsTheBookingAndCancelsItOnlyAfterConfirming() throws Exception {
        LocalDate day = TUESDAY;
        book("2", day, "18:00", 1, 1, "");
        book("2", day, "18:00", 1, 1, "");
        book("1", day, "12:00", 4, 2, "Birthday");
        ActivityController<TableReservationActivity> hub = hub();
        TableReservationRecordDetailActivity det = openRecord(hub.get(), 0);
        assertEquals("Table Booking", text(det, R.id.toolbar_title));
        assertEquals("Golden Dragon", text(det, R.id.tv_shop_detail_title));
        assertEquals("TR1003", text(det, R.id.tv_reservation_num));
        assertEquals(when(day, "12:00 PM"), text(det, R.id.tv_reservation_date));
        assertEquals("Mrs Chan 4 guests", text(det, R.id.tv_reservation_name));
        assertEquals("Birthday", text(det, R.id.tv_reservation_remarks));
        assertEquals("Confirmed", text(det, R.id.tv_reservation_status));
        assertEquals(colour(R.color.reserve_success), ((TextView) det.findViewById(R.id.tv_reservation_status)).getCurrentTextColor());
        assertFalse(det.findViewById(R.id.reservation_again).isShown());

        det.findViewById(R.id.reservation_cancel).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) det.getSupportFragmentManager().findFragmentByTag("Cancel Reservation");
        assertEquals("Cancel this booking?", text(confirm.getView(), R.id.dialog_normal_text));
        confirm.getView().findViewById(R.id.dialog_negative_button).performClick();
        idle();
        assertEquals("success", bookings().get(2).get("status").getAsString());
        det.findViewById(R.id.reservation_cancel).performClick();
        idle();
        ((DialogFragment) det.getSupportFragmentManager().findFragmentByTag("Cancel Reservation"))
                .getView().findViewById(R.id.dialog_positive_button).performClick();
        waitFor(det::isFinishing);
        assertEquals("cancelled", bookings().get(2).get("status").getAsString());
        hub.pause().resume();
        waitFor(() -> records(hub.get()).get(0).contains("|Cancelled|"));

        // Rejected: no cancel, only book again, with the reason; pending: both.
        TableReservationRecordDetailActivity rejected = openRecord(hub.get(), 1);
        assertEquals("Ms Chan 1 guest", text(rejected, R.id.tv_reservation_name));
        assertFalse(rejected.findViewById(R.id.tv_reservation_remarks).isShown());
        assertEquals("* The restaurant is fully booked at this time.", text(rejected, R.id.tv_reservation_reason));
        assertFalse(rejected.findViewById(R.id.reservation_cancel).isShown());
        assertTrue(rejected.findViewById(R.id.reservation_again).isShown());
        TableReservationRecordDetailActivity pending = openRecord(hub.get(), 2);
        assertEquals("Pending", text(pending, R.id.tv_reservation_status));
        assertTrue(pending.findViewById(R.id.reservation_cancel).isShown() && pending.findViewById(R.id.reservation_again).isShown());
    }

    @Test
    public void bookAgainReplacesTheOldBookingOrIsRefusedWhenSuspended() throws Exception {
        book("2", TUESDAY, "18:00", 2, 0, "");
        ActivityController<TableReservationActivity> hub = hub();
        TableReservationRecordDetailActivity det = openRecord(hub.get(), 0);
        det.findViewById(R.id.reservation_again).performClick();
        Intent again = next(det);
        assertEquals("1001", again.getStringExtra("tableRevId"));
        TableReservationInputActivity in = start(again, TableReservationInputActivity.class).get();
        waitFor(() -> ((ViewPager) in.findViewById(R.id.vp_table_seats)).getAdapter() != null);
        assertEquals("Harbour Grill", text(in, R.id.tv_table_now_input_shop_title));
        fill(in, "Chan", "91234567");
        in.findViewById(R.id.iv_table_now_tnc).performClick();
        idle();
        in.findViewById(R.id.tv_table_now_submit).performClick();
        waitFor(in::isFinishing);
        next(in);
        assertEquals("cancelled", bookings().get(0).get("status").getAsString());
        assertEquals("pending", bookings().get(1).get("status").getAsString());

        shop(1).addProperty("reserve", "2");
        hub.pause().resume();
        waitFor(() -> records(hub.get()).size() == 2);
        TableReservationRecordDetailActivity suspended = openRecord(hub.get(), 0);
        assertEquals("TR1002", text(suspended, R.id.tv_reservation_num));
        suspended.findViewById(R.id.reservation_again).performClick();
        assertNull(next(suspended));
        DialogFragment dialog = (DialogFragment) suspended.getSupportFragmentManager().findFragmentByTag("simple dialog");
        assertEquals("Table booking at this restaurant is suspended for now.", text(dialog.getView(), R.id.dialog_normal_text));
    }
}
