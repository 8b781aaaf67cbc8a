/*
 * The app's home screen. On creation it sends the user to language selection if no locale is
 * stored; otherwise it sets up the toolbar and drawer, registers the device with its messaging
 * token, and starts the one-off custom-settings and pop-up ad requests. Each onResume reapplies
 * the tile backgrounds and refreshes the member profile, promotion list, table bookings and bottom
 * banner, then restarts auto-scroll on the two looping pagers, which onPause stops. Results are
 * kept in fields that the click listeners read later. Tile images come from the static
 * CEHLApplication.mapCustomSettings map, which the rest of the app shares.
 */
package com.renridor.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.pagers.LandingBookingPagerAdapter;
import com.renridor.adapters.pagers.PromotionPagerAdapter;
import com.renridor.api.ApiDataManager;
import com.renridor.api.ApiResultClass;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.api.RetryWithDelayOperator;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.browser.BeaconInAppBrowserActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.browser.TopBarBrowserActivity;
import com.renridor.data.LandingBanner;
import com.renridor.data.Member;
import com.renridor.data.WorkshopCampaign;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.minigame.BLEManager;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;
import com.renridor.views.RedLittleBadge;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most requests are asynchronous, so fields can be replaced in any order as their responses
 * arrive. Each setup method rebuilds its part of the screen from whatever its field currently
 * holds.
 */
public class MainActivity extends BaseToolbarDrawerActivity {

    /**
     * Only one ad dialog is kept; showCrazyAd dismisses the previous one before creating a
     * replacement, so repeated results never stack dialogs.
     */
    CrazyAdDialog mCrazyAdDialog;

    @BindView(R.id.viewpager)
    LoopingViewPager promoViewPager;

    @BindView(R.id.icon_indicator)
    PageIndicatorView promotionIndicatorView;

    @BindView(R.id.vp_landing_booking)
    LoopingViewPager bookingViewPager;

    @BindView(R.id.icon_indicator_landing_booking)
    PageIndicatorView bookingIconIndicator;

    @BindView(R.id.iv_promo_icon)
    ImageView promoIcon;

    @BindView(R.id.tv_promo_label)
    TextView promoLabel;

    @BindView(R.id.workshop_campaign_badge)
    RedLittleBadge redLittleBadge;

    @BindView(R.id.fl_landing_vip)
    FrameLayout flVIP;

    @BindView(R.id.iv_landing_btm_banner)
    SimpleDraweeView landingBanner;

    /**
     * Replaced whenever a promotion list arrives with an OK status. promoItemClickListener uses a
     * pager position as an index into this list, so its order must match the thumbnail list built
     * in setupPromotionContent.
     */
    ArrayList<ApiResultClass.PromoHighlightResult> alPromoData;
    /**
     * Assigned before its null check in getCrazyAd, so a failed request leaves this null. The
     * positive-button handler in showCrazyAd checks it again before use.
     */
    ApiResultClass.CrazyAdResult mCrazyAdResult;

    PromotionPagerAdapter mPromotionPagerAdapter;
    LandingBookingPagerAdapter mLandingBookingPagerAdapter;
    /**
     * Holds either the latest network result or, after a failed request, the cached copy from
     * ApiDataManager. setupLandingBookingContent copies its record list before filtering, so this
     * object is never modified.
     */
    ApiResultClass.GetTableReservationResult mGetTableReservationResult;

