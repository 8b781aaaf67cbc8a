/*
 * Robolectric tests that walk the member club and its registration from the landing screen against
 * the test server of ServerTestBase. The tests read the server's member store through reflection
 * and its e-mailed codes through codeFor. Helpers wrap the usual steps: next() waits for the next
 * started intent, open() checks its target class and builds the activity, click() drains the main
 * looper, and list() waits until a RecyclerView shows a given item count. Logging in runs
 * loginScreen(), then login(), then club(), and club() waits for CEHLApplication.memberProfile,
 * static state that carries the logged-in member between screens. Several tests recreate an
 * activity while a dialog or picker shows, to check what the fragment manager restores.
 */
package com.renridor.club;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.*;
import com.renridor.activities.club.*;
import com.renridor.base.ViewPagerFragment;
import com.renridor.fragments.club.ShopPrivilegesFragment;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The member club and its registration, reached from the landing screen as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decoding a photo reuses bitmaps, as on a device
public class ClubTest extends ServerTestBase {

    /** The static LocalBroadcastManager would pass broadcasts to screens of earlier tests. */
    @Before
    public void forgetReceivers() throws Exception {
        // LocalBroadcastManager keeps its single instance in this static field; nulling it makes
        // the next getInstance build a fresh manager with no receivers registered.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition keeps the value
        // in the array instead of asking the shadow again.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The target class is checked before building, so a flow that opens the wrong screen fails
        // here, not inside that screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * setText fires the field's TextWatchers the same way typing would end, but sends no key
     * events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of the views, joined by "|". */
    static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // Texts are joined with a bar between them, so ids for a name and a gender showing "Ben
        // Ho" and "Female" give "Ben Ho|Female".
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(text(a, id));
        return b.toString();
    }

