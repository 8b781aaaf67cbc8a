/*
 * Robolectric tests that drive the in-app browser screens, the campaign page, the photo-frame
 * camera and the registration link pages against the local test server of ServerTestBase. Each
 * test builds an activity from an intent or reaches it by clicks from the landing screen. It then
 * fakes page events by calling the WebView shadow's client callbacks directly, and reads the
 * intents the activity started from its shadow. The helpers next() and click() consume started
 * intents in order and drain the main looper, so work posted by a click has run before the
 * asserts. Static state in Robolectric and the libraries, such as the latest dialog and the
 * FileProvider root cache, lives on between tests, so one test clears that cache before using it.
 */
package com.renridor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.ServerTestBase;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.PICSActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.minigame.PhotoFrameCameraActivity;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.DrawableCenteredButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The in-app browsers, the campaign page, the photo-frame camera and the PICS and T&C pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BrowserTest.ShadowFileChooserParams.class)
public class BrowserTest extends ServerTestBase {

    /** The WebView provider (a device part, absent here) reads the picked file from the result. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Yields a one-element array only for RESULT_OK with an intent that carries a data
            // Uri. A cancelled pick, or a camera reply with null data, gives null, and the
            // activity must then fall back to its own output Uri.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    String host() {
        // The port comes from the running test server, so every expected URL is built from this
        // rather than a fixed address.
        return "http://localhost:" + server.port();
    }

    static MainActivity landing() {
        // The locale is set before the activity is built so English strings and the lang=en query
        // parameter match the asserts; setup() runs create, start and resume.
        PreferenceUtils.changeLocale(RuntimeEnvironment.getApplication(), "en");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // walk the started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The new activity is built from the very intent that was started, so its extras, such as
        // the URL, reach it unchanged.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static WebView web(Activity a, int id) {
        // The layouts wrap the WebView in a WebViewSuite; the cast fails if the id names any other
        // view.
        return ((WebViewSuite) a.findViewById(id)).getWebView();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Draining the main looper runs whatever the click listener posted before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogFragment dialog(FragmentActivity a, String tag) {
        // A DialogFragment shown by a commit is only added once the main looper runs, so the
        // lookup comes after idling; it returns null if no fragment has that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(DialogFragment d) {
        // Needs the dialog fragment's view to exist, so call it only after dialog() has found a
        // shown fragment.
        return ((TextView) d.getView().findViewById(R.id.dialog_normal_text)).getText().toString();
    }

    @Test
    public void crazyAdOpensBrowserWithBackForwardReloadAndClose() {
        MainActivity main = landing();
        // The ad dialog is shown by the landing screen on its own after loading, so the test waits
        // for it instead of opening it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CrazyAdDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_crazy_ad).performClick();
        InAppBrowserActivity b = next(main, InAppBrowserActivity.class).get();
        WebView w = web(b, R.id.webview);
        assertEquals(host() + "/page/promotion", shadowOf(w).getLastLoadedUrl());
        // Before any page has finished, back and refresh start disabled.
        assertFalse(b.findViewById(R.id.iv_browswer_back).isEnabled());
        assertFalse(b.findViewById(R.id.iv_browswer_refresh).isEnabled());

        // Two pushed entries leave the shadow at the last entry, so back is possible and forward
        // is not; the activity re-reads these only when onPageFinished is delivered.
        shadowOf(w).pushEntryToHistory("http://a/1");
        shadowOf(w).pushEntryToHistory("http://a/2");
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://a/2");
        assertTrue(b.findViewById(R.id.iv_browswer_refresh).isEnabled());
        assertFalse(b.findViewById(R.id.iv_browswer_forward).isEnabled());
        click(b, R.id.iv_browswer_back);
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        // goBack moved the shadow's history index to the first entry, so after this finish
        // callback the forward button must turn on.
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://a/1");
        assertTrue(b.findViewById(R.id.iv_browswer_forward).isEnabled());
        click(b, R.id.iv_browswer_forward);
        assertEquals(1, shadowOf(w).getGoForwardInvocations());
        click(b, R.id.iv_browswer_refresh);
        assertEquals(1, shadowOf(w).getReloadInvocations());
        click(b, R.id.iv_browswer_close);
        assertTrue(b.isFinishing());
    }

    /** tel, mailto and PDF links go to other apps, photoframe links to the camera, others load in place. */
    @Test
    public void pageLinksAreHandedOff() {
        InAppBrowserActivity b = Robolectric.buildActivity(InAppBrowserActivity.class,
                new Intent().putExtra("url", host() + "/page/promotion")).setup().get();
        WebView w = web(b, R.id.webview);
        // Each row pairs a URL with the action of the intent it must be handed off with; the same
        // URL has to come back as the intent's data.
        String[][] cases = {{"tel:23456789", Intent.ACTION_DIAL}, {"mailto:info@example.com", Intent.ACTION_SENDTO},
                {host() + "/doc/menu.pdf", Intent.ACTION_VIEW}};
        for (String[] c : cases) {
            // Returning true tells the WebView not to load the URL itself.
            assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, c[0]));
            Intent sent = shadowOf(b).getNextStartedActivity();
            assertEquals(c[1], sent.getAction());
            assertEquals(c[0], sent.getDataString());
        }
        String frame = host() + "/img/frame_1.png";
        // The frame URL is Uri-encoded inside the photoframe scheme, and the extra must hold it
        // decoded, equal to the original string.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "photoframe://" + Uri.encode(frame)));
        assertEquals(frame, shadowOf(b).getNextStartedActivity().getStringExtra("photo_frame_url"));
        // An ordinary page of the same host returns false and starts nothing, so the queue of
        // started intents is empty.
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, host() + "/page/aboutUs"));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void promoTileOpensCampaignPageWhoseBackWalksTheHistory() {
        MainActivity main = landing();
        waitFor(() -> main.findViewById(R.id.iv_promo_icon).getVisibility() == View.INVISIBLE);
        click(main, R.id.iv_bg_landing_promo);
        TopBarBrowserActivity t = next(main, TopBarBrowserActivity.class).get();
        WebView w = web(t, R.id.web_view);
        assertEquals(host() + "/page/workshopCampaign", shadowOf(w).getLastLoadedUrl());
        shadowOf(w).pushEntryToHistory("http://a/1");
        shadowOf(w).pushEntryToHistory("http://a/2");
        // With two history entries the first back press goes back in the page instead of closing.
        t.onBackPressed();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(t.isFinishing());
        // After that goBack the shadow sits at its first entry, so nothing is left to go back to
        // and the press finishes the activity.
        t.onBackPressed();
        assertTrue(t.isFinishing());
    }

    static void choose(FragmentActivity a, int item) {
        // The photo method choice is a list AlertDialog inside a DialogFragment with this tag. In
        // these tests item 0 leads to the camera intent and item 1 to the gallery chooser.
        AlertDialog d = (AlertDialog) dialog(a, "Select Photo Method Dialog").getDialog();
        d.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campaignFileInputTakesPhotoByCameraOrFromGallery() throws Exception {
        TopBarBrowserActivity t = Robolectric.buildActivity(TopBarBrowserActivity.class, new Intent()
                .putExtra("workshop_campaign_url", host() + "/page/workshopCampaign")).setup().get();
        WebView w = web(t, R.id.web_view);
        // A one-slot array lets the lambda below store the callback's value, since a lambda can
        // only capture effectively final locals.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> input = v -> got[0] = v;

        // True means the page's file input now waits for the app to answer through the callback.
        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, input, null));
        choose(t, 1);
        Intent chooser = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result goes back through onActivityResult and the shadowed parseResult, which turns
        // the data Uri into the callback's array.
        shadowOf(t).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);

        // The camera branch needs the permissions, one camera and an activity that resolves
        // ACTION_IMAGE_CAPTURE in the default category; without that activity the capture intent
        // resolves to nothing.
        shadowOf(t.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(t.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(t.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // As on a device, DCIM lies in the external storage (FileProvider's "external-path" root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its parsed path roots in this static map per authority. Roots cached
        // by an earlier test would point to that test's storage directory, so clearing the map
        // makes the provider rebuild them for this test.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's storage
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The slot is cleared so the next assert proves the camera path filled it, not the gallery
        // run above.
        got[0] = null;
        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, input, null));
        choose(t, 0);
        Intent shot = shadowOf(t).getNextStartedActivityForResult().intent;
        // The camera is told where to write through EXTRA_OUTPUT, and that Uri must come from the
        // app's FileProvider authority.
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.renridor.fileprovider", photo.getAuthority());
        // Camera apps that write to EXTRA_OUTPUT may reply with no data, so the activity has to
        // hand the page the Uri it gave out.
        shadowOf(t).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(photo, got[0][0]);
        // The saved photo is announced to the media scanner by a broadcast, which this reads back.
        Intent scan = shadowOf(t.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        click(t, R.id.close_button);
        assertTrue(t.isFinishing());
    }

    ActivityController<TopBarBrowserActivity> campaign() {
        // The controller is returned, not the activity, so tests can recreate the screen and fetch
        // the new instance with get().
        return Robolectric.buildActivity(TopBarBrowserActivity.class, new Intent()
                .putExtra("workshop_campaign_url", host() + "/page/workshopCampaign")).setup();
    }

    /** The system re-creates the screen (a rotation) while the photo method dialog is open; then it is cancelled. */
    @Test
    public void photoMethodDialogCanBeCancelledAfterARotation() {
        ActivityController<TopBarBrowserActivity> c = campaign();
        WebView w = web(c.get(), R.id.web_view);
        // The callback does nothing; this test only checks the dialog's lifetime across
        // recreation.
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> {}, null);
        dialog(c.get(), "Select Photo Method Dialog");
        // recreate() destroys the activity and builds a new one from its saved state, and the
        // fragment manager restores the dialog fragment into it.
        c.recreate();
        // The restored dialog is looked up again by tag, because the one found before belongs to
        // the destroyed activity.
        dialog(c.get(), "Select Photo Method Dialog").getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.get().isFinishing());
    }

    /** The camera's answer comes to a screen that the system re-created while the camera app was in front. */
    @Test
    public void cameraAnswerReachesARecreatedScreen() {
        ActivityController<TopBarBrowserActivity> c = campaign();
        c.recreate();
        // A camera-style result with no data is sent straight to the new instance, which must take
        // it without closing.
        c.get().onActivityResult(30002, Activity.RESULT_OK, null);
        assertFalse(c.get().isFinishing());
    }

    static int pixel(Intent scan, int x, int y) throws Exception {
        // The scan broadcast's data is a file Uri of the saved JPEG. With native graphics mode the
        // decode yields real pixels, and getPixel returns ARGB.
        byte[] jpeg = Files.readAllBytes(new File(scan.getData().getPath()).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(x, y);
    }

    static void assertColour(int expected, int actual) {
        // JPEG compression shifts colours, so each RGB channel may differ by up to 15 and alpha is
        // ignored. For example 0x1A237E against 0x1C2280 passes with differences of 2, 1 and 2;
        // the failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /** From a page's photoframe link: the frame over the picture, saved to the gallery; switch camera; cancel. */
    @Test
    public void photoFrameCameraSavesFramedPhotoSwitchesAndCancels() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InAppBrowserActivity b = Robolectric.buildActivity(InAppBrowserActivity.class,
                new Intent().putExtra("url", host() + "/page/miniGame")).setup().get();
        WebView w = web(b, R.id.webview);
        // The photoframe link is followed the same way a page click would be, which starts the
        // camera screen with the frame URL.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "photoframe://" + Uri.encode(host() + "/img/frame_1.png"));
        PhotoFrameCameraActivity c = next(b, PhotoFrameCameraActivity.class).get();
        View progress = c.findViewById(R.id.save_photo_progress);

        c.findViewById(R.id.capture_button).performClick();
        // Capture shows the progress view at once, and it stays visible until the save ends.
        assertEquals(View.VISIBLE, progress.getVisibility());
        c.onBackPressed(); // ignored while saving
        assertFalse(c.isFinishing());
        // The save ends asynchronously, and INVISIBLE, not GONE, marks that it has ended.
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        Intent scan = shadowOf(c.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The expected border colour comes from the frame path's hash: masking with 0x7F7F7F then
        // OR-ing 0x303030 keeps each channel between 0x30 and 0x7F. It must match what the test
        // server draws for that path.
        assertColour(0x303030 | ("/img/frame_1.png".hashCode() & 0x7F7F7F), pixel(scan, 360, 40)); // the frame's border
        assertColour(0xFF1A237E, pixel(scan, 360, 480)); // the back camera's picture inside the frame

        // Turning the camera and shooting again gives a second save, so the wait counts two
        // broadcasts and reads the newer file's centre.
        click(c, R.id.camera_turn);
        click(c, R.id.capture_button);
        waitFor(() -> shadowOf(c.getApplication()).getBroadcastIntents().size() == 2);
        assertColour(0xFF1B5E20, pixel(shadowOf(c.getApplication()).getBroadcastIntents().get(1), 360, 480));
        click(c, R.id.camera_cancel);
        assertTrue(c.isFinishing());
    }

    /** Without a frame (none given, or its download failed) the photo is saved as it is. */
    @Test
    public void photoWithoutAFrameIsSavedAsItIs() {
        // No frame extra is given, so the capture has no frame to draw and must still save and
        // hide the progress view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoFrameCameraActivity c = Robolectric.buildActivity(PhotoFrameCameraActivity.class).setup().get();
        click(c, R.id.capture_button);
        waitFor(() -> shadowOf(c.getApplication()).getBroadcastIntents().size() == 1);
        assertEquals(View.INVISIBLE, c.findViewById(R.id.save_photo_progress).getVisibility());
    }

    /** A paused camera (e.g. beside another app in split screen) fails the shot: the screen must not stay locked. */
    @Test
    public void cameraErrorDuringCaptureLeavesCancelWorking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PhotoFrameCameraActivity> c = Robolectric.buildActivity(PhotoFrameCameraActivity.class,
                new Intent().putExtra("photo_frame_url", host() + "/img/frame_1.png")).setup();
        // Pausing before the shot makes the capture fail, which must show the error toast instead
        // of leaving the save state on.
        c.pause();
        click(c.get(), R.id.capture_button);
        assertEquals(c.get().getString(R.string.minigame_camera_error), ShadowToast.getTextOfLatestToast());
        c.resume();
        // After resuming, cancel must still finish the screen, which proves the failed capture did
        // not leave it locked.
        click(c.get(), R.id.camera_cancel);
        assertTrue(c.get().isFinishing());
    }

    /** A button with a drawable on its right, as a layout sets it, gets one on its left too, and the other way round. */
    @Test
    public void drawableButtonKeepsTheOtherSideWhenOneSideIsSet() {
        // An attribute set stands in for layout inflation, setting only the right drawable as a
        // layout would.
        DrawableCenteredButton button = new DrawableCenteredButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dcbDrawableRight, "@drawable/ic_toolbar_back").build());
        TextView text = button.findViewById(R.id.textView_with_drawable);
        button.setDrawableLeft(R.drawable.ico_share);
        // getCompoundDrawables is ordered left, top, right, bottom, so index 2 is the right
        // drawable kept when the left is set, and index 0 the left one kept below.
        assertNotNull(text.getCompoundDrawables()[2]);
        button.setDrawableRight(R.drawable.ico_cancel);
        assertNotNull(text.getCompoundDrawables()[0]);
    }

    static void clickLink(Activity a, int id) {
        TextView v = a.findViewById(id);
        // URLSpans are skipped because their onClick would start an ACTION_VIEW intent, while the
        // app's own spans are expected to open its in-app pages.
        for (ClickableSpan span : ((Spanned) v.getText()).getSpans(0, v.length(), ClickableSpan.class)) {
            if (!(span instanceof URLSpan)) span.onClick(v);
        }
    }

    @Test
    public void registrationLinksOpenTermsAndPicsPages() {
        MainActivity main = landing();
        click(main, R.id.fl_landing_vip);
        LoginActivity login = next(main, LoginActivity.class).get();
        click(login, R.id.login_new_member_button);
        NewMemberActivity reg = next(login, NewMemberActivity.class).get();

        clickLink(reg, R.id.newMember_checkbox_1_text);
        SingleWebViewActivity tnc = next(reg, SingleWebViewActivity.class).get();
        // The terms page is loaded with header=false and the English lang parameter set by
        // landing().
        assertEquals(host() + "/page/memberRegTnc?header=false&lang=en",
                shadowOf((WebView) tnc.findViewById(R.id.webview)).getLastLoadedUrl());

        clickLink(reg, R.id.newMember_PICS_paragraph);
        PICSActivity pics = next(reg, PICSActivity.class).get();
        WebView w = pics.findViewById(R.id.webview);
        assertEquals(host() + "/page/pics?header=false&lang=en", shadowOf(w).getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        // Calling the client's start and finish callbacks by hand shows that the progress bar
        // follows them: visible on start, GONE on finish.
        shadowOf(w).getWebViewClient().onPageStarted(w, host() + "/page/pics", null);
        assertEquals(View.VISIBLE, pics.findViewById(R.id.pb).getVisibility());
        shadowOf(w).getWebViewClient().onPageFinished(w, host() + "/page/pics");
        assertEquals(View.GONE, pics.findViewById(R.id.pb).getVisibility());
        click(pics, R.id.iv_back_button);
        assertTrue(pics.isFinishing());
    }

    @Test
    public void picsPageGetsNoLocationWhenTheUserRefuses() {
        PICSActivity pics = Robolectric.buildActivity(PICSActivity.class, new Intent().putExtra("url", host() + "/page/pics")).setup().get();
        WebView w = pics.findViewById(R.id.webview);
        List<Boolean> given = new ArrayList<>();
        // The permission callback records each answer, and no answer may be given before the user
        // chooses.
        shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt(host(), (origin, allow, retain) -> given.add(allow));
        assertTrue(given.isEmpty());
        // The negative button must answer exactly once, with allow set to false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), given);
    }
}
