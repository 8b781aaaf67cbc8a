/*
 * Drives the way-finding map through Robolectric from the app's entry points (the drawer row, a
 * shop detail and the search picker) and checks what it shows through floor-image pixels, view
 * texts and the intents it starts. The helpers share the field map, which fromDrawer or
 * openFromShop sets and every later helper reads, so each test opens a map first. Each following
 * screen is built by hand from the intent the previous one started, and its answer goes back
 * through result(). until() advances the main looper's clock in 50 ms steps, while settle() waits
 * in real time. Tap points are floor-plan coordinates, moved by the 140 px padding and then mapped
 * through the image matrix to the screen.
 */
package com.renridor.wayfinding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qbs.sdk.qtracker.core.model.location.QFloorPlan;
import com.qbs.sdk.qtracker.core.model.location.node.QEntityNode;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.ShopListActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.activities.WayFindingShopFacilityListActivity;
import com.renridor.api.ApiResultClass;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.data.Shop;
import com.renridor.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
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

/** Way finding from the app's start, against the map SDK's stand-in (data: stubs/com/qbs/sdk/mall-map.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class WayFindingTest extends ServerTestBase {
    /**
     * Exact ARGB values that pixel() results are compared with: SHOP is expected where a shop is
     * drawn, and START or END at the point where a route begins or ends.
     */
    static final int PLAIN = 0xFFFAFAFA, SHOP = 0xFFBBDEFB, START = 0xFF2E7D32, END = 0xFFC62828;
    /**
     * The activity under test, set by fromDrawer, openFromShop or a recreate; it stays null until
     * a test opens a map, and every view lookup goes through it.
     */
    WayFindingActivity map;

    @Before
    public void english() {
        // Runs before each test so that texts such as "Toilet", "Golden Dragon" and the floor
        // labels compare in English.
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
    }

    /** The landing screen's drawer row, tapped at once: the map starts before its data has arrived. */
    ActivityController<WayFindingActivity> fromDrawer() {
        // Creating the landing screen is enough for its drawer row to start the map; the started
        // intent is read back from the shadow below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.findViewById(R.id.drawer_text_wayFinding).performClick();
        // Stops at create().start(), without postCreate or resume, so a test can look at the map
        // while data is still missing; callers finish the lifecycle.
        ActivityController<WayFindingActivity> c = Robolectric.buildActivity(WayFindingActivity.class, shadowOf(main).getNextStartedActivity()).create().start();
        map = c.get();
        return c;
    }

    void openFromDrawer() {
        // Finishes the lifecycle that fromDrawer left open, then waits for a floor image.
        fromDrawer().postCreate(null).resume().visible();
        shown();
    }

    /** A shop detail's shop number. */
    void openFromShop(String shopID) {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shopID", shopID);
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        TextView no = shop.findViewById(R.id.tv_shop_detail_shop_num);
        // The shop number is filled in only after loading, so the tap waits until it has text.
        until(() -> no.getText().length() > 0);
        no.performClick();
        // setup() runs the whole lifecycle, unlike the split steps of fromDrawer.
        map = Robolectric.buildActivity(WayFindingActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        shown();
    }

    /** Runs the main looper and its clock (the app posts delayed steps) until the condition holds. */
    static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // idleFor moves the paused looper's clock by 50 ms and runs the tasks that fall due,
            // so delayed posts fire; each poll costs 50 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Lets the zoom and scroll animations (timed in real time) finish. */
    static void settle() {
        // Measured in real time because the animations ignore the looper clock, while each poll of
        // until still moves that clock by 50 ms.
        long end = System.currentTimeMillis() + 900;
        until(() -> System.currentTimeMillis() > end);
    }

    void shown() {
        // Both must hold: the spinner gone and a bitmap set, since the spinner may be hidden
        // before any image has arrived.
        until(() -> map.findViewById(R.id.pb).getVisibility() != View.VISIBLE && image() != null);
        settle();
    }

    Bitmap image() {
        ImageView iv = map.findViewById(R.id.iv_animated_floorplan);
        // Null while no floor image is set; any other drawable fails on the cast.
        return iv.getDrawable() == null ? null : ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /** The shown floor image's pixel at a point of the floor plan (the app pads the image by 140 px). */
    int pixel(float x, float y) {
        // Example: plan point (460, 740) reads bitmap pixel (600, 880).
        return image().getPixel((int) x + 140, (int) y + 140);
    }

    String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    static QEntityNode node(String uuid) {
        // Scans every floor's list and returns the first match, or null when no floor has the
        // uuid.
        for (ArrayList<QEntityNode> nodes : MallNavigationDataManager.mapFloorAllEntityNodeList.values())
            for (QEntityNode n : nodes) if (n.getPoi().getUuid().equals(uuid)) return n;
        return null;
    }

    static void touch(View v, int action, long down, long at, float x, float y) {
        // Meta state 0; callers pass the same down time for DOWN and UP so the view sees one
        // gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** Where a point of the floor plan is on the screen. */
    float[] at(float x, float y) {
        // The padding is added before mapping, and the matrix holds the current zoom and scroll,
        // so the result changes after each pan or zoom; e.g. (20, 20) becomes (160, 160) before
        // mapping.
        float[] p = {x + 140, y + 140};
        ((ImageView) map.findViewById(R.id.iv_animated_floorplan)).getImageMatrix().mapPoints(p);
        return p;
    }

    /** Taps the map at a point of the floor plan. */
    void tap(float x, float y) {
        View iv = map.findViewById(R.id.iv_animated_floorplan);
        float[] p = at(x, y);
        // Under Robolectric this clock follows the looper's, so event times agree with the posted
        // steps.
        long t = SystemClock.uptimeMillis();
        touch(iv, MotionEvent.ACTION_DOWN, t, t, p[0], p[1]);
        // The UP comes 50 ms after the DOWN at the same point, a short press the view reads as a
        // tap.
        touch(iv, MotionEvent.ACTION_UP, t, t + 50, p[0], p[1]);
        // Lets the zoom or scroll the tap starts end before the next reading.
        settle();
    }

    /** Taps the "directions" button of the tooltip pinned on a place; returns what that started. */
    Intent tapDirections(String uuid) {
        QEntityNode n = node(uuid);
        // The tooltip's button sits 70 dp right of and 68 dp above the place, scaled by the screen
        // density; at density 2 that is +140 and −136 plan units.
        tap(n.getX() + 70 * Configure.SCREEN_DENSITY, n.getY() - 68 * Configure.SCREEN_DENSITY);
        // Null when the tap started nothing.
        return shadowOf(map).getNextStartedActivity();
    }

    void assertPinned(String uuid) {
        // The pinned place is identified by the destination extra of the intent its directions
        // button starts.
        assertEquals(uuid, tapDirections(uuid).getStringExtra("intent_navigation_to_uuid"));
    }

    /** Pixels of the route line that the map view draws over the floor image. */
    int routePixels() {
        View iv = map.findViewById(R.id.iv_animated_floorplan);
        // Draws the whole view, overlays included, unlike image(), which is only the floor bitmap.
        Bitmap b = Bitmap.createBitmap(iv.getWidth(), iv.getHeight(), Bitmap.Config.ARGB_8888);
        iv.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        // Counts only exact matches of the route colour, so blended edge pixels are left out;
        // hence the loose thresholds in the tests.
        for (int p : px) if (p == 0xFF00796B) n++;
        return n;
    }

    static View tagged(View v, Predicate<Object> tag) {
        // Depth-first, checking a parent's tag before its children; the first match wins.
        if (v.getTag() != null && tag.test(v.getTag())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }

    static View waitTagged(Activity a, Predicate<Object> tag) {
        View root = a.getWindow().getDecorView();
        // The tree is searched once more to return the view, as the condition keeps no result.
        until(() -> tagged(root, tag) != null);
        return tagged(root, tag);
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    static void result(Activity from, Activity to) {
        // The sender must already have called finish.
        assertTrue(from.isFinishing());
        // The sender's own starting intent lets the shadow find the pending request and its
        // request code.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static WayFindingShopCategoryActivity picker(Intent started) {
        // Fails the test when anything other than the picker was started.
        assertEquals(WayFindingShopCategoryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WayFindingShopCategoryActivity.class, started).setup().get();
    }

    WayFindingShopCategoryActivity searchBar() {
        // The search bar starts the picker; its intent is read from the map's shadow.
        map.findViewById(R.id.rl_top_bar_search).performClick();
        return picker(shadowOf(map).getNextStartedActivity());
    }

    void keyword(WayFindingShopCategoryActivity picker, String word, String uuid) {
        EditText et = picker.findViewById(R.id.et_wayfinding_search);
        et.requestFocus();
        et.setText(word);
        // Result rows carry their place's uuid as tag; the wait covers the search filling the
        // list.
        waitTagged(picker, uuid::equals).performClick();
        // Hands the picked place back to the map, which then routes or pins it.
        result(picker, map);
    }

    @Test
    public void mapDataLoadsAtStartAndAWaitingMapShowsItsFirstFloor() {
        ActivityController<WayFindingActivity> c = fromDrawer();
        // Right after start the navigation data is not ready, so the spinner shows and no image is
        // set.
        assertFalse(MallNavigationDataManager.getInstance().isDataReady);
        assertEquals(View.VISIBLE, map.findViewById(R.id.pb).getVisibility());
        assertNull(image());
        c.postCreate(null).resume().visible();
        shown();
        assertEquals("B1", text(R.id.tv_show_floors));
        // Expected width: the first floor's image width plus the 140 the padding adds.
        assertEquals(2000 + 140, image().getWidth());
    }

    @Test
    public void floorsAndChangeFloor() {
        openFromDrawer();
        // This point is plain on B1; after changing floor it must show SHOP.
        assertEquals(PLAIN, pixel(460, 740));
        map.findViewById(R.id.tv_show_floors).performClick();
        View panel = map.findViewById(R.id.ll_floor_to_select);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Floor buttons are tagged with an Integer index, not their label: tag 3 shows "2".
        tagged(panel, Integer.valueOf(3)::equals).performClick();
        shown();
        assertEquals("2", text(R.id.tv_show_floors));
        assertEquals(SHOP, pixel(460, 740)); // shop 210, on floor 2 only
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A map made anew, as after a turn of the screen, is still the only one: back leaves it. */
    @Test
    public void aRecreatedMapClosesOnBack() {
        ActivityController<WayFindingActivity> c = fromDrawer();
        c.postCreate(null).resume().visible();
        shown();
        // recreate() builds a new instance, so map must be taken again.
        map = c.recreate().get();
        shown();
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    /** The map shown again from the back stack has its floor buttons again. */
    @Test
    public void floorsAfterReturningFromTheBackStack() {
        openFromDrawer();
        // Pushes a second floor plan onto the back stack; the first back press pops it.
        map.startFloorPlanFragment(null);
        shown();
        map.onBackPressed();
        shown();
        map.findViewById(R.id.tv_show_floors).performClick();
        tagged(map.findViewById(R.id.ll_floor_to_select), Integer.valueOf(3)::equals).performClick();
        shown();
        assertEquals("2", text(R.id.tv_show_floors));
        assertEquals(SHOP, pixel(460, 740));
    }

    @Test
    public void panAndZoom() {
        openFromDrawer();
        View iv = map.findViewById(R.id.iv_animated_floorplan);
        float[] before = new float[9], zoomed = new float[9], panned = new float[9];
        ((ImageView) iv).getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart make a double tap, expected to zoom by more than 1.5×.
        float x = at(20, 20)[0], y = at(20, 20)[1]; // outside the walls: a tap there pins nothing
        touch(iv, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(iv, MotionEvent.ACTION_UP, t, t + 50, x, y);
        touch(iv, MotionEvent.ACTION_DOWN, t + 150, t + 150, x, y);
        touch(iv, MotionEvent.ACTION_UP, t + 150, t + 200, x, y);
        settle();
        ((ImageView) iv).getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[0] > before[0] * 1.5f);
        t = SystemClock.uptimeMillis();
        touch(iv, MotionEvent.ACTION_DOWN, t, t, 300, 300);
        // A drag in screen pixels from (300, 300) to (200, 250) in five 20 ms steps, a shift of
        // −100 and −50.
        for (int i = 1; i <= 5; i++) touch(iv, MotionEvent.ACTION_MOVE, t, t + i * 20, 300 - i * 20, 300 - i * 10);
        touch(iv, MotionEvent.ACTION_UP, t, t + 120, 200, 250);
        settle();
        ((ImageView) iv).getImageMatrix().getValues(panned);
        // Matrix values 2 and 5 are the x and y translation; the pan must follow the drag within 1
        // px.
        assertEquals(zoomed[2] - 100, panned[2], 1);
        assertEquals(zoomed[5] - 50, panned[5], 1);
    }

    @Test
    public void tapAShopOrFacilityToPinIt() {
        openFromDrawer();
        QEntityNode shop = node("B12"), toilet = node("FA-TOILET-B1");
        tap(shop.getX(), shop.getY());
        // assertPinned taps the tooltip's directions button itself.
        assertPinned("B12");
        tap(toilet.getX(), toilet.getY());
        Intent directions = tapDirections("FA-TOILET-B1");
        assertEquals("FA-TOILET-B1", directions.getStringExtra("intent_navigation_to_uuid"));
        assertEquals("Toilet", directions.getStringExtra("intent_navigation_to_shop_name"));
    }

    @Test
    public void aShopFromItsDetailIsPinnedOnItsFloor() {
        openFromShop("1");
        // Shop "1" opens on floor "3" with place 301 pinned.
        assertEquals("3", text(R.id.tv_show_floors));
        assertPinned("301");
    }

    @Test
    public void searchShopByCategory() {
        openFromDrawer();
        WayFindingShopCategoryActivity picker = searchBar();
        // Category rows are tagged with their item objects, so the row is found by name.
        waitTagged(picker, t -> t instanceof ApiResultClass.ShoppingSubCategoryItem
                && "Electronics".equals(((ApiResultClass.ShoppingSubCategoryItem) t).name)).performClick();
        // The picker starts the shop list for a result, hence the ForResult lookup.
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        waitTagged(list, t -> t instanceof Shop && "205".equals(((Shop) t).getShopNo())).performClick();
        // Results go back in order: list to picker, then picker to map.
        result(list, picker);
        result(picker, map);
        shown();
        assertEquals("2", text(R.id.tv_show_floors));
        assertPinned("205");
    }

    @Test
    public void searchFacilityByCategory() {
        openFromDrawer();
        WayFindingShopCategoryActivity picker = searchBar();
        waitTagged(picker, "toilet"::equals).performClick();
        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        WayFindingShopFacilityListActivity list = Robolectric.buildActivity(WayFindingShopFacilityListActivity.class, started).setup().get();
        waitTagged(list, "FA-TOILET-1"::equals).performClick();
        result(list, picker);
        result(picker, map);
        shown();
        assertEquals("1", text(R.id.tv_show_floors));
        assertPinned("FA-TOILET-1");
    }

    /** A facility that the map has no place of lists nothing. */
    @Test
    public void aFacilityWithNoPlaceShowsTheEmptyList() {
        openFromDrawer();
        // Waiting for the picker's facility rows loads the data before the list is built with
        // "atm".
        waitTagged(searchBar(), "toilet"::equals);
        Intent atm = new Intent(RuntimeEnvironment.getApplication(), WayFindingShopFacilityListActivity.class).putExtra("intent_service_facility_ID", "atm");
        WayFindingShopFacilityListActivity list = Robolectric.buildActivity(WayFindingShopFacilityListActivity.class, atm).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.recyclerview_emptyview).getVisibility());
    }

    @Test
    public void searchByKeyword() {
        openFromDrawer();
        keyword(searchBar(), "cafe", "G01");
        shown();
        assertEquals("G", text(R.id.tv_show_floors));
        assertPinned("G01");
    }

    @Test
    public void directionsFloorByFloorSwapAndClose() {
        openFromShop("1");
        // Directions from the pinned 301 open the picker with that place named as destination.
        WayFindingShopCategoryActivity picker = picker(tapDirections("301"));
        assertEquals("Golden Dragon", ((TextView) picker.findViewById(R.id.tv_top_navigation_to_shopname)).getText().toString());
        // Picking B12 by keyword makes it the route's start.
        keyword(picker, "noodle", "B12");
        View bar = map.findViewById(R.id.rl_floorplan_fragment_direction_top);
        until(() -> bar.getVisibility() == View.VISIBLE);
        shown();
        assertEquals("Noodle House", text(R.id.tv_floorplan_direction_from_shop));
        assertEquals("Golden Dragon", text(R.id.tv_floorplan_direction_to_shop));
        // B12 on B1, then by lift up to 301 on floor 3; the first floor's button is the lowest.
        ViewGroup floors = map.findViewById(R.id.ll_floor_path_list);
        // The route covers two floors, so two floor buttons.
        assertEquals(2, floors.getChildCount());
        assertEquals("3", ((TextView) floors.getChildAt(0).findViewById(R.id.tv_floor_item)).getText().toString());
        assertEquals(START, pixel(240, 280));
        // Over 100 exact route-colour pixels show that a line is drawn.
        assertTrue(routePixels() > 100);
        // Choosing floor 3 must select its button and show that floor.
        floors.getChildAt(0).performClick();
        shown();
        assertTrue(floors.getChildAt(0).isSelected());
        assertEquals(SHOP, pixel(460, 740));
        assertEquals(END, pixel(240, 280));

        map.findViewById(R.id.iv_floorplan_swap_direction).performClick();
        until(() -> text(R.id.tv_floorplan_direction_from_shop).equals("Golden Dragon"));
        shown();
        assertEquals("Noodle House", text(R.id.tv_floorplan_direction_to_shop));
        assertEquals(START, pixel(240, 280));

        // The first back closes the route and keeps the map; the second finishes it.
        map.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.rl_top_bar_search).getVisibility());
        settle();
        assertEquals(0, routePixels());
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    /** Picking the pinned place itself as the start finds no route and leaves no spinner behind. */
    @Test
    public void theDestinationItselfAsStartShowsNoRoute() {
        openFromShop("1");
        // The pinned place 301 is also picked as start.
        keyword(picker(tapDirections("301")), "golden", "301");
        settle();
        assertEquals(View.GONE, map.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.rl_floorplan_fragment_direction_top).getVisibility());
    }

    /** A route whose floor image fails to download, after an earlier route was closed, leaves the map shown. */
    @Test
    public void aRouteWhoseFloorImageFailsKeepsTheMap() throws Exception {
        openFromShop("1");
        keyword(picker(tapDirections("301")), "noodle", "B12");
        View bar = map.findViewById(R.id.rl_floorplan_fragment_direction_top);
        until(() -> bar.getVisibility() == View.VISIBLE);
        shown();
        map.onBackPressed();
        // mapFloorPlans is read through the class, so the change lasts beyond this test; the
        // finally block restores the id.
        QFloorPlan lowest = MallNavigationDataManager.mapFloorPlans.get("B1");
        Field image = QFloorPlan.class.getDeclaredField("imageId");
        image.setAccessible(true);
        // An image id that this test expects to fail to download.
        image.set(lowest, "FP0-lost");
        try {
            keyword(picker(tapDirections("301")), "noodle", "B12");
            until(() -> bar.getVisibility() == View.VISIBLE);
            settle();
        } finally {
            image.set(lowest, "FP0-plan");
        }
        assertEquals(View.GONE, map.findViewById(R.id.pb).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.iv_animated_floorplan).getVisibility());
        // The count is ignored; drawing must only complete without throwing.
        routePixels(); // draws the map
    }

    /** Closing a route before its line has appeared (0.4 s + 0.3 s after the floor image) leaves the plain map. */
    @Test
    public void aRouteClosedBeforeItsLineAppearsDrawsNoLine() {
        // Both delays fall before the line's 0.7 s, and each pass opens a fresh map.
        for (int wait : new int[]{0, 500}) {
            openFromShop("1");
            keyword(picker(tapDirections("301")), "noodle", "B12");
            View bar = map.findViewById(R.id.rl_floorplan_fragment_direction_top);
            // Unlike until, this condition steps no looper time, so the delay below is measured
            // from where the spinner went away.
            waitFor(() -> bar.getVisibility() == View.VISIBLE && map.findViewById(R.id.pb).getVisibility() == View.GONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
            map.onBackPressed();
            settle();
            assertEquals(0, routePixels());
        }
    }
}
