package com.renridor.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.InfoActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ParkingActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.SettingActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;

/**
 * A screen with the app's toolbar and the side drawer that opens every section. The screen's own
 * layout goes below the toolbar through declareActivityContent.
 */
public class BaseToolbarDrawerActivity extends BaseActivity {

    /** The drawer rows, in the order of the drawer. */
    public enum DrawerActivityNames {
        HOME, CLUB, TABLE_RESERVATION, SHOPPING, PROMOTIONS, WAY_FINDING, PARKING, INFO, SETTING
    }

    DrawerLayout drawerLayout;
    ImageView ivMenuBG;
    Toolbar toolbar;
    ImageView toolbarBackButton;
    ImageView toolbarMenuButton;
    ImageView toolbarLogo;
    TextView toolbarTitle;
    SimpleDraweeView mSimpleDraweeView;
    View drawerHomeIcon, drawerHomeText, drawerClubIcon, drawerClubText, drawerReservationIcon,
            drawerReservationText, drawerShoppingIcon, drawerShoppingText, drawerPromotionsIcon,
            drawerPromotionsText, drawerWayFindingIcon, drawerWayFindingText, drawerParkingIcon,
            drawerParkingText, drawerInfoIcon, drawerInfoText, drawerSettingIcon, drawerSettingText;
    TextView drawerVersion;

    /** Set by iAmDrawerActivity on the section screens the drawer opens. */
    private DrawerActivityNames drawerActivityName;

    /**
     * Sets the toolbar-and-drawer frame with layoutRes inside and binds the views, so bound fields
     * can be used right after. hasMenu shows the menu button and lets the drawer open.
     */
    public void declareActivityContent(int layoutRes, String title, boolean hasMenu, boolean showToolbar) {
        setContentView(R.layout.activity_base_toolbar_drawer);
        getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.base_content), true);
        ButterKnife.bind(this);
        setTitleName(title);
        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        toolbarMenuButton.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        drawerLayout.setDrawerLockMode(hasMenu ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerVersion.setText(getString(R.string.drawer_version, OtherUtils.getVersionName()));
        // The custom images arrive once per process (MainActivity); later screens take them from the map.
        updateMenuBG("custom_block_bg_submenu");
        setCustomTitleSettings();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DrawerActivityNames current = getDrawerActivityNames();
        if (current != null) {
            View[] rows = {drawerHomeText, drawerClubText, drawerReservationText, drawerShoppingText, drawerPromotionsText,
                    drawerWayFindingText, drawerParkingText, drawerInfoText, drawerSettingText};
            rows[current.ordinal()].setSelected(true);
        }
    }

    public void iAmDrawerActivity(DrawerActivityNames name) {
        drawerActivityName = name;
    }

    /** The section whose drawer row is marked; screens inside a section override this. */
    public DrawerActivityNames getDrawerActivityNames() {
        return drawerActivityName;
    }

    public void setHasBackButton(boolean hasBackButton) {
        toolbarBackButton.setVisibility(hasBackButton ? View.VISIBLE : View.GONE);
    }

    public void iHaveLogoInToolbar() {
        toolbarLogo.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.GONE);
    }

    public void setTitleName(String title) {
        toolbarTitle.setText(title);
    }

    public void updateMenuBG(String customSettingId) {
        String url = customImage(customSettingId);
        if (url != null) glide.load(url).into(ivMenuBG);
    }

    public void setCustomTitleSettings() {
        String url = customImage("custom_block_bg_title");
        if (url != null) mSimpleDraweeView.setImageURI(url);
    }

    private String customImage(String customSettingId) {
        String url = CEHLApplication.mapCustomSettings == null ? null : CEHLApplication.mapCustomSettings.get(customSettingId);
        return url == null || url.isEmpty() ? null : url;
    }

    /** Raises the screen to full brightness (e.g. while a QR code is shown) or gives it back. */
    public void toggleBrightness(boolean full) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = full ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    /** Stays open until the app is updated: the button opens the store page. */
    public void showForceUpdateDialog() {
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.force_update_dialog))
                .setPositiveButtonText(getString(R.string.update))
                .isNotCancellable()
                .canNeverBeDismissedUntilRestart()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configure.getPlayStoreURL())));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "Force update");
    }

    public void logout() {
        PreferenceUtils.updateLoggedIn(this, false);
        CEHLApplication.memberProfile = null;
    }

    protected void clickedBackButton() {
        finish();
    }

    void clickedMenuButton() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    public void goToHome() {
        drawerLayout.closeDrawer(GravityCompat.END);
        // Back to the landing screen already at the bottom of the task.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public void goToClub() {
        goTo(DrawerActivityNames.CLUB, PreferenceUtils.getLoggedIn(this) ? ClubActivity.class : LoginActivity.class, Flurry.EVENT_VALUE_FAMILY_CLUB);
    }

    public void goToReservation() {
        goTo(DrawerActivityNames.TABLE_RESERVATION, TableReservationActivity.class, Flurry.EVENT_VALUE_SMART_BOOKING);
    }

    public void goToShoppingAndDining() {
        goTo(DrawerActivityNames.SHOPPING, ShoppingCategoryActivity.class, Flurry.EVENT_VALUE_SHOPPING_N_DINNING);
    }

    public void goToPromotions() {
        goTo(DrawerActivityNames.PROMOTIONS, PromotionActivity.class, Flurry.EVENT_VALUE_PROMOTIONS);
    }

    public void goToWayFinding() {
        goTo(DrawerActivityNames.WAY_FINDING, WayFindingActivity.class, Flurry.EVENT_VALUE_WAY_FINDING);
    }

    public void goToParking() {
        goTo(DrawerActivityNames.PARKING, ParkingActivity.class, Flurry.EVENT_VALUE_PARKING);
    }

    public void goToInfo() {
        goTo(DrawerActivityNames.INFO, InfoActivity.class, Flurry.EVENT_VALUE_ABOUT);
    }

    public void goToSetting() {
        goTo(DrawerActivityNames.SETTING, SettingActivity.class, null);
    }

    /**
     * Opens a section. On that section's own screen the drawer just closes; another section screen
     * gives way to the new one, so the task holds the landing screen and one section.
     */
    private void goTo(DrawerActivityNames name, Class<?> target, String flurryValue) {
        drawerLayout.closeDrawer(GravityCompat.END);
        if (drawerActivityName == name) return;
        Flurry.logEvent(Flurry.SECTION_MAIN, flurryValue);
        startActivity(new Intent(this, target));
        if (drawerActivityName != null && drawerActivityName != DrawerActivityNames.HOME) finish();
    }
}
