package com.renridor.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.SettingActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.activities.club.PointRegistrationActivity;
import com.renridor.activities.club.ReferFriendsActivity;
import com.renridor.activities.club.TutorialActivity;
import com.renridor.fragments.club.GiftListFragment;
import com.renridor.fragments.club.MyReservationFragment;
import com.renridor.fragments.club.ShopPrivilegesFragment;
import com.renridor.fragments.club.WorkshopFragment;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The member club, reached from the landing screen as the app does, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ClubTest extends ServerTestBase {

    /** LocalBroadcastManager is a static singleton: screens of earlier tests would still get broadcasts. */
    @Before
    public void forgetReceivers() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the app's last simple dialog. */
    static String dialogText(FragmentActivity a) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("simple dialog") != null);
        return text(a.getSupportFragmentManager().findFragmentByTag("simple dialog").getView(), R.id.dialog_normal_text);
    }

    static void confirm(Dialog dialog) {
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Chooses item i of the last list dialog. */
    static void pick(int i) {
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView list = ((RecyclerViewCompounded) a.findViewById(id)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static MainActivity main() {
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static JsonObject member(MallServer server, String id) throws Exception {
        Field members = MallServer.class.getDeclaredField("members");
        members.setAccessible(true);
        return ((Map<String, JsonObject>) members.get(server)).get(id);
    }

    /** The code step of the login: e-mail, the code the server sends, then the club. */
    static ClubActivity login(MallServer server, LoginActivity login, String email, boolean resend) {
        click(login, R.id.login_login_button);
        type(login, R.id.login_email_input, email);
        click(login, R.id.login_submit);
        waitFor(() -> login.findViewById(R.id.login_email_code_container).getVisibility() == View.VISIBLE);
        String first = server.codeFor(email);
        if (resend) {
            click(login, R.id.login_resend_button_text);
            waitFor(() -> !first.equals(server.codeFor(email)));
        }
        type(login, R.id.login_code_input, server.codeFor(email));
        click(login, R.id.login_submit);
        waitFor(login::isFinishing);
        assertTrue(PreferenceUtils.getLoggedIn(login));
        ClubActivity club = open(ClubActivity.class, next(login));
        waitFor(() -> CEHLApplication.memberProfile != null);
        shadowOf(Looper.getMainLooper()).idle();
        return club;
    }

    /** The VIP tile opens the login when logged out. */
    static LoginActivity loginScreen() {
        MainActivity main = main();
        main.findViewById(R.id.fl_landing_vip).performClick();
        return open(LoginActivity.class, next(main));
    }

    ClubActivity login(String email) {
        return login(server, loginScreen(), email, false);
    }

    @Test
    public void logsInWithAResentCode() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_email_input, "nobody@example.com");
        click(login, R.id.login_submit);
        assertEquals("This e-mail address is not registered.", dialogText(login));
        ClubActivity club = login(server, login, "demo@example.com", true);
        assertEquals("Demo Member", CEHLApplication.getMemberDetail().getName());
        assertEquals("Demo Member", text(club.findViewById(R.id.member_card_container), R.id.member_card_name));
    }

    @Test
    public void clubTabsCardAndQrCode() {
        login("demo@example.com");
        MainActivity main = main();
        main.findViewById(R.id.drawer_text_club).performClick();
        ClubActivity club = open(ClubActivity.class, next(main));
        waitFor(() -> CEHLApplication.memberProfile != null);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = club.findViewById(R.id.club_tabs);
        String[] titles = {"Club Card", "Gift List", "Workshop", "My Reservation", "Shop Privileges"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        for (Class<?> tab : new Class<?>[]{GiftListFragment.class, WorkshopFragment.class, MyReservationFragment.class, ShopPrivilegesFragment.class})
            assertTrue(club.getSupportFragmentManager().getFragments().stream().anyMatch(tab::isInstance));
        assertEquals("Points: 2,830", text(club.findViewById(R.id.member_card_container), R.id.member_card_points));

        click(club, R.id.member_card_container);
        Fragment qr = club.getSupportFragmentManager().findFragmentByTag("QR code");
        assertEquals("Demo Member", text(qr.getView(), R.id.member_name));
        assertTrue(text(qr.getView(), R.id.member_id).contains("80000001"));
    }

    @Test
    public void familyGroupLeaveJoinAndCreate() throws Exception {
        ClubActivity club = login("demo@example.com");
        View leave = club.findViewById(R.id.member_card_leave_group_text);
        click(leave);
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> leave.getVisibility() == View.GONE);
        assertEquals("Points: 2,680", text(club.findViewById(R.id.member_card_container), R.id.member_card_points));

        click(club, R.id.member_card_join_group_text);
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) find(join.getWindow().getDecorView(), v -> v instanceof EditText)).setText("fam001");
        confirm(join);
        waitFor(() -> leave.getVisibility() == View.VISIBLE);
        click(club, R.id.member_members_joined_bg);
        GroupMembersActivity members = open(GroupMembersActivity.class, next(club));
        assertEquals(2, list(members, R.id.recycler_view_compounded).getAdapter().getItemCount());
        assertEquals("Group code: FAM001 (share it so others can join)", text(members.getWindow().getDecorView(), R.id.group_members_code));

        click(leave);
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> leave.getVisibility() == View.GONE);
        click(club, R.id.member_card_create_group_text);
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> leave.getVisibility() == View.VISIBLE);
        assertNotEquals("FAM001", CEHLApplication.getFamilyGroupDetail().getGroupCode());
        assertTrue(CEHLApplication.getFamilyGroupDetail().isOwner());
    }

    @Test
    public void referFriendsShowsQuotasAndShares() {
        ClubActivity club = login("demo@example.com");
        click(club, R.id.member_card_refer_friends);
        ReferFriendsActivity refer = open(ReferFriendsActivity.class, next(club));
        View root = refer.getWindow().getDecorView();
        assertEquals("DEMO2024", text(root, R.id.refer_friends_code));
        waitFor(() -> root.findViewById(R.id.refer_friends_quota).getVisibility() == View.VISIBLE);
        assertEquals("Invite friends to join: you can refer up to 5 friends.", text(root, R.id.refer_friends_subtitle));
        assertEquals("Remaining quota: 4", text(root, R.id.refer_friends_quota));
        click(refer, R.id.refer_friends_share_button);
        Intent share = next(refer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DEMO2024"));
    }

    /** Adds points for a receipt; the record and the card show them. */
    @Test
    public void registersPointsAndShowsTheRecord() throws Exception {
        ClubActivity club = login("demo@example.com");
        click(club, R.id.member_add_points_bg);
        PointRegistrationActivity add = open(PointRegistrationActivity.class, next(club));
        View root = add.getWindow().getDecorView();
        assertTrue(text(root, R.id.spending_amount_description).startsWith("Earn 1 point"));
        click(add, R.id.submit_button);
        assertEquals(View.VISIBLE, root.findViewById(R.id.machine_painted_receipt_error).getVisibility());
        assertEquals("Required", ((com.google.android.material.textfield.TextInputLayout) add.findViewById(R.id.shop_name_input_container)).getError().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.machine_painted_receipt_img);
        pickImage(add);
        click(add, R.id.electronic_payment_slip_img);
        pickImage(add);
        assertEquals(View.VISIBLE, root.findViewById(R.id.electronic_payment_slip_clear_indicator).getVisibility());
        click(add, R.id.electronic_payment_slip_clear_indicator);
        assertEquals(View.VISIBLE, root.findViewById(R.id.electronic_payment_slip_hint).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.machine_painted_receipt_hint).getVisibility());

        click(add, R.id.shop_name_input);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pick(2); // Gadget Hub, by name
        assertEquals("Gadget Hub", text(root, R.id.shop_name_input));
        click(add, R.id.receipt_date_input);
        confirm2((DatePickerDialog) ShadowDialog.getLatestDialog());
        type(add, R.id.spending_amount_input, "125.5");
        click(add, R.id.submit_button);
        assertEquals("Thank you. Your receipt has been submitted.", dialogText(add));
        assertEquals(2680 + 12, member(server, "80000001").get("points").getAsInt());
        assertEquals("", text(root, R.id.shop_name_input));

        click(add, R.id.how_to_use);
        TutorialActivity howTo = open(TutorialActivity.class, next(add));
        assertEquals(2, ((ViewPager) howTo.findViewById(R.id.tutorial_viewpager)).getAdapter().getCount());
        click(howTo, R.id.full_screen_dialog_button);
        assertTrue(howTo.isFinishing());

        click(club, R.id.member_card_points_record_bg);
        PointRecordActivity record = open(PointRecordActivity.class, next(club));
        RecyclerView rows = list(record, R.id.the_only_recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Gadget Hub", text(rows.getChildAt(0), R.id.row_title));
        assertEquals("12 pts", text(rows.getChildAt(0), R.id.row_value));
    }

    static void confirm2(DatePickerDialog dialog) {
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A photo from the gallery of the image picker. */
    static void pickImage(FragmentActivity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File(a.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment picker = a.getSupportFragmentManager().findFragmentByTag("TedBottomPicker");
        picker.onActivityResult(2102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopPrivilegesFilterByCategoryAndShowTerms() {
        ClubActivity club = login("demo@example.com");
        ((ViewPager) club.findViewById(R.id.club_viewpager)).setCurrentItem(4);
        View page = club.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopPrivilegesFragment).findFirst().get().getView();
        RecyclerView list = ((RecyclerViewCompounded) page.findViewById(R.id.recycler_view_compounded)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        waitFor(() -> true);
        click(page.findViewById(R.id.ll_top_bar_filter));
        pick(1);
        assertEquals("Dining", text(page, R.id.tv_shop_privilege_category));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(page.findViewById(R.id.tv_shop_privilege_tnc));
        Intent tnc = next(club);
        assertEquals(SingleWebViewActivity.class.getName(), tnc.getComponent().getClassName());
        assertTrue(tnc.getStringExtra("url").endsWith("/page/merchantOffers?header=false&lang=en"));
    }

    @Test
    public void logoutFromSettingsLeavesTheClub() {
        ClubActivity club = login("demo@example.com");
        click(club, R.id.drawer_text_setting);
        SettingActivity settings = open(SettingActivity.class, next(club));
        click(settings, R.id.logout_bg);
        click(settings.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.dialog_positive_button));
        MainActivity main = open(MainActivity.class, next(settings));
        assertTrue(!PreferenceUtils.getLoggedIn(main) && CEHLApplication.memberProfile == null);
        click(main, R.id.drawer_text_club);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), test);
                if (v != null) return v;
            }
        return null;
    }
}
