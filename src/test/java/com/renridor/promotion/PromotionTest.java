/*
 * Tests the promotion, e-coupon and gift screens under Robolectric on a 360x720dp screen against
 * the MallServer held in server. openPromotions builds the landing screen in English and follows
 * its drawer row to the promotions screen. next settles the main looper and then takes the intent
 * an activity started, and list and page find a tab's fragment by class. data opens the server's
 * private JSON store, so a test can change what the server answers before the app asks. The tests
 * then check texts, started intents, dialogs and the web views' content.
 */
package com.renridor.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jsibbold.zoomage.ZoomageView;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.MainActivity;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.fragments.promotion.PromoCouponFragment;
import com.renridor.fragments.promotion.PromoGiftListFragment;
import com.renridor.fragments.promotion.PromoHighLightFragment;
import com.renridor.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Promotions, e-coupons and gifts, reached from the landing screen's drawer as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class PromotionTest extends ServerTestBase {

    /** The landing screen, then its drawer's promotions row. */
    PromotionActivity openPromotions() {
        // English is set before the screens are built, so tab titles and server texts match the
        // English strings below.
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_text_promotions).performClick();
        // The drawer click only records an intent, so the promotions screen is built from it by
        // hand.
        return Robolectric.buildActivity(PromotionActivity.class, next(main)).setup().get();
    }

    static Intent next(Activity activity) {
        // Settles the main looper so that posted clicks and starts have run before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Takes the intent off the queue, or returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list of the tab's fragment, once its answer has filled it. */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        // Uses the first fragment of that class that the activity holds.
        RecyclerView list = page(activity, tab).findViewById(R.id.recyclerview);
        // Waits for both an adapter and at least one laid-out row, so it only suits a list the
        // server fills.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static View page(FragmentActivity activity, Class<? extends Fragment> tab) {
        // The match uses isInstance, so a subclass of the tab also matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView();
        // Raised when no fragment of that class is attached yet.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static String text(View row, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    JsonObject data() throws Exception {
        // Reads MallServer's private "db" field by reflection; the JsonObject returned is the one
        // the server holds, so changing it changes the server's data.
        Field db = MallServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JsonObject) db.get(server);
    }

    @Test
    public void promotionsScreenHasItsTabsAndLists() {
        PromotionActivity activity = openPromotions();
        TabLayout tabs = activity.findViewById(R.id.common_tabs);
        assertEquals("Highlights", tabs.getTabAt(0).getText().toString());
        assertEquals("e-Coupons", tabs.getTabAt(1).getText().toString());
        assertEquals("Gifts", tabs.getTabAt(2).getText().toString());
        // The pager opens on the Highlights tab, index 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.common_pager)).getCurrentItem());
        RecyclerView promos = list(activity, PromoHighLightFragment.class);
        // The server holds three promotions.
        assertEquals(3, promos.getAdapter().getItemCount());
        assertEquals("Summer Food Festival", text(promos.getChildAt(0), R.id.tv_promo_item_title));
        // With rows present, the empty view stays gone.
        assertEquals(View.GONE, page(activity, PromoHighLightFragment.class).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyListShowsItsEmptyView() throws Exception {
        // Clearing the list view of the "gifts" array empties it before the app first asks for
        // gifts.
        data().getAsJsonArray("gifts").asList().clear();
        PromotionActivity activity = openPromotions();
        View empty = page(activity, PromoGiftListFragment.class).findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void highlightOpensItsDetail() {
        PromotionActivity promotions = openPromotions();
        // The second row, index 1, is the promotion with id "P2".
        list(promotions, PromoHighLightFragment.class).getChildAt(1).performClick();
        Intent intent = next(promotions);
        assertEquals("P2", intent.getStringExtra("promoID"));
        PromoDetailActivity detail = Robolectric.buildActivity(PromoDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_promo_detail_title);
        // The title is filled only after the detail answer arrives.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Back to School", title.getText().toString());
        // The date must look like four digits, two and two separated by slashes, such as
        // 2024/09/01.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_promo_detail_date).matches("\\d{4}/\\d\\d/\\d\\d"));
        WebView web = detail.findViewById(R.id.webview);
        // The description is loaded as HTML through loadDataWithBaseURL, so its text is read from
        // the last data loaded.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Up to 30% off"));

        // The image opens zoomable in a dialog.
        detail.findViewById(R.id.iv_promo_detail_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The zoomable image sits in the dialog under the iv_crazy_ad id.
        ZoomageView zoom = dialog.findViewById(R.id.iv_crazy_ad);
        assertTrue(zoom.isZoomable());
        // The drawable appears only after the image has loaded.
        waitFor(() -> zoom.getDrawable() != null);
        dialog.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());

        detail.findViewById(R.id.iv_promo_detail_share).performClick();
        Intent share = next(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the promotion's title.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Back to School"));

        // A web link in the description opens in the in-app browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/p2"));
        Intent link = next(detail);
        assertEquals(InAppBrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://example.com/p2", link.getStringExtra("url"));
    }

    @Test
    public void detailPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        // The detail screen is built straight from an intent with a promotion id, without going
        // through the list.
        PromoDetailActivity detail = Robolectric.buildActivity(PromoDetailActivity.class, new Intent().putExtra("promoID", "P2")).setup().get();
        WebView web = detail.findViewById(R.id.webview);
        List<Boolean> given = new ArrayList<>();
        // The callback records each allow flag passed to it, so the test can see whether and how
        // the page was answered.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/", (origin, allow, retain) -> given.add(allow));
        // Nothing is granted while the question is only shown.
        assertTrue(given.isEmpty());
        // The positive button of the alert that the prompt opened grants the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before checking.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one answer, granting location.
        assertEquals(List.of(true), given);
    }

    @Test
    public void couponSharesAndOpensItsShopWhoseCouponLeadsBack() {
        PromotionActivity promotions = openPromotions();
        RecyclerView coupons = list(promotions, PromoCouponFragment.class);
        // The server holds three e-coupons.
        assertEquals(3, coupons.getAdapter().getItemCount());
        // The third row may lie below the 720dp screen, and findViewByPosition returns null for a
        // row that is not laid out.
        coupons.scrollToPosition(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = coupons.getLayoutManager().findViewByPosition(2);
        assertEquals("Free screen protector", text(row, R.id.tv_promo_coupon_title));

        row.findViewById(R.id.iv_item_share).performClick();
        Intent share = next(promotions);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A coupon's shared text starts with its shop's name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gadget Hub"));

        row.findViewById(R.id.tv_promo_coupon_shop_detail).performClick();
        Intent shopIntent = next(promotions);
        // The shop link opens the coupon's shop, id "7".
        assertEquals("7", shopIntent.getStringExtra("shopID"));
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, shopIntent).setup().get();
        ViewPager pager = shop.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The first coupon page in the shop leads back to coupon "C3".
        pager.getChildAt(0).performClick();
        Intent back = next(shop);
        assertEquals("C3", back.getStringExtra("couponID"));

        PromotionActivity atCoupon = Robolectric.buildActivity(PromotionActivity.class, back).setup().get();
        // An intent with a coupon id opens the promotions screen on the e-Coupons tab, index 1.
        assertEquals(1, ((ViewPager) atCoupon.findViewById(R.id.common_pager)).getCurrentItem());
        RecyclerView list = list(atCoupon, PromoCouponFragment.class);
        // Settles the looper so the scroll to the coupon has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list has scrolled so that the coupon, position 2, is fully visible.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void giftsListShowsTheGifts() {
        RecyclerView gifts = list(openPromotions(), PromoGiftListFragment.class);
        // The server holds two gifts.
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertEquals("Reusable shopping bag", text(gifts.getChildAt(0), R.id.tv_promo_item_title));
    }

    @Test
    public void failedAnswerShowsItsMessage() throws Exception {
        PromotionActivity promotions = openPromotions();
        // The row is taken while the list still shows the promotion.
        View row = list(promotions, PromoHighLightFragment.class).getChildAt(0);
        data().getAsJsonArray("promotions").asList().clear(); // ended meanwhile
        row.performClick();
        // Building the detail screen sends its request, which now finds no promotion.
        Robolectric.buildActivity(PromoDetailActivity.class, next(promotions)).setup();
        // The progress dialog is an alert dialog too: wait for the one that follows it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // The alert shows the message that comes with the server's failed answer.
        assertEquals("This promotion is no longer available.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
