/*
 * Robolectric tests of the beacon mini game: the landing banner checks Bluetooth and BLE support,
 * then opens BeaconInAppBrowserActivity, which asks for coarse location, starts a BLE scan and
 * reacts to iBeacon results fed straight into its ScanCallback. The tests reach the adapter held
 * by the app's BLEManager through reflection and drive its Robolectric shadow, setting the enabled
 * state and reading the registered scan callbacks, while the local server decides rewards and when
 * scanning stops. Shared screen helpers come from BrowserTest.
 */
package com.renridor.browser;

import static com.renridor.browser.BrowserTest.click;
import static com.renridor.browser.BrowserTest.dialog;
import static com.renridor.browser.BrowserTest.landing;
import static com.renridor.browser.BrowserTest.next;
import static com.renridor.browser.BrowserTest.text;
import static com.renridor.browser.BrowserTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.MainActivity;
import com.renridor.minigame.BLEManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The beacon mini game, opened from the landing banner; Bluetooth is Robolectric's shadow. */
@RunWith(RobolectricTestRunner.class)
public class BeaconGameTest extends ServerTestBase {

    /**
     * Only beacons with this UUID earn a reward; the first beacon seen in the main test has
     * another UUID and gets none.
     */
    static final String GAME_UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    /** The adapter the app's Bluetooth singleton holds (taken once per process). */
    static BluetoothAdapter adapter() throws Exception {
        // The private field is read from the singleton, so every test in the process shares the
        // same adapter and sets its enabled state itself.
        Field f = BLEManager.class.getDeclaredField("bluetoothAdapter");
        f.setAccessible(true);
        return (BluetoothAdapter) f.get(BLEManager.instance());
    }

    static MainActivity landingWithBanner(boolean bluetoothOn, boolean ble) throws Exception {
        // The adapter state and the BLE feature are set before the landing screen is built.
        shadowOf(adapter()).setEnabled(bluetoothOn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        MainActivity main = landing();
        // Waits until the banner has a click listener before any test taps it.
        waitFor(() -> main.findViewById(R.id.iv_landing_btm_banner).hasOnClickListeners());
        return main;
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data 0x02 0x15, UUID, major, minor, power. */
    static void sight(ScanCallback callback, String uuid, int major, int minor) throws Exception {
        // 9 leading bytes, 16 of UUID, 2 of major, 2 of minor and 1 of power fill the 30 bytes.
        ByteBuffer b = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15});
        // Each pair of hex digits from the UUID without dashes becomes one byte, in order.
        for (int i = 0; i < 32; i += 2) b.put((byte) Integer.parseInt(uuid.replace("-", "").substring(i, i + 2), 16));
        // ByteBuffer writes the shorts big-endian.
        b.putShort((short) major).putShort((short) minor).put((byte) -59);
        // The result goes straight to the callback on this thread, from a fixed device address
        // with RSSI -60.
        callback.onScanResult(1, new ScanResult(adapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(b.array()), -60, 0));
    }