    static String tabs(Activity club) {
        TabLayout tabs = club.findViewById(R.id.club_tabs);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText());
        // List.toString gives the "[A, B]" form that the tab asserts compare against.
        return titles.toString();
    }

    static String error(Activity a, int id) { // of a TextInputLayout
        // Reads the error text shown under the field of the TextInputLayout with this id.
        return ((TextInputLayout) a.findViewById(id)).getError().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String dialogText(FragmentActivity a) {
        // The dialog fragment may be added after a server reply, so the lookup waits for the tag
        // first.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("simple dialog") != null);
        return text(a.getSupportFragmentManager().findFragmentByTag("simple dialog").getView(), R.id.dialog_normal_text);
    }

    static void confirm() {
        // Presses the positive button of the latest dialog, which must be an androidx AlertDialog;
        // the receipt date dialog below is a platform AlertDialog and is cast separately.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Chooses item i of the last list dialog, once it shows. */
    static void pick(int i) {
        // List dialogs may be shown after a server reply, so the click waits until the latest
        // dialog is an AlertDialog that is already showing; i is both position and id.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
        idle();
    }

    static RecyclerView list(View root, int id, int count) {
        RecyclerView list = ((RecyclerViewCompounded) root.findViewById(id)).getRecyclerView();
        // The wait needs the expected item count and at least one laid-out child. A looping list
        // is passed Integer.MAX_VALUE as its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    static View find(View root, Predicate<View> test) {
        // Depth-first and in pre-order: the first matching view wins, and null means nothing in
        // the tree matched.
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), test);
            if (v != null) return v;
        }
        return null;
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField only sees fields declared on the exact runtime class, not inherited
            // ones; any reflection failure becomes an AssertionError so the test fails clearly.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    JsonObject member(String id) {
        // The server's member store is a map keyed by member id string; the lookup returns null
        // for an id it does not hold.
        return ((Map<?, JsonObject>) field(server, "members")).get(id);
    }

    /** An image chosen in the image picker's gallery. */
    static void pickImage(FragmentActivity a) throws Exception {
        // Idling first lets the picker fragment be added before it is looked up by its tag.
        idle();
        // nanoTime keeps the file name unique, so each pick writes a new 40 by 60 PNG into the
        // cache directory.
        File png = new File(a.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file is handed to the picker fragment as if its gallery had returned it.
        a.getSupportFragmentManager().findFragmentByTag("TedBottomPicker").onActivityResult(2102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    static MainActivity main() {
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The VIP tile opens the login when logged out. */
    static LoginActivity loginScreen() {
        MainActivity main = main();
        click(main, R.id.fl_landing_vip);
        // Logged out, the VIP tile leads to the login screen, whose intent open() checks.
        return open(LoginActivity.class, next(main));
    }

    /** E-mail, the code the server sends (again), then the club. */
    ClubActivity login(LoginActivity login, String email, boolean resend) {
        click(login, R.id.login_login_button);
        type(login, R.id.login_email_input, email);
        click(login, R.id.login_submit);
        // The code field appears only after the server has accepted the e-mail and sent a code.
        waitFor(() -> shown(login, R.id.login_email_code_container) == View.VISIBLE);
        String first = server.codeFor(email);
        if (resend) {
            click(login, R.id.login_resend_button_text);
            // A resend must give a new code, so the wait ends when the server's current code
            // differs from the first.
            waitFor(() -> !first.equals(server.codeFor(email)));
        }
        // The code is read after any resend, so the newest code is the one entered.
        type(login, R.id.login_code_input, server.codeFor(email));
        click(login, R.id.login_submit);
        waitFor(login::isFinishing);
        // Logging in must set the stored logged-in flag before the login screen closes.
        assertTrue(PreferenceUtils.getLoggedIn(login));
        return club(login);
    }

    static ClubActivity club(Activity from) {
        ClubActivity club = open(ClubActivity.class, next(from));
        // The club's content needs the member profile that the app loads into static state, so the
        // wait comes before any assert on the card.
        waitFor(() -> CEHLApplication.memberProfile != null);
        idle();
        return club;
    }

    ClubActivity login() {
        return login(loginScreen(), "demo@example.com", false);
    }

    @Test
    public void logsInWithAResentCode() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_email_input, "nobody@example.com");
        click(login, R.id.login_submit);
        // An address the server does not know gives the not-registered dialog, and the same login
        // screen is then reused for a good address.
        assertEquals("This e-mail address is not registered.", dialogText(login));
        ClubActivity club = login(login, "demo@example.com", true);
        assertEquals("Demo Member", text(club, R.id.member_card_name));
    }

    @Test
    public void clubFromTheDrawerShowsTabsCardQrCodeAndPromotions() {
        // This login sets the logged-in state, so a fresh landing screen's drawer goes straight to
        // the club.
        login();
        MainActivity main = main();
        click(main, R.id.drawer_text_club);
        ClubActivity club = club(main);
        assertEquals("[Club Card, Gift List, Workshop, My Reservation, Shop Privileges]", tabs(club));
        // The fragments are listed in the same order as the tab titles above.
        assertEquals("[ClubCardFragment, GiftListFragment, WorkshopFragment, MyReservationFragment, ShopPrivilegesFragment]",
                String.valueOf(club.getSupportFragmentManager().getFragments().stream().map(f -> f.getClass().getSimpleName()).collect(toList())));
        assertEquals("Points: 2,830", text(club, R.id.member_card_points));
        // The promotion list loops, so its adapter is expected to report Integer.MAX_VALUE items.
        list(club.getWindow().getDecorView(), R.id.looping_promotion_recyclerview_compounded, Integer.MAX_VALUE);

        click(club, R.id.member_card_container);
        // Tapping the card shows a dialog fragment tagged "QR code" that holds the member's name
        // and id.
        View qr = club.getSupportFragmentManager().findFragmentByTag("QR code").getView();
        assertEquals("Demo Member", text(qr, R.id.member_name));
        assertTrue(text(qr, R.id.member_id).contains("80000001"));
    }

    @Test
    public void familyGroupLeaveJoinAndCreate() {
        ClubActivity club = login();
        click(club, R.id.member_card_leave_group_text);
        confirm();
        waitFor(() -> shown(club, R.id.member_card_leave_group_text) == View.GONE);
        // After leaving the group the card shows 2,680 points instead of the 2,830 shown while in
        // the group.
        assertEquals("Points: 2,680", text(club, R.id.member_card_points));

        click(club, R.id.member_card_join_group_text);
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("fam001");
        confirm();
        waitFor(() -> shown(club, R.id.member_card_leave_group_text) == View.VISIBLE);
        click(club, R.id.member_members_joined_bg);
        GroupMembersActivity members = open(GroupMembersActivity.class, next(club));
        // The joined group lists two members.
        list(members.getWindow().getDecorView(), R.id.recycler_view_compounded, 2);
        assertEquals("Group code: FAM001 (share it so others can join)", text(members, R.id.group_members_code));

        click(club, R.id.member_card_leave_group_text);
        confirm();
        waitFor(() -> shown(club, R.id.member_card_create_group_text) == View.VISIBLE);
        click(club, R.id.member_card_create_group_text);
        confirm();
        waitFor(() -> shown(club, R.id.member_card_leave_group_text) == View.VISIBLE);
        // After creating a group, the cached family group detail marks this member as its owner.
        assertTrue(CEHLApplication.getFamilyGroupDetail().isOwner()); // of a new group
    }

    @Test
    public void referFriendsShowsQuotasAndShares() {
        ClubActivity club = login();
        click(club, R.id.member_card_refer_friends);
        ReferFriendsActivity refer = open(ReferFriendsActivity.class, next(club));
        assertEquals("DEMO2024", text(refer, R.id.refer_friends_code));
        waitFor(() -> shown(refer, R.id.refer_friends_quota) == View.VISIBLE);
        assertEquals("Invite friends to join: you can refer up to 5 friends.", text(refer, R.id.refer_friends_subtitle));
        // The server holds a quota of five referrals with one used, so four remain.
        assertEquals("Remaining quota: 4", text(refer, R.id.refer_friends_quota));
        click(refer, R.id.refer_friends_share_button);
        Intent share = next(refer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing starts an ACTION_SEND intent whose text carries the member's referral code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DEMO2024"));
    }

    @Test
    public void registersPointsForAReceiptAndShowsTheRecord() throws Exception {
        ClubActivity club = login();
        click(club, R.id.member_add_points_bg);
        PointRegistrationActivity add = open(PointRegistrationActivity.class, next(club));
        click(add, R.id.submit_button);
        // Submitting the empty form marks the missing receipt photo and the empty shop name before
        // any request.
        assertEquals(View.VISIBLE, shown(add, R.id.machine_painted_receipt_error));
        assertEquals("Required", error(add, R.id.shop_name_input_container));

        // The picker needs storage permission before it opens its gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.machine_painted_receipt_img);
        pickImage(add);
        click(add, R.id.electronic_payment_slip_img);
        pickImage(add);
        // Clearing the slip brings its hint back, while the receipt keeps its image, so its hint
        // stays hidden.
        click(add, R.id.electronic_payment_slip_clear_indicator);
        assertEquals(View.VISIBLE, shown(add, R.id.electronic_payment_slip_hint));
        assertEquals(View.GONE, shown(add, R.id.machine_painted_receipt_hint));
        click(add, R.id.shop_name_input);
        // The shop field starts the shop list for a result, flagged by requesting_shop_category,
        // and the reply fills in the shop name.
        Intent shops = shadowOf(add).getNextStartedActivityForResult().intent; // the shop list as a picker
        assertEquals(ShoppingCategoryActivity.class.getName(), shops.getComponent().getClassName());
        assertTrue(shops.getBooleanExtra("requesting_shop_category", false));
        shadowOf(add).receiveResult(shops, Activity.RESULT_OK, new Intent().putExtra("shop_id", "7").putExtra("shop_name", "Gadget Hub"));
        assertEquals("Gadget Hub", text(add, R.id.shop_name_input));
        click(add, R.id.receipt_date_input);
        // The date picker here is a platform AlertDialog; pressing its positive button keeps the
        // preselected date.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        type(add, R.id.spending_amount_input, "125.5");
        click(add, R.id.submit_button);
        assertEquals("Thank you. Your receipt has been submitted.", dialogText(add));
        // The server adds 12 points for the 125.5 receipt to the stored 2,680.
        assertEquals(2680 + 12, member("80000001").get("points").getAsInt());
        // A successful submit clears the form, so the shop field is empty again.
        assertEquals("", text(add, R.id.shop_name_input));

        click(add, R.id.how_to_use);
        TutorialActivity howTo = open(TutorialActivity.class, next(add));
        assertEquals(2, ((ViewPager) howTo.findViewById(R.id.tutorial_viewpager)).getAdapter().getCount());
        click(howTo, R.id.full_screen_dialog_button);
        assertTrue(howTo.isFinishing());

        click(club, R.id.member_card_points_record_bg);
        PointRecordActivity record = open(PointRecordActivity.class, next(club));
        // The points record lists three rows, with the new receipt first.
        RecyclerView rows = list(record.getWindow().getDecorView(), R.id.the_only_recyclerview, 3);
        assertEquals("Gadget Hub", text(rows.getChildAt(0), R.id.row_title));
        assertEquals("12 pts", text(rows.getChildAt(0), R.id.row_value));
    }

    @Test
    public void shopPrivilegesFilterByCategoryAndShowTerms() {
        ClubActivity club = login();
        ((ViewPager) club.findViewById(R.id.club_viewpager)).setCurrentItem(4);
        View page = club.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopPrivilegesFragment).findFirst().get().getView();
        list(page, R.id.recycler_view_compounded, 4);
        // Fragment index 4 matches the tab order asserted in the club test above.
        assertTrue(((ViewPagerFragment) club.getSupportFragmentManager().getFragments().get(4)).hasResumed()); // the page in view
        click(page.findViewById(R.id.ll_top_bar_filter));
        // Item 1 of the category picker is Dining, which narrows the list from four offers to two.
        pick(1);
        assertEquals("Dining", text(page, R.id.tv_shop_privilege_category));
        list(page, R.id.recycler_view_compounded, 2); // both dining offers, of two sub-categories
        click(page.findViewById(R.id.tv_shop_privilege_tnc));
        assertTrue(open(SingleWebViewActivity.class, next(club)).getIntent().getStringExtra("url").endsWith("/page/merchantOffers?header=false&lang=en"));
    }

    /** The pager takes the page's view away while a category loads, then makes it again. */
    @Test
    public void shopPrivilegesListTheCategoryInTheViewMadeAgain() {
        ClubActivity club = login();
        ((ViewPager) club.findViewById(R.id.club_viewpager)).setCurrentItem(4);
        ShopPrivilegesFragment privileges = (ShopPrivilegesFragment) club.getSupportFragmentManager().getFragments().get(4);
        list(privileges.getView(), R.id.recycler_view_compounded, 4);
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava could not deliver are collected here instead of going to the default
        // handler; reset() in the finally restores that handler for later tests.
        RxJavaPlugins.setErrorHandler(errors::add); // what would end the app
        try {
            // The filter click, the pick and the detach all run while the server's monitor is
            // held.
            synchronized (server) { // its answer comes after the view has gone
                click(privileges.getView().findViewById(R.id.ll_top_bar_filter));
                pick(1);
                // Detaching the fragment destroys its view while the category request is still
                // open.
                club.getSupportFragmentManager().beginTransaction().detach(privileges).commitNow();
            }
            long answered = System.currentTimeMillis() + 1000;
            // Waits about a second for any late error; the test passes only if none was collected.
            waitFor(() -> !errors.isEmpty() || System.currentTimeMillis() > answered);
            assertEquals(new ArrayList<>(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
        // Attaching again makes a new view, which must show the two Dining offers loaded
        // meanwhile.
        club.getSupportFragmentManager().beginTransaction().attach(privileges).commitNow();
        list(privileges.getView(), R.id.recycler_view_compounded, 2);
    }

    /** Turned while a picker shows: the club's pickers, whose rows and pages are made anew, close. */
    @Test
    public void clubPickersCloseWhenTheClubIsRecreated() {
        // The login intent is reused to build fresh club instances that the test can recreate.
        Intent intent = login().getIntent();
        ActivityController<ClubActivity> club = Robolectric.buildActivity(ClubActivity.class, intent).setup();
        ((ViewPager) club.get().findViewById(R.id.club_viewpager)).setCurrentItem(1);
        View gifts = club.get().getSupportFragmentManager().getFragments().get(1).getView();
        // The tote bag row is found by its title text; two getParent() calls climb from the title
        // to the row that holds its reserve button.
        Predicate<View> tote = v -> v instanceof TextView && "Mall tote bag".contentEquals(((TextView) v).getText());
        waitFor(() -> find(gifts, tote) != null);
        click(((View) find(gifts, tote).getParent().getParent()).findViewById(R.id.btn_club_reservation_reserve));
        club.recreate();
        idle();
        // After the recreate, no quantity picker may have been restored.
        assertNull(club.get().getSupportFragmentManager().findFragmentByTag("quantity"));

        ActivityController<ClubActivity> again = Robolectric.buildActivity(ClubActivity.class, intent).setup();
        ((ViewPager) again.get().findViewById(R.id.club_viewpager)).setCurrentItem(4);
        click(again.get().getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.ll_top_bar_filter));
        again.recreate();
        idle();
        // The filter picker was opened on the privileges page; after the recreate no top-level
        // fragment may hold any child fragment.
        assertTrue(again.get().getSupportFragmentManager().getFragments().stream().allMatch(f -> f.getChildFragmentManager().getFragments().isEmpty()));
    }

    @Test
    public void logoutFromSettingsLeavesTheClub() {
        ClubActivity club = login();
        click(club, R.id.drawer_text_setting);
        SettingActivity settings = open(SettingActivity.class, next(club));
        click(settings, R.id.logout_bg);
        // The logout confirmation is the first fragment of the settings screen, and its positive
        // button logs out.
        click(settings.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.dialog_positive_button));
        MainActivity main = open(MainActivity.class, next(settings));
        click(main, R.id.drawer_text_club);
        // Once logged out, the drawer's club entry leads to the login screen again.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Types, picks gender, birth month and district, ticks the boxes. */
    static void fill(NewMemberActivity a, String name, String email, int year) {
        type(a, R.id.input_name, name);
        type(a, R.id.input_email, email);
        type(a, R.id.input_email_confirm, email);
        type(a, R.id.input_mobile, "91234567");
        click(a, R.id.input_gender);
        // Item 1 of the gender list gives Female, as the draft test shows.
        pick(1);
        click(a, R.id.input_birthday);
        View picker = a.getSupportFragmentManager().findFragmentByTag("Selecting DOB").getView();
        // Month index 2 shows as "03", so month 2 with year 1990 makes the field read "03/1990".
        scroll(picker.findViewById(R.id.picker_month), 2);
        scroll(picker.findViewById(R.id.picker_year), year);
        click(picker.findViewById(R.id.dialog_positive_button));
        click(a, R.id.input_country);
        // Item 1 of the district list is Wan Chai.
        pick(1);
        click(a, R.id.newMember_checkbox_1);
        click(a, R.id.newMember_checkbox_2);
    }

    static void scroll(NumberPicker picker, int value) {
        // NumberPicker.setValue does not call the change listener, so the listener is called by
        // hand with old value 0.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, picker.getValue());
    }

    /** Submits, verifies with the code e-mailed; returns the member as the server stored it. */
    JsonObject submitAndVerify(NewMemberActivity form, String email) {
        click(form, R.id.newMember_submit_button);
        // The verify screen's text names the e-mail that the code was sent to.
        NewMemberVerifyActivity verify = open(NewMemberVerifyActivity.class, next(form));
        assertTrue(text(verify, R.id.verify_description).contains(email));
        type(verify, R.id.verify_code_input, server.codeFor(email));
        click(verify, R.id.verify_submit_button);
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Robolectric does not deliver a finished activity's result by itself, so the verify
        // result is sent to the form, which must then finish.
        shadowOf(form).receiveResult(verify.getIntent(), Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(form.isFinishing());
        // New members are looked up from id 80000101 upward. The loop has no bound, so member()
        // returning null for the first missing id ends it with a NullPointerException.
        for (int id = 80000101; ; id++)
            if (email.equals(member("" + id).get("emailAddress").getAsString())) return member("" + id);
    }

    static Intent follow(Activity a, int id) {
        TextView view = a.findViewById(id);
        for (ClickableSpan span : ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class))
            if (!(span instanceof URLSpan)) span.onClick(view);
        return next(a);
    }

    @Test
    public void adultRegistersWithPhotoAndSeesTheInactiveClub() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_new_member_button);
        NewMemberActivity form = open(NewMemberActivity.class, next(login));
        assertTrue(follow(form, R.id.newMember_checkbox_1_text).getStringExtra("url").endsWith("/page/memberRegTnc?header=false&lang=en"));
        assertTrue(follow(form, R.id.newMember_PICS_paragraph).getStringExtra("url").contains("/page/pics?"));
        click(form, R.id.newMember_submit_button);
        // A premature submit marks the empty name and the unticked terms box.
        assertEquals("Required", error(form, R.id.input_name_container));
        assertEquals(View.VISIBLE, shown(form, R.id.newMember_checkbox_1_error));

        fill(form, "Amy Lee", "demo@example.com", 1990);
        assertEquals("03/1990", text(form, R.id.input_birthday));
        click(form, R.id.newMember_submit_button);
        // The server already holds this address, so the form asks for another.
        assertEquals("This e-mail address is already registered.", dialogText(form));
        type(form, R.id.input_email, "amy@example.com");
        type(form, R.id.input_email_confirm, "amy@example.com");

        // The photo: storage permission, the picker's gallery, the cropper.
        click(form, R.id.newMember_photo_input);
        // The first intent started by the photo tap is the permission request, which is consumed
        // here.
        next(form); // asks for the permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is sent to the form directly, since no system dialog answers the permission
        // request in Robolectric.
        form.onRequestPermissionsResult(3001, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        pickImage(form);
        Intent cropIntent = next(form);
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);
        click(find(crop.getWindow().getDecorView(), v -> v instanceof TextView && "Crop".contentEquals(((TextView) v).getText())));
        // The cropper's own result code and intent are forwarded to the form, as the system would
        // on return.
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(View.VISIBLE, shown(form, R.id.newMember_photo_clear_button));
        // The test waits until the form's savedMemberPhotoLarge field, read by reflection, has
        // been set.
        waitFor(() -> field(form, "savedMemberPhotoLarge") != null); // decoded in the background meanwhile
        // Clearing Fresco's memory caches means the submit cannot rely on images held there.
        Fresco.getImagePipeline().clearMemoryCaches(); // memory runs low before the submit

        JsonObject amy = submitAndVerify(form, "amy@example.com");
        // The stored member is checked as one list of district, gender, birth month, first opt-in
        // and photo flag.
        assertEquals("[Wan Chai, f, 03/1990, y, true]", List.of(amy.get("country").getAsString(), amy.get("gender").getAsString(),
                amy.get("dob").getAsString(), amy.get("optIn1").getAsString(), amy.get("hasPhoto").getAsBoolean()).toString());
        shadowOf(login).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
        ClubActivity club = club(login);
        // A newly registered member's club shows only two tabs.
        assertEquals("[Club Card, Shop Privileges]", tabs(club));
        click(club, R.id.member_card_container);
        TutorialActivity howTo = open(TutorialActivity.class, next(club));
        // Tapping the card opens a one-page tutorial instead of the QR code dialog.
        assertEquals(1, ((ViewPager) howTo.findViewById(R.id.tutorial_viewpager)).getAdapter().getCount());
    }

    /** Turned while the birthday or the district picker shows: the picker shown again still fills its field. */
    @Test
    public void formPickersWorkAfterTheFormIsRecreated() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_new_member_button);
        ActivityController<NewMemberActivity> form = Robolectric.buildActivity(NewMemberActivity.class, next(login)).setup();
        click(form.get(), R.id.input_birthday);
        // The birthday picker is open during the recreate; its restored fragment is found again by
        // tag and must still write to the new form's field.
        form.recreate();
        idle();
        View picker = form.get().getSupportFragmentManager().findFragmentByTag("Selecting DOB").getView();
        scroll(picker.findViewById(R.id.picker_month), 2);
        scroll(picker.findViewById(R.id.picker_year), 1990);
        click(picker.findViewById(R.id.dialog_positive_button));
        assertEquals("03/1990", text(form.get(), R.id.input_birthday));

        click(form.get(), R.id.input_country);
        waitFor(() -> form.get().getSupportFragmentManager().findFragmentByTag("Selecting District") != null);
        // The district picker is added before the recreate, and pick() then answers the restored
        // list dialog.
        form.recreate();
        pick(1);
        assertEquals("Wan Chai", text(form.get(), R.id.input_country));
    }

    /** The kid joins the owner's family group; the owner stays logged in. */
    @Test
    public void ownerRegistersAKidIntoTheFamilyGroup() {
        ClubActivity club = login(loginScreen(), "demo@example.com", false);
        click(club, R.id.member_members_joined_bg);
        GroupMembersActivity members = open(GroupMembersActivity.class, next(club));
        click(members, R.id.group_members_register_kid);
        NewMemberActivity form = open(NewMemberActivity.class, next(members));
        // Six years before the current year makes the new member a child by birth date.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 6;
        fill(form, "Tom Chan", "tom@example.com", year);
        assertEquals("03/" + year, text(form, R.id.input_birthday));
        // The server stores the registered member as a kid.
        assertTrue(submitAndVerify(form, "tom@example.com").get("isKid").getAsBoolean());
        // Registering the kid must not replace the owner's cached member detail.
        assertEquals("Demo Member", CEHLApplication.getMemberDetail().getName());
        GroupMembersActivity again = open(GroupMembersActivity.class, new Intent(club, GroupMembersActivity.class));
        // A fresh members screen lists three members: the two from before and the kid.
        list(again.getWindow().getDecorView(), R.id.recycler_view_compounded, 3);
    }

    @Test
    public void oldCardHolderIsFoundAndRegisteredWithTheCardsPoints() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_first_time_login_button);
        OldMemberLoginActivity old = open(OldMemberLoginActivity.class, next(login));
        click(old, R.id.submit_button);
        // Submitting empty asks for the card number first.
        assertEquals("Please fill in this field", error(old, R.id.firstTimeLogin_cardno_input_container));
        type(old, R.id.firstTimeLogin_cardno_input, "1000123");
        type(old, R.id.firstTimeLogin_registered_firstName_input, "Peter");
        click(old, R.id.submit_button);
        // A card number with the wrong first name gives the no-match dialog.
        assertEquals("No member record matches this card number and first name.", dialogText(old));
        type(old, R.id.firstTimeLogin_registered_firstName_input, "Tai");
        click(old, R.id.submit_button);
        NewMemberActivity form = open(NewMemberActivity.class, next(old));
        // The found record fills in the name, e-mail confirmation, gender and birth month.
        assertEquals("Chan Tai Man|taiman.chan@example.com|Male|05/1985",
                texts(form, R.id.input_name, R.id.input_email_confirm, R.id.input_gender, R.id.input_birthday));
        click(form, R.id.newMember_checkbox_1);
        click(form, R.id.newMember_checkbox_4);
        // The card's 1,200 points carry over to the new member, who is active at once.
        assertEquals(1200, submitAndVerify(form, "taiman.chan@example.com").get("points").getAsInt());
        assertTrue(CEHLApplication.memberProfile.isActive());
    }

    @Test
    public void unfinishedRegistrationResumesFromItsDraft() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_new_member_button);
        NewMemberActivity form = open(NewMemberActivity.class, next(login));
        fill(form, "Ben Ho", "ben@example.com", 1980);
        click(form, R.id.newMember_submit_button);
        // The verify screen is closed without a code and the form finishes, leaving the draft
        // unverified.
        open(NewMemberVerifyActivity.class, next(form)).finish();
        form.finish();

        click(login, R.id.login_new_member_button);
        NewMemberActivity again = open(NewMemberActivity.class, next(login));
        // Opening the form again restores the draft's name, gender and birthday.
        assertEquals("Ben Ho|Female|03/1980", texts(again, R.id.input_name, R.id.input_gender, R.id.input_birthday));
        // With a draft waiting for its code, the reopened form goes straight on to the verify
        // screen.
        NewMemberVerifyActivity verify = open(NewMemberVerifyActivity.class, next(again));
        String first = server.codeFor("ben@example.com");
        click(verify, R.id.verify_resend);
        // A resend must make the server issue a new code for the draft's e-mail.
        waitFor(() -> !first.equals(server.codeFor("ben@example.com")));
    }
}
