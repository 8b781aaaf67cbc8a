package com.renridor.activities;

import android.os.Bundle;

import com.renridor.R;
import com.renridor.adapters.pagers.PromotionTabPagerAdapter;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * The promotions section: tabs of highlights, e-coupons and gifts. Opened with "coupon" true (from
 * a shop's coupon), it starts on the e-coupon tab at the coupon given as "couponID".
 */
public class PromotionActivity extends BaseToolbarDrawerActivity {

    CEHLCommonViewPager viewPagerCompound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_promotion, getString(R.string.promo_activity_title), true, true);
        iAmDrawerActivity(DrawerActivityNames.PROMOTIONS);

        viewPagerCompound.setup(new PromotionTabPagerAdapter(this, getSupportFragmentManager(), getIntent().getStringExtra("couponID")), true, true);
        if (getIntent().getBooleanExtra("coupon", false)) {
            viewPagerCompound.setCurrentItem(PromotionTabPagerAdapter.POSITION_COUPON);
        }
    }
}
