package com.renridor.club;

import static com.renridor.club.ClubTest.click;
import static com.renridor.club.ClubTest.dialogText;
import static com.renridor.club.ClubTest.list;
import static com.renridor.club.ClubTest.loginScreen;
import static com.renridor.club.ClubTest.member;
import static com.renridor.club.ClubTest.next;
import static com.renridor.club.ClubTest.open;
import static com.renridor.club.ClubTest.pick;
import static com.renridor.club.ClubTest.text;
import static com.renridor.club.ClubTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.activities.club.NewMemberVerifyActivity;
import com.renridor.activities.club.OldMemberLoginActivity;
import com.renridor.activities.club.TutorialActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Registration of adults and kids, old card holders and drafts, as the club's screens start it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest extends ServerTestBase {
    @org.junit.Before
    public void forgetReceivers() throws Exception {
        new ClubTest().forgetReceivers();
    }

    /** Fills the form as a user does: typing, the gender, birth month and district pickers, the boxes. */
    static void fill(NewMemberActivity a, String name, String email, int year) {
        type(a, R.id.input_name, name);
        type(a, R.id.input_email, email);
        type(a, R.id.input_email_confirm, email);
        type(a, R.id.input_mobile, "91234567");
        click(a, R.id.input_gender);
        pick(1);
        click(a, R.id.input_birthday);
        View picker = a.getSupportFragmentManager().findFragmentByTag("Selecting DOB").getView();
        scroll(picker.findViewById(R.id.picker_month), 2);
        scroll(picker.findViewById(R.id.picker_year), year);
        click(picker.findViewById(R.id.dialog_positive_button));
        click(a, R.id.input_country);
        ServerTestBase.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        pick(1);
        click(a, R.id.newMember_checkbox_1);
        click(a, R.id.newMember_checkbox_2);
    }

    static void scroll(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Submits the form; the code e-mailed to the address verifies it, and the form returns RESULT_OK. */
    NewMemberActivity submitAndVerify(NewMemberActivity form, String email) {
        click(form, R.id.newMember_submit_button);
        NewMemberVerifyActivity verify = open(NewMemberVerifyActivity.class, waitForNext(form));
        assertTrue(text(verify.getWindow().getDecorView(), R.id.verify_description).contains(email));
        type(verify, R.id.verify_code_input, server.codeFor(email));
        click(verify, R.id.verify_submit_button);
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(form).receiveResult(verify.getIntent(), Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(form.isFinishing());
        return form;
    }

    static Intent waitForNext(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent follow(Activity a, int id) {
        TextView view = a.findViewById(id);
        for (ClickableSpan span : ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class))
            if (!(span instanceof URLSpan)) span.onClick(view);
        return next(a);
    }

    JsonObject stored(String email) throws Exception {
        for (int id = 80000101; ; id++) if (email.equals(member(server, "" + id).get("emailAddress").getAsString())) return member(server, "" + id);
    }

    @Test
    public void adultRegistersWithPhotoAndSeesTheInactiveClub() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_new_member_button);
        NewMemberActivity form = open(NewMemberActivity.class, next(login));
        assertTrue(follow(form, R.id.newMember_checkbox_1_text).getStringExtra("url").endsWith("/page/memberRegTnc?header=false&lang=en"));
        assertTrue(follow(form, R.id.newMember_PICS_paragraph).getStringExtra("url").contains("/page/pics?"));
        click(form, R.id.newMember_submit_button);
        assertEquals("Required", ((TextInputLayout) form.findViewById(R.id.input_name_container)).getError().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.newMember_checkbox_1_error).getVisibility());

        fill(form, "Amy Lee", "demo@example.com", 1990);
        assertEquals("03/1990", text(form.getWindow().getDecorView(), R.id.input_birthday));
        click(form, R.id.newMember_submit_button);
        assertEquals("This e-mail address is already registered.", dialogText(form));
        type(form, R.id.input_email, "amy@example.com");
        type(form, R.id.input_email_confirm, "amy@example.com");

        // The photo: storage permission, the picker's gallery, the cropper.
        click(form, R.id.newMember_photo_input);
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        next(form); // the permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(3001, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        ClubTest.pickImage(form);
        Intent cropIntent = next(form);
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);
        click(ClubTest.find(crop.getWindow().getDecorView(), v -> v instanceof TextView && "Crop".equals(((TextView) v).getText().toString())));
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.newMember_photo_clear_button).getVisibility());

        // The photo kept for upload is decoded in the background, as a user takes a moment.
        java.lang.reflect.Field photo = NewMemberActivity.class.getDeclaredField("savedMemberPhotoLarge");
        photo.setAccessible(true);
        waitFor(() -> { try { return photo.get(form) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        submitAndVerify(form, "amy@example.com");
        JsonObject amy = stored("amy@example.com");
        assertEquals("Wan Chai|f|03/1990|91234567|y", String.join("|", amy.get("country").getAsString(), amy.get("gender").getAsString(),
                amy.get("dob").getAsString(), amy.get("mobileNumber").getAsString(), amy.get("optIn1").getAsString()));
        assertTrue(amy.get("hasPhoto").getAsBoolean());

        shadowOf(login).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
        ClubActivity club = open(ClubActivity.class, next(login));
        waitFor(() -> CEHLApplication.memberProfile != null);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = club.findViewById(R.id.club_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Shop Privileges", tabs.getTabAt(1).getText().toString());
        click(club, R.id.member_card_container);
        TutorialActivity howTo = open(TutorialActivity.class, next(club));
        assertEquals(1, ((ViewPager) howTo.findViewById(R.id.tutorial_viewpager)).getAdapter().getCount());
    }

    @Test
    public void ownerRegistersAKidIntoTheFamilyGroupAndStaysLoggedIn() throws Exception {
        ClubActivity club = ClubTest.login(server, loginScreen(), "demo@example.com", false);
        click(club, R.id.member_members_joined_bg);
        GroupMembersActivity members = open(GroupMembersActivity.class, next(club));
        click(members, R.id.group_members_register_kid);
        NewMemberActivity form = open(NewMemberActivity.class, next(members));
        fill(form, "Tom Chan", "tom@example.com", Calendar.getInstance().get(Calendar.YEAR) - 6);
        submitAndVerify(form, "tom@example.com");
        assertTrue(stored("tom@example.com").get("isKid").getAsBoolean());
        assertEquals("Demo Member", CEHLApplication.getMemberDetail().getName());
        GroupMembersActivity again = open(GroupMembersActivity.class, new Intent(club, GroupMembersActivity.class));
        assertEquals(3, list(again, R.id.recycler_view_compounded).getAdapter().getItemCount());
    }

    @Test
    public void oldCardHolderIsFoundAndRegisteredWithTheCardsPoints() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_first_time_login_button);
        OldMemberLoginActivity old = open(OldMemberLoginActivity.class, next(login));
        click(old, R.id.submit_button);
        assertEquals("Please fill in this field", ((TextInputLayout) old.findViewById(R.id.firstTimeLogin_cardno_input_container)).getError().toString());
        type(old, R.id.firstTimeLogin_cardno_input, "1000123");
        type(old, R.id.firstTimeLogin_registered_firstName_input, "Peter");
        click(old, R.id.submit_button);
        assertEquals("No member record matches this card number and first name.", dialogText(old));
        type(old, R.id.firstTimeLogin_registered_firstName_input, "Tai");
        click(old, R.id.submit_button);
        NewMemberActivity form = open(NewMemberActivity.class, waitForNext(old));
        View root = form.getWindow().getDecorView();
        assertEquals("Chan Tai Man|taiman.chan@example.com|Male|05/1985", String.join("|", text(root, R.id.input_name),
                text(root, R.id.input_email_confirm), text(root, R.id.input_gender), text(root, R.id.input_birthday)));
        click(form, R.id.newMember_checkbox_1);
        click(form, R.id.newMember_checkbox_4);
        submitAndVerify(form, "taiman.chan@example.com");
        assertEquals(1200, stored("taiman.chan@example.com").get("points").getAsInt());
        assertTrue(CEHLApplication.memberProfile.isActive());
    }

    @Test
    public void unfinishedRegistrationResumesFromItsDraft() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_new_member_button);
        NewMemberActivity form = open(NewMemberActivity.class, next(login));
        fill(form, "Ben Ho", "ben@example.com", 1980);
        click(form, R.id.newMember_submit_button);
        open(NewMemberVerifyActivity.class, waitForNext(form)).finish();
        form.finish();

        click(login, R.id.login_new_member_button);
        NewMemberActivity again = open(NewMemberActivity.class, next(login));
        assertEquals("Ben Ho", text(again.getWindow().getDecorView(), R.id.input_name));
        assertEquals("Female", text(again.getWindow().getDecorView(), R.id.input_gender));
        NewMemberVerifyActivity verify = open(NewMemberVerifyActivity.class, next(again));
        String first = server.codeFor("ben@example.com");
        click(verify, R.id.verify_resend);
        waitFor(() -> !first.equals(server.codeFor("ben@example.com")));
    }
}