    /**
     * Kept so that a repeated request can cancel the one still running, and so onDestroy can
     * cancel any that are outstanding. A new promo task is created on every onResume.
     */
    ConnectionManager.GeneralAsyncTask mGetCrazyAdTask, mGetCustomSettingsTask, mGetPromoTask;
    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.iv_bg_landing_promo)
    ImageView ivPromoBG;
    @BindView(R.id.iv_bg_landing_booking)
    ImageView ivBookingBG;
    @BindView(R.id.iv_bg_landing_club)
    ImageView ivClubBG;
    @BindView(R.id.iv_bg_landing_shopping_dining)
    ImageView ivDiningBG;
    @BindView(R.id.iv_bg_landing_parking)
    ImageView ivParkingBG;
    /**
     * onStart runs every time the screen becomes visible again, and the launching intent keeps its
     * reopen_login extra. This flag makes that extra open the club screen only once per activity
     * instance.
     */
    private boolean startedLoginActivityFromExpirationAlready = false;

    /**
     * Non-null only while the last banner response contained a campaign. In that case the
     * promotion tile opens the campaign link instead of the promotions list.
     */
    private WorkshopCampaign workshopCampaign;

    @OnClick(R.id.iv_bg_landing_promo)
    void clickedPromo() {
        if (workshopCampaign != null) {
            Intent intent = new Intent(this, TopBarBrowserActivity.class);
            intent.putExtra("workshop_campaign_url", workshopCampaign.getCampaignLink());
            startActivity(intent);
        } else {
            goToPromotions();
        }
    }

    @OnClick(R.id.iv_bg_landing_shopping_dining)
    void clickedShopping() {
        goToShoppingAndDining();
    }

    @OnClick(R.id.iv_bg_landing_parking)
    void clickedParking() {
        goToParking();
    }

    /**
     * The tag is read as an int position into alPromoData. A tag of another type, or an index past
     * the end of the list, throws inside the try and is swallowed, so the click simply does
     * nothing.
     */
    View.OnClickListener promoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;
            try {
                int i = (int) v.getTag();
                Intent goToPromoDetail = new Intent(MainActivity.this, PromoDetailActivity.class);
                goToPromoDetail.putExtra("promoID", alPromoData.get(i).promotionID);
                startActivity(goToPromoDetail);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * The position tag is a string. "-1" opens the new-reservation screen; any other value is
     * passed as the reservation id to the record detail screen. The analytics event is logged only
     * if starting the activity did not throw.
     */
    View.OnClickListener tableBookingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getTag(R.id.tag_key_position) == null)
                return;
            try {
                String tag = (String) v.getTag(R.id.tag_key_position);
                Intent intent;
                if ("-1".equalsIgnoreCase(tag)) {
                    intent = new Intent(MainActivity.this, TableReservationActivity.class);
                } else {
                    intent = new Intent(MainActivity.this, TableReservationRecordDetailActivity.class);
                    intent.putExtra("tableRevId", tag);
                }
                startActivity(intent);

                Flurry.logEvent(Flurry.SECTION_MAIN, Flurry.EVENT_VALUE_SMART_BOOKING);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtils.getCurrentLocale(this).isEmpty()) {
            // First run: the language is chosen first, which restarts the app into this screen.
            startActivity(new Intent(this, SelectLanguageActivity.class));
            // Returning here keeps the rest of onCreate from running for a screen that is already
            // closing, so none of its requests are started.
            finish();
            return;
        }
        declareActivityContent(R.layout.activity_main, "", true, true);
        iHaveLogoInToolbar();
        setHasBackButton(false);
        iAmDrawerActivity(DrawerActivityNames.HOME);
        // The token is fetched asynchronously. If the fetch fails, the device is still registered,
        // with an empty token.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            registerDevice("");
                            return;
                        }
                        registerDevice(task.getResult());
                    }
                });
        // Shows the member or guest VIP card from the stored login state straight away.
        // getMemberProfile in onResume calls setupVIP again once a profile arrives.
        setupVIP();
        // Skipped once the application flag is set, so the settings are fetched at most once per
        // process unless the flag is never set.
        getCustomSettings();
        // getCrazyAd reads the just-changed-language flag before it is cleared below, so the ad is
        // not shown on the launch that follows a language switch.
        getCrazyAd();

        // Only scroll progress is forwarded to the dot indicator; page-change callbacks do nothing
        // here.
        promoViewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                promotionIndicatorView.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }
        });
        bookingViewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                bookingIconIndicator.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }
        });

        // The flag is cleared only after the settings screen has been started. That keeps later
        // creations from repeating the redirect and lets them show the ad.
        if (PreferenceUtils.getJustChangedLanguage(MainActivity.this)) {
            goToSetting();
            PreferenceUtils.setJustChangedLanguage(MainActivity.this, false);
        }

        // Runs on every creation. Creating a channel whose id already exists only updates its
        // name, so the channel name follows the current language.
        updateNotificationChannels(this);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the views are torn down, because their completion
        // code updates views and dialogs on this screen.
        if (mGetCrazyAdTask != null) {
            mGetCrazyAdTask.cancel(true);
        }
        if (mGetCustomSettingsTask != null) {
            mGetCustomSettingsTask.cancel(true);
        }
        if (mGetPromoTask != null) {
            mGetPromoTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both conditions are needed: the extra asks for the login flow, and the flag stops it
        // being repeated when the screen returns to the foreground.
        if (getIntent().getBooleanExtra("reopen_login", false) && !startedLoginActivityFromExpirationAlready) {
            goToClub();
            startedLoginActivityFromExpirationAlready = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the settings map is still null, for example on first start before the request
        // returns, this does nothing and onPostExecute applies the tiles instead.
        setCustomSettings();
        getMemberProfile();
        getPromoList();
        getTableRecord();
        getLandingBanner();
        // Auto-scroll runs only while the screen is in the foreground; onPause stops it again.
        promoViewPager.resumeAutoScroll();
        bookingViewPager.resumeAutoScroll();
    }

    @Override
    protected void onPause() {
        promoViewPager.pauseAutoScroll();
        bookingViewPager.pauseAutoScroll();
        super.onPause();
    }

    /**
     * The map step turns any status other than "ok" into an exception. retryWhen then repeats the
     * registration through RetryWithDelayOperator, so only a successful registration reaches
     * onNext.
     */
    private void registerDevice(String token) {
        ConnectionManager.registerDevice(PreferenceUtils.getCurrentLanguage(MainActivity.this),
                DeviceUtils.getUUID(this),
                OtherUtils.getVersionName(),
                Build.MODEL,
                "Android",
                Build.VERSION.RELEASE,
                token)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        if (!ResponseParser.parseSingleString(s, "status").equals("ok")) {
                            throw new Exception("Fail to register device.");
                        }
                        Log.d("API", "Device Registered");
                        return s;
                    }
                })
                .retryWhen(new RetryWithDelayOperator(100, 2000))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            // Error code "102" makes the app show the force-update dialog.
                            // Anything else in a successful response is ignored.
                            if (ResponseParser.parseErrorCode(s).equals("102")) {
                                showForceUpdateDialog();
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Registration runs in the background on every creation, so its failures
                        // are reported to the base observer without showing the user an error
                        // dialog.
                        dontShowErrorDialog();
                        super.onError(e);
                    }
                });
    }


    /**
     * Shows a blocking progress dialog while loading. When the result arrives it rebuilds the
     * static id-to-image map, updates the menu and title settings, and applies the tile
     * backgrounds.
     */
    void getCustomSettings() {
        if (((CEHLApplication) getApplication()).isGetCustomSettingsAlready()) {
            return;
        }
        if (mGetCustomSettingsTask != null) {
            mGetCustomSettingsTask.cancel(true);
        }

        Type type = new TypeToken<ApiResultClass.GetCustomSettingResult>() {
        }.getType();
        mGetCustomSettingsTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCustomSettingResult>(Configure.getCustomSettings(),
                new ApiResultClass.CrazyAdParam(this), type) {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                ProgressDialogSingleton.instance().show(MainActivity.this, "loading...");
            }

            @Override
            public void onPostExecute(final ApiResultClass.GetCustomSettingResult result) {
                super.onPostExecute(result);
                ProgressDialogSingleton.instance().dismiss();
                if (result == null) {
                    // A null result still leaves an empty, non-null map. The next
                    // setCustomSettings call from onResume therefore finds a map, loads no images
                    // and still sets the application flag, so later creations skip the request.
                    CEHLApplication.mapCustomSettings = new HashMap<>();

                    return;
                }
                CEHLApplication.mapCustomSettings = new HashMap<>();
                // Each setting id is mapped to its image URL. If two entries share an id,
                // HashMap.put keeps the later one.
                for (int i = 0; i < result.data.alSettings.size(); i++) {
                    CEHLApplication.mapCustomSettings.put(result.data.alSettings.get(i).customSettingId,
                            result.data.alSettings.get(i).image);
                }
                updateMenuBG("custom_block_bg_submenu");

                setCustomTitleSettings();

                setCustomSettings();
            }
        };
        mGetCustomSettingsTask.exec();
    }

    /**
     * Applies the five tile backgrounds once the settings have arrived, and then sets the
     * application-wide flag, after which getCustomSettings returns at once for the rest of the
     * process.
     */
    void setCustomSettings() {
        // A null map means the settings have not arrived yet. Returning here also leaves the
        // application flag unset, so the request can still run.
        if (CEHLApplication.mapCustomSettings == null) {
            return;
        }
        downloadCustomImage("custom_block_bg_reserve", ivBookingBG);
        downloadCustomImage("custom_block_bg_club", ivClubBG);
        downloadCustomImage("custom_block_bg_promo", ivPromoBG);
        downloadCustomImage("custom_block_bg_shop", ivDiningBG);
        downloadCustomImage("custom_block_bg_parking", ivParkingBG);

        ((CEHLApplication) getApplication()).gotCustomSettings();
    }

    /**
     * Loads the image only when the map has a non-empty URL for the id. Otherwise the view keeps
     * whatever it already shows, such as the tile colour set in setupWorkshopCampaign.
     */
    void downloadCustomImage(String customImageID, ImageView imageView) {
        if (CEHLApplication.mapCustomSettings != null &&
                CEHLApplication.mapCustomSettings.get(customImageID) != null &&
                CEHLApplication.mapCustomSettings.get(customImageID).length() > 0) {
            glide.load(CEHLApplication.mapCustomSettings.get(customImageID)).into(imageView);
        }
    }

    /**
     * The pop-up ad is requested once per creation rather than on resume. The language-changed
     * check stops it from covering the settings screen opened right after a language switch.
     */
    void getCrazyAd() {
        if (PreferenceUtils.getJustChangedLanguage(MainActivity.this)) {
            return;
        }
        if (mGetCrazyAdTask != null) {
            mGetCrazyAdTask.cancel(true);
        }

        Type type = new TypeToken<ApiResultClass.CrazyAdResult>() {
        }.getType();
        mGetCrazyAdTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.CrazyAdResult>(Configure.getCrazyAdURL(),
                new ApiResultClass.CrazyAdParam(this), type) {
            @Override
            public void onPostExecute(final ApiResultClass.CrazyAdResult result) {
                super.onPostExecute(result);
                mCrazyAdResult = result;
                if (result == null)
                    return;
                // A successful status opens the ad dialog. A failed status alerts the user only if
                // the server sent a non-empty message; otherwise the failure is silent.
                if (result != null && result.isStatusOK()) {
                    showCrazyAd();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(MainActivity.this,
                            null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };
        mGetCrazyAdTask.exec();
    }

    /**
     * Runs on every onResume. The previous task is cancelled first, so only the newest response
     * can replace alPromoData.
     */
    void getPromoList() {
        if (mGetPromoTask != null) {
            mGetPromoTask.cancel(true);
        }
        Type type = new TypeToken<ApiResultClass.GetPromotionListResult>() {
        }.getType();
        mGetPromoTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult>(Configure.getPromoListURL(),
                new ApiResultClass.GetPromoItemParams(this), type) {
            @Override
            public void onPostExecute(final ApiResultClass.GetPromotionListResult result) {
                super.onPostExecute(result);
                if (result == null)
                    return;
                if (result.isStatusOK()) {
                    alPromoData = result.data.alPromoList;
                    setupPromotionContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(MainActivity.this,
                            null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };
        // The progress bar is shared with getTableRecord, so either request finishing can hide it
        // while the other is still loading.
        mGetPromoTask.setProgressBar(pb);
        mGetPromoTask.exec();
    }

    void setupPromotionContent() {
        // An empty or missing list leaves the pager showing its previous pages; it is never
        // cleared.
        if (alPromoData != null && alPromoData.size() > 0) {
            ArrayList<String> alImageURL = new ArrayList<>();
            // Thumbnails are added in list order, so page i shows alPromoData.get(i).
            // promoItemClickListener relies on this.
            for (ApiResultClass.PromoHighlightResult promoHighlight : alPromoData) {
                alImageURL.add(promoHighlight.thumbnail);
            }

            // The adapter is created once. After that its items are replaced and the pager is
            // reset before the adapter is set again, so the looping pager rebuilds from the new
            // list.
            if (mPromotionPagerAdapter == null) {
                mPromotionPagerAdapter = new PromotionPagerAdapter(MainActivity.this, alImageURL, true);
            } else {
                mPromotionPagerAdapter.setItemList(alImageURL);
                promoViewPager.reset();
            }
            mPromotionPagerAdapter.setOnClickListener(promoItemClickListener);
            promoViewPager.setAdapter(mPromotionPagerAdapter);

            // The indicator count is read from the pager after the adapter is set, because the
            // pager reports the count for the current item list.
            promotionIndicatorView.setCount(promoViewPager.getIndicatorCount());
        }
    }

    void setupLandingBookingContent() {
        if (mGetTableReservationResult != null && mGetTableReservationResult.recordListObj != null && mGetTableReservationResult.recordListObj.alRecords != null) {
            // The list is copied first because filterRejectedRecord removes items in place.
            // Filtering the original would strip records from the stored result and from the
            // cached copy it may come from.
            ArrayList<ApiResultClass.TableReservationRecord> alRecords = filterRejectedRecord(new ArrayList<>(mGetTableReservationResult.recordListObj.alRecords));
            // An extra record, marked only by its title, is always added as the last card. For
            // example, three records with one rejected give two kept cards plus this one, and if
            // every record is filtered out the pager still has one card.
            ApiResultClass.TableReservationRecord dummyRecord = new ApiResultClass.TableReservationRecord();
            dummyRecord.title = "landing_booking_record_dummy";
            alRecords.add(dummyRecord);

            if (mLandingBookingPagerAdapter == null) {
                mLandingBookingPagerAdapter = new LandingBookingPagerAdapter(MainActivity.this, alRecords, true);
            } else {
                mLandingBookingPagerAdapter.setItemList(alRecords);
                bookingViewPager.reset();
            }
            mLandingBookingPagerAdapter.setOnClickListener(tableBookingClickListener);
            bookingViewPager.setAdapter(mLandingBookingPagerAdapter);

            bookingIconIndicator.setCount(bookingViewPager.getIndicatorCount());
        }
    }

    /**
     * On failure the server message is shown, if there is one. The cached records are then
     * displayed, so the booking pager can still show the last known data.
     */
    void getTableRecord() {
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        ApiDataManager.getTableRecords(new ApiDataManager.GetTableRecordCallback() {
            @Override
            public void onGetRecordSuccess(final ApiResultClass.GetTableReservationResult result) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                mGetTableReservationResult = result;
                setupLandingBookingContent();
            }

            @Override
            public void onGetRecordFailed(String errorMsg) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                if (errorMsg != null && errorMsg.length() > 0) {
                    Utility.showAlert(MainActivity.this,
                            null, errorMsg, getString(R.string.ok), null, null, null, true);
                }
                if (ApiDataManager.getCachedTableRecord() != null) {
                    mGetTableReservationResult = ApiDataManager.getCachedTableRecord();
                    setupLandingBookingContent();
                }
            }
        }, this);
    }

    /**
     * Skipped entirely when logged out. A successful response sends the local
     * "broadcast_member_update" broadcast to other listeners and refreshes the VIP card if a
     * profile is now present. Errors are reported without a dialog.
     */
    void getMemberProfile() {
        if (PreferenceUtils.getLoggedIn(MainActivity.this)) {
            ConnectionManager.getMemberProfile(PreferenceUtils.getCurrentLanguage(MainActivity.this), DeviceUtils.getUUID(this))
                    .subscribe(new CEHLObserver(this) {
                        @Override
                        public void onNext(String value) {
                            try {
                                super.onNext(value);
                                LocalBroadcastManager.getInstance(MainActivity.this.getContext()).sendBroadcast(new Intent("broadcast_member_update"));
                                if (CEHLApplication.memberProfile != null)
                                    setupVIP();
                            } catch (Exception e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dontShowErrorDialog();
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * An already inflated card is reused when the frame holds exactly one child. Otherwise the
     * frame is cleared and a fresh card is added, so repeated calls never stack cards.
     */
    void setupVIP() {
        View layout;
        if (flVIP.getChildCount() == 1) {
            layout = flVIP.getChildAt(0);
        } else {
            layout = LayoutInflater.from(this).inflate(R.layout.layout_landing_vip, flVIP, false);
            flVIP.removeAllViews();
            flVIP.addView(layout);
        }

        if (PreferenceUtils.getLoggedIn(this)) {
            layout.findViewById(R.id.ll_landing_vip_member).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.ll_landing_vip_non_member).setVisibility(View.GONE);

            try {
                Member memberProfile = CEHLApplication.memberProfile;
                String member_point;
                // Family group members are shown the group's point total; other members are shown
                // their own points.
                if (memberProfile.isInFamilyGroup()) {
                    member_point = memberProfile.getFamilyGroupDetail().getFormattedPoint();
                } else {
                    member_point = memberProfile.getMemberDetail().getFormattedPoints();
                }
                TextView memberPoint = layout.findViewById(R.id.tv_landing_member_point);
                memberPoint.setText(getString(R.string.landing_vip_point, member_point));
            } catch (Exception e) {
                e.printStackTrace();
                layout.findViewById(R.id.ll_landing_vip_member).setVisibility(View.GONE);
                layout.findViewById(R.id.ll_landing_vip_non_member).setVisibility(View.VISIBLE);
            }
        } else {
            layout.findViewById(R.id.ll_landing_vip_member).setVisibility(View.GONE);
            layout.findViewById(R.id.ll_landing_vip_non_member).setVisibility(View.VISIBLE);
        }

        // The target screen is chosen when the card is tapped, not when this method runs, so a
        // login made since the last refresh is respected.
        flVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!PreferenceUtils.getLoggedIn(MainActivity.this)) {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this, ClubActivity.class);
                }
                startActivity(intent);

                Flurry.logEvent(Flurry.SECTION_MAIN, Flurry.EVENT_VALUE_FAMILY_CLUB);
            }
        });
    }

    /**
     * Reads mCrazyAdResult.data without a null check. It is called only from getCrazyAd after an
     * OK status.
     */
    void showCrazyAd() {
        if (mCrazyAdDialog != null) {
            mCrazyAdDialog.dismiss();
        }
        mCrazyAdDialog = new CrazyAdDialog(this, R.style.BaseDialogTheme);
        mCrazyAdDialog.setURL(mCrazyAdResult.data.image, mCrazyAdResult.data.link, new DialogOnClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // The link is checked again when the button is tapped, because mCrazyAdResult may
                // have been replaced since the dialog opened. An empty link leaves the click doing
                // nothing.
                if (mCrazyAdResult != null && mCrazyAdResult.data != null && mCrazyAdResult.data.link != null && mCrazyAdResult.data.link.length() > 0) {
                    Intent intent = new Intent(MainActivity.this, InAppBrowserActivity.class);
                    intent.putExtra("url", mCrazyAdResult.data.link);
                    MainActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onNegativeButtonClick() {

            }
        });
        mCrazyAdDialog.show();
    }

    /**
     * Runs on every onResume. Only the first banner is used. The same response also carries the
     * workshop campaign, which is applied even when the banner list is empty.
     */
    private void getLandingBanner() {
        ConnectionManager.getLandingBanner(PreferenceUtils.getCurrentLanguage(MainActivity.this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            ArrayList<LandingBanner> landingBanners = ResponseParser.parseArrayInDataObject(s, LandingBanner[].class, "bannerList");
                            if (landingBanners.size() > 0) {
                                LandingBanner banner = landingBanners.get(0);
                                setupLandingBanner(banner);
                                // The first entry of the banner's beacon scan list is stored in
                                // the static Configure.beaconUUID, where code outside this screen
                                // can read it.
                                if (banner.getGameConfig() != null && banner.getGameConfig().getiBeaconScanList() != null && banner.getGameConfig().getiBeaconScanList().length > 0) {
                                    Configure.beaconUUID = banner.getGameConfig().getiBeaconScanList()[0];
                                }
                            }
                            WorkshopCampaign workshopCampaign = ResponseParser.parseSingleObjectInDataObject(s, WorkshopCampaign.class, "workshopCampaign");
                            setupWorkshopCampaign(workshopCampaign);
                        } catch (Exception e) {
                            dontShowErrorDialog();
                            onError(e);
                        }
                    }
                });
    }

    /**
     * Sets the promotion tile: a campaign replaces its image and label, and no campaign restores
     * the default tile.
     */
    private void setupWorkshopCampaign(WorkshopCampaign workshopCampaign) {
        if (workshopCampaign != null) {
            this.workshopCampaign = workshopCampaign;
            toggleDisplayWorkshopCampaign(true);
            glide.load(workshopCampaign.getImage()).into(ivPromoBG);
            // The badge is visible only when the pass count is above zero. For example, a count of
            // 0 hides it but still passes 0 to updateCount.
            redLittleBadge.setVisibility(workshopCampaign.getPassCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            redLittleBadge.updateCount(workshopCampaign.getPassCount());
        } else {
            this.workshopCampaign = null;
            toggleDisplayWorkshopCampaign(false);
            redLittleBadge.setVisibility(View.INVISIBLE);
            // The tile colour is restored first. The custom promo background is then loaded over
            // it if one exists, so the tile never keeps the old campaign image.
            ivPromoBG.setImageResource(R.color.tile_promo);
            downloadCustomImage("custom_block_bg_promo", ivPromoBG);
        }
    }

    private void toggleDisplayWorkshopCampaign(boolean display) {
        // INVISIBLE rather than GONE, so the tile keeps its layout while the campaign image shows
        // through.
        promoIcon.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
        promoLabel.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
    }

    private void setupLandingBanner(final LandingBanner landingBanner) {

        this.landingBanner.setImageURI(landingBanner.getImage());
        this.landingBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three redirect types listed act on a tap; any other type leaves the
                // banner inert.
                switch (landingBanner.getRedirectType()) {
                    case "miniGame":
                        switchMiniGameType(landingBanner);
                        break;
                    case "member":
                        goToClub();
                        break;
                    case "promotion":
                        Intent intent = new Intent(MainActivity.this, PromoDetailActivity.class);
                        intent.putExtra("promoID", String.valueOf(landingBanner.getPromotionId()));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void switchMiniGameType(LandingBanner landingBanner) {
        // Games that need a beacon scan first check Bluetooth; all others open directly.
        if (landingBanner.getGameConfig() != null && landingBanner.getGameConfig().isiBeaconScan()) {
            showBlueToothDialog(BLEManager.instance().isBlueToothOnAndSupportBLE(this), landingBanner);
        } else {
            goToMiniGame(landingBanner);
        }
    }

    /**
     * The case order does not affect matching. Unavailable shows a message, on opens the game, and
     * any other state shows the turn-on prompt. The prompt's positive button requests Bluetooth
     * and opens the game immediately, without waiting for the adapter to finish switching on.
     */
    private void showBlueToothDialog(int bluetoothState, LandingBanner landingBanner) {
        switch (bluetoothState) {
            case BLEManager.BLUETOOTH_UNAVAILABLE: {
                DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.landing_bluetooth_no));
            }
            break;
            default: {
                SimpleDialogFragment fragment = new SimpleDialogFragment.Builder()
                        .setNormalText(getString(R.string.landing_bluetooth_off))
                        .setPositiveButtonText(getString(R.string.turn_on))
                        .hasNegativeButton()
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setImageResId(R.drawable.ico_bluetooth)
                        .setButtonListeners(new DialogOnClickListener() {

                            @Override
                            public void onPositiveButtonClick() {
                                BLEManager.instance().turnOn();
                                goToMiniGame(landingBanner);
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        })
                        .build();
                fragment.show(getSupportFragmentManager(), "Please turn on bluetooth");
            }
            break;
            case BLEManager.BLUETOOTH_ON: {
                goToMiniGame(landingBanner);
            }
            break;
        }
    }

    private void goToMiniGame(LandingBanner landingBanner) {
        Intent intent;
        // Beacon games open in the beacon-scanning browser with the scan flag set; all others open
        // in the plain in-app browser. The title extra is added only when a title exists.
        if (landingBanner.getGameConfig() != null && landingBanner.getGameConfig().isiBeaconScan()) {
            intent = new Intent(MainActivity.this, BeaconInAppBrowserActivity.class);
            intent.putExtra("scan_beacons", true);
        } else {
            intent = new Intent(MainActivity.this, InAppBrowserActivity.class);
        }
        if (landingBanner.getGameConfig() != null && landingBanner.getGameConfig().getGameTitle() != null) {
            intent.putExtra("minigame_title", landingBanner.getGameConfig().getGameTitle());
        }
        intent.putExtra("url", landingBanner.getGameLink());
        startActivity(intent);
        // A missing game config makes getEnglishTitle throw. The exception is swallowed, so the
        // game still opens and only the analytics event is skipped.
        try {
            Flurry.logEvent(Flurry.SECTION_MINI_GAME_BANNER, landingBanner.getGameConfig().getEnglishTitle());
        } catch (Exception e) {

        }
    }

    /**
     * Removes rejected and cancelled records in place and returns the same list.
     */
    private ArrayList<ApiResultClass.TableReservationRecord> filterRejectedRecord(ArrayList<ApiResultClass.TableReservationRecord> alRecords) {
        // Walking backwards means a removal never shifts an index not yet checked. With [rejected,
        // rejected, kept], a forward loop removing at 0 would skip the second record.
        for (int i = alRecords.size() - 1; i >= 0; --i) {
            if (alRecords.get(i).isRejected() || alRecords.get(i).isCancelled()) {
                alRecords.remove(i);
            }
        }
        return alRecords;
    }

    private void updateNotificationChannels(Context context) {
        // Notification channels exist only from Android O (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1000", context.getString(R.string.notification_channel_general), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

}
