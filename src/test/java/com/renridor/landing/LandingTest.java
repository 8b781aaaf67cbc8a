/*
 * Drives the app's start, landing screen and side drawer under Robolectric, with requests answered
 * by the inherited MallServer instance. Tests build MainActivity, click views through helpers that
 * run the main looper forward, read the next started intent, and may open that intent as a real
 * activity to go one screen further. Static app state is reset before each test. Some tests change
 * the server's in-memory data through reflection before building the screen, so that its startup
 * requests see the change.
 */
package com.renridor.landing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.asksira.loopingviewpager.*;
import com.google.gson.JsonObject;
import com.renridor.*;
import com.renridor.activities.*;
import com.renridor.api.*;
import com.renridor.browser.*;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.utils.*;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.time.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.MallServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The start, the landing screen and the drawer, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest extends ServerTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void language() {
        // Runs before every test because the locale and the CEHLApplication statics outlive a
        // single test; without it a test could inherit the previous one's language, custom
        // settings or member profile.
        reset();
    }

    static void reset() {
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        CEHLApplication.mapCustomSettings = null;
        CEHLApplication.memberProfile = null;
    }

    /**
     * Advances the main looper's clock and runs each posted task that falls due; later(0) runs
     * only tasks that are already due.
     */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks past the click debouncing; gives the screen started. */
    static Intent click(Activity a, View v) {
        // Due tasks run before the click and again after it, so handlers that post their work
        // finish before the started intent is read. getNextStartedActivity consumes that intent
        // and gives null if nothing started.
        later(0);
        v.performClick();
        later(0);
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent click(Activity a, int id) {
        return click(a, a.findViewById(id));
    }

    static <T extends Activity> T open(Intent i) throws Exception {
        // Builds whichever activity class the intent's component names, hands it the intent and
        // runs it through setup; the unchecked cast only fails at the caller if the type is wrong.
        return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    static void assertOpens(Class<?> screen, Intent i) {
        // A null intent, meaning nothing was started, fails here with a NullPointerException
        // rather than an assertion message.
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    /** Runs the drawer's slide, which a screen without drawing leaves at its start. */
    static void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time, and computeScroll after each step
        // moves the drawer's scroller along, since no draw pass does it.
        for (int i = 0; i < 20; i++, drawer.computeScroll()) later(50);
    }

    /** The start intent that ProcessPhoenix restarts the app with. */
    static Intent restart(Intent phoenix) {
        // The restart intents travel as a list extra; the first one is the intent that starts the
        // app again.
        return phoenix.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Collects the tree depth-first, each parent before its children, into the given list.
     */
    static List<View> views(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), all);
        return all;
    }

    /**
     * A match is a substring of any shown TextView, buttons included; isShown also requires every
     * ancestor to be visible.
     */
    static boolean shows(View root, String text) {
        for (View v : views(root, new ArrayList<>()))
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        return false;
    }

    /**
     * Subscribes and polls through waitFor until a value arrives, then returns that value.
     */
    static String call(Observable<String> o) {
        AtomicReference<String> answer = new AtomicReference<>();
        o.subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Asks for a login code, reads the code back from the server and logs in with it. It then
     * marks the app as logged in and drops the cached profile, so the next landing screen fetches
     * the member again.
     */
    static void logIn(MallServer server) {
        String uuid = DeviceUtils.getUUID(RuntimeEnvironment.getApplication());
        call(ConnectionManager.sendLoginCode("en", uuid, "demo@example.com"));
        call(ConnectionManager.login("en", uuid, "demo@example.com", server.codeFor("demo@example.com")));
        PreferenceUtils.updateLoggedIn(RuntimeEnvironment.getApplication(), true);
        CEHLApplication.memberProfile = null;
    }

    static Object field(MallServer server, String name) {
        try {
            // Reads a private field of the server by name; a wrong name fails the test through the
            // wrapped exception.
            Field f = MallServer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject device(MallServer server) {
        // Reads the device map while holding the server's monitor, so the read cannot interleave
        // with other code synchronized on the server. The result is null until this device has
        // registered.
        synchronized (server) {
            return ((Map<String, JsonObject>) field(server, "devices")).get(DeviceUtils.getUUID(RuntimeEnvironment.getApplication()));
        }
    }

    /**
     * Gives the last loaded URL of the first WebView in the tree, or null when the screen has
     * none.
     */
    static String page(Activity a) {
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadedUrl();
        return null;
    }

    @Test
    public void firstRunPicksTheLanguageAndRestartsInIt() throws Exception {
        // Cleared preferences make this a first run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Only create is run, because the check is whether MainActivity already finishes there and
        // hands over to the language picker.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        Activity picker = open(shadowOf(first).getNextStartedActivity());
        picker.findViewById(R.id.select_language_zh).performClick();
        // Lets the picker's posted restart run before its started intent is read.
        later(10);
        // The picker restarts through ProcessPhoenix, so the real start intent is unwrapped from
        // the restart intent before it is opened.
        MainActivity main = open(restart(shadowOf(picker).getNextStartedActivity()));
        assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().getLocales().get(0));
        assertEquals("tc", Constants.currentLanguage);
        assertEquals("推廣活動", ((TextView) main.findViewById(R.id.tv_promo_label)).getText().toString());
        assertEquals("主頁", ((TextView) main.findViewById(R.id.drawer_text_home)).getText().toString());
    }

    @Test
    public void drawerOpensEverySectionAndTheMenuAndBackButtonsWork() throws Exception {
        // The menu button opens the drawer at the END side; back must close the drawer, not finish
        // the screen.
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(main, R.id.toolbar_menu);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END) || main.isFinishing());
        // rows and screens are parallel arrays: the row at each index must start the screen at the
        // same index. With no login, the club row leads to LoginActivity.
        int[] rows = {R.id.drawer_text_home, R.id.drawer_text_club, R.id.drawer_text_reservation, R.id.drawer_text_shopping,
                R.id.drawer_text_promotions, R.id.drawer_text_wayFinding, R.id.drawer_text_parking, R.id.drawer_text_info, R.id.drawer_text_setting};
        Class<?>[] screens = {MainActivity.class, LoginActivity.class, TableReservationActivity.class, ShoppingCategoryActivity.class,
                PromotionActivity.class, WayFindingActivity.class, ParkingActivity.class, InfoActivity.class, SettingActivity.class};
        Activity section = null;
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(main, rows[i]);
            assertOpens(screens[i], intent);
            // The home row restarts MainActivity and is not opened; section ends as the last
            // screen opened, SettingActivity, whose back button is then tried.
            if (i > 0) section = open(intent);
        }
        click(section, R.id.toolbar_back_button);
        assertTrue(section.isFinishing());
    }

    @Test
    public void parkingAndInfoScreensShowTheirPages() throws Exception {
        MainActivity main = main();
        // The parking tile's screen shows a visible "Getting Here" text and loads the parking page
        // without header in English.
        Activity parking = open(click(main, R.id.iv_bg_landing_parking));
        assertTrue(shows(parking.getWindow().getDecorView(), "Getting Here"));
        assertEquals(Configure.DOMAIN + "/page/parking?header=false&lang=en", page(parking));
        Activity info = open(click(main, R.id.drawer_text_info));
        assertEquals(Configure.DOMAIN + "/page/aboutUs?header=false&lang=en", page(info));
    }

    @Test
    public void crazyAdPopsUpAndItsTapOpensItsLink() {
        MainActivity main = main();
        // The ad dialog appears only after the landing answer arrives, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CrazyAdDialog);
        Intent browser = click(main, ShadowDialog.getLatestDialog().findViewById(R.id.iv_crazy_ad));
        assertOpens(InAppBrowserActivity.class, browser);
        assertEquals(Configure.DOMAIN + "/page/promotion", browser.getStringExtra("url"));
        // Tapping the ad also dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promoCarouselLoopsAndOpensAPromotion() {
        MainActivity main = main();
        LoopingViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Three promotions with one edge copy on each side of the looping adapter give 5 pages.
        assertEquals(5, pager.getAdapter().getCount());
        for (View page : views(pager, new ArrayList<>()))
            if (Integer.valueOf(1).equals(page.getTag())) {
                Intent detail = click(main, page);
                assertOpens(PromoDetailActivity.class, detail);
                assertEquals("P2", detail.getStringExtra("promoID"));
            }
        // The indicator runs 0 to 2 and auto-scrolls about every 5 s; each step waits up to 60 ×
        // 100 ms = 6 s. For example, a start of 2 expects 0, then 1, then 2.
        int start = pager.getIndicatorPosition();
        for (int step = 1; step <= 3; step++) { // about every 5 s, round to the start
            int expected = (start + step) % 3;
            for (int t = 0; t < 60 && pager.getIndicatorPosition() != expected; t++) later(100);
            assertEquals(expected, pager.getIndicatorPosition());
        }
    }

    /**
     * Books a table for 2 people at 12:00 tomorrow and blocks on get until the server has
     * answered.
     */
    void book() throws Exception {
        ApiResultClass.MakeReservationParams p = new ApiResultClass.MakeReservationParams(app, "1")
                .setReservationDateTime(LocalDate.now().plusDays(1).toString(), "12:00").setReservationPeople(2)
                .setReservationNameAndGender("Chan", 0).setReservationNameMobile("91234567");
        new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetMakeReservationResult>(Configure.getMakeReservationURL(), p,
                ApiResultClass.GetMakeReservationResult.class).exec().get();
    }

    @Test
    public void bookingCarouselShowsMyBookingsAndANewBookingPage() throws Exception {
        for (int i = 0; i < 4; i++) book(); // three tables per time: the fourth is rejected
        MainActivity main = main();
        LoopingViewPager pager = main.findViewById(R.id.vp_landing_booking);
        // Four list items are the three accepted bookings plus the new-booking page, whose tag is
        // "-1".
        waitFor(() -> pager.getAdapter() != null && ((LoopingPagerAdapter<?>) pager.getAdapter()).getListCount() == 4);
        List<String> opened = new ArrayList<>();
        for (View page : views(pager, new ArrayList<>())) {
            Object tag = page.getTag(R.id.tag_key_position);
            // Looping copies share their position tag, so each tag is clicked once. The "-1" page
            // opens a new booking without an id; the others open that booking's record.
            if (tag == null || opened.contains(tag)) continue;
            opened.add((String) tag);
            Intent intent = click(main, page);
            assertOpens("-1".equals(tag) ? TableReservationActivity.class : TableReservationRecordDetailActivity.class, intent);
            assertEquals("-1".equals(tag) ? null : tag, intent.getStringExtra("tableRevId"));
        }
        assertTrue(opened.containsAll(List.of("-1", "1003", "1002")));
    }

    @Test
    public void vipTileOpensLoginOrTheClubWithThePoints() {
        // Before login the VIP tile leads to LoginActivity.
        assertOpens(LoginActivity.class, click(main(), R.id.fl_landing_vip));
        logIn(server);
        MainActivity main = main();
        TextView points = main.findViewById(R.id.tv_landing_member_point);
        waitFor(points::isShown);
        // After login the points line shows the member's 2,830 points through the formatted
        // string.
        assertEquals(main.getString(R.string.landing_vip_point, "2,830"), points.getText().toString());
        assertOpens(ClubActivity.class, click(main, R.id.fl_landing_vip));
    }

    @Test
    public void bottomBannerGoesByItsRedirectType() throws Exception {
        // Bluetooth LE is reported as present and the adapter as enabled for the mini-game
        // redirect checked below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The banner is edited in the server's data, and each pass builds a new landing screen, so
        // every pass fetches the banner with the new redirectType.
        JsonObject banner = ((JsonObject) field(server, "db")).getAsJsonObject("landing").getAsJsonObject("banner");
        for (String type : new String[]{"miniGame", "member", "promotion"}) {
            banner.addProperty("redirectType", type);
            banner.addProperty("promotionId", "P2");
            MainActivity main = main();
            View view = main.findViewById(R.id.iv_landing_btm_banner);
            // The banner gets its click listener only once the landing answer has been applied.
            waitFor(view::hasOnClickListeners);
            Intent intent = click(main, view);
            if (type.equals("miniGame")) {
                assertOpens(BeaconInAppBrowserActivity.class, intent);
                assertTrue(intent.getBooleanExtra("scan_beacons", false) && intent.getStringExtra("url").contains("/page/miniGame?uuid="));
                assertEquals("Photo Frame Hunt", intent.getStringExtra("minigame_title"));
            } else if (type.equals("member")) {
                assertOpens(LoginActivity.class, intent);
            } else {
                assertOpens(PromoDetailActivity.class, intent);
                assertEquals("P2", intent.getStringExtra("promoID"));
            }
        }
    }

    @Test
    public void workshopCampaignTakesThePromoTile() {
        logIn(server);
        // After logging in, a club reservation is made before the landing screen is built; the
        // campaign badge must then appear.
        call(ConnectionManager.makeClubReservation("en", DeviceUtils.getUUID(app), 3, 2));
        MainActivity main = main();
        View badge = main.findViewById(R.id.workshop_campaign_badge);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The promo label is made INVISIBLE, not GONE, while the campaign owns the tile.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_promo_label).getVisibility());
        Intent page = click(main, R.id.iv_bg_landing_promo);
        assertOpens(TopBarBrowserActivity.class, page);
        assertEquals(Configure.DOMAIN + "/page/workshopCampaign", page.getStringExtra("workshop_campaign_url"));
    }

    @Test
    public void withoutACampaignThePromoTileOpensThePromotions() {
        ((JsonObject) field(server, "db")).getAsJsonObject("landing").remove("workshopCampaign");
        // The campaign entry has been removed from the server's landing data, so the tile keeps
        // its promotions icon and label.
        MainActivity main = main();
        // The banner's click listener serves as a sign that the landing answer has been applied
        // before the tile is checked.
        waitFor(main.findViewById(R.id.iv_landing_btm_banner)::hasOnClickListeners);
        assertTrue(main.findViewById(R.id.iv_promo_icon).isShown() && main.findViewById(R.id.tv_promo_label).isShown());
        assertOpens(PromotionActivity.class, click(main, R.id.iv_bg_landing_promo));
    }

    @Test
    public void customSettingsGiveTheTilesAndMenuTheirImages() {
        // Two landing screens are built in turn, and each must end with both images set.
        for (int i = 0; i < 2; i++) { // the second landing screen takes them from the first one's answer
            MainActivity main = main();
            ImageView club = main.findViewById(R.id.iv_bg_landing_club), menu = main.findViewById(R.id.menu_bg);
            // The club tile starts with a ColorDrawable and the menu background with no drawable;
            // each must be replaced.
            waitFor(() -> !(club.getDrawable() instanceof ColorDrawable) && menu.getDrawable() != null);
        }
    }

    @Test
    public void deviceIsRegisteredWithAnEmptyTokenWhenTheTokenFails() {
        main();
        // Polls until the server holds this device's entry, then checks that the token is empty
        // and the version is 1.0.
        waitFor(() -> device(server) != null);
        assertEquals("", device(server).get("token").getAsString());
        assertEquals("1.0", device(server).get("appVersion").getAsString());
    }

    @Test
    public void forceUpdateAnswerShowsItsDialog() {
        // The installed version name becomes 0.9, below the 1.0 the app otherwise reports, and the
        // screen must then show the force-update dialog text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = main();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.force_update_dialog)));
    }
}
