/*
 * Runs ConnectionManager calls against the local mall server from ServerTestBase and checks parsed
 * answers, a server error shown in the app's dialog, a login the server does not know, and member
 * registration. Each test waits through waitFor, which runs the main looper until the expected
 * result has arrived.
 */
package com.renridor.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renridor.*;
import com.renridor.activities.*;
import com.renridor.data.*;
import com.renridor.utils.*;

import io.reactivex.Observable;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** ConnectionManager's two kinds of call, their error paths and the encrypted registration. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends ServerTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    String uuid;

    /**
     * Every test starts in English with no member profile; the device UUID that the calls send is
     * read once here.
     */
    @Before
    public void language() {
        PreferenceUtils.changeLocale(app, "en");
        CEHLApplication.memberProfile = null;
        uuid = DeviceUtils.getUUID(app);
    }

    /**
     * Subscribes, then keeps the main looper running until a value has arrived, and returns it;
     * waitFor fails the test if nothing arrives within its time limit.
     */
    static String call(Observable<String> o) {
        AtomicReference<String> answer = new AtomicReference<>();
        o.subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void generalAsyncTaskParsesItsAnswer() {
        AtomicReference<ApiResultClass.GetPromotionListResult> result = new AtomicReference<>();
        // exec starts the call; the parsed result arrives in onPostExecute, which is overridden
        // here to pass it to the test.
        new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult>(Configure.getPromoListURL(),
                new ApiResultClass.GetPromoItemParams(app), ApiResultClass.GetPromotionListResult.class) {
            @Override
            public void onPostExecute(ApiResultClass.GetPromotionListResult r) {
                result.set(r);
            }
        }.exec();
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isStatusOK());
        List<String> ids = new ArrayList<>();
        for (ApiResultClass.PromoHighlightResult p : result.get().data.alPromoList) ids.add(p.promotionID);
        assertEquals(List.of("P1", "P2", "P3"), ids); // the ended one left out
        assertEquals("Summer Food Festival", result.get().data.alPromoList.get(0).title);
    }

    @Test
    public void rxCallParsesItsAnswer() {
        // The search for "dragon" must give exactly one shop, read from the shopList array inside
        // the answer's data object.
        ArrayList<Shop> shops = ResponseParser.parseArrayInDataObject(call(ConnectionManager.searchShop("en", uuid, "dragon")), Shop[].class, "shopList");
        assertEquals(1, shops.size());
        assertEquals("Golden Dragon", shops.get(0).getName("en"));
    }

    @Test
    public void errorAnswerShowsTheServersMessage() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The overridden onNext catches whatever the base onNext throws and passes it to onError,
        // which must show the server's message in the dialog tagged "simple dialog".
        ConnectionManager.sendLoginCode("en", uuid, "nobody@example.com").subscribe(new CEHLObserver(screen) {
            @Override
            public void onNext(String s) {
                try {
                    super.onNext(s);
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("simple dialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("simple dialog");
        // The message is read from the dialog's own text view, so the assertion checks the words
        // the user would see.
        TextView text = dialog.getDialog().findViewById(R.id.dialog_normal_text);
        assertEquals("This e-mail address is not registered.", text.getText().toString());
    }

    @Test
    public void expiredLoginLogsOutAndReopensTheLogin() {
        PreferenceUtils.updateLoggedIn(app, true); // the server knows no login of this device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only once the app has cleared its logged-in flag in response to the
        // server.
        waitFor(() -> !PreferenceUtils.getLoggedIn(app));
        // After logging out, the app starts MainActivity again with reopen_login set, and
        // launching it with that intent must then open LoginActivity.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("reopen_login", false));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationIsEncryptedByTheAppAndReadByTheServer() {
        RegisterMemberRequest request = new RegisterMemberRequest();
        request.uuid = uuid;
        request.name = "Lee Ka Yan";
        request.emailAddress = "kayan.lee@example.com";
        request.mobileNumber = "61234567";
        request.profilePic = "";
        // encrypt turns the request into cipher text; the next check only shows that part of the
        // e-mail address does not appear in it as plain text.
        EncryptedRegisterMemberRequest sent = request.encrypt(app);
        assertFalse(sent.cipherData.contains("kayan"));
        assertEquals("ok", ResponseParser.parseSingleString(call(ConnectionManager.registerMember("en", sent)), "status"));
        // codeFor gives the code the server issued for this address, so the test can finish
        // verification; a successful verification fills CEHLApplication.memberProfile, which the
        // last assertion reads.
        String code = server.codeFor("kayan.lee@example.com");
        call(ConnectionManager.verifyRegistration("en", uuid, "kayan.lee@example.com", code));
        assertEquals("Lee Ka Yan", CEHLApplication.memberProfile.getMemberDetail().getName());
    }
}
