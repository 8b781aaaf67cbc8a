/*
 * Robolectric tests drive table booking and club gift reservation through the app's real
 * activities against the local MallServer from ServerTestBase, then check both the screens and the
 * server's stored state. Each test starts from the MainActivity built in landing(), reaches each
 * later screen by clicking and starting the Intent the previous one queued (next, then start), and
 * polls background fetches with waitFor. Static helpers collect visible TextViews, find fragments
 * by type and dialogs by tag, and drive the custom calendar and the ViewPager pickers. book()
 * posts reservations through the app's own request class, and serverField reads the server's
 * private fields by reflection, so tests can inspect or change bookings and shop data in place.
 */
package com.renridor.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renridor.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.TableReservationInputActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.api.ApiDataManager;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.calendar.CalendarAdapter;
import com.renridor.calendar.CalendarObject;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.fragments.club.GiftListFragment;
import com.renridor.fragments.shopping.BookableShopsFragment;
import com.renridor.fragments.tablebooking.TableRecordFragment;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Table booking (and the club's reservation lists) as the app reaches them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class BookingTest extends ServerTestBase {
    /**
     * Taken once when the class loads; every expected date below is an offset from it.
     */
    static final LocalDate TODAY = LocalDate.now();
    // Harbour Grill takes bookings from tomorrow, not on Mondays.
    static final LocalDate TUESDAY = TODAY.plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY));
    /**
     * The landing screen, rebuilt before each test; every other screen is reached from it.
     */
    MainActivity main;

    @Before
    public void landing() {
        // The English locale is set before the activity is built, so the app's labels match the
        // English strings asserted here.
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        // setup() runs the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs only work already due on the main looper; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void frame() { // views are laid out again
        // Unlike idle(), this moves the looper clock 100 ms forward, so work posted with a short
        // delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idling after the click means an activity started or dialog shown by it is already recorded
     * when the caller looks.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Idles first so an Intent started from queued work is included; gives null when nothing was
     * started, and each call consumes the Intent it returns.
     */
    static Intent next(Activity from) {
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Fails unless the Intent names exactly this class, then builds the activity with that Intent
     * and runs it to resumed; the controller is returned so tests can pause or destroy it later.
     */
    static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Depth-first in child order; a TextView is kept only if isShown(), so views inside hidden
     * groups are visited but dropped.
     */
    static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Anything that is not an Activity is cast to View, so other objects throw ClassCastException.
     */
    static String text(Object in, int id) { // in an activity or a view
        return text(in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    /**
     * Gives the first visible TextView with both this id and exactly this text, or null; callers
     * poll on that null with waitFor.
     */
    static View withText(View root, int id, String s) {
        for (TextView t : texts(root)) if (t.getId() == id && text(t).equals(s)) return t;
        return null;
    }

    /**
     * Matches subclasses too; throws an AssertionError naming the type when no attached fragment
     * fits, so a wrong screen fails at once.
     */
    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Throws NullPointerException if no fragment has the tag, so dialogs that appear after a
     * server reply are waited for first.
     */
    static View dialog(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String shown(Activity a, int... ids) {
        // One word per id in order, for example "true false" when the first view is visible and
        // the second hidden.
        return Arrays.stream(ids).mapToObj(id -> String.valueOf(a.findViewById(id).isShown())).collect(Collectors.joining(" "));
    }

    static int colour(int res) {
        // Resolves the resource to the ARGB int that GradientDrawable's colour state list also
        // reports.
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    static String when(LocalDate date, String time) {
        // Builds the two-line date and time text of a booking row or detail: the date as
        // "yyyy/MM/dd (EEE)" with English weekday names, a newline, then the time as passed.
        return date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd (EEE)", Locale.ENGLISH)) + "\n" + time;
    }

    ActivityController<TableReservationActivity> hub() {
        // No idle here, because next() idles before it reads the started Intent.
        main.findViewById(drawer_text_reservation).performClick();
        return start(next(main), TableReservationActivity.class);
    }

    // My Bookings' rows: shop, date and time, status, label colour.
    static List<String> records(TableReservationActivity hub) {
        // Each visible shop-name view marks one row; its parent holds that row's date, status and
        // label.
        List<String> out = new ArrayList<>();
        for (TextView t : texts(fragment(hub, TableRecordFragment.class).getView()))
            if (t.getId() == tv_item_table_record_shop_name) {
                // The status label's background is a GradientDrawable, and its default colour
                // tells confirmed, pending and rejected rows apart.
                View row = (View) t.getParent(), label = row.findViewById(ll_item_table_record_status);
                // A row reads like "Golden Dragon|<date>\n7:30 PM|Cancelled|<colour int>".
                out.add(text(t) + "|" + text(row, tv_item_table_record_date_time) + "|" + text(row, tv_item_table_record_status)
                        + "|" + ((GradientDrawable) label.getBackground()).getColor().getDefaultColor());
            }
        return out;
    }

    TableReservationRecordDetailActivity openRecord(TableReservationActivity hub, int row) {
        // Waits until at least row + 1 records are visible; the index is then used on the
        // RecyclerView's laid-out children, so the row must be on screen.
        waitFor(() -> records(hub).size() > row);
        ((ViewGroup) fragment(hub, TableRecordFragment.class).getView().findViewById(recyclerview)).getChildAt(row).performClick();
        // The detail screen must be opened with isDining set; false is the default when the extra
        // is absent.
        Intent intent = next(hub);
        assertTrue(intent.getBooleanExtra("isDining", false));
        TableReservationRecordDetailActivity det = start(intent, TableReservationRecordDetailActivity.class).get();
        // The reservation number is filled in after a fetch, so a non-empty number marks the
        // detail as loaded.
        waitFor(() -> text(det, tv_reservation_num).length() > 0);
        return det;
    }

    // The form, from the Dining tab's shop and its "Book a table".
    TableReservationInputActivity form(String shop) {
        // Opens the hub fresh, then waits for the Dining tab's shop list before tapping the named
        // shop.
        TableReservationActivity hub = hub().get();
        View page = fragment(hub, BookableShopsFragment.class).getView();
        waitFor(() -> withText(page, tv_shop_item_name, shop) != null);
        ((View) withText(page, tv_shop_item_name, shop).getParent().getParent()).performClick();
        ShopDetailActivity detail = start(next(hub), ShopDetailActivity.class).get();
        // Waits until the Book a table button is on screen before clicking it.
        waitFor(() -> detail.findViewById(ll_reserve_table).isShown());
        click(detail, ll_reserve_table);
        // loaded() holds the form back until its pickers can be read and tapped.
        return loaded(start(next(detail), TableReservationInputActivity.class).get());
    }

    static TableReservationInputActivity loaded(TableReservationInputActivity in) {
        // Polls until the seat pager has an adapter, the point used here at which the form is
        // ready to drive.
        waitFor(() -> ((ViewPager) in.findViewById(vp_table_seats)).getAdapter() != null);
        return in;
    }

    static CalendarAdapter calendar(Activity in) {
        // The adapter's getMonth() is zero-based, which is why callers compare it with
        // getMonthValue() - 1 or add 1.
        return ((CustomCalendarView) in.findViewById(calendar_table_reservation)).getAdapter();
    }

    static GridView days(Activity in) {
        // The day grid is taken as the calendar view's last child.
        ViewGroup view = in.findViewById(calendar_table_reservation);
        return (GridView) view.getChildAt(view.getChildCount() - 1);
    }

    static void pick(Activity in, LocalDate date) { // going on to its month
        while (calendar(in).getMonth() != date.getMonthValue() - 1) in.findViewById(calendar_next).performClick();
        // Lets the new month's grid lay out, so child i lines up with adapter position i.
        frame();
        // Cells are matched by day of month alone, and each match is clicked through the
        // GridView's item-click path as a tap would be.
        for (int i = 0; i < calendar(in).getCount(); i++)
            if (((CalendarObject.CalendarDay) calendar(in).getItem(i)).getDay() == date.getDayOfMonth()) days(in).performItemClick(days(in).getChildAt(i), i, 0);
        // Runs the form's reaction to the chosen day, such as loading that day's time slots.
        idle();
    }

    // The labels of every page of a picker.
    static List<String> pages(Activity in, int pagerId) {
        ViewPager pager = in.findViewById(pagerId);
        List<String> out = new ArrayList<>();
        // Each page is made current without animation and the looper idled, so the pager has
        // created the view tagged with that position.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            // A page with several visible TextViews gives their texts joined by single spaces.
            out.add(texts(pager.findViewWithTag(i)).stream().map(BookingTest::text).collect(Collectors.joining(" ")));
        }
        // Turns the picker back to its first page, so reading the labels does not leave a later
        // one chosen.
        pager.setCurrentItem(0, false);
        return out;
    }

    /**
     * Sets both fields and then idles, so work the fields post on a text change has run before the
     * caller checks.
     */
    static void fill(Activity in, String name, String mobile) {
        ((EditText) in.findViewById(et_table_now_name)).setText(name);
        ((EditText) in.findViewById(et_table_now_phone)).setText(mobile);
        idle();
    }

    // Taps the link of a text (not an e-mail address): the screen and page it opens.
    static String link(Activity in, int id) {
        // Fires every ClickableSpan that is not a URLSpan, so e-mail links are skipped; when
        // several fire, next() gives only the first started Intent.
        TextView view = in.findViewById(id);
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) if (!(span instanceof URLSpan)) span.onClick(view);
        Intent intent = next(in);
        // Gives the package-relative class name, starting with a dot, plus the url extra; the
        // tests match it with a regex.
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url");
    }

    void book(String shop, LocalDate date, String time, int people, int title, String remark) throws Exception {
        // Builds the same request the form sends: shop id, ISO date, 24-hour time, guests, title
        // code, a fixed name and mobile, notification mode 1 and the remark.
        ApiResultClass.MakeReservationParams p = new ApiResultClass.MakeReservationParams(main, shop)
                .setReservationDateTime(date.toString(), time).setReservationPeople(people).setReservationNameAndGender("Chan", title)
                .setReservationNameMobile("91234567").setReservationNotificationModeAndRemark(1, remark);
        // exec().get() blocks until the server answers, and the answer is not checked, so a
        // refused duplicate returns normally and still shows up later as a Rejected record.
        new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetMakeReservationResult>(Configure.getMakeReservationURL(), p,
                ApiResultClass.GetMakeReservationResult.class).exec().get();
    }

    /**
     * Reads a private field of the running server; the returned object is live, so changes to it
     * alter the server's next answers.
     */
    Object serverField(String name) throws Exception {
        Field f = MallServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(server);
    }

    /**
     * The server's submitted bookings in order of arrival; index 0 is the first one booked in a
     * test.
     */
    @SuppressWarnings("unchecked") List<JsonObject> bookings() throws Exception {
        return (List<JsonObject>) serverField("bookings");
    }

    /**
     * Shops from the server's JSON store; index 0 is Golden Dragon's entry and index 1 Harbour
     * Grill's, as the tests pair them.
     */
    JsonObject shop(int i) throws Exception {
        return ((JsonObject) serverField("db")).getAsJsonArray("shops").get(i).getAsJsonObject();
    }

    @Test
    public void hubHasTheDiningTabAndMyBookingsWithTheirStatus() throws Exception {
        // Bookings 0 and 3 go to shop "1" and bookings 1 and 2 to shop "2"; booking 3 is then
        // marked cancelled on the server directly.
        LocalDate d = TODAY.plusDays(3);
        book("1", d, "12:00", 2, 0, "");
        book("2", TUESDAY, "18:15", 2, 0, "");
        book("2", TUESDAY, "18:15", 2, 0, ""); // one table per time there: rejected
        book("1", d, "19:30", 2, 0, "");
        bookings().get(3).addProperty("status", "cancelled");
        TableReservationActivity hub = hub().get();
        TabLayout tabs = hub.findViewById(common_tabs);
        assertEquals("Dining My Bookings", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        // The Dining tab's shop list must load before My Bookings is compared.
        waitFor(() -> withText(hub.findViewById(common_pager), tv_shop_item_name, "Harbour Grill") != null);
        int no = colour(R.color.reserve_rejected);
        // Rows come newest first, bookings 3, 2, 1 and 0, and the cancelled and rejected rows
        // share the rejected colour.
        List<String> expected = List.of("Golden Dragon|" + when(d, "7:30 PM") + "|Cancelled|" + no,
                "Harbour Grill|" + when(TUESDAY, "6:15 PM") + "|Rejected|" + no,
                "Harbour Grill|" + when(TUESDAY, "6:15 PM") + "|Pending|" + colour(R.color.reserve_pending),
                "Golden Dragon|" + when(d, "12:00 PM") + "|Confirmed|" + colour(R.color.reserve_success));
        // Polls until the rows equal the list exactly, order included.
        waitFor(() -> records(hub).equals(expected));
    }

    @Test
    public void makesABookingWithTheChosenDayTimeGuestsAndDetails() throws Exception {
        TableReservationInputActivity in = form("Golden Dragon");
        // Both links open a web page on the server with a query string, checked by screen and
        // path.
        assertTrue(link(in, tv_table_now_tnc).matches(".activities.SingleWebViewActivity http.*/page/tableReservationTnc\\?.*"));
        assertTrue(link(in, tv_table_pics_paragraph).matches(".activities.PICSActivity http.*/page/pics\\?.*"));
        // Bookable: the server's start (chosen first) to its end date.
        CalendarObject.CalendarDay first = calendar(in).getSelectedDay();
        // The selected month is zero-based, hence the + 1.
        assertEquals(TODAY, LocalDate.of(first.getYear(), first.getMonth() + 1, first.getDay()));
        // The loop visits every month from this month through the month of end, comparing each
        // visible cell with the bookable range.
        LocalDate end = TODAY.plusDays(60);
        for (LocalDate month = TODAY.withDayOfMonth(1); !month.isAfter(end); month = month.plusMonths(1)) {
            // The first month is already shown; later months are reached with calendar_next.
            if (month.isAfter(TODAY)) in.findViewById(calendar_next).performClick();
            frame();
            // The next arrow shows on every month except the one that holds end.
            assertEquals(!month.equals(end.withDayOfMonth(1)), in.findViewById(calendar_next).isShown());
            for (int i = 0; i < days(in).getChildCount(); i++) {
                // A zero height would mean the grid's rows were not laid out.
                assertTrue(days(in).getChildAt(i).getHeight() > 0);
                TextView cell = days(in).getChildAt(i).findViewById(textView1);
                // Cells with hidden text pad the grid outside the month and are skipped.
                LocalDate date = cell.isShown() ? month.withDayOfMonth(Integer.parseInt(text(cell))) : null;
                // A day is enabled exactly when it lies from today through end; the message names
                // the failing day.
                if (date != null) assertEquals(date.toString(), !date.isBefore(TODAY) && !date.isAfter(end), cell.isEnabled());
            }
        }
        // The day's two ranges in steps of 30 minutes; 1 to 10 guests.
        assertEquals(List.of("11:30 AM", "12:00 Noon", "12:30 PM", "1:00 PM", "1:30 PM", "2:00 PM", "2:30 PM",
                "6:00 PM", "6:30 PM", "7:00 PM", "7:30 PM", "8:00 PM", "8:30 PM", "9:00 PM", "9:30 PM"), pages(in, vp_table_time));
        // Seats run from 1 to 10 guests.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), pages(in, vp_table_seats));

        // Tags are page positions as in pages(): time tag 8 is the ninth label, 6:30 PM, sent as
        // 18:30, and seat tag 3 is 4 guests.
        pick(in, end);
        ((ViewPager) in.findViewById(vp_table_time)).findViewWithTag(8).performClick();
        ((ViewPager) in.findViewById(vp_table_seats)).findViewWithTag(3).performClick();
        // With the next three clicks the server receives title 1, notification mode 0, optIn1
        // false and optIn2 true, as asserted below.
        click(in, tv_table_now_ms);
        click(in, tv_table_now_alert_mode_none);
        click(in, iv_table_now_pic);
        // The server receives the name without its outer spaces and the mobile with its inner
        // space kept.
        fill(in, " Chan Tai Man ", "9123 456");
        ((EditText) in.findViewById(et_table_now_remarks)).setText("Window seat");
        click(in, iv_table_now_tnc);
        click(in, tv_table_now_submit);
        // The form finishes once the submission has gone through.
        waitFor(in::isFinishing);
        List<String> sent = new ArrayList<>();
        for (String key : List.of("revDate", "revTime", "guest", "title", "name", "mobile", "notificationMode", "revRemark", "optIn1", "optIn2"))
            sent.add(bookings().get(0).get(key).getAsString());
        assertEquals(List.of(end.toString(), "18:30", "4", "1", "Chan Tai Man", "9123 456", "0", "Window seat", "false", "true"), sent);
        // After submitting, the form opens the hub on tab 1, My Bookings.
        TableReservationActivity hub = start(next(in), TableReservationActivity.class).get();
        assertEquals(1, ((ViewPager) hub.findViewById(common_pager)).getCurrentItem());
        waitFor(() -> records(hub).size() == 1);
        // startsWith leaves out the label colour at the end of the row.
        assertTrue(records(hub).get(0).startsWith("Golden Dragon|" + when(end, "6:30 PM") + "|Confirmed"));
    }

    @Test
    public void calendarReachesTheEndDateAfterAMonthThatStartsOnSunday() throws Exception {
        // Shop 0's booking window is changed on the live server before the form loads it.
        JsonObject booking = shop(0).getAsJsonObject("booking");
        booking.addProperty("start", "2027-08-10"); // 1 August 2027 is a Sunday
        booking.addProperty("end", "2027-09-03");
        TableReservationInputActivity in = form("Golden Dragon");
        // The start and end fall in different months, so the next arrow shows.
        assertTrue(in.findViewById(calendar_next).isShown());
        pick(in, LocalDate.of(2027, 9, 3));
        CalendarObject.CalendarDay day = calendar(in).getSelectedDay();
        // Month 8 is zero-based, so the selected day is in the end date's month.
        assertEquals(List.of(2027, 8, 3), List.of(day.getYear(), day.getMonth(), day.getDay()));
    }

    @Test
    public void myBookingsLeftBeforeAFailedFetchAnswersShowNothing() throws Exception {
        // The latch holds the server's reply until the hub has been destroyed.
        CountDownLatch left = new CountDownLatch(1);
        ((HttpServer) serverField("http")).createContext("/api/tableReservationRecord", ex -> { // fails once the screen is left
            try {
                // Blocks the server's handler thread until the screen is gone.
                left.await();
            } catch (InterruptedException e) {
                // Wrapped because the handler may throw only IOException.
                throw new IOException(e);
            }
            byte[] body = "{\"status\":\"fail\",\"errorMsg\":\"Please try again later.\"}".getBytes();
            // Status 200 with the exact body length; the failure is in the JSON status field.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // The hub is run all the way to destroyed while its fetch is still waiting.
        hub().pause().stop().destroy();
        left.countDown();
        // A cached record that is not OK shows the failed answer was still taken in after the
        // screen had gone.
        waitFor(() -> ApiDataManager.getCachedTableRecord() != null && !ApiDataManager.getCachedTableRecord().isStatusOK());
    }

    @Test
    public void formSendsNothingWhenTheRestaurantTakesNoGuests() throws Exception {
        // A maximum of zero guests for shop 0 on the live server.
        shop(0).getAsJsonObject("booking").addProperty("maxPeople", 0);
        TableReservationInputActivity in = form("Golden Dragon");
        fill(in, "Chan", "91234567");
        click(in, iv_table_now_tnc);
        click(in, tv_table_now_submit);
        // Nothing reached the server despite a filled form and ticked terms.
        assertEquals(0, bookings().size());
    }

    @Test
    public void formRefusesBadInputWithItsMessagesAndADayWithoutTables() throws Exception {
        TableReservationInputActivity in = form("Harbour Grill");
        TextInputLayout name = in.findViewById(input_table_name_container), phone = in.findViewById(input_table_phone_container);
        click(in, tv_table_now_submit); // dimmed: shows what is missing
        // Both empty fields and the unticked terms are flagged at once.
        assertEquals("Please fill in this field.", String.valueOf(name.getError()));
        assertEquals("Please fill in this field.", String.valueOf(phone.getError()));
        assertTrue(in.findViewById(tv_tnc_error).isShown());
        // Seven digits, one short of a valid mobile.
        fill(in, "Chan", "9123456");
        View mobile = in.findViewById(et_table_now_phone);
        // The focus listener is called directly with hasFocus false, which runs the check made
        // when the field is left.
        mobile.getOnFocusChangeListener().onFocusChange(mobile, false); // leaving the field
        assertEquals("Please enter an 8-digit mobile number.", String.valueOf(phone.getError()));
        click(in, iv_table_now_tnc);
        assertFalse(in.findViewById(tv_tnc_error).isShown());
        // Eight digits clear the phone error on leaving the field.
        fill(in, "Chan", "91234567");
        mobile.getOnFocusChangeListener().onFocusChange(mobile, false);
        assertNull(phone.getError());

        // "No offers" unticks and locks both consents; no box ticked at all is refused.
        click(in, iv_table_now_pic_objection);
        // The objection unticks the first consent box and disables the second.
        assertFalse(((Checkable) in.findViewById(iv_table_now_pic)).isChecked());
        assertFalse(in.findViewById(iv_table_now_pic_cehl).isEnabled());
        // A second tap clears the objection, leaving no box ticked, so the warning shows.
        click(in, iv_table_now_pic_objection);
        assertTrue(in.findViewById(tv_table_now_pics_not_checked).isShown());
        click(in, tv_table_now_submit);
        // The submission with no box ticked sent nothing.
        assertEquals(0, bookings().size());
        // Ticking one consent box clears the warning.
        click(in, iv_table_now_pic_cehl);
        assertFalse(in.findViewById(tv_table_now_pics_not_checked).isShown());

        // A Monday has no time to choose, and submitting sends nothing.
        pick(in, TUESDAY.minusDays(1).isAfter(TODAY) ? TUESDAY.minusDays(1) : TUESDAY.plusDays(6));
        assertFalse(in.findViewById(rl_table_now_time_select).isShown());
        assertEquals("No table can be booked on this day. Please pick another day.", text(in, tv_time_slot_error));
        click(in, tv_table_now_submit);
        assertEquals(0, bookings().size());
        // A Tuesday one week later has time slots again.
        pick(in, TUESDAY.plusDays(7));
        assertTrue(in.findViewById(rl_table_now_time_select).isShown());
        assertEquals(13, ((ViewPager) in.findViewById(vp_table_time)).getAdapter().getCount()); // 18:00 to 21:00 every 15 min

        shop(1).addProperty("reserve", "2"); // the server's refusal is shown as it says
        click(in, tv_table_now_submit);
        // The dialog appears only after the server replies.
        waitFor(() -> in.getSupportFragmentManager().findFragmentByTag("simple dialog") != null);
        assertEquals("This restaurant is not taking reservations now.", text(dialog(in, "simple dialog"), dialog_normal_text));
    }

    @Test
    public void detailShowsTheBookingAndCancelsItOnlyAfterConfirming() throws Exception {
        // Booking 0 is pending, booking 1 a rejected duplicate and booking 2 confirmed at shop "1"
        // with a remark.
        book("2", TUESDAY, "18:00", 1, 1, "");
        book("2", TUESDAY, "18:00", 1, 1, "");
        book("1", TUESDAY, "12:00", 4, 2, "Birthday");
        ActivityController<TableReservationActivity> hub = hub();
        // Row 0 is the newest booking, booking 2, numbered TR1003.
        TableReservationRecordDetailActivity det = openRecord(hub.get(), 0);
        assertEquals("Table Booking", text(det, toolbar_title));
        assertEquals("Golden Dragon", text(det, tv_shop_detail_title));
        // Title code 2 shows as Mrs and title 1, below, as Ms; one guest is singular.
        assertEquals(List.of("TR1003", when(TUESDAY, "12:00 PM"), "Mrs Chan 4 guests", "Birthday", "Confirmed"),
                List.of(text(det, tv_reservation_num), text(det, tv_reservation_date), text(det, tv_reservation_name),
                        text(det, tv_reservation_remarks), text(det, tv_reservation_status)));
        assertEquals(colour(R.color.reserve_success), ((TextView) det.findViewById(tv_reservation_status)).getCurrentTextColor());
        // A confirmed booking offers cancel only.
        assertEquals("true false", shown(det, reservation_cancel, reservation_again));

        click(det, reservation_cancel);
        assertEquals("Cancel this booking?", text(dialog(det, "Cancel Reservation"), dialog_normal_text));
        // Nothing has changed on the server while the confirmation is open.
        assertEquals("success", bookings().get(2).get("status").getAsString());
        dialog(det, "Cancel Reservation").findViewById(dialog_positive_button).performClick();
        waitFor(det::isFinishing);
        assertEquals("cancelled", bookings().get(2).get("status").getAsString());
        // Pausing and resuming the hub makes it fetch the rows again, so the cancelled status
        // appears.
        hub.pause().resume();
        waitFor(() -> records(hub.get()).get(0).contains("|Cancelled|"));

        // Rejected: book again only, with the reason; pending: cancel and book again.
        TableReservationRecordDetailActivity rejected = openRecord(hub.get(), 1);
        assertEquals("Ms Chan 1 guest", text(rejected, tv_reservation_name));
        assertEquals("* The restaurant is fully booked at this time.", text(rejected, tv_reservation_reason));
        // A rejected booking without a remark hides the remarks and offers book again only.
        assertEquals("false false true", shown(rejected, tv_reservation_remarks, reservation_cancel, reservation_again));
        // Row 2 is booking 0, still pending.
        assertEquals("true true", shown(openRecord(hub.get(), 2), reservation_cancel, reservation_again));
    }

    @Test
    public void bookAgainReplacesTheOldBookingOrIsRefusedWhenSuspended() throws Exception {
        // A single pending booking at shop "2" becomes row 0.
        book("2", TUESDAY, "18:00", 2, 0, "");
        TableReservationActivity hub = hub().get();
        // Suspending the shop after the hub has loaded shows that book again checks the server's
        // current state.
        shop(1).addProperty("reserve", "2");
        TableReservationRecordDetailActivity det = openRecord(hub, 0);
        click(det, reservation_again);
        // No form was opened, only the dialog.
        assertNull(next(det));
        assertEquals("Table booking at this restaurant is suspended for now.", text(dialog(det, "simple dialog"), dialog_normal_text));

        shop(1).addProperty("reserve", "1");
        click(openRecord(hub, 0), reservation_again);
        Intent again = next(hub);
        // The old booking's id travels with the form, so submitting replaces it.
        assertEquals("1001", again.getStringExtra("tableRevId"));
        TableReservationInputActivity in = loaded(start(again, TableReservationInputActivity.class).get());
        assertEquals("Harbour Grill", text(in, tv_table_now_input_shop_title));
        fill(in, "Chan", "91234567");
        click(in, iv_table_now_tnc);
        click(in, tv_table_now_submit);
        waitFor(in::isFinishing);
        // The old booking is cancelled and the new one, booking 1, is pending.
        assertEquals("cancelled", bookings().get(0).get("status").getAsString());
        assertEquals("pending", bookings().get(1).get("status").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void clubGiftListReservesTheNumberPicked() throws Exception {
        ((Map<String, String>) serverField("sessions")).put(DeviceUtils.getUUID(main), "80000001"); // logged in
        // The server's sessions map ties the device UUID to a member number, and the app is marked
        // logged in, so the club screens load member data.
        PreferenceUtils.updateLoggedIn(main, true);
        main.findViewById(fl_landing_vip).performClick();
        ClubActivity club = start(next(main), ClubActivity.class).get();
        ((ViewPager) club.findViewById(club_viewpager)).setCurrentItem(1);
        // Page 1 of the club pager is the gift list.
        View gifts = fragment(club, GiftListFragment.class).getView();
        waitFor(() -> withText(gifts, tv_club_reservation_title, "Mall tote bag") != null);
        assertEquals("My points: 2,680", text(gifts, reservation_points_header_my_points));
        View row = (View) withText(gifts, tv_club_reservation_title, "Mall tote bag").getParent().getParent();
        // Each tote bag costs 300 points, and 20 are left.
        assertEquals("300 points\n20 left", text(row, tv_club_reservation_info));

        // The points pay for 1 to 8; the picker is turned to 2.
        row.findViewById(btn_club_reservation_reserve).performClick();
        // 2,680 points at 300 each pay for 8 (2,400), so the picker offers 1 to 8.
        idle();
        NumberPicker picker = dialog(club, "quantity").findViewById(picker_number);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", Arrays.toString(picker.getDisplayedValues()));
        // setValueInternal with notify true, unlike setValue, fires the picker's value-change
        // listener.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(picker, 2, true); // where a scroll ends
        dialog(club, "quantity").findViewById(dialog_positive_button).performClick();
        idle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // "Reserve 2 for 600 points?"
        // The terms box must be ticked before the action button is tapped.
        confirm.findViewById(tnc_checkbox).performClick();
        confirm.findViewById(dialog_large_action_button).performClick();
        // 2,680 − 2 × 300 = 2,080 once the reservation is accepted.
        waitFor(() -> text(gifts, reservation_points_header_my_points).equals("My points: 2,080"));

        gifts.findViewById(reservation_points_header_t_and_c).performClick();
        // The terms link opens the gift terms page in the web view screen.
        Intent tnc = next(club);
        assertEquals(SingleWebViewActivity.class.getName(), tnc.getComponent().getClassName());
        assertTrue(tnc.getStringExtra("url").contains("/page/giftReservationTnc?"));
    }
}