    static Set<ScanCallback> scans() throws Exception {
        // The callbacks registered on the shadow scanner; an empty set means no scan is running.
        return shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    static DialogFragment reward(BeaconInAppBrowserActivity game) {
        // The reward dialog appears only after the server's answer, so it is polled by tag.
        waitFor(() -> dialog(game, "New photo frame get") != null);
        return dialog(game, "New photo frame get");
    }

    @Test
    public void beaconsAreRewardedOnceEachUntilTheServerStopsScanningThenQrCodeIsShared() throws Exception {
        // Permission is granted before the game opens, so scanning starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = landingWithBanner(true, true);
        click(main, R.id.iv_landing_btm_banner);
        ActivityController<BeaconInAppBrowserActivity> c = next(main, BeaconInAppBrowserActivity.class);
        BeaconInAppBrowserActivity game = c.get();
        WebView w = web(game, R.id.webview);
        // The game page is loaded from the local server with a uuid query parameter.
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(host() + "/page/miniGame?uuid="));
        // The first registered callback receives every simulated sighting.
        ScanCallback scan = scans().iterator().next();

        sight(scan, "11111111-2222-3333-4444-555555555555", 1, 1); // another game's beacon
        sight(scan, GAME_UUID, 1, 1);
        DialogFragment d = reward(game);
        // The second sighting earns the first reward.
        assertEquals("You found the Atrium photo frame!", text(d));
        d.getView().findViewById(R.id.dialog_positive_button).performClick();
        // Confirming the reward reloads the WebView exactly once.
        assertEquals(1, shadowOf(w).getReloadInvocations());
        sight(scan, GAME_UUID, 1, 1); // rewarded already: no second popup
        sight(scan, GAME_UUID, 1, 2);
        d = reward(game);
        assertEquals("You found the Food Court photo frame!", text(d));
        // Dismissing without confirming still lets the next beacon be rewarded.
        d.dismiss();
        sight(scan, GAME_UUID, 1, 3);
        assertEquals("You found the Rooftop photo frame!", text(reward(game)));
        // All found: the server switches scanning off, also for later visits to the screen.
        assertTrue(scans().isEmpty());
        // In the restart test, resuming registers a new scan; here no callback is registered after
        // resuming.
        c.pause().resume();
        assertTrue(scans().isEmpty());

        // The prize code is built from the uuid parameter of the loaded page URL.
        String prize = "PRIZE-" + shadowOf(w).getLastLoadedUrl().split("uuid=")[1];
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "qrcode://" + prize));
        DialogFragment qr = dialog(game, "Mini Game QR Code");
        // The dialog's image view has a drawable set.
        assertNotNull(((ImageView) qr.getView().findViewById(R.id.dialog_image)).getDrawable());
        qr.getView().findViewById(R.id.dialog_positive_button).performClick();
        // Confirming the QR dialog starts a send intent with the share message.
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(game.getString(R.string.minigame_qrcode_share_message, "Photo Frame Hunt",
                "https://play.google.com/store/apps/details?id=com.renridor"), share.getStringExtra(Intent.EXTRA_TEXT));
        // Pauses the game screen before the test ends.
        c.pause();
    }

    @Test
    public void scanningRestartsWhenBluetoothWasTurnedOffDuringAScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = landingWithBanner(true, true);
        click(main, R.id.iv_landing_btm_banner);
        ActivityController<BeaconInAppBrowserActivity> c = next(main, BeaconInAppBrowserActivity.class);
        // The scanner is kept before Bluetooth is turned off.
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        shadowOf(adapter()).setEnabled(false);
        scanner.stopScan(scans().iterator().next()); // as the system ends scans when Bluetooth goes off
        c.pause();
        shadowOf(adapter()).setEnabled(true);
        // After Bluetooth returns, resuming leaves exactly one scan registered.
        c.resume();
        assertEquals(1, scans().size());
        c.pause();
    }

    @Test
    public void bluetoothOffOrMissingGivesTheLandingDialogs() throws Exception {
        // Bluetooth is off while BLE is supported.
        MainActivity main = landingWithBanner(false, true);
        click(main, R.id.iv_landing_btm_banner);
        DialogFragment off = dialog(main, "Please turn on bluetooth");
        assertEquals(main.getString(R.string.landing_bluetooth_off), text(off));
        // The positive button turns the adapter on and opens the game with scan_beacons set.
        off.getView().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(adapter().isEnabled());
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("scan_beacons", false));

        // With BLE support removed, the banner shows the unsupported message and starts nothing.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        click(main, R.id.iv_landing_btm_banner);
        assertEquals(main.getString(R.string.landing_bluetooth_no), text(dialog(main, "simple dialog")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedLocationPermissionClosesTheGame() throws Exception {
        // No location permission is granted, so the game asks for it on opening.
        MainActivity main = landingWithBanner(true, true);
        click(main, R.id.iv_landing_btm_banner);
        BeaconInAppBrowserActivity game = next(main, BeaconInAppBrowserActivity.class).get();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // No scan starts while the request is pending.
        assertTrue(scans().isEmpty());
        // Answers the request as the system would after the user refuses.
        game.onRequestPermissionsResult(BeaconInAppBrowserActivity.PERMISSION_CODE_LOCATION,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(game.getString(R.string.minigame_location_permission_declined), ShadowToast.getTextOfLatestToast());
        // A toast explains the refusal, and the game screen closes.
        assertTrue(game.isFinishing());
    }

    String host() {
        // Base URL of the local server; its port comes from the server started by ServerTestBase.
        return "http://localhost:" + server.port();
    }
}
