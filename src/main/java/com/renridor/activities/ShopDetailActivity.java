/*
 * Shows one shop's details: onCreate binds the layout, then getShopDetail fetches the shop record
 * for the ID in the launching Intent through an asynchronous API task. When a successful result
 * arrives it is stored in shopInfo and setupShopDetailContent fills every view from it. That
 * method also shows or hides the info rows, share button, cash-coupon strip, reservation button
 * and coupon carousel from the record's fields. The click handlers read shopInfo when tapped, so
 * they act on the most recently loaded record. getLayoutID, getToolbarTitle, getShowReservation
 * and getShowCouponLayout are hooks that a subclass such as TableReservationRecordDetailActivity
 * can override.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.pagers.ShopDetailCouponPagerAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.data.Shop;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopDetailActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.ll_reserve_table)
    LinearLayout llReserveTable;

    @BindView(R.id.tv_reserve_now)
    TextView tvReserveNow;

    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.iv_shop_detail)
    SimpleDraweeView ivMain;
    @BindView(R.id.tv_shop_detail_title)
    TextView tvTitle;
    @BindView(R.id.tv_shop_detail_shop_num)
    TextView tvShopNum;
    @BindView(R.id.tv_shop_detail_shop_floor)
    TextView tvShopFloor;
    @BindView(R.id.tv_shop_detail_shop_opening)
    TextView tvShopOpening;
    @BindView(R.id.tv_shop_detail_shop_cat)
    TextView tvShopCat;
    @BindView(R.id.tv_shop_detail_shop_tel)
    TextView tvShopTel;
    @BindView(R.id.tv_shop_detail_shop_web)
    TextView tvWebSite;
    @BindView(R.id.iv_shop_detail_share)
    ImageView ivShare;
    @BindView(R.id.tv_share_label)
    TextView tvShare;

    @BindView(R.id.tr_shop_detail_location)
    TableRow trFloor;
    @BindView(R.id.tr_shop_detail_opening)
    TableRow trOpening;
    @BindView(R.id.tr_shop_detail_shopcat)
    TableRow trShopCat;
    @BindView(R.id.tr_shop_detail_tel)
    TableRow trTel;
    @BindView(R.id.tr_shop_detail_website)
    TableRow trWebsite;

    @BindView(R.id.ll_shop_detail_cash_coupon)
    LinearLayout llAcceptCashCoupon;

    @BindView(R.id.ll_shop_detail_coupon)
    LinearLayout llCoupon;

    @BindView(R.id.viewpager)
    LoopingViewPager mViewPager;

    @BindView(R.id.icon_indicator)
    PageIndicatorView mIconIndicator;

    ShopDetailCouponPagerAdapter mCouponPagerAdapter;

    ConnectionManager.GeneralAsyncTask mGetShopDetailTask;
    ApiResultClass.ShopItem shopInfo;

    /**
     * Reads the "shopID" extra on every call. It is null when the launching Intent has no such
     * extra, and then getShopDetail sends no request.
     */
    public String getShopID() {
        return getIntent().getStringExtra("shopID");
    }

    /**
     * Gives the title shown before any data arrives. Once a record loads, setupShopDetailContent
     * replaces it from the record's isDining flag.
     */
    public String getToolbarTitle() {
        if (getIntent().getBooleanExtra("isDining", false))
            return getString(R.string.toolbar_dinning);
        else
            return getString(R.string.toolbar_shopping);
    }

    public DrawerActivityNames getDrawerActivityNames() {
        return DrawerActivityNames.SHOPPING;
    }

    public int getLayoutID() {
        return R.layout.activity_shop_detail;
    }

    /**
     * Hook consulted by setupShopDetailContent. Returning false keeps the reservation button
     * hidden whatever the record says; getShowCouponLayout does the same for the coupon carousel.
     */
    public boolean getShowReservation() {
        return true;
    }

    public boolean getShowCouponLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(getLayoutID(), getToolbarTitle(), false, true);
        setHasBackButton(true);

        // The share views stay hidden until a record loads, because the share handler builds its
        // text from shopInfo.
        ivShare.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);

        llReserveTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A suspended shop only gets a dialog. Any other state opens the reservation form,
                // with the whole ShopItem passed as a Serializable under "ShopItem".
                if (shopInfo.enableReservation != null && shopInfo.enableReservation.equals(Shop.RESERVATION_SUSPENDED)) {
                    DialogUtils.fastShowNormalTextSimpleDialog(ShopDetailActivity.this, getString(R.string.shop_reserve_suspended_dialog));
                } else {
                    Intent intent = new Intent(ShopDetailActivity.this, TableReservationInputActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ShopItem", shopInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        // Starts the asynchronous fetch. The views are filled later from the task's onPostExecute,
        // not here.
        getShopDetail();

        // Forwards the pager's swipe progress to the dot indicator so the dots move along with the
        // drag.
        mViewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                mIconIndicator.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }
        });
    }

    /**
     * Requests the shop record for getShopID() and skips the request when the ID is null or empty.
     * A task left from an earlier call is cancelled first, with interruption allowed, so two
     * fetches for this screen do not run at once.
     */
    void getShopDetail() {

        if (getShopID() == null || getShopID().isEmpty())
            return;

        if (mGetShopDetailTask != null)
            mGetShopDetailTask.cancel(true);

        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response can
        // be parsed into GetShopDetailResult.
        Type returnType = new TypeToken<ApiResultClass.GetShopDetailResult>() {
        }.getType();
        (mGetShopDetailTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetShopDetailResult>(Configure.getShopDetailURL(), new ApiResultClass.GetShopDetailParam(this, getShopID()), returnType) {
            @Override
            public void onPostExecute(ApiResultClass.GetShopDetailResult result) {
                super.onPostExecute(result);

                // A null result leaves the screen as it is and shows no alert.
                if (result == null)
                    return;

                // On success the record replaces shopInfo and the screen is redrawn. On failure an
                // alert appears only when the server sent a non-empty message; otherwise nothing
                // is shown.
                if (result.isStatusOK()) {
                    shopInfo = result.shopInfo;
                    setupShopDetailContent();
                } else {
                    if (result.errorMsg != null && result.errorMsg.length() > 0)
                        Utility.showAlert(ShopDetailActivity.this, null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        }).setProgressBar(pb);

        mGetShopDetailTask.exec();
    }

    /**
     * Can run again for a later record, because each view's visibility is set both ways rather
     * than only switched on. Returns at once while shopInfo is still null.
     */
    void setupShopDetailContent() {

        if (shopInfo == null)
            return;

        // A TableReservationRecordDetailActivity keeps its own title; every other screen titles
        // itself dining or shopping from the record.
        if (!(this instanceof TableReservationRecordDetailActivity)) {
            if (shopInfo.isDining) setTitleName(getString(R.string.toolbar_dinning));
            else setTitleName(getString(R.string.toolbar_shopping));
        }


        ivShare.setVisibility(View.VISIBLE);
        tvShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is built when the button is tapped, so it always uses the current
                // shopInfo.
                sendIntent.putExtra(Intent.EXTRA_TEXT, OtherUtils.getShopShareText(ShopDetailActivity.this, shopInfo));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        ivMain.setImageURI(shopInfo.image);
        tvTitle.setText(shopInfo.getShopName(Constants.currentLanguage));

        // The shop number is underlined through HTML to mark it as tappable. A tap opens
        // WayFindingActivity with the number under "intent_shop_no".
        tvShopNum.setText(Html.fromHtml("<u>" + shopInfo.shopNo + "</u>"));
        tvShopNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WayFindingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("intent_shop_no", shopInfo.shopNo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tvShopFloor.setText(shopInfo.shopFloor);
        tvShopOpening.setText(shopInfo.openHours);
        tvShopCat.setText(shopInfo.shopSubCat);
        tvShopTel.setText(shopInfo.phone);
        // Runs after setText, because it works on the text that is already in the view.
        LinkifyUtils.linkifyHKTelephoneNumbers(tvShopTel);
        tvWebSite.setText(Html.fromHtml("<u>" + shopInfo.website + "</u>"));

        // Each row is hidden when Utility.notEmptyString rejects its field. The value views still
        // receive the text above either way.
        trFloor.setVisibility(Utility.notEmptyString(shopInfo.shopFloor) ? View.VISIBLE : View.GONE);
        trOpening.setVisibility(Utility.notEmptyString(shopInfo.openHours) ? View.VISIBLE : View.GONE);
        trShopCat.setVisibility(Utility.notEmptyString(shopInfo.shopSubCat) ? View.VISIBLE : View.GONE);
        trTel.setVisibility(Utility.notEmptyString(shopInfo.phone) ? View.VISIBLE : View.GONE);
        trWebsite.setVisibility(Utility.notEmptyString(shopInfo.website) ? View.VISIBLE : View.GONE);

        // The URL is kept in the view's tag. The click handler reads it from there and opens the
        // in-app browser, zoom enabled, only when it is non-empty.
        tvWebSite.setTag(shopInfo.website);
        tvWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && ((String) v.getTag()).length() > 0) {
                    Intent intent = new Intent(ShopDetailActivity.this, InAppBrowserActivity.class);
                    intent.putExtra("url", (String) v.getTag());
                    intent.putExtra("isZoomable", true);
                    startActivity(intent);
                }
            }
        });

        llAcceptCashCoupon.setVisibility(View.GONE);
        // This call decides the final state: the strip shows only when enableCashCoupon is true.
        llAcceptCashCoupon.setVisibility(shopInfo.enableCashCoupon ? View.VISIBLE : View.GONE);

        // Shown only when the hook allows it and enableReservation is non-null and not
        // RESERVATION_DISABLE. A suspended shop still shows the button, dimmed by the block below.
        if (getShowReservation() && shopInfo.enableReservation != null && !shopInfo.enableReservation.equals(Shop.RESERVATION_DISABLE))
            llReserveTable.setVisibility(View.VISIBLE);
        else
            llReserveTable.setVisibility(View.GONE);

        // A suspended button is relabelled and drawn at 40% opacity. It stays clickable, and its
        // handler then shows the suspension dialog.
        if (shopInfo.enableReservation != null && shopInfo.enableReservation.equals(Shop.RESERVATION_SUSPENDED)) {
            tvReserveNow.setText(getString(R.string.shop_reserve_suspended));
            llReserveTable.setAlpha(.4f);
        } else {
            tvReserveNow.setText(getString(R.string.shop_reserve_table));
            llReserveTable.setAlpha(1.f);
        }

        // Hidden first, so a record without coupons also hides a carousel left over from an
        // earlier record.
        llCoupon.setVisibility(View.GONE);
        if (getShowCouponLayout() && shopInfo.alCoupons != null && shopInfo.alCoupons.size() > 0) {
            // The images are gathered in alCoupons order, so pager position i corresponds to
            // alCoupons.get(i) in couponClickListener.
            ArrayList<String> list = new ArrayList<String>();
            for (ApiResultClass.ShopRelatedCoupon coupon : shopInfo.alCoupons) {
                list.add(coupon.image);
            }

            llCoupon.setVisibility(View.VISIBLE);
            // The adapter is created once. Later loads swap its list and reset the pager so it
            // does not keep positions from the old list.
            if (mCouponPagerAdapter == null) {
                mCouponPagerAdapter = new ShopDetailCouponPagerAdapter(this, list, true);
            } else {
                mCouponPagerAdapter.setItemList(list);
                mViewPager.reset();
            }

            mCouponPagerAdapter.setOnClickListener(couponClickListener);
            mViewPager.setAdapter(mCouponPagerAdapter);

            // Read after setAdapter, so the dot count reflects the list that was just set.
            mIconIndicator.setCount(mViewPager.getIndicatorCount());
        }

        // Logs the view under the shop section, keyed by the English name whatever the current
        // language.
        Flurry.logEvent(Flurry.SECTION_SHOP, shopInfo.nameEN);
    }

    /**
     * Opens PromotionActivity for the coupon on the current page, passing "coupon" as true and
     * that coupon's ecouponId as "couponID".
     */
    View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pager's item index is used as an index into alCoupons. The image list was built
            // from alCoupons in the same order.
            if (mCouponPagerAdapter != null && mViewPager != null && shopInfo.alCoupons != null) {
                int viewpagerPos = mViewPager.getIndicatorPosition();
                String couponID = shopInfo.alCoupons.get(viewpagerPos).ecouponId;

                Intent intent = new Intent(ShopDetailActivity.this, PromotionActivity.class);
                intent.putExtra("coupon", true);
                intent.putExtra("couponID", couponID);
                startActivity(intent);
            }
        }
    };

}
