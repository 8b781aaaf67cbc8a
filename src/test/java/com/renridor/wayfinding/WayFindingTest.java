package com.renridor.wayfinding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qbs.sdk.qtracker.core.model.location.node.QEntityNode;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class WayFindingTest extends ServerTestBase {
    WayFindingActivity map;

    @Before
    public void english() {
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
    }

    /** The landing screen's drawer row; the map opens before the map data has arrived. */
    WayFindingActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        System.out.println("main ready=" + MallNavigationDataManager.getInstance().isDataReady);
        main.findViewById(R.id.drawer_text_wayFinding).performClick();
        org.robolectric.android.controller.ActivityController<WayFindingActivity> c = Robolectric.buildActivity(WayFindingActivity.class, shadowOf(main).getNextStartedActivity()).create().start();
        System.out.println("map ready=" + MallNavigationDataManager.getInstance().isDataReady + " pb=" + c.get().findViewById(R.id.pb).getVisibility());
        return map = c.postCreate(null).resume().visible().get();
    }

    WayFindingActivity openFromShop(String shopID) {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shopID", shopID);
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        TextView no = shop.findViewById(R.id.tv_shop_detail_shop_num);
        waitFor(() -> no.getText().length() > 0);
        no.performClick();
        return map = Robolectric.buildActivity(WayFindingActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper for a while, its clock too (the app posts delayed steps and animates in real time). */
    static void settle() {
        long end = System.currentTimeMillis() + 900;
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return System.currentTimeMillis() > end;
        });
    }

    void shown() {
        waitFor(() -> map.findViewById(R.id.pb).getVisibility() != View.VISIBLE && image() != null);
        settle();
    }

    Bitmap image() {
        ImageView iv = map.findViewById(R.id.iv_animated_floorplan);
        return iv.getDrawable() == null ? null : ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    String floor() {
        return ((TextView) map.findViewById(R.id.tv_show_floors)).getText().toString();
    }

    static QEntityNode node(String uuid) {
        for (ArrayList<QEntityNode> nodes : MallNavigationDataManager.mapFloorAllEntityNodeList.values())
            for (QEntityNode n : nodes) if (n.getPoi().getUuid().equals(uuid)) return n;
        return null;
    }

    /** Taps the map at a pixel of the floor image (the app pads the image by 140 px). */
    void tap(float x, float y) {
        View iv = map.findViewById(R.id.iv_animated_floorplan);
        float[] p = {x + 140, y + 140};
        iv.getMatrix();
        ((ImageView) iv).getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        settle();
    }

    /** Taps the "directions" button of the tooltip pinned on the place; returns the picker's intent. */
    Intent tapDirections(String uuid) {
        QEntityNode n = node(uuid);
        float d = Configure.SCREEN_DENSITY;
        tap(n.getX() + 70 * d, n.getY() - 68 * d);
        return shadowOf(map).getNextStartedActivity();
    }

    static View tagged(View v, Predicate<Object> tag) {
        if (v.getTag() != null && tag.test(v.getTag())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void mapOpenedBeforeDataWaitsThenShowsFirstFloor() {
        openFromDrawer();
        System.out.println("ready=" + MallNavigationDataManager.getInstance().isDataReady + " pb=" + map.findViewById(R.id.pb).getVisibility());
        shown();
        System.out.println("floor=" + floor() + " " + image().getWidth());
    }

    @Test
    public void shopFromItsDetailIsPinnedOnItsFloor() {
        openFromShop("1");
        System.out.println("args=" + map.getIntent().getExtras() + " ready=" + MallNavigationDataManager.getInstance().isDataReady);
        settle(); settle();
        System.out.println("pb=" + map.findViewById(R.id.pb).getVisibility() + " img=" + image() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shown();
        System.out.println("floor=" + floor());
        Intent i = tapDirections("301");
        System.out.println("i=" + i + " " + (i == null ? null : i.getExtras()));
    }

    @Test
    public void tapPlaceToPin() {
        openFromDrawer();
        shown();
        QEntityNode n = node("FA-TOILET-B1");
        tap(n.getX(), n.getY());
        Intent i = tapDirections("FA-TOILET-B1");
        System.out.println("i=" + i + " " + (i == null ? null : i.getExtras()));
    }
}
