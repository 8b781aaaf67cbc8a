/*
 * Tests the shopping and dining flows under Robolectric on a 360x720dp screen: each test starts
 * from a MainActivity built in English and follows clicks through the category list, shop list,
 * search, shop detail and booking screens, reading started intents and results through the
 * shadows. Helpers walk view trees (views, names, shopRow), wait for the server's answers
 * (waitForShops), pick from alert dialogs (choose) and send touch events (tap, drag). data() and
 * reflection on MallServer's private fields let a test change the server's content or add an
 * answer of its own. Two tests hold the server's monitor while they act, as their own comments
 * describe.
 */
package com.renridor.shopping;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.MainActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.ShopListActivity;
import com.renridor.activities.ShopSearchActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.TableReservationInputActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.api.ApiResultClass;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.fragments.shopping.BookableShopsFragment;
import com.renridor.fragments.shopping.ShopCategoryListFragment;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLCheckBox;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Shops and dining, reached from the landing screen as the app does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ShoppingTest extends ServerTestBase {
    /**
     * The landing screen, built again before each test.
     */
    MainActivity main;

    @Before
    public void landing() {
        // English is set before building, so the texts checked below are the English ones.
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent next(Activity from) {
        // Settles the main looper before reading, so posted clicks and starts have run.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // The intent must be there; with nothing started it is null and the line below throws.
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The landing screen's shopping tile, then a sub-category of the category list. */
    ShopListActivity openSubCategory(String name) {
        // The landing screen's shopping and dining tile.
        main.findViewById(R.id.iv_bg_landing_shopping_dining).performClick();
        return tapSubCategory(open(main, ShoppingCategoryActivity.class), name);
    }

    static ShopListActivity tapSubCategory(FragmentActivity host, String subCategory) {
        return Robolectric.buildActivity(ShopListActivity.class, subCategory(host, subCategory)).setup().get();
    }

    /** Taps a sub-category of the host's category list: the intent it starts. */
    static Intent subCategory(FragmentActivity host, String name) {
        // The category list lives in the host's ShopCategoryListFragment.
        RecyclerView list = fragment(host, ShopCategoryListFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        // Rows are found by the text of any TextView under the list, not by position, and every
        // match is clicked.
        for (View v : views(list, TextView.class)) if (text(v).equals(name)) v.performClick();
        Intent intent = next(host);
        // Fails unless the click led to the shop list.
        assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Fragment fragment(FragmentActivity host, Class<? extends Fragment> type) {
        // Returns the first fragment of that class, subclasses included.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects matches depth first, each parent before its children, v itself included.
     */
    static List<View> views(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The shop names the list shows. */
    static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        // Only TextViews with the shop-name id count, in view-tree order, and only for rows
        // currently attached to the window.
        for (View row : views(root, TextView.class)) if (row.getId() == R.id.tv_shop_item_name) out.add(text(row));
        return out;
    }

    static void waitForShops(Activity a, String... expected) {
        // Waits for an exact match, so both order and count must agree.
        waitFor(() -> names(a.getWindow().getDecorView()).equals(asList(expected)));
    }

    static View shopRow(Activity a, String name) {
        for (View row : views(a.getWindow().getDecorView(), TextView.class))
            if (row.getId() == R.id.tv_shop_item_name && text(row).equals(name)) return (View) row.getParent().getParent();
        throw new AssertionError("no " + name);
    }

    /** Taps a tab of the shop list and then the given row of the dialog it opens. */
    static void choose(ShopListActivity shops, int tab, int position) {
        // Clearing the latest alert dialog keeps a dialog from an earlier choice from being taken
        // for the new one.
        ShadowAlertDialog.reset();
        // The tab is clicked again on each poll until an alert dialog exists, so a click made
        // before the tab can open one is retried.
        waitFor(() -> {
            shops.findViewById(tab).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is its ListView of choices; the item click passes position as both
        // position and id, with no row view.
        ListView list = (ListView) shadowOf(dialog).getView();
        list.performItemClick(null, position, position);
        // Picking a choice closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    JsonObject data() throws Exception {
        Field db = MallServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JsonObject) db.get(server);
    }

    @Test
    public void subCategoryListFiltersByFloorOrdersAndKeepsCouponShops() {
        // Restaurants in the Chinese sub-category.
        ShopListActivity shops = openSubCategory("Chinese");
        assertEquals("Chinese", text(shops, R.id.shop_list_header));
        // The first answer lists them A to Z.
        waitForShops(shops, "Golden Dragon", "Noodle House");

        // Choice 1 of the order dialog is "Z – A", which reverses the list.
        choose(shops, R.id.ll_top_bar_filter_order, 1);
        assertEquals("Z – A", text(shops, R.id.tv_top_bar_filter_order));
        waitForShops(shops, "Noodle House", "Golden Dragon");

        // Choice 1 of the floor dialog is B1, where only Noodle House is.
        choose(shops, R.id.ll_top_bar_filter, 1);
        assertEquals("B1", text(shops, R.id.tv_top_bar_filter));
        waitForShops(shops, "Noodle House");
        // Choice 0 brings back every floor while the Z to A order stays.
        choose(shops, R.id.ll_top_bar_filter, 0);
        assertEquals("All floors", text(shops, R.id.tv_top_bar_filter));
        waitForShops(shops, "Noodle House", "Golden Dragon");

        // The coupon box keeps only shops with coupons, here Golden Dragon.
        shops.findViewById(R.id.checkbox_shoplist_coupon_filter).performClick();
        waitForShops(shops, "Golden Dragon");
    }

    @Test
    public void categoryAnswerWithoutItsDataLeavesTheListEmpty() throws Exception {
        // Reads MallServer's private HttpServer by reflection so the test can add an answer of its
        // own.
        Field http = MallServer.class.getDeclaredField("http");
        http.setAccessible(true);
        ((HttpServer) http.get(server)).createContext("/api/shopCategory", x -> {
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write("{\"status\":\"ok\"}".getBytes());
            x.close();
        });
        // Clearing the static list makes the wait below depend on a fresh answer.
        ShoppingCategoryActivity.shopCategoryList = null;
        ShoppingCategoryActivity cats = Robolectric.buildActivity(ShoppingCategoryActivity.class).setup().get();
        // The screen sets the static list even from an answer without data.
        waitFor(() -> ShoppingCategoryActivity.shopCategoryList != null);
        // No rows are shown.
        assertEquals(0, ((RecyclerView) cats.findViewById(R.id.recyclerview)).getChildCount());
    }

    @Test
    public void checkBoxDeclaredCheckedShowsItsTick() {
        // Built from an attribute set with android:checked set to true, as a layout would declare
        // it.
        CEHLCheckBox box = new CEHLCheckBox(main, Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build());
        assertTrue(box.isChecked());
        // A checked box paints its GradientDrawable background in the primary colour.
        assertEquals(main.getColor(R.color.colorPrimary), ((GradientDrawable) box.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void headerSlidesAwayAsTheListScrollsAndComesBackForANewList() {
        ShopListActivity shops = openSubCategory("Chinese");
        waitForShops(shops, "Golden Dragon", "Noodle House");
        View header = shops.findViewById(R.id.shop_list_header_container);
        View bar = shops.findViewById(R.id.top_search_view);
        View list = shops.findViewById(R.id.recycler_view_compounded);
        // The list's top padding before scrolling, used for both comparisons below.
        int fullPadding = list.getPaddingTop();
        // The search bar must be laid out with a height, or the comparisons below would hold
        // trivially.
        assertTrue(bar.getHeight() > 0);
        // Drags 400px upward, from y=600 to y=200, on the view that follows scrolling over the
        // list.
        drag(shops.findViewById(R.id.scroll_detector), 600, 200);
        // The header has moved up by exactly the bar's height, and the list's padding has shrunk
        // by the same amount.
        assertEquals(-bar.getHeight(), header.getTranslationY(), 0);
        assertEquals(fullPadding - bar.getHeight(), list.getPaddingTop());

        // A new order reloads the list; the header returns to 0 and the full padding comes back.
        choose(shops, R.id.ll_top_bar_filter_order, 1);
        waitForShops(shops, "Noodle House", "Golden Dragon");
        assertEquals(0, header.getTranslationY(), 0);
        assertEquals(fullPadding, list.getPaddingTop());
    }

    /** A tap on the row as a finger gives it: the detector over the list takes it first. */
    static void tap(Activity a, View row) {
        // Both positions are taken in window coordinates, so their difference places the row
        // inside the detector.
        int[] at = new int[2], origin = new int[2];
        row.getLocationInWindow(at);
        View detector = a.findViewById(R.id.scroll_detector);
        detector.getLocationInWindow(origin);
        // The row's centre in the detector's coordinates: a row at window y=300 with height 80
        // over a detector at window y=100 gives y=240.
        float x = at[0] - origin[0] + row.getWidth() / 2f, y = at[1] - origin[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        detector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP 50ms apart at the same point, with no move between them, read as a tap.
        detector.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // x stays 100 throughout, so the drag is purely vertical.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Moves in 20px steps, 10ms apart: 600 to 200 gives 21 moves, at 600, 580 and so on down
        // to 200. When fromY is below toY, no moves are sent at all.
        for (int y = fromY; y >= toY; y -= 20)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        // The UP lands at toY even when the steps stopped short of it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void searchShowsResultsAsTheTextChanges() {
        ShopListActivity shops = openSubCategory("Chinese");
        shops.findViewById(R.id.iv_top_bar_search).performClick();
        // The search icon on the list opens the search screen.
        ShopSearchActivity search = open(shops, ShopSearchActivity.class);
        EditText box = search.findViewById(R.id.et_top_bar_search);

        // Results follow the text as it changes, with no submit.
        box.setText("gold");
        waitForShops(search, "Golden Dragon");
        search.findViewById(R.id.iv_search_cancel).performClick();
        // The cancel icon clears the typed text.
        assertEquals("", box.getText().toString());

        box.setText("zzz");
        View empty = search.findViewById(R.id.recyclerview_emptyview);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // A search with no match shows the empty view and its text.
        assertEquals("No results found.", text(empty));

        // The search icon and Enter search the trimmed text.
        box.setText(" noodle ");
        waitForShops(search, "Noodle House");
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Each search installs a new adapter, so a changed adapter shows that the icon and then
        // Enter each ran one.
        RecyclerView.Adapter typed = list.getAdapter();
        search.findViewById(R.id.iv_top_bar_search).performClick();
        waitFor(() -> list.getAdapter() != typed);
        RecyclerView.Adapter clicked = list.getAdapter();
        // Only a key-down Enter is sent.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> list.getAdapter() != clicked);
        waitForShops(search, "Noodle House");
        // A tap opens the shop.
        shopRow(search, "Noodle House").performClick();
        // Noodle House has shop id "4".
        assertEquals("4", next(search).getStringExtra("shopID"));
    }

    @Test
    public void shopDetailShowsTheShopAndOpensWayFindingWebsiteCouponsAndBooking() throws Exception {
        // Adds coupon C3 to the first shop in the data, Golden Dragon, so its detail pager has two
        // coupons, C1 then C3.
        data().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("coupons").add(new JsonPrimitive("C3"));
        ShopListActivity shops = openSubCategory("Chinese");
        waitForShops(shops, "Golden Dragon", "Noodle House");
        // The touch goes through the detector that lies over the list, as a finger's would.
        tap(shops, shopRow(shops, "Golden Dragon"));
        Intent intent = next(shops);
        assertEquals("1", intent.getStringExtra("shopID"));
        // A shop reached from the dining list opens as a dining shop.
        assertTrue(intent.getBooleanExtra("isDining", false));
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_shop_detail_title).length() > 0);
        assertEquals("Golden Dragon", text(detail, R.id.tv_shop_detail_title));
        // The shop image has a controller, so an image was requested for it.
        assertTrue(((SimpleDraweeView) detail.findViewById(R.id.iv_shop_detail)).hasController());
        assertEquals("3", text(detail, R.id.tv_shop_detail_shop_floor));
        assertEquals("11:00 - 22:30", text(detail, R.id.tv_shop_detail_shop_opening));
        assertEquals("Chinese", text(detail, R.id.tv_shop_detail_shop_cat));
        assertEquals("2345 6701", text(detail, R.id.tv_shop_detail_shop_tel));

        // The shop number opens way finding for shop number 301.
        detail.findViewById(R.id.tv_shop_detail_shop_num).performClick();
        Intent way = next(detail);
        assertEquals(WayFindingActivity.class.getName(), way.getComponent().getClassName());
        assertEquals("301", way.getStringExtra("intent_shop_no"));

        detail.findViewById(R.id.tv_shop_detail_shop_web).performClick();
        Intent web = next(detail);
        assertEquals(InAppBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The website opens in the in-app browser.
        assertTrue(web.getStringExtra("url").endsWith("/page/aboutUs"));

        ViewPager pager = detail.findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        // Each pass clicks the shown coupon, then moves the pager on by one page without animation
        // and settles the looper before the next pass.
        for (String coupon : asList("C1", "C3")) {
            pager.getChildAt(0).performClick(); // the listener reads the shown page from the pager
            Intent opened = next(detail);
            assertEquals(PromotionActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(coupon, opened.getStringExtra("couponID"));
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Golden Dragon takes bookings.
        assertEquals("Book a table", text(detail, R.id.tv_reserve_now));
        detail.findViewById(R.id.ll_reserve_table).performClick();
        Intent book = next(detail);
        assertEquals(TableReservationInputActivity.class.getName(), book.getComponent().getClassName());
        // The booking screen gets the whole shop as a serializable ShopItem with shop id "1".
        assertEquals("1", ((ApiResultClass.ShopItem) book.getSerializableExtra("ShopItem")).shopID);
    }

    @Test
    public void bookableShopsPageOpensAShop() {
        // The drawer's reservation row opens the booking hub.
        main.findViewById(R.id.drawer_text_reservation).performClick();
        TableReservationActivity hub = open(main, TableReservationActivity.class);
        View page = fragment(hub, BookableShopsFragment.class).getView();
        // Waits for the three bookable shops, which come in alphabetical order.
        waitFor(() -> names(page).size() == 3);
        assertEquals(asList("Golden Dragon", "Harbour Grill", "Noodle House"), names(page));
        shopRow(hub, "Harbour Grill").performClick();
        Intent intent = next(hub);
        assertEquals(ShopDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Harbour Grill has shop id "2".
        assertEquals("2", intent.getStringExtra("shopID"));
    }

    @Test
    public void pickerForPointRegistrationReturnsTheShopFromTheListOrItsSearch() {
        // The requesting_shop_category extra makes the category screen pick a shop for its caller
        // instead of browsing.
        Intent request = new Intent(main, ShoppingCategoryActivity.class).putExtra("requesting_shop_category", true);
        ShoppingCategoryActivity cats = Robolectric.buildActivity(ShoppingCategoryActivity.class, request).setup().get();
        ShopListActivity shops = tapSubCategory(cats, "Chinese");
        waitForShops(shops, "Golden Dragon", "Noodle House");
        // In this mode a row returns the shop and closes the list instead of opening its detail.
        shopRow(shops, "Noodle House").performClick();
        assertTrue(shops.isFinishing());
        Intent picked = shadowOf(shops).getResultIntent();
        assertEquals("4", picked.getStringExtra("shop_id"));
        assertEquals("Noodle House", picked.getStringExtra("shop_name"));
        // The result goes back to the category screen through its own request, and the category
        // screen passes it on to its caller and finishes.
        shadowOf(cats).receiveResult(shadowOf(cats).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertTrue(cats.isFinishing());
        assertEquals("4", shadowOf(cats).getResultIntent().getStringExtra("shop_id"));

        // The list's search icon searches in the same mode; its pick goes straight back.
        shops = tapSubCategory(cats, "Chinese");
        shops.findViewById(R.id.iv_top_bar_search).performClick();
        // The search request is only peeked here and kept, so the search's result can be delivered
        // to the list later.
        Intent searchIntent = shadowOf(shops).peekNextStartedActivityForResult().intent;
        ShopSearchActivity search = open(shops, ShopSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_top_bar_search)).setText("gold");
        waitForShops(search, "Golden Dragon");
        shopRow(search, "Golden Dragon").performClick();
        assertTrue(search.isFinishing());
        // The search's pick is fed to the list, which passes it on and finishes without showing
        // anything.
        shadowOf(shops).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(shops.isFinishing());
        assertEquals("1", shadowOf(shops).getResultIntent().getStringExtra("shop_id"));
    }

    @Test
    public void pickerForWayFindingReturnsTheShop() {
        // Way finding's own category screen.
        WayFindingShopCategoryActivity places = Robolectric.buildActivity(WayFindingShopCategoryActivity.class,
                new Intent(main, WayFindingShopCategoryActivity.class)).setup().get();
        ShopListActivity shops = tapSubCategory(places, "Chinese");
        assertEquals("Way Finding", text(shops, R.id.toolbar_title));
        // In way finding the list shows its own title and hides the search icon.
        assertEquals(View.GONE, shops.findViewById(R.id.iv_top_bar_search).getVisibility());
        waitForShops(shops, "Golden Dragon", "Noodle House");
        shopRow(shops, "Golden Dragon").performClick();
        Intent picked = shadowOf(shops).getResultIntent();
        // The way-finding result carries the shop number, 301, not the shop id.
        assertEquals("301", picked.getStringExtra("intent_shop_no"));
        shadowOf(places).receiveResult(shadowOf(places).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertTrue(places.isFinishing());
        assertEquals("301", shadowOf(places).getResultIntent().getStringExtra("intent_shop_no"));
    }

    /** The intent that opens the Chinese restaurants from the category list. */
    Intent chineseList() {
        // Returns the intent without building the list, so each caller chooses when the list is
        // built.
        main.findViewById(R.id.iv_bg_landing_shopping_dining).performClick();
        return subCategory(open(main, ShoppingCategoryActivity.class), "Chinese");
    }

    @Test
    public void couponFilterTickedWhileLoadingAppliesToTheFirstList() {
        Intent intent = chineseList();
        ShopListActivity shops;
        synchronized (server) { // the answer waits until the box is ticked
            shops = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
            // The box is ticked before the first answer can come.
            shops.findViewById(R.id.checkbox_shoplist_coupon_filter).performClick();
        }
        // The first list shown is already filtered by coupons.
        waitForShops(shops, "Golden Dragon");
    }

    @Test
    public void answersArrivingAfterTheScreensCloseAreDropped() {
        // Routes RxJava errors into this list, so an error after the screens close is recorded and
        // checked.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Intent intent = chineseList();
            ActivityController<ShopListActivity> shops;
            ActivityController<ShopSearchActivity> search;
            synchronized (server) { // the answers come after both screens are closed
                shops = Robolectric.buildActivity(ShopListActivity.class, intent).setup();
                shops.get().findViewById(R.id.iv_top_bar_search).performClick();
                search = Robolectric.buildActivity(ShopSearchActivity.class, next(shops.get())).setup();
                ((EditText) search.get().findViewById(R.id.et_top_bar_search)).setText("gold");
                // Both screens are destroyed before either answer can arrive.
                shops.pause().stop().destroy();
                search.pause().stop().destroy();
            }
            // The lists are read from the destroyed activities; their views can still be reached.
            RecyclerView a = shops.get().findViewById(R.id.recyclerview), b = search.get().findViewById(R.id.recyclerview);
            // The wait ends on the first recorded error, or once both lists have an adapter.
            waitFor(() -> !errors.isEmpty() || a.getAdapter() != null && b.getAdapter() != null);
            assertEquals(new ArrayList<>(), errors);
        } finally {
            // Restores RxJava's default error handling for the other tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void suspendedBookingOnlyExplainsAndAGoneShopShowsTheServerMessage() throws Exception {
        ShopListActivity shops = openSubCategory("Chinese");
        waitForShops(shops, "Golden Dragon", "Noodle House");
        // Noodle House has bookings suspended.
        shopRow(shops, "Noodle House").performClick();
        ShopDetailActivity detail = open(shops, ShopDetailActivity.class);
        // The button text changes once the detail answer arrives.
        waitFor(() -> text(detail, R.id.tv_reserve_now).equals("Booking suspended"));
        detail.findViewById(R.id.ll_reserve_table).performClick();
        // A tap on suspended booking starts no screen; it shows a dialog instead.
        assertEquals(null, next(detail));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        data().getAsJsonArray("shops").remove(0); // Golden Dragon has left the mall meanwhile
        // The list still shows Golden Dragon from its earlier answer, so the detail request now
        // fails.
        shopRow(shops, "Golden Dragon").performClick();
        open(shops, ShopDetailActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // The alert shows the server's message for the missing shop.
        assertEquals("This shop is not in the mall any more.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
