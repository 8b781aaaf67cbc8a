/*
 * Drives the settings screen and the push-message service under Robolectric against the test
 * server, using helpers from ServerTestBase and from LandingTest (main, click, open, restart,
 * assertOpens, page, logIn, device, shows, waitFor). Most tests reach settings through the main
 * screen's drawer, act on a row or dialog, then check the started intent, the stored preferences
 * or what the server has recorded. The push tests call the messaging service directly and read the
 * results back through the shadow NotificationManager or the server's device record. reset() runs
 * before each test.
 */
package com.renridor.landing;

import static com.renridor.landing.LandingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.renridor.*;
import com.renridor.activities.*;
import com.renridor.activities.club.*;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.fcm.CEHLFirebaseMessagingService;
import com.renridor.utils.PreferenceUtils;

import java.lang.reflect.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings (language, terms, logout) and push messages, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest extends ServerTestBase {
    /**
     * The Robolectric application, used as the context for preferences and for the notification
     * manager.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void language() {
        reset();
    }

    /**
     * Opens the main screen, clicks the drawer's settings row and passes the result of that click
     * to open, which returns the settings screen.
     */
    SettingActivity settings() throws Exception {
        return open(click(main(), R.id.drawer_text_setting));
    }

    @Test
    public void changingTheLanguageRestartsTheAppAndReopensSettings() throws Exception {
        SettingActivity settings = settings();
        // The row of the language already in use is not clickable, so only the other language can
        // be chosen.
        assertFalse(settings.findViewById(R.id.select_language_en).isClickable());
        // Choosing Chinese restarts the app, and restart followed by open yields the relaunched
        // main screen.
        MainActivity main = open(restart(click(settings, R.id.select_language_cn)));
        // The stored language code becomes "sc".
        assertEquals("sc", Constants.currentLanguage);
        // The relaunched main screen starts settings again straight away.
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertOpens(SettingActivity.class, reopened);
        // The title read back in Chinese shows that the new locale applies to the reopened screen.
        assertEquals("设置", ((TextView) open(reopened).findViewById(R.id.toolbar_title)).getText().toString());
        // The just-changed flag is cleared once the relaunch has used it.
        assertFalse(PreferenceUtils.getJustChangedLanguage(app));
        // The crazy ad is skipped on this launch only.
        MainActivity next = main();
        // A second launch must show the crazy ad, and the dialog's owner must be that second main
        // screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CrazyAdDialog && owner(ShadowDialog.getLatestDialog()) == next);
        // No dialog shown during the test belongs to the first relaunch.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNotSame(main, owner(d));
    }

    /**
     * Maps a dialog to the activity that created it by unwrapping the dialog's ContextWrapper
     * context; a context that is not a ContextWrapper fails with ClassCastException.
     */
    static Context owner(Dialog d) {
        return ((ContextWrapper) d.getContext()).getBaseContext();
    }

    @Test
    public void termsLinkOpensTheTermsPage() throws Exception {
        SettingActivity settings = settings();
        TextView tnc = settings.findViewById(R.id.settings_tnc);
        ((Spanned) tnc.getText()).getSpans(0, tnc.length(), ClickableSpan.class)[0].onClick(tnc);
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertOpens(SingleWebViewActivity.class, terms);
        // The web page asks for the general terms without a header and in English.
        assertEquals(Configure.DOMAIN + "/page/generalTnc?header=false&lang=en", page(open(terms)));
    }

    @Test
    public void logoutAsksThenLogsOutToTheLandingScreen() throws Exception {
        // A logged-in session is needed first, so that logging out has a state to change.
        logIn(server);
        SettingActivity settings = settings();
        click(settings, R.id.logout_bg);
        // The confirmation is a DialogFragment, looked up by its "Logout Confirm" tag.
        Dialog confirm = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("Logout Confirm")).getDialog();
        Intent home = click(settings, confirm.findViewById(R.id.dialog_positive_button));
        assertFalse(PreferenceUtils.getLoggedIn(app));
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, so the old back stack goes away with
        // the session.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        MainActivity main = open(home);
        // After logout the landing screen shows the non-member block.
        assertTrue(main.findViewById(R.id.ll_landing_vip_non_member).isShown());
    }

    @Test
    public void logoutQuestionOutlivesARotation() {
        logIn(server);
        // A controller is kept instead of the activity, so the test can recreate the screen.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, click(main(), R.id.drawer_text_setting)).setup();
        click(c.get(), R.id.logout_bg);
        // Recreating the activity stands for a rotation; the fragment manager restores the dialog,
        // so it is looked up again on the new activity.
        c.recreate();
        Dialog confirm = ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("Logout Confirm")).getDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), c.get().getString(R.string.setting_logout_confirm_dialog)));
        click(c.get(), confirm.findViewById(R.id.dialog_positive_button));
        assertFalse(PreferenceUtils.getLoggedIn(app));
    }

    @Test
    public void pushMessageNotifiesAndOpensTheScreenOfItsType() {
        CEHLFirebaseMessagingService service = Robolectric.setupService(CEHLFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Indexed by redirectType 0 to 5; types 2 and 4 both lead to ClubActivity.
        Class<?>[] screens = {MainActivity.class, GroupMembersActivity.class, ClubActivity.class, PointRecordActivity.class,
                ClubActivity.class, TableReservationRecordDetailActivity.class};
        for (int type = 0; type < screens.length; type++) {
            // A notice text unique to each type lets the matching notification be found among all
            // the earlier ones.
            String notice = "Message " + type;
            service.onMessageReceived(new RemoteMessage.Builder("mall").addData("redirectType", String.valueOf(type))
                    .addData("tableRevId", "1001").addData("notice", notice).build());
            Intent[] stack = null;
            // The content intent's saved intents form the back stack it starts, and the screen
            // that opens is the last one.
            for (Notification n : shadowOf(manager).getAllNotifications())
                if (notice.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()))
                    stack = shadowOf(n.contentIntent).getSavedIntents();
            // If no notification matched, stack stays null and this line throws.
            assertOpens(screens[type], stack[stack.length - 1]);
            // Only type 5 is checked for passing the table reservation id through to its screen.
            if (type == 5) assertEquals("1001", stack[stack.length - 1].getStringExtra("tableRevId"));
        }
    }

    @Test
    public void refreshedTokenIsSentToTheServer() throws Exception {
        // Creating the instance first makes the static store field hold an object before it is
        // read.
        FirebaseMessaging.getInstance();
        // Reads FirebaseMessaging's private static "store" field by reflection, hence get(null).
        Field field = FirebaseMessaging.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(null);
        Class<String> s = String.class;
        // saveToken takes four strings and deleteToken takes two; both are private, so access is
        // opened below.
        Method save = store.getClass().getDeclaredMethod("saveToken", s, s, s, s), delete = store.getClass().getDeclaredMethod("deleteToken", s, s);
        save.setAccessible(true);
        delete.setAccessible(true);
        save.invoke(store, "", "100000000000", "token-2", "1"); // what Firebase would fetch online
        try {
            // The service reacts to the new token by sending it to the server.
            Robolectric.setupService(CEHLFirebaseMessagingService.class).onNewToken("token-2");
            // Waits until the server's device record exists and holds the new token.
            waitFor(() -> device(server) != null && "token-2".equals(device(server).get("token").getAsString()));
        } finally {
            // Removes the saved token even when the wait fails, so later tests don't start with
            // it.
            delete.invoke(store, "", "100000000000");
        }
    }
}
