/*
 * Builds three tabs for the base pager adapter. getPageTitle and getItem branch on position the
 * same way: 0 is highlights, POSITION_COUPON is coupons, and any other position is gifts. Only the
 * coupon fragment receives arguments.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renridor.R;
import com.renridor.fragments.promotion.PromoCouponFragment;
import com.renridor.fragments.promotion.PromoGiftListFragment;
import com.renridor.fragments.promotion.PromoHighLightFragment;

/**
 * The promotion tabs: highlights, e-coupons (scrolled to couponID when one is given) and gifts.
 */
public class PromotionTabPagerAdapter extends BasePagerAdapter {
    /**
     * Public so callers can open the pager on the coupon tab. getPageTitle and getItem compare
     * against it instead of a literal 1.
     */
    public static final int POSITION_COUPON = 1;

    private final String couponID;

    public PromotionTabPagerAdapter(Context context, FragmentManager fm, String couponID) {
        super(context, fm);
        this.couponID = couponID;
    }

    @Override
    public int getInitialCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) return context.getString(R.string.promo_tab_highlight);
        if (position == POSITION_COUPON) return context.getString(R.string.promo_tab_coupon);
        return context.getString(R.string.promo_tab_gift);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return new PromoHighLightFragment();
        if (position == POSITION_COUPON) {
            PromoCouponFragment fragment = new PromoCouponFragment();
            Bundle args = new Bundle();
            // The key "couponID" is stored even when couponID is null, so the fragment's arguments
            // always contain the key.
            args.putString("couponID", couponID);
            fragment.setArguments(args);
            return fragment;
        }
        return new PromoGiftListFragment();
    }

    @Override
    public int getCount() {
        // Must stay the same as getInitialCount.
        return 3;
    }
}
